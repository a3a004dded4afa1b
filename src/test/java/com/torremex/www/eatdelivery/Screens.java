package com.torremex.www.eatdelivery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: opens the screen an activity started, waits on the main looper, and reads dialogs.
 */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper (and the app's background work) until the condition holds. */
    public static void runUntil(BooleanSupplier condition) {
        // The 15 s cap makes a condition that never holds fail the test instead of hanging it.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The next screen the activity started, waiting for it. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // The array carries the result out of the lambda. getNextStartedActivity removes the
        // intent it returns, so the intent must be kept from that same call.
        runUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the screen for a started intent, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Follows the activity to the next screen it starts and opens it. */
    public static <T extends Activity> T follow(Activity activity, Class<T> expected) {
        return start(activity, expected).get();
    }

    /** As follow, but hands back the screen's controller, for a test that ends the screen itself. */
    public static <T extends Activity> ActivityController<T> start(Activity activity, Class<T> expected) {
        Intent next = nextStarted(activity);
        // Checked before opening, so a wrong screen fails with both names rather than with a
        // later, less clear error.
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but " + next.getComponent().getClassName() + " was started");
        }
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** Taps a control as a finger would: on the laid-out screen it must be shown and have a size. */
    public static void tap(View view) {
        // Waits up to 5 s for the view to show. After that, a hidden or zero-sized view fails the
        // tap rather than clicking something a user could not reach.
        long end = System.currentTimeMillis() + 5_000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } while (!view.isShown() && System.currentTimeMillis() < end);
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("cannot tap " + view.getResources().getResourceEntryName(view.getId())
                    + ": shown " + view.isShown() + ", size " + view.getWidth() + "x" + view.getHeight());
        }
        view.performClick();
        // Idled after the click, so work the click posted has run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at this position of a list, scrolled into view and laid out on the screen. */
    public static View row(AbsListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // getChildAt takes an index among the rows on screen, hence the offset. For example,
        // position 12 with row 10 at the top is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        long end = System.currentTimeMillis() + 5_000;
        while (row == null && System.currentTimeMillis() < end) {
            // A row that the selection does not reach is scrolled to, as a finger would.
            list.scrollListBy(position > list.getFirstVisiblePosition() ? list.getHeight() / 2 : -list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            row = list.getChildAt(position - list.getFirstVisiblePosition());
        }
        if (row == null) {
            throw new AssertionError("row " + position + " is not on the screen (" + list.getChildCount() + " rows shown of "
                    + list.getCount() + ", list " + list.getWidth() + "x" + list.getHeight() + ", shown " + list.isShown() + ")");
        }
        return row;
    }

    /** Taps an option of a product: opens its group and taps the child row that shows. */
    public static void tapOption(ExpandableListView options, int group, int child) {
        options.expandGroup(group);
        // The flat position counts group headers and expanded children above, which is the
        // position row() needs.
        int flat = options.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        View row = row(options, flat);
        if (row.getWidth() == 0 || row.getHeight() == 0) {
            throw new AssertionError("option row " + group + "/" + child + " has no size");
        }
        // performItemClick goes through the list, so its child-click handling fires, which a bare
        // performClick on the row would skip.
        options.performItemClick(row, flat, options.getItemIdAtPosition(flat));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The holder of a recycler row, scrolled into view and laid out. */
    public static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        long end = System.currentTimeMillis() + 5_000;
        RecyclerView.ViewHolder holder;
        do {
            // Scrolled again on each pass, since the rows may be filled in only after the first
            // attempt.
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            holder = list.findViewHolderForAdapterPosition(position);
        } while (holder == null && System.currentTimeMillis() < end);
        if (holder == null) {
            throw new AssertionError("row " + position + " is not on the screen");
        }
        return holder;
    }

    /**
     * Collects the text of every TextView beneath the view, depth-first in child order. Buttons
     * count too, being TextViews.
     */
    public static List<String> texts(View view) {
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

    /** The texts of the latest dialog shown, or an empty list. */
    public static List<String> latestDialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A latest dialog that is no longer showing counts as none.
        return dialog == null || !dialog.isShowing() ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
    }

    /** Clicks the latest dialog's button with this text. */
    public static void clickDialogButton(String text) {
        // Only the latest dialog is searched.
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no button " + text);
        }
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Only clickable TextViews match, so a message line with the same words as a button is
        // skipped.
        if (view instanceof TextView && view.isClickable() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
