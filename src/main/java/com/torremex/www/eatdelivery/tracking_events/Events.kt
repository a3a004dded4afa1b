/*
 * Holds the fixed strings used to name tracking events and the keys of the values sent with them,
 * plus four small enums for page, channel, location type and button position. Every entry is a
 * const val inside one object, so each value is a compile-time constant that Kotlin copies into
 * every place that uses it. The object holds no mutable state and needs no setup or call order.
 */
package com.torremex.www.eatdelivery.tracking_events

object Events {
    //    Navigation
    const val ViewCartClicked = "ViewCartClicked"
    const val SearchBarClicked = "SearchBarClicked"
    const val FilterIconClicked = "FilterIconClicked"
    const val NotificationsIconClicked = "NotificationsIconClicked"
    const val LanguageClicked = "LanguageClicked"
    const val MyProfileClicked = "MyProfileClicked"
    const val MyAddressesClicked = "MyAddressesClicked"
    const val MyRewardsClicked = "MyRewardsClicked"
    const val AddNewAddressAppeared = "AddNewAddressAppeared"
    const val RateOurAppClicked = "RateOurAppClicked"
    const val ReferFriendsClicked = "ReferFriendsClicked"
    const val ContactUsClicked = "ContactUsClicked"
    const val CommunityClicked = "CommunityClicked"
    const val PrivacyPolicyClicked = "PrivacyPolicyClicked"
    /**
     * The stored value is "TermsAndConditionsClicked", longer than the constant's name. The string
     * value is what the constant yields, not the identifier.
     */
    const val TermsAndConClicked = "TermsAndConditionsClicked"


    //    Redeem Referral Code
    const val RedeemReferralCodeBtnClicked = "RedeemReferralCodeBtnClicked"
    const val DontHaveReferralCodeBtnClicked = "DontHaveReferralCodeBtnClicked"
    const val InviteFriendsBtnClicked = "InviteFriendsBtnClicked"

    //    Send Contact Us Info Button
    const val SendContactUsInfoBtnClicked = "SendContactUsInfoBtnClicked"

    //    Place Order
    const val PlaceOrderClicked = "PlaceOrderClicked"
    const val CallUsBtnClicked = "CallUsBtnClicked"

    //    Cart Page
    const val CheckOutOrderClicked = "CheckOutOrderClicked"
    const val AddItemsClicked = "AddItemsClicked"
    const val DeleteItemClicked = "DeleteItemClicked"
    const val DeleteItemConfirmed = "DeleteItemConfirmed"
    const val PeopleAlsoAddedItemClicked = "PeopleAlsoAddedItemClicked"


//    Send Rate Order
    const val SendRateOrderBtnClicked = "SendRateOrderBtnClicked"
    const val RateOrderBtnClicked = "RateOrderBtnClicked"
    const val ViewOrderBtnClicked = "ViewOrderBtnClicked"
    const val ReorderBtnClicked = "ReorderBtnClicked"


    const val CuisineClicked = "CuisineClicked"
    const val RestaurantViewed = "RestaurantViewed"
    const val FeaturedRestaurantsClicked = "FeaturedRestaurantsClicked"
    const val LanguageChanged = "LanguageChanged"
    const val AddressChanged = "AddressChanged"
    const val AdBannerClicked = "AdBannerClicked"


   const val SaveNewAddressBtnClicked = "SaveNewAddressBtnClicked"
    const val DeliverToFieldClicked = "DeliverToFieldClicked"


//profile page

    const val SaveMyProfileBtnClicked = "SaveMyProfileBtnClicked"
    const val ExploreAsGuestClicked = "ExploreAsGuestClicked"
    const val JoinAsUserClicked = "JoinAsUserClicked"

    const val WrongMobileNumberBtnClicked = "WrongMobileNumberBtnClicked"
    const val MobileNumberResendSMSBtnClicked = "MobileNumberResendSMSBtnClicked"
//mobile number verification
      const val MobileNumberVerificationBtnClicked = "MobileNumberVerificationBtnClicked"
    const val DeleteAddressBtnClicked = "DeleteAddressBtnClicked"
    const val DeleteMyAccountBtnClicked = "DeleteMyAccountBtnClicked"
    const val FilterClearAllBtnClicked = "FilterClearAllBtnClicked"
    const val FilterDoneBtnClicked = "FilterDoneBtnClicked"

const val OrderAdded = "OrderAdded"



    /**
     * The PARAM_ prefix is only part of the Kotlin name. PARAM_No_Cutlery holds "No_Cutlery", so
     * none of these key strings carry the prefix.
     */
    const val PARAM_No_Cutlery = "No_Cutlery"
    /**
     * This is another name that differs from its value: PARAM_Ref_Code yields "Referral_Code".
     */
    const val PARAM_Ref_Code = "Referral_Code"
    const val PARAM_Order_Type = "Order_Type"
    const val PARAM_Email = "Email"
    const val PARAM_Mobile_Number = "Mobile_Number"
    const val PARAM_First_Name = "First_Name"
    const val PARAM_Last_Name = "Last_Name"
    const val PARAM_Delivery_Time = "Delivery_Time"
   /**
    * The lower-case "location" appears only in the identifier. The stored key is "Location_Type".
    */
   const val PARAM_location_Type = "Location_Type"
    const val PARAM_Restaurant_Name = "Restaurant_Name"
    const val PARAM_Restaurant_Position = "Restaurant_Position"
    const val PARAM_Payment_Method = "Payment_Method"
    const val PARAM_Promo_Code = "Promo_Code"
    const val PARAM_Item_Name = "Item_Name"
    const val PARAM_Item_Index = "Item_Index"
    const val PARAM_Quantity = "Quantity"
    const val PARAM_Page = "Page"
      const val PARAM_Button_UI_Position = "Button_UI_Position"

    const val PARAM_Cuisine_Name = "Cuisine_Name"
    const val NoSearchResults = "NoSearchResults"


    const val PARAM_Search_Term = "Search_Term"

    const val Search = "Search"
    const val PARAM_Selected_Filters = "Selected_Filters"



    const val CommunityChannelClicked = "CommunityChannelClicked"
    const val PARAM_Channel = "Channel"
    /**
     * These strings have no PARAM_ prefix, so the prefix alone does not tell whether a constant is
     * an event name or a key.
     */
    const val Old_Language = "Old_Language"
    const val New_Language = "New_Language"
    const val Feedback = "Feedback"
    const val PARAM_Message = "Message"
    const val Error = "Error"
    const val PARAM_Error_Message = "Error_Message"
    const val PARAM_Loyalty_Card = "Loyalty_Card"
    const val PARAM_Loyalty_Card_Type = "Loyalty_Card_Type"
    const val PARAM_Banner_Index = "Banner_Index"

    const val App_Experience_Rate = "App_Experience_Rate"

    const val Delivery_Experience_Rate = "Delivery_Experience_Rate"
    const val Food_Quality_Rate = "Food_Quality_Rate"

    /**
     * nameOfPage is a plain constructor parameter, not a val, so it is not kept as a property.
     * Code outside the enum can only read the constant's own name. For example,
     * Find_Restaurants.name is "Find_Restaurants", and the label " Find Restaurants", with its
     * leading space, is never readable from outside.
     */
    enum class Page(nameOfPage: String) {
        MobileNumberVerificationPage("MobileNumberVerification"),
        ContactUsPage("ContactUs"),
        My_Addresses("My Addresses"),
        Home("Home"),
        Find_Restaurants(" Find Restaurants"),
        Restaurant_Details("Restaurant Details"),
        None("None"),
        Navigation_Bar("Navigation Bar"),
        Bottom_Bar("Bottom Bar"),
        CART("Cart"),
        PROFILE("Profile Page"),
        CHECKOUT("Checkout Page"),
        OTHER("OTHER")

    }

    /**
     * channelName is likewise not a property. Instagram.name gives "Instagram", while the passed
     * label "Instagram " ends in a space that callers never see.
     */
    enum class Channel(channelName: String) {
        Facebook("Facebook"),
        Instagram("Instagram "),
        Website("Website"),

    }
    /**
     * type is not stored as a property either. Callers get SAVED, CURRENT or ANOTHER from name,
     * not "Saved", "Current" or "Another".
     */
    enum class LocationType(type: String) {
        SAVED("Saved"),
        CURRENT("Current"),
        ANOTHER("Another"),

    }

    /**
     * pos is also only a constructor parameter. TOP_BAR.name is "TOP_BAR", not "Top Bar", and
     * ordinal order is OTHER, TOP_BAR, BOTTOM_BAR.
     */
    enum class Button_UI_Position(pos: String) {
        OTHER("Other"),

        TOP_BAR("Top Bar"),
        BOTTOM_BAR("Bottom Bar")
    }
}
