/*
 * Shows the user's invite code with a description and shares an invite text through the system
 * chooser. Loading runs as a chain of callbacks: getUserData takes the code from the "UserCode"
 * preference or from the server, then getViewText fetches resource 5 for the description,
 * getInviteeFriendsText fetches resource 2 for the share text, and animateControls reveals the
 * hidden views. Each step moves on to the next one whether it succeeds, fails or has no
 * connection. The click listener reads the shared fields userCodeSt and inviteText at click time,
 * so it uses whatever the chain has filled in so far.
 */
package com.torremex.www.eatdelivery.regestration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.torremex.www.eatdelivery.BaseActivity;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.dialogs.Dialogs;
import com.torremex.www.eatdelivery.items.DataResponse;
import com.torremex.www.eatdelivery.items.VerifyMobileNumber;
import com.torremex.www.eatdelivery.restful.RetrofitClient;
import com.torremex.www.eatdelivery.tracking_events.FacebookAppEvent;
import com.torremex.www.eatdelivery.tracking_events.FirebaseAppEvent;
import com.torremex.www.eatdelivery.utils.Bungee;
import com.torremex.www.eatdelivery.utils.Connectivity;
import com.torremex.www.eatdelivery.utils.CustomExceptionHandler;
import com.torremex.www.eatdelivery.utils.UiConstants;
import com.torremex.www.eatdelivery.utils.UtilityHelper;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteFriends extends BaseActivity {

    private ImageView logo;
    private TextView UserCode;
    private Button sendButton;
    /**
     * Both start empty, so a share made before loading finishes sends " (  )".
     */
    private String userCodeSt = "";
    private String inviteText = "";
    private TextView description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        getUserData();
        // The listener is attached before the chain finishes, but the button stays invisible until
        // animateControls runs.
        sendButton.setOnClickListener(v -> {
            FirebaseAppEvent.INSTANCE.inviteFriendsBtnClicked(this);
            FacebookAppEvent.INSTANCE.inviteFriendsBtnClicked(this);
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // With inviteText "Join with AB12" and code "AB12", the shared text is "Join with AB12
            // ( AB12 )".
            sendIntent.putExtra(Intent.EXTRA_TEXT, inviteText + " ( " + userCodeSt + " )");
            startActivity(Intent.createChooser(sendIntent, "Share Via"));
        });
    }


    /**
     * Puts the code into the server text wherever "0000" appears and colours the code. If the code
     * is still empty, the placeholder is simply removed.
     */
    private void getViewText() {
        if (Connectivity.isConnected(this)) {
            RetrofitClient.getInstance(this).getAPIWorker().getSystemResource(5).enqueue(new Callback<VerifyMobileNumber>() {
                @Override
                public void onResponse(Call<VerifyMobileNumber> call, Response<VerifyMobileNumber> response) {
                    if (response.body() != null) {
                        VerifyMobileNumber obj = response.body();
                        if (obj.getIsSucceeded()) {
                            if (obj.getData() != null) {
                                String descriptionText = obj.getData().replace("0000", userCodeSt);
                                description.setText(UtilityHelper.colorized(descriptionText, userCodeSt, UiConstants.Colors.inviteColor));
                            }
                        }
                    }
                    // Called on every outcome so that the chain always continues.
                    getInviteeFriendsText();
                }

                @Override
                public void onFailure(Call<VerifyMobileNumber> call, Throwable t) {
                    getInviteeFriendsText();
                }
            });
        } else {
            getInviteeFriendsText();
        }
    }


    /**
     * Replaces inviteText only when the server returns data; otherwise the previous value, empty
     * by default, remains.
     */
    private void getInviteeFriendsText() {
        if (Connectivity.isConnected(this)) {
            RetrofitClient.getInstance(this).getAPIWorker().getSystemResource(2).enqueue(new Callback<VerifyMobileNumber>() {
                @Override
                public void onResponse(Call<VerifyMobileNumber> call, Response<VerifyMobileNumber> response) {
                    if (response.body() != null) {
                        VerifyMobileNumber obj = response.body();
                        if (obj.getIsSucceeded()) {
                            if (obj.getData() != null) {
                                // Placeholder replacement uses the code as it stands now, which is
                                // why this step runs after the code has been resolved.
                                inviteText = obj.getData();
                                inviteText = inviteText.replace("0000", userCodeSt);
                            }
                        }
                    }
                    animateControls();
                }

                @Override
                public void onFailure(Call<VerifyMobileNumber> call, Throwable t) {
                    animateControls();
                }
            });
        } else {
            animateControls();
        }
    }

    /**
     * A stored string "null" counts as missing, just like an absent preference.
     */
    private void getUserData() {
        userCodeSt = UtilityHelper.getPref("UserCode", this);
        if (userCodeSt == null || userCodeSt.equals("null")) {
            // Until the server answers, the texts substitute an empty code.
            userCodeSt = "";
            if (Dialogs.isConnectedDialog(new WeakReference<>(this), false)) {
                RetrofitClient.getInstance(this).getAPIWorker().getUserCode().enqueue(new Callback<DataResponse>() {
                    @Override
                    public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                        if (response.body() != null) {
                            DataResponse user = response.body();
                            if (user.getIsSucceeded()) {
                                if (user.getData() != null) {
                                    userCodeSt = user.getData();
                                    // Cached so that later visits take the shorter path without a
                                    // network call.
                                    UtilityHelper.putPref("UserCode", userCodeSt, InviteFriends.this);
                                }
                            }
                        }
                        // Set before getViewText, so the description step substitutes the fetched
                        // code.
                        UserCode.setText(userCodeSt);
                        getViewText();
                    }

                    @Override
                    public void onFailure(Call<DataResponse> call, Throwable t) {
                        getViewText();

                    }
                });
            } else {
                getViewText();
            }
        } else {
            // On this path the code is already known, so the order of these two calls does not
            // affect the texts.
            getViewText();
            UserCode.setText(userCodeSt);
        }
    }

    private void initUI() {
        // Replaces the default handler for every thread in the process.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getApplicationContext(), InviteFriends.class, "InviteFriends"));
        setContentView(R.layout.activity_invite_friends);
        initControls();
        initDrawableMenu();
        // materialMenu and toolbar are inherited; the menu icon shows as a back arrow.
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        initToolBar(getResources(), R.string.InviteFriends_st, null);
        // The toolbar arrow closes the screen without the slide transition that back() applies.
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });
        // These views stay hidden until animateControls runs at the end of the chain.
        logo.setVisibility(View.INVISIBLE);
        UserCode.setVisibility(View.GONE);
        sendButton.setVisibility(View.INVISIBLE);
        description.setVisibility(View.INVISIBLE);
        Picasso.get().load(R.drawable.white_logo).into(logo);
    }

    private void initControls() {
        toolbar = findViewById(R.id.toolbar);
        logo = findViewById(R.id.logo);
        UserCode = findViewById(R.id.UserCode);
        description = findViewById(R.id.description);
        sendButton = findViewById(R.id.sendButton);

    }

    /**
     * The logo appears after 500 ms, and the button and description appear together after 1000 ms.
     */
    private void animateControls() {
        logo.postDelayed(() -> {
            logo.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeInDown).playOn(logo);
        }, 500);
        sendButton.postDelayed(() -> {
            sendButton.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeIn).playOn(sendButton);
        }, 1000);
        description.postDelayed(() -> {
            description.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeIn).playOn(description);
        }, 1000);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Closes the screen and then applies the slide-left transition.
     */
    public void back() {
        super.onBackPressed();
        Bungee.slideLeft(this);

    }
}
