/*
 * Binds product rows for a list screen: each row shows the name, a shortened description, the
 * first price entry with an optional struck-through offer price, an image and an out-of-stock
 * banner. Rows reuse inflated views through a holder kept in the view tag, so every bind must set
 * or clear each view it touches. The adapter reads its own list, which restart swaps, and asks
 * ItemsListActivity for more data whenever one of the last two rows is bound.
 */
package com.torremex.www.eatdelivery.ordering;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.addToBasket.models.ProductItemPriceModel;
import com.torremex.www.eatdelivery.items.ProductsItems;
import com.torremex.www.eatdelivery.utils.RoundedCornersTransformation;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductsAdapter extends ArrayAdapter<ProductsItems.ProductItems> {
    private Context context;
    /**
     * Used only to call loadMore when the list nears its end.
     */
    private ItemsListActivity itemsListActivity;
    /**
     * List read by getCount, getItem and getView; restart replaces it, so these overrides, not the
     * list passed to super, decide what the rows show.
     */
    private List<ProductsItems.ProductItems> items;

    public ProductsAdapter(Context context, int id, List<ProductsItems.ProductItems> items, ItemsListActivity itemsListActivity) {
        super(context, id, items);
        this.context = context;
        this.items = items;
        this.itemsListActivity = itemsListActivity;
    }

    /**
     * Swaps the whole list and redraws; the new list is used from the next bind on.
     */
    public void restart(List<ProductsItems.ProductItems> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ProductsItems.ProductItems getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids are not stable across a restart with a different
        // list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        viewHolder holder;

        // A new row is inflated and its child views looked up once; a recycled row takes the same
        // holder back from its tag.
        if (convertView == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.product_item_header, parent, false);
            holder = new viewHolder();
            initControllers(v, holder);
            v.setTag(holder);
        } else {
            holder = (viewHolder) v.getTag();
        }

        holder.productTitle.setText(items.get(position).getName());

        // A null description sets empty text so a recycled row drops the previous product's
        // description.
        if (items.get(position).getDescription() != null) {
            String productDescription = items.get(position).getDescription();

            String newProductDescription = "";
            // A description of five or more lines is cut to its first five (indexes 0 to 4),
            // joined with no separator; a description of four lines or fewer is kept whole.
            String[] productDescriptionContent = productDescription.split("\\n");
            if (productDescriptionContent.length > 4) {
                for (int i = 0; i <= 4; i++) {
                    newProductDescription += productDescriptionContent[i];
                }
                productDescription = newProductDescription;
            }

            holder.productDescriptionContent.setText(productDescription + "\n");
        } else
            holder.productDescriptionContent.setText("");

        // Only the first price entry is shown; with a null or empty price list the price views are
        // cleared, so a recycled row does not keep another product's prices.
        if (items.get(position).getProductItemPrices() != null && items.get(position).getProductItemPrices().size() > 0) {

            // A zero price hides the price text but keeps its space in the layout, since
            // INVISIBLE, not GONE, is used.
            if (items.get(position).getProductItemPrices().get(0).getPrice() == 0)
                holder.priceText.setVisibility(View.INVISIBLE);
            else
                holder.priceText.setVisibility(View.VISIBLE);

            holder.priceText.setText(String.format("%s %s", items.get(position).getProductItemPrices().get(0).getCurrancyDisplayName(), items.get(position).getProductItemPrices().get(0).getPrice()));
            if (items.get(position).getProductItemPrices().get(0).getOfferPrice() > 0) {
                // This replaces every paint flag of the price text with the strike-through flag
                // alone.
                holder.priceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.offerPriceText.setText(String.format("%s %s", items.get(position).getProductItemPrices().get(0).getCurrancyDisplayName(), items.get(position).getProductItemPrices().get(0).getOfferPrice()));
                holder.offerPriceText.setVisibility(View.VISIBLE);
            } else {
                holder.offerPriceText.setVisibility(View.INVISIBLE);
                // Only the strike-through bit is cleared, keeping the view's other paint flags, so
                // a recycled row loses a strike left by an offer product.
                holder.priceText.setPaintFlags(holder.priceText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
        } else {
            holder.priceText.setText("");
            holder.offerPriceText.setVisibility(View.INVISIBLE);
        }

        // A null or empty URL loads the placeholder drawable through the same resize and
        // transform, so every row's image is sized and cornered alike.
        if (items.get(position).getUrl() != null && !items.get(position).getUrl().isEmpty()) {
            Picasso.get().load(items.get(position).getUrl()).placeholder(R.drawable.place_holder).resize(500, 500).transform(new RoundedCornersTransformation(25, 0)).into(holder.productImage);
        } else {
            Picasso.get().load(R.drawable.place_holder).resize(500, 500).transform(new RoundedCornersTransformation(25, 0)).into(holder.productImage);
        }


        // A null stock flag counts as in stock and hides the banner.
        if (items.get(position).getOutOfStock() != null) {
            if (items.get(position).getOutOfStock())
                holder.outOfStock.setVisibility(View.VISIBLE);
            else
                holder.outOfStock.setVisibility(View.GONE);
        } else
            holder.outOfStock.setVisibility(View.GONE);

        // With 20 items, binding row 18 or 19 calls loadMore; this happens each time either row is
        // bound, including when it scrolls back into view.
        if ((position + 2) >= getCount()) {
            itemsListActivity.loadMore();
        }

        return v;
    }

    /**
     * Fills the holder once per inflated row; each id must exist in product_item_header or the
     * field stays null.
     */
    private void initControllers(View v, viewHolder holder) {
        holder.productTitle = v.findViewById(R.id.productTitle);
        holder.productDescriptionContent = v.findViewById(R.id.productDescriptionContent);
        holder.productImage = v.findViewById(R.id.productImage);
        holder.priceText = v.findViewById(R.id.priceText);
        holder.offerPriceText = v.findViewById(R.id.offerPriceText);
        holder.outOfStock = v.findViewById(R.id.outOfStock);
    }


    /**
     * Holds the child views of one row so a recycled row skips findViewById.
     */
    public class viewHolder {
        private TextView productTitle, priceText, productDescriptionContent, offerPriceText;
        private ImageView productImage;
        private RelativeLayout outOfStock;

    }
}
