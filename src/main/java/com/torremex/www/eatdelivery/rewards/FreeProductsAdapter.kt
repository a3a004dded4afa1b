/*
 * Lists the free items attached to an order, each as a fixed-width card. For each card
 * onBindViewHolder fills in the name, a price or a free-gift label, a circular image, optional
 * special instructions and an optional list of add-ons. A delete icon on each card reports its
 * item to the FreeItemClickListener. Every optional view is shown or hidden in both branches,
 * because holders are reused for other items.
 */
package com.torremex.www.eatdelivery.rewards

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torremex.www.eatdelivery.R
import com.torremex.www.eatdelivery.utils.CircleTransform
import com.torremex.www.eatdelivery.utils.UtilityHelper
import com.squareup.picasso.Picasso

class FreeProductsAdapter(private val context: Context, private val freeItems: List<FreeItemModel>, private val listener:FreeItemClickListener):
    RecyclerView.Adapter<FreeProductsAdapter.FreeProductsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FreeProductsViewHolder {
        val view =   LayoutInflater.from(parent.context).inflate(R.layout.order_free_item, parent, false)
        // The card width is the screen width divided by 1.3 and truncated, so a 1080 px screen
        // gives 830 px cards.
        val layoutParams = RecyclerView.LayoutParams((UtilityHelper.getScreenWidth()/1.3).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        view.layoutParams = layoutParams
        return FreeProductsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return freeItems.size
    }

    override fun onBindViewHolder(holder: FreeProductsViewHolder, position: Int) {
        freeItems[position].also {
            holder.title.text = it.name
            // A positive total shows the unit and the value rounded to two places. Zero or a
            // negative value shows the free-gift string instead.
            if(it.totalPrice > 0){
                holder.price.text = "${it.priceUnit} ${UtilityHelper.round(it.totalPrice, 2)}"
            }else{
                holder.price.text =  context.resources.getString(R.string.FreeGift_st)
            }
            // A remote image is scaled to 300x300 and cropped to a circle. Without a URL the
            // placeholder is loaded, so a reused card never keeps the previous item's image.
            if(it.url != null && !it.url.isNullOrEmpty()){
                Picasso.get().load(it.url).resize(300,300).transform(CircleTransform()).into(holder.image)
            }else{
                Picasso.get().load(R.drawable.place_holder).into(holder.image)
            }
            if(it.instucutions != null && !it.instucutions.isNullOrEmpty()){
                val si = context.resources.getString(R.string.orderSpecialInstructions_st, it.instucutions)
                holder.specialInstructions.text = si
                holder.specialInstructions.visibility = View.VISIBLE
            }else{
                holder.specialInstructions.visibility = View.GONE
            }
            if(it.isHasOptions) {
                // Add-ons appear only when the item has options and the option list is non-empty.
                // Otherwise both the add-on text and its separator are hidden.
                if(it.freeItemOptionsModels != null && !it.freeItemOptionsModels.isNullOrEmpty()) {
                    val str = SpannableStringBuilder()
                    for (i in 0 until it.freeItemOptionsModels.size) {
                        // Each line reads "parentName : name".
                        val optionText = it.freeItemOptionsModels[i].parentName + " : " + it.freeItemOptionsModels[i].name
                        val ss1 = SpannableString(optionText)
                        val bss = StyleSpan(Typeface.BOLD)
                        // Only the parent name is bold. For "Size : Large", the span covers
                        // characters 0 to 4, "Size".
                        ss1.setSpan(bss, 0, it.freeItemOptionsModels[i].parentName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        str.append(ss1)
                        // A newline follows every option, including the last one.
                        str.append("\n")
                    }
                    holder.addOnes.text = str
                    holder.addOnes.visibility=View.VISIBLE
                    holder.separatorView.visibility=View.VISIBLE
                }else{
                    holder.addOnes.visibility=View.GONE
                    holder.separatorView.visibility=View.GONE

                }
            }else{
                holder.addOnes.visibility=View.GONE
                holder.separatorView.visibility=View.GONE
            }
            // The bound item is captured so that the click handler deletes this item. The listener
            // is replaced on every bind.
            val freeItem = it
            holder.delete.setOnClickListener {
                listener.onClickDeleteFreeItem(freeItem)
            }
        }

    }
    inner class FreeProductsViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val title: TextView = itemView.findViewById(R.id.title)
        val price: TextView = itemView.findViewById(R.id.price)
        val delete: ImageView = itemView.findViewById(R.id.delete)
        val image: ImageView = itemView.findViewById(R.id.image)
        val addOnes: TextView = itemView.findViewById(R.id.addOnes)
        val separatorView : View =itemView.findViewById(R.id.separatorView)
        val specialInstructions:TextView =itemView.findViewById(R.id.specialInstructions)
    }
}
