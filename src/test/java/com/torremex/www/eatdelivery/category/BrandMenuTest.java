/*
 * Robolectric tests that walk a signed-in user through brand menus and the add-to-basket pager.
 * They cover option rules, merging equal choices, replacing a cart from another brand, related
 * products, and the older subcategory screen. Products open either by following the real screens
 * from a brand's menu or through openProduct, which hands the pager extras built as the item list
 * builds them. The cart is read through the repository's live list, observed for the whole test,
 * and every wait goes through Screens.runUntil.
 */
package com.torremex.www.eatdelivery.category;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.LiveData;

import com.torremex.www.eatdelivery.Backend;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.Screens;
import com.torremex.www.eatdelivery.addToBasket.AddToBasketPager;
import com.torremex.www.eatdelivery.ordering.ItemsListActivity;
import com.torremex.www.eatdelivery.roomdatabase.CartItemWithOptions;
import com.torremex.www.eatdelivery.roomdatabase.CartRepository;
import com.torremex.www.eatdelivery.stepertouch.StepperTouch;
import com.torremex.www.eatdelivery.utils.GlobalConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import org.robolectric.shadows.ShadowToast;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrandMenuTest {

    @Before
    public void setUp() {
        Backend.signIn(Backend.freshApp(), "+962790000301");
        GlobalConstants.UserLanguage = "en";
    }

    /** Opens a product of a brand in the add-to-basket pager, as the item list does. */
    private static AddToBasketPager openProduct(int brandId, int categoryId, int productId, String name) {
        // The JSON holds one product at position 0 with a minimum quantity and step of 1, and the
        // pager loads the product's options after it starts.
        Intent intent = new Intent(Backend.context(), AddToBasketPager.class)
                .putExtra("itemsObject", "{\"IsSucceeded\":true,\"TotalNumberofResult\":1,\"ProductItems\":[{\"Id\":" + productId
                        + ",\"Name\":\"" + name + "\",\"CategoryId\":" + categoryId + ",\"MinQuantity\":1,\"QuantityStep\":1}]}")
                .putExtra("position", 0).putExtra("CategoryName", "Menu").putExtra("selectedBrandName", "Brand")
                .putExtra("selectedBrandId", brandId).putExtra("categoryId", categoryId).putExtra("Discount", 0.0);
        AddToBasketPager pager = Robolectric.buildActivity(AddToBasketPager.class, intent).setup().get();
        // Returns only once at least one option group is shown. The view itself may be missing
        // before then, hence the null check.
        Screens.runUntil(() -> {
            ExpandableListView options = pager.findViewById(R.id.listViewOptions);
            return options != null && options.getExpandableListAdapter() != null && options.getExpandableListAdapter().getGroupCount() > 0;
        });
        return pager;
    }

    private static void pick(AddToBasketPager pager, int group, int child) {
        // Group and child indices follow the order in which the options list shows them.
        Screens.tapOption(pager.findViewById(R.id.listViewOptions), group, child);
    }

    private static AtomicReference<List<CartItemWithOptions>> cart() {
        AtomicReference<List<CartItemWithOptions>> lines = new AtomicReference<>();
        // Observed forever, so the reference keeps updating after any later add.
        new CartRepository(Backend.context()).getCartItemsWithOptions().observeForever(lines::set);
        return lines;
    }

    @Test
    public void optionRulesTheSameChoiceMergesAndAnotherBrandAsksFirst() {
        // Observed before any add, so each change is caught.
        AtomicReference<List<CartItemWithOptions>> lines = cart();
        AddToBasketPager pager = openProduct(1, 11, 101, "Classic Burger");
        // The bread is required: without it nothing is added.
        Screens.tap(pager.findViewById(R.id.addToCartButton));
        // The toast joins the select-option prompt with the required group's name, separated by a
        // space.
        assertEquals(pager.getString(R.string.SelectOption_st) + " Bread", ShadowToast.getTextOfLatestToast());
        // At most two extras: a third one is refused when it is tapped.
        pick(pager, 0, 0);
        pick(pager, 1, 0);
        pick(pager, 1, 1);
        pick(pager, 1, 2);
        Screens.runUntil(() -> Screens.latestDialogTexts().contains(pager.getString(R.string.cantSelectMoreOption_st, 2)));
        // After OK, three options are stored: the bread and two extras.
        Screens.clickDialogButton(pager.getString(R.string.oK_st));
        Screens.tap(pager.findViewById(R.id.addToCartButton));
        Screens.runUntil(() -> lines.get() != null && lines.get().size() == 1 && lines.get().get(0).options.size() == 3);
        // White bread 0 + cheese 0.5 + bacon 1.0 on 3.5.
        assertEquals(5.0, lines.get().get(0).cartItem.getTotalPrice(), 1e-9);

        // Same product, same three choices: the existing line's quantity rises to 2 and no second
        // line appears.
        AddToBasketPager again = openProduct(1, 11, 101, "Classic Burger");
        pick(again, 0, 0);
        pick(again, 1, 0);
        pick(again, 1, 1);
        Screens.tap(again.findViewById(R.id.addToCartButton));
        Screens.runUntil(() -> lines.get().size() == 1 && lines.get().get(0).cartItem.getQuantity() == 2);

        // A product of brand 2 while the cart holds brand 1.
        AddToBasketPager pizza = openProduct(2, 13, 107, "Pepperoni");
        pick(pizza, 0, 0);
        Screens.tap(pizza.findViewById(R.id.addToCartButton));
        Screens.runUntil(() -> Screens.latestDialogTexts().contains(pizza.getString(R.string.StartNewCart_st)));
        // Until the user answers, the cart keeps its single burger line.
        assertEquals(1, lines.get().size());
        // A new cart takes the pizza through the same limit check and add-to-cart event as any add.
        org.robolectric.shadows.ShadowLog.clear();
        // The log was cleared just before, so only lines logged from this tap on are matched.
        Screens.clickDialogButton(pizza.getString(R.string.Start_st));
        // The old line is replaced, leaving one line of brand 2.
        Screens.runUntil(() -> lines.get().size() == 1 && lines.get().get(0).cartItem.getBrandId() == 2);
        // The event is found among the log lines Robolectric captured under the FirebaseAnalytics
        // tag.
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.startsWith("fb_mobile_add_to_cart")));
    }

    @Test
    public void aBrandsMenuLeadsToAnItemThatIsAddedToTheCartWithItsOptions() {
        // Brand 1 with a daily dish and no discount.
        Intent brand = new Intent(Backend.context(), SubCatigoryNew.class).putExtra("id", 1).putExtra("Title", "Burger Hub")
                .putExtra("HasDailyDish", true).putExtra("Discount", 0.0);
        SubCatigoryNew menu = Robolectric.buildActivity(SubCatigoryNew.class, brand).setup().get();
        GridView grid = menu.findViewById(R.id.gridview);
        Screens.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // Each header spans a whole row, so the first real tile sits at header count × columns.
        // For example, one header and two columns give position 2.
        int headers = ((in.srain.cube.views.GridViewWithHeaderAndFooter) grid).getHeaderViewCount() * grid.getNumColumns();
        shadowOf(grid).performItemClick(headers);

        ItemsListActivity items = Screens.follow(menu, ItemsListActivity.class);
        ListView list = items.findViewById(R.id.itemsListView);
        // The category holds three items, and the first one clicked is the burger.
        Screens.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        shadowOf(list).performItemClick(0);

        AddToBasketPager pager = Screens.follow(items, AddToBasketPager.class);
        ExpandableListView options = pager.findViewById(R.id.listViewOptions);
        Screens.runUntil(() -> options != null && options.getExpandableListAdapter() != null && options.getExpandableListAdapter().getGroupCount() == 2);
        // First group, second child, which is the brown bread, as asserted later.
        Screens.tapOption(options, 0, 1);
        // The picture opens full size.
        Screens.row(options, 0);
        Screens.tap(pager.findViewById(R.id.productImage));
        com.torremex.www.eatdelivery.ImageActivity picture = Screens.follow(pager, com.torremex.www.eatdelivery.ImageActivity.class);
        // The picture screen gets the product's image address, ending in a path named after
        // product 101.
        assertTrue(picture.getIntent().getStringExtra("ImageURL").endsWith("/images/product-101.png"));
        // Two of them with the quantity stepper, which starts at the item's minimum of one.
        StepperTouch stepper = pager.findViewById(R.id.stepperTouch);
        Screens.tap(((android.view.ViewGroup) stepper).getChildAt(0));
        // The first child does not take the count below the item's minimum of 1.
        assertEquals(1, stepper.getStepper().getValue());
        Screens.tap(((android.view.ViewGroup) stepper).getChildAt(2));
        // The third child raises the count by the step of 1.
        assertEquals(2, stepper.getStepper().getValue());
        Screens.tap(pager.findViewById(R.id.addToCartButton));

        // Observed only after the add, and the live list delivers its current value on observe, so
        // the added line is still seen.
        LiveData<List<CartItemWithOptions>> cart = new CartRepository(pager).getCartItemsWithOptions();
        AtomicReference<List<CartItemWithOptions>> lines = new AtomicReference<>();
        cart.observeForever(lines::set);
        Screens.runUntil(() -> lines.get() != null && lines.get().size() == 1 && lines.get().get(0).options.size() == 1);
        assertEquals("Classic Burger", lines.get().get(0).cartItem.getName());
        assertEquals("Brown", lines.get().get(0).options.get(0).getName());
        assertEquals(2, lines.get().get(0).cartItem.getQuantity());
        // 7.5 for two burgers is 3.75 each, the 3.5 burger plus 0.25 for brown bread.
        assertEquals(7.5, lines.get().get(0).cartItem.getTotalPrice(), 1e-9);
        // Back on the menu, its cart bar leads to the cart.
        Screens.tap(menu.findViewById(R.id.viewCartButton));
        // Only the start of the cart screen is checked, through the next started intent.
        assertEquals(com.torremex.www.eatdelivery.cart.CartActivity.class.getName(), Screens.nextStarted(menu).getComponent().getClassName());
    }

    @Test
    public void aRelatedProductOpensItsOwnOptionsScreenAndIsAdded() {
        AtomicReference<List<CartItemWithOptions>> lines = cart();
        AddToBasketPager pizza = openProduct(2, 13, 107, "Pepperoni");
        ExpandableListView options = pizza.findViewById(R.id.listViewOptions);
        RecyclerView related = pizza.findViewById(R.id.relatedRecyclerView);
        // Three related products are expected, and the third is Water.
        Screens.runUntil(() -> related.getAdapter() != null && related.getAdapter().getItemCount() == 3);
        Screens.row(options, options.getCount() - 1);
        View water = Screens.holder(related, 2).itemView;
        assertEquals("Water", ((TextView) water.findViewById(R.id.related_product_title)).getText().toString());
        // Tapping a related product's image opens a second pager for that product.
        Screens.tap(water.findViewById(R.id.related_product_image));

        AddToBasketPager other = Screens.follow(pizza, AddToBasketPager.class);
        // Waits until the new pager's title exists and shows the product's name.
        Screens.runUntil(() -> other.findViewById(R.id.title) != null
                && "Water".contentEquals(((TextView) other.findViewById(R.id.title)).getText()));
        // Added with no option picked and the stepper left alone, so Water gets one line with
        // quantity 1.
        Screens.tap(other.findViewById(R.id.addToCartButton));
        Screens.runUntil(() -> lines.get() != null && lines.get().size() == 1);
        assertEquals("Water", lines.get().get(0).cartItem.getName());
        assertEquals(1, lines.get().get(0).cartItem.getQuantity());
    }

    @Test
    public void aCategoryWithSubcategoriesOpensTheOlderSubcategoryScreen() {
        // Brand 3, without a daily dish.
        Intent brand = new Intent(Backend.context(), SubCatigoryNew.class).putExtra("id", 3).putExtra("Title", "Shawarma Corner")
                .putExtra("HasDailyDish", false).putExtra("Discount", 0.0);
        SubCatigoryNew menu = Robolectric.buildActivity(SubCatigoryNew.class, brand).setup().get();
        GridView grid = menu.findViewById(R.id.gridview);
        Screens.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        int headers = ((in.srain.cube.views.GridViewWithHeaderAndFooter) grid).getHeaderViewCount() * grid.getNumColumns();
        // The same header offset as above lands on the first category.
        shadowOf(grid).performItemClick(headers);

        // This category opens SubCategory rather than the item list.
        SubCategory sub = Screens.follow(menu, SubCategory.class);
        GridView tiles = sub.findViewById(R.id.gridview);
        Screens.runUntil(() -> tiles.getAdapter() != null && tiles.getAdapter().getCount() == 2);
        shadowOf(tiles).performItemClick(0);
        ItemsListActivity items = Screens.follow(sub, ItemsListActivity.class);
        // The first subcategory tile passes id 15 to the item list.
        assertEquals(15, items.getIntent().getIntExtra("id", 0));
        ListView list = items.findViewById(R.id.itemsListView);
        Screens.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }
}
