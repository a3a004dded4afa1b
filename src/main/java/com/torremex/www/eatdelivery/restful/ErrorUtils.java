/*
 * Turns failed Retrofit responses into a user-facing dialog. parseError reads the error body as
 * JSON into ErrorModel and passes the first error's code and message to showErrorDialog; a missing
 * body or any exception while parsing sends the generic code 9001 instead. showErrorDialog
 * replaces the message with a localized string for each code it knows, keeps the given message for
 * other codes, and falls back to a generic string when no message remains.
 */
package com.torremex.www.eatdelivery.restful;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.items.ErrorModel;
import com.torremex.www.eatdelivery.utils.UiConstants;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

import retrofit2.Response;

public class ErrorUtils {
    /**
     * The error body stream is consumed here, so it must not have been read before. Example: a
     * body whose errors list is empty makes get(0) throw, and the catch turns that into code 9001.
     */
    public static void parseError(Response<?> response, WeakReference<? extends Context> weakReferenceContext) {
        try {

            if (response.errorBody() != null) {

                Gson gson = new Gson();
                // The TypeToken gives Gson the target type; for a non-generic class it resolves to
                // ErrorModel itself.
                Type type = new TypeToken<ErrorModel>() {}.getType();
                ErrorModel errorModel = gson.fromJson(response.errorBody().charStream(), type);
                // A body that parses to null (an empty body) falls back to the generic 9001 message.
                if (errorModel != null) {

                    Log.e("errorModel", "Code= " + errorModel.getErrors().get(0).getErrorCode());
                    Log.e("errorModel", "Message= " + errorModel.getErrors().get(0).getErrorMessage());
                    // Only the first entry of the errors list is used. Its server message is
                    // passed along so that codes the switch does not list still show the backend's
                    // own text.
                    showErrorDialog(weakReferenceContext, errorModel.getErrors().get(0).getErrorCode(), errorModel.getErrors().get(0).getErrorMessage());
                } else {
                    showErrorDialog(weakReferenceContext, 9001, null);
                }

            } else {
                showErrorDialog(weakReferenceContext, 9001, null);
            }
        } catch (Exception exception) {
            // Any exception in reading or parsing, such as malformed JSON or an empty errors list,
            // ends in the generic dialog rather than propagating.
            showErrorDialog(weakReferenceContext, 9001, null);

        }


    }




    /**
     * Precondition: the referenced context must still be alive, since get() is dereferenced
     * directly for resources and again for the dialog builder. Listed codes always override the
     * incoming message, so a server message sent with code 4 is replaced by the local
     * ErrorUserDoesNotExist_st string.
     */
    public static void showErrorDialog(WeakReference<? extends Context> weakReferenceContext, int errorCode, String message) {
        Resources resources = weakReferenceContext.get().getResources();

        // Known error codes replace the server message with a localized one
        switch (errorCode) {
            case 1:
                message = resources.getString(R.string.ErrorInvalidPropertyValue_st);
                break;
            case 0:
                message = resources.getString(R.string.ErrorNone_st);
                break;
            case 2:
                message = resources.getString(R.string.ErrorAuthinticatedUser_st);
                break;
            case 3:
                message = resources.getString(R.string.ErrorInternalServerError_st);
                break;
            case 4:
                message = resources.getString(R.string.ErrorUserDoesNotExist_st);
                break;
            case 5:
                message = resources.getString(R.string.ErrorInvalidVerificationCode_st);
                break;
            case 6:
                message = resources.getString(R.string.ErrorExpiredVerificationCode_st);
                break;
            case 7:
                message = resources.getString(R.string.ErrorDeviceNotActive_st);
                break;
            case 8:
                message = resources.getString(R.string.ErrorResendActivationCodePeriod_st);
                break;
            case 9:
                message = resources.getString(R.string.ErrorReferralCodeNotExist_st);
                break;
            case 10:
                message = resources.getString(R.string.ErrorAlreadyEnteredReffarlCode_st);
                break;
            case 11:
                message = resources.getString(R.string.ErrorSelfUserCode_st);
                break;
            case 12:
                message = resources.getString(R.string.ErrorNoEnoughBalance_st);
                break;
            case 13:
                message = resources.getString(R.string.ErrorTransferForSameUser_st);
                break;
            case 14:
                message = resources.getString(R.string.ErrorCannotGetPromotionInfo_st);
                break;
            case 15:
                message = resources.getString(R.string.ErrorOrderAmountDoesNotReachtheMinimumValue_st);
                break;
            case 16:
                message = resources.getString(R.string.ErrorPromoCodeNotExists_st);
                break;
            case 17:
                message = resources.getString(R.string.ErrorNotActivated_st);
                break;
            case 18:
                message = resources.getString(R.string.ErrorPromoCodeUsed_st);
                break;
            case 19:
                message = resources.getString(R.string.ErrorExpired_st);
                break;
            case 20:
                message = resources.getString(R.string.ErrorUserInActive_st);
                break;
            case 21:
                message = resources.getString(R.string.ErrorOutOfStock_st);
                break;
            case 22:
                message = resources.getString(R.string.ErrorNotEnoughPoints_st);
                break;
            case 23:
                message = resources.getString(R.string.ErrorRewardCanBeRedeemedOnce_st);
                break;
            // Codes are not contiguous: after 23 the list jumps to 29, 36 to 39 and 45 to 49, and
            // any unlisted code, such as 30, keeps the caller's message unchanged.
            case 36:
                message = resources.getString(R.string.ErrorWhileDeletingPaymentCard_st);
                break;
            case 37:
                message = resources.getString(R.string.ErrorCanOrderError_st);
                break;
            case 38:
                message = resources.getString(R.string.ErrorOrderSchedulingError_st);
                break;
            case 39:
                message = resources.getString(R.string.ErrorNoOrdersWhileThereIsPending_st);
                break;

            case 47:
                message = resources.getString(R.string.ErrorCanDeliverError_st);
                break;
            case 46:
                message = resources.getString(R.string.ErrorBusyBrand_st);
                break;
            case 45:
                message = resources.getString(R.string.ErrorMerchantCanOrder_st);
                break;
            case 48:
                message = resources.getString(R.string.ErrorSupportsBrandPreOrderOnly_st);
                break;
            case 49:
                message = resources.getString(R.string.ErrorOutOfDeliveryZone_st);
                break;
            case 29:
                message = resources.getString(R.string.ErrorCardDeactiveError_st);
                break;
            // 9001 is the code parseError uses on every fallback path, so those dialogs always
            // show SomeWrong_st.
            case 9001:
                message = resources.getString(R.string.SomeWrong_st);
                break;

        }


        String title = resources.getString(R.string.app_name) + " ";

        // Reached when the code is unlisted and the caller passed null, e.g. parseError getting
        // code 30 with a null server message; the generic string is used instead.
        if (message == null) {
            message = resources.getString(R.string.SomeWrong_st);
        }

        // The dialog uses the same context as the resource lookup; its only button dismisses it,
        // and nothing is reported back to the caller.
        new MaterialDialog.Builder(weakReferenceContext.get())
                .title(title)
                .content(message)
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .onPositive((dialog, which) -> dialog.dismiss())
                .show();
    }

}
