/*
 * Shows the user's saved addresses fetched from the server, copies them into the local
 * AddressRepository, and lets the user delete one or add a new one. onCreate builds the views,
 * then loads the list only if Dialogs.isConnectedDialog returns true. Tapping a row asks for
 * confirmation and deletes that address on the server, while the header card opens AddNewAddress
 * with request code 1. A successful delete or add reloads the list with isNew set and sets
 * RESULT_OK. getAddresses shares the loading dialog, the timeout runnable and the items field with
 * its network callbacks.
 */
package com.torremex.www.eatdelivery.address;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.torremex.www.eatdelivery.BaseActivity;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.dialogs.Dialogs;
import com.torremex.www.eatdelivery.items.AddressItems;
import com.torremex.www.eatdelivery.items.DataResponse;
import com.torremex.www.eatdelivery.restful.ErrorUtils;
import com.torremex.www.eatdelivery.restful.RetrofitClient;
import com.torremex.www.eatdelivery.roomdatabase.AddressRepository;
import com.torremex.www.eatdelivery.tracking_events.FacebookAppEvent;
import com.torremex.www.eatdelivery.tracking_events.FirebaseAppEvent;
import com.torremex.www.eatdelivery.utils.GlobalConstants;
import com.torremex.www.eatdelivery.utils.UiConstants;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("RestrictedApi")
public class MyAddresses extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Carries the load timeout: getAddresses posts the runnable and both of its callbacks remove
     * it.
     */
    private Handler handler = new Handler();
    // Closes the screen if loading the addresses takes too long
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The screen closes either way; the dialog is dismissed first only when one exists.
            if(loading != null){
                loading.dismiss();
                finish();
            }else{
                finish();
            }
        }
    };

    private ListView addressesListView;
    /**
     * Body of the last successful address fetch. The delete dialog indexes its address list by row
     * position, so it has to be the same list the adapter was built from.
     */
    private AddressItems items;
    /**
     * Loading dialog of the current fetch, replaced on every getAddresses call after the old one
     * is dismissed.
     */
    private MaterialDialog loading;
    private SwipeRefreshLayout swipeContainer;
    private AddressRepository addressRepository;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before getAddresses runs, because it switches swipeContainer's refresh
        // state.
        initUI();
        addressRepository = new AddressRepository(this);
        // Without a connection nothing loads here, and the list stays empty until the user pulls
        // to refresh.
        if(Dialogs.isConnectedDialog(new WeakReference<>(this), true)){
            getAddresses(false);
        }


        // Every row tap leads to the delete confirmation; rows have no other action on this
        // screen.
        addressesListView.setOnItemClickListener((parent, view, position, id) -> deleteAddressDialog(position));
    }

    /**
     * On Yes, the delete is logged to Firebase and Facebook tracking, then the address at this
     * position in items is deleted.
     */
    private void deleteAddressDialog(int position){
        new MaterialDialog.Builder(this)
                .title(R.string.deleteAddress_st)
                .content(R.string.deleteAddressDesc_st)
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .negativeColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.Yes_st)
                .negativeText(R.string.No_st)
                .onPositive((dialog, which) -> {
                    FirebaseAppEvent.INSTANCE.deleteAddressBtnClicked(MyAddresses.this);
                    FacebookAppEvent.INSTANCE.deleteAddressBtnClicked(MyAddresses.this);
                    dialog.dismiss();
                    // The position is looked up in items when Yes is pressed, not when the row was
                    // tapped.
                    deleteAddressById(items.getAddresses().get(position).getId());
                }).show();
    }
    /**
     * Sends the delete to the server and changes local data only after the response reports
     * success.
     */
    private void deleteAddressById(int Id){
        RetrofitClient.getInstance(this).getAPIWorker().deleteCustomerAddress(Id).enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(@NonNull Call<DataResponse> call, @NonNull Response<DataResponse> response) {
                if(response.body() != null) {
                    // On success, both the local copy and the row stored under id -5 are removed.
                    // The list is then fetched again with isNew true, and RESULT_OK is set for the
                    // activity that started this one.
                    if (response.body().getIsSucceeded()) {
                        addressRepository.deleteAddressById(Id);
                        addressRepository.deleteAddressById(-5);
                        getAddresses(true);
                        setResult(RESULT_OK);
                    }else{
                        Toast.makeText(MyAddresses.this, getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null body, as Retrofit returns for an error status, is handed to
                    // ErrorUtils.
                    ErrorUtils.parseError(response, new WeakReference<>(MyAddresses.this));
                }
            }

            @Override
            public void onFailure(@NonNull Call<DataResponse> call, @NonNull Throwable t) {
                // Transport failures only show a toast, and the list is left as it was.
                Toast.makeText(MyAddresses.this, getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the AddNewAddress launch from the header card. Only an OK result
        // triggers the same cleanup and reload as a successful delete.
        if(requestCode == 1){
            if(resultCode == RESULT_OK){
                addressRepository.deleteAddressById(-5);
                getAddresses(true);
                setResult(RESULT_OK);
            }
        }
    }

    /**
     * Fetches every address, shows the loading dialog and the swipe spinner, and arms a 15-second
     * timeout. isNew decides whether the first returned address is inserted with selectHome true.
     * For example, after an add, index 0 gets true and every other index gets false; a plain
     * refresh passes false for all.
     */
    private void getAddresses(boolean isNew){

        // Dismissing the earlier dialog keeps repeated refreshes from stacking loading dialogs.
        if(loading != null){
            loading.dismiss();
        }
        loading = Dialogs.initLoadingDialog(MyAddresses.this);
        loading.show();
        // If no callback arrives within 15000 ms, the runnable closes the screen.
        handler.postDelayed(runnable, 15000);
        swipeContainer.setRefreshing(true);
        RetrofitClient.getInstance(this).getAPIWorker().getUserAddresses().enqueue(new Callback<AddressItems>() {
            @Override
            public void onResponse(@NonNull Call<AddressItems> call, @NonNull Response<AddressItems> response) {
                swipeContainer.setRefreshing(false);
                // The timeout is cancelled first, so it cannot finish the activity after data has
                // arrived.
                handler.removeCallbacks(runnable);
                if(loading != null){
                    loading.dismiss();
                }
                if(response.body() != null){
                    items = response.body();

                    // Each address is written to the repository in server order before the adapter
                    // is built from items.
                    if(items.getAddresses() != null && items.getAddresses().size() > 0){

                        for(int i = 0; i <items.getAddresses().size(); i++){
                            boolean selectHome = isNew && i == 0;
                            addressRepository.insertAddress(items.getAddresses().get(i).getId(), items.getAddresses().get(i).getName(), items.getAddresses().get(i).getAddress(),
                                    items.getAddresses().get(i).getLatitude(),  items.getAddresses().get(i).getLongitude(), selectHome);
                        }
                        setAdapterList();
                    }else{
                        // An empty or missing list clears the adapter, so deleted rows disappear.
                        addressesListView.setAdapter(null);
                    }
                }else{
                    // With no body, the screen closes instead of showing the list.
                    finish();
                }
            }

            @Override
            public void onFailure(@NonNull Call<AddressItems> call, @NonNull Throwable t) {
                swipeContainer.setRefreshing(false);
                handler.removeCallbacks(runnable);

                if(loading != null){
                    loading.dismiss();
                }
                // Any transport failure also closes the screen.
                finish();
            }
        });

    }

    /**
     * A new adapter is created over items' list on each reload rather than updating the old one.
     */
    private void setAdapterList(){
        CustomerAddressesAdapter adapter = new CustomerAddressesAdapter(MyAddresses.this, R.layout.addresses_items, items.getAddresses());
        addressesListView.setAdapter(adapter);
    }

    private void initUI(){
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_my_addresses);
        initControls();

        // The arrow direction follows the app language: right-to-left for "ar", left-to-right for
        // "en". For any other value, or null, the drawable keeps its default.
        materialMenu = new MaterialMenuDrawable(this, UiConstants.Colors.colorWhite, MaterialMenuDrawable.Stroke.THIN);
        if(GlobalConstants.UserLanguage != null) {
            if (GlobalConstants.UserLanguage.equals("ar")) {
                materialMenu.setRTLEnabled(true);
            } else if (GlobalConstants.UserLanguage.equals("en")) {
                materialMenu.setRTLEnabled(false);
            }
        }
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);


        initToolBar(getResources(), R.string.MyAddresses_st, null);
        // Toolbar navigation just closes the screen.
        toolbar.setNavigationOnClickListener(v -> finish());


    }
    /**
     * Must run after setContentView, since every lookup here reads the inflated layout.
     */
    private void initControls(){
        toolbar = findViewById(R.id.toolbar);
        addressesListView = findViewById(R.id.addressesListView);

        swipeContainer = findViewById(R.id.swipeContainer);
        // Pull-to-refresh calls onRefresh, which reloads with isNew false.
        swipeContainer.setOnRefreshListener(this);

        CardView cardView = findViewById(R.id.Header);
        cardView.setOnClickListener(v -> {
            FirebaseAppEvent.INSTANCE.addNewAddressAppeared(MyAddresses.this);
            FacebookAppEvent.INSTANCE.addNewAddressAppeared(MyAddresses.this);
            Intent intent = new Intent(MyAddresses.this, AddNewAddress.class);
            // REORDER_TO_FRONT brings an already running AddNewAddress forward instead of starting
            // another.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Request code 1 is matched in onActivityResult.
            startActivityForResult(intent, 1);
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRefresh() {
        // A manual refresh never marks an address with selectHome.
        getAddresses(false);
    }
}
