package com.torremex.www.eatdelivery.cart;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torremex.www.eatdelivery.Backend;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.Screens;
import com.torremex.www.eatdelivery.roomdatabase.CartItemOption;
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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    @Before
    public void setUp() {
        Backend.freshApp();
        GlobalConstants.UserLanguage = "en";
    }

    @Test
    public void theCartListsItsItemsChangesQuantitiesAndDeletesTheLastItem() {
        CartRepository repository = new CartRepository(Backend.context());
        repository.insertItem(1, 101, "Classic Burger", null, 3.5, 0, 1010, "JOD", 1, 11, "Burger Hub", "",
                0, 1, true, 4.0, 0, 0, false, null, 1);
        CartItemOption cheese = new CartItemOption();
        cheese.setItemUniqueId(1);
        cheese.setOptionId(15011);
        cheese.setName("Cheese");
        cheese.setPrice(0.5);
        cheese.setParentId(1501);
        cheese.setParentName("Extras");
        repository.insertOption(cheese);
        AtomicReference<List<CartItemWithOptions>> lines = new AtomicReference<>();
        repository.getCartItemsWithOptions().observeForever(lines::set);
        Screens.runUntil(() -> lines.get() != null && lines.get().size() == 1 && lines.get().get(0).options.size() == 1);

        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        ListView list = cart.findViewById(R.id.listViewCart);
        TextView total = cart.findViewById(R.id.orderTotal);
        Screens.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && total.getText().toString().contains("4.0"));

        // Other items of the brand are offered under the cart.
        androidx.recyclerview.widget.RecyclerView alsoAdded = cart.findViewById(R.id.FooterRecyclerView);
        Screens.runUntil(() -> alsoAdded.getAdapter() != null && alsoAdded.getAdapter().getItemCount() == 2);
        // Without a session, checking out asks to sign up first.
        cart.findViewById(R.id.cartMainButton).performClick();
        assertTrue(Screens.latestDialogTexts().contains(cart.getString(R.string.SignDialogDesc_st)));
        Screens.clickDialogButton(cart.getString(R.string.cancel_st));

        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.Plus).performClick();
        Screens.runUntil(() -> lines.get().get(0).cartItem.getQuantity() == 2);
        // The burger with its cheese, twice.
        assertEquals(8.0, lines.get().get(0).cartItem.getTotalPrice(), 1e-9);
        Screens.runUntil(() -> total.getText().toString().contains("8.0"));

        row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.delete).performClick();
        Screens.clickDialogButton(cart.getString(R.string.Yes_st));
        Screens.runUntil(() -> lines.get().isEmpty());
        Screens.runUntil(() -> cart.findViewById(R.id.emptyText).getVisibility() == View.VISIBLE || cart.isFinishing());
        assertTrue(lines.get().isEmpty());
    }
}
