/*
 * The constructor stores the instance as a tag on the RecyclerView and listens for rows being
 * attached. Each attached row gets one shared click listener, which maps the clicked row back to
 * its holder and passes the adapter position to the registered listener. addTo returns the stored
 * instance if there is one, so each list has one helper and setting a new listener replaces the
 * old one.
 */
package com.torremex.www.eatdelivery.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torremex.www.eatdelivery.R;

/**
 * Item clicks for a RecyclerView, which has no listener of its own: each attached row gets a click
 * listener that reports its adapter position.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    /**
     * One listener object is shared by every row.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener set, clicks are swallowed; the listener can be set or changed at
            // any time.
            if (onItemClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                // The position can be -1 when the row is being removed or is waiting for layout,
                // and the listener receives it as is.
                onItemClickListener.onItemClicked(recyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // This replaces any click listener the adapter set on the row's root view.
                view.setOnClickListener(onClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        // The lookup by tag keeps repeated calls from adding a second attach listener.
        return support != null ? support : new ItemClickSupport(view);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }
}
