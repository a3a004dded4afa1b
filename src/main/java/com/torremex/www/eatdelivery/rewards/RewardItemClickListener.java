/*
 * Callback that reports a reward tap by its list position, not by the reward object.
 */
package com.torremex.www.eatdelivery.rewards;

public interface RewardItemClickListener {
    void onRewardClick(int position);
}
