/*
 * Adapter that shows saved addresses as rows with the address name and address text. It reads from
 * its own items field rather than the superclass storage, so restart can swap in a new list. Rows
 * reuse recycled views and a holder kept in the view tag.
 */
package com.torremex.www.eatdelivery.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.items.AddressItems;

import java.util.List;

public class BottomAddressAdapter extends ArrayAdapter<AddressItems.Address> {

    private Context context;
    private List<AddressItems.Address> items;

    public BottomAddressAdapter(Context context, int resource, List<AddressItems.Address> items) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces only this field's list; getCount, getItem and getView all read this field, so the
     * new list shows after the notify.
     */
    public void restart(List<AddressItems.Address> objects) {
        this.items = objects;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AddressItems.Address getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id.
        return i;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        View v = convertView;


        // A new row is inflated only when there is no recycled view. The holder is stored in the
        // tag, so findViewById runs once per row view.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.bottom_address_adapter, parent, false);
            holder = new viewHolder();

            holder.AddressLabel = v.findViewById(R.id.AddressLabel);
            holder.AddressDescriptionLabel = v.findViewById(R.id.AddressDescriptionLabel);

            v.setTag(holder);
        } else {
            holder = (viewHolder) v.getTag();
        }

        holder.AddressLabel.setText(items.get(position).getName());
        holder.AddressDescriptionLabel.setText(items.get(position).getAddress());


        return v;
    }

    private class viewHolder {
        TextView AddressLabel, AddressDescriptionLabel;
    }

}
