/*
 * Turns user actions in the delivery app into Firebase Analytics events, with one function per
 * action. Every function takes the same path: it gets the FirebaseAnalytics instance from the
 * given activity, fills a fresh Bundle with that action's attributes (if any), and logs the bundle
 * under a fixed event name. No state is kept between calls, so functions can be called in any
 * order from any screen that holds an Activity. Enum arguments from Events (Page, Channel,
 * LocationType, Button_UI_Position) are logged by their constant names. Every other value is text
 * except one Int and three Booleans.
 */
package com.torremex.www.eatdelivery.tracking_events

import android.app.Activity
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.torremex.www.eatdelivery.tracking_events.Events.Button_UI_Position
import com.torremex.www.eatdelivery.tracking_events.Events.Channel
import com.torremex.www.eatdelivery.tracking_events.Events.LocationType
import com.torremex.www.eatdelivery.tracking_events.Events.Page

/**
 * Because this is a Kotlin object, callers write FirebaseAppEvent.eventName(activity, ...) without
 * creating an instance; it declares no fields, so each function depends only on its own arguments.
 */
object FirebaseAppEvent {

    /**
     * Events with no attributes pass an empty Bundle, so from this side only the event name is
     * recorded.
     */
    fun exploreAsGuestClicked(activity: Activity) {
        // getInstance takes a Context, and the activity is used for nothing else; the library
        // returns its shared instance, so calling it on every event does not build a new analytics
        // client.
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        firebaseAnalytics.logEvent("ExploreAsGuestClicked", Bundle())
    }

    /**
     * The join, verification, resend and wrong-number events all use the same "Mobile_Number" key,
     * so these steps can be lined up by number in reports.
     */
    fun joinAsUserClicked(activity: Activity, mobileNumber: String) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Mobile_Number", mobileNumber)
        // logEvent reads the bundle at the moment of the call, so every put must come before it; a
        // value added afterwards would not be sent.
        firebaseAnalytics.logEvent("JoinAsUserClicked", bundle)
    }

    fun mobileNumberVerificationBtnClicked(activity: Activity, mobileNumber: String) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Mobile_Number", mobileNumber)
        firebaseAnalytics.logEvent("MobileNumberVerificationBtnClicked", bundle)
    }

    fun mobileNumberResendSMSBtnClicked(activity: Activity, mobileNumber: String) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Mobile_Number", mobileNumber)
        firebaseAnalytics.logEvent("MobileNumberResendSMSBtnClicked", bundle)
    }

    fun wrongMobileNumberBtnClicked(activity: Activity, mobileNumber: String) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Mobile_Number", mobileNumber)
        firebaseAnalytics.logEvent("WrongMobileNumberBtnClicked", bundle)
    }

    /**
     * page.name logs the enum constant's declared name, so renaming a Page constant changes the
     * logged value for this and every other Page-based event.
     */
    fun callUsBtnClicked(activity: Activity, mobileNumber: String, page: Page) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Mobile_Number", mobileNumber)
        bundle.putString("Page", page.name)
        firebaseAnalytics.logEvent("CallUsBtnClicked", bundle)
    }

    /**
     * mobileNumber may be null here and in dontHaveReferralCodeBtnClicked; Bundle.putString
     * accepts null, so the key is still written with a null value rather than left out.
     */
    fun redeemReferralCodeBtnClicked(activity: Activity, mobileNumber: String?, referralCode : String) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Mobile_Number", mobileNumber)
        bundle.putString("Referral_Code", referralCode)
        firebaseAnalytics.logEvent("RedeemReferralCodeBtnClicked", bundle)
    }

    fun dontHaveReferralCodeBtnClicked(activity: Activity, mobileNumber: String?) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Mobile_Number", mobileNumber)
        firebaseAnalytics.logEvent("DontHaveReferralCodeBtnClicked", bundle)
    }

    /**
     * The view, save and delete profile events carry the same three keys and differ only in event
     * name, so one report can compare them field for field.
     */
    fun myProfileClicked(activity: Activity, mobileNumber: String, firstName: String, lastName : String) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Mobile_Number", mobileNumber)
        bundle.putString("First_Name", firstName)
        bundle.putString("Last_Name", lastName)
        firebaseAnalytics.logEvent("MyProfileClicked", bundle)
    }

    fun saveMyProfileBtnClicked(activity: Activity, mobileNumber: String, firstName: String, lastName : String) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Mobile_Number", mobileNumber)
        bundle.putString("First_Name", firstName)
        bundle.putString("Last_Name", lastName)
        firebaseAnalytics.logEvent("SaveMyProfileBtnClicked", bundle)
    }

    fun deleteMyAccountBtnClicked(activity: Activity, mobileNumber: String, firstName: String, lastName : String) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Mobile_Number", mobileNumber)
        bundle.putString("First_Name", firstName)
        bundle.putString("Last_Name", lastName)
        firebaseAnalytics.logEvent("DeleteMyAccountBtnClicked", bundle)
    }

    /**
     * The view, rate and reorder events carry no attributes, so reports can only count them and
     * cannot tell which order was involved.
     */
    fun viewOrderBtnClicked(activity: Activity) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        firebaseAnalytics.logEvent("ViewOrderBtnClicked", Bundle())
    }

    fun rateOrderBtnClicked(activity: Activity) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        firebaseAnalytics.logEvent("RateOrderBtnClicked", Bundle())
    }

    fun reorderBtnClicked(activity: Activity) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        firebaseAnalytics.logEvent("ReorderBtnClicked", Bundle())
    }

    /**
     * The ratings arrive as strings and are stored with putString, so they are logged as text, not
     * numbers; foodExperienceRate is stored under "Food_Quality_Rate", not a key matching its
     * parameter name.
     */
    fun sendRateOrderBtnClicked(activity: Activity, appExperienceRate: String, foodExperienceRate: String, deliveryExperienceRate: String, feedback: String) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("App_Experience_Rate", appExperienceRate)
        bundle.putString("Food_Quality_Rate", foodExperienceRate)
        bundle.putString("Delivery_Experience_Rate", deliveryExperienceRate)
        bundle.putString("Feedback", feedback)
        firebaseAnalytics.logEvent("SendRateOrderBtnClicked", bundle)
    }

    /**
     * Page is a parameter here because the same event can fire from more than one screen; the
     * value tells those entry points apart.
     */
    fun myAddressesClicked(activity: Activity, page: Page) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Page", page.name)
        firebaseAnalytics.logEvent("MyAddressesClicked", bundle)
    }

    /**
     * Page is fixed rather than passed, so this event always logs "My_Addresses" as its page.
     */
    fun addNewAddressAppeared(activity: Activity) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Page", Page.My_Addresses.name)
        firebaseAnalytics.logEvent("AddNewAddressAppeared", bundle)
    }

    fun saveNewAddressBtnClicked(activity: Activity) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        firebaseAnalytics.logEvent("SaveNewAddressBtnClicked", Bundle())
    }

    fun deleteAddressBtnClicked(activity: Activity) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        firebaseAnalytics.logEvent("DeleteAddressBtnClicked", Bundle())
    }

    fun myRewardsClicked(activity: Activity) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        firebaseAnalytics.logEvent("MyRewardsClicked", Bundle())
    }

    fun referFriendsClicked(activity: Activity) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        firebaseAnalytics.logEvent("ReferFriendsClicked", Bundle())
    }

    fun inviteFriendsBtnClicked(activity: Activity) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        firebaseAnalytics.logEvent("InviteFriendsBtnClicked", Bundle())
    }

    fun contactUsClicked(activity: Activity) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        firebaseAnalytics.logEvent("ContactUsClicked", Bundle())
    }

    /**
     * Email and message are logged exactly as passed, with no trimming or length handling.
     */
    fun sendContactUsInfoBtnClicked(activity: Activity, email: String, message: String) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Email", email)
        bundle.putString("Message", message)
        firebaseAnalytics.logEvent("SendContactUsInfoBtnClicked", bundle)
    }

    fun communityClicked(activity: Activity) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        firebaseAnalytics.logEvent("CommunityClicked", Bundle())
    }

    /**
     * channel.name records which community channel was chosen, using the Channel constant's
     * declared name.
     */
    fun communityChannelClicked(activity: Activity, channel: Channel) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Channel", channel.name)
        firebaseAnalytics.logEvent("CommunityChannelClicked", bundle)
    }

    fun languageClicked(activity: Activity) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        firebaseAnalytics.logEvent("LanguageClicked", Bundle())
    }

    /**
     * Old and new language both go into one event, so a switch can be read from a single record
     * without pairing it with an earlier event.
     */
    fun languageChanged(activity: Activity, oldLanguage: String, newLanguage: String) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Old_Language", oldLanguage)
        bundle.putString("New_Language", newLanguage)
        firebaseAnalytics.logEvent("LanguageChanged", bundle)
    }

    fun privacyPolicyClicked(activity: Activity) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        firebaseAnalytics.logEvent("PrivacyPolicyClicked", Bundle())
    }

    fun termsAndConditionsClicked(activity: Activity) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        firebaseAnalytics.logEvent("TermsAndConditionsClicked", Bundle())
    }

    fun rateOurAppClicked(activity: Activity) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        firebaseAnalytics.logEvent("RateOurAppClicked", Bundle())
    }

    fun notificationsIconClicked(activity: Activity) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        firebaseAnalytics.logEvent("NotificationsIconClicked", Bundle())
    }

    /**
     * Like myAddressesClicked and AddressChanged, this takes the page from the caller so the same
     * event name covers several screens.
     */
    fun deliverToFieldClicked(activity: Activity, page: Page) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Page", page.name)
        firebaseAnalytics.logEvent("DeliverToFieldClicked", bundle)
    }

    /**
     * putInt keeps the index numeric; it is the only integer value in this object, as other
     * indexes and positions are passed as strings.
     */
    fun adBannerClicked(activity: Activity, bannerIndex: Int) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putInt("Banner_Index", bannerIndex)
        firebaseAnalytics.logEvent("AdBannerClicked", bundle)
    }

    /**
     * Page and button position together separate the ways of reaching the cart, for example the
     * same page with the button in two places.
     */
    fun viewCartClicked(activity: Activity,page: Page,  buttonUiPos: Button_UI_Position) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Page", page.name)
        bundle.putString("Button_UI_Position", buttonUiPos.name)
        firebaseAnalytics.logEvent("ViewCartClicked", bundle)
    }

    fun searchBarClicked(activity: Activity) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        firebaseAnalytics.logEvent("SearchBarClicked", Bundle())
    }

    /**
     * search and noSearchResults share the "Search_Term" key, so a term that returned nothing can
     * be matched to the search that produced it.
     */
    fun search(activity: Activity, searchTerm: String) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Search_Term", searchTerm)
        firebaseAnalytics.logEvent("Search", bundle)
    }

    fun noSearchResults(activity: Activity, searchTerm: String) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Search_Term", searchTerm)
        firebaseAnalytics.logEvent("NoSearchResults", bundle)
    }

    fun filterIconClicked(activity: Activity) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        firebaseAnalytics.logEvent("FilterIconClicked", Bundle())
    }

    /**
     * The filters are joined into one string value: ["Vegan", "Halal"] is logged as "Vegan|Halal",
     * and an empty list logs an empty value; reading the value back by splitting on "|" works only
     * for filter names that do not contain "|".
     */
    fun filterDoneBtnClicked(activity: Activity, selectedFilter: ArrayList<String>) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Selected_Filters", selectedFilter.joinToString(separator = "|"))
        firebaseAnalytics.logEvent("FilterDoneBtnClicked", bundle)
    }

    fun filterClearAllBtnClicked(activity: Activity) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        firebaseAnalytics.logEvent("FilterClearAllBtnClicked", Bundle())
    }

    /**
     * itemIndex is a String, so the position is logged as text alongside the item name.
     */
    fun peopleAlsoAddedItemClicked(activity: Activity, itemIndex: String, itemName: String) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Item_Index", itemIndex)
        bundle.putString("Item_Name", itemName)
        firebaseAnalytics.logEvent("PeopleAlsoAddedItemClicked", bundle)
    }

    /**
     * The page is fixed to CART, so this event always logs "CART" regardless of caller.
     */
    fun addItemsClicked(activity: Activity) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Page", Page.CART.name)
        firebaseAnalytics.logEvent("AddItemsClicked", bundle)
    }

    /**
     * Bundle keys are unordered, so putting Item_Name before Restaurant_Name has no effect on what
     * is logged.
     */
    fun deleteItemClicked(activity: Activity, restaurantName: String, itemName : String) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Item_Name", itemName)
        bundle.putString("Restaurant_Name", restaurantName)
        firebaseAnalytics.logEvent("DeleteItemClicked", bundle)
    }

    /**
     * Same keys as deleteItemClicked, so tapping delete and confirming it can be compared one to
     * one by restaurant and item.
     */
    fun deleteItemConfirmed(activity: Activity, restaurantName: String, itemName : String) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Item_Name", itemName)
        bundle.putString("Restaurant_Name", restaurantName)
        firebaseAnalytics.logEvent("DeleteItemConfirmed", bundle)
    }

    /**
     * Like addItemsClicked, the page is fixed to CART rather than passed by the caller.
     */
    fun placeOrderClicked(activity: Activity) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Page", Page.CART.name)
        firebaseAnalytics.logEvent("PlaceOrderClicked", bundle)
    }

    /**
     * Mixes three boolean flags with string attributes in one event. The loyalty card type is
     * logged even when loyaltyCard is false, so reports should read the type together with the
     * flag.
     */
    fun checkOutOrderClicked(activity: Activity, orderType: String, noCutlery: Boolean, deliveryTime: String, loyaltyCard: Boolean,loyaltyCardType: String, promoCode: Boolean, paymentMethod : String) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        // No_Cutlery, Loyalty_Card and Promo_Code use putBoolean, so they are logged as true or
        // false instead of text; the other four values are strings stored as given.
        val bundle = Bundle()
        bundle.putString("Order_Type", orderType)
        bundle.putBoolean("No_Cutlery", noCutlery)
        bundle.putString("Delivery_Time", deliveryTime)
        bundle.putBoolean("Loyalty_Card", loyaltyCard)
        bundle.putString("Loyalty_Card_Type", loyaltyCardType)
        bundle.putBoolean("Promo_Code", promoCode)
        bundle.putString("Payment_Method", paymentMethod)
        firebaseAnalytics.logEvent("CheckOutOrderClicked", bundle)
    }

    /**
     * The explicitly built empty bundle behaves the same as passing Bundle() inline, as the other
     * attribute-free events do.
     */
    fun orderAdded(activity: Activity) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        firebaseAnalytics.logEvent("OrderAdded", bundle)
    }

    /**
     * locationType.name logs the LocationType constant's declared name, the same way Page and
     * Channel are logged elsewhere.
     */
    fun selectLocationClicked(activity: Activity, locationType: LocationType) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Location_Type", locationType.name)
        firebaseAnalytics.logEvent("SelectLocationClicked", bundle)
    }

    /**
     * A single free-text attribute; the cuisine name is logged as the caller passes it.
     */
    fun cuisineClicked(activity: Activity, cuisineName: String) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Cuisine_Name", cuisineName)
        firebaseAnalytics.logEvent("CuisineClicked", bundle)
    }

    /**
     * Uses the same "Restaurant_Name" key as RestaurantViewed and the delete-item events, so
     * restaurant-level reports can join them.
     */
    fun featuredRestaurantsClicked(activity: Activity, restaurantName: String) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Restaurant_Name", restaurantName)
        firebaseAnalytics.logEvent("FeaturedRestaurantsClicked", bundle)
    }

    /**
     * restaurantPosition is a String, so the position in the list is logged as text, not as a
     * number.
     */
    fun RestaurantViewed(activity: Activity, restaurantName: String, restaurantPosition: String) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Restaurant_Name", restaurantName)
        bundle.putString("Restaurant_Position", restaurantPosition)
        firebaseAnalytics.logEvent("RestaurantViewed", bundle)
    }

    /**
     * quantity is passed and stored as a String, so it is logged as text, not as a countable
     * number.
     */
    fun AddToCartBtnClicked(activity: Activity, itemName: String, quantity: String) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Item_Name", itemName)
        bundle.putString("Quantity", quantity)
        firebaseAnalytics.logEvent("AddToCartBtnClicked", bundle)
    }

    /**
     * The caller supplies the page, so one event name covers an address change from any screen.
     */
    fun AddressChanged(activity: Activity, page: Page) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Page", page.name)
        firebaseAnalytics.logEvent("AddressChanged", bundle)
    }

    /**
     * The message is logged as given under a generic "Error" event, so callers decide what the
     * text says and how distinct errors can be told apart.
     */
    fun error(activity: Activity, errorMessage: String) {
        val firebaseAnalytics= FirebaseAnalytics.getInstance(activity)
        val bundle = Bundle()
        bundle.putString("Error_Message", errorMessage)
        firebaseAnalytics.logEvent("Error", bundle)
    }



}
