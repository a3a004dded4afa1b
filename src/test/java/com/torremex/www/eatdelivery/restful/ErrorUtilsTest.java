package com.torremex.www.eatdelivery.restful;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torremex.www.eatdelivery.Backend;
import com.torremex.www.eatdelivery.R;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ErrorUtilsTest {

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static List<String> shownAfter(Response<?> response, Activity activity) {
        ErrorUtils.parseError(response, new WeakReference<>(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        return texts(dialog.getWindow().getDecorView());
    }

    private static Response<Object> errorResponse(String body) {
        return Response.error(400, ResponseBody.create(MediaType.parse("application/json"), body));
    }

    @Test
    public void knownCodesAreLocalizedUnknownOnesKeepTheServerTextAndBrokenBodiesFallBack() {
        Backend.freshApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String someWrong = activity.getString(R.string.SomeWrong_st);

        assertTrue(shownAfter(errorResponse("{\"Errors\":[{\"ErrorCode\":5,\"ErrorMessage\":\"server text\"}]}"), activity)
                .contains(activity.getString(R.string.ErrorInvalidVerificationCode_st)));
        assertTrue(shownAfter(errorResponse("{\"Errors\":[{\"ErrorCode\":77,\"ErrorMessage\":\"server text\"}]}"), activity)
                .contains("server text"));
        assertTrue(shownAfter(errorResponse("{\"Errors\":[]}"), activity).contains(someWrong));
        assertTrue(shownAfter(errorResponse("not json"), activity).contains(someWrong));
    }
}
