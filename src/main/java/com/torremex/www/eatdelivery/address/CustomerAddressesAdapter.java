package com.torremex.www.eatdelivery.address;

import android.content.Context;

import com.torremex.www.eatdelivery.items.AddressItems;

import java.util.List;

/**
 * The saved-addresses list of MyAddresses: the same rows as the bottom sheets' address list.
 */
public class CustomerAddressesAdapter extends BottomAddressAdapter {

    /**
     * Adds nothing to BottomAddressAdapter and takes the same arguments, so both lists draw
     * identical rows.
     */
    public CustomerAddressesAdapter(Context context, int resource, List<AddressItems.Address> items) {
        super(context, resource, items);
    }
}
