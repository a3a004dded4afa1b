/*
 * Builds and shows the app's pop-up messages from static helpers: connectivity warnings, a loading
 * spinner, a custom website prompt, online-payment results, order and discount limits,
 * ordering-hours notices, and sign-up and location-settings prompts. Most helpers create a
 * MaterialDialog through its builder and show it at once. initLoadingDialog only builds its
 * dialog, and websiteDialog uses a plain Dialog with its own layout. Several OK handlers do more
 * than dismiss: they start Master, SignUp or the system location settings, and some finish the
 * calling activity. Helpers that take a WeakReference read the activity from it at the moment they
 * build or act.
 */
package com.torremex.www.eatdelivery.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.Window;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torremex.www.eatdelivery.Master;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.items.OrderPossibilityResult;
import com.torremex.www.eatdelivery.regestration.SignUp;
import com.torremex.www.eatdelivery.utils.Connectivity;
import com.torremex.www.eatdelivery.utils.UiConstants;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Dialogs {

    public Dialogs() {

    }

    /**
     * Shared text and button colour for the connectivity, back-block, loading and amount-limit
     * dialogs. Because it is a mutable static, a new value applies to every such dialog built
     * afterwards, while the other helpers use fixed black values of their own.
     */
    public static int color = UiConstants.Colors.colorBlack;

    //region normal dialogs
    public static boolean isConnectedDialog(final WeakReference<Activity> activity, final boolean finish) {

        // Returns the connectivity result itself, so callers can gate work on it. The warning
        // dialog is only a side effect shown when there is no connection; with finish set, the
        // activity closes once OK is pressed.
        boolean isConnected = Connectivity.isConnected(activity.get());
        if (!isConnected) {
            notConnectedDialog(activity, finish);
        }
        return isConnected;
    }

    public static void notConnectedDialog(final WeakReference<Activity> activity, final boolean finish) {
        // Nothing is shown for a null reference. Only the OK button runs the handler, so with
        // finish true the activity is finished only on that press, after the dialog is dismissed.
        if (activity != null) {
            new MaterialDialog.Builder(activity.get())
                    .title(R.string.noIntenetTitle_st)
                    .content(R.string.noIntenetDesc_st)
                    .contentColor(color)
                    .titleColor(color)
                    .positiveColor(color)
                    .positiveText(R.string.oK_st)
                    .onPositive((dialog, which) -> {
                        dialog.dismiss();
                        if (finish)
                            activity.get().finish();
                    })
                    .show();
        }
    }

    public static void cantBackDialog(final WeakReference<Activity> activity) {
        // Non-cancelable, so back presses and outside taps leave it open. It has no positive
        // handler, so the OK button just closes it and the activity stays where it is.
        if (activity != null) {
            new MaterialDialog.Builder(activity.get())
                    .title(R.string.Youcantgoback_st)
                    .content(R.string.Pleasecompletetherequiredfields_st)
                    .contentColor(color)
                    .titleColor(color)
                    .positiveColor(color)
                    .positiveText(R.string.oK_st)
                    .cancelable(false)
                    .show();
        }
    }

    public static MaterialDialog initLoadingDialog(final Activity activity) {
        // Returns the dialog built but not shown, so the caller owns calling show and dismiss
        // around its work. progress(true, 0) makes the bar an indeterminate spinner, and because
        // the dialog is non-cancelable it stays up until the caller dismisses it.
        return new MaterialDialog.Builder(activity)
                .title(R.string.Loading_st)
                .content(R.string.pleaseWait_st)
                .progress(true, 0)
                .widgetColor(color)
                .contentColor(color)
                .titleColor(color)
                .cancelable(false)
                .build();
    }

    //endregion

    public static void websiteDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        // The title feature has to be requested before setContentView adds the layout, since
        // Android rejects window features once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancel disabled, only the website text or the dialog button closes it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.website_dialog);

        TextView website_text = dialog.findViewById(R.id.websiteText);
        // Dismisses first, then hands the address to whatever app handles ACTION_VIEW for it,
        // normally the browser.
        website_text.setOnClickListener(v -> {
            dialog.dismiss();
            // open the website in the browser
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse("http://www.vendor-site.example"));
            activity.startActivity(browserIntent);
        });
        TextView dialogButton = dialog.findViewById(R.id.btn_dialog);
        dialogButton.setOnClickListener(v -> dialog.dismiss());

        // A transparent window background lets the layout's own shapes and corners show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    //region online payment dialogs
    public static void paymentOnlinePending(final Activity context) {
        // OK returns to Master: CLEAR_TOP removes any activities stacked above an existing Master,
        // and then the calling activity is finished as well.
        new MaterialDialog.Builder(context)
                .title(context.getResources().getString(R.string.PaymentPending_st))
                .content(context.getResources().getString(R.string.PaymentPendingDesc_st))
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .onPositive((dialog, which) -> {
                    Intent goToOrders = new Intent(context, Master.class);
                    goToOrders.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(goToOrders);
                    context.finish();
                })
                .show();
    }

    /**
     * Shows the stock payment error description from resources; the two-argument overload below
     * shows caller-supplied text under the same title.
     */
    public static void paymentOnlineFailed(final Activity context) {
        new MaterialDialog.Builder(context)
                .title(context.getResources().getString(R.string.PaymentError_st))
                .content(context.getResources().getString(R.string.PaymentErrorDesc_st))
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Same dialog as above, with the caller's text in place of the stock description.
     */
    public static void paymentOnlineFailed(final Activity context, String content) {
        new MaterialDialog.Builder(context)
                .title(context.getResources().getString(R.string.PaymentError_st))
                .content(content)
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Shows no dialog. It goes straight to Master with the extras EAT = "OrderDetails" and
     * orderId, then finishes the calling activity.
     */
    public static void paymentOnlineSuccessDialog(
            final Activity context, final int orderId) {
        Intent goToOrderDetails = new Intent(context, Master.class);
        goToOrderDetails.putExtra("EAT", "OrderDetails");
        goToOrderDetails.putExtra("orderId", orderId);
        // setFlags replaces any existing flags, so it must come before addFlags; the intent ends
        // up with both REORDER_TO_FRONT and CLEAR_TOP set.
        goToOrderDetails.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        goToOrderDetails.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(goToOrderDetails);
        context.finish();
    }
    //endregion



    public static void limitedAmount(final Activity activity, double limitedPrice, String currency) {
        if (activity != null) {
            // The double is concatenated as Java prints it, so a limit of 50 reads as the
            // limitation text, then "50.0", then the currency string, separated by spaces.
            String body = activity.getResources().getString(R.string.TotalPriceLimitation_st) + " " +
                    limitedPrice + " " + currency;

            new MaterialDialog.Builder(activity)
                    .title(R.string.app_name)
                    .content(body)
                    .contentColor(color)
                    .titleColor(color)
                    .positiveColor(color)
                    .positiveText(R.string.oK_st)
                    .cancelable(false)
                    .show();
        }
    }

    public static void showSystemAdminDialog(WeakReference<Activity> activity, String title, String body) {
        // Shows only when the activity still exists and has window focus; otherwise the message is
        // dropped, not queued or retried.
        if (activity.get() != null && activity.get().hasWindowFocus()) {
            new MaterialDialog.Builder(activity.get())
                    .title(title)
                    .content(body)
                    .contentColor(UiConstants.Colors.colorBlack)
                    .titleColor(UiConstants.Colors.colorBlack)
                    .positiveColor(UiConstants.Colors.colorBlack)
                    .positiveText(R.string.oK_st)
                    .onPositive((dialog, which) -> dialog.dismiss())
                    .cancelable(false)
                    .show();
        }
    }

    /**
     * Picks the opening window from the result: a true deliveryType reads getFromDate/getToDate,
     * and a false one reads getDeliveryFromDate/getDeliveryToDate. A null start time leads to the
     * fallback message, which is Error42 for true and the schedule-unavailable text for false.
     */
    public static void showTimeDialog(WeakReference<Activity> activity, OrderPossibilityResult orderPossibilityResult, boolean deliveryType) {

        String startTime = "";
        String endTime = "";

        // Starts as failed so that only a found start time switches the flow to time formatting.
        boolean isFailed = true;

        if (deliveryType) {
            if (orderPossibilityResult.getFromDate() != null) {
                startTime = orderPossibilityResult.getFromDate();
                endTime = orderPossibilityResult.getToDate();
                isFailed = false;
            } else {
                isFailed = true;
            }
        } else {
            if (orderPossibilityResult.getDeliveryFromDate() != null) {
                startTime = orderPossibilityResult.getDeliveryFromDate();
                endTime = orderPossibilityResult.getDeliveryToDate();
                isFailed = false;
            } else {
                isFailed = true;
            }
        }


        String body = "";

        if (!isFailed) {
            // Parses only "HH:mm", so the Date falls on the epoch day in the default time zone.
            // Calendar.getInstance uses the same zone, so HOUR_OF_DAY gives back the hour as
            // written.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            try {
                Date startTimeDate = simpleDateFormat.parse(startTime);
                Date endTimeDate = simpleDateFormat.parse(endTime);

                //convert to 12 hour time
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTime(startTimeDate);

                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTime(endTimeDate);

                // For 09:30 to 22:00 the hours read 9 and 22 and the minutes "30" and "00", giving
                // "9:30" with the morning label and "10:00" with the evening label.
                int from_hour = startCalendar.get(Calendar.HOUR_OF_DAY);
                int to_hour = endCalendar.get(Calendar.HOUR_OF_DAY);

                // Locale.US with %02d keeps the minutes as two ASCII digits, so 5 minutes prints
                // "05" whatever the device locale.
                String from_minutes = String.format(Locale.US, "%02d", startCalendar.get(Calendar.MINUTE));
                String to_minutes = String.format(Locale.US, "%02d", endCalendar.get(Calendar.MINUTE));
                String evening = activity.get().getResources().getString(R.string.Evening_st);
                String morning = activity.get().getResources().getString(R.string.Morning_st);

                String from = "";
                String to = "";

                // Converts to a 12-hour clock. For example 13:05 becomes "1:05" with the evening
                // label, 12:30 stays "12:30" evening and 00:15 becomes "12:15" morning.
                if (from_hour >= 12)
                    from = (from_hour > 12 ? from_hour - 12 : from_hour) + ":" + from_minutes + " " + evening;
                else
                    from = (from_hour == 0 ? 12 : from_hour) + ":" + from_minutes + " " + morning;

                // Same 12-hour rule as for the start time, applied to the end time.
                if (to_hour >= 12)
                    to = (to_hour > 12 ? to_hour - 12 : to_hour) + ":" + to_minutes + " " + evening;
                else
                    to = (to_hour == 0 ? 12 : to_hour) + ":" + to_minutes + " " + morning;


                // The string resource takes the two formatted times as format arguments, from
                // first and then to.
                body = activity.get().getResources().getString(R.string.NotReceivingOrders_st, from, to);
            } catch (ParseException e) {
                // A start or end that doesn't parse as HH:mm falls back to the same message as a
                // missing start time.
                body = deliveryType ? activity.get().getString(R.string.Error42_st) : activity.get().getString(R.string.ScheduladNotAvailable_st);
            }


        } else {
            body = deliveryType ? activity.get().getString(R.string.Error42_st) : activity.get().getString(R.string.ScheduladNotAvailable_st);
        }


        // Shown in every case, either with the ordering hours or with the fallback message.
        new MaterialDialog.Builder(activity.get())
                .title(R.string.app_name)
                .content(body)
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .onPositive((dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Shows the given text under the app name. Unlike most helpers here, it takes its colours from
     * the black colour resource instead of UiConstants.
     */
    public static void errorDialog(WeakReference<Activity> activity, String error) {
        new MaterialDialog.Builder(activity.get())
                .title(R.string.app_name)
                .content(error)
                .contentColorRes(R.color.black)
                .titleColorRes(R.color.black)
                .positiveColorRes(R.color.black)
                .positiveText(R.string.oK_st)
                .onPositive((dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * The positive button clears the whole task with NEW_TASK | CLEAR_TASK so SignUp becomes the
     * only activity, then finishes the caller. The cancel button has no handler of its own.
     */
    public static void signUpDialog(final WeakReference<Activity> activity) {
        new MaterialDialog.Builder(activity.get())
                .title(R.string.SignDialogTitle_st)
                .content(R.string.SignDialogDesc_st)
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .contentColorRes(R.color.black)
                .titleColorRes(R.color.black)
                .positiveColorRes(R.color.black)
                .negativeColorRes(R.color.black)
                .positiveText(R.string.SignDialogButton_st)
                .negativeText(R.string.cancel_st)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    Intent signUp = new Intent(activity.get(), SignUp.class);
                    signUp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.get().startActivity(signUp);
                    activity.get().finish();
                })
                .show();

    }

    public static void multiDiscountNotAvailable(final WeakReference<Activity> activity, boolean isReward) {

        // Defaults to the promo-code title and message; isReward swaps both for the rewards ones.
        String title = activity.get().getResources().getString(R.string.PromoCode_st);
        String content = activity.get().getResources().getString(R.string.rewardAndPromoDiscountMessage_st);

        if (isReward) {
            title = activity.get().getResources().getString(R.string.MyRewards_st);
            content = activity.get().getResources().getString(R.string.promoAndRewardDiscountMessage_st);
        }

        new MaterialDialog.Builder(activity.get())
                .title(title)
                .content(content)
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                })
                .show();

    }

    public static void pickupPromoRewardDeliveryNotAvailable(final WeakReference<Activity> activity, boolean isReward) {

        // Same switch as multiDiscountNotAvailable, here with texts saying promo codes or rewards
        // are not available on pick-up orders.
        String title = activity.get().getResources().getString(R.string.PromoCode_st);
        String content = activity.get().getResources().getString(R.string.PromoCodeNotAvailableOnPickUpOrders_st);

        if (isReward) {
            title = activity.get().getResources().getString(R.string.MyRewards_st);
            content = activity.get().getResources().getString(R.string.RewardNotAvailableOnPickUpOrders_st);
        }

        new MaterialDialog.Builder(activity.get())
                .title(title)
                .content(content)
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                })
                .show();

    }

    public static void minimumOrderAmountDialog(final WeakReference<Activity> activity,
                                                String priceUnit,
                                                double minimumOrderAmount) {

        // Puts the unit before the amount, so a minimum of 25 reads as the description, then the
        // unit, then "25.0".
        String content = activity.get().getResources().getString(R.string.MinimumOrderAmountDesc_st)
                + " " + priceUnit + " " + minimumOrderAmount;

        new MaterialDialog.Builder(activity.get())
                .title(activity.get().getResources().getString(R.string.MinimumOrderAmount_st))
                .content(content)
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    public static void noItemsDialog(final WeakReference<Activity> activity) {
        new MaterialDialog.Builder(activity.get())
                .title(activity.get().getResources().getString(R.string.EmptyBasket_st))
                .content(activity.get().getResources().getString(R.string.EmptyBasketDesc_st))
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * OK opens the system location-source settings screen so location can be turned on; the
     * calling activity stays open behind it.
     */
    public static void showSettingsAlert(final WeakReference<Activity> activity) {
        new MaterialDialog.Builder(activity.get())
                .title(activity.get().getResources().getString(R.string.EnableGPS_st))
                .content(activity.get().getResources().getString(R.string.GPSSittings_st))
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .negativeColor(UiConstants.Colors.colorBlack)
                .negativeText(R.string.cancel_st)
                .onPositive((dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.get().startActivity(intent);
                })
                .show();
    }
}
