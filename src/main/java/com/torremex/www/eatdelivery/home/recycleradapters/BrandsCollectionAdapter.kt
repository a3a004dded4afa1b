/*
 * Builds the home screen's single vertical list from one HomeBrandsModel. Row 0 is an
 * auto-scrolling ad slider, row 1 a featured-search strip and row 2 a featured-brands strip. Row 7
 * is a discount-brands strip when there are enough brands, and every other row is one merchant
 * brand. getItemViewType maps positions to these fixed types, onCreateViewHolder inflates a holder
 * for each type, and onBindViewHolder hands each holder its slice of the model. Ad data arrives
 * separately through bindsAdsData, which stores it in adsData and rebinds row 0, while the strip
 * holders build their own horizontal RecyclerViews and open BrandsActivity from a header image.
 */
package com.torremex.www.eatdelivery.home.recycleradapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.torremex.www.eatdelivery.R
import com.torremex.www.eatdelivery.home.AdsRecyclerViewAdapter
import com.torremex.www.eatdelivery.home.BrandsActivity
import com.torremex.www.eatdelivery.home.models.BrandModel
import com.torremex.www.eatdelivery.home.models.FeaturedSearch
import com.torremex.www.eatdelivery.home.models.HomeBrandsModel
import com.torremex.www.eatdelivery.items.SliderModel
import com.torremex.www.eatdelivery.tracking_events.FacebookAppEvent
import com.torremex.www.eatdelivery.tracking_events.FirebaseAppEvent
import com.torremex.www.eatdelivery.utils.UiConstants
import com.torremex.www.eatdelivery.utils.UtilityHelper

class BrandsCollectionAdapter(
    private val context: Context,
    private val parents: HomeBrandsModel
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The type constants 0, 1, 2 and 7 double as the positions of their rows, so getItemViewType
     * can return the position itself for those. TYPE_BRANDS (4) is only a type id, since position
     * 4 is an ordinary brand row.
     */
    private var ADS_SLIDER = 0
    private val TYPE_FEATURED_SEARCH = 1
    private val TYPE_FEATURED = 2
    private val TYPE_DISCOUNT = 7
    private val TYPE_BRANDS = 4
    /**
     * Stays null until bindsAdsData runs, and while null the slider row is hidden.
     */
    private var adsData: ArrayList<SliderModel.Datum>? = null

    /**
     * Any position other than 0, 1, 2 and 7 is a brand row, which covers 3 to 6 and 8 onward; for
     * example, position 5 gives TYPE_BRANDS.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == ADS_SLIDER) {
            return ADS_SLIDER

        } else if (position == TYPE_FEATURED_SEARCH) {
            return TYPE_FEATURED_SEARCH

        } else if (position == TYPE_FEATURED) {
            return TYPE_FEATURED

        } else if (position == TYPE_DISCOUNT) {
            return TYPE_DISCOUNT

        } else {
            return TYPE_BRANDS
        }

    }


    // Creating and Inflating Views for the List Item Rows.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // onBindViewHolder casts each holder to the class chosen here for its type, so this when
        // and the branches there must stay in step or the casts throw.
        return when {
            (viewType == ADS_SLIDER) -> {
                AdsSliderHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.ads_slider_layout, parent, false)
                )

            }
            (viewType == TYPE_FEATURED_SEARCH) -> {
                FeaturedSearchHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.featured_search_layout, parent, false)
                )

            }
            (viewType == TYPE_FEATURED) -> {
                FeaturedBrandHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.featured_brand_layout, parent, false)
                )
            }
            (viewType == TYPE_DISCOUNT) -> {
                DiscountBrandHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.discount_brand_layout, parent, false)
                )
            }
            else -> {
                AllViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.child_all_recycler, parent, false)
                )
            }
        }

    }


    // Binding the data from our Items Array to the layout.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {


        // Each branch binds only when its section of the model is non-null and non-empty;
        // otherwise the holder is left as it was.
        if (getItemViewType(position) == ADS_SLIDER) {
            (holder as AdsSliderHolder).initAdsSlider()

        } else if (getItemViewType(position) == TYPE_FEATURED_SEARCH) {
            if (null != parents.featuredSearch && parents.featuredSearch!!.isNotEmpty()) {
                (holder as FeaturedSearchHolder).setFeaturedList(parents.featuredSearch!!)
            }

        } else if (getItemViewType(position) == TYPE_FEATURED) {
            if (null != parents.featuredBrand &&
                parents.featuredBrand!!.brandModel != null &&
                parents.featuredBrand!!.brandModel!!.isNotEmpty()
            ) {
                (holder as FeaturedBrandHolder).setBrandsList(parents.featuredBrand!!.brandModel!!)
            }
        } else if (getItemViewType(position) == TYPE_DISCOUNT) {
            if (null != parents.discountBrands &&
                parents.discountBrands!!.brandModel != null &&
                parents.discountBrands!!.brandModel!!.isNotEmpty()
            ) {
                (holder as DiscountBrandHolder).setBrandsList(parents.discountBrands!!.brandModel!!)
            }

        } else {
            // With 5 brands, position 3 shows index 0, position 6 shows index 3, position 7 is the
            // discount row and position 8 shows index 4.
            if (null != parents.merchantBrands &&
                parents.merchantBrands!!.brandModel != null &&
                parents.merchantBrands!!.brandModel!!.isNotEmpty()
            ) {
                // Brands follow the rows at 0 to 2; from position 8 on they also follow the
                // discount row at 7.
                (holder as AllViewHolder).setBrandDetails(
                    context,
                    parents.merchantBrands!!.brandModel!![if (position > TYPE_DISCOUNT) position - 4 else position - 3],
                    true,
                    parents.merchantBrands!!.totalNumberofResult
                )
            }
        }

    }


    override fun getItemCount(): Int {
        // For example, 3 brands give 6 rows (0 to 5) with no discount row, and 4 brands give 8
        // rows, the last being the discount row at 7. No brands give only the three fixed rows, so
        // the discount row needs at least 4 brands to appear.
        return if (parents.merchantBrands != null && parents.merchantBrands!!.brandModel != null && parents.merchantBrands!!.brandModel!!.isNotEmpty())
            // The rows at 0 to 2 are always counted, and the discount row at 7 once brands reach it.
            3 + parents.merchantBrands!!.brandModel!!.size + (if (parents.merchantBrands!!.brandModel!!.size >= 4) 1 else 0)
        else
            3
    }


    /**
     * Stores the banners and rebinds only row 0, which reruns initAdsSlider on its holder.
     */
    fun bindsAdsData(ads: ArrayList<SliderModel.Datum>) {
        this.adsData = ads
        notifyItemChanged(0)
    }


    inner class AdsSliderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Index of the banner the slider is on. The auto-scroll tick advances it, and it is
         * resynced from the fully visible banner when scrolling stops.
         */
        private var sliderCount = 0
        private val adsRecyclerView: RecyclerView = itemView.findViewById(R.id.adsRecyclerView)
        // One handler and the scroll listener of the last bind, so a rebind replaces its ticks
        // and listener instead of adding more.
        private val handler = Handler()
        private var sliderScrollListener: RecyclerView.OnScrollListener? = null

        fun initAdsSlider() {

            // Ads Slider Horizontal RecyclerView
            if (adsData == null) { // Ads Slider will not be shown if details for banner campaign is not available
                // Returning early also skips the auto-scroll setup, so no tick is scheduled while
                // there is no ad data.
                adsRecyclerView.visibility = View.GONE
                return
            }

            // For making snapping effect when recyclerview is scrolled horizontally
            if (adsRecyclerView.onFlingListener == null) {
                // attachToRecyclerView installs the helper as the fling listener and fails if one
                // is already set, so a rebound holder must not attach a second helper.
                LinearSnapHelper().attachToRecyclerView(adsRecyclerView)
            }

            // The adapter is built only on the first bind that has data; later binds reuse it with
            // the list it was created with.
            if (adsRecyclerView.adapter == null) {

                val adapter = AdsRecyclerViewAdapter(adsData!!, context)
                adsRecyclerView.adapter = adapter
            }


            adsRecyclerView.visibility = View.VISIBLE


            // Auto-scrolling only runs when there are at least two ad banners
            if (adsData!!.size > 1) {

                // A new runnable and scroll listener are created on every bind that reaches this
                // point, each tied to this holder's sliderCount; the previous ones are dropped.
                handler.removeCallbacksAndMessages(null)
                sliderScrollListener?.let { adsRecyclerView.removeOnScrollListener(it) }

                // The advancing branch does not repost itself: the smooth scroll ends in an idle
                // state, and the scroll listener schedules the next tick. Only the wrap branch,
                // which jumps back to 0 without animation, reposts directly. For example, with 3
                // banners sliderCount goes 0, 1, 2, 3, and the next tick resets it to 0.
                val runnable: Runnable = object : Runnable {
                    override fun run() {

                        if (sliderCount < adsData!!.size) {
                            adsRecyclerView.smoothScrollToPosition(++sliderCount)

                        } else {
                            sliderCount = 0
                            adsRecyclerView.scrollToPosition(sliderCount)
                            handler.postDelayed(this, 6000)
                        }
                    }
                }

                handler.postDelayed(runnable, 6000)
                sliderScrollListener = object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)

                        when (newState) {
                            RecyclerView.SCROLL_STATE_IDLE -> {
                                // findFirstCompletelyVisibleItemPosition returns -1 when no banner
                                // is fully shown. sliderCount then becomes -1, and the next tick
                                // increments it and scrolls to 0.
                                val currentRvSliderPosition = getCurrentRvSliderPosition()

                                // After a manual swipe, this resyncs the count so the next tick
                                // advances from the banner the user left in view rather than from
                                // the old count.
                                if ((sliderCount != currentRvSliderPosition) && sliderCount < adsData!!.size) {
                                    sliderCount = currentRvSliderPosition
                                    handler.removeCallbacks(runnable)
                                }

                                // Every idle state schedules one tick 6 seconds later, in place
                                // of any pending one. Any non-idle state cancels the pending tick,
                                // so banners do not auto-advance while the user drags.
                                handler.removeCallbacks(runnable)
                                handler.postDelayed(runnable, 6000)
                            }

                            else -> {
                                handler.removeCallbacks(runnable)
                            }
                        }
                    }

                }
                adsRecyclerView.addOnScrollListener(sliderScrollListener!!)
            }

        }

        /**
         * The slider's layout manager must be a LinearLayoutManager; any other kind makes the cast
         * throw.
         */
        fun getCurrentRvSliderPosition(): Int {

            val layoutManager: LinearLayoutManager = adsRecyclerView.layoutManager as LinearLayoutManager

            return layoutManager.findFirstCompletelyVisibleItemPosition()
        }

    }

    inner class FeaturedSearchHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val featuredSearchRV: RecyclerView = itemView.findViewById(R.id.featuredSearchRV)

        fun setFeaturedList(featuredSearch: List<FeaturedSearch>) {

            // Each bind builds a new horizontal layout manager and adapter, so the strip always
            // shows the list from its latest bind.
            if (featuredSearch.isNotEmpty()) {
                featuredSearchRV.visibility = View.VISIBLE
                featuredSearchRV.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                featuredSearchRV.adapter = FeatureSearchAdapter(
                    featuredSearchRV.context,
                    featuredSearch,
                    UtilityHelper.getScreenWidth())
            } else {
                featuredSearchRV.visibility = View.GONE
            }
        }
    }
    
    inner class FeaturedBrandHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val featuredBrandRV: RecyclerView = itemView.findViewById(R.id.featuredBrandRV)
        private val featuredBrandLayout: RelativeLayout = itemView.findViewById(R.id.featuredBrandLayout)
        private val featuredImage: ImageView = itemView.findViewById(R.id.featuredImage)

        fun setBrandsList(featuredBrands: List<BrandModel>) {

            if (featuredBrands.isNotEmpty()) {

                featuredBrandRV.visibility = View.VISIBLE
                featuredBrandLayout.visibility = View.VISIBLE
                featuredBrandRV.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                // ChildAdapter is given the screen width, as the featured-search strip's adapter
                // is.
                featuredBrandRV.adapter = ChildAdapter(
                    featuredBrandRV.context,
                    featuredBrands,
                    UtilityHelper.getScreenWidth())

                // setOnClickListener replaces the listener from an earlier bind, so a click always
                // uses the list from the latest bind.
                featuredImage.setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(view: View?) {

                        // The event names the first featured brand in view.
                        val shown = (featuredBrandRV.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition().coerceAtLeast(0)
                        // context must be an Activity here, or these casts throw. Four events are
                        // logged, the two featured-click events and the two RestaurantViewed
                        // events with source Home, before the screen opens.
                        FirebaseAppEvent.featuredRestaurantsClicked(
                            context as Activity,
                            featuredBrands[shown].name)

                        FacebookAppEvent.featuredRestaurantsClicked(
                            context as Activity,
                            featuredBrands[shown].name)

                        FirebaseAppEvent.RestaurantViewed(
                            context as Activity,
                            featuredBrands[shown].name, "Home"
                        )
                        FacebookAppEvent.RestaurantViewed(
                            context as Activity,
                            featuredBrands[shown].name, "Home"
                        )

                        // Opens BrandsActivity with Type set to FEATURED; the discount header
                        // sends DISCOUNT under the same key.
                        val intent = Intent(context, BrandsActivity::class.java)
                        intent.putExtra("Type", UiConstants.BrandsType.FEATURED)
                        context.startActivity(intent)
                    }

                })

                // The header image is hidden when there is only one brand. This code only sets it
                // to GONE and never sets it back to visible.
                if (featuredBrands.isEmpty() || featuredBrands.size == 1) {
                    featuredImage.visibility = View.GONE
                }
            } else {
                // An empty list hides both the strip and the layout around it.
                featuredBrandRV.visibility = View.GONE
                featuredBrandLayout.visibility = View.GONE
            }
        }
    }

    inner class DiscountBrandHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val discountBrandsRV: RecyclerView = itemView.findViewById(R.id.discountBrandsRV)
        private val discountBrandsLayout: RelativeLayout = itemView.findViewById(R.id.discountBrandsLayout)
        private val discountImage: ImageView = itemView.findViewById(R.id.discountImage)

        fun setBrandsList(discountBrands: List<BrandModel>) {

            if (discountBrands.isNotEmpty()) {

                discountBrandsRV.visibility = View.VISIBLE
                discountBrandsLayout.visibility = View.VISIBLE
                discountBrandsRV.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                discountBrandsRV.adapter = ChildAdapter(
                    discountBrandsRV.context,
                    discountBrands,
                    UtilityHelper.getScreenWidth())

                // Unlike the featured header, this click logs only the two RestaurantViewed
                // events, both with source Home, before opening BrandsActivity.
                discountImage.setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(view: View?) {

                        // The event names the first discount brand in view.
                        val shown = (discountBrandsRV.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition().coerceAtLeast(0)
                        FirebaseAppEvent.RestaurantViewed(
                            context as Activity,
                            discountBrands[shown].name, "Home"
                        )
                        FacebookAppEvent.RestaurantViewed(
                            context as Activity,
                            discountBrands[shown].name, "Home"
                        )

                        val intent = Intent(context, BrandsActivity::class.java)
                        // DISCOUNT under the same Type key that the featured header fills with
                        // FEATURED.
                        intent.putExtra("Type", UiConstants.BrandsType.DISCOUNT)
                        context.startActivity(intent)
                    }

                })

                // As with the featured strip, a single brand hides the header image, and nothing
                // here shows it again.
                if (discountBrands.isEmpty() || discountBrands.size == 1) {
                    discountImage.visibility = View.GONE
                }


            } else {
                // An empty list hides both the strip and the layout around it.
                discountBrandsRV.visibility = View.GONE
                discountBrandsLayout.visibility = View.GONE
            }

        }
    }

}
