/*
 * Binds one brand row of a RecyclerView from a BrandModel and opens that brand's screen when its
 * background image is tapped. On each bind, setBrandDetails sets the row's labels, images and
 * badges from the model, and installs the click listener. A tap runs goToBrand, which picks a
 * warning from the model's ordering flags. A non-empty warning goes through the confirm dialog in
 * showDialog before startSubCategory runs; otherwise startSubCategory runs at once.
 * startSubCategory logs view events, packs model fields into Intent extras and starts
 * SubCatigoryNew with a shared-element transition on the background image.
 */
package com.torremex.www.eatdelivery.home.recycleradapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.torremex.www.eatdelivery.R
import com.torremex.www.eatdelivery.category.SubCatigoryNew
import com.torremex.www.eatdelivery.home.models.BrandModel
import com.torremex.www.eatdelivery.tracking_events.FacebookAppEvent
import com.torremex.www.eatdelivery.tracking_events.FirebaseAppEvent
import com.torremex.www.eatdelivery.utils.RoundedCornersTransformation
import com.torremex.www.eatdelivery.utils.UiConstants
import com.torremex.www.eatdelivery.utils.UtilityHelper
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Every row view is looked up once when the holder is created, so later binds reuse these
 * references instead of searching the view tree again.
 */
class AllViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
    private val brandDiscount: TextView = itemView.findViewById(R.id.brand_discount)
    private val iconUrlImageView: CircleImageView = itemView.findViewById(R.id.iconUrl)
    private val brandBackground: ImageView = itemView.findViewById(R.id.brand_background)
    private val brandDiscountLabel: RelativeLayout = itemView.findViewById(R.id.brand_discount_label)
    private val brandTitle: TextView = itemView.findViewById(R.id.brand_title)
    private val brandLabel: TextView = itemView.findViewById(R.id.brand_label)
    private val busyLayout: RelativeLayout = itemView.findViewById(R.id.busyLayout)
    private val reasonText: TextView = itemView.findViewById(R.id.reasonText)
    private val freeDeliveryLabel: TextView = itemView.findViewById(R.id.free_delivery_label)
    private val deliveryLayout: RelativeLayout = itemView.findViewById(R.id.deliveryLayout)
    private val deliveryTimeText: TextView = itemView.findViewById(R.id.deliveryTimeText)
    private val closestToYouLayout: LinearLayout = itemView.findViewById(R.id.closestToYouLayout)
    private val allBrandsCount: TextView = itemView.findViewById(R.id.AllBrandsCount)
    private val closestToYou: TextView = itemView.findViewById(R.id.closestToYou)
    private val brandRate: TextView = itemView.findViewById(R.id.brand_rate)
    private val deliveredByUs: RelativeLayout = itemView.findViewById(R.id.deliveredByUs)
    private val marketingLayout: LinearLayout = itemView.findViewById(R.id.marketing_layout)
    private val marketingLabel: TextView = itemView.findViewById(R.id.marketing_label)
    private val acceptScheduleLayout: RelativeLayout = itemView.findViewById(R.id.acceptScheduleLayout)

    /**
     * Most views are set both ways (shown and hidden) because a recycled holder keeps whatever the
     * previous brand left. context supplies strings and is later used to start the next screen;
     * fromHome and totalCount only affect the header block.
     */
    fun setBrandDetails(context : Context, child : BrandModel, fromHome : Boolean, totalCount : Int) {
                // INVISIBLE rather than GONE keeps the header's space in the layout while it is
                // hidden.
                closestToYouLayout.visibility = View.INVISIBLE
                // Only the item at absolute adapter position 3 (the fourth row) shows the header,
                // and only when fromHome is true. For example, totalCount 42 is formatted into
                // AllRestaurants_st.
                if (absoluteAdapterPosition == 3 && fromHome) {
                    closestToYouLayout.visibility = View.VISIBLE
                    closestToYou.visibility = View.VISIBLE
                    allBrandsCount.visibility = View.VISIBLE
                    allBrandsCount.text = context.resources.getString (
                            R.string.AllRestaurants_st, totalCount)
                }
                brandTitle.text = child.getName()
                brandLabel.text = child.getLabel()
                if (!child.getImageUrl().isNullOrEmpty()) {
                    // A width of 0 in resize lets Picasso keep the aspect ratio while scaling the
                    // image to a height of 600.
                    Picasso.get ().load(child.getImageUrl())
                            .placeholder(R.drawable.long_place_holder)
                            .resize(0, 600)
                            .transform(RoundedCornersTransformation(15, 2))
                            .into(brandBackground)
                } else {
                    // Loading the placeholder explicitly replaces any image a recycled row still
                    // shows from an earlier brand.
                    Picasso.get().load(R.drawable.long_place_holder).into(brandBackground)
                }
                if (child.getOrderDiscount() > 0) {
                    brandDiscountLabel.visibility = View.VISIBLE
                    // The discount is a fraction, and toInt truncates it: 0.25 gives "25% " and
                    // 0.129 gives 12.9, which becomes "12% ", each followed by the off_st text.
                    brandDiscount.text = "${(child.getOrderDiscount() * 100).toInt()}% " +
                            context.resources.getString(R.string.off_st)
                } else {
                    brandDiscountLabel.visibility = View.GONE
                }
                // The overlay is reset first, and then the first matching case wins. The merchant
                // not accepting orders, or getCanRecieveOrder being null or false, shows
                // Closed_st. A busy brand shows Closed_st if it has a busy reason and Busy_st if
                // not. If no case matches, the overlay stays hidden.
                busyLayout.visibility = View.GONE
                if (!child.getCanOrderFromMerchant()) {
                    busyLayout.visibility = View.VISIBLE
                    reasonText.text = context.resources.getText(R.string.Closed_st)
                } else if (child.getCanRecieveOrder() == null) {
                    busyLayout.visibility = View.VISIBLE
                    reasonText.text = context.resources.getText(R.string.Closed_st)
                } else if (!child.getCanRecieveOrder()!!) {
                    busyLayout.visibility = View.VISIBLE
                    reasonText.text = context.resources.getText(R.string.Closed_st)
                } else if (child.getIsBusy()) {
                    busyLayout.visibility = View.VISIBLE
                    if (child.getBusyReason() != null) {
                        reasonText.text = context.resources.getText(R.string.Closed_st)
                    } else {
                        reasonText.text = context.resources.getText(R.string.Busy_st)
                    }
                }
                acceptScheduleLayout.visibility = View.GONE
                if (child.isSupportScheduleOrder) {
                    acceptScheduleLayout.visibility = View.VISIBLE
                }
                if (child.getIsFreeDelivery()) {
                    freeDeliveryLabel.visibility = View.VISIBLE
                } else {
                    freeDeliveryLabel.visibility = View.GONE
                }
                // The preformatted time text takes priority; the raw expected time is the
                // fallback, and the block is hidden when both are null or empty.
                if (child.getExpectedDeliveryTimeText() != null
                        && child.getExpectedDeliveryTimeText()!!.isNotEmpty()) {
                    deliveryLayout.visibility = View.VISIBLE
                    deliveryTimeText.text = child.getExpectedDeliveryTimeText()
                } else if (child.getExpectedDeliveryTime() != null) {
                    if (child.getExpectedDeliveryTime().isNotEmpty()) {
                        deliveryLayout.visibility = View.VISIBLE
                        deliveryTimeText.text = child.getExpectedDeliveryTime()
                    } else {
                        deliveryLayout.visibility = View.GONE
                    }
                } else {
                    deliveryLayout.visibility = View.GONE
                }
                // A null classification becomes "" so it can be appended to the rating line and
                // tested with isNotEmpty below.
                val category = child.getBrandClassification().orEmpty()
                if (!child.getMarketingText().isNullOrEmpty()) {
                    marketingLayout.visibility = View.VISIBLE
                    marketingLabel.text = child.getMarketingText()
                } else {
                    marketingLayout.visibility = View.GONE
                }
                // The text is cleared so that a recycled row never shows the previous brand's
                // rating.
                brandRate.text = ""
                // A rating is shown only when there are at least 5 ratings. The thresholds are
                // checked in ascending order and each one overwrites the last, so the highest one
                // met wins. For example, 3.7 passes 3 and 3.5 but not 4.5, giving VeryGood_st and
                // colorVeryGood; anything below 3 gets no label and colorBad.
                if (child.getNumberOfOrderRate() >= 5) {
                    var orderRate = "\u2605 " + UtilityHelper.round(child.getOrderRate(), 1)
                    var color = UiConstants.Colors.colorBad
                    if (child.getOrderRate() >= 3) {
                        orderRate = "\u2605 " + UtilityHelper.round(child.getOrderRate(), 1) +
                                " " + context.resources.getString(R.string.Good_st)
                        color = UiConstants.Colors.colorGood
                    }
                    if (child.getOrderRate() >= 3.5) {
                        orderRate = "\u2605 " + UtilityHelper.round(child.getOrderRate(), 1) +
                                " " + context.resources.getString(R.string.VeryGood_st)
                        color = UiConstants.Colors.colorVeryGood
                    }
                    if (child.getOrderRate() >= 4.5) {
                        orderRate = "\u2605 " + UtilityHelper.round(child.getOrderRate(), 1) +
                                " " + context.resources.getString(R.string.Excellent_st)
                        color = UiConstants.Colors.colorExcellent
                    }
                    brandRate.visibility = View.VISIBLE
                    // colorizedBold receives the full line (the rating, the formatted count in
                    // brackets, three spaces and the category), plus the rating prefix and its
                    // color.
                    brandRate.text = UtilityHelper.colorizedBold(
                            "$orderRate (" +
                                    UtilityHelper.getPrettyCount(child.getNumberOfOrderRate()) +
                                    ")" +
                                    "   " + category, orderRate, color
                    )
                } else if (category.isNotEmpty()) {
                    // With fewer than 5 ratings, only the category is shown, and only when it is
                    // non-empty.
                    brandRate.visibility = View.VISIBLE
                    brandRate.text = category
                } else {
                    brandRate.visibility = View.GONE
                }
                deliveredByUs.visibility = View.GONE
                if (child.isDeliveredByUs) {
                    deliveredByUs.visibility = View.VISIBLE
                }
                // The promotion icon is shown only when the brand has a main delivery promotion;
                // the callback does nothing with success or failure.
                val delivery = child.getMainDeliveryPromotion()
                if (delivery != null) {
                    iconUrlImageView.visibility = View.VISIBLE
                    Picasso.get().load(delivery.iconUrl)
                            .into(iconUrlImageView, object: Callback {
                                override fun onSuccess() {
                                }

                                override fun onError(e: Exception) {
                                }
                            })
                } else {
                    iconUrlImageView.visibility = View.GONE
                }
        // Setting the listener on every bind replaces the earlier one, so the tap always uses this
        // bind's context and model.
        brandBackground.setOnClickListener { goToBrand(context, brandBackground, child) }
    }


    /**
     * Chooses the warning text, if any, that must be confirmed before the brand opens. The cases
     * are checked in this order: the merchant not accepting orders, the brand receiving orders,
     * and otherwise closed.
     */
    private fun goToBrand(context : Context, brandBack: ImageView, brandModel: BrandModel) {

        var warningMessage: String? = null
        // When the merchant blocks orders, its own reason is the warning; if that reason is null
        // or empty, the brand opens without a dialog.
        if (!brandModel.canOrderFromMerchant){
            warningMessage = brandModel.reasonForStoppingOrder
        }else if (brandModel.canRecieveOrder == true){
            // A brand that can receive orders but is busy warns with busyReason when one is
            // present, else with BusyBrandDesc_st. A brand that is not busy has no warning.
            if (brandModel.isBusy){
                warningMessage = context.resources.getString(R.string.BusyBrandDesc_st)
                if (brandModel.busyReason != null) {
                    warningMessage = brandModel.busyReason
                }
            }
        }else{
            // This branch is reached when canRecieveOrder is false or null, since the check above
            // is an equality with true.
            warningMessage = context.resources.getString(R.string.ClosedBrand_st)

            // Brands that cannot take scheduled orders get the more specific closed message in
            // place of ClosedBrand_st.
            if (!brandModel.isSupportScheduleOrder){
                warningMessage = context.resources.getString(R.string.ClosedBrandMessageWithNoScheduledOrders_st)
            }
        }

        // A warning has to be confirmed before the brand is opened
        if (!warningMessage.isNullOrEmpty()) {
            showDialog(context, warningMessage, brandBack, brandModel)
        } else {
            startSubCategory(context, brandBack, brandModel)
        }
    }

    /**
     * The dialog is titled with the brand name and uses black for every text and button. Only the
     * positive button has a callback that opens the brand, so cancelling never navigates.
     */
    private fun showDialog(context : Context, message: String, brandBack: ImageView, brandModel: BrandModel){
         MaterialDialog.Builder(context)
                .title(brandModel.name)
                .content(message)
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .negativeColor(UiConstants.Colors.colorBlack)
                .negativeText(R.string.cancel_st)
                .callback(object : MaterialDialog.ButtonCallback() {
                    override fun onPositive (dialog: MaterialDialog?) {
                        // The dialog is dismissed before the new activity starts, so it is not
                        // left on screen behind the transition.
                        dialog!!.dismiss()
                        startSubCategory(context, brandBack, brandModel)
                    }
                })
                .show()
    }

    private fun startSubCategory(context : Context, brandBack: ImageView, brandModel: BrandModel) {
        // Casting context to Activity requires the context given to setBrandDetails to be an
        // Activity, or a ClassCastException is thrown here. After the cast, Kotlin smart-casts
        // context for the calls below, which makeSceneTransitionAnimation needs.
        FirebaseAppEvent.RestaurantViewed(context as Activity, brandModel.name, "Search ")
        FacebookAppEvent.RestaurantViewed(context, brandModel.name, "Search ")
        val subCategoryIntent = Intent(context, SubCatigoryNew::class.java)
        // The extras are stored under these literal string keys, so whatever reads them must use
        // exactly the same keys.
        subCategoryIntent.putExtra("Title", brandModel.name)
        subCategoryIntent.putExtra("HeaderImage", brandModel.mostPopularImageUrl)
        subCategoryIntent.putExtra("HeaderText", brandModel.mostPopularText)
        subCategoryIntent.putExtra("id", brandModel.id)
        subCategoryIntent.putExtra("HasDailyDish", brandModel.hasDailyDish)
        subCategoryIntent.putExtra("brandURL", brandModel.imageUrl)
        subCategoryIntent.putExtra("Description", brandModel.description)
        subCategoryIntent.putExtra("Discount", brandModel.orderDiscount)
        subCategoryIntent.putExtra("Label", brandModel.label)

        // The tapped background image is the shared element under the name "brandBack"; the
        // started screen must give its view the same transition name for the animation to pair
        // them.
        val sharedBackground = Pair.create<View, String>(brandBack, "brandBack")
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, sharedBackground)
        context.startActivity(subCategoryIntent, options.toBundle())
    }

}
