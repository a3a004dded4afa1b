/*
 * Shows one row per rating category with its label and a star bar, and writes the user's star
 * changes straight into the category objects of the list it holds; RateOrderActivity later reads
 * those objects to build its request. Rows are recycled through a holder kept in the view tag.
 */
package com.torremex.www.eatdelivery.rateing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torremex.www.eatdelivery.R;

import java.util.List;

public class RatingAdapter extends ArrayAdapter<RateCategoriesModel.OrderRateCategoryList> {
    private Context context;
    private List<RateCategoriesModel.OrderRateCategoryList> items;

    public RatingAdapter(Context context, int id, List<RateCategoriesModel.OrderRateCategoryList> items) {
        super(context, id, items);
        this.context = context;
        this.items = items;
    }

    /**
     * Swaps the list; star edits from then on go into the objects of the new list.
     */
    public void restart(List<RateCategoriesModel.OrderRateCategoryList> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public RateCategoriesModel.OrderRateCategoryList getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        viewHolder holder;

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.rate_items, parent, false);
            holder = new viewHolder();
            holder.rateLabel = v.findViewById(R.id.rateLabel);
            holder.ratingBar = v.findViewById(R.id.ratingBar);
            v.setTag(holder);
        } else {
            holder = (viewHolder) v.getTag();
        }

        holder.rateLabel.setText(items.get(position).getDescription());
        // This runs before the new listener is set, so on a recycled row the old listener fires
        // with fromUser false and writes nothing to its former position.
        holder.ratingBar.setRating(items.get(position).getRate());
        // The listener is replaced on every bind so it writes to the category at the current
        // position.
        holder.ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            // Only touches by the user change the model; the programmatic setRating(1) below
            // arrives with fromUser false. Dragging to 0 stars shows 1 and stores 1.
            if (fromUser) {
                if (rating < 1)  // if no star is selected
                {
                    ratingBar.setRating(1);  //force at least 1 star to be selected at any cost
                    items.get(position).setRate(1);
                } else
                    items.get(position).setRate(rating);
            }
        });

        return v;
    }

    /**
     * Holds the label and star bar of one row so a recycled row skips findViewById.
     */
    private class viewHolder {
        TextView rateLabel;
        RatingBar ratingBar;
    }
}
