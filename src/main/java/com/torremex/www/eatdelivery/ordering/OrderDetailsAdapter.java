/*
 * Binds each ordered item to a list row showing its name, quantity, image, price, special
 * instructions and joined option names. The constructor and restart store the item list and the
 * order details whose currency abbreviation prefixes every price. getCount, getItem and getView
 * all read the adapter's own list field, so after restart they follow the new list. getView reuses
 * rows through a holder kept in the view tag. It sets the visibility of the gift icon, offer
 * price, instructions and options row on every call, along with the price strike-through flag,
 * because a recycled row still carries the previous item's state.
 */
package com.torremex.www.eatdelivery.ordering;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.items.OrderDetailItems;
import com.torremex.www.eatdelivery.items.OrderItems;
import com.torremex.www.eatdelivery.utils.CircleTransform;
import com.torremex.www.eatdelivery.utils.UtilityHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrderDetailsAdapter extends ArrayAdapter<OrderItems> {

    private Context context;
    private List<OrderItems> items;
    /**
     * Working buffer for the joined option names; getView clears it before each use, so no text
     * carries over between rows.
     */
    private String options = "";

    private OrderDetailItems orderDetailItems;

    public OrderDetailsAdapter(Context context, int textViewResourceId, List<OrderItems> items,
                               OrderDetailItems orderDetailItems) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.items = items;
        this.orderDetailItems = orderDetailItems;
    }

    /**
     * Both references are replaced together, and notifyDataSetChanged makes the list ask again for
     * the count and redraw rows from the new data.
     */
    public void restart(List<OrderItems> items, OrderDetailItems orderDetailItems){
        this.items = items;
        this.orderDetailItems = orderDetailItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public OrderItems getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same item can get a different id after restart
        // reorders or shortens the list.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.order_details_items, parent, false);


            holder = new viewHolder();
            holder.title = convertView.findViewById(R.id.title);
            holder.quantityPlay = convertView.findViewById(R.id.quantityPlay);
            holder.price = convertView.findViewById(R.id.price);
            holder.offerPrice = convertView.findViewById(R.id.offerPrice);
            holder.image = convertView.findViewById(R.id.image);
            holder.addOnes = convertView.findViewById(R.id.addOnes);
            holder.separatorView = convertView.findViewById(R.id.separatorView);
            holder.specialInstructions = convertView.findViewById(R.id.specialInstructions);
            holder.freeGiftIV = convertView.findViewById(R.id.freeGiftIV);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        holder.title.setText(items.get(position).getName());
        holder.quantityPlay.setText(items.get(position).getQuantity() + "");

        // A null or empty URL falls back to the placeholder drawable. A remote image is resized to
        // 300 by 300 and passed through CircleTransform.
        if (items.get(position).getUrl() != null && !items.get(position).getUrl().isEmpty()) {
            Picasso.get().load(items.get(position).getUrl()).resize(300, 300)
                    .transform(new CircleTransform()).into(holder.image);
        } else {
            Picasso.get().load(R.drawable.place_holder).into(holder.image);
        }

        // Hidden by default so that a recycled free-gift row does not leave the icon showing on a
        // paid item.
        holder.freeGiftIV.setVisibility(View.GONE);
        if (items.get(position).getIsFree()){
            holder.offerPrice.setVisibility(View.GONE);
            // A recycled view may have been struck by an offer row.
            holder.price.setPaintFlags(holder.price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            // a free gift only costs what its selected options add on top
            double totalWithIngredients = items.get(position).getTotalPriceWithOptionItemsPrices();
            double total = items.get(position).getTotalPrice();
            // For example, a total of 10 with options bringing it to 12.5 gives a difference of
            // 2.5, shown after the currency abbreviation. A difference of zero or less shows the
            // free-gift label instead.
            double priceDiff = totalWithIngredients - total;
            if (priceDiff <= 0)
                holder.price.setText(context.getResources().getString(R.string.FreeGift_st));
            else
                holder.price.setText(orderDetailItems.getCurrencyAbbreviation() + " " +
                        UtilityHelper.round(priceDiff, 2));
            holder.freeGiftIV.setVisibility(View.VISIBLE);
        }
        else {
            // On an offer, price shows the non-offer total struck through, and offerPrice shows
            // the total with option prices. For example, 15 is struck out next to 12.
            if (items.get(position).getOfferPrice() > 0) {
                holder.offerPrice.setVisibility(View.VISIBLE);
                holder.price.setText(orderDetailItems.getCurrencyAbbreviation() + " " +
                        UtilityHelper.round(items.get(position).getNoneOfferTotalPrice(), 2));
                holder.offerPrice.setText(orderDetailItems.getCurrencyAbbreviation() + " " +
                        UtilityHelper.round(items.get(position).getTotalPriceWithOptionItemsPrices(), 2));
                // Strike-through is added to the view's other paint flags.
                holder.price.setPaintFlags(holder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.offerPrice.setVisibility(View.GONE);
                holder.price.setText(orderDetailItems.getCurrencyAbbreviation() + " " +
                        UtilityHelper.round(items.get(position).getTotalPriceWithOptionItemsPrices(), 2));
                // Clears a strike-through left by an offer row that used this view before.
                holder.price.setPaintFlags(holder.price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }
        }


        // matches("") is true only for the empty string, so this test is the same as an isEmpty
        // check.
        if (items.get(position).getSpecialInstructions() != null &&
                       !items.get(position).getSpecialInstructions().matches("")) {

            String specialInstructionsText =
                    context.getResources().getString(R.string.orderSpecialInstructions_st ,
                            items.get(position).getSpecialInstructions());

            holder.specialInstructions.setText(specialInstructionsText);
            holder.specialInstructions.setVisibility(View.VISIBLE);
        } else {
            holder.specialInstructions.setVisibility(View.GONE);
        }

        if (items.get(position).getOrderItemOptions().size() > 0) {
            options = "";
            for (int i = 0; i < items.get(position).getOrderItemOptions().size(); i++) {
                // Each name gets " , " appended. For example, Cheese and Bacon build "Cheese ,
                // Bacon , ".
                options = options + items.get(position).getOrderItemOptions().get(i).getName() + " , ";
            }

            // Drops the last two characters, the comma and the final space, so "Cheese , Bacon , "
            // becomes "Cheese , Bacon " with one trailing space left.
            options = options.substring(0, (options.length() - 2));
            holder.addOnes.setText(options);
            holder.addOnes.setVisibility(View.VISIBLE);
            holder.separatorView.setVisibility(View.VISIBLE);
        } else {
            holder.addOnes.setVisibility(View.GONE);
            holder.separatorView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's views so that findViewById runs only once for each inflated row.
     */
    public class viewHolder {
        TextView title;
        TextView quantityPlay;
        TextView price;
        TextView addOnes;
        TextView offerPrice;
        ImageView image;
        View separatorView;
        TextView specialInstructions;
        ImageView freeGiftIV;
    }

}
