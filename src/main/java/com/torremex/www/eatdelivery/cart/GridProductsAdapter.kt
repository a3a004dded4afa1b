/*
 * Binds a list of product items to cards that show an image, a name, a price and an optional offer
 * price, laid out either as a grid or as a horizontal strip. onCreateViewHolder sets a fixed card
 * width when not in grid mode. onBindViewHolder reads only the first price entry and wires the
 * cart icon. The icon hands the product, a price label and its position to the supplied callback
 * through addToCart.
 */
package com.torremex.www.eatdelivery.cart

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torremex.www.eatdelivery.R
import com.torremex.www.eatdelivery.items.ProductsItems
import com.torremex.www.eatdelivery.utils.UtilityHelper
import com.squareup.picasso.Picasso
import io.github.inflationx.calligraphy3.TypefaceUtils

class GridProductsAdapter(private val context: Context, private val items: List<ProductsItems.ProductItems>, private val isGrid: Boolean, val peopleAlsoAddedCallback: PeopleAlsoAddedCallback) : RecyclerView.Adapter<GridProductsAdapter.SpecialViewHolder>() {

    inner class SpecialViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val productImage = itemView.findViewById<ImageView>(R.id.productImage)
        val productTitle = itemView.findViewById<TextView>(R.id.productTitle)
        val priceText = itemView.findViewById<TextView>(R.id.priceText)
        val offerPriceText = itemView.findViewById<TextView>(R.id.offerPriceText)
        val addToCart = itemView.findViewById<ImageView>(R.id.addToCartIcon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpecialViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.grid_products_items, parent, false)
        if (!isGrid) {
            var screenWidth: Int = UtilityHelper.getScreenWidth()
            // Outside grid mode each card is 1/2.3 of the screen width, truncated to an int, so a
            // 1080 px screen gives 469 px cards (1080 / 2.3 = 469.56).
            screenWidth = (screenWidth / 2.3).toInt()
            view.layoutParams = RecyclerView.LayoutParams(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        return SpecialViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: SpecialViewHolder, position: Int) {
        val item = items[position]
        // A missing or empty url loads the placeholder drawable directly, and a url that fails to
        // load also falls back to the placeholder through error().
        if (!item!!.url.isNullOrEmpty())
            Picasso.get().load(item.url).error(R.drawable.place_holder).into(holder.productImage)
        else
            Picasso.get().load(R.drawable.place_holder).into(holder.productImage)
        holder.productTitle.text = item!!.name ?: ""
        // Only the first price entry is shown; with no prices, the price texts are cleared and the
        // cart icon does nothing.
        if (item!!.productItemPrices != null && item!!.productItemPrices.size > 0) {
            // A zero price hides the regular price with INVISIBLE, which keeps its space in the
            // layout; the text is still set below.
            if (item!!.productItemPrices.get(0)!!.price == 0.0) {
                holder.priceText.visibility = View.INVISIBLE
            } else {
                holder.priceText.visibility = View.VISIBLE
            }
            holder.priceText.text = item!!.productItemPrices.get(0)!!.price.toString() + " " + item!!.productItemPrices.get(0)!!.currancyDisplayName
            if (item!!.productItemPrices.get(0)!!.offerPrice > 0) {
                // With an offer, the regular price is struck through and the offer price is shown
                // in the Pangram-Bold asset font; the flag is OR-ed in so other paint flags stay
                // as they were.
                holder.priceText.setPaintFlags(holder.priceText.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
                holder.offerPriceText.text = item!!.productItemPrices.get(0)!!.offerPrice.toString() + " " + item!!.productItemPrices.get(0)!!.currancyDisplayName
                holder.offerPriceText.visibility = View.VISIBLE
                val typeFace = TypefaceUtils.load(context.getAssets(), "fonts/Pangram-Bold.ttf");
                holder.offerPriceText.setTypeface(typeFace)
            } else {
                val typeFace = TypefaceUtils.load(context.getAssets(), "fonts/Pangram-Bold.ttf");
                holder.priceText.setTypeface(typeFace)
                holder.offerPriceText.visibility = View.INVISIBLE
                // Holders are recycled, so a strike-through left by an earlier offer item must be
                // cleared here; the mask removes only that flag.
                holder.priceText.setPaintFlags(holder.priceText.getPaintFlags() and Paint.STRIKE_THRU_TEXT_FLAG.inv());
            }
            // The label passed to the basket is built from the offer price, or from the regular
            // price when there is no offer.
            val basketPrice = if (item!!.productItemPrices.get(0)!!.offerPrice > 0) item!!.productItemPrices.get(0)!!.offerPrice else item!!.productItemPrices.get(0)!!.price
            // The listener captures this bind's basketPrice and position, so a price of 10.0 with
            // an offer of 8.5 sends "8.5" followed by the currency display name.
            holder.addToCart.setOnClickListener { addToCart(items[position], basketPrice.toString() + " " + item!!.productItemPrices.get(0)!!.currancyDisplayName, position) }
        } else {
            holder.priceText.text = ""
            holder.offerPriceText.visibility = View.INVISIBLE
            // Clearing the listener keeps a recycled holder from carrying a cart action over from
            // a product bound earlier.
            holder.addToCart.setOnClickListener(null)
        }
    }

    /**
     * Forwards straight to the callback; product is nullable in this signature, though the adapter
     * always passes an element of its list.
     */
    private fun addToCart(product: ProductsItems.ProductItems?, price: String, position: Int) {
        peopleAlsoAddedCallback.addToBasket(product, price, position);
    }
}
