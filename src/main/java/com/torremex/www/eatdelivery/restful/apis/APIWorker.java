/*
 * Declares the app's main HTTP endpoints as a Retrofit interface. Each method names a path
 * relative to the base URL and returns a Call. That Call sends the request and turns the reply
 * body into the model in its generic type, using the converter set on the Retrofit instance.
 * Method arguments are added as query values, RequestBody arguments are sent unchanged as the
 * request body, and @Headers values are added to every request of that method. Nothing here holds
 * state, and paged methods leave the page counter to the caller. Each returned Call must be
 * executed or enqueued and runs only once, so a retry needs clone().
 */
package com.torremex.www.eatdelivery.restful.apis;

import com.torremex.www.eatdelivery.addToBasket.models.AddToBasketNetworkItems;
import com.torremex.www.eatdelivery.items.AddOrderModel;
import com.torremex.www.eatdelivery.items.AddressItems;
import com.torremex.www.eatdelivery.items.AreaItems;
import com.torremex.www.eatdelivery.items.BranchesListItems;
import com.torremex.www.eatdelivery.items.BrandDetails;
import com.torremex.www.eatdelivery.items.CategoriesItems;
import com.torremex.www.eatdelivery.items.CityItems;
import com.torremex.www.eatdelivery.items.ContactUsItems;
import com.torremex.www.eatdelivery.items.DataBoolResponse;
import com.torremex.www.eatdelivery.items.DataResponse;
import com.torremex.www.eatdelivery.items.DeliveryFeesPriceModel;
import com.torremex.www.eatdelivery.items.NotificationItems;
import com.torremex.www.eatdelivery.items.OrderDataResponse;
import com.torremex.www.eatdelivery.items.OrderDetailItems;
import com.torremex.www.eatdelivery.items.OrderHistoryItems;
import com.torremex.www.eatdelivery.items.OrderSetupItems;
import com.torremex.www.eatdelivery.items.ProductsItems;
import com.torremex.www.eatdelivery.items.ProfileItems;
import com.torremex.www.eatdelivery.items.PromoCodeModel;
import com.torremex.www.eatdelivery.items.ReorderModel;
import com.torremex.www.eatdelivery.items.ResendSMS;
import com.torremex.www.eatdelivery.items.SliderModel;
import com.torremex.www.eatdelivery.items.UnreadNotificationModel;
import com.torremex.www.eatdelivery.items.VerifyMobileNumber;
import com.torremex.www.eatdelivery.items.ZonesModel;
import com.torremex.www.eatdelivery.rateing.RateCategoriesModel;
import com.torremex.www.eatdelivery.rewards.myrewards.RewardItems;
import com.torremex.www.eatdelivery.ui.advertize.AdvertizingModel;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Instances come from Retrofit.create(APIWorker.class), and every path below is resolved against
 * that instance's base URL.
 */
public interface APIWorker {

    // API Links

    /** Order Related APIs. **/
    @GET("Order/GetOrderRateCategories")
    Call<RateCategoriesModel> getOrderRateCategories();
    /**
     * The rating payload arrives as a RequestBody the caller has already built, so its JSON shape
     * and content type are decided outside this interface.
     */
    @POST("Order/RateOrderDetails")
    Call<DataResponse> rateOrderDetails(@Body RequestBody rateOrderDetails);
    /**
     * The order JSON is likewise built by the caller, and the reply is parsed into AddOrderModel.
     */
    @POST("Order/AddOrder")
    Call<AddOrderModel> addOrderWithOptions(@Body RequestBody addOrder);
    /**
     * Doubles are written with their Java string form, so latitude 30.05 becomes latitude=30.05
     * and a whole value 30 becomes latitude=30.0.
     */
    @GET("Order/CheckCurrentLocationAvailability")
    Call<DataBoolResponse> checkCurrentLocationAvailability(@Query("latitude") double latitude, @Query("longitude")double longitude);
    /**
     * Both ids are primitive ints, so a query value is always sent, even when the caller has no
     * real address id to give.
     */
    @GET("Order/GetDeliveryFeesByAddress")
    Call<DeliveryFeesPriceModel> getDeliveryFeesByAddress(@Query("brandId") int brandId,
                                                          @Query("customerAddressId") int customerAddressId);
    @GET("Order/GetLatestOrder")
    Call<OrderHistoryItems> getLatestOrder(@Query("pageNumber") int pageNumber);
    /**
     * pageNumber is sent as given, for example 1 and then 2. The caller keeps the counter and
     * decides when to stop requesting.
     */
    @GET("Order/GetUserOrders")
    Call<OrderHistoryItems> getOrderHistory( @Query("pageNumber") int pageNumber);
    /**
     * There are no arguments, so which user's addresses come back depends only on what the HTTP
     * client sends with the request.
     */
    @GET("Order/GetUserAddresses")
    Call<AddressItems> getUserAddresses();

    // Address Model

    @POST("Order/AddNewCustomerAddress") Call<VerifyMobileNumber> addNewAddress(@Body RequestBody addNewAddress);
    @GET("Order/GetAddressCities")
    Call<CityItems> getCitiesByCountry(@Query("countryId") int countryId);
    /**
     * The cityId query value selects the areas, and the path sits under Common rather than Order.
     */
    @GET("Common/GetDeliveryAreas")
    Call<AreaItems> getDeliveryAreasByCityId(@Query("cityId") int cityId);
    /**
     * The order id is a String here, while getOrderDetails takes an int, so a caller holding a
     * numeric id converts it first.
     */
    @GET("Order/GetReorderDetails")
    Call<ReorderModel> reOrder(@Query("id") String orderId);
    // Delete Address
    @POST("Order/DeleteCustomerAddress")
    Call<DataResponse> deleteCustomerAddress(@Query("id") int addressID);

    /** Profile and Auth APIs. **/
    @GET("Security/Login")
    @Headers({"UserType: 1", "UserDevicePlatform: 2"})
    Call<DataResponse> getNewAccessToken(@Header("SessionToken") String userSessionToken);
    @GET("Profile/GetProfileData")
    Call<ProfileItems> getProfileData();
    /**
     * The user code comes back inside the generic DataResponse wrapper rather than a dedicated
     * model.
     */
    @GET("Profile/GetUserCode")
    Call<DataResponse> getUserCode();

    /** Update Profile **/

    @PUT("Profile/UpdateProfile")
    Call<ResendSMS> updateProfile(@Body RequestBody updateProfile);
    // Rate Order
    @POST("Order/RateOrder")
    Call<DataResponse> rateOrder(@Body RequestBody rateOrder);

    /** Notification APIs. **/
    @PUT("Notification/UpdateNotificationToken")
    Call<VerifyMobileNumber> putUpdateNotiToken(@Query("updateNotificationToken")String notiToken);
    /**
     * Only the count is fetched here; the notifications themselves are read page by page through
     * the next method.
     */
    @GET("Notification/GetNumberofUnreadNotification")
    Call<UnreadNotificationModel> getUnreadNotificationNumber();
    @GET("Notification/GetUserNotifications")
    Call<NotificationItems> getUserNotifications(@Query("pageNumber") int pageNumber);
    /**
     * notificationIds is a single String, so several ids must be joined by the caller into one
     * value.
     */
    @PUT("Notification/UpdateSubscriberNotificationStatus")
    Call<ResendSMS> updateNotificationStatus(@Query("notificationIds") String notificationId);
    @POST("Common/SendContactMessage") Call<VerifyMobileNumber> sendContactMessage(@Body RequestBody sendContact);
    /**
     * A PUT with no body. A null languageId is left out of the query string by Retrofit.
     */
    @PUT("Profile/UpdateLanguage") Call<ResendSMS> updateLanguage(@Query("languageId") String languageId);



    /**
     * Here we get some data from the server.
     * **/

    @GET("Campaign/GetAdvertizing")
    Call<AdvertizingModel> getAdvertise(@Query("typeId") int typeId);

    /**
     * The UserCity value is fixed at compile time, so every call sends the same value whatever the
     * user's location. The trailing comma inside the array is legal Java and adds no header.
     */
    @GET("Product/GetCategoryItemsByCity")
    @Headers({"UserCity: 1",})
    Call<ProductsItems> getCategoryItemsByCity(@Query("categoryId") int categoryId, @Query("pageNumber") int pageNumber);

    // Get Daily Dish Items
    @GET("Product/GetDailyDishItems")
    @Headers({"UserCity: 1"})
    Call<ProductsItems> getDailyDishItems(@Query("brandId") int brandId, @Query("pageNumber") int pageNumber);

    // Get Most Popular Items
    @GET("Product/GetMostPopularItems")
    @Headers({"UserCity: 1"})
    Call<ProductsItems> getGetMostPopularItems(@Query("brandId") int brandId, @Query("pageNumber") int pageNumber);

    // Get Also People Added Items
    @GET("Product/GetAlsoPeopleAddedItems")
    Call<ProductsItems> getAlsoPeopleAddedItems(@Query("brandId") int brandId, @Query("pageNumber") int pageNumber);

    // Get Product Full Details
    @GET("Product/GetProductDetailsWithRelatedProduct")
    @Headers({"UserCity: 1"})
    Call<AddToBasketNetworkItems> getProductFullDetails(@Query("productId") int productId);

    // Get Slider Items
    @GET("Product/GetSliderItems")
    Call<SliderModel> getSliderItems();

    // Get Contact Info
    @GET("Common/GetContactInfo")
    Call<ContactUsItems> getContactInfo();

    // Get the Brand's Sub Categories
    @GET("Category/GetSubCategories")
    Call<CategoriesItems> getSubCategories(@Query("parentCategoryId")int parentCategoryId, @Query("pageNumber")int pageNumber);

    // Get Brand's Categories
    @GET("Category/GetBrandCategories")
    Call<CategoriesItems> getBrandCategories(@Query("brandId")int brandId, @Query("pageNumber")int pageNumber);

    // Get the Brand's Details
    @GET("Brand/GetBrandDetails")
    Call<BrandDetails> getBrandDetails(@Query("brandId") int brandId);

    // Get Order Set Up Data
    @POST("Order/GetOrderCheckOutData")
    Call<OrderSetupItems> getOrderSetupData(@Body RequestBody orderSetUp) ;

    // Get the Branches List / Or Merchant Branches List
    @GET("Branch/GetBranchesThatHasOrdering")
    Call<BranchesListItems> getBranchesThatHasOrdering(@Query("brandId")int brandId, @Query("pageNumber")int pageNumber);

    // Check Promo Code Validity
    @GET("Order/CheckPromotionCode")
    Call<PromoCodeModel> getPromoValidity(@Query("promotionCode")String promotionCode,
                                          @Query("orderAmount")double orderAmount,
                                          @Query("brandId")int brandId, @Query("paymentMethod")int paymentMethod);

    // Get Order Details
    @GET("Order/GetOrderWithItemOptionsDetails")
    Call<OrderDetailItems> getOrderDetails(@Query("id") int orderId);

    // Rate Branch or Merchant
    @POST("Branch/RateUs")
    Call<VerifyMobileNumber> rateBranch(@Body RequestBody rateObject);

    // Add the Referral Code
    @PUT("Profile/AddReferralCode")
    Call<DataResponse> putReferralCode(@Query("referralId") String referralId);

    // Get Rewards
    @GET("Reward/GetRewards")
    Call<RewardItems> getRewards(@Query("pageNumber") int pageNumber);

    // Get System Resource
    @GET("Common/GetSystemResource")
    Call<VerifyMobileNumber> getSystemResource(@Query("resourceGroup") int resourceGroup);

    /** Payment APIs. **/
    @Headers({"SupportOldPaymentVersion: false",})
    @POST("v2/Payment/CheckOrderPaymentStatus")
    Call<OrderDataResponse> getOrderPaymentStatus(@Body RequestBody checkOrderPaymentStatus);

    /**
     * SupportOldPaymentVersion is declared on each payment method separately, so a new payment
     * endpoint does not get it unless it is annotated too. Unlike the status check above, this
     * path has no v2 prefix.
     */
    @Headers({"SupportOldPaymentVersion: false",})
    @POST ("Payment/LogPaymentFailure")
    Call<DataResponse> failedPayment(@Body RequestBody failedItems);

    // Get the Zones IDZ
    @GET("Order/GetDeliveryZones")
    Call<ZonesModel> getZones();


    /**
     * The token travels in the query string, so Retrofit sends this POST with an empty body.
     */
    @Headers({"SupportOldPaymentVersion: false",})
    @POST("Payment/CancelOrderPayment")
    Call<DataResponse> cancelOrderPayment(@Query("paymentToken") String paymentToken);

    /**
     * With no arguments and an empty POST body, which account is deleted depends only on headers
     * added outside this method.
     */
    @POST("Profile/DeleteAccount")
    Call<DataResponse> deleteUserAccount();

}
