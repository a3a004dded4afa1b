/*
 * Shows a flat list of offer entries in a RecyclerView, where each entry is either a header
 * showing a brand name or a product row with title, price, description and image. getItemViewType
 * reads each entry's header flag, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the holder back by its view type and fills it. Tapping a product row
 * wraps that single product in a one-item ProductsItems object, turns it into JSON with Gson and
 * opens AddToBasketPager with it. The adapter keeps the caller's list itself, so changes to that
 * list appear only after the caller notifies the adapter.
 */
package com.torremex.www.eatdelivery.home.offers;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.addToBasket.AddToBasketPager;
import com.torremex.www.eatdelivery.items.ProductsItems;
import com.torremex.www.eatdelivery.restful.apis.OffersListItem;
import com.torremex.www.eatdelivery.utils.RoundedCornersTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class OffersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * View type codes returned by getItemViewType and checked in both onCreateViewHolder and
     * onBindViewHolder; all three places must agree, or the casts in onBindViewHolder throw
     * ClassCastException.
     */
    private static final int LAYOUT_HEADER = 0;
    private static final int LAYOUT_CHILD = 1;
    /**
     * The caller's list, not a copy; it must not be null, since getItemCount calls size() on it.
     */
    private ArrayList<OffersListItem> listItemArrayList;
    private LayoutInflater inflater;
    private Context context;

    public OffersAdapter(Context context, ArrayList<OffersListItem> listItemArrayList){
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listItemArrayList = listItemArrayList;
    }


    @Override
    public int getItemCount() {
        return listItemArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // An entry whose isHeader() is true gets LAYOUT_HEADER (0); any other entry gets
        // LAYOUT_CHILD (1).
        if(listItemArrayList.get(position).isHeader()){
            viewType = LAYOUT_HEADER;
        }else viewType = LAYOUT_CHILD;
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;

        if(viewType == LAYOUT_HEADER){
            // Passing parent with false gives the view the parent's layout params without
            // attaching it, since RecyclerView attaches it itself.
            view = inflater.inflate(R.layout.offers_header, parent, false);
            holder = new MyViewHolderHeader(view);
        }else{
            view = inflater.inflate(R.layout.offers_child, parent, false);
            holder = new MyViewHolderChild(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A holder's view type is fixed when it is created, so this cast matches the layout it was
        // inflated from.
        if(holder.getItemViewType() == LAYOUT_HEADER){
            MyViewHolderHeader myViewHolderHeader = (MyViewHolderHeader)holder;
            myViewHolderHeader.brand_title.setText(listItemArrayList.get(position).getBrand().getName());
        }else{
            MyViewHolderChild myViewHolderChild = (MyViewHolderChild)holder;

            myViewHolderChild.productTitle.setText(listItemArrayList.get(position).getProductItem().getName());

            // Only the first price entry is shown. For example, a price of 12.5 with a currency of
            // "SAR" renders as "12.5 SAR". With no prices the text is cleared, so a recycled view
            // does not show a previous item's price.
            if(listItemArrayList.get(position).getProductItem().getProductItemPrices()!=null && listItemArrayList.get(position).getProductItem().getProductItemPrices().size()>0)
                myViewHolderChild.priceText.setText(listItemArrayList.get(position).getProductItem().getProductItemPrices().get(0).getPrice()+" "+listItemArrayList.get(position).getProductItem().getProductItemPrices().get(0).getCurrancyDisplayName());
            else
                myViewHolderChild.priceText.setText("");

            // Clearing the text when there is no description keeps a recycled row from showing
            // another product's description.
            if(listItemArrayList.get(position).getProductItem().getDescription()!=null)
                myViewHolderChild.discriptionText.setText(listItemArrayList.get(position).getProductItem().getDescription());
            else
                myViewHolderChild.discriptionText.setText("");

            // Both branches load into the same view through Picasso. The else branch loads the
            // placeholder as the image itself, so a recycled row never keeps another product's
            // picture, and both cases get the same 150 by 150 pixel size and corner transform.
            if(listItemArrayList.get(position).getProductItem().getUrl()!=null && !listItemArrayList.get(position).getProductItem().getUrl().isEmpty())
                Picasso.get().
                        load(listItemArrayList.get(position).getProductItem().getUrl())
                        .placeholder(R.drawable.place_holder)
                        .resize(150, 150)
                        .transform(new RoundedCornersTransformation(5, 0))
                        .into(myViewHolderChild.productImage);
            else
                Picasso.get()
                        .load(R.drawable.place_holder)
                        .resize(150, 150)
                        .transform(new RoundedCornersTransformation(5, 0))
                        .into(myViewHolderChild.productImage);

            // A new listener is set on every bind, replacing the one left from the row's previous
            // item; it reads the entry at the bound position only when the row is tapped.
            myViewHolderChild.offerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent intent = new Intent(context, AddToBasketPager.class);

                    List<ProductsItems.ProductItems> productItemsArrayList = new ArrayList<>();

                    // ProductItems is an inner class, so it needs an enclosing ProductsItems
                    // instance; this throwaway instance exists only to create it.
                    ProductsItems.ProductItems productItems = new ProductsItems().new ProductItems();

                    // Copies fields one by one from the offer's product into a new ProductItems;
                    // the price list is passed on as the same reference, not copied.
                    productItems.setCategoryId(listItemArrayList.get(position).getProductItem().getCategoryId());
                    productItems.setDescription(listItemArrayList.get(position).getProductItem().getDescription());
                    productItems.setHasOnlineOrdering(listItemArrayList.get(position).getProductItem().getHasOnlineOrdering());
                    productItems.setId(listItemArrayList.get(position).getProductItem().getId());
                    productItems.setIsMostPopular(listItemArrayList.get(position).getProductItem().getIsMostPopular());
                    productItems.setName(listItemArrayList.get(position).getProductItem().getName());
                    productItems.setUrl(listItemArrayList.get(position).getProductItem().getUrl());
                    productItems.setProductItemPrices(listItemArrayList.get(position).getProductItem().getProductItemPrices());
                    productItemsArrayList.add(productItems);
                    ProductsItems productsItems = new ProductsItems();
                    productsItems.setProductItems(productItemsArrayList);
                    // The wrapper holds exactly one product, so the count is 1 and the position
                    // extra below is 0, the index of that product.
                    productsItems.setTotalNumberofResult(1);
                    productsItems.setIsSucceeded(true);
                    // The product is passed as a JSON string in the itemsObject extra rather than
                    // as an object.
                    String itemsJson = new Gson().toJson(productsItems);
                    intent.putExtra("itemsObject", itemsJson);
                    intent.putExtra("position",0);
                    intent.putExtra("CategoryName",listItemArrayList.get(position).getProductItem().getName());
                    intent.putExtra("selectedBrandName",""+listItemArrayList.get(position).getProductItem().getSelectedBrandName());
                    intent.putExtra("selectedBrandId", listItemArrayList.get(position).getProductItem().getSelectedBrandId());
                    intent.putExtra("categoryId",listItemArrayList.get(position).getProductItem().getCategoryId());
                    intent.putExtra("Discount",listItemArrayList.get(position).getProductItem().getOrderDiscount());
                    context.startActivity(intent);
                }
            });

        }
    }

    /**
     * Header rows bind only the brand title and get no click listener.
     */
    class MyViewHolderHeader extends RecyclerView.ViewHolder{
        TextView brand_title;
        public MyViewHolderHeader(View itemView) {
            super(itemView);
            brand_title = itemView.findViewById(R.id.brand_title);
        }
    }

    /**
     * Holds a product row's views, looked up once when the holder is created, so binding needs no
     * findViewById calls.
     */
    class MyViewHolderChild extends RecyclerView.ViewHolder{

        TextView productTitle, priceText, discriptionText;
        ImageView productImage;
        LinearLayout offerLayout;

        public MyViewHolderChild(View itemView) {
            super(itemView);
            offerLayout = itemView.findViewById(R.id.offerLayout);
            productTitle = itemView.findViewById(R.id.txtProductTitle);
            priceText = itemView.findViewById(R.id.priceText);
            discriptionText = itemView.findViewById(R.id.discriptionText);
            productImage = itemView.findViewById(R.id.productImage);
        }
    }
}
