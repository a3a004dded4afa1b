/*
 * Declares the Room queries for addresses, cart items and cart item options, and Room generates
 * the implementation. Inserts replace a conflicting row and return its row id, while updates and
 * deletes match rows by primary key. The LiveData queries are re-run by Room when the tables they
 * read change. The repositories combine the selection statements and the cart totals declared
 * here.
 */
package com.torremex.www.eatdelivery.roomdatabase;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import java.util.List;

@Dao
public interface DaoAccess {

    /**
     * REPLACE removes the conflicting row and inserts this one; the returned Long is the SQLite
     * row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insertAddress (ItemAddress itemAddress) ;

    /**
     * IGNORE skips an update that would break a constraint instead of failing the call.
     */
    @Update(onConflict = OnConflictStrategy.IGNORE)
    void updateAddress (ItemAddress itemAddress) ;

    @Delete()
    void deleteAddress (ItemAddress itemAddress) ;

    @Query("delete from ItemAddress where id = :id")
    void deleteAddressById (int id) ;

    @Query("select * from ItemAddress")
    LiveData<List<ItemAddress>> getAllAddresses() ;

    @Query("update ItemAddress set selected = :selected where id = :id")
    void updateAddressItem (boolean selected , int id) ;

    @Query("update ItemAddress set selected = :selected")
    void updateAllAddresses(boolean selected) ;

    @Query("delete from ItemAddress")
    void deleteAllAddresses() ;

    /**
     * Sets the flag without clearing the others; AddressRepository.updateSelectedAddress runs
     * updateAllAddresses(false) first.
     */
    @Query("update ItemAddress set selected = 1 where id = :id")
    void updateSelectedAddress (int id) ;

    /**
     * Room returns the first matching row, or null when no row is selected.
     */
    @Query("select * from ItemAddress where selected = 1")
    LiveData<ItemAddress> getSelectedAddress () ;




    @Insert (onConflict = OnConflictStrategy.REPLACE)
    Long insertItem (CartItem cartItem);

    @Update(onConflict = OnConflictStrategy.IGNORE)
    void updateItem (CartItem cartItem);


    @Delete
    void deleteItem (CartItem cartItem);

    @Query("select * from CartItem where uniqueId = :id")
    LiveData<List<CartItemWithOptions>> getItemWithOption (int id);

    @Transaction
    @Query("select * from CartItem ")
    LiveData<List<CartItemWithOptions>> getAllCartItemsWithOptions();

    @Query("delete from CartItem")
    void deleteAllCartItems();

    /**
     * This overload also overwrites quantity, and the next one keeps it; both find the row by
     * uniqueId.
     */
    @Query("update CartItem set totalPrice = :TotalPrice , totalOfferPrice = :TotalOfferPrice , quantity = :quantity where uniqueId = :Id")
    void updateCartItem (double TotalPrice , double TotalOfferPrice , int quantity , int Id);

    @Query("update CartItem set totalPrice = :TotalPrice , totalOfferPrice = :TotalOfferPrice where uniqueId = :Id")
    void updateCartItem (double TotalPrice , double TotalOfferPrice  , int Id);

    @Query("select sum(quantity) from CartItem;")
    LiveData<Integer> getBasketQuantity ();

    /**
     * Both sums are NULL when the cart is empty.
     */
    @Query("select sum(quantity), sum(totalPrice) from CartItem;")
    LiveData<CartNumber> getBasketQuantityAndPrice ();




    @Insert (onConflict = OnConflictStrategy.REPLACE)
    Long insertOption (CartItemOption cartItemOption);

    @Update(onConflict = OnConflictStrategy.IGNORE)
    void updateOption (CartItemOption cartItemOption);

    @Delete
    void deleteOption (CartItemOption cartItemOption);

    @Query("delete from CartItemOptions")
    void deleteAllCartItemOptions();


}
