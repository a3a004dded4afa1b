/*
 * Binds a list of BrandModel entries to fixed-width brand cards and sends a tap on a card's image
 * toward that brand's category screen. onCreateViewHolder sets each card's width from the width
 * passed in. onBindViewHolder fills the image, discount, availability overlay, schedule and
 * free-delivery badges, delivery time and rating from one BrandModel. A tap runs goToBrand, which
 * either shows a warning through showDialog or calls startSubCategory directly; the dialog's
 * positive button also ends in startSubCategory. The context supplies resources, the dialog and
 * startActivity, and must be an Activity for the shared-element transition.
 */
package com.torremex.www.eatdelivery.home.recycleradapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.torremex.www.eatdelivery.R
import com.torremex.www.eatdelivery.category.SubCatigoryNew
import com.torremex.www.eatdelivery.home.models.BrandModel
import com.torremex.www.eatdelivery.utils.RoundedCornersTransformation
import com.torremex.www.eatdelivery.utils.UiConstants
import com.torremex.www.eatdelivery.utils.UtilityHelper
import com.squareup.picasso.Picasso

class ChildAdapter(private val context: Context,private val children: List<BrandModel>, private val width:Int):
    RecyclerView.Adapter<ChildAdapter.ChildViewHolder>() {

    /**
     * Looks up each child view once per holder; the !! makes a missing id in child_recycler fail
     * when the holder is created rather than at bind time.
     */
    inner class ChildViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val brandDiscount = itemView.findViewById<TextView>(R.id.brand_discount)!!
        val brandBackground = itemView.findViewById<ImageView>(R.id.brand_background)!!
        val brandDiscountLabel = itemView.findViewById<RelativeLayout>(R.id.brand_discount_label)!!
        val brandTitle = itemView.findViewById<TextView>(R.id.brand_title)!!
        val brandLabel = itemView.findViewById<TextView>(R.id.brand_label)!!

        val busyLayout = itemView.findViewById<RelativeLayout>(R.id.busyLayout)!!
        val reasonText = itemView.findViewById<TextView>(R.id.reasonText)!!
        val freeDeliveryLabel = itemView.findViewById<TextView>(R.id.free_delivery_label)!!
        val deliveryTimeText = itemView.findViewById<TextView>(R.id.deliveryTimeText)!!
        val brandRate = itemView.findViewById<TextView>(R.id.brand_rate)!!
        val acceptScheduleLayout = itemView.findViewById<RelativeLayout>(R.id.acceptScheduleLayout)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChildViewHolder {
        // size the item relative to the given width
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.child_recycler,parent,false)

        // Each card is the given width divided by 1.3 and truncated, so a width of 1080 gives
        // cards 830 pixels wide; the height follows the content.
        view.layoutParams =  RecyclerView.LayoutParams((width/1.3).toInt(), RecyclerView.LayoutParams.WRAP_CONTENT)

        return ChildViewHolder(view)
    }

    override fun getItemCount(): Int {
        return children.size
    }

    override fun onBindViewHolder(holder: ChildViewHolder, position: Int) {
        val child = children[position]
        holder.brandTitle.text = child.name
        holder.brandLabel.text = child.label
        if(!child.imageUrl.isNullOrEmpty())
            // In Picasso, a width of 0 with a height of 600 scales the image to 600 high and keeps
            // its aspect ratio; without a URL only the placeholder drawable is loaded.
            Picasso.get().load(child.imageUrl).placeholder(R.drawable.long_place_holder).resize(0,600).transform(RoundedCornersTransformation(15,2))
                .into(holder.brandBackground)
        else
            Picasso.get().load(R.drawable.long_place_holder).into(holder.brandBackground)
        // orderDiscount is a fraction: 0.25 becomes "25%" followed by the off string. Both
        // branches set the visibility because a recycled holder keeps the previous brand's state.
        if(child.orderDiscount>0) {
            holder.brandDiscountLabel.visibility =View.VISIBLE
            holder.brandDiscount.text = "${(child.orderDiscount*100).toInt()}% ${context.resources.getString(R.string.off_st)}"

        }
        else{
            holder.brandDiscountLabel.visibility = View.GONE
        }

        // The overlay is reset first because the holder may be recycled. The checks below run in
        // order and only the first match shows the overlay: no ordering from the merchant, then
        // canRecieveOrder null or false, then busy. Only a busy brand without busyReason gets the
        // Busy text; every other match reads Closed.
        holder.busyLayout.visibility = View.GONE
        if( !child.canOrderFromMerchant) {



            holder.busyLayout.visibility = View.VISIBLE
            holder.reasonText.text =  context.resources.getText(R.string.Closed_st)


        }else if(child.canRecieveOrder==null){
            holder.busyLayout.visibility = View.VISIBLE
            holder.reasonText.text =  context.resources.getText(R.string.Closed_st)


        }else if(child.canRecieveOrder==false){
            holder.busyLayout.visibility = View.VISIBLE
            holder.reasonText.text =  context.resources.getText(R.string.Closed_st)


        } else  if(child.isBusy){
            holder.busyLayout.visibility = View.VISIBLE
            if (child.busyReason!=null)
                holder.reasonText.text =  context.resources.getText(R.string.Closed_st)
            else
                holder.reasonText.text =  context.resources.getText(R.string.Busy_st)


        }

        // Hidden by default, so a recycled card never keeps another brand's schedule badge.
        holder.acceptScheduleLayout.visibility = View.GONE

        if(child.isSupportScheduleOrder){
            holder.acceptScheduleLayout.visibility = View.VISIBLE

        }
        if(child.isFreeDelivery){
            holder.freeDeliveryLabel.visibility = View.VISIBLE
        }else{
            holder.freeDeliveryLabel.visibility = View.GONE


        }

        // The card prefers expectedDeliveryTimeText. Only when that is null or empty is
        // expectedDeliveryTime used, and when both are null or empty the row is hidden.
        val deliveryTimeText = child.expectedDeliveryTimeText
        val  expectedDeliveryTime = child.expectedDeliveryTime

        if(deliveryTimeText!=null && deliveryTimeText.isEmpty().not()){
            holder.deliveryTimeText.visibility = View.VISIBLE
            holder.deliveryTimeText.text = child.expectedDeliveryTimeText
        }else{
            if(expectedDeliveryTime!=null){
                if(expectedDeliveryTime.isEmpty()?.not()!!){
                    holder.deliveryTimeText.visibility = View.VISIBLE
                    holder.deliveryTimeText.text = child.expectedDeliveryTime

                }else{
                    holder.deliveryTimeText.visibility = View.GONE

                }

            }else{
                holder.deliveryTimeText.visibility = View.GONE

            }

        }
        val classification = child.brandClassification ?:""

        // The rating shows only once at least five orders have been rated. The tiers are checked
        // from low to high and each match overwrites the one before. A rate of 4.2 passes 3 and
        // 3.5 but not 4.5, so it ends as VeryGood with that colour. A rate below 3 keeps the bad
        // colour and gets no word.
        if(child.numberOfOrderRate >= 5){
            holder.brandRate.text = ""
            var rateText = "\u2605 ${UtilityHelper.round(child.orderRate, 1)}"
            var textColor = UiConstants.Colors.colorBad
            if(child.orderRate >=3) {
                rateText = "\u2605 ${UtilityHelper.round(child.orderRate, 1)} ${context.resources.getString(R.string.Good_st)}"
                textColor = UiConstants.Colors.colorGood
            }
            if(child.orderRate>=3.5){
                rateText = "\u2605 ${UtilityHelper.round(child.orderRate, 1)} ${context.resources.getString(R.string.VeryGood_st)}"
                textColor = UiConstants.Colors.colorVeryGood
            }
            if(child.orderRate>=4.5){
                rateText = "\u2605 ${UtilityHelper.round(child.orderRate, 1)} ${context.resources.getString(R.string.Excellent_st)}"
                textColor = UiConstants.Colors.colorExcellent
            }

            holder.brandRate.visibility = View.VISIBLE
            // The full line adds the pretty-printed rating count and the classification, and
            // rateText and textColor go to UtilityHelper.colorizedBold as separate arguments.
            holder.brandRate.text = UtilityHelper.colorizedBold("$rateText (${UtilityHelper.getPrettyCount(child.numberOfOrderRate)}) "+"  $classification", rateText, textColor)
        }
        else{
            if(classification.isNotEmpty()){
                holder.brandRate.visibility = View.VISIBLE
                holder.brandRate.text = classification


            }  else{
                // INVISIBLE rather than GONE keeps the row's space when there is neither a rating
                // nor a classification.
                holder.brandRate.visibility = View.INVISIBLE

            }

        }

        // The listener captures this position's BrandModel and is replaced on each bind, so a
        // recycled view opens the brand it currently shows.
        holder.brandBackground.setOnClickListener {
            goToBrand(holder.brandBackground,child)
        }



    }
    /**
     * Picks at most one warning. A merchant that stops orders uses its reasonForStoppingOrder. A
     * brand that can receive orders warns only when busy, and busyReason overrides the generic
     * busy text. Any other canRecieveOrder value, false or null, gets the closed message, or the
     * no-scheduled-orders variant when schedule orders are not supported. A null or empty message,
     * including a null reasonForStoppingOrder, skips the dialog and navigates at once.
     */
    private fun goToBrand(brandBack: ImageView, brandModel: BrandModel){


        var alertMessage:String ?=null
        if( !brandModel.canOrderFromMerchant) {
            alertMessage = brandModel.reasonForStoppingOrder


        }else if(brandModel.canRecieveOrder==true) {

            if (brandModel.isBusy) {
                alertMessage = context.resources.getString(R.string.BusyBrandDesc_st)
                if (brandModel.busyReason != null)
                    alertMessage = brandModel.busyReason
            }
        }else{

            alertMessage = context.resources.getString(R.string.ClosedBrand_st)

            if(!brandModel.isSupportScheduleOrder) {
                alertMessage = context.resources.getString(R.string.ClosedBrandMessageWithNoScheduledOrders_st)

            }



        }

        if(alertMessage.isNullOrEmpty().not()) {
            showDialog(alertMessage!!,brandBack,brandModel)
        }else{
            startSubCategory(brandBack,brandModel)

        }




    }

    /**
     * Only the positive button is given an action: it dismisses the dialog and then navigates. The
     * cancel button gets no callback here.
     */
    private fun showDialog(message: String,brandBack: ImageView,brandModel :BrandModel) {
        val builder = MaterialDialog.Builder(context)
        builder.title(brandModel.name)
                .content(message)
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .negativeColor(UiConstants.Colors.colorBlack)
                .negativeText(R.string.cancel_st)
                .callback(object : MaterialDialog.ButtonCallback() {
                    //optional callbacks
                    override fun onPositive(dialog: MaterialDialog) {
                        dialog.dismiss()
                        //action positive
                        startSubCategory(brandBack,brandModel)
                    }
                }).show()

    }
    /**
     * Passes the brand's fields as extras under fixed keys. The background view is paired with the
     * transition name brandBack for the shared-element animation, which needs context cast to
     * Activity, so a context that is not an Activity throws ClassCastException here.
     */
    private fun startSubCategory(brandBack: ImageView,brandModel: BrandModel){
        val intent = Intent(context,SubCatigoryNew::class.java)
        intent.putExtra("Title",brandModel.name)
        intent.putExtra("HeaderImage",brandModel.mostPopularImageUrl)
        intent.putExtra("HeaderText",brandModel.mostPopularText)
        intent.putExtra("id",brandModel.id)
        intent.putExtra("HasDailyDish",brandModel.hasDailyDish)
        intent.putExtra("brandURL",brandModel.imageUrl)
        intent.putExtra("Description",brandModel.description)
        intent.putExtra("Discount",brandModel.orderDiscount)
        intent.putExtra("Label",brandModel.label)
        val sharedBackground = Pair.create(brandBack as View, "brandBack")
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(context as Activity, sharedBackground)
        context.startActivity(intent, options.toBundle())


    }}
