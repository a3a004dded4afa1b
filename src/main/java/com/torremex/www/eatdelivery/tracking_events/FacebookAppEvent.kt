/*
 * Records user actions in the delivery app as analytics events: each function takes the current
 * Activity, puts its arguments into an Android Bundle under fixed keys, and sends that Bundle to
 * one of two backends under a fixed event name. The functions from exploreAsGuestClicked through
 * adBannerClicked, and from searchBarClicked through checkOutOrderClicked, log through a Facebook
 * AppEventsLogger created for that call. viewCartClicked, selectLocationClicked and every function
 * after the banner comment log through FirebaseAnalytics. Nothing is kept between calls and no
 * call order is required, and any enum argument from Events is logged by its constant name.
 */
package com.torremex.www.eatdelivery.tracking_events

import android.app.Activity
import android.os.Bundle
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.ArrayList

/**
 * A stateless singleton: no field holds a logger, context or earlier value, so any function can be
 * called from any Activity, in any order, as often as needed.
 */
object FacebookAppEvent {

    //explore as guest clicked
    fun exploreAsGuestClicked(activity: Activity) {
        // A new logger is built from the activity on each call instead of being cached, and the
        // event goes through it right away.
        val logger = AppEventsLogger.newLogger(activity)
        // Events are told apart only by this exact string, so changing it records a separate event
        // that does not join the counts already logged under the old name.
        logger.logEvent("ExploreAsGuestClicked")
    }

    //join as user clicked
    fun joinAsUserClicked(activity: Activity, mobileNumber: String) {
        val logger = AppEventsLogger.newLogger(activity)
        val bundle = Bundle()
        // Every event that carries the phone number uses the same "Mobile_Number" key, so the
        // sign-up steps below can be matched to one another by that value.
        bundle.putString("Mobile_Number", mobileNumber)
        // The overload that takes a Bundle attaches each key in it as a parameter of the event,
        // while the one-argument form used elsewhere logs only the name.
        logger.logEvent("JoinAsUserClicked", bundle)
    }

    //mobile number verification button clicked
    fun mobileNumberVerificationBtnClicked(activity: Activity, mobileNumber: String) {
        val logger = AppEventsLogger.newLogger(activity)
        val bundle = Bundle()
        bundle.putString("Mobile_Number", mobileNumber)
        logger.logEvent("MobileNumberVerificationBtnClicked", bundle)
    }

    //mobile number Resend SMS button clicked
    fun mobileNumberResendSMSBtnClicked(activity: Activity, mobileNumber: String) {
        val logger = AppEventsLogger.newLogger(activity)
        val bundle = Bundle()
        bundle.putString("Mobile_Number", mobileNumber)
        logger.logEvent("MobileNumberResendSMSBtnClicked", bundle)
    }

    //Wrong mobile Number button clicked
    fun wrongMobileNumberBtnClicked(activity: Activity, mobileNumber: String) {
        val logger = AppEventsLogger.newLogger(activity)
        val bundle = Bundle()
        bundle.putString("Mobile_Number", mobileNumber)
        logger.logEvent("WrongMobileNumberBtnClicked", bundle)

    }

    //call Us button clicked
    fun callUsBtnClicked(activity: Activity, mobileNumber: String, page: Events.Page) {
        val logger = AppEventsLogger.newLogger(activity)
        val bundle = Bundle()
        bundle.putString("Mobile_Number", mobileNumber)
        // page.name is the declared name of the enum constant, so Events.Page.CART is logged as
        // "CART". Renaming a constant in Events changes the value logged here.
        bundle.putString("Page", page.name)
        logger.logEvent("CallUsBtnClicked", bundle)
    }

    //Redeem Referral code Button clicked
    fun redeemReferralCodeBtnClicked(activity: Activity, mobileNumber: String?, referralCode: String) {
        val logger = AppEventsLogger.newLogger(activity)
        val bundle = Bundle()
        // mobileNumber is nullable here and in dontHaveReferralCodeBtnClicked, and
        // Bundle.putString stores a null value under the key instead of leaving the key out.
        bundle.putString("Mobile_Number", mobileNumber)
        bundle.putString("Referral_Code", referralCode)
        logger.logEvent("RedeemReferralCodeBtnClicked", bundle)
    }

    //I dont have referral code clicked
    fun dontHaveReferralCodeBtnClicked(activity: Activity, mobileNumber: String?) {
        val logger = AppEventsLogger.newLogger(activity)
        val bundle = Bundle()
        bundle.putString("Mobile_Number", mobileNumber)
        logger.logEvent("DontHaveReferralCodeBtnClicked", bundle)
    }

    //myprofile clicked
    fun myProfileClicked(activity: Activity, mobileNumber: String, firstName: String, lastName: String) {
        val logger = AppEventsLogger.newLogger(activity)
        val bundle = Bundle()
        bundle.putString("Mobile_Number", mobileNumber)
        // First and last name go under separate keys, not as one joined string. The save and
        // delete profile events below use the same three keys, so the three events can be
        // compared.
        bundle.putString("First_Name", firstName)
        bundle.putString("Last_Name", lastName)
        logger.logEvent("MyProfileClicked", bundle)
    }

    //SaveMyProfile clicked
    fun saveMyProfileBtnClicked(activity: Activity, mobileNumber: String, firstName: String, lastName: String) {
        val logger = AppEventsLogger.newLogger(activity)
        val bundle = Bundle()
        bundle.putString("Mobile_Number", mobileNumber)
        bundle.putString("First_Name", firstName)
        bundle.putString("Last_Name", lastName)
        logger.logEvent("SaveMyProfileBtnClicked", bundle)
    }

    //DeleteMyAccount clicked
    fun deleteMyAccountBtnClicked(activity: Activity, mobileNumber: String, firstName: String, lastName: String) {
        val logger = AppEventsLogger.newLogger(activity)
        val bundle = Bundle()
        bundle.putString("Mobile_Number", mobileNumber)
        bundle.putString("First_Name", firstName)
        bundle.putString("Last_Name", lastName)
        logger.logEvent("DeleteMyAccountBtnClicked", bundle)
    }

    //view order btn clicked
    fun viewOrderBtnClicked(activity: Activity) {
        val logger = AppEventsLogger.newLogger(activity)
        // Logged with no parameters, so the event records only that the button was used, not which
        // order it was used on.
        logger.logEvent("ViewOrderBtnClicked")
    }

    //Rate order btn clicked
    fun rateOrderBtnClicked(activity: Activity) {
        val logger = AppEventsLogger.newLogger(activity)
        logger.logEvent("RateOrderBtnClicked")
    }

    //re order btn clicked
    fun reorderBtnClicked(activity: Activity) {
        val logger = AppEventsLogger.newLogger(activity)
        logger.logEvent("ReorderBtnClicked")
    }

    //Send Rate order btn clicked
    fun sendRateOrderBtnClicked(activity: Activity, appExperienceRate: String, foodExperienceRate: String, deliveryExperienceRate: String, feedback: String) {
        val logger = AppEventsLogger.newLogger(activity)
        val bundle = Bundle()
        // The ratings arrive as strings and are stored with putString, so the backend gets text
        // values, not numbers.
        bundle.putString("App_Experience_Rate", appExperienceRate)
        // The food rating is stored under "Food_Quality_Rate", a key that does not follow the
        // parameter name, so anything reading the event must look for that key.
        bundle.putString("Food_Quality_Rate", foodExperienceRate)
        bundle.putString("Delivery_Experience_Rate", deliveryExperienceRate)
        bundle.putString("Feedback", feedback)
        logger.logEvent("SendRateOrderBtnClicked", bundle)
    }

    //My Address Clicked
    fun myAddressesClicked(activity: Activity, page: Events.Page) {
        val logger = AppEventsLogger.newLogger(activity)
        val bundle = Bundle()
        bundle.putString("Page", page.name)
        logger.logEvent("MyAddressesClicked", bundle)
    }

    //Add new Address appeared
    fun addNewAddressAppeared(activity: Activity) {
        val logger = AppEventsLogger.newLogger(activity)
        val bundle = Bundle()
        // The page is always My_Addresses, whichever screen calls this, unlike the functions here
        // that take an Events.Page argument.
        bundle.putString("Page", Events.Page.My_Addresses.name)
        logger.logEvent("AddNewAddressAppeared", bundle)
    }

    //save new address btn clicked
    fun saveNewAddressBtnClicked(activity: Activity) {
        val logger = AppEventsLogger.newLogger(activity)
        logger.logEvent("SaveNewAddressBtnClicked")
    }

    //Delete address btn clicked
    fun deleteAddressBtnClicked(activity: Activity) {
        val logger = AppEventsLogger.newLogger(activity)
        logger.logEvent("DeleteAddressBtnClicked")
    }

    //My Rewards Clicked
    fun myRewardsClicked(activity: Activity) {
        val logger = AppEventsLogger.newLogger(activity)
        logger.logEvent("MyRewardsClicked")
    }

    //Refer Friends Clicked
    fun referFriendsClicked(activity: Activity) {
        val logger = AppEventsLogger.newLogger(activity)
        logger.logEvent("ReferFriendsClicked")
    }

    //Invite friends btn Clicked
    fun inviteFriendsBtnClicked(activity: Activity) {
        val logger = AppEventsLogger.newLogger(activity)
        logger.logEvent("InviteFriendsBtnClicked")
    }

    //Contact Us Clicked
    fun contactUsClicked(activity: Activity) {
        val logger = AppEventsLogger.newLogger(activity)
        logger.logEvent("ContactUsClicked")
    }

    //send Contact us  btn Clicked
    fun sendContactUsInfoBtnClicked(activity: Activity, email: String, message: String) {
        val logger = AppEventsLogger.newLogger(activity)
        val bundle = Bundle()
        bundle.putString("Email", email)
        bundle.putString("Message", message)
        logger.logEvent("SendContactUsInfoBtnClicked", bundle)
    }

    //Community Clicked
    fun communityClicked(activity: Activity) {
        val logger = AppEventsLogger.newLogger(activity)
        logger.logEvent("CommunityClicked")
    }

    //Community Channel Clicked
    fun communityChannelClicked(activity: Activity, channel: Events.Channel) {
        val logger = AppEventsLogger.newLogger(activity)
        val bundle = Bundle()
        // The logged value is the constant name from Events.Channel, the same way Page values are
        // logged.
        bundle.putString("Channel", channel.name)
        logger.logEvent("CommunityChannelClicked", bundle)
    }

    //Language Clicked
    fun languageClicked(activity: Activity) {
        val logger = AppEventsLogger.newLogger(activity)
        logger.logEvent("LanguageClicked")
    }

    //Language changed
    fun languageChanged(activity: Activity, oldLanguage: String, newLanguage: String) {
        val logger = AppEventsLogger.newLogger(activity)
        val bundle = Bundle()
        bundle.putString("Old_Language", oldLanguage)
        // Both the old and the new language are logged, so one event shows the whole change, for
        // example "Old_Language" and "New_Language" holding the two strings the caller passed.
        bundle.putString("New_Language", newLanguage)
        logger.logEvent("LanguageChanged", bundle)
    }

    //Privacy Policy Clicked
    fun privacyPolicyClicked(activity: Activity) {
        val logger = AppEventsLogger.newLogger(activity)
        logger.logEvent("PrivacyPolicyClicked")
    }

    //Terms and conditions Clicked
    fun termsAndConditionsClicked(activity: Activity) {
        val logger = AppEventsLogger.newLogger(activity)
        logger.logEvent("TermsAndConditionsClicked")
    }
    //Rate Our App Clicked
    fun rateOurAppClicked(activity: Activity) {
        val logger = AppEventsLogger.newLogger(activity)
        logger.logEvent("RateOurAppClicked")
    }

    //notifications Icon Clicked
    fun notificationsIconClicked(activity: Activity) {
        val logger = AppEventsLogger.newLogger(activity)
        logger.logEvent("NotificationsIconClicked")
    }

    //Deliver To Field clicked, with the page it was clicked from
    fun deliverToFieldClicked(activity: Activity, page: Events.Page) {
        val logger = AppEventsLogger.newLogger(activity)
        val bundle = Bundle()
        bundle.putString("Page", page.name)
        logger.logEvent("DeliverToFieldClicked", bundle)
    }

    //ad banner is clicked
    fun adBannerClicked(activity: Activity, bannerIndex: Int) {
        val logger = AppEventsLogger.newLogger(activity)
        val bundle = Bundle()
        // putInt keeps the banner index as a number, unlike Item_Index in
        // peopleAlsoAddedItemClicked, which is passed and logged as a String.
        bundle.putInt("Banner_Index", bannerIndex)
        logger.logEvent("AdBannerClicked", bundle)
    }

    //view cart button clicked
    fun viewCartClicked(activity: Activity, page: Events.Page, buttonUiPos: Events.Button_UI_Position) {
        // This event goes to Firebase, not Facebook, even though the functions around it use
        // AppEventsLogger. getInstance gives back the app's shared FirebaseAnalytics object, not a
        // new one for each call.
        val logger = FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Page", page.name)
        // Both enum names go in the same event, so one click can be broken down by the screen it
        // came from and by where the button sat on that screen.
        bundle.putString("Button_UI_Position", buttonUiPos.name)
        logger.logEvent("ViewCartClicked", bundle)
    }

    //search bar clicked or search icon
    fun searchBarClicked(activity: Activity) {
        val logger = AppEventsLogger.newLogger(activity)
        logger.logEvent("SearchBarClicked")
    }

    //search is done
    fun search(activity: Activity, searchTerm: String) {
        val logger = AppEventsLogger.newLogger(activity)
        val bundle = Bundle()
        bundle.putString("Search_Term", searchTerm)
        // The term is logged exactly as the caller passes it. noSearchResults uses the same
        // "Search_Term" key, so searches that found nothing can be matched to the searches that
        // were made.
        logger.logEvent("Search", bundle)
    }

    //no search results
    fun noSearchResults(activity: Activity, searchTerm: String) {
        val logger = AppEventsLogger.newLogger(activity)
        val bundle = Bundle()
        bundle.putString("Search_Term", searchTerm)
        logger.logEvent("NoSearchResults", bundle)
    }


    //filter icon clicked
    fun filterIconClicked(activity: Activity) {
        val logger = AppEventsLogger.newLogger(activity)
        logger.logEvent("FilterIconClicked")
    }

    //filter done button clicked
    fun filterDoneBtnClicked(activity: Activity, selectedFilter: ArrayList<String>) {
        val logger = AppEventsLogger.newLogger(activity)
        val bundle = Bundle()
        // The list becomes one string because only putString is used here, so ["Vegan", "Pizza"]
        // is logged as "Vegan|Pizza". A filter name that contains "|" cannot be told apart from
        // two names once joined, and the order of the list is kept in the output.
        bundle.putString("Selected_Filters", selectedFilter.joinToString(separator = "|"))
        logger.logEvent("FilterDoneBtnClicked", bundle)
    }

    //filter clear all button clicked
    fun filterClearAllBtnClicked(activity: Activity) {
        val logger = AppEventsLogger.newLogger(activity)
        logger.logEvent("FilterClearAllBtnClicked")
    }

    //People Also Added item is clicked
    fun peopleAlsoAddedItemClicked(activity: Activity, itemIndex: String, itemName: String) {
        val logger = AppEventsLogger.newLogger(activity)
        val bundle = Bundle()
        // itemIndex is a String, so whatever format the caller uses (for example "0" or "1") is
        // logged unchanged, not as a number.
        bundle.putString("Item_Index", itemIndex)
        bundle.putString("Item_Name", itemName)
        logger.logEvent("PeopleAlsoAddedItemClicked", bundle)
    }

    //Add Items button clicked
    fun addItemsClicked(activity: Activity) {
        val logger = AppEventsLogger.newLogger(activity)
        val bundle = Bundle()
        // The page is always CART, as in placeOrderClicked, because this button is reached only
        // from the cart in the calling code's flow assumed by this fixed value.
        bundle.putString("Page", Events.Page.CART.name)
        logger.logEvent("AddItemsClicked", bundle)
    }

    //Delete Item button clicked
    fun deleteItemClicked(activity: Activity, restaurantName: String, itemName: String) {
        val logger = AppEventsLogger.newLogger(activity)
        val bundle = Bundle()
        // Bundle entries are stored by key, so the order of these two puts does not change what is
        // logged.
        bundle.putString("Item_Name", itemName)
        bundle.putString("Restaurant_Name", restaurantName)
        logger.logEvent("DeleteItemClicked", bundle)
    }

    //Delete Item confirmed
    fun deleteItemConfirmed(activity: Activity, restaurantName: String, itemName: String) {
        val logger = AppEventsLogger.newLogger(activity)
        val bundle = Bundle()
        bundle.putString("Item_Name", itemName)
        bundle.putString("Restaurant_Name", restaurantName)
        logger.logEvent("DeleteItemConfirmed", bundle)
    }

    //Place Order button clicked
    fun placeOrderClicked(activity: Activity) {
        val logger = AppEventsLogger.newLogger(activity)
        val bundle = Bundle()
        bundle.putString("Page", Events.Page.CART.name)
        logger.logEvent("PlaceOrderClicked", bundle)
    }

    //Check Out Order button clicked
    fun checkOutOrderClicked(activity: Activity, orderType: String, noCutlery: Boolean, deliveryTime: String, loyaltyCard: Boolean, loyaltyCardType: String, promoCode: Boolean, paymentMethod: String) {
        val logger = AppEventsLogger.newLogger(activity)
        val bundle = Bundle()
        bundle.putString("Order_Type", orderType)
        // The flags use putBoolean, so they reach the logger as true or false values, not as text.
        bundle.putBoolean("No_Cutlery", noCutlery)
        bundle.putString("Delivery_Time", deliveryTime)
        bundle.putBoolean("Loyalty_Card", loyaltyCard)
        // Loyalty_Card_Type is logged even when loyaltyCard is false, so whatever the caller
        // passes in that case is recorded as it is.
        bundle.putString("Loyalty_Card_Type", loyaltyCardType)
        bundle.putBoolean("Promo_Code", promoCode)
        bundle.putString("Payment_Method", paymentMethod)
        logger.logEvent("CheckOutOrderClicked", bundle)
    }

    //select location is clicked
    fun selectLocationClicked(activity: Activity, locationType: Events.LocationType) {
        // This event goes to Firebase, like viewCartClicked, while its neighbours in this part use
        // the Facebook logger.
        val logger = FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Location_Type", locationType.name)
        logger.logEvent("SelectLocationClicked", bundle)
    }


    /*
    #################
    #######################
    ######################### FIREBASE EVENTS #######################################
    #######################
     ####################
    * */

    //cuisine is clicked
    fun cuisineClicked(activity: Activity,cuisineName:String){
        // From here to the end every function logs to Firebase, with keys and event names in the
        // same underscore and capitalised style as the Facebook events above.
        val logger = FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Cuisine_Name",cuisineName)
        logger.logEvent("CuisineClicked",bundle)
    }

    //featured restaurant clicked
    fun featuredRestaurantsClicked(activity: Activity,restaurantName:String){
        val logger = FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Restaurant_Name",restaurantName)
        logger.logEvent("FeaturedRestaurantsClicked",bundle)
    }

    //restaurant is viewed
    fun RestaurantViewed(activity: Activity,restaurantName: String,restaurantPosition:String){
        val logger = FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Restaurant_Name",restaurantName)
        // The position arrives as a String and is logged as text, the same as Item_Index and
        // Quantity.
        bundle.putString("Restaurant_Position",restaurantPosition)
        logger.logEvent("RestaurantViewed",bundle)
    }

    //AddToCart is clicked
    fun AddToCartBtnClicked(activity: Activity,itemName: String,quantity:String){
        val logger = FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Item_Name",itemName)
        // The quantity is stored with putString, so Firebase gets it as a string parameter, not a
        // number it could add up.
        bundle.putString("Quantity",quantity)
        logger.logEvent("AddToCartBtnClicked",bundle)
    }

    //address changed
    fun AddressChanged(activity: Activity,page: Events.Page){
        val logger = FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Page",page.name)
        logger.logEvent("AddressChanged",bundle)
    }

    fun orderAdded(activity: Activity){
        // An empty Bundle is passed, so the event carries only its name and no details about the
        // order.
        val logger = FirebaseAnalytics.getInstance(activity)
        logger.logEvent("OrderAdded",Bundle())
    }

    fun error(activity: Activity,errorMessage: String){
        val logger = FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        // The message is logged as the caller gives it, with no trimming, length check or
        // formatting done here.
        bundle.putString("Error_Message",errorMessage)
        logger.logEvent("Error",bundle)
    }




}
