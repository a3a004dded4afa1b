/*
 * Static checks on a cart list read from Room that decide how an item is added: the highest
 * uniqueId in use, whether a new item's brand matches the cart, and whether an identical line with
 * the same options is already there. getSameItemWithSameSelectedOptions relies on
 * isOptionsListsEquals, which reorders both lists it receives.
 */
package com.torremex.www.eatdelivery.roomdatabase;

import java.util.Collections;
import java.util.List;

public class CartHelper {

    /**
     * Returns 0 for a null or empty list; for uniqueIds 3, 7 and 5 it returns 7.
     */
    public static int getMAX_ID(List<CartItemWithOptions> cartItemWithOptions) {
        int maxId = 0 ;
        if (cartItemWithOptions != null && cartItemWithOptions.size() > 0 ) {
            for (CartItemWithOptions itemWithOptions : cartItemWithOptions) {
                if (maxId < itemWithOptions.cartItem.getUniqueId()) {
                    maxId = itemWithOptions.cartItem.getUniqueId() ;
                }
            }
        }
        return maxId;
    }

    public static boolean isBrandNotDifferent(List<CartItemWithOptions> cartItemWithOptions , int BrandId) {
        // Only the first item's brand is compared: a cart whose first item has brand 4 accepts
        // BrandId 4 and rejects 9, and a null or empty cart accepts any brand.
        return cartItemWithOptions == null || cartItemWithOptions.size() <= 0 || BrandId == cartItemWithOptions.get(0).cartItem.getBrandId();
    }

    public static CartItemWithOptions getSameItemWithSameSelectedOptions(List<CartItemWithOptions> cartItemWithOptions , int itemId , int itemPriceId , String instructions , boolean hasOptions , List<CartItemOption> itemOptions) {
        if (cartItemWithOptions != null && cartItemWithOptions.size() > 0) {
            for (CartItemWithOptions i : cartItemWithOptions) {
                // A line matches only with the same item id, the same price id and exactly the
                // same instructions text; the first match found is returned.
                if (i.cartItem.getId() == itemId && i.cartItem.getPriceId() == itemPriceId && i.cartItem.getInstucutions().equals(instructions)) {
                    // Option lists are compared only when both sides have options; a line where
                    // only one side has options is skipped.
                    if (i.cartItem.isHasOptions() && hasOptions) {
                        if (isOptionsListsEquals(i.options , itemOptions)) {
                            return i ;
                        }
                    }else if (!i.cartItem.isHasOptions() && !hasOptions) {
                        return i ;
                    }
                }
            }
        }
        return null;
    }

    public static boolean isOptionsListsEquals(List<CartItemOption> list1 , List<CartItemOption> list2) {
        // Two lists that are each null or empty count as equal; null and an empty list give true,
        // but null and a one-option list give false.
        if ((list1 == null || list1.size() == 0) && (list2 == null || list2.size() == 0)) return true;
        else if (list1 == null || list2 == null) return false;
        else if (list1.size() != list2.size()) return false;
        else {
            // Sorts both lists in place by option id, so callers see the new order; [5, 2] and [2,
            // 5] both become [2, 5] and compare equal.
            Collections.sort(list1, (cartItemOption1, cartItemOption2) -> Integer.compare(cartItemOption1.getOptionId(), cartItemOption2.getOptionId()));
            Collections.sort(list2, (cartItemOption1, cartItemOption2) -> Integer.compare(cartItemOption1.getOptionId(), cartItemOption2.getOptionId()));
            boolean flag = true ;
            for (int i = 0 ; i < list2.size() ; i++) {
                // Only option ids are compared, and anything else the options hold is ignored.
                if (list1.get(i).getOptionId() == list2.get(i).getOptionId()) {
                    flag = true ;
                } else {
                    flag = false ;
                    break;
                }
            }
            return flag;
        }
    }
}
