/*
 * Shows the shopping cart stored in the local database and lets the user change quantities, edit
 * or delete items, clear the whole order, or go on to checkout. onCreate builds the views and then
 * loads the cart. Signed-in users must first have a selected address, read once from
 * AddressRepository. Each change to the observed cart list rebuilds the list, recomputes the total
 * and refetches page one of a horizontal "people also added" footer. That footer pages in more
 * products as it scrolls and can add a product straight into the cart. Analytics events go to both
 * Firebase and Facebook trackers at the same points.
 */
package com.torremex.www.eatdelivery.cart;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.google.gson.Gson;
import com.torremex.www.eatdelivery.BaseActivity;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.addToBasket.AddToBasketPager;
import com.torremex.www.eatdelivery.addToBasket.models.AddToBasketNetworkItems;
import com.torremex.www.eatdelivery.category.SubCatigoryNew;
import com.torremex.www.eatdelivery.dialogs.Dialogs;
import com.torremex.www.eatdelivery.items.ProductsItems;
import com.torremex.www.eatdelivery.ordering.CheckOutOrder;
import com.torremex.www.eatdelivery.restful.BasketSignal;
import com.torremex.www.eatdelivery.restful.ErrorUtils;
import com.torremex.www.eatdelivery.restful.RetrofitClient;
import com.torremex.www.eatdelivery.roomdatabase.AddressRepository;
import com.torremex.www.eatdelivery.roomdatabase.CartHelper;
import com.torremex.www.eatdelivery.roomdatabase.CartItemOption;
import com.torremex.www.eatdelivery.roomdatabase.CartItemWithOptions;
import com.torremex.www.eatdelivery.roomdatabase.CartRepository;
import com.torremex.www.eatdelivery.roomdatabase.ItemAddress;
import com.torremex.www.eatdelivery.tracking_events.FacebookAppEvent;
import com.torremex.www.eatdelivery.tracking_events.FirebaseAppEvent;
import com.torremex.www.eatdelivery.utils.Bungee;
import com.torremex.www.eatdelivery.utils.CustomExceptionHandler;
import com.torremex.www.eatdelivery.utils.GlobalConstants;
import com.torremex.www.eatdelivery.utils.ItemClickSupport;
import com.torremex.www.eatdelivery.utils.UiConstants;
import com.torremex.www.eatdelivery.utils.UtilityHelper;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the cart adapter's click listener and as the footer grid's add-to-basket callback. In
 * both roles positions index into cartItems.
 */
public class CartActivity extends BaseActivity implements CartAdapter.OnCustomListClicked,
        PeopleAlsoAddedCallback {

    private ListView listViewCart;
    private TextView emptyText, orderTotal;
    private ProgressBar progressBar, FooterProgressBar;
    private Button cartMainButton, addItemsButton;
    private ImageView cancelMainButton;
    private CartAdapter adapter;
    /**
     * Snapshot of the cart rows from the last database emission, edited in place after quantity
     * changes and deletes. Index 0 supplies the brand, price unit, category and step quantity
     * reused elsewhere, so those paths need a non-empty list.
     */
    private List<CartItemWithOptions> cartItems;

    /**
     * Holds what CartHelper.getMAX_ID returns for the latest cart list; getDataItems adds one to
     * it and passes the result as the id of a newly inserted row.
     */
    int MAX_ID = 0;
    private CartRepository cartRepository;
    private ItemAddress savedAddress;
    private CardView bottomLayout;


    private LinearLayout AlsoAddedLayout;
    private RecyclerView FooterRecyclerView;
    /**
     * Guards the footer paging: true while a page request is in flight or after an empty page, and
     * checked by the scroll listener before asking for more.
     */
    private boolean isLoading;
    /**
     * Response for page one of the footer products; later pages are appended to its product list,
     * and the whole object is serialized for AddToBasketPager.
     */
    private ProductsItems addMoreItems;
    private GridProductsAdapter specialProductsAdapter;
    private int currentPage = 1;
    private LinearLayoutManager layoutManager;



    /**
     * The session token decides the loading path: without one the cart loads straight away as a
     * guest, with one the selected address must be found first. setEvents runs in both cases, so
     * the buttons work before the data arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initUI();
        if(UtilityHelper.getSessionToken(this) == null)
            getItemsFromDataBase();
        else
            getSelectedAddress();

        setEvents();
    }

    /**
     * Reads the selected address once. The observer removes itself on its first call, so later
     * address changes do not reload the cart. With no address, the screen closes instead of
     * showing a cart that cannot be checked out.
     */
    private void getSelectedAddress() {
        AddressRepository  addressRepository = new AddressRepository(this);
        LiveData<ItemAddress> itemAddressLiveData = addressRepository.getSelectedAddress();

        itemAddressLiveData.observe(this, new Observer<ItemAddress>() {
            @Override
            public void onChanged(ItemAddress itemAddress) {
               itemAddressLiveData.removeObserver(this);
               savedAddress = itemAddress;

               if(savedAddress != null)
                   getItemsFromDataBase();
               else{
                   progressBar.setVisibility(View.GONE);
                   finish();
               }

            }
        });
    }

    /**
     * Nothing is loaded when the connectivity dialog check fails, and the progress bar shown by
     * initUI stays visible. The observer runs on every emission of the cart query, so database
     * writes made here (quantity updates, inserts) come back through this path. Each pass
     * refreshes the list, the total and the footer. An empty cart closes the screen.
     */
    private void getItemsFromDataBase() {

        if (Dialogs.isConnectedDialog(new WeakReference<>(this), true)) {
            cartRepository = new CartRepository(this);
            cartRepository.getCartItemsWithOptions().observe(this, cartItemWithOptions -> {
                CartActivity.this.cartItems = cartItemWithOptions;
                MAX_ID = CartHelper.getMAX_ID(cartItemWithOptions);

                if (cartItems != null && cartItems.size() > 0) {
                    setAdapterList();
                    bottomLayout.setVisibility(View.VISIBLE);
                    getAddMore();

                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    finish();
                }
            });

        }

    }

    /**
     * The adapter is created only on the first call; later calls hand it the current list through
     * restart. The total is recomputed each time, so every caller that changes cartItems should
     * end here.
     */
    private void setAdapterList() {

        if (adapter == null) {
            adapter = new CartAdapter(this, R.layout.order_items, cartItems);
            listViewCart.setAdapter(adapter);
        } else {
            adapter.restart(cartItems);
        }

        adapter.setListener(CartActivity.this);

        calculateSubTotal();

        progressBar.setVisibility(View.GONE);
    }

    /**
     * Sums each row's total offer price when it is above zero, otherwise its total price. The sum
     * is then passed to UtilityHelper.roundCEILING with 2 places and prefixed with the first row's
     * price unit. Example: rows with offer 0/total 10.0 and offer 7.5/total 9.0 add to 10.0 + 7.5
     * = 17.5. An empty or null list leaves the previous text unchanged.
     */
    private void calculateSubTotal() {
        if (cartItems != null && cartItems.size() > 0) {
            double total = 0;
            String priceUnit = cartItems.get(0).cartItem.getPriceUnit();

            for (int i = 0; i < cartItems.size(); i++) {
                total += (cartItems.get(i).cartItem.getTotalOfferPrice() > 0 ?
                        cartItems.get(i).cartItem.getTotalOfferPrice() : cartItems.get(i).cartItem.getTotalPrice());
            }

            total = UtilityHelper.roundCEILING(total, 2);

            orderTotal.setText(String.format("%s %s", priceUnit, total));
        }
    }

    private void initUI() {
        //keyboard disable
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // Installs the handler for every thread in the process, not only this screen, replacing
        // whatever was set before.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getApplicationContext(),
                CartActivity.class, "CartActivity"));

        // The layout must be set before initCartControls looks up views. That method also assigns
        // toolbar, which initToolBar below depends on.
        setContentView(R.layout.activity_cart);
        initCartControls();
        progressBar.setVisibility(View.VISIBLE);

        // The menu drawable must exist before its icon is switched to the back arrow.
        initDrawableMenu();
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        initToolBar(getResources(), R.string.Cart_st, null);

        toolbar.setNavigationOnClickListener(v -> back());


    }

    private void initCartControls() {
        toolbar = findViewById(R.id.toolbar);

        listViewCart = findViewById(R.id.listViewCart);
        listViewCart.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

        emptyText = findViewById(R.id.emptyText);
        progressBar = findViewById(R.id.progressBar);
        orderTotal = findViewById(R.id.orderTotal);

        cartMainButton = findViewById(R.id.cartMainButton);
        addItemsButton = findViewById(R.id.addItemsButton);
        cancelMainButton = findViewById(R.id.cancelMainButton);

        bottomLayout = findViewById(R.id.bottomLayout);
        // Stays hidden until the first non-empty cart arrives, so the total and buttons never show
        // for an empty list.
        bottomLayout.setVisibility(View.GONE);


        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is inflated without a parent and attached to the list before any adapter is
        // set, which is when ListView accepts footer views on older platform levels.
        View customView = inflater.inflate(R.layout.cart_footer, null, false);
        listViewCart.addFooterView(customView);

        AlsoAddedLayout = customView.findViewById(R.id.AlsoAddedLayout);
        FooterRecyclerView = customView.findViewById(R.id.FooterRecyclerView);
        FooterProgressBar = customView.findViewById(R.id.FooterProgressBar);


        ItemClickSupport itemClickSupport = ItemClickSupport.addTo(FooterRecyclerView);
        // Item clicks can only happen once getAddMore has filled the footer, so addMoreItems and
        // cartItems.get(0) are set by then. The whole product list plus the clicked position are
        // passed on, so the next screen can page through the same products.
        itemClickSupport.setOnItemClickListener((recyclerView, position, v) -> {
            FirebaseAppEvent.INSTANCE.peopleAlsoAddedItemClicked(this,position+"",
                    addMoreItems.getProductItems().get(position).getName());
            FacebookAppEvent.INSTANCE.peopleAlsoAddedItemClicked(this,position+"",
                    addMoreItems.getProductItems().get(position).getName());

            Intent intent = new Intent(this, AddToBasketPager.class);
            intent.putExtra("itemsObject", new Gson().toJson(addMoreItems));
            intent.putExtra("position", position);
            intent.putExtra("CategoryName",GlobalConstants.UserLanguageValue == 1 ? "طلبات جانبية مميزة" : "Signature Sides");
            intent.putExtra("selectedBrandName",cartItems.get(0).cartItem.getBrandName());
            intent.putExtra("selectedBrandId", cartItems.get(0).cartItem.getBrandId());
            intent.putExtra("categoryId",0);
            intent.putExtra("Discount", 0);
            startActivity(intent);
        });

    }


    /**
     * Called by the cart adapter with the new quantity for the row at position.
     */
    @Override
    public void onClickChangeQuantity(final int position, final int value) {
        progressBar.setVisibility(View.VISIBLE);

        changeQuantityOnDatabase(cartItems.get(position), value, position);
    }

    /**
     * Rows with options scale the stored totals by the ratio of new to old quantity, since their
     * totals include option prices. Example: total 30.0 at quantity 2 becomes 30.0 / 2 * 3 = 45.0
     * at quantity 3. Rows without options use the unit price times the quantity, e.g. 12.0 * 3 =
     * 36.0. The offer total is 0 for option rows with no offer price.
     */
    private void changeQuantityOnDatabase(final CartItemWithOptions cartItemWithOptions,
                                          final int totalQuantity, int position) {

        double totalPrice;
        double totalOfferPrice;

        if (cartItemWithOptions.cartItem.isHasOptions()) {
            if (cartItemWithOptions.cartItem.getOfferPrice() > 0) {
                totalOfferPrice = (cartItemWithOptions.cartItem.getTotalOfferPrice() /
                        cartItemWithOptions.cartItem.getQuantity()) * totalQuantity;
            } else {
                totalOfferPrice = 0;
            }
            totalPrice = (cartItemWithOptions.cartItem.getTotalPrice() /
                    cartItemWithOptions.cartItem.getQuantity() * totalQuantity);
        } else {
            totalPrice = cartItemWithOptions.cartItem.getPrice() * totalQuantity;
            totalOfferPrice = cartItemWithOptions.cartItem.getOfferPrice() * totalQuantity;
        }

        // The database write and the local copy are both updated, so the list and total change at
        // once, before any new emission from the cart query arrives.
        cartRepository.updateItemPriceAndQuantity(totalPrice, totalOfferPrice, totalQuantity,
                cartItemWithOptions.cartItem.getUniqueId());

        cartItems.get(position).cartItem.setTotalOfferPrice(totalOfferPrice);
        cartItems.get(position).cartItem.setTotalPrice(totalPrice);
        cartItems.get(position).cartItem.setQuantity(totalQuantity);

        setAdapterList();
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void OnClickDeleteFromBasket(final int position) {


        // The click is logged as soon as the dialog opens; the confirmed deletion is logged
        // separately in deleteFromBasket.
        FirebaseAppEvent.INSTANCE.deleteItemClicked(this,
                cartItems.get(position).cartItem.getBrandName(),
                cartItems.get(position).cartItem.getName());

        FacebookAppEvent.INSTANCE.deleteItemClicked(this,
                cartItems.get(position).cartItem.getBrandName(),
                cartItems.get(position).cartItem.getName());


        new MaterialDialog.Builder(this)
                .title(R.string.deleteOrder_st)
                .content(R.string.deleteOrderDesc_st)
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .negativeColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.Yes_st)
                .negativeText(R.string.No_st)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    // The position is read again from cartItems when the user confirms, so it
                    // refers to the list as it is at that moment.
                    deleteFromBasket(cartItems.get(position),position);
                })
                .show();

    }

    @Override
    public void OnClickEditItemFromBasket(int position) {
        // Opens the edit dialog for the row, passing its position as well.
        new EditCartOrderDialog(cartItems.get(position),
                position).show(getSupportFragmentManager(), "EditCartOrder");
    }

    private void deleteFromBasket(CartItemWithOptions cartItemWithOptions, int position) {

        FirebaseAppEvent.INSTANCE.deleteItemConfirmed(this,
                cartItems.get(position).cartItem.getBrandName(),
                cartItems.get(position).cartItem.getName());

        FacebookAppEvent.INSTANCE.deleteItemConfirmed(this,
                cartItems.get(position).cartItem.getBrandName(),
                cartItems.get(position).cartItem.getName());


        // Deleting the last row clears the whole cart and its options, sends the delete-all basket
        // signal, and leaves the screen rather than showing an empty list.
        if (cartItems.size() == 1) {
            new BasketSignal().deleteAllSignal(new WeakReference<>(this));
            cartRepository.deleteCartAndOptions();
            back();

        } else {
            // The item row and each of its option rows are deleted one by one. The local list then
            // drops the row so the screen updates without waiting for the query.
            cartRepository.deleteItem(cartItemWithOptions.cartItem);

            if (cartItemWithOptions.cartItem.isHasOptions()) {
                if (cartItemWithOptions.options.size() > 0) {
                    for (CartItemOption option : cartItemWithOptions.options) {
                        cartRepository.deleteOption(option);
                    }
                }
            }
            cartItems.remove(position);
            setAdapterList();

        }
    }

    private void setEvents() {
        cartMainButton.setOnClickListener(view -> {

            FirebaseAppEvent.INSTANCE.placeOrderClicked(this);
            FacebookAppEvent.INSTANCE.placeOrderClicked(this);

            // Guests get the sign-up dialog. Signed-in users reach checkout only with a non-empty
            // cart and a saved address; otherwise the tap does nothing.
            if(UtilityHelper.getSessionToken(this) == null)
                Dialogs.signUpDialog(new WeakReference<>(CartActivity.this));

            else if (cartItems != null && cartItems.size() > 0 && savedAddress != null) {
                Intent intent = new Intent(this, CheckOutOrder.class);
                // Brings an existing checkout screen to the front instead of stacking a second
                // one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        addItemsButton.setOnClickListener(view -> {
            startSelectedSubCategory();
        });

        // Confirming clears the cart in the database, sends the delete-all signal and leaves the
        // screen; cancelling only closes the dialog.
        cancelMainButton.setOnClickListener(view -> new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.CancelOrder_st))
                .content(getResources().getString(R.string.CancelOrderDesc_st))
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .negativeColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .negativeText(R.string.cancel_st)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    deleteOrderFromDataBase();

                    back();
                }).onNegative((dialog, which) -> dialog.dismiss())
                .show());


    }

    private void deleteOrderFromDataBase() {
        new BasketSignal().deleteAllSignal(new WeakReference<>(this));
        cartRepository.deleteCartAndOptions();
        back();
    }


    /**
     * Opens the category screen for the brand of the first cart row, so the user can add more from
     * the same brand.
     */
    private void startSelectedSubCategory() {

        Intent intent = new Intent(this, SubCatigoryNew.class);
        intent.putExtra("id",cartItems.get(0).cartItem.getBrandId());
        startActivity(intent);


    }

    /**
     * Always asks for page one for the first row's brand, and resets the footer adapter and page
     * counter when it returns. isLoading stays true for the whole request, so the scroll listener
     * cannot start a second one. A failed reply shows the first error from the body, and a missing
     * body goes to ErrorUtils.parseError.
     */
    private void getAddMore() {

        isLoading = true;
        FooterProgressBar.setVisibility(View.VISIBLE);
        RetrofitClient.getInstance(this).getAPIWorker().getAlsoPeopleAddedItems(cartItems.get(0).cartItem.getBrandId(),
                1).enqueue(new Callback<ProductsItems>() {
            @Override
            public void onResponse(@NonNull Call<ProductsItems> call, @NonNull Response<ProductsItems> response) {
                FooterProgressBar.setVisibility(View.GONE);
                if (response.body() != null) {
                    addMoreItems = response.body();
                    // Page one starts the list again: the footer adapter is made anew on the new
                    // list, and paging goes on from this page.
                    specialProductsAdapter = null;
                    currentPage = 1;

                    if (addMoreItems.getIsSucceeded()) {

                        if (addMoreItems.getProductItems() != null && addMoreItems.getProductItems().size() > 0) {
                            setAddMoreAdapterList();
                            AlsoAddedLayout.setVisibility(View.VISIBLE);
                        } else {
                            AlsoAddedLayout.setVisibility(View.GONE);
                        }
                    } else {

                        ErrorUtils.showErrorDialog(new WeakReference<>(CartActivity.this),
                                addMoreItems.getErrors().get(0).getErrorCode(),
                                addMoreItems.getErrors().get(0).getErrorMessage());

                    }
                } else {
                    ErrorUtils.parseError(response, new WeakReference<>(CartActivity.this));
                }

                isLoading = false;
            }

            @Override
            public void onFailure(@NonNull Call<ProductsItems> call, @NonNull Throwable t) {
                FooterProgressBar.setVisibility(View.GONE);
                isLoading = false;
            }
        });
    }

    /**
     * Runs only when the caller has already set isLoading, as the scroll listener does before
     * calling. The page counter is raised before the request, and a page with products is appended
     * to addMoreItems' own list.
     */
    private void getLoadMoreAddMore() {
        if (!isLoading) {
            return;
        }

        currentPage++;
        isLoading = true;
        FooterProgressBar.setVisibility(View.VISIBLE);
        RetrofitClient.getInstance(this).getAPIWorker().getAlsoPeopleAddedItems(cartItems.get(0).cartItem.getBrandId()
                ,currentPage).enqueue(new Callback<ProductsItems>() {
            @Override
            public void onResponse(@NonNull Call<ProductsItems> call, @NonNull Response<ProductsItems> response) {
                FooterProgressBar.setVisibility(View.GONE);
                if (response.body() != null) {

                    ProductsItems productsItems = response.body();

                    if (productsItems.getIsSucceeded()) {

                        if (productsItems.getProductItems() != null && productsItems.getProductItems().size() >= 1) {
                            isLoading = false;
                            addMoreItems.getProductItems().addAll(productsItems.getProductItems());
                            setAddMoreAdapterList();
                        } else {
                            // An empty page ends the paging: the flag stays set.
                            isLoading = true;
                            return;
                        }
                    } else {

                        ErrorUtils.showErrorDialog(new WeakReference<>(CartActivity.this),
                                productsItems.getErrors().get(0).getErrorCode(),
                                productsItems.getErrors().get(0).getErrorMessage());

                    }
                } else {
                    ErrorUtils.parseError(response, new WeakReference<>(CartActivity.this));
                }
                isLoading = false;
            }

            @Override
            public void onFailure(@NonNull Call<ProductsItems> call, @NonNull Throwable t) {
                FooterProgressBar.setVisibility(View.GONE);
                isLoading = false;
            }
        });
    }

    /**
     * The first call builds a horizontal layout and an adapter over addMoreItems' product list;
     * later calls only notify the adapter. layoutManager is set here and read by the scroll
     * listener.
     */
    private void setAddMoreAdapterList() {

        FooterProgressBar.setVisibility(View.GONE);

        if (specialProductsAdapter == null) {

            specialProductsAdapter = new GridProductsAdapter(this, addMoreItems.getProductItems(),
                    false,this);
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);


            FooterRecyclerView.setLayoutManager(layoutManager);
            FooterRecyclerView.setItemAnimator(new DefaultItemAnimator());
            FooterRecyclerView.setAdapter(specialProductsAdapter);

        } else {
            specialProductsAdapter.notifyDataSetChanged();
        }


        // load the next page when the horizontal list nears its end
        FooterRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Example: with 10 items loaded and item 8 the last one visible, 8 + 2 >= 10
                // holds. If the server reports more than 10 results in total, the next page is
                // requested.
                int totalItemCount = layoutManager.getItemCount();
                int visibleItemCount = layoutManager.findLastVisibleItemPosition();
                if (!isLoading) {
                    if ((visibleItemCount + 2) >= totalItemCount && addMoreItems.getTotalNumberofResult()
                            > addMoreItems.getProductItems().size()) {
                        isLoading = true;

                        getLoadMoreAddMore();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Every exit from this screen goes through here, so the Bungee.split transition runs after the
     * normal back handling.
     */
    private void back() {
        super.onBackPressed();
        Bungee.split((this));
    }



    /**
     * Called by the footer grid when its add action is used for a product.
     */
    @Override
    public void addToBasket(ProductsItems.ProductItems product, String price, int position) {
       getDataItems( product,  price,  position);
    }

    /**
     * Fetches the product's full details. A product without options is inserted straight into the
     * cart, unless a row with the same product id is already there. Its price and price id come
     * from the first price entry, and its unit, brand, category, brand name and step quantity come
     * from the first cart row. A product with options opens AddToBasketPager so the user can
     * choose them.
     */
    private void getDataItems(ProductsItems.ProductItems product, String price, int position) {

        if (Dialogs.isConnectedDialog(new WeakReference<>(this), true)) {

            progressBar.setVisibility(View.VISIBLE);

            RetrofitClient.getInstance(this).getAPIWorker().getProductFullDetails(product.getId()).
                    enqueue(new Callback<AddToBasketNetworkItems>() {
                        @Override
                        public void onResponse(@NonNull Call<AddToBasketNetworkItems> call, @NonNull Response<AddToBasketNetworkItems> response) {
                            // The flag is cleared on every response, whether it succeeds or not.
                            GlobalConstants.appReturnedFromBackground = false;
                            progressBar.setVisibility(View.GONE);


                            if (response.body() != null) {

                                if (response.body().getIsSucceeded()) {

                                    if (!response.body().getHasOptions()) {



                                        boolean isSame = false;

                                        for (int x = 0; x < cartItems.size(); x++) {
                                            if (cartItems.get(x).cartItem.getId() == product.getId()) {
                                                isSame = true;
                                                break;
                                            }
                                        }

                                        if (!isSame) {

                                            MAX_ID = MAX_ID + 1;

                                              // The new row gets the next id after MAX_ID. The
                                              // insert then comes back through the cart observer,
                                              // which rebuilds the list and total.
                                              cartRepository.insertItem(MAX_ID, product.getId()
                                                        , product.getName(), product.getUrl(),
                                                      product.getProductItemPrices().get(0).getPrice(),
                                                      product.getProductItemPrices().get(0).getOfferPrice(),
                                                      product.getProductItemPrices().get(0).getId(),
                                                      cartItems.get(0).cartItem.getPriceUnit(),
                                                      cartItems.get(0).cartItem.getBrandId(),
                                                      cartItems.get(0).cartItem.getCategoryId(),
                                                      cartItems.get(0).cartItem.getBrandName(),
                                                      "",
                                                      0,1,false,
                                                      product.getProductItemPrices().get(0).getPrice(),
                                                    product.getProductItemPrices().get(0).getOfferPrice(),
                                                    0,false,"",cartItems.get(0).cartItem.getStepQuantity());
                                        }


                                    } else {

                                        Intent intent = new Intent(CartActivity.this, AddToBasketPager.class);

                                        intent.putExtra("itemsObject", new Gson().toJson(addMoreItems));
                                        intent.putExtra("position", position);
                                        intent.putExtra("CategoryName",GlobalConstants.UserLanguageValue == 1 ? "طلبات جانبية مميزة" : "Signature Sides");
                                        intent.putExtra("selectedBrandName",cartItems.get(0).cartItem.getBrandName());
                                        intent.putExtra("selectedBrandId", cartItems.get(0).cartItem.getBrandId());
                                        intent.putExtra("categoryId",0);
                                        intent.putExtra("Discount", 0);
                                        startActivity(intent);
                                    }

                                } else {
                                    if (response.body().getErrors() != null && response.body().getErrors().size() > 0) {
                                        ErrorUtils.showErrorDialog(new WeakReference<>(CartActivity.this),
                                                response.body().getErrors().get(0).getErrorCode(),
                                                response.body().getErrors().get(0).getErrorMessage());
                                    } else {
                                        // Shown when the reply reports failure but carries no
                                        // error list.
                                        ErrorUtils.showErrorDialog(new WeakReference<>(CartActivity.this), 9001, null);
                                    }

                                }

                            } else {
                                ErrorUtils.parseError(response, new WeakReference<>(CartActivity.this));
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<AddToBasketNetworkItems> call, @NonNull Throwable t) {

                            // The toast and closing of the screen happen only while this window
                            // has focus; otherwise the failure is dropped silently.
                            if (hasWindowFocus()) {
                                UtilityHelper.showToast(CartActivity.this,
                                        CartActivity.this.getResources().getString(R.string.SomeWrong_st));
                                GlobalConstants.appReturnedFromBackground = false;
                                finish();

                            }

                        }
                    });

        }

    }
}
