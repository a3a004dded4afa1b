/*
 * Lets the user change the quantity and option choices of one cart line from a bottom sheet, and
 * writes each change to the cart repository straight away. onCreate opens the repository and keeps
 * cartItemWithOptions in step with the stored list, and onViewCreated binds the views, shows the
 * name and quantity, and fetches the product's full option list over Retrofit. When that response
 * arrives, options already stored on the line are marked selected in the fetched model, and an
 * expandable adapter is built over that same model. From then on, the model's isSelected flags are
 * the live selection. Quantity clicks recompute the line total from them, and option clicks flip
 * them while inserting or deleting stored options and adjusting the saved total by price times
 * quantity.
 */
package com.torremex.www.eatdelivery.cart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.torremex.www.eatdelivery.R
import com.torremex.www.eatdelivery.addToBasket.AddItemsToBasketWithOptionsAdapter
import com.torremex.www.eatdelivery.addToBasket.models.AddToBasketNetworkItems
import com.torremex.www.eatdelivery.addToBasket.models.OptionItem
import com.torremex.www.eatdelivery.addToBasket.models.ProductItemOption
import com.torremex.www.eatdelivery.dialogs.Dialogs
import com.torremex.www.eatdelivery.restful.ErrorUtils
import com.torremex.www.eatdelivery.restful.RetrofitClient
import com.torremex.www.eatdelivery.roomdatabase.CartItemOption
import com.torremex.www.eatdelivery.roomdatabase.CartItemWithOptions
import com.torremex.www.eatdelivery.roomdatabase.CartRepository
import com.torremex.www.eatdelivery.utils.GlobalConstants
import com.torremex.www.eatdelivery.utils.UiConstants
import com.torremex.www.eatdelivery.utils.UtilityHelper
import java.lang.ref.WeakReference
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Bottom sheet for editing one cart entry's quantity and options. The entry is looked up by index
 * in the repository's cart list, and new options are stored under the entry's unique id.
 */
class EditCartOrderDialog(private var cartItemWithOptions: CartItemWithOptions, private val position: Int) : BottomSheetDialogFragment(), ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    /**
     * Created in onCreate and cleared in onDestroy; quantity updates call it with ?. and are
     * dropped once it is null, while option inserts and deletes use !!.
     */
    private var cartRepository: CartRepository? = null
    private var title: TextView? = null
    private var listViewOptions: ExpandableListView? = null
    private var addItemsToBasketAdapter: AddItemsToBasketWithOptionsAdapter? = null
    private var progressBar: ProgressBar? = null
    /**
     * Null until a response body arrives, and kept even when isSucceeded is false; while null,
     * pricing falls back to the line's stored options.
     */
    private var addToBasketNetworkItems: AddToBasketNetworkItems? = null
    private var quantityPlay: TextView? = null
    private var quantityPlusSign: TextView? = null
    private var quantityMinusSign: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cartRepository = CartRepository(requireContext())
        // Each emission replaces the held line with the list element at position, so edits made to
        // the in-memory copy below are overwritten by whatever the repository next emits.
        cartRepository!!.cartItemsWithOptions.observe(
            this,
            Observer<List<CartItemWithOptions>> { cartItemWithOptions ->
                val cartItem = cartItemWithOptions[position]
                if (cartItem != null) {
                    this.cartItemWithOptions = cartItem
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        cartRepository = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.edit_cart_order_item, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        quantityPlusSign = view.findViewById(R.id.Plus)
        quantityMinusSign = view.findViewById(R.id.Minus)
        quantityPlay = view.findViewById(R.id.quantityPlay)
        title = view.findViewById(R.id.title)
        listViewOptions = view.findViewById(R.id.listViewOptions)
        progressBar = view.findViewById(R.id.progressBar)
        // Runs before the fetch so the name and quantity show while options load; the fetch is
        // keyed by the product id cartItem.id, whereas stored options and updates use uniqueId.
        initUi()
        getOptionsItems(cartItemWithOptions.cartItem.id)
        initQuantityListeners()
        listViewOptions!!.setOnGroupClickListener(this)
        listViewOptions!!.setOnChildClickListener(this)
    }

    /**
     * Quantity is kept within 1 to 99: plus on 99 gives 100 and is ignored, and minus on 1 gives 0
     * and is ignored.
     */
    private fun initQuantityListeners() {
        if (quantityPlusSign != null) {
            quantityPlusSign!!.setOnClickListener {
                var quantity = cartItemWithOptions.cartItem.quantity
                quantity += 1
                if (quantity >= 100)
                    return@setOnClickListener
                // Only reached if the stored quantity is already below zero, since one was just
                // added.
                if (quantity < 1)
                    return@setOnClickListener
                changeQuantityOnDatabase(cartItemWithOptions, quantity)
            }
        }
        if (quantityMinusSign != null) {
            quantityMinusSign!!.setOnClickListener {
                val cartItem = cartItemWithOptions.cartItem
                val quantity = cartItem.quantity - 1
                if (quantity < 1)
                    return@setOnClickListener
                changeQuantityOnDatabase(cartItemWithOptions, quantity)
            }
        }
    }

    /**
     * Builds the line total as (base unit price + sum of selected option prices) × quantity. For
     * example, a base of 5.00 with options at 0.75 and 1.20 and quantity 3 gives (5.00 + 1.95) × 3
     * = 20.85 before rounding. When the fetched model says hasOptions is false, extra stays 0 and
     * stored options are not counted.
     */
    private fun changeQuantityOnDatabase(cartItemWithOptions: CartItemWithOptions, quantity: Int) {
        var extra = 0.0
        // Until the options fetch has completed (or when it failed), the line's stored options
        // are the selection.
        if (addToBasketNetworkItems == null) {
            for (option in cartItemWithOptions.options)
                extra += option.price
        } else if (addToBasketNetworkItems!!.hasOptions) {
            // Only items whose isSelected flag is set add to the extra; that flag comes from
            // setOptionPreSelected and onChildClick.
            for (i in 0 until addToBasketNetworkItems!!.productItemOptions.size) {
                for (j in 0 until addToBasketNetworkItems!!.productItemOptions[i].optionItems.size) {
                    if (!addToBasketNetworkItems!!.productItemOptions[i].optionItems[j].isSelected)
                        continue
                    extra += addToBasketNetworkItems!!.productItemOptions[i].optionItems[j].price
                }
            }
        }
        var price = (extra + cartItemWithOptions.cartItem.price) * quantity

        // Rounded by UtilityHelper.roundCEILING2 to 2 places; the !! fails if it returns null.
        price = UtilityHelper.roundCEILING2(price, 2)!!
        progressBar?.visibility = View.VISIBLE
        // The offer price is written as 0.0, so after a quantity change calculatePrice falls back
        // to totalPrice.
        cartRepository?.updateItemPriceAndQuantity(price, 0.0, quantity, cartItemWithOptions.cartItem.uniqueId)

        progressBar?.visibility = View.GONE

        // The in-memory line is mirrored to match what was written, so initUi and later option
        // additions or removals use the new quantity and total.
        cartItemWithOptions.cartItem.totalOfferPrice = 0.0
        cartItemWithOptions.cartItem.totalPrice = price
        cartItemWithOptions.cartItem.quantity = quantity
        // The adapter is told the new quantity before the labels are refreshed.
        notifyOptionList()
        initUi()
    }

    private fun initUi() {
        if (title != null) {
            title!!.text = cartItemWithOptions.cartItem.name
        }
        if (quantityPlay != null) {
            quantityPlay!!.text = cartItemWithOptions.cartItem.quantity.toString()
        }
    }

    /**
     * The request is only made when Dialogs.isConnectedDialog returns true for the current
     * activity.
     */
    private fun getOptionsItems(itemId: Int) {
        progressBar?.visibility = View.VISIBLE

        if (Dialogs.isConnectedDialog(WeakReference(activity), true)) {
            val apiService = RetrofitClient.getInstance(activity).getAPIWorker()
            val call = apiService.getProductFullDetails(itemId)
            call.enqueue(object : Callback<AddToBasketNetworkItems> {
                override fun onResponse(call: Call<AddToBasketNetworkItems>, response: Response<AddToBasketNetworkItems>) {
                    progressBar?.visibility = View.GONE
                    // Cleared on every HTTP response, whatever its body.
                    GlobalConstants.appReturnedFromBackground = false
                    if (response.body() != null) {
                        // Stored before isSucceeded is checked, so an unsuccessful body still
                        // replaces the null fallback used for pricing.
                        addToBasketNetworkItems = response.body()!!
                        if (addToBasketNetworkItems?.isSucceeded == true) {
                            if (addToBasketNetworkItems!!.hasOptions) {
                                // Preselection must run before the adapter is built so the first
                                // rendering shows the line's current choices. The currency label
                                // comes from the first price model, so that list must not be
                                // empty.
                                setOptionPreSelected(addToBasketNetworkItems!!)
                                setAdapterList(addToBasketNetworkItems!!.productItemPriceModel[0].currancyDisplayName.toString())
                            } else {
                                // With no options, the list is cleared and the model stays stored
                                // with hasOptions false.
                                listViewOptions!!.setAdapter(null as ExpandableListAdapter?)
                            }
                        }
                    } else {
                        // A null body is handed to ErrorUtils.parseError and the model is left
                        // unchanged.
                        ErrorUtils.parseError(response, WeakReference(activity))
                    }
                }

                // On failure the model stays as it was, so quantity pricing keeps using stored
                // options.
                override fun onFailure(call: Call<AddToBasketNetworkItems>, t: Throwable) {
                    progressBar?.visibility = View.GONE
                }
            })
        }
    }

    /**
     * Matches each stored option in two steps: its parentId against a group's optionId, then its
     * optionId against an item's productOptionItemId, both converted with toInt(). Matching items
     * are only ever set to selected, never cleared, so flags already true in the response stay
     * true. Entries with null ids are skipped.
     */
    private fun setOptionPreSelected(addToBasketNetworkItems: AddToBasketNetworkItems) {
        val cartOptions = cartItemWithOptions.options
        for (cartItemOption in cartOptions) {
            for (productItemOption in addToBasketNetworkItems.productItemOptions) {
                val itemOptionId = cartItemOption.parentId
                val productItemOptionsId = productItemOption.optionId
                if (productItemOptionsId != null && itemOptionId == productItemOptionsId.toInt()) {
                    for (optionItem in productItemOption.optionItems) {
                        val optionItemId = cartItemOption.optionId
                        val optionsItemsId = optionItem.productOptionItemId
                        if (optionsItemsId != null && optionItemId == optionsItemsId.toInt()) {
                            optionItem.isSelected = true
                        }
                    }
                }
            }
        }
    }

    private fun setAdapterList(currencyDisplayName: String) {
        // The adapter wraps the same model object that onChildClick mutates, which is why
        // restartSelection is enough to redraw a changed selection.
        addItemsToBasketAdapter = AddItemsToBasketWithOptionsAdapter(activity, addToBasketNetworkItems, currencyDisplayName)
        listViewOptions?.setAdapter(addItemsToBasketAdapter)
        // Every group starts expanded.
        for (i in 0 until addItemsToBasketAdapter!!.groupCount) {
            listViewOptions!!.expandGroup(i)
        }
    }

    private fun notifyOptionList() {
        addItemsToBasketAdapter?.restartFromQuantity(cartItemWithOptions.cartItem.quantity)
    }

    /**
     * An offer price above zero takes precedence over totalPrice. For example, totalOfferPrice 0
     * and totalPrice 12.5 give the priceUnit followed by a space and the rounded 12.5.
     */
    private fun calculatePrice(): String {
        var price: Double
        if (cartItemWithOptions.cartItem != null) {
            val currancyDisplayName = cartItemWithOptions.cartItem.priceUnit
            price = 0.0

            price += if (cartItemWithOptions.cartItem.totalOfferPrice > 0)
                cartItemWithOptions.cartItem.totalOfferPrice
            else
                cartItemWithOptions.cartItem.totalPrice

            price = UtilityHelper.roundCEILING(price, 2)!!
            return String.format("%s %s", currancyDisplayName, price)
        }
        return ""
    }

    /**
     * Returning true consumes the click so the list's own toggle does not also run; with a null
     * parent the group is expanded.
     */
    override fun onGroupClick(parent: ExpandableListView?, v: View?, groupPosition: Int, id: Long): Boolean {
        if (parent != null && parent.isGroupExpanded(groupPosition)) {
            listViewOptions!!.collapseGroup(groupPosition)
        } else {
            listViewOptions!!.expandGroup(groupPosition)
        }
        return true
    }

    /**
     * The group's optionType picks the behaviour. Type 1 toggles the clicked item and enforces
     * maximumNumberToSelect when it is above zero, returning false without changing anything once
     * the cap is hit. Type 2 keeps exactly the clicked item selected. Any other type does nothing
     * and still returns true. Using this method requires the model, and the adapter for types 1
     * and 2, to exist.
     */
    override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
        if (addToBasketNetworkItems!!.productItemOptions[groupPosition].optionType != null
            && addToBasketNetworkItems!!.productItemOptions[groupPosition].optionType == 1) {
            if (addToBasketNetworkItems!!.productItemOptions[groupPosition].optionItems[childPosition].isSelected) {
                addToBasketNetworkItems!!.productItemOptions[groupPosition].optionItems[childPosition].isSelected = false
                // Deleting by the item's productOptionItemId removes every stored option with that
                // id and subtracts its price × quantity from the total.
                removeOptionIntoDatabase(addToBasketNetworkItems!!.productItemOptions[groupPosition].optionItems[childPosition].productOptionItemId!!.toInt())
            } else {
                if (addToBasketNetworkItems!!.productItemOptions[groupPosition].maximumNumberToSelect != null)
                    if (addToBasketNetworkItems!!.productItemOptions[groupPosition].maximumNumberToSelect!!.toInt() > 0) {
                        if (!checkForMaximumNumberToSelect(groupPosition)) {
                            return false
                        }
                    }
                addToBasketNetworkItems!!.productItemOptions[groupPosition].optionItems[childPosition].isSelected = true
                addOptionIntoDatabase(addToBasketNetworkItems!!.productItemOptions[groupPosition].optionItems[childPosition], addToBasketNetworkItems!!.productItemOptions[groupPosition])
            }
            addItemsToBasketAdapter!!.restartSelection()
        } else if (addToBasketNetworkItems!!.productItemOptions[groupPosition].optionType != null
            && addToBasketNetworkItems!!.productItemOptions[groupPosition].optionType == 2) {
            // Traced for a clicked item that is not yet selected: before reaching childPosition,
            // each earlier item i is set selected, the insert is skipped because the clicked item
            // is still unselected, and then i is deselected and removed. At i == childPosition the
            // clicked item becomes selected and is inserted once. After that, the first check is
            // false and every later item is deselected and removed. If the clicked item was
            // already selected, nothing is inserted and only the others are cleared.
            for (i in 0 until addToBasketNetworkItems!!.productItemOptions[groupPosition].optionItems.size) {
                if (!addToBasketNetworkItems!!.productItemOptions[groupPosition].optionItems[childPosition].isSelected) {
                    addToBasketNetworkItems!!.productItemOptions[groupPosition].optionItems[i].isSelected = true
                    addOptionIntoDatabase(addToBasketNetworkItems!!.productItemOptions[groupPosition].optionItems[childPosition], addToBasketNetworkItems!!.productItemOptions[groupPosition])
                }
                if (i != childPosition) {
                    addToBasketNetworkItems!!.productItemOptions[groupPosition].optionItems[i].isSelected = false
                    removeOptionIntoDatabase(addToBasketNetworkItems!!.productItemOptions[groupPosition].optionItems[i].productOptionItemId!!.toInt())
                }
            }
            // Every group except the last collapses after a choice.
            if (groupPosition + 1 != addToBasketNetworkItems!!.productItemOptions.size)
                listViewOptions!!.collapseGroup(groupPosition)
            addItemsToBasketAdapter!!.restartSelection()
        }
        return true
    }

    /**
     * Counts the group's selected items and refuses when the count already equals or exceeds the
     * cap. For example, with a cap of 2 and two items selected, a third click shows the dialog and
     * returns false.
     */
    private fun checkForMaximumNumberToSelect(groupPosition: Int): Boolean {
        val maximumNumberToSelect = addToBasketNetworkItems!!.productItemOptions[groupPosition].maximumNumberToSelect
        var selectedOptionsCount = 0

        for (i in 0 until addToBasketNetworkItems!!.productItemOptions[groupPosition].optionItems.size) {
            if (addToBasketNetworkItems!!.productItemOptions[groupPosition].optionItems[i].isSelected)
                selectedOptionsCount++
        }

        if (selectedOptionsCount >= maximumNumberToSelect!!.toInt()) {
            maxOptionsDialog(addToBasketNetworkItems!!.productItemOptions[groupPosition].optionLable, addToBasketNetworkItems!!.productItemOptions[groupPosition].maximumNumberToSelect!!.toInt())
            return false
        }
        return true
    }


    private fun maxOptionsDialog(optionName: String, maxAmount: Int) {
        // The message is the cantSelectMoreOption_st string formatted with the cap, titled with
        // the group's label; activity!! requires the fragment to be attached.
        MaterialDialog.Builder(activity!!)
            .title(optionName)
            .content(activity!!.resources.getString(R.string.cantSelectMoreOption_st, maxAmount))
            .contentColor(UiConstants.Colors.colorBlack)
            .titleColor(UiConstants.Colors.colorBlack)
            .positiveColor(UiConstants.Colors.colorBlack)
            .positiveText(R.string.oK_st)
            .onPositive { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun removeOptionIntoDatabase(optionItemId: Int) {
        progressBar?.visibility = View.VISIBLE
        // Every stored option with a matching id is deleted, and its price times the quantity is
        // subtracted from the in-memory total before the total is saved.
        for (cartItemOption in cartItemWithOptions.options) {
            if (cartItemOption.optionId == optionItemId) {
                cartRepository!!.deleteOption(cartItemOption)
                // Uses the in-memory quantity and passes totalOfferPrice through unchanged; if
                // nothing matches, neither the repository nor the total is touched.
                cartItemWithOptions.cartItem.totalPrice -= cartItemOption.price * cartItemWithOptions.cartItem.quantity
                cartRepository!!.updateItemPrice(cartItemWithOptions.cartItem.totalPrice, cartItemWithOptions.cartItem.totalOfferPrice, cartItemWithOptions.cartItem.uniqueId)
            }
        }
        progressBar?.visibility = View.GONE
    }

    private fun addOptionIntoDatabase(optionItem: OptionItem, productItemOption: ProductItemOption) {
        progressBar?.visibility = View.VISIBLE
        val cartItemOption = CartItemOption()
        // The guard is what makes the type 2 loop in onChildClick insert only once the clicked
        // item is actually selected.
        if (optionItem.isSelected) {
            // The stored option copies the item's id, name and price, plus its group's id and
            // label, and is tied to this line through uniqueId.
            cartItemOption.optionId = optionItem.productOptionItemId
            cartItemOption.name = optionItem.name
            cartItemOption.price = optionItem.price
            cartItemOption.parentId = productItemOption.optionId
            cartItemOption.parentName = productItemOption.optionLable
            cartItemOption.itemUniqueId = cartItemWithOptions.cartItem.uniqueId
            cartRepository!!.insertOption(cartItemOption)
            // The option's price times the quantity is added to the line total, as in
            // changeQuantityOnDatabase.
            cartItemWithOptions.cartItem.totalPrice += cartItemOption.price * cartItemWithOptions.cartItem.quantity
            cartRepository!!.updateItemPrice(cartItemWithOptions.cartItem.totalPrice, cartItemWithOptions.cartItem.totalOfferPrice, cartItemWithOptions.cartItem.uniqueId)
        }
        progressBar?.visibility = View.GONE
    }
}
