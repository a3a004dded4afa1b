/*
 * newInstance stores the addresses as JSON strings in the fragment arguments. addresses() decodes
 * them when the view is built, and the server list wins over the saved rows. The adapter and the
 * row click listener share one decoded list, so a tapped position maps back to an address id.
 * Every click dismisses the sheet before it calls the host.
 */
package com.torremex.www.eatdelivery.address;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.items.AddressItems;
import com.torremex.www.eatdelivery.roomdatabase.ItemAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * The "deliver to" sheet: the current location, a different location on the map, the saved
 * addresses, and adding a new one (reported as position -1). The choice goes to the host screen.
 */
public class LocationsBottomSheet extends BottomSheetDialogFragment {

    public interface BottomSheetListener {
        void onCurrentLocationClick();

        void onDifferentLocationClick();

        /**
         * position is the row index in the shown list; "add new" sends -1 with an id of 0.
         */
        void onAddressClick(int position, int id);
    }

    private static final String ARG_ADDRESSES = "addresses";
    private static final String ARG_SAVED = "savedAddresses";
    private BottomSheetListener listener;

    /**
     * The addresses come either as the server's list or as the saved rows in JSON. The older
     * landing screen passes fromLanding true; the sheet is the same for both hosts.
     */
    public static LocationsBottomSheet newInstance(AddressItems addressItems, boolean fromLanding, String savedAddressesJson) {
        LocationsBottomSheet sheet = new LocationsBottomSheet();
        Bundle args = new Bundle();
        // Keeping the data as JSON in the arguments lets the sheet rebuild from its Bundle after
        // recreation. A null addressItems stores null, so addresses() falls back to the saved
        // JSON.
        args.putString(ARG_ADDRESSES, addressItems == null ? null : new Gson().toJson(addressItems));
        args.putString(ARG_SAVED, savedAddressesJson);
        sheet.setArguments(args);
        return sheet;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement BottomSheetListener, or this cast throws a
        // ClassCastException.
        listener = (BottomSheetListener) context;
    }

    private List<AddressItems.Address> addresses() {
        List<AddressItems.Address> list = new ArrayList<>();
        // getArguments() is null unless the sheet was made through newInstance, and then this line
        // throws a NullPointerException.
        String server = getArguments().getString(ARG_ADDRESSES);
        String saved = getArguments().getString(ARG_SAVED);
        // Once the server JSON is present, the saved JSON is ignored, even if the server list is
        // null. For example, server data with no addresses plus three saved rows gives an empty
        // list.
        if (server != null) {
            AddressItems items = new Gson().fromJson(server, AddressItems.class);
            if (items.getAddresses() != null) {
                list.addAll(items.getAddresses());
            }
        } else if (saved != null) {
            // The TypeToken keeps the List<ItemAddress> element type, which Gson needs to build
            // ItemAddress rows instead of plain maps.
            List<ItemAddress> rows = new Gson().fromJson(saved, new TypeToken<List<ItemAddress>>() {
            }.getType());
            // Gson returns null when the saved JSON is the literal null, so the loop is skipped.
            if (rows != null) {
                for (ItemAddress row : rows) {
                    // -5 is the temporary current-location row, not a saved address.
                    if (row.getId() == -5) {
                        continue;
                    }
                    // Each saved row is copied into the server's Address shape, with the row's
                    // description becoming the address text, so one adapter serves both sources.
                    AddressItems.Address address = new AddressItems.Address();
                    address.setId(row.getId());
                    address.setName(row.getName());
                    address.setAddress(row.getDescription());
                    address.setLatitude(row.getLatitude());
                    address.setLongitude(row.getLongitude());
                    list.add(address);
                }
            }
        }
        return list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.locations_bottom_sheet, container, false);
        TextView current = view.findViewById(R.id.currentLocationText);
        TextView different = view.findViewById(R.id.differentLocationText);
        TextView addNew = view.findViewById(R.id.addNewAddressText);
        ListView list = view.findViewById(R.id.addressesList);
        // This final list is shared with the click listener, so a position indexes the same rows
        // the adapter shows.
        final List<AddressItems.Address> addresses = addresses();
        list.setAdapter(new BottomAddressAdapter(requireContext(), R.layout.bottom_address_adapter, addresses));
        current.setOnClickListener(v -> {
            dismiss();
            listener.onCurrentLocationClick();
        });
        different.setOnClickListener(v -> {
            dismiss();
            listener.onDifferentLocationClick();
        });
        addNew.setOnClickListener(v -> {
            dismiss();
            listener.onAddressClick(-1, 0);
        });
        list.setOnItemClickListener((parent, row, position, id) -> {
            dismiss();
            // For example, saved rows with ids -5, 7 and 9 give the list [7, 9], and tapping the
            // first row reports position 0 with id 7.
            listener.onAddressClick(position, addresses.get(position).getId());
        });
        return view;
    }
}
