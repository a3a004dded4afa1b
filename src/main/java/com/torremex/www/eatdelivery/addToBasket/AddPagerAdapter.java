/*
 * Supplies one AddItemsToBasketWithOptions page per product in a ProductsItems list, for the
 * basket pager. Every page receives the same brand, category and discount, plus its own product's
 * name, id, URL, minimum quantity and quantity step. The page title is the product name.
 */
package com.torremex.www.eatdelivery.addToBasket;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torremex.www.eatdelivery.items.ProductsItems;

public class AddPagerAdapter extends FragmentStatePagerAdapter {

    private ProductsItems items;
    private String selectedBrandName;
    private int selectedBrandId;
    private int categoryId;
    private double Discount;

    private Context context;

    /**
     * The product list is held by reference; getCount and getItem read it each time, so it must be
     * non-null before the pager asks for pages.
     */
    public AddPagerAdapter(FragmentManager fm, Context context, ProductsItems items, String selectedBrandName, int selectedBrandId, int categoryId, double Discount) {
        super(fm);
        this.context = context;
        this.items = items;
        this.selectedBrandName = selectedBrandName;
        this.selectedBrandId = selectedBrandId;
        this.categoryId = categoryId;
        this.Discount = Discount;
    }

    @Override
    public int getCount() {
        return items.getProductItems().size();
    }

    @Override
    public Fragment getItem(int i) {

        // The id, minimum quantity and quantity step are unboxed with intValue, so they must be
        // non-null for every product or page creation throws.
        return AddItemsToBasketWithOptions.newInstance(
                items.getProductItems().get(i).getName(),
                items.getProductItems().get(i).getId().intValue(),
                items.getProductItems().get(i).getUrl(),
                selectedBrandName,
                selectedBrandId,
                categoryId,
                Discount,items.getProductItems().get(i).getMinQuantity().intValue(),
                items.getProductItems().get(i).getQuantityStep().intValue());
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return items.getProductItems().get(position).getName();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager discard and recreate every page fragment on each
        // notifyDataSetChanged, instead of keeping the old ones.
        return POSITION_NONE;
    }

}
