/*
 * Feeds a grid of categories, one cell per CategoryModel, showing its upper-cased name and a
 * background image loaded with Picasso. The owning SubCategory or SubCatigoryNew screen hands in
 * the list and later swaps it through restart. getView also drives paging: when it draws a cell
 * near the end of the list, it calls that screen's loadMore.
 */
package com.torremex.www.eatdelivery.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.items.CategoryModel;
import com.torremex.www.eatdelivery.utils.SquareImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SubCategoriesAdapter extends ArrayAdapter<CategoryModel> {
    /**
     * Kept apart from the list given to ArrayAdapter because getCount, getItem and getView all
     * read this field, so after restart they follow only the new list.
     */
    private List<CategoryModel> items;
    /**
     * Only one of the two owners is set, depending on which constructor was used, and getView
     * calls loadMore on whichever one is non-null.
     */
    private SubCatigoryNew subCatigoryNew;
    private SubCategory subCategory;
    private Context context;

    public SubCategoriesAdapter(Context context, int textViewResourceId, List<CategoryModel> items, SubCatigoryNew subCatigory) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.items = items;
        this.subCatigoryNew = subCatigory;
    }

    public SubCategoriesAdapter(Context context, int textViewResourceId, List<CategoryModel> items, SubCategory subCategory) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.items = items;
        this.subCategory = subCategory;
    }


    /**
     * Replaces the backing list and redraws the grid; the list reference held by the superclass is
     * not replaced.
     */
    public void restart(List<CategoryModel> items) {
        this.items = items;
        notifyDataSetChanged();

    }

    /**
     * Caches the two child views of an inflated cell in its tag, so recycled cells skip
     * findViewById.
     */
    public class viewHolder {
        TextView title;
        SquareImageView ImageDining;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CategoryModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        // A null convertView means no cell is free for reuse, so one is inflated and its holder is
        // stored as the tag. Otherwise the holder comes back from the tag.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.sub_categories_items, parent, false);
            holder = new viewHolder();
            holder.title = convertView.findViewById(R.id.TitleTxt);
            holder.ImageDining = convertView.findViewById(R.id.imageBackground);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        holder.title.setText(items.get(position).getName().toUpperCase());

        // A null or empty URL loads the placeholder drawable into the view, so a recycled cell
        // does not keep the image of the item it showed before.
        if (items.get(position).getBackgroundImageUrl() != null
                && !items.get(position).getBackgroundImageUrl().isEmpty()) {
            Picasso.get().load(items.get(position).getBackgroundImageUrl())
                    .placeholder(R.drawable.place_holder)
                    .fit()
                    .into(holder.ImageDining);
        } else {
            Picasso.get().load(R.drawable.place_holder).into(holder.ImageDining);
        }

        // Near the end of the list, ask the owning screen for the next page
        if (position + 2 >= getCount()) {
            // With 20 items, drawing position 18 or 19 calls loadMore. This can fire on every such
            // draw, so the owner has to ignore repeats while a page is loading.
            if (this.subCatigoryNew != null) {
                this.subCatigoryNew.loadMore();
            } else if (this.subCategory != null) {
                this.subCategory.loadMore();
            }
        }


        return convertView;
    }

}
