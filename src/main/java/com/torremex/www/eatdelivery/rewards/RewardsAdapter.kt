/*
 * Shows the user's rewards as fixed-size cards, each with a title, description, image, discount
 * label and a redeem/cancel button. onCreateViewHolder sizes each card from the screen width and a
 * 230 dp height. onBindViewHolder picks the discount text from the reward's type codes and the
 * currency passed in. Button taps report the bound position to the RewardItemClickListener.
 */
package com.torremex.www.eatdelivery.rewards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torremex.www.eatdelivery.R
import com.torremex.www.eatdelivery.utils.UtilityHelper
import com.squareup.picasso.Picasso

class RewardsAdapter(private val context: Context,private val rewardsItems: List<UserReward>,
                     private val currency: String,private val listener:RewardItemClickListener):
    RecyclerView.Adapter<RewardsAdapter.RewardsAdapterViewHolder>() {
    /**
     * Recomputed each time a holder is created. For example, on a 1080 px screen, 1080/2.5
     * truncates to 432.
     */
    var width: Int = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RewardsAdapterViewHolder {
        val view =   LayoutInflater.from(parent.context).inflate(R.layout.rewards_items, parent, false)
        width = UtilityHelper.getScreenWidth()
        width = (width/2.5).toInt()
        // The 230 dp height is converted to pixels for the current display density.
        view.layoutParams = RecyclerView.LayoutParams(width, UtilityHelper.convertDpToPixel(230f, context).toInt())
        return RewardsAdapterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return rewardsItems.size
    }

    override fun onBindViewHolder(holder: RewardsAdapterViewHolder, position: Int) {
        rewardsItems[position].also {
            // A selected reward shows cancel on a gray background, and an unselected one shows
            // redeem on the normal button background.
            if (it.isSelected){
                holder.rewardButton.text = context.resources.getString(R.string.cancel_st)
                holder.rewardButton.setBackgroundResource(R.drawable.rounded_gray)
            }else{
                holder.rewardButton.text = context.resources.getString(R.string.Redeem_st)
                holder.rewardButton.setBackgroundResource(R.drawable.rounded_button)
            }
            holder.rewardTitle.text = it.title
            holder.descriptionDiscount.text = it.description
            if (it.imageUrl !=null && it.imageUrl!!.isNotEmpty()){
                Picasso.get().load(it.imageUrl).into(holder.rewardImage)
            }else{
                Picasso.get().load(R.drawable.place_holder).into(holder.rewardImage)
            }
            // The checks run in order: rewardTypes 7 always shows the free-gift label. Otherwise
            // rewardActionTypes 1 selects the order-discount text and 2 the delivery-discount
            // text. Other combinations set no discount text.
            if (it.rewardTypes == 7){
                holder.rewardDiscount.text = context.resources.getString(R.string.FreeGift_st)
            }else if (it.rewardActionTypes == 1){
                if (it.discountTypes == 1){
                    // Type 1 treats discountValue as a fraction, so "0.15" becomes 15 after
                    // truncation and is shown as "15%".
                    holder.rewardDiscount.text = context.resources.getString(R.string.DiscountOnOrder_st, (it.discountValue!!.toDouble() * 100).toInt().toString() + "%")
                }else if (it.discountTypes == 2){
                    // Type 2 shows the raw value followed by the currency, for example "5" becomes
                    // "5 " plus the currency string.
                    holder.rewardDiscount.text = context.resources.getString(R.string.DiscountOnOrder_st, "${it.discountValue} $currency")
                }
            }
            else if (it.rewardActionTypes == 2){
                if (it.discountTypes == 1){
                    holder.rewardDiscount.text = context.resources.getString(R.string.DiscountOnDelivery_st, (it.discountValue!!.toDouble() * 100).toInt().toString() + "%")
                }else if (it.discountTypes == 2){
                    holder.rewardDiscount.text = context.resources.getString(R.string.DiscountOnDelivery_st, "${it.discountValue} $currency")
                }
            }
            holder.rewardButton.setOnClickListener {
                // The position captured at bind time is passed, not the reward item itself.
                listener.onRewardClick(position)
            }
        }
    }

    inner class RewardsAdapterViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val rewardTitle: TextView = itemView.findViewById(R.id.rewardTitle)
        val rewardDiscount: TextView = itemView.findViewById(R.id.rewardDiscount)
        val rewardImage: ImageView = itemView.findViewById(R.id.rewardImage)
        val descriptionDiscount: TextView = itemView.findViewById(R.id.descriptionDiscount)
        val rewardButton: Button = itemView.findViewById(R.id.rewardButton)
    }

}
