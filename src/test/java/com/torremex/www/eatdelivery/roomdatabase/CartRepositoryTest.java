/*
 * Exercises CartRepository on the Room database under Robolectric. Items and their options are
 * inserted, and results are read through LiveData that each test observes forever into an
 * AtomicReference. Every check first waits with Screens.runUntil until the observed values reach
 * the expected state. The cases cover items joined with their options, the basket quantity and
 * total, persistence across Backend.restartApp, and clearing the cart.
 */
package com.torremex.www.eatdelivery.roomdatabase;

import androidx.lifecycle.LiveData;

import com.torremex.www.eatdelivery.Backend;
import com.torremex.www.eatdelivery.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CartRepositoryTest {

    private CartRepository repository;

    @Before
    public void setUp() {
        Backend.freshApp();
        repository = new CartRepository(Backend.context());
    }

    /**
     * observeForever needs no lifecycle owner, so the reference follows every emission for the
     * rest of the test, each new value replacing the last.
     */
    private static <T> AtomicReference<T> observe(LiveData<T> liveData) {
        AtomicReference<T> value = new AtomicReference<>();
        liveData.observeForever(value::set);
        return value;
    }

    private void addBurger(int uniqueId, int quantity) {
        // The 16th argument is the line total. Quantity 2 gives 3.5 × 2 + 0.5 = 7.5 and quantity 1
        // gives 4.0, the 0.5 being the cheese option.
        repository.insertItem(uniqueId, 7, "Burger", null, 3.5, 0, 70, "JOD", 1, 2, "Grill", "",
                0, quantity, true, 3.5 * quantity + 0.5, 0, 0, false, null, 1);
        CartItemOption cheese = new CartItemOption();
        // The option is tied to its item through the item's unique id, which is how it comes back
        // inside that item's options.
        cheese.setItemUniqueId(uniqueId);
        cheese.setOptionId(901);
        cheese.setName("Cheese");
        cheese.setPrice(0.5);
        cheese.setParentId(90);
        cheese.setParentName("Extras");
        repository.insertOption(cheese);
    }

    @Test
    public void itemsComeBackWithTheirOptionsAndTheBasketSums() {
        AtomicReference<List<CartItemWithOptions>> items = observe(repository.getCartItemsWithOptions());
        AtomicReference<CartNumber> number = observe(repository.getBasketQuantityAndPrice());

        addBurger(1, 2);
        addBurger(2, 1);
        // Waits until both lines carry their option and the quantity sum 2 + 1 = 3 has arrived.
        Screens.runUntil(() -> items.get() != null && items.get().size() == 2
                && items.get().get(0).options.size() == 1 && items.get().get(1).options.size() == 1
                && number.get() != null && Integer.valueOf(3).equals(number.get().getQuantity()));

        assertEquals("Cheese", items.get().get(0).options.get(0).getName());
        // 11.5 = 7.5 + 4.0, the sum of the two stored line totals.
        assertEquals(11.5, number.get().getTotal(), 1e-9);

        // The second burger becomes quantity 2 with total 7.5, so the basket becomes 2 + 2 = 4
        // items and 7.5 + 7.5 = 15.0.
        repository.updateItemPriceAndQuantity(7.5, 0, 2, 2);
        Screens.runUntil(() -> Integer.valueOf(4).equals(number.get().getQuantity()));
        assertEquals(15.0, number.get().getTotal(), 1e-9);
    }

    @Test
    public void theCartIsKeptOnDiskAcrossARestart() {
        AtomicReference<List<CartItemWithOptions>> items = observe(repository.getCartItemsWithOptions());
        addBurger(1, 2);
        Screens.runUntil(() -> items.get() != null && items.get().size() == 1 && items.get().get(0).options.size() == 1);

        // A restarted process opens the database file again.
        Backend.restartApp();
        // A new repository on the restarted context reads back the same row, including its option.
        AtomicReference<List<CartItemWithOptions>> again = observe(new CartRepository(Backend.context()).getCartItemsWithOptions());
        Screens.runUntil(() -> again.get() != null && again.get().size() == 1);
        assertEquals(2, again.get().get(0).cartItem.getQuantity());
        assertEquals("Cheese", again.get().get(0).options.get(0).getName());
    }

    @Test
    public void clearingTheCartLeavesNoItemsAndNullSums() {
        AtomicReference<List<CartItemWithOptions>> items = observe(repository.getCartItemsWithOptions());
        AtomicReference<CartNumber> number = observe(repository.getBasketQuantityAndPrice());
        addBurger(1, 1);
        Screens.runUntil(() -> items.get() != null && items.get().size() == 1);

        repository.deleteCartAndOptions();

        // With no rows, the sums come back null rather than zero, so the quantity is compared with
        // null.
        Screens.runUntil(() -> items.get().isEmpty() && number.get().getQuantity() == null);
        assertNull(number.get().getTotal());
    }
}
