/*
 * Binds reward entries to list rows, showing title, description, expiry date, image and an
 * optional brand block. Rows are recycled through a viewHolder kept in each view's tag, so getView
 * must reset any state a previous row may have left behind. Taken rewards get the Redeemed_st tag
 * and expired ones the Expired_st tag, and both are grayed. Binding a row within two of the end
 * calls RewardsListActivity.loadMore: with 20 rows, binding position 18 or 19 triggers it. restart
 * then swaps in a new list and refreshes the view.
 */
package com.torremex.www.eatdelivery.rewards.myrewards;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.utils.CircleTransform;
import com.torremex.www.eatdelivery.utils.UiConstants;
import com.torremex.www.eatdelivery.utils.UtilityHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RewardsAdapter extends ArrayAdapter<RewardItems.RewardModel> {

    private Context context;
    /**
     * The owning screen, used only for the loadMore paging callback.
     */
    private RewardsListActivity rewardsListActivity;
    /**
     * The backing list read by getCount, getItem and getView. restart replaces it.
     */
    private List<RewardItems.RewardModel> items;

    public RewardsAdapter(Context context, int textViewResourceId, List<RewardItems.RewardModel> objects, RewardsListActivity rewardsListActivity) {

        super(context, textViewResourceId, objects);
        this.context = context;
        this.items = objects;
        this.rewardsListActivity = rewardsListActivity;
    }

    /**
     * Swaps the whole list reference rather than appending to it, then asks the list view to
     * rebind its rows.
     */
    public void restart(List<RewardItems.RewardModel> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RewardItems.RewardModel getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in whatever list is
        // current.
        return position;
    }
@SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
@Override
public View getView(int position, View convertView, ViewGroup parent) {
    RewardsAdapter.viewHolder holder;

    // A null convertView means no recycled row is available, so a new row is inflated and its
    // child views are looked up once.
    if (convertView == null) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // Passing parent with attachToRoot false gives the row its layout params but leaves
        // attaching the row to the list.
        convertView = inflater.inflate(R.layout.all_rewards_items, parent, false);
        holder = new RewardsAdapter.viewHolder();
        holder.TitleReward = convertView.findViewById(R.id.TitleReward);
        holder.RewardDescription = convertView.findViewById(R.id.RewardDescription);
        holder.RewardImage = convertView.findViewById(R.id.RewardImage);
        holder.Date = convertView.findViewById(R.id.Date);

        holder.brandLayout = convertView.findViewById(R.id.brandLayout);
        holder.brandImage = convertView.findViewById(R.id.brandImage);
        holder.brandName = convertView.findViewById(R.id.brandName);


        convertView.setTag(holder);
    } else {
        holder = (RewardsAdapter.viewHolder) convertView.getTag();
    }


    holder.TitleReward.setText(items.get(position).getTitle());
    holder.RewardDescription.setText(items.get(position).getDescription());

    // Builds the validUntil_st text, a space, then the expiry date string exactly as the model
    // returns it.
    holder.Date.setText(context.getResources().getString(R.string.validUntil_st) + " " + items.get(position).getExpiryDate());
    if (items.get(position).getImageUrl() != null && !items.get(position).getImageUrl().isEmpty()) {
        // A target height of 600 px with width 0 lets Picasso scale the width to keep the aspect
        // ratio. A failed load falls back to long_place_holder.
        Picasso.get().load(items.get(position).getImageUrl())
                .error(R.drawable.long_place_holder)
                .resize(0, 600)
                .into(holder.RewardImage);
    } else {
        Picasso.get().load(R.drawable.long_place_holder)
                .resize(0, 600)
                .into(holder.RewardImage);
    }

    // A recycled row may have had its date hidden by a redeemed reward, so the date is shown again
    // before the checks below.
    holder.Date.setVisibility(View.VISIBLE);

    // Redeemed takes priority. A reward that is both taken and expired shows only the Redeemed_st
    // tag, and its date stays hidden, while an expired reward keeps its date.
    if (items.get(position).getHasTaken()) {


        // Only the bracketed Redeemed_st suffix takes the accent color. The title part keeps the
        // normal text styling.
        Spannable span = UtilityHelper.colorized(items.get(position).getTitle() + " (" + context.getResources().getString(R.string.Redeemed_st) + ")",
                "(" + context.getResources().getString(R.string.Redeemed_st) + ")",
                UiConstants.Colors.colorAccent);
        holder.TitleReward.setText(span, TextView.BufferType.SPANNABLE);

        holder.TitleReward.setTextColor(context.getResources().getColor(R.color.gray));
        holder.RewardDescription.setTextColor(context.getResources().getColor(R.color.gray));
        holder.Date.setTextColor(context.getResources().getColor(R.color.gray));
        holder.Date.setVisibility(View.GONE);

    } else if (items.get(position).getIsExpired()) {

        Spannable span = UtilityHelper.colorized(items.get(position).getTitle() + " (" + context.getResources().getString(R.string.Expired_st) + ")",
                "(" + context.getResources().getString(R.string.Expired_st) + ")",
                UiConstants.Colors.colorAccent);
        holder.TitleReward.setText(span, TextView.BufferType.SPANNABLE);

        holder.TitleReward.setTextColor(context.getResources().getColor(R.color.gray));
        holder.RewardDescription.setTextColor(context.getResources().getColor(R.color.gray));
        holder.Date.setTextColor(context.getResources().getColor(R.color.gray));

    }

    // Hidden by default so that a recycled row does not keep another reward's brand block.
    holder.brandLayout.setVisibility(View.GONE);

    if (items.get(position).getRewardBrand() != null) {
        holder.brandLayout.setVisibility(View.VISIBLE);

        // Cleared first so that a brand with no name shows no text left over from a recycled row.
        holder.brandName.setText("");
        if (items.get(position).getRewardBrand().getName() != null) {
            String brandName = context.getResources().getString(R.string.OfferedBy_st) + " " + items.get(position).getRewardBrand().getName();
            // Only the brand name inside the OfferedBy_st text is bolded and tinted with the
            // accent color.
            holder.brandName.setText(UtilityHelper.colorizedBold(brandName,
                    items.get(position).getRewardBrand().getName(),
                    UiConstants.Colors.colorAccent));
        }

        if (items.get(position).getRewardBrand().getImageURL() != null && !items.get(position).getRewardBrand().getImageURL().isEmpty()) {
            // Brand logos are cropped by CircleTransform and fall back to place_holder on error.
            Picasso.get().load(items.get(position).getRewardBrand().getImageURL())
                    .transform(new CircleTransform())
                    .error(R.drawable.place_holder)
                    .into(holder.brandImage);
        } else {
            Picasso.get().load(R.drawable.place_holder)
                    .into(holder.brandImage);
        }

    }

    // Request the next page when nearing the end of the list
    if (position + 2 >= getCount())
        rewardsListActivity.loadMore();

    return convertView;
}


/**
 * Caches a row's child views so that findViewById runs only when the row is first inflated.
 */
public class viewHolder {
    TextView TitleReward;
    TextView RewardDescription;
    ImageView RewardImage;
    TextView Date;
    RelativeLayout brandLayout;
    ImageView brandImage;
    TextView brandName;

}
}
