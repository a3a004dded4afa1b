/*
 * A RecyclerView adapter that lists the related products of one parent product (an
 * AddToBasketNetworkItems), showing each product's name, image and first price. The list is taken
 * from the parent when the adapter is built and can be swapped later through restart. Tapping a
 * row's image wraps that related product in a one-item ProductsItems list, fills the gaps from the
 * parent, and opens AddToBasketPager on it with the parent's brand, category and the discount
 * passed in.
 */
package com.torremex.www.eatdelivery.addToBasket;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.addToBasket.models.AddToBasketNetworkItems;
import com.torremex.www.eatdelivery.addToBasket.models.RelatedProductModel;
import com.torremex.www.eatdelivery.items.ProductsItems;
import com.torremex.www.eatdelivery.utils.RoundedCornersTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RelatedProductsAdapter extends RecyclerView.Adapter<RelatedProductsAdapter.RelatedViewHolder> {

    /**
     * May be null, because the parent model leaves its list null when the JSON has no related
     * products; getItemCount reports zero rows in that case.
     */
    private List<RelatedProductModel> relatedProductModel;
    private Context context;
    /**
     * Not used in any price shown here; it is only forwarded unchanged as the "Discount" extra
     * when a product is opened.
     */
    private double Discount=0;
    private Fragment fragment;
    /**
     * The parent product. Its category, description, flags and brand fill in what a related
     * product lacks when one is opened.
     */
    private AddToBasketNetworkItems items;

    public RelatedProductsAdapter(Context context, Fragment fragment, AddToBasketNetworkItems items, double Discount) {
        this.context = context;
        this.items = items;
        // Keeps the parent's own list reference, so later changes made through the parent's getter
        // show up here after a notify call.
        this.relatedProductModel = items.getRelatedProductModel();
        this.Discount = Discount;
        this.fragment = fragment;
    }

    /**
     * Replaces the whole list and redraws every row, with no per-item diff; passing null leaves
     * the adapter with no rows.
     */
    public void restart(List<RelatedProductModel> relatedProductModel){
        this.relatedProductModel = relatedProductModel;
        notifyDataSetChanged();
    }

    public class RelatedViewHolder extends RecyclerView.ViewHolder {
        private ImageView productImage;
        private TextView productTitle;
        private TextView priceText;

        private RelatedViewHolder(View view) {
            super(view);
            productImage = view.findViewById(R.id.related_product_image);
            productTitle = view.findViewById(R.id.related_product_title);
            priceText = view.findViewById(R.id.price_text);
        }
    }

    @Override
    public RelatedProductsAdapter.RelatedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.related_items, parent, false);
        return new RelatedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RelatedViewHolder holder, int position) {
        // The position is always below getItemCount, so the list is non-null here.
        final RelatedProductModel relatedProduct = relatedProductModel.get(position);
        holder.productTitle.setText(relatedProduct.getName());

        // Without a URL the placeholder replaces whatever a recycled view showed.
        if(relatedProduct.getImageUrl() != null && !relatedProduct.getImageUrl().isEmpty())
            Picasso.get()
                    .load(relatedProduct.getImageUrl())
                    .placeholder(R.drawable.place_holder)
                    .resize(500,500)
                    .transform(new RoundedCornersTransformation(25,0))
                    .into(holder.productImage);
        else
            Picasso.get().load(R.drawable.place_holder).into(holder.productImage);

        // Only the first price entry is shown, as the currency display name, a space, then the
        // price: a display name "EUR" with price 12.5 gives "EUR 12.5". With no prices the text is
        // left as it is.
        if(relatedProduct.getProductItemPrices() != null && relatedProduct.getProductItemPrices().size() > 0){
            holder.priceText.setText(relatedProduct.getProductItemPrices().get(0).getCurrancyDisplayName()+" "+ relatedProduct.getProductItemPrices().get(0).getPrice());
        }

        // Only the image opens the product; taps on the title or price do nothing.
        holder.productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<ProductsItems.ProductItems> productItemsList = new ArrayList<>();
                // ProductItems is an inner class, so it needs an outer ProductsItems instance; the
                // one created here serves only that purpose.
                ProductsItems.ProductItems productItems = new ProductsItems().new ProductItems();

                // Category, description, online ordering and most-popular flag come from the
                // parent product. The id, name, image, prices and quantity rules come from the
                // related product.
                productItems.setCategoryId(items.getCategoryId());
                productItems.setDescription(items.getDescription());
                productItems.setHasOnlineOrdering(items.getHasOnlineOrdering());
                productItems.setId(relatedProduct.getId());
                productItems.setIsMostPopular(items.getIsMostPopular());
                productItems.setName(relatedProduct.getName());
                productItems.setUrl(relatedProduct.getImageUrl());
                productItems.setProductItemPrices(relatedProduct.getProductItemPrices());
                productItems.setMinQuantity(relatedProduct.getMinQuantity());
                productItems.setQuantityStep(relatedProduct.getQuantityStep());
                productItemsList.add(productItems);

                // The container mirrors a successful response holding exactly one result, so the
                // product travels in the same shape as a full product list.
                ProductsItems categoryItemsModels = new ProductsItems();
                categoryItemsModels.setProductItems(productItemsList);
                categoryItemsModels.setTotalNumberofResult(1);
                categoryItemsModels.setIsSucceeded(true);

                Intent intent = new Intent(context, AddToBasketPager.class);
                // The model goes through the Intent as a JSON string. Position 0 picks the only
                // item in that list.
                intent.putExtra("itemsObject", new Gson().toJson(categoryItemsModels));
                intent.putExtra("position", 0);
                // The related product's own name is sent as the category name.
                intent.putExtra("CategoryName", relatedProduct.getName());
                intent.putExtra("selectedBrandName", items.getBrandName());
                intent.putExtra("selectedBrandId", items.getBrandId());
                intent.putExtra("categoryId", items.getCategoryId());
                intent.putExtra("Discount", Discount);
                // Starts the pager from the adapter's context, not from the stored fragment.
                context.startActivity(intent);

            }

        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so a parent with no related products shows an empty list
        // instead of failing.
        return relatedProductModel == null ? 0 : relatedProductModel.size();
    }
}
