/*
 * Shows the signed-in user's notifications as a paged list and routes a tapped one to a product,
 * order or rewards screen. getData fetches page 1 once, from onCreate. It rewrites each creation
 * date into a local date and time, fills the adapter and reports the unread ids back to the
 * server. An empty first page shows an animated empty-state panel instead. loadMore appends later
 * pages to the same list while relatedLoading blocks overlapping requests, and isLoading stops
 * repeat product taps until onResume.
 */
package com.torremex.www.eatdelivery.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.torremex.www.eatdelivery.BaseActivity;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.dialogs.Dialogs;
import com.torremex.www.eatdelivery.items.NotificationItems;
import com.torremex.www.eatdelivery.items.ResendSMS;
import com.torremex.www.eatdelivery.ordering.OrderDetails;
import com.torremex.www.eatdelivery.restful.GetProductFullDetails;
import com.torremex.www.eatdelivery.restful.RetrofitClient;
import com.torremex.www.eatdelivery.rewards.myrewards.RewardsListActivity;
import com.torremex.www.eatdelivery.utils.CustomExceptionHandler;
import com.torremex.www.eatdelivery.utils.DateHelper;
import com.torremex.www.eatdelivery.utils.UtilityHelper;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Notifications extends BaseActivity implements AdapterView.OnItemClickListener{

    private ListView listView;
    private NotificationAdapter adapter;
    /**
     * The list on screen: replaced by the first page in getData and extended in place by loadMore;
     * onItemClick indexes it by position.
     */
    private NotificationItems items;
    private ProgressBar progressBar;
    /**
     * The page number of the last request; getData uses 1 and loadMore increments it before each
     * request.
     */
    private int page = 1;
    /**
     * Set by a product tap and cleared in onResume, so a second product tap does nothing until the
     * activity resumes.
     */
    private boolean isLoading = false;

    private View NetworkLayout;
    private RelativeLayout circle;
    private ImageView NetworkImage;
    private TextView stateText, stateDescText;
    /**
     * True while a loadMore request is out; it is cleared only when a page brings items, so an
     * empty page stops further loading.
     */
    private boolean relatedLoading;
    private Button sendButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUI must come first because it calls setContentView and finds listView and
        // progressBar, which the next lines use.
        initUI();
        listView.setOnItemClickListener(this);
        getData();

    }

    private void getData(){

        // With no session token or no connection, nothing is requested and no empty-state panel
        // appears; the list stays blank.
        if(UtilityHelper.getSessionToken(this) == null){
            return;
        }

        if(!Dialogs.isConnectedDialog(new WeakReference<>(this), false)){
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        RetrofitClient.getInstance(this).getAPIWorker().getUserNotifications(page).enqueue(new Callback<NotificationItems>() {
            @Override
            public void onResponse(Call<NotificationItems> call, Response<NotificationItems> response) {
                progressBar.setVisibility(View.GONE);

                // A null body, as on an error status, leaves the screen unchanged apart from the
                // hidden progress bar.
                if(response.body() != null){
                   items = response.body();

                    if(items.getNotificationList() != null && items.getNotificationList().size() > 0){
                        // Dates are rewritten before the adapter sees the list, and the read
                        // report goes out for entries still marked unread in this list.
                        items = setCorrectTimeZone(items);
                        setAdapterList();
                        sendReadNotification(items.getNotificationList());
                    }else {
                        setUpEmptyItemsLayout();

                    }

                }

            }

            @Override
            public void onFailure(Call<NotificationItems> call, Throwable t) {
                progressBar.setVisibility(View.GONE);

            }
        });

    }

    /**
     * The first call creates the adapter on the current list and slides the list in; later calls
     * hand the adapter the list again to redraw it, which is the path loadMore relies on after
     * appending.
     */
    private void setAdapterList(){
        if(adapter == null){
            adapter = new NotificationAdapter(this, R.layout.notification_item, items.getNotificationList(), this);
            listView.setAdapter(adapter);
            YoYo.with(Techniques.SlideInUp).playOn(listView);
        }else{
            adapter.restart(items.getNotificationList());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Types 22, 23 and 24 start GetProductFullDetails with the trigger id. The next group
        // opens OrderDetails with the trigger id as "Id" and the one after opens the rewards list.
        // Any other type only marks the row read.
        if(items.getNotificationList().get(position).getTriggerTypeId() == 22
                || items.getNotificationList().get(position).getTriggerTypeId() == 23
                || items.getNotificationList().get(position).getTriggerTypeId() == 24){

            if(isLoading){
                return;
            }

            isLoading = true;
            new GetProductFullDetails(new WeakReference<>(this), items.getNotificationList().get(position).getTriggerTypeId(),
                    items.getNotificationList().get(position).getTriggerId());

        }
        else if(items.getNotificationList().get(position).getTriggerTypeId() == 11 ||
                items.getNotificationList().get(position).getTriggerTypeId() == 12 ||
                items.getNotificationList().get(position).getTriggerTypeId() == 13 ||
                items.getNotificationList().get(position).getTriggerTypeId() == 18 ||
                items.getNotificationList().get(position).getTriggerTypeId() == 21 ||
                items.getNotificationList().get(position).getTriggerTypeId() == 16 ||
                items.getNotificationList().get(position).getTriggerTypeId() == 28
                ){

            Intent intent = new Intent(this, OrderDetails.class);
            intent.putExtra("Id",items.getNotificationList().get(position).getTriggerId());
            // REORDER_TO_FRONT brings an existing OrderDetails instance to the front instead of
            // stacking another.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);

        } else if(items.getNotificationList().get(position).getTriggerTypeId() == 3 ||
                items.getNotificationList().get(position).getTriggerTypeId() == 4 ||
                items.getNotificationList().get(position).getTriggerTypeId() == 5 ||
                items.getNotificationList().get(position).getTriggerTypeId() == 6
                ){

            Intent intent = new Intent(this, RewardsListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);


        }

        // The row is marked read locally for every type, including types that open nothing.
        items.getNotificationList().get(position).setIsReaded(true);
        adapter.notifyDataSetChanged();

    }

    private void initUI(){

        // This becomes the default handler for uncaught exceptions on every thread that has no
        // handler of its own.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getApplicationContext(), Notifications.class, "Notifications"));
        setContentView(R.layout.activity_notifications);
        initControls();

        initDrawableMenu();
        // The menu icon shows an arrow, and the navigation click finishes the activity, so it acts
        // as back.
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        initToolBar(getResources(), R.string.Notifications_st, null);

        toolbar.setNavigationOnClickListener(v -> finish());

    }

    private void initControls(){
        // toolbar is the inherited field that initToolBar and the navigation listener use.
        toolbar = findViewById(R.id.toolbar);
        listView = findViewById(R.id.notificationlistview);
        progressBar = findViewById(R.id.progressBar);
        NetworkLayout = findViewById(R.id.NetworkLayout);
        circle = findViewById(R.id.circle);
        NetworkImage = findViewById(R.id.NetworkImage);
        stateText = findViewById(R.id.stateText);
        stateDescText = findViewById(R.id.stateDescText);
        sendButton = findViewById(R.id.sendButton);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag here lets product taps start a request again once the activity is back
        // in the foreground.
        isLoading = false;
    }

    public void loadMore(){

        // Asks for another page only while fewer entries are loaded than the server's unread
        // count, e.g. 20 loaded of 35 unread requests page 2.
        if(items != null && items.getNotificationList() != null
                && items.getNumberofUnreadNotification() != null
                && items.getNotificationList().size() < items.getNumberofUnreadNotification()){

            if(relatedLoading){
                return;
            }

            relatedLoading = true;
            page+=1;

            progressBar.setVisibility(View.VISIBLE);
            RetrofitClient.getInstance(this).getAPIWorker().getUserNotifications(page).enqueue(new Callback<NotificationItems>() {
                @Override
                public void onResponse(Call<NotificationItems> call, Response<NotificationItems> response) {
                    progressBar.setVisibility(View.GONE);

                    if(response.body() != null){
                        // This local items shadows the field; Notifications.this.items is the list
                        // being extended.
                        NotificationItems items = response.body();

                        if(items.getNotificationList() != null && items.getNotificationList().size() >= 1){
                            relatedLoading = false;
                            items = setCorrectTimeZone(items);
                            Notifications.this.items.getNotificationList().addAll(items.getNotificationList());
                            setAdapterList();
                            sendReadNotification(items.getNotificationList());
                        }else{
                            // An empty page leaves the flag set, so every later loadMore call
                            // returns at once.
                            relatedLoading = true;
                        }
                    }
                }

                @Override
                public void onFailure(Call<NotificationItems> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);

                }
            });

        }
    }

    /**
     * Builds a comma-separated list of the unread ids only: ids 7 and 9 give ",7,9", which becomes
     * "7,9" once the leading comma is cut. Nothing is sent when no entry is unread, and the reply
     * and any failure are ignored.
     */
    private void sendReadNotification(List<NotificationItems.NotificationList> list){
        String ids = "";

        for (int i = 0; i < list.size(); i++) {
            //For sending the Ones that has Read false
            if(!list.get(i).getIsReaded()){
                ids += ","+list.get(i).getId();
            }
        }

        // A length above 1 means at least one ",id" was added.
        if(ids.length() > 1){
            String sendIds = ids.substring(1, ids.length());

            RetrofitClient.getInstance(this).getAPIWorker().updateNotificationStatus(sendIds).enqueue(new Callback<ResendSMS>() {
                @Override
                public void onResponse(Call<ResendSMS> call, Response<ResendSMS> response) {

                }

                @Override
                public void onFailure(Call<ResendSMS> call, Throwable t) {

                }
            });
        }

    }

    /**
     * Each non-null creation date is replaced in place by DateHelper's date part, a space and its
     * time part, and the same object is returned. It runs once for each fresh server page.
     */
    private NotificationItems setCorrectTimeZone(NotificationItems items){

        if(items.getNotificationList() != null && items.getNotificationList().size() > 0){
            for (int i = 0; i < items.getNotificationList().size(); i++) {

                if(items.getNotificationList().get(i).getCreationDate() != null){
                    items.getNotificationList().get(i).setCreationDate(
                            DateHelper.setCorrectDate(items.getNotificationList().get(i).getCreationDate()) +" "
                                    + DateHelper.setCorrectTimeZone(items.getNotificationList().get(i).getCreationDate())
                    );
                }

            }
        }

        return items;

    }

    /**
     * Shows the panel, then fades in its parts in stages: the circle at 250 ms, the image at 750
     * ms, and both texts together at 1000 ms.
     */
    private void setUpEmptyItemsLayout(){

        NetworkLayout.setVisibility(View.VISIBLE);

        NetworkImage.setBackgroundResource(R.drawable.no_notifications);
        stateText.setText(this.getResources().getString(R.string.Notifications_st));
        stateDescText.setText(this.getResources().getString(R.string.NotificationEmpty_st));

        circle.postDelayed(new Runnable() {
            @Override
            public void run() {
                circle.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn).playOn(circle);
            }
        },250);

        NetworkImage.postDelayed(() -> {

            NetworkImage.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeInUp).playOn(NetworkImage);


        },750);

        stateText.postDelayed(() -> {

            stateText.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeInUp).playOn(stateText);

        },1000);

        stateDescText.postDelayed(() -> {

            stateDescText.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeInUp).playOn(stateDescText);


        },1000);

    }

}
