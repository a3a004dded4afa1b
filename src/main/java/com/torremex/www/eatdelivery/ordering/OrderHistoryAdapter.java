/*
 * Binds a list of user orders to reusable list rows showing order number, creation date, an
 * optional scheduled date, a status icon and label, brand name and a one-line item summary. Each
 * row's status code and tracking URL decide which of its rate, reorder and tracking action areas
 * are shown. Taps on the view, rate, reorder and tracking areas are forwarded with the row
 * position to a listener registered through setListener. Drawing one of the last two rows calls
 * loadMore on the OrderHistory or OrderHistoryFragment given to the constructor, and restart swaps
 * in a new backing list.
 */
package com.torremex.www.eatdelivery.ordering;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.items.OrderHistoryItems;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrderHistoryAdapter extends ArrayAdapter<OrderHistoryItems.UserOrderModel> {

    private Context context;
    /**
     * The list every override reads from. After restart it can differ from the list handed to the
     * superclass, which the overrides here never consult.
     */
    private List<OrderHistoryItems.UserOrderModel> items;
    private OnCustomListClicked listener;
    /**
     * Each constructor sets only one of these two owners. getView calls loadMore on orderHistory
     * when it is non-null and otherwise on orderHistoryFragment.
     */
    private OrderHistory orderHistory;
    private OrderHistoryFragment orderHistoryFragment;

    public OrderHistoryAdapter(Context context, int textViewResourceId, List<OrderHistoryItems.UserOrderModel> items,OrderHistory orderHistory) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.items = items;
        this.orderHistory = orderHistory;
    }
    public OrderHistoryAdapter(Context context, int textViewResourceId, List<OrderHistoryItems.UserOrderModel> items,OrderHistoryFragment orderHistoryFragment) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.items = items;
        this.orderHistoryFragment = orderHistoryFragment;
    }

    /**
     * Only the reference is replaced, so the caller's list becomes the one shown.
     * notifyDataSetChanged makes the list view call getCount and getView again.
     */
    public void restart(List<OrderHistoryItems.UserOrderModel> items ) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(OnCustomListClicked listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public OrderHistoryItems.UserOrderModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so after restart the same id can refer to a different order.
        return position;
    }
    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated, not on
     * every rebind.
     */
    public class viewHolder {
        TextView OrderIdTxt,DateTxt,DeliveryDateTxt,orderStatusTxt,brandNameTV,orderItemsTV;
        ImageView image;
        LinearLayout ViewOrderLayout,RateOrderLayout,ReOrderLayout,TrackingLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderHistoryAdapter.viewHolder holder;

        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder is stored in the tag. Otherwise the holder stored earlier is read back from the
        // tag.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.order_history_items,parent, false);
            holder = new OrderHistoryAdapter.viewHolder();
            holder.OrderIdTxt =  convertView.findViewById(R.id.OrderIdTxt);
            holder.DateTxt =  convertView.findViewById(R.id.DateTxt);
            holder.DeliveryDateTxt =  convertView.findViewById(R.id.DeliveryDateTxt);
            holder.orderStatusTxt =  convertView.findViewById(R.id.orderStatusTxt);
            holder.image = convertView.findViewById(R.id.image);
            holder.ViewOrderLayout = convertView.findViewById(R.id.ViewOrderLayout);
            holder.RateOrderLayout = convertView.findViewById(R.id.RateOrderLayout);
            holder.ReOrderLayout = convertView.findViewById(R.id.ReOrderLayout);
            holder.TrackingLayout = convertView.findViewById(R.id.TrackingLayout);
            holder.brandNameTV = convertView.findViewById(R.id.brandNameTV);
            holder.orderItemsTV = convertView.findViewById(R.id.orderItemsTV);
            convertView.setTag(holder);
        } else holder = (OrderHistoryAdapter.viewHolder) convertView.getTag();
        holder.OrderIdTxt.setText(context.getResources().getString(R.string.OrderNumber_st)+" "+items.get(position).getSalesOrderNumber());
        holder.DateTxt.setText(context.getResources().getString(R.string.CreationDate_st,items.get(position).getCreationDate()));
        // Only scheduled orders show a second date. Delivery method 1 uses the delivery-date label
        // and any other method uses the pick-up label, both filled with getDeliveryDate.
        if (items.get(position).getIsScheduled()){
            if (items.get(position).getDeliveryMethodId() ==1){
                holder.DeliveryDateTxt.setText(context.getResources().getString(R.string.DeliveryDate_st,items.get(position).getDeliveryDate()));
            }else {
                holder.DeliveryDateTxt.setText(context.getResources().getString(R.string.PickUpDate_st,items.get(position).getDeliveryDate()));
            }
            holder.DeliveryDateTxt.setVisibility(View.VISIBLE);
        }else holder.DeliveryDateTxt.setVisibility(View.GONE);

        // Recycled rows keep the visibility they had for their previous order, so all three
        // optional actions are hidden before this order's state re-enables them.
        holder.TrackingLayout.setVisibility(View.GONE);
        holder.RateOrderLayout.setVisibility(View.GONE);
        holder.ReOrderLayout.setVisibility(View.GONE);
        // Tracking appears only for a non-null, non-empty URL. Status 6 below hides it again.
        if (items.get(position).getDeliveryTrackURL() !=null && !items.get(position).getDeliveryTrackURL().isEmpty())
            holder.TrackingLayout.setVisibility(View.VISIBLE);
        // Sets icon and label per status code, and makes reorder visible for 5, 6 and 10. A code
        // with no case, such as 7 or 11, sets neither icon nor label, so a recycled row keeps
        // whatever it showed before.
        switch (items.get(position).getStatusID())
        {
            case 0:
                Picasso.get().load(R.drawable.pending_payment).into(holder.image);
                holder.orderStatusTxt.setText(context.getResources().getString(R.string.PendingForPayment));
                break;
            case 1:
                Picasso.get().load(R.drawable.pending_for_review).into(holder.image);
                holder.orderStatusTxt.setText(context.getResources().getString(R.string.PendingForReview_st));
                break;
            case 2:
                Picasso.get().load(R.drawable.approved).into(holder.image);
                holder.orderStatusTxt.setText(context.getResources().getString(R.string.Approved_st));
                break;
            case 3:
                Picasso.get().load(R.drawable.order_is_cooked).into(holder.image);
                holder.orderStatusTxt.setText(context.getResources().getString(R.string.OrderInKitchen_st));
                break;
            case 4:
                Picasso.get().load(R.drawable.delivery_icon).into(holder.image);
                holder.orderStatusTxt.setText(context.getResources().getString(R.string.OrderReadyForDelivery_st));
                break;
            case 5:
                holder.ReOrderLayout.setVisibility(View.VISIBLE);
                Picasso.get().load(R.drawable.canceled).into(holder.image);
                holder.orderStatusTxt.setText(context.getResources().getString(R.string.OrderIsCanceled_st));
                break;
            case 6:
                holder.TrackingLayout.setVisibility(View.GONE);
                holder.ReOrderLayout.setVisibility(View.VISIBLE);
                // Rating is offered only for status 6 orders that are not yet rated.
                if (!items.get(position).getIsRated())
                    holder.RateOrderLayout.setVisibility(View.VISIBLE);
                Picasso.get().load(R.drawable.closed).into(holder.image);
                holder.orderStatusTxt.setText(context.getResources().getString(R.string.OrderIsClosed_st));
                break;
            case 10:
                holder.ReOrderLayout.setVisibility(View.VISIBLE);
                Picasso.get().load(R.drawable.pending_payment).into(holder.image);
                holder.orderStatusTxt.setText(context.getResources().getString(R.string.FailedPayment));
                break;
            case 12:
                Picasso.get().load(R.drawable.delivery_icon).into(holder.image);
                holder.orderStatusTxt.setText(context.getResources().getString(R.string.OrderOnTheWay_st));
                break;
            case 13:
                Picasso.get().load(R.drawable.return_order).into(holder.image);
                holder.orderStatusTxt.setText(context.getResources().getString(R.string.ReturnOrder));
                break;
            case 14:
                Picasso.get().load(R.drawable.closed).into(holder.image);
                holder.orderStatusTxt.setText(context.getResources().getString(R.string.ReadyForPickUp));
                break;
            default:
                break;
        }

        // A null brand is written as an empty string so a recycled row does not keep the previous
        // order's brand.
        if (items.get(position).getBrandName() !=null)
        holder.brandNameTV.setText(items.get(position).getBrandName());
        else
        holder.brandNameTV.setText("");

        // Shows the first item plus a count of the rest. With items 2 Burger, 1 Fries and 1 Cola
        // the text is " 2X Burger + 2 " followed by the More_st string. A null or empty list
        // clears the text.
        if (items.get(position).getOrderItems() !=null && items.get(position).getOrderItems().size()>0){
            String itemsName = " "+items.get(position).getOrderItems().get(0).getQuantity()+"X "+items.get(position).getOrderItems().get(0).getName();
            if (items.get(position).getOrderItems().size()> 1)
                itemsName = itemsName+" + "+(items.get(position).getOrderItems().size()-1)+" "+context.getResources().getString(R.string.More_st);
            holder.orderItemsTV.setText(itemsName);
        } else {
            holder.orderItemsTV.setText("");
        }

        // Listeners are set again on every bind, so each lambda captures this call's position
        // rather than one from the row's earlier use. A listener set later is still honoured
        // because the field is read at click time.
        holder.ViewOrderLayout.setOnClickListener(v -> {
            if (listener !=null) listener.OnClickViewOrder(position);
        });

        holder.RateOrderLayout.setOnClickListener(v -> {
            if (listener !=null)
                listener.OnClickRateOrder(position);
        });
        holder.ReOrderLayout.setOnClickListener(v -> {
            if (listener !=null)
                listener.onClickReorder(position);
        });
        holder.TrackingLayout.setOnClickListener(v -> {
            if (listener !=null)
                listener.onClickTrackOrder(position);
        });
        // Close to the end of the list: ask the owner for the next page
        if (position + 2 >= getCount()) {
            // With 20 items, drawing position 18 or 19 triggers this call, and it fires again each
            // time either row is rebound. If the adapter came from the OrderHistory constructor,
            // orderHistory is non-null and that owner is used. Otherwise the fragment is.
            if (orderHistory ==null)
                orderHistoryFragment.loadMore();
            else orderHistory.loadMore();
        }
        return convertView;
    }

    /**
     * Callbacks receive the adapter position. Rate, reorder and track can only be invoked while
     * their layouts are visible under the status rules in getView.
     */
    public interface OnCustomListClicked{
        void OnClickViewOrder(int pos);
        void OnClickRateOrder(int pos);
        void onClickTrackOrder(int pos);
        void onClickReorder(int pos);
    }
}
