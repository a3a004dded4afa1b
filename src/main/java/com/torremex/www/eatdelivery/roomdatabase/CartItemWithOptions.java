/*
 * Holds one cart row read with its options: Room fills cartItem from the CartItem columns and
 * fills options with every CartItemOption whose uniqueItemId equals that item's uniqueId.
 */
package com.torremex.www.eatdelivery.roomdatabase;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

public class CartItemWithOptions {
    @Embedded
    public CartItem cartItem ;

    @Relation(parentColumn = "uniqueId" , entityColumn = "uniqueItemId")
    public List<CartItemOption> options ;

    public CartItemWithOptions() {}
}
