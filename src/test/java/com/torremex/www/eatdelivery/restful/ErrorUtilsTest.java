/*
 * Checks which message ErrorUtils.parseError shows in a dialog for an HTTP 400 reply, reading the
 * dialog's texts through Robolectric's latest-dialog shadow. Four bodies are tried: a known error
 * code, an unknown one, an empty error list and a body that is not JSON.
 */
package com.torremex.www.eatdelivery.restful;

import android.app.Activity;
import android.app.Dialog;

import com.torremex.www.eatdelivery.Backend;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.Screens;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Response;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ErrorUtilsTest {

    private static List<String> shownAfter(Response<?> response, Activity activity) {
        ErrorUtils.parseError(response, new WeakReference<>(activity));
        // This reads whichever dialog was shown last, so each case depends on parseError opening a
        // new dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return Screens.texts(dialog.getWindow().getDecorView());
    }

    private static Response<Object> errorResponse(String body) {
        return Response.error(400, ResponseBody.create(MediaType.parse("application/json"), body));
    }

    @Test
    public void knownCodesAreLocalizedUnknownOnesKeepTheServerTextAndBrokenBodiesFallBack() {
        Backend.freshApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String someWrong = activity.getString(R.string.SomeWrong_st);

        // Code 5 is mapped to the app's own invalid-code string instead of the server text. Code
        // 77 has no mapping, so the server's ErrorMessage is shown as sent.
        assertTrue(shownAfter(errorResponse("{\"Errors\":[{\"ErrorCode\":5,\"ErrorMessage\":\"server text\"}]}"), activity)
                .contains(activity.getString(R.string.ErrorInvalidVerificationCode_st)));
        assertTrue(shownAfter(errorResponse("{\"Errors\":[{\"ErrorCode\":77,\"ErrorMessage\":\"server text\"}]}"), activity)
                .contains("server text"));
        // An empty error list and an unparseable body both fall back to the generic SomeWrong_st
        // text.
        assertTrue(shownAfter(errorResponse("{\"Errors\":[]}"), activity).contains(someWrong));
        assertTrue(shownAfter(errorResponse("not json"), activity).contains(someWrong));
    }
}
