/*
 * Robolectric tests of the cart screen and its edit dialog. They start from lines written straight
 * into the cart repository and check the repository's live list of items with their options. They
 * cover quantity changes and the totals these produce, deleting the last item, editing while
 * offline, changing a line's options, and adding from the grid of other items of the brand. No
 * user signs in, so checkout asks for sign-up first.
 */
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

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    @Before
    public void setUp() {
        // Only a fresh app is started, with no sign-in, so the checkout tap meets the sign-up
        // dialog.
        Backend.freshApp();
        GlobalConstants.UserLanguage = "en";
    }

    /** A Classic Burger with cheese (4.0) in the cart; the cart's lines as they are stored. */
    private static AtomicReference<List<CartItemWithOptions>> burgerWithCheese() {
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
        // The observer is never removed, so the returned reference follows every later change to
        // the cart for the rest of the test.
        repository.getCartItemsWithOptions().observeForever(lines::set);
        // Returns only once the line and its one option are both visible, so callers start from a
        // settled cart.
        Screens.runUntil(() -> lines.get() != null && lines.get().size() == 1 && lines.get().get(0).options.size() == 1);
        return lines;
    }

    @Test
    public void theCartListsItsItemsChangesQuantitiesAndDeletesTheLastItem() {
        AtomicReference<List<CartItemWithOptions>> lines = burgerWithCheese();

        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        ListView list = cart.findViewById(R.id.listViewCart);
        TextView total = cart.findViewById(R.id.orderTotal);
        // The total must show 4.0, the 3.5 burger plus the 0.5 cheese.
        Screens.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && total.getText().toString().contains("4.0"));

        // Other items of the brand are offered under the cart.
        androidx.recyclerview.widget.RecyclerView alsoAdded = cart.findViewById(R.id.FooterRecyclerView);
        // Two other items of the brand are expected.
        Screens.runUntil(() -> alsoAdded.getAdapter() != null && alsoAdded.getAdapter().getItemCount() == 2);
        // Without a session, checking out asks to sign up first.
        Screens.tap(cart.findViewById(R.id.cartMainButton));
        // The sign-up dialog is cancelled so that later taps reach the list.
        assertTrue(Screens.latestDialogTexts().contains(cart.getString(R.string.SignDialogDesc_st)));
        Screens.clickDialogButton(cart.getString(R.string.cancel_st));

        // Plus on the first row raises the stored quantity, and the test waits on the stored value
        // rather than on the view.
        Screens.tap(Screens.row(list, 0).findViewById(R.id.Plus));
        Screens.runUntil(() -> lines.get().get(0).cartItem.getQuantity() == 2);
        // The burger with its cheese, twice.
        assertEquals(8.0, lines.get().get(0).cartItem.getTotalPrice(), 1e-9);
        Screens.runUntil(() -> total.getText().toString().contains("8.0"));

        Screens.tap(Screens.row(list, 0).findViewById(R.id.delete));
        // Deleting asks for confirmation first.
        Screens.clickDialogButton(cart.getString(R.string.Yes_st));
        Screens.runUntil(() -> lines.get().isEmpty());
        // Either the empty text shows or the screen closes, and both count as an empty cart.
        Screens.runUntil(() -> cart.findViewById(R.id.emptyText).getVisibility() == View.VISIBLE || cart.isFinishing());
        assertTrue(lines.get().isEmpty());
    }

    @Test
    public void aQuantityIsEditedBeforeTheItemsOptionsHaveArrived() {
        AtomicReference<List<CartItemWithOptions>> lines = burgerWithCheese();
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        ListView list = cart.findViewById(R.id.listViewCart);
        Screens.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        // Offline the options never arrive; the stored cheese still counts.
        Backend.offline(true);
        // After the edit tap, the edit dialog is found by its "EditCartOrder" tag.
        Screens.tap(Screens.row(list, 0).findViewById(R.id.editOrder));
        EditCartOrderDialog edit = (EditCartOrderDialog) cart.getSupportFragmentManager().findFragmentByTag("EditCartOrder");
        Screens.tap(edit.requireView().findViewById(R.id.Plus));
        Screens.runUntil(() -> lines.get().get(0).cartItem.getQuantity() == 2);
        // Still (3.5 + 0.5) × 2 = 8.0, computed from the cheese already stored on the line.
        assertEquals(8.0, lines.get().get(0).cartItem.getTotalPrice(), 1e-9);
    }

    @Test
    public void anItemsOptionsAndQuantityAreEditedAndOtherItemsAddedFromTheGrid() {
        CartRepository repository = new CartRepository(Backend.context());
        repository.insertItem(1, 101, "Classic Burger", null, 3.5, 0, 1010, "JOD", 1, 11, "Burger Hub", "",
                0, 1, true, 3.5, 0, 0, false, null, 1);
        CartItemOption white = new CartItemOption();
        white.setItemUniqueId(1);
        white.setOptionId(10011);
        white.setName("White");
        white.setPrice(0);
        white.setParentId(1001);
        white.setParentName("Bread");
        repository.insertOption(white);
        repository.insertItem(2, 104, "Fries", null, 1.0, 0, 1040, "JOD", 1, 11, "Burger Hub", "",
                0, 1, false, 1.0, 0, 0, false, null, 1);
        AtomicReference<List<CartItemWithOptions>> lines = new AtomicReference<>();
        repository.getCartItemsWithOptions().observeForever(lines::set);
        Screens.runUntil(() -> lines.get() != null && lines.get().size() == 2);

        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        ListView list = cart.findViewById(R.id.listViewCart);
        Screens.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        Screens.tap(Screens.row(list, 0).findViewById(R.id.editOrder));
        EditCartOrderDialog edit = (EditCartOrderDialog) cart.getSupportFragmentManager().findFragmentByTag("EditCartOrder");
        android.widget.ExpandableListView options = edit.requireView().findViewById(R.id.listViewOptions);
        // The burger's options show two groups.
        Screens.runUntil(() -> options.getExpandableListAdapter() != null && options.getExpandableListAdapter().getGroupCount() == 2);

        // Two burgers, then bacon among the extras: the burger's line gets it twice, not the last line.
        Screens.tap(edit.requireView().findViewById(R.id.Plus));
        Screens.runUntil(() -> lines.get().get(0).cartItem.getQuantity() == 2);
        // 3.5 × 2 = 7.0, because white bread adds nothing.
        assertEquals(7.0, lines.get().get(0).cartItem.getTotalPrice(), 1e-9);
        // Second group, second child, the bacon.
        Screens.tapOption(options, 1, 1);
        Screens.runUntil(() -> lines.get().get(0).options.size() == 2);
        // (3.5 + 1.0) × 2 = 9.0, so bacon adds 1.0 per burger and is multiplied by the quantity.
        assertEquals(9.0, lines.get().get(0).cartItem.getTotalPrice(), 1e-9);
        // The fries line, second in the list, stays without options.
        assertEquals(0, lines.get().get(1).options.size());

        // Onion rings from the people-also-added grid.
        RecyclerView grid = cart.findViewById(R.id.FooterRecyclerView);
        Screens.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        Screens.row(list, list.getCount() - 1);
        // Tapping the add icon in the grid's second holder adds a third line.
        Screens.tap(Screens.holder(grid, 1).itemView.findViewById(R.id.addToCartIcon));
        Screens.runUntil(() -> lines.get().size() == 3);
        // The new line comes last in the stored list.
        assertEquals("Onion Rings", lines.get().get(2).cartItem.getName());
    }
}
