/*
 * Binds notification items to recycled row views and triggers paging when the last row is drawn.
 * The screen hands its list to the constructor and later replaces it through restart. getCount,
 * getItem and getView all read the adapter's own items field.
 */
package com.torremex.www.eatdelivery.notifications;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.items.NotificationItems;
import com.torremex.www.eatdelivery.utils.DateHelper;

import java.util.List;

/**
 * Rows of the notifications list: subject, message and date; unread ones in bold.
 */
public class NotificationAdapter extends ArrayAdapter<NotificationItems.NotificationList> {

    private final int resource;
    /**
     * Not final because restart swaps it. ArrayAdapter's own add, remove and clear still act on
     * the list passed to the constructor.
     */
    private List<NotificationItems.NotificationList> items;
    private final Activity activity;

    public NotificationAdapter(Context context, int resource, List<NotificationItems.NotificationList> items, Activity activity) {
        super(context, resource, items);
        this.resource = resource;
        this.items = items;
        this.activity = activity;
    }

    /**
     * Replaces the list reference and redraws; the new list is not copied, so later changes the
     * caller makes to it show up on the next redraw.
     */
    public void restart(List<NotificationItems.NotificationList> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields 0 rows, so the ListView never calls getItem or getView in that case.
        return items == null ? 0 : items.size();
    }

    @Override
    public NotificationItems.NotificationList getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and every text and typeface below is set again so no
        // value carries over from an earlier item.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        NotificationItems.NotificationList item = items.get(position);
        TextView subject = row.findViewById(R.id.notificationSubject);
        TextView message = row.findViewById(R.id.notificationMessage);
        TextView date = row.findViewById(R.id.notificationDate);
        subject.setText(item.getSubject());
        message.setText(item.getMessage());
        date.setText(DateHelper.setCorrectDate(item.getCreationDate()));
        // Only an explicit TRUE reads as read. A null flag counts as unread, so the subject is
        // shown in bold.
        subject.setTypeface(null, Boolean.TRUE.equals(item.getIsReaded()) ? Typeface.NORMAL : Typeface.BOLD);
        // The last row asks the screen for the next page.
        if (position == getCount() - 1 && activity instanceof Notifications) {
            ((Notifications) activity).loadMore();
        }
        // Because the check runs on every bind, scrolling back to the last row calls loadMore
        // again.
        return row;
    }
}
