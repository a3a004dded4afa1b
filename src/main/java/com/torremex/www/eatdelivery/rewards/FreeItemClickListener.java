/*
 * Callback that passes the FreeItemModel the user asked to delete to its handler.
 */
package com.torremex.www.eatdelivery.rewards;

public interface FreeItemClickListener {
    void onClickDeleteFreeItem(FreeItemModel freeItem);
}
