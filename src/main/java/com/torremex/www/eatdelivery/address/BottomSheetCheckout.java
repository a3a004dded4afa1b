/*
 * The sheet shows an empty list and a spinner, then asks the server for the user's addresses. When
 * the reply comes, it refills the adapter and keeps the whole response in addressItems. Every tap
 * dismisses the sheet and then passes that response and a position to the host activity.
 */
package com.torremex.www.eatdelivery.address;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.items.AddressItems;
import com.torremex.www.eatdelivery.restful.RetrofitClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The checkout's address sheet: the user's saved addresses from the server and "add new address"
 * (reported as position -1). The choice goes to the checkout screen.
 */
public class BottomSheetCheckout extends BottomSheetDialogFragment {

    public interface BottomSheetCheckoutListener {
        void onAddressClick(AddressItems addressItems, int position);
    }

    private BottomSheetCheckoutListener listener;
    /**
     * This stays null until a reply with addresses arrives, so tapping "add new" before loading
     * ends passes null.
     */
    private AddressItems addressItems;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement BottomSheetCheckoutListener; otherwise this cast throws
        // a ClassCastException when the sheet attaches.
        listener = (BottomSheetCheckoutListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_checkout, container, false);
        ListView list = view.findViewById(R.id.addressesList);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        TextView addNew = view.findViewById(R.id.addNewAddressText);
        // The adapter starts with an empty list, so the sheet shows at once while the request is
        // still running.
        BottomAddressAdapter adapter = new BottomAddressAdapter(requireContext(), R.layout.bottom_address_adapter, new ArrayList<>());
        list.setAdapter(adapter);
        addNew.setOnClickListener(v -> {
            dismiss();
            listener.onAddressClick(addressItems, -1);
        });
        list.setOnItemClickListener((parent, row, position, id) -> {
            dismiss();
            listener.onAddressClick(addressItems, position);
        });
        RetrofitClient.getInstance(requireContext()).getAPIWorker().getUserAddresses().enqueue(new Callback<AddressItems>() {
            @Override
            public void onResponse(Call<AddressItems> call, Response<AddressItems> response) {
                progressBar.setVisibility(View.GONE);
                // A null body, for example on an error status, or a missing address list leaves
                // the list empty and addressItems unchanged.
                if (response.body() != null && response.body().getAddresses() != null) {
                    addressItems = response.body();
                    adapter.restart(addressItems.getAddresses());
                }
            }

            @Override
            public void onFailure(Call<AddressItems> call, Throwable t) {
                // A failure only hides the spinner; the list stays empty, and "add new" still
                // works.
                progressBar.setVisibility(View.GONE);
            }
        });
        return view;
    }
}
