/*
 * Collects a star rating and text feedback for one branch in a custom dialog and posts them as
 * JSON through the Retrofit API worker. The constructor stores the context, branch id and lead
 * text. onCreate then inflates the layout, looks up the views, writes the description and wires
 * the buttons, in that order, because the later steps use the views it finds. Pressing OK sends
 * the rating, and the dialog closes once the call ends; the thank-you toast appears only when a
 * response arrives.
 */
package com.torremex.www.eatdelivery.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.items.VerifyMobileNumber;
import com.torremex.www.eatdelivery.restful.RetrofitClient;
import com.torremex.www.eatdelivery.utils.UtilityHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RateUsDialog extends Dialog{

    private Context context;
    private int BranchId;
    private String body;
    //Controllers
    private RatingBar ratingBar;
    private EditText FeedBackEdit;
    private TextView rateUsDesc;
    private ImageView ExitImage;
    private Button OkButton;


    /**
     * body becomes the first line of the description, above the standard rate-us text.
     */
    public RateUsDialog(Context context,int BranchId , String body) {
        super(context);
        this.context = context;
        this.BranchId = BranchId;
        this.body = body;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.rate_us_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initControllers();
        rateUsDesc.setText(body + "\n" + context.getResources().getString(R.string.rateUsDesc_st));
        dialogEvents();
    }

    private void dialogEvents() {
        ExitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        OkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendRate();
            }
        });
    }

    /**
     * Retrofit calls onResponse for any HTTP reply, including error statuses, so the thank-you
     * toast shows whenever the server answers. A network failure only closes the dialog.
     */
    private void sendRate() {
        RequestBody requestBody = setRateUsEntity();
        RetrofitClient.getInstance(context)
                .getAPIWorker()
                .rateBranch(requestBody)
                .enqueue(new Callback<VerifyMobileNumber>() {
                    @Override
                    public void onResponse(Call<VerifyMobileNumber> call, Response<VerifyMobileNumber> response) {
                        UtilityHelper.showToast(context,context.getResources().getString(R.string.ThankyouforratingUs_st));
                        dismiss();
                    }

                    @Override
                    public void onFailure(Call<VerifyMobileNumber> call, Throwable t) {
                        dismiss();
                    }
                });

    }

    /**
     * Builds a JSON object with BranchId, RateValue and FeedBack. The float rating is turned into
     * a string, so 4 stars sends "4.0", and the feedback text is trimmed. Returns null if putting
     * a value throws JSONException.
     */
    private RequestBody setRateUsEntity() {
        RequestBody requestBody;
        JSONObject toRegisterObject = new JSONObject();
        try {
            toRegisterObject.put("BranchId", BranchId);
            toRegisterObject.put("RateValue", ratingBar.getRating() + "");
            toRegisterObject.put("FeedBack", FeedBackEdit.getText().toString().trim());
            requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),toRegisterObject.toString());
            return requestBody;
        } catch (JSONException e) {
            System.out.println(e.getMessage());
            return null;
        }
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout; the
     * description text and both click handlers use these fields.
     */
    private void initControllers() {
        ratingBar = findViewById(R.id.ratingBar);
        FeedBackEdit = findViewById(R.id.FeedBackEdit);
        rateUsDesc = findViewById(R.id.rateUsDesc);
        ExitImage = findViewById(R.id.ExitImage);
        OkButton = findViewById(R.id.OkButton);
    }








}
