/*
 * Shows slider ad banners in a RecyclerView, with each card sized from the screen width and a
 * height of one third of that width. Tapping a banner logs the click through the Firebase and
 * Facebook event helpers. It then starts a product or brand detail request, depending on the
 * item's assignTypeId.
 */
package com.torremex.www.eatdelivery.home

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.torremex.www.eatdelivery.R
import com.torremex.www.eatdelivery.items.SliderModel
import com.torremex.www.eatdelivery.restful.GetProductFullDetails
import com.torremex.www.eatdelivery.tracking_events.FacebookAppEvent
import com.torremex.www.eatdelivery.tracking_events.FirebaseAppEvent
import com.torremex.www.eatdelivery.utils.UtilityHelper
import java.lang.ref.WeakReference

class AdsRecyclerViewAdapter(val sliderList: ArrayList<SliderModel.Datum>, val context: Context) : RecyclerView.Adapter<AdsRecyclerViewAdapter.ViewHolder>() {
    private var screenWidth: Int = UtilityHelper.getScreenWidth()
    private var sliderHeight = 0

    /**
     * Width is the screen width divided by 1.05 and height is a third of that width, so a 1080 px
     * screen gives cards of 1028 px by 342 px.
     */
    init {
        screenWidth = (screenWidth / 1.05).toInt()
        sliderHeight = screenWidth / 3
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val sliderImage = itemView.findViewById<ImageView>(R.id.sliderImage)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ads_recycler_item, parent, false)
        // Every card gets the same size computed in init, fixed before any image loads.
        view.layoutParams = RecyclerView.LayoutParams(screenWidth, sliderHeight)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = sliderList[position]
        if (item!!.imageUrl != null && !item!!.imageUrl.isEmpty()) {
            // Images are drawn with 15 px rounded corners; a null or empty imageUrl skips loading
            // entirely.
            Glide.with(context).load(item!!.imageUrl).apply(RequestOptions.bitmapTransform(RoundedCorners(15))).into(holder.sliderImage)
        }
        val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
        // A negative right margin of 20 px pulls the next card left, so neighbouring banners
        // overlap slightly.
        params.setMargins(0, 0, -20, 0)
        holder.sliderImage.setOnClickListener {
            // Both trackers take an Activity, so this cast needs the adapter's context to be one;
            // any other context throws ClassCastException on tap.
            FirebaseAppEvent.adBannerClicked(context as Activity, position)
            FacebookAppEvent.adBannerClicked(context as Activity, position)
            // 2 opens a product item, 3 opens a brand
            if (item.assignTypeId != null && item.assignTypeId == 2) {
                // Any assignTypeId other than 2 or 3, including null, stops after logging the
                // click; the request receives the context only through a WeakReference.
                GetProductFullDetails(WeakReference(context), 24, item.productItemId)
            } else if (item.assignTypeId != null && item.assignTypeId == 3) {
                GetProductFullDetails(WeakReference(context), 22, item.brandId)
            }
        }
    }

    override fun getItemCount() = sliderList.size
}
