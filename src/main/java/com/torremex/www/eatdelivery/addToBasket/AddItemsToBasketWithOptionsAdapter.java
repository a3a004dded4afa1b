/*
 * Builds the expandable list of option groups and their choices for a product being added to the
 * basket. Each group row shows the option label and any selection limit, with an arrow for its
 * expanded state. Each child row shows a choice's name, an optional image that opens
 * ImageActivity, a price scaled by the current quantity, and a checkbox or radio button. The
 * selection state comes from each OptionItem's isSelected flag. restartFromQuantity,
 * restartSelection and set_listDataChild all end in notifyDataSetChanged, so the list rebinds from
 * the models after any change.
 */
package com.torremex.www.eatdelivery.addToBasket;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.torremex.www.eatdelivery.ImageActivity;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.addToBasket.models.AddToBasketNetworkItems;
import com.torremex.www.eatdelivery.addToBasket.models.OptionItem;
import com.torremex.www.eatdelivery.addToBasket.models.ProductItemOption;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Groups are the ProductItemOption objects and children are each group's own OptionItem list;
 * positions serve as ids.
 */
public class AddItemsToBasketWithOptionsAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private List<ProductItemOption> _listDataHeader; // header titles
    private List<OptionItem> _listDataChild = new ArrayList<>();

    private String currency;

    /**
     * Multiplier for every displayed child price; it starts at 1 until restartFromQuantity sets
     * another value.
     */
    private int totalQuantity = 1;

    /**
     * The header list is the network model's own option list, so getGroup, getChild and
     * getChildrenCount read straight from it.
     */
    public AddItemsToBasketWithOptionsAdapter(Context context, AddToBasketNetworkItems addToBasketNetworkItems, String currency) {
        this.context = context;
        this.currency = currency;
        this._listDataHeader = addToBasketNetworkItems.getProductItemOptions();
        OptionItem optionItem = new OptionItem();
        for (int i = 0; i < addToBasketNetworkItems.getProductItemOptions().size(); i++) {
            for (int j = 0; j < addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().size(); j++) {
                optionItem.setProductOptionItemId(addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getProductOptionItemId());
                optionItem.setName(addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getName());
                optionItem.setPrice(addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getPrice());
                optionItem.setIsSelected(addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getIsSelected());
            }
            this._listDataChild.add(i, optionItem);
        }
    }

    /**
     * Stores the new quantity and rebinds, so every visible price is recomputed from price times
     * quantity.
     */
    public void restartFromQuantity(int quantity) {
        totalQuantity = quantity;
        notifyDataSetChanged();
    }

    /**
     * Only rebinds; the checked states are read again from each OptionItem's isSelected flag, so
     * callers update the models first.
     */
    public void restartSelection() {
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this._listDataHeader.get(groupPosition).getOptionItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // The child is read from the group's option list in _listDataHeader.
        final OptionItem child = (OptionItem) getChild(groupPosition,
                childPosition);

        final ProductItemOption group = (ProductItemOption) getGroup(groupPosition);

        final ChildViewHolder childViewHolder;
        // Views are inflated once and their widgets cached in a ChildViewHolder tag, so recycled
        // rows skip findViewById and only rebind.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.checkbox_layout, parent, false);

            childViewHolder = new ChildViewHolder();
            childViewHolder.checkTitle = convertView.findViewById(R.id.checkTitle);
            childViewHolder.checkPrice = convertView.findViewById(R.id.checkPrice);
            childViewHolder.checkBox = convertView.findViewById(R.id.checkBox);
            childViewHolder.radioButton = convertView.findViewById(R.id.radioButton);
            childViewHolder.checkImage = convertView.findViewById(R.id.checkImage);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }


        childViewHolder.checkTitle.setText(child.getName());

        // A null or empty image URL hides the thumbnail, and a recycled row therefore drops any
        // image it showed before. On a load failure the placeholder drawable is shown. A tap
        // passes the name and URL to ImageActivity as the Title and ImageURL extras.
        if (child.getImageUrl() != null && !child.getImageUrl().isEmpty()) {
            childViewHolder.checkImage.setVisibility(View.VISIBLE);
            Picasso.get().load(child.getImageUrl()).error(R.drawable.place_holder).into(childViewHolder.checkImage);
            childViewHolder.checkImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImageActivity.class);
                    intent.putExtra("Title", child.getName());
                    intent.putExtra("ImageURL", child.getImageUrl());
                    context.startActivity(intent);
                }
            });
        } else {
            childViewHolder.checkImage.setVisibility(View.GONE);
        }

        // A zero price hides the price but keeps its space (INVISIBLE, not GONE), so the rows stay
        // aligned.
        if (child.getPrice() == 0.0)
            childViewHolder.checkPrice.setVisibility(View.INVISIBLE);
        else {
            childViewHolder.checkPrice.setVisibility(View.VISIBLE);
            // With the English locale and two fixed fraction digits, price 2.5 and quantity 3
            // gives 7.50, and 1234.5 gives 1,234.50, shown after the currency and a space.
            NumberFormat format = NumberFormat.getInstance(new Locale("en"));
            format.setMaximumFractionDigits(2);
            format.setMinimumFractionDigits(2);
            String currencyString = format.format(child.getPrice() * totalQuantity);
            String value = String.format("%s %s", currency, currencyString);
            childViewHolder.checkPrice.setText(value);
        }

        // Non-focusable controls let the list row itself receive the click rather than the
        // checkbox or radio button taking focus.
        childViewHolder.checkBox.setFocusable(false);

        childViewHolder.radioButton.setFocusable(false);


        // Option type 1 shows a checkbox and type 2 a radio button, each checked from the item's
        // flag. Any other type changes neither control.
        if (group.getOptionType().intValue() == 1) {
            childViewHolder.checkBox.setVisibility(View.VISIBLE);
            childViewHolder.radioButton.setVisibility(View.GONE);

            if (child.getIsSelected()) {
                childViewHolder.checkBox.setChecked(true);
            } else {
                childViewHolder.checkBox.setChecked(false);
            }

        } else if (group.getOptionType().intValue() == 2) {
            childViewHolder.checkBox.setVisibility(View.GONE);
            childViewHolder.radioButton.setVisibility(View.VISIBLE);

            if (child.getIsSelected()) {

                childViewHolder.radioButton.setChecked(true);
            } else {
                childViewHolder.radioButton.setChecked(false);
            }

        }

        return convertView;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes from the group's own option list.
        return this._listDataHeader.get(groupPosition).getOptionItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {


        ProductItemOption headerOption = (ProductItemOption) getGroup(groupPosition);
        GroupViewHolder groupViewHolder;
        // Group views are cached the same way, through a GroupViewHolder tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group, null);


            groupViewHolder = new GroupViewHolder();
            groupViewHolder.groupName = convertView.findViewById(R.id.groupName);
            groupViewHolder.arrowIndicator = convertView.findViewById(R.id.arrowIndicator);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }


        // The arrow drawable follows the expanded state on every bind, because recycled views keep
        // their old background.
        if (isExpanded)
            groupViewHolder.arrowIndicator.setBackgroundResource(R.drawable.options_arrow_up);
        else
            groupViewHolder.arrowIndicator.setBackgroundResource(R.drawable.options_arrow_down);


        groupViewHolder.groupName.setTypeface(null, Typeface.BOLD);
        // A positive maximum is appended to the label, e.g. a maximum of 2 shows the label, then "
        // (2 ", then the Maximum_st string and ")". A null or non-positive maximum shows the label
        // alone.
        if (headerOption.getMaximumNumberToSelect() != null && headerOption.getMaximumNumberToSelect().intValue() > 0)
            groupViewHolder.groupName.setText(headerOption.getOptionLable() + " (" + headerOption.getMaximumNumberToSelect() + " " +
                    context.getResources().getString(R.string.Maximum_st) + ")");
        else
            groupViewHolder.groupName.setText(headerOption.getOptionLable());


        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not reported as stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Replaces the child list and rebinds, although the child views themselves read options from
     * the group models.
     */
    public void set_listDataChild(List<OptionItem> _listDataChild) {
        this._listDataChild = _listDataChild;
        notifyDataSetChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);

    }

    /**
     * Caches the widgets of one child row between binds.
     */
    private class ChildViewHolder {

        TextView checkTitle;
        TextView checkPrice;

        AppCompatCheckBox checkBox;
        AppCompatRadioButton radioButton;

        ImageView checkImage;
    }


    /**
     * Caches the widgets of one group row between binds.
     */
    private class GroupViewHolder {
        TextView groupName;
        ImageView arrowIndicator;
    }
}
