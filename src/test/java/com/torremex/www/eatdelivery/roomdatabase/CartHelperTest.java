/*
 * Unit tests on plain JUnit, without Android, for CartHelper's static cart rules. Cart lines are
 * built by hand from a unique id, item id, price id, brand, instructions and options. The tests
 * check the highest unique id, the single-brand rule, and when an item being added matches an
 * existing line.
 */
package com.torremex.www.eatdelivery.roomdatabase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class CartHelperTest {

    private static CartItemOption option(int optionId) {
        CartItemOption option = new CartItemOption();
        option.setOptionId(optionId);
        return option;
    }

    /**
     * hasOptions is set from whether any options were passed, so the flag always agrees with the
     * option list.
     */
    private static CartItemWithOptions line(int uniqueId, int itemId, int priceId, int brandId, String instructions, CartItemOption... options) {
        CartItemWithOptions line = new CartItemWithOptions();
        line.cartItem = new CartItem();
        line.cartItem.setUniqueId(uniqueId);
        line.cartItem.setId(itemId);
        line.cartItem.setPriceId(priceId);
        line.cartItem.setBrandId(brandId);
        line.cartItem.setInstucutions(instructions);
        line.cartItem.setHasOptions(options.length > 0);
        line.options = new ArrayList<>(Arrays.asList(options));
        return line;
    }

    @Test
    public void nextIdAndBrandRules() {
        List<CartItemWithOptions> cart = Arrays.asList(line(3, 1, 1, 5, ""), line(7, 2, 1, 5, ""), line(5, 3, 1, 5, ""));
        // This is the highest unique id, not the last one or the count: ids 3, 7 and 5 give 7, and
        // an empty cart gives 0.
        assertEquals(7, CartHelper.getMAX_ID(cart));
        assertEquals(0, CartHelper.getMAX_ID(Collections.emptyList()));
        // An empty cart accepts any brand. Otherwise the brand must equal the lines' brand, which
        // is 5 here.
        assertTrue(CartHelper.isBrandNotDifferent(Collections.emptyList(), 9));
        assertTrue(CartHelper.isBrandNotDifferent(cart, 5));
        assertFalse(CartHelper.isBrandNotDifferent(cart, 9));
    }

    @Test
    public void sameItemMergesOnlyWithTheSameOptionsAndInstructions() {
        CartItemWithOptions plain = line(1, 10, 100, 5, "");
        CartItemWithOptions withCheese = line(2, 10, 100, 5, "", option(31), option(30));
        List<CartItemWithOptions> cart = Arrays.asList(plain, withCheese);

        assertSame(plain, CartHelper.getSameItemWithSameSelectedOptions(cart, 10, 100, "", false, null));
        // The line holds options 31 then 30 and the lookup gives 30 then 31, yet they still match,
        // so option order does not count.
        assertSame(withCheese, CartHelper.getSameItemWithSameSelectedOptions(cart, 10, 100, "", true,
                new ArrayList<>(Arrays.asList(option(30), option(31)))));
        // Option 30 alone is only part of withCheese's options, so no line matches.
        assertNull(CartHelper.getSameItemWithSameSelectedOptions(cart, 10, 100, "", true,
                new ArrayList<>(Collections.singletonList(option(30)))));
        // Different instructions, or a different price id (101 for 100), each prevent a match even
        // with no options.
        assertNull(CartHelper.getSameItemWithSameSelectedOptions(cart, 10, 100, "no onions", false, null));
        assertNull(CartHelper.getSameItemWithSameSelectedOptions(cart, 10, 101, "", false, null));
    }
}
