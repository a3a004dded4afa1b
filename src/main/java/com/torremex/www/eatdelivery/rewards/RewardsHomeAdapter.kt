/*
 * Shows a list of UserReward entries as rows inflated from home_rewards_items, each with a title,
 * a description and a background that alternates by position. onCreateViewHolder builds each row
 * and its holder, and onBindViewHolder fills that holder for a given position. Tapping any row
 * opens RewardsListActivity through the constructor's context.
 */
package com.torremex.www.eatdelivery.rewards

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torremex.www.eatdelivery.R
import com.torremex.www.eatdelivery.rewards.myrewards.RewardsListActivity

class RewardsHomeAdapter(
    private val context: Context,
    private val rewardsItems: List<UserReward>
) : RecyclerView.Adapter<RewardsHomeAdapter.RewardsHomeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RewardsHomeViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.home_rewards_items, parent, false)
        return RewardsHomeViewHolder(v)
    }

    override fun getItemCount(): Int {
        return rewardsItems.size
    }

    override fun onBindViewHolder(holder: RewardsHomeViewHolder, position: Int) {
        val rewardsItems = rewardsItems[position]
        // A null or empty title or description is skipped, so the TextView keeps whatever text it
        // already holds.
        if (!rewardsItems.title.isNullOrEmpty())
            holder.rewardTitle.text = rewardsItems.title
        if (!rewardsItems.description.isNullOrEmpty())
            holder.rewardDescription.text = rewardsItems.description
        // Alternate row backgrounds
        if (position % 2 == 1)
            holder.rewardLayout.setBackgroundResource(R.drawable.reward_back_gray)
        else
            holder.rewardLayout.setBackgroundResource(R.drawable.reward_back)

        // The listener ignores the position, so every row opens the same screen.
        holder.itemView.setOnClickListener {
            context.startActivity(Intent(context, RewardsListActivity::class.java))
        }

    }

    inner class RewardsHomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rewardTitle: TextView
        val rewardDescription: TextView
        val rewardLayout: LinearLayout

        /**
         * Each view is looked up once per holder, so binding does not search the row again.
         */
        init {
            rewardTitle = itemView.findViewById(R.id.rewardTitle)
            rewardDescription = itemView.findViewById(R.id.rewardDescription)
            rewardLayout = itemView.findViewById(R.id.rewardLayout)
        }
    }
}
