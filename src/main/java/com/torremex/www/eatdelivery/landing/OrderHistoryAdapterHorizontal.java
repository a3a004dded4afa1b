/*
 * Shows a user's orders as horizontally scrolled cards, each 90% of the parent's width.
 * onBindViewHolder fills in the amount and a summary of the items. It then chooses which action
 * areas appear (view, rate, reorder, track) from the tracking URL, the status ID and the rating
 * flag. A tap on any of those areas goes to the one OnCustomListClicked listener given to
 * setListener, with the holder's current adapter position; with no listener set, taps do nothing.
 * restart swaps in a new list and redraws every card.
 */
package com.torremex.www.eatdelivery.landing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.items.OrderHistoryItems;

import java.util.List;

public class OrderHistoryAdapterHorizontal extends RecyclerView.Adapter<OrderHistoryAdapterHorizontal.MyViewHolder>{

    /**
     * The list is stored by reference by both constructors and by restart, and getItemCount needs
     * it to be non-null.
     */
    private List<OrderHistoryItems.UserOrderModel> items;
    /**
     * Only the two-argument constructor sets this; onBindViewHolder reads it to fetch the "more"
     * string when an order has several items.
     */
    private Context context;
    private OnCustomListClicked listener;

    /**
     * notifyDataSetChanged rebinds every visible card rather than animating single rows.
     */
    public void restart(List<OrderHistoryItems.UserOrderModel> items){
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(OnCustomListClicked listener) {
        this.listener = listener;
    }

    public OrderHistoryAdapterHorizontal(Context context, List<OrderHistoryItems.UserOrderModel> items){
        this.context = context;
        this.items = items;
    }

    public OrderHistoryAdapterHorizontal(List<OrderHistoryItems.UserOrderModel> items){
        this.items = items;
    }


    /**
     * Each callback gets the adapter position at the moment of the tap, not the position the card
     * was bound at.
     */
    public interface OnCustomListClicked{
       void OnClickViewOrder(int position);
       void OnClickRateOrder(int position);
       void onClickReorder(int position);
       void onClickTrackOrder(int position);
    }

    @NonNull
    @Override
    public OrderHistoryAdapterHorizontal.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflating with the parent and attachToRoot false gives the view layout params made by
        // the parent, so getLayoutParams is not null on the next line.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.latest_order_items, parent, false);

        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // The cast truncates, e.g. a 1080 px parent gives 972 px and a 1001 px parent gives 900
        // px.
        layoutParams.width = (int) (parent.getWidth() * 0.9);
        itemView.setLayoutParams(layoutParams);

        return new MyViewHolder(itemView);

    }


    @Override
    public void onBindViewHolder(@NonNull final OrderHistoryAdapterHorizontal.MyViewHolder holder, int position) {

        final OrderHistoryItems.UserOrderModel model = items.get(position);

        // Currency and amount are joined with a space; a null amount clears the text so a recycled
        // card does not show an old total.
        if(model.getTotalAmount() != null){
            holder.totalAmountTV.setText(model.getCurrencyAbbreviation()+" "+model.getTotalAmount());
        } else {
            holder.totalAmountTV.setText("");
        }

        // All optional actions start hidden because holders are recycled. The checks below only
        // switch them on, except that status 6 hides tracking again.
        holder.TrackingLayout.setVisibility(View.GONE);
        holder.RateOrderLayout.setVisibility(View.GONE);
        holder.ReOrderLayout.setVisibility(View.GONE);


        // Tracking appears for any non-empty tracking URL, unless the status switch below hides
        // it.
        if(items.get(position).getDeliveryTrackURL() != null && !items.get(position).getDeliveryTrackURL().isEmpty()){
            holder.TrackingLayout.setVisibility(View.VISIBLE);
        }

        // Status 6 hides tracking even when a URL exists and shows reorder, plus rate if the order
        // is not rated yet. Statuses 5 and 10 add reorder, and any other status keeps only the
        // result of the URL check.
        switch (model.getStatusID()){
            case 6:
                holder.TrackingLayout.setVisibility(View.GONE);
                holder.ReOrderLayout.setVisibility(View.VISIBLE);
                if(!model.getIsRated()){
                    holder.RateOrderLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
                holder.ReOrderLayout.setVisibility(View.VISIBLE);
                break;
            case 10:
                holder.ReOrderLayout.setVisibility(View.VISIBLE);
                break;
        }



        if(model.getBrandName() != null){
            holder.brandNameTV.setText(model.getBrandName());
        }

        // The first item's quantity and name, with a leading space, plus a count of the rest:
        // three items led by 2 of "Burger" give " 2X Burger + 2 " and then the More_st string.
        if(model.getOrderItems() != null && model.getOrderItems().size() > 0){
            StringBuilder builder = new StringBuilder().append(" ").append(model.getOrderItems().get(0).getQuantity()).append("X ").append(model.getOrderItems().get(0).getName());
            if(model.getOrderItems().size() > 1){
                // append returns the same builder, so more and builder are one object; this branch
                // only adds the suffix.
                StringBuilder more = builder.append(" + ").append(model.getOrderItems().size() - 1).append(" ").append(context.getResources().getString(R.string.More_st));
                holder.orderItemsTV.setText(more.toString());
            }else{
                holder.orderItemsTV.setText(builder.toString());

            }

        } else {
            // A null or empty item list clears the text left by a recycled card.
            holder.orderItemsTV.setText("");
        }


        // The listeners are set again on each bind, and they read getAdapterPosition at tap time,
        // so a tap reports where the card is now.
        holder.ViewOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.OnClickViewOrder(holder.getAdapterPosition());
                }
            }
        });


        // Rate, reorder and tracking get listeners even while hidden; a GONE view receives no
        // taps.
        holder.RateOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.OnClickRateOrder(holder.getAdapterPosition());
                }
            }
        });

        holder.ReOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClickReorder(holder.getAdapterPosition());
                }
            }
        });


        holder.TrackingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClickTrackOrder(holder.getAdapterPosition());
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the three texts and four action layouts once for each inflated view, so binding
     * does not repeat findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView totalAmountTV, brandNameTV, orderItemsTV;
        private LinearLayout ViewOrderLayout, RateOrderLayout, ReOrderLayout, TrackingLayout;

        private MyViewHolder(View view){
            super(view);

            totalAmountTV = view.findViewById(R.id.totalAmountTV);
            brandNameTV = view.findViewById(R.id.brandNameTV);
            orderItemsTV = view.findViewById(R.id.orderItemsTV);
            ViewOrderLayout = view.findViewById(R.id.ViewOrderLayout);
            RateOrderLayout = view.findViewById(R.id.RateOrderLayout);
            ReOrderLayout = view.findViewById(R.id.ReOrderLayout);
            TrackingLayout = view.findViewById(R.id.TrackingLayout);

        }

    }

}
