package com.torremex.www.eatdelivery.category;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.lifecycle.LiveData;

import com.torremex.www.eatdelivery.Backend;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.Screens;
import com.torremex.www.eatdelivery.addToBasket.AddToBasketPager;
import com.torremex.www.eatdelivery.ordering.ItemsListActivity;
import com.torremex.www.eatdelivery.roomdatabase.CartItemWithOptions;
import com.torremex.www.eatdelivery.roomdatabase.CartRepository;
import com.torremex.www.eatdelivery.utils.GlobalConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrandMenuTest {

    @Before
    public void setUp() {
        Backend.signIn(Backend.freshApp(), "+962790000301");
        GlobalConstants.UserLanguage = "en";
    }

    @Test
    public void aBrandsMenuLeadsToAnItemThatIsAddedToTheCartWithItsOptions() {
        Intent brand = new Intent(Backend.context(), SubCatigoryNew.class).putExtra("id", 1).putExtra("Title", "Burger Hub")
                .putExtra("HasDailyDish", true).putExtra("Discount", 0.0);
        SubCatigoryNew menu = Robolectric.buildActivity(SubCatigoryNew.class, brand).setup().get();
        GridView grid = menu.findViewById(R.id.gridview);
        Screens.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        int headers = ((in.srain.cube.views.GridViewWithHeaderAndFooter) grid).getHeaderViewCount() * grid.getNumColumns();
        shadowOf(grid).performItemClick(headers);

        ItemsListActivity items = Screens.follow(menu, ItemsListActivity.class);
        ListView list = items.findViewById(R.id.itemsListView);
        Screens.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        shadowOf(list).performItemClick(0);

        AddToBasketPager pager = Screens.follow(items, AddToBasketPager.class);
        ExpandableListView options = pager.findViewById(R.id.listViewOptions);
        Screens.runUntil(() -> options != null && options.getExpandableListAdapter() != null && options.getExpandableListAdapter().getGroupCount() == 2);
        options.expandGroup(0);
        options.performItemClick(null, options.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
        pager.findViewById(R.id.addToCartButton).performClick();

        LiveData<List<CartItemWithOptions>> cart = new CartRepository(pager).getCartItemsWithOptions();
        AtomicReference<List<CartItemWithOptions>> lines = new AtomicReference<>();
        cart.observeForever(lines::set);
        Screens.runUntil(() -> lines.get() != null && lines.get().size() == 1 && lines.get().get(0).options.size() == 1);
        assertEquals("Classic Burger", lines.get().get(0).cartItem.getName());
        assertEquals("Brown", lines.get().get(0).options.get(0).getName());
        assertEquals(3.75, lines.get().get(0).cartItem.getTotalPrice(), 1e-9);
    }
}
