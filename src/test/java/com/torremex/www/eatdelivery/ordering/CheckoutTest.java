/*
 * Runs the CheckOutOrder screen under Robolectric against a BackendStandIn and checks the totals,
 * the validation dialogs and the order the server receives. openCheckout seeds a selected in-zone
 * address and a burger, with or without cheese. It waits for the cart LiveData to hold that exact
 * content before building the activity, then keeps the list's footer view in a field for the text
 * and tapFooter helpers. Payment results from the card SDK, the MobiCash page, the date picker and
 * the free-item screen are passed back by hand with receiveResult. Expected totals add 16% tax to
 * the subtotal and then the delivery fee, for example 4.0 × 1.16 + 1.5 = 6.14.
 */
package com.torremex.www.eatdelivery.ordering;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.oppwa.mobile.connect.checkout.dialog.CheckoutActivity;
import com.torremex.www.eatdelivery.Backend;
import com.torremex.www.eatdelivery.Master;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.Screens;
import com.torremex.www.eatdelivery.address.BottomSheetCheckout;
import com.torremex.www.eatdelivery.backend.BackendStandIn;
import com.torremex.www.eatdelivery.backend.OrderRoutes;
import com.torremex.www.eatdelivery.roomdatabase.AddressRepository;
import com.torremex.www.eatdelivery.roomdatabase.CartItemOption;
import com.torremex.www.eatdelivery.roomdatabase.CartItemWithOptions;
import com.torremex.www.eatdelivery.roomdatabase.CartRepository;

import androidx.recyclerview.widget.RecyclerView;

import fr.ganfra.materialspinner.MaterialSpinner;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.torremex.www.eatdelivery.rewards.FreeItemActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    static final String PHONE = "+962795550202";
    private BackendStandIn backend;
    /**
     * Written by the LiveData observer and read inside runUntil lambdas, so it sits in a reference
     * that a lambda can update.
     */
    private final AtomicReference<List<CartItemWithOptions>> cart = new AtomicReference<>();

    /** The checkout footer lives in the list, as its footer view. */
    private View footer;

    @Before
    public void setUp() {
        backend = Backend.freshApp();
        Backend.signIn(backend, PHONE);
        // Starts with no server addresses, so the only ones present are those each test saves.
        backend.usersByPhone(PHONE).addresses.clear();
    }

    /** A signed-in user with a saved, selected address in the zone and a Classic Burger with cheese (4.0) in the cart. */
    static void userWithAddressAndBurger(BackendStandIn backend, boolean cheese) {
        // The address is saved on the server with id 701 and stored locally under the same id,
        // marked selected (the true), so checkout opens with it already chosen.
        Backend.saveAddress(backend, PHONE, 701, "Home", 31.95, 35.92);
        new AddressRepository(Backend.context()).insertAddress(701, "Home", "Home Street 3", 31.95, 35.92, true);
        CartRepository repository = new CartRepository(Backend.context());
        // The line total is 4.0 with cheese and 3.5 without, which puts the subtotal on either
        // side of the SAVE20 minimum of 4.0.
        repository.insertItem(1, 101, "Classic Burger", null, 3.5, 0, 1010, "JOD", 1, 11, "Burger Hub", "",
                0, 1, true, cheese ? 4.0 : 3.5, 0, 0, false, null, 1);
        if (!cheese) {
            return;
        }
        CartItemOption option = new CartItemOption();
        // The option uses the same 1 that insertItem was given first, and openCheckout waits for
        // exactly one option on that item.
        option.setItemUniqueId(1);
        option.setOptionId(15011);
        option.setName("Cheese");
        option.setPrice(0.5);
        option.setParentId(1501);
        option.setParentName("Extras");
        repository.insertOption(option);
    }

    private CheckOutOrder openCheckout(boolean cheese) {
        userWithAddressAndBurger(backend, cheese);
        // observeForever needs no lifecycle owner, so the test sees every cart change, including
        // the emptying after an order.
        new CartRepository(Backend.context()).getCartItemsWithOptions().observeForever(cart::set);
        // The checkout reads the cart when it starts, so it is built only once both the item and
        // its option are stored.
        Screens.runUntil(() -> cart.get() != null && cart.get().size() == 1 && cart.get().get(0).options.size() == (cheese ? 1 : 0));
        CheckOutOrder checkout = Robolectric.buildActivity(CheckOutOrder.class).setup().get();
        ListView list = checkout.findViewById(R.id.listViewCheckOut);
        Screens.runUntil(() -> list.getAdapter() != null);
        // The footer is taken as the view for the last adapter position; text and tapFooter read
        // controls from this instance.
        footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // A filled total and a visible cash button show that prices and payment options have
        // loaded.
        Screens.runUntil(() -> !text(R.id.orderTotal).isEmpty() && footer.findViewById(R.id.CashRadioButton).getVisibility() == View.VISIBLE);
        return checkout;
    }

    /** Taps a control of the footer, scrolled into view as a finger would find it. */
    private void tapFooter(CheckOutOrder checkout, int id) {
        ListView list = checkout.findViewById(R.id.listViewCheckOut);
        // Scrolls to the last row first so the footer is on screen when its control is tapped.
        Screens.row(list, list.getCount() - 1);
        Screens.tap(footer.findViewById(id));
    }

    /** Taps a control of the header at the top of the list. */
    private static View tapHeader(CheckOutOrder checkout, int id) {
        // Row 0 is the header with the delivery method, branch and address controls.
        View header = Screens.row(checkout.findViewById(R.id.listViewCheckOut), 0);
        Screens.tap(header.findViewById(id));
        return header;
    }

    /** Opens the checkout with the burger and cheese, pays cash and applies the promo code. */
    private CheckOutOrder cashCheckoutWithPromo(String code) {
        CheckOutOrder checkout = openCheckout(true);
        tapFooter(checkout, R.id.CashLayout);
        ((EditText) footer.findViewById(R.id.promoEditText)).setText(code);
        tapFooter(checkout, R.id.promoButton);
        return checkout;
    }

    /** Places the order and checks what the stand-in charged for it. */
    private void placeAndExpectCharged(CheckOutOrder checkout, double total) {
        Screens.tap(checkout.findViewById(R.id.checkOutMainButton));
        // Finishing is the screen's reaction to an order the server accepted; the total is read
        // only after that.
        Screens.runUntil(checkout::isFinishing);
        assertEquals(total, lastOrder().get("TotalAmount").getAsDouble(), 1e-9);
    }

    private String text(int id) {
        return ((TextView) footer.findViewById(id)).getText().toString();
    }

    private JsonObject lastOrder() {
        // Index 0 of the user's orders on the BackendStandIn; each test places at most one order,
        // so it is the one just placed.
        return backend.usersByPhone(PHONE).orders.get(0);
    }

    @Test
    public void aCashOrderForDeliveryIsPlacedWithTaxAndFeeAndClearsTheCart() {
        CheckOutOrder checkout = openCheckout(true);
        // 4.0 + 16% tax + 1.5 delivery.
        assertEquals("JOD 4.0", text(R.id.subTotal));
        // 4.0 × 1.16 = 4.64, plus 1.5 delivery gives 6.14.
        assertEquals("JOD 6.14", text(R.id.orderTotal));
        assertEquals("JOD 1.5", text(R.id.delivery));

        // No payment type chosen yet.
        Screens.tap(checkout.findViewById(R.id.checkOutMainButton));
        // With no payment type picked, the main button only shows this prompt.
        assertTrue(Screens.latestDialogTexts().contains(checkout.getString(R.string.SelectPayment_st)));
        Screens.clickDialogButton(checkout.getString(R.string.oK_st));

        tapFooter(checkout, R.id.CashLayout);
        // A loyalty card needs its ten digits.
        ((android.widget.CheckBox) footer.findViewById(R.id.LoyaltyCardCheckBox)).setChecked(true);
        ((EditText) footer.findViewById(R.id.LoyaltyCardEditText)).setText("12345");
        Screens.tap(checkout.findViewById(R.id.checkOutMainButton));
        // Five digits are refused with this dialog; the box is unticked afterwards so the next
        // attempt goes through.
        assertTrue(Screens.latestDialogTexts().contains(checkout.getString(R.string.LoyaltyNotSubmitedDesc_st)));
        Screens.clickDialogButton(checkout.getString(R.string.oK_st));
        ((android.widget.CheckBox) footer.findViewById(R.id.LoyaltyCardCheckBox)).setChecked(false);

        // Cleared so the analytics assertions below see only the logs from this order.
        ShadowLog.clear();
        Screens.tap(checkout.findViewById(R.id.checkOutMainButton));
        Screens.runUntil(checkout::isFinishing);
        // The checkout events reach the analytics stand-ins.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("OrderAdded")));
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").stream().anyMatch(log -> log.msg.contains("Cash")));
        Intent next = shadowOf(checkout).getNextStartedActivity();
        assertEquals(Master.class.getName(), next.getComponent().getClassName());
        // Master is reopened with the new order's id, matching the id the server gave the order.
        assertEquals(lastOrder().get("Id").getAsInt(), next.getIntExtra("orderId", 0));
        assertEquals(6.14, lastOrder().get("TotalAmount").getAsDouble(), 1e-9);
        // A cash order goes straight to pending review; card orders go there only after payment.
        assertEquals(OrderRoutes.PENDING_REVIEW, lastOrder().get("StatusID").getAsInt());
        Screens.runUntil(() -> cart.get().isEmpty());
        // The basket signal tells the server the basket was emptied.
        Screens.runUntil(() -> backend.usersByPhone(PHONE).basketStatus == 2);
    }

    @Test
    public void promoCodesAreCheckedAndTheirMinimumHoldsAtCheckout() {
        CheckOutOrder checkout = openCheckout(true);
        tapFooter(checkout, R.id.CashLayout);
        EditText promo = footer.findViewById(R.id.promoEditText);

        promo.setText("NOPE");
        tapFooter(checkout, R.id.promoButton);
        Screens.runUntil(() -> footer.findViewById(R.id.promoCodeErrorText).getVisibility() == View.VISIBLE);
        // An unknown code both shows the inline error text and opens a dialog with the server's
        // message.
        assertTrue(Screens.latestDialogTexts().contains("Invalid promotion code"));
        Screens.clickDialogButton(checkout.getString(R.string.oK_st));

        // Another restaurant's code.
        promo.setText("PIZZA5");
        tapFooter(checkout, R.id.promoButton);
        // PIZZA5 exists but belongs to another restaurant, so it is refused with a different
        // message.
        Screens.runUntil(() -> Screens.latestDialogTexts().contains("This promotion code is not available for this restaurant"));
        Screens.clickDialogButton(checkout.getString(R.string.oK_st));

        // 20% off 4.0 (minimum order 4.0): 3.2 + 16% tax + 1.5 delivery.
        promo.setText("SAVE20");
        tapFooter(checkout, R.id.promoButton);
        Screens.runUntil(() -> footer.findViewById(R.id.promoLinear).getVisibility() == View.VISIBLE);
        // The discount line shows 0.8, that is 20% of the 4.0 subtotal.
        assertEquals("JOD 0.8", text(R.id.promoText));
        assertEquals("JOD 5.22", text(R.id.orderTotal));
        // The order goes out with the code and its discount.
        placeAndExpectCharged(checkout, 5.22);

    }

    @Test
    public void anAmountPromoTakesItsValueUnderAHigherMaximum() {
        // 1 off the order, not its maximum of 5: 3.0 + 16% tax + 1.5 delivery.
        CheckOutOrder checkout = cashCheckoutWithPromo("JOD1MAX5");
        // The discount line appears once the code is accepted.
        Screens.runUntil(() -> footer.findViewById(R.id.promoLinear).getVisibility() == View.VISIBLE);
        // The amount code takes its value of 1.0 because that is below its maximum of 5.
        assertEquals("JOD 1.0", text(R.id.promoText));
        assertEquals("JOD 4.98", text(R.id.orderTotal));
        placeAndExpectCharged(checkout, 4.98);
    }

    @Test
    public void anAmountDeliveryPromoTakesItsValueUnderAHigherMaximum() {
        // 1 off the 1.5 delivery, not free: 4.0 + 16% tax + 0.5.
        CheckOutOrder checkout = cashCheckoutWithPromo("DEL1MAX5");
        // 4.64 plus the delivery fee cut from 1.5 to 0.5 gives 5.14.
        Screens.runUntil(() -> "JOD 5.14".equals(text(R.id.orderTotal)));
        placeAndExpectCharged(checkout, 5.14);
    }

    @Test
    public void serviceAndTaxAreChargedOnceWhenSomeItemsTakeNoDiscount() {
        userWithAddressAndBurger(backend, true);
        // Fries that no discount applies to, beside the burger.
        new CartRepository(Backend.context()).insertItem(2, 104, "Fries", null, 1.0, 0, 1040, "JOD", 1, 12, "Burger Hub", "",
                0, 1, false, 1.0, 0, 0, true, null, 1);
        // Waits for both rows before building the checkout so it reads the full cart.
        new CartRepository(Backend.context()).getCartItemsWithOptions().observeForever(cart::set);
        Screens.runUntil(() -> cart.get() != null && cart.get().size() == 2);
        CheckOutOrder checkout = Robolectric.buildActivity(CheckOutOrder.class).setup().get();
        ListView list = checkout.findViewById(R.id.listViewCheckOut);
        Screens.runUntil(() -> list.getAdapter() != null);
        // The footer is fetched by hand here because openCheckout would seed the cart a second
        // time.
        footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // (4.0 + 1.0) + 16% tax + 1.5 delivery.
        Screens.runUntil(() -> "JOD 7.3".equals(text(R.id.orderTotal)));
    }

    @Test
    public void aPromoMinimumAboveTheSubtotalRefusesCheckout() {
        // Without cheese the subtotal is 3.5, below SAVE20's minimum order of 4.0.
        CheckOutOrder checkout = openCheckout(false);
        int orders = backend.usersByPhone(PHONE).orders.size();
        tapFooter(checkout, R.id.CashLayout);
        ((EditText) footer.findViewById(R.id.promoEditText)).setText("SAVE20");
        tapFooter(checkout, R.id.promoButton);
        Screens.runUntil(() -> footer.findViewById(R.id.promoLinear).getVisibility() == View.VISIBLE);
        Screens.tap(checkout.findViewById(R.id.checkOutMainButton));
        // The code is shown as applied, but placing the order is refused with a dialog naming the
        // 4.0 minimum.
        assertTrue(String.join(" ", Screens.latestDialogTexts()).contains("JOD 4.0"));
        // The server's order count is unchanged, so nothing was sent.
        assertEquals(orders, backend.usersByPhone(PHONE).orders.size());
    }

    @Test
    public void anUnpaidCardPaymentLeavesTheOrderUnpaidAndTheCartFull() {
        CheckOutOrder checkout = openCheckout(true);
        tapFooter(checkout, R.id.CreditCardLayout);
        Screens.tap(checkout.findViewById(R.id.checkOutMainButton));
        Intent payment = Screens.nextStarted(checkout);
        assertEquals(CheckoutActivity.class.getName(), payment.getComponent().getClassName());
        // The order already exists on the server, pending payment, before the payment SDK screen
        // opens.
        assertEquals(OrderRoutes.PENDING_PAYMENT, lastOrder().get("StatusID").getAsInt());

        CheckoutActivity sdk = Robolectric.buildActivity(CheckoutActivity.class, payment).setup().get();
        // By default the SDK screen answers without a payment, and its result is passed back to
        // checkout as is.
        shadowOf(checkout).receiveResult(payment, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        // An unpaid answer turns the order into a failed payment, shows the error dialog and
        // leaves the cart as it was.
        Screens.runUntil(() -> lastOrder().get("StatusID").getAsInt() == OrderRoutes.FAILED_PAYMENT);
        assertTrue(Screens.latestDialogTexts().contains(checkout.getString(R.string.PaymentErrorDesc_st)));
        assertFalse(lastOrder().get("Paid").getAsBoolean());
        assertEquals(1, cart.get().size());
        // The cancel answer closes its loading dialog before the next test starts.
        Screens.runUntil(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().filter(android.app.Dialog::isShowing).count() == 1);
    }

    @Test
    public void aPaidCardPaymentConfirmsTheOrderAndClearsTheCart() {
        CheckOutOrder checkout = openCheckout(true);
        tapFooter(checkout, R.id.CreditCardLayout);
        Screens.tap(checkout.findViewById(R.id.checkOutMainButton));
        Intent payment = Screens.nextStarted(checkout);
        // Must be called before the SDK activity is built, so that its result reports a completed
        // payment.
        CheckoutActivity.answerNextCheckoutPaid();
        CheckoutActivity sdk = Robolectric.buildActivity(CheckoutActivity.class, payment).setup().get();
        shadowOf(checkout).receiveResult(payment, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        Screens.runUntil(checkout::isFinishing);
        assertTrue(lastOrder().get("Paid").getAsBoolean());
        assertEquals(OrderRoutes.PENDING_REVIEW, lastOrder().get("StatusID").getAsInt());
        Screens.runUntil(() -> cart.get().isEmpty());
    }

    @Test
    public void aLaterOrderTakesTheDayAndTimePickedWithinTheSetup() {
        CheckOutOrder checkout = openCheckout(true);
        tapFooter(checkout, R.id.CashLayout);
        // Choosing later makes a delivery time required before the order can go out.
        tapFooter(checkout, R.id.LaterRadioButton);
        // No time yet: the picker opens from the prompt.
        Screens.tap(checkout.findViewById(R.id.checkOutMainButton));
        assertTrue(Screens.latestDialogTexts().contains(checkout.getString(R.string.ChooseYourDateTimeDesc_st)));
        Screens.clickDialogButton(checkout.getString(R.string.oK_st));
        // Confirming the prompt starts the date and time picker.
        Intent pick = Screens.nextStarted(checkout);
        // The picker also opens and picks while no language has been chosen.
        com.torremex.www.eatdelivery.utils.GlobalConstants.UserLanguage = null;
        // The picker is opened while UserLanguage is null, so this covers its start-up with no
        // language set.
        DateTimeActivity picker = Screens.open(pick);
        MaterialCalendarView calendar = picker.findViewById(R.id.calendarView);
        // 60 minutes' notice (plus the picker's 5) still allows today.
        assertEquals(CalendarDay.from(new Date()), calendar.getMinimumDate());
        // Two days ahead is safely past the picker's minimum date of today.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, 2);
        calendar.setDateSelected(CalendarDay.from(later.getTime()), true);
        Screens.tap(picker.findViewById(R.id.proceedButton));
        // The language is set back to "en" so the rest of this test reads English text.
        com.torremex.www.eatdelivery.utils.GlobalConstants.UserLanguage = "en";
        // Calendar months start at 0, hence the +1; parts are not zero-padded, so month index 2
        // and day 5 give "-3-5".
        String startDate = later.get(Calendar.YEAR) + "-" + (later.get(Calendar.MONTH) + 1) + "-" + later.get(Calendar.DATE) + "T00:00";
        assertEquals(startDate, shadowOf(picker).getResultIntent().getStringExtra("StartDate"));
        // Passes the picker's result to checkout, which stores the scheduled start for the order.
        shadowOf(checkout).receiveResult(pick, android.app.Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        Screens.tap(checkout.findViewById(R.id.checkOutMainButton));
        Screens.runUntil(checkout::isFinishing);
        assertTrue(lastOrder().get("IsScheduled").getAsBoolean());
        // The server stores the picked start with seconds appended.
        assertEquals(startDate + ":00", lastOrder().get("DeliveryDate").getAsString());
    }

    @Test
    public void aPickUpOrderNeedsABranch() {
        CheckOutOrder checkout = openCheckout(true);
        tapFooter(checkout, R.id.CashLayout);
        View header = tapHeader(checkout, R.id.pickUpRadioButton);
        MaterialSpinner branches = header.findViewById(R.id.branchesSpinner);
        // Choosing pick-up loads the branch list, three entries here.
        Screens.runUntil(() -> branches.getAdapter() != null && branches.getAdapter().getCount() == 3);
        // Picked up: no delivery fee.
        assertEquals("JOD 4.64", text(R.id.orderTotal));
        Screens.tap(checkout.findViewById(R.id.checkOutMainButton));
        assertTrue(Screens.latestDialogTexts().contains(checkout.getString(R.string.EmptyBranchDesc_st)));
        Screens.clickDialogButton(checkout.getString(R.string.oK_st));

        // Position 2 is chosen, and idling lets the spinner's selection listener run before
        // placing the order again.
        branches.setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Screens.tap(checkout.findViewById(R.id.checkOutMainButton));
        Screens.runUntil(checkout::isFinishing);
        // Pick-up orders go out with delivery method 2 and no delivery fee, so the total is 4.0 ×
        // 1.16 = 4.64.
        assertEquals(2, lastOrder().get("DeliveryMethodId").getAsInt());
        assertEquals(4.64, lastOrder().get("TotalAmount").getAsDouble(), 1e-9);
    }

    @Test
    public void aFreeItemRewardAddsItsItemAndIsRedeemedWithTheOrder() {
        // Reward type 1 is a free item; the returned object is read at the end to see whether it
        // was redeemed.
        JsonObject reward = backend.orders.grantReward(backend.usersByPhone(PHONE), 1);
        CheckOutOrder checkout = openCheckout(true);
        ListView list = checkout.findViewById(R.id.listViewCheckOut);
        // The rewards list lives in the list's header row.
        RecyclerView rewards = Screens.row(list, 0).findViewById(R.id.rewardsRV);
        Screens.runUntil(() -> rewards.getAdapter() != null && rewards.getAdapter().getItemCount() > 0);
        // Row 0 is brought into view again before its reward button is tapped.
        Screens.row(list, 0);
        Screens.tap(Screens.holder(rewards, 0).itemView.findViewById(R.id.rewardButton));

        Intent free = Screens.nextStarted(checkout);
        // The free-item screen is told which reward it serves through the rewardId extra.
        assertEquals(reward.get("Id").getAsInt(), free.getIntExtra("rewardId", -1));
        FreeItemActivity gift = Screens.open(free);
        Screens.runUntil(() -> gift.findViewById(R.id.addToCartButton) != null && gift.findViewById(R.id.addToCartButton).getVisibility() == View.VISIBLE);
        Screens.tap(gift.findViewById(R.id.addToCartButton));
        Screens.runUntil(gift::isFinishing);
        // The free-item screen's result is passed back so checkout adds the free item to the
        // order.
        shadowOf(checkout).receiveResult(free, shadowOf(gift).getResultCode(), shadowOf(gift).getResultIntent());

        tapFooter(checkout, R.id.CashLayout);
        Screens.tap(checkout.findViewById(R.id.checkOutMainButton));
        Screens.runUntil(checkout::isFinishing);
        assertTrue(reward.get("HasTaken").getAsBoolean());
        // The free item follows the burger as the second order line.
        JsonObject fries = lastOrder().getAsJsonArray("OrderItems").get(1).getAsJsonObject();
        assertEquals("Fries", fries.get("Name").getAsString());
        assertTrue(fries.get("IsFree").getAsBoolean());
        // The free fries add nothing: the total is the same 6.14 as the burger alone.
        assertEquals(6.14, lastOrder().get("TotalAmount").getAsDouble(), 1e-9);
    }

    @Test
    public void anAmountRewardTakesItsValueUnderAHigherMaximum() {
        // 1 off the order, up to 5, with no purchase limit.
        JsonObject reward = backend.orders.grantReward(backend.usersByPhone(PHONE), 2);
        // These fields are set before the checkout opens and asks for rewards, making this an
        // amount reward of 1 capped at 5 with no minimum spend.
        reward.addProperty("DiscountTypes", 2);
        reward.addProperty("DiscountValue", 1.0);
        reward.addProperty("MaxAmountToSpend", 5.0);
        reward.addProperty("HasPurshaseAmountLimit", false);
        reward.addProperty("PurshaseAmountLimit", 0.0);
        CheckOutOrder checkout = openCheckout(true);
        ListView list = checkout.findViewById(R.id.listViewCheckOut);
        RecyclerView rewards = Screens.row(list, 0).findViewById(R.id.rewardsRV);
        Screens.runUntil(() -> rewards.getAdapter() != null && rewards.getAdapter().getItemCount() > 0);
        Screens.row(list, 0);
        Screens.tap(Screens.holder(rewards, 0).itemView.findViewById(R.id.rewardButton));
        // 3.0 + 16% tax + 1.5 delivery.
        Screens.runUntil(() -> "JOD 4.98".equals(text(R.id.orderTotal)));
        tapFooter(checkout, R.id.CashLayout);
        // (4.0 − 1.0) × 1.16 + 1.5 = 4.98.
        placeAndExpectCharged(checkout, 4.98);
    }

    @Test
    public void anUnpaidMobiCashPaymentKeepsTheCart() throws Exception {
        CheckOutOrder checkout = openCheckout(true);
        tapFooter(checkout, R.id.MobiCashLayout);
        Screens.tap(checkout.findViewById(R.id.checkOutMainButton));
        Intent page = Screens.nextStarted(checkout);
        assertEquals(MobiCashActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(lastOrder().get("Id").getAsInt(), page.getIntExtra("orderId", 0));
        MobiCashActivity mobiCash = Screens.open(page);
        // The wallet page answers by redirecting to the app's scheme.
        java.net.HttpURLConnection wallet = (java.net.HttpURLConnection) new java.net.URL(page.getStringExtra("WebPaymentUrl")).openConnection();
        // Redirects are not followed, so the Location header holds the address the wallet page
        // sends the app to.
        wallet.setInstanceFollowRedirects(false);
        String answer = wallet.getHeaderField("Location");
        WebView web = mobiCash.findViewById(R.id.webView);
        // The WebViewClient returns true, so it handles the redirect itself instead of letting the
        // page load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, answer));
        // The MobiCash screen's result is passed back as it stands; here it reports no payment.
        shadowOf(checkout).receiveResult(page, shadowOf(mobiCash).getResultCode(), shadowOf(mobiCash).getResultIntent());
        assertTrue(Screens.latestDialogTexts().contains(checkout.getString(R.string.PaymentErrorDesc_st)));
        // Unlike the card path, a failed MobiCash payment leaves the order pending payment, and
        // the cart keeps its item.
        assertEquals(OrderRoutes.PENDING_PAYMENT, lastOrder().get("StatusID").getAsInt());
        assertEquals(1, cart.get().size());
    }

    @Test
    public void anAddressPickedOutsideTheZonesHasNoFeeAndTheOrderIsRefused() {
        // A second address outside the delivery zones, saved but not selected (the false), so
        // checkout still opens on the Home address.
        Backend.saveAddress(backend, PHONE, 702, "Aqaba", 29.53, 35.0);
        new AddressRepository(Backend.context()).insertAddress(702, "Aqaba", "Aqaba Street 3", 29.53, 35.0, false);
        CheckOutOrder checkout = openCheckout(true);
        int orders = backend.usersByPhone(PHONE).orders.size();
        tapHeader(checkout, R.id.addressLayout);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The address sheet is found by its Location tag once the looper has shown it.
        BottomSheetCheckout sheet = (BottomSheetCheckout) checkout.getSupportFragmentManager().findFragmentByTag("Location");
        ListView addresses = sheet.requireView().findViewById(R.id.addressesList);
        Screens.runUntil(() -> addresses.getAdapter().getCount() == 2);
        // The two rows are searched by text instead of assuming which position the Aqaba address
        // takes.
        for (int i = 0; i < 2; i++) {
            if (Screens.texts(addresses.getAdapter().getView(i, null, addresses)).contains("Aqaba")) {
                shadowOf(addresses).performItemClick(i);
            }
        }
        // With no zone for that address, the delivery line shows the select-area text instead of a
        // fee.
        Screens.runUntil(() -> checkout.getString(R.string.selectArea_st).equals(text(R.id.delivery)));

        tapFooter(checkout, R.id.CashLayout);
        Screens.tap(checkout.findViewById(R.id.checkOutMainButton));
        // Placing the order is refused with the location-not-available dialog.
        Screens.runUntil(() -> Screens.latestDialogTexts().contains(checkout.getString(R.string.locationNotAvailable_st)));
        // The server's order count is unchanged, so no order was sent.
        assertEquals(orders, backend.usersByPhone(PHONE).orders.size());
    }
}
