/*
 * Lets the user choose a date and a time of day for an order, within per-weekday windows and a
 * minimum lead time. The rules come from an OrderSetupItems passed in as JSON, and the choice goes
 * back as a "StartDate" extra. onCreate limits the calendar range and fills seven weekday flags.
 * Each date change runs checkTheDate, which calls calculateDaySeekBar to load that day's window
 * into startTimeInMinutes and endTimeInMinutes, and then ifDayIsToday, which puts the earliest
 * allowed minute in progressTime. The SeekBar holds minutes after the window start, and updateTime
 * keeps the label and TimePicker in step with it; this order matters because ifDayIsToday reads
 * the window fields.
 */
package com.torremex.www.eatdelivery.ordering;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.google.gson.Gson;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.items.OrderSetupItems;
import com.torremex.www.eatdelivery.utils.GlobalConstants;
import com.torremex.www.eatdelivery.utils.UiConstants;
import com.torremex.www.eatdelivery.utils.UtilityHelper;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeActivity extends AppCompatActivity implements OnDateSelectedListener, OnMonthChangedListener {
    private String TAG = "DateTimeActivity";

    /**
     * Rules parsed from the "myJson" extra and read by each later step; its minimum period is
     * raised once in onCreate and written back here.
     */
    private OrderSetupItems setupModel;
    /**
     * When true, the screen uses delivery times and canDeliver flags; when false, order times and
     * canOrder flags. It defaults to true when the extra is absent.
     */
    private boolean isDelivery;

    //Variables
    private String start, end;
    /**
     * Earliest selectable minute of the day for the selected date, counted from midnight; 0 when
     * the date has no floor, so the whole window is open. The start and end strings above hold the
     * current window as "HH:mm".
     */
    int progressTime = 0;
    /**
     * Window end and start for the selected weekday in minutes from midnight, set by
     * calculateDaySeekBar; SeekBar values are offsets from the start.
     */
    int endTimeInMinutes = 0;
    int startTimeInMinutes = 0;
    /**
     * Whole days contained in the minimum period, by integer division; onCreate may add one more
     * when the leftover hours cross midnight.
     */
    private int MinimumPeriodToOrderInDays = 0;


    /**
     * Converts the minimum period, kept in minutes, to milliseconds in ifDayIsToday.
     */
    final long ONE_MINUTE_IN_MILLIS = 60000;//millisecs

    //UI
    private Toolbar toolbar;
    private TimePicker timePicker;
    private MaterialCalendarView mcv;
    private SeekBar seekBar;
    private Button proceedButton;
    private RelativeLayout NotAvailableLayout;
    private LinearLayout TimeLayout;
    private MaterialMenuDrawable materialMenu;
    private TextView StartText, EndText, SelectedText;

    //booleans
    private boolean Monday = false, Tuesday = false, Wednesday = false, Thursday = false, Friday = false, Saturday = false, Sunday = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives a null model from Gson, which the check below turns into closing
        // the screen.
        Gson gson = new Gson();
        String jsonFromMain = getIntent().getStringExtra("myJson");
        setupModel = gson.fromJson(jsonFromMain, OrderSetupItems.class);

        isDelivery = getIntent().getBooleanExtra("isDelivery", true);

        // Everything below needs the delivery rule model, so without it the activity finishes
        // without calling setResult.
        if (setupModel != null && setupModel.getDeliveryRuleModel() != null) {

            initUI();

            setEvents();

            // Listeners are attached after initUI because mcv is only looked up there.
            mcv.setOnDateChangedListener(this);
            mcv.setOnMonthChangedListener(this);

            Calendar today = Calendar.getInstance();

            // The raised period is stored back in setupModel, so the lead-time floor in
            // ifDayIsToday includes the extra minutes.
            setupModel.setMinimumPeriodToOrder(setupModel.getMinimumPeriodToOrder() + 5);//add 5 minutes to the minimum period

            // Example: a period of 1500 minutes becomes 1505; 1505 / 60 = 25 hours and 25 / 24 = 1
            // whole day.
            MinimumPeriodToOrderInDays = (setupModel.getMinimumPeriodToOrder() / 60) / 24;



            Calendar minDate = Calendar.getInstance();
            Calendar maxDate = Calendar.getInstance();

            // Both bounds use the day count from before the midnight adjustment below, so that
            // adjustment only moves the day ifDayIsToday treats as firstDay.
            minDate.add(Calendar.DATE, MinimumPeriodToOrderInDays);
            // The maximum is the minimum plus MaximumDayToOrder days; for example, 1 day of lead
            // and 7 days of range allow dates up to 8 days from now.
            maxDate.add(Calendar.DATE, MinimumPeriodToOrderInDays + setupModel.getDeliveryRuleModel().getMaximumDayToOrder());

            // Leftover hours that reach midnight count one more day. So at 3 PM with 10 leftover
            // hours the sum is 15 + 10 = 25, past midnight.
            if (((setupModel.getMinimumPeriodToOrder() / 60) % 24) + today.get(Calendar.HOUR_OF_DAY) >= 24) {
                MinimumPeriodToOrderInDays = MinimumPeriodToOrderInDays + 1;
            }

            Date dateMin = minDate.getTime();
            Date dateMax = maxDate.getTime();
            // The calendar shows whole months, starts weeks on Friday and limits selection to
            // dateMin through dateMax.
            mcv.state().edit()
                    .setFirstDayOfWeek(Calendar.FRIDAY)
                    .setMinimumDate(dateMin)
                    .setMaximumDate(dateMax)
                    .setCalendarDisplayMode(CalendarMode.MONTHS)
                    .commit();
            mcv.setSelected(true);
            // dateMin is preselected, and its weekday and floor are prepared below by checkTheDate
            // and ifDayIsToday.
            mcv.setSelectedDate(dateMin);


            // Supplies the weekday of dateMin for checkTheDate.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateMin);

            // dayId follows Calendar.DAY_OF_WEEK numbering, 1 for Sunday through 7 for Saturday,
            // which checkTheDate relies on. A flag is only ever turned on, so a weekday with any
            // entry allowing it stays allowed, and weekdays without entries stay off.
            if (setupModel != null && setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel() != null) {
                // Delivery mode tests canDeliver; the other mode tests canOrder.
                if (isDelivery) {
                    for (int x = 0; x < setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().size(); x++) {
                        if (setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getDayId() == 1 && setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getCanDeliver()) {
                            Sunday = true;
                        } else if (setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getDayId() == 2 && setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getCanDeliver()) {
                            Monday = true;
                        } else if (setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getDayId() == 3 && setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getCanDeliver()) {
                            Tuesday = true;
                        } else if (setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getDayId() == 4 && setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getCanDeliver()) {
                            Wednesday = true;
                        } else if (setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getDayId() == 5 && setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getCanDeliver()) {
                            Thursday = true;
                        } else if (setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getDayId() == 6 && setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getCanDeliver()) {
                            Friday = true;
                        } else if (setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getDayId() == 7 && setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getCanDeliver()) {
                            Saturday = true;
                        }
                    }
                } else {
                    for (int x = 0; x < setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().size(); x++) {
                        if (setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getDayId() == 1 && setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getCanOrder()) {
                            Sunday = true;
                        } else if (setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getDayId() == 2 && setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getCanOrder()) {
                            Monday = true;
                        } else if (setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getDayId() == 3 && setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getCanOrder()) {
                            Tuesday = true;
                        } else if (setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getDayId() == 4 && setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getCanOrder()) {
                            Wednesday = true;
                        } else if (setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getDayId() == 5 && setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getCanOrder()) {
                            Thursday = true;
                        } else if (setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getDayId() == 6 && setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getCanOrder()) {
                            Friday = true;
                        } else if (setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getDayId() == 7 && setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getCanOrder()) {
                            Saturday = true;
                        }
                    }
                }
            }


            // Must run before ifDayIsToday because it loads the window fields that the floor is
            // compared against. On an unavailable weekday those fields keep their earlier values,
            // which start at 0.
            checkTheDate(calendar.get(Calendar.DAY_OF_WEEK));


            // The first selectable date, the one selected above.
            ifDayIsToday(mcv.getMinimumDate());


            // Turns a picker change into a SeekBar offset. For example, 15:35 with a 10:00 start
            // gives 935 - 600 = 335. The SeekBar clamps the offset to its 0..max range, and when
            // the value changes its listener runs updateTime.
            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                    int progress = (hourOfDay * 60) + minute;

                    seekBar.setProgress(progress - startTimeInMinutes);

                }
            });

        } else {
            finish();
        }
    }

    /**
     * Wires the proceed button, which builds the result, and the SeekBar, whose changes drive the
     * label and picker through updateTime.
     */
    private void setEvents() {

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Converts the SeekBar offset back to minutes from midnight; for example, a 600
                // start plus 335 gives 935.
                int progress = startTimeInMinutes + seekBar.getProgress();

                // A visible not-available layout marks the date or the remaining time as unusable,
                // so only a toast is shown and the activity stays open.
                if (NotAvailableLayout.getVisibility() == View.VISIBLE) {
                    UtilityHelper.showToast(DateTimeActivity.this, getResources().getString(R.string.SelectDateTime_st));
                } else {
                    Intent intent = new Intent();

                    CalendarDay date = mcv.getSelectedDate();

                    // Example: 545 gives 9 hours and 5 minutes, padded below to "09:05"; 900 gives
                    // "15:00".
                    int minutes = (progress) % 60;
                    int hours = progress / 60;

                    boolean isSmall = false;

                    String time = "";

                    if (hours < 10) {
                        isSmall = true;
                    }

                    if (minutes == 0) {
                        time = hours + ":00";
                    } else {
                        time = hours + ":" + minutes;

                        if (minutes < 10) {
                            time = hours + ":0" + minutes;
                        }
                    }


                    if (isSmall) {
                        time = "0" + time;
                    }

                    // At the very end of the window the end string itself is used; for a window
                    // cut at midnight that is "23:59".
                    if (progress == endTimeInMinutes) {
                        time = end.substring(0, 5);
                        // The date part is year, getMonth() plus one, then day, with no zero
                        // padding, so a single-digit month or day stays one digit.
                        intent.putExtra("StartDate", date.getYear() + "-" + (date.getMonth() + 1) + "-" + date.getDay() + "T" + time);

                    } else {
                        intent.putExtra("StartDate", date.getYear() + "-" + (date.getMonth() + 1) + "-" + date.getDay() + "T" + time);
                    }
                    // The string goes back in the "StartDate" extra together with RESULT_OK.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

            }
        });


        // Each progress change, whether from the user, the picker or code, rewrites the label and
        // picker via updateTime.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                updateTime(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Inflates the layout and looks up the views, so it must run before any use of these fields.
     */
    private void initUI() {
        setContentView(R.layout.activity_date_time);

        toolbar = findViewById(R.id.toolbar);
        mcv = findViewById(R.id.calendarView);
        StartText = findViewById(R.id.StartText);
        EndText = findViewById(R.id.EndText);
        SelectedText = findViewById(R.id.SelectedText);

        seekBar = findViewById(R.id.seekBar);
        seekBar.getProgressDrawable().setColorFilter(UiConstants.Colors.colorAccent, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(UiConstants.Colors.colorAccent, PorterDuff.Mode.SRC_IN);
        proceedButton = findViewById(R.id.proceedButton);
        NotAvailableLayout = findViewById(R.id.NotAvailableLayout);
        TimeLayout = findViewById(R.id.TimeLayout);
        timePicker = findViewById(R.id.timePicker);

        materialMenu = new MaterialMenuDrawable(this, UiConstants.Colors.colorWhite, MaterialMenuDrawable.Stroke.THIN);
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);

        // The arrow is mirrored for Arabic and not for English; any other or unset language leaves
        // the drawable's default.
        if (GlobalConstants.UserLanguage != null) {
            if (GlobalConstants.UserLanguage.equals("ar")) {//RTL

                materialMenu.setRTLEnabled(true);
            } else if (GlobalConstants.UserLanguage.equals("en")) {//LTR
                materialMenu.setRTLEnabled(false);
            }
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(materialMenu);
        getSupportActionBar().setTitle(getResources().getString(R.string.SelectDateTime_st));
        // The toolbar arrow ends the screen with RESULT_CANCELED and no extras.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateTimeActivity.this.setResult(Activity.RESULT_CANCELED);
                DateTimeActivity.this.finish();
            }
        });
    }

    /*
    *
    * Sets the earliest selectable time: for today it is now plus the minimum period,
    * for the first orderable day it is the time the minimum period ends at if it passes midnight,
    * otherwise 0. Hides the time selection if that time is after the end time.
    * */
    private void ifDayIsToday(CalendarDay day) {

        // Compares the whole date of `day` with today. For today the floor is now plus the
        // minimum period. For the day the minimum period reaches, the floor is the time of day
        // when that period ends.
        Calendar mcalendar = Calendar.getInstance();
        Calendar selected = Calendar.getInstance();
        day.copyTo(selected);
        // firstDay uses MinimumPeriodToOrderInDays after onCreate's midnight adjustment, so it can
        // be one day later than the calendar's minimum date.
        Calendar firstDay = Calendar.getInstance();
        firstDay.add(Calendar.DATE, MinimumPeriodToOrderInDays);

        int hours = mcalendar.get(Calendar.HOUR_OF_DAY);
        int minutes = mcalendar.get(Calendar.MINUTE);

        if (isSameDay(selected, mcalendar)) {
            // Example: at 14:30 with a 65-minute period the floor is 870 + 65 = 935, which is
            // 15:35. A floor past the end time hides the times below.
            progressTime = (hours * 60) + minutes + setupModel.getMinimumPeriodToOrder();
        } else {
            progressTime = 0;
            if (isSameDay(selected, firstDay)) {
                // Example: at 22:00 with a 185-minute period the order time is 01:05 the next day,
                // giving a floor of 65.
                long orderTime = mcalendar.getTimeInMillis() + (setupModel.getMinimumPeriodToOrder() * ONE_MINUTE_IN_MILLIS);
                Date afterAddingMins = new Date(orderTime);

                Calendar c = Calendar.getInstance();
                c.setTime(afterAddingMins);

                // The period ends on a later date than today, also across a month or year end.
                if (!isSameDay(c, mcalendar)) {
                    progressTime = (c.get(Calendar.HOUR_OF_DAY) * 60) + c.get(Calendar.MINUTE);
                }
            }
        }

        // A floor after the window end leaves no valid time, so the not-available layout is shown;
        // this also blocks the proceed button.
        if (progressTime > endTimeInMinutes) {
            TimeLayout.setVisibility(View.GONE);
            NotAvailableLayout.setVisibility(View.VISIBLE);
        } else {
            // When the floor is before the window start the offset is negative, and the SeekBar
            // clamps it to 0.
            seekBar.setProgress(progressTime - startTimeInMinutes);
            // setProgress does not call the listener when the value is unchanged, so the label
            // and picker are updated for the new day here.
            updateTime(seekBar.getProgress());
        }

    }

    /**
     * Year plus day of year identifies the calendar date and ignores the time, so the same day
     * number in different years never matches.
     */
    private static boolean isSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR) && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Runs for a tap on an allowed date: it rebuilds the window for that weekday and then applies
     * the floor, in the same order as onCreate.
     */
    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        try {
            // The day-of-week numbering does not depend on the language, which may be unset.
            Calendar calendar = Calendar.getInstance();
            date.copyTo(calendar);


            int dayPresent = calendar.get(Calendar.DAY_OF_WEEK);
            checkTheDate(dayPresent);

            ifDayIsToday(date);

        } catch (NullPointerException e) {

        }

    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

    }

    /*
    *
    * Shows the time selection for available days, otherwise the not-available layout
    *
    * */
    private void checkTheDate(int dayPresent) {

        // dayPresent uses Calendar.DAY_OF_WEEK numbering, and each branch shows the time controls
        // and loads that day's window only when its flag is set. A value outside 1 to 7 changes
        // nothing.
        if (dayPresent == 7) {
            if (Saturday) {
                TimeLayout.setVisibility(View.VISIBLE);
                NotAvailableLayout.setVisibility(View.GONE);
                calculateDaySeekBar(7);
            } else {
                TimeLayout.setVisibility(View.GONE);
                NotAvailableLayout.setVisibility(View.VISIBLE);
            }
        }

        // Sunday is 1 in Calendar.DAY_OF_WEEK, matching dayId 1 in the rules.
        if (dayPresent == 1) {
            if (Sunday) {
                TimeLayout.setVisibility(View.VISIBLE);
                NotAvailableLayout.setVisibility(View.GONE);
                calculateDaySeekBar(1);
            } else {
                TimeLayout.setVisibility(View.GONE);
                NotAvailableLayout.setVisibility(View.VISIBLE);
            }
        }

        if (dayPresent == 2) {
            if (Monday) {
                TimeLayout.setVisibility(View.VISIBLE);
                NotAvailableLayout.setVisibility(View.GONE);
                calculateDaySeekBar(2);
            } else {
                TimeLayout.setVisibility(View.GONE);
                NotAvailableLayout.setVisibility(View.VISIBLE);
            }
        }

        if (dayPresent == 3) {
            if (Tuesday) {
                TimeLayout.setVisibility(View.VISIBLE);
                NotAvailableLayout.setVisibility(View.GONE);
                calculateDaySeekBar(3);
            } else {
                TimeLayout.setVisibility(View.GONE);
                NotAvailableLayout.setVisibility(View.VISIBLE);
            }
        }

        if (dayPresent == 4) {
            if (Wednesday) {
                TimeLayout.setVisibility(View.VISIBLE);
                NotAvailableLayout.setVisibility(View.GONE);
                calculateDaySeekBar(4);
            } else {
                TimeLayout.setVisibility(View.GONE);
                NotAvailableLayout.setVisibility(View.VISIBLE);
            }
        }

        if (dayPresent == 5) {
            if (Thursday) {
                TimeLayout.setVisibility(View.VISIBLE);
                NotAvailableLayout.setVisibility(View.GONE);
                calculateDaySeekBar(5);
            } else {
                TimeLayout.setVisibility(View.GONE);
                NotAvailableLayout.setVisibility(View.VISIBLE);
            }
        }

        if (dayPresent == 6) {
            if (Friday) {
                TimeLayout.setVisibility(View.VISIBLE);
                NotAvailableLayout.setVisibility(View.GONE);
                calculateDaySeekBar(6);
            } else {
                TimeLayout.setVisibility(View.GONE);
                NotAvailableLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /*
    * Sets the SeekBar range from the day's start and end times and shows them in the view
    *
    *
    * */
    private void calculateDaySeekBar(int dayId) {

        // Uses the first definition whose dayId matches; with no match dayIndex stays 0, so the
        // first definition's times are used.
        int dayIndex = 0;
        for (int x = 0; x < setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().size(); x++) {
            if (setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getDayId() == dayId) {
                dayIndex = x;
                break;
            }
        }

        String startH = "0";
        String endH = "0";
        if (isDelivery) {
            start = setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(dayIndex).getDeliveryFromTime();
        } else {
            start = setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(dayIndex).getOrderFromTime();
        }

        // Only "HH:mm" is kept, so the times need two-digit hours and at least five characters;
        // for example, "09:30:00" becomes "09:30".
        start = start.substring(0, 5);

        if (isDelivery) {
            end = setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(dayIndex).getDeliveryToTime();
        } else {
            end = setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(dayIndex).getOrderToTime();
        }

        end = end.substring(0, 5);

        startH = start.substring(0, 2);
        // Example: "09:30" gives 9 * 60 + 30 = 570.
        startTimeInMinutes = Integer.parseInt(startH);
        startTimeInMinutes = startTimeInMinutes * 60;
        startTimeInMinutes = startTimeInMinutes + Integer.parseInt(start.substring(3, 5));

        endH = end.substring(0, 2);

        endTimeInMinutes = Integer.parseInt(endH);
        endTimeInMinutes = endTimeInMinutes * 60;
        endTimeInMinutes = endTimeInMinutes + Integer.parseInt(end.substring(3, 5));

        // An end earlier than the start, such as 22:00 to 02:00, is cut at 23:59 so the window
        // stays within one day and the SeekBar max is not negative.
        if (endTimeInMinutes < startTimeInMinutes) {
            endTimeInMinutes = 1439;// 23:59
            end = "23:59";

        }
        // The start label keeps its 24-hour digits and only adds the morning or afternoon marker,
        // for example "14:00 PM". For Arabic the digits go through replaceArabicNumbers and the
        // Arabic marker is appended.
        if (Integer.parseInt(start.substring(0, 2)) >= 12) {
            if ("ar".equals(GlobalConstants.UserLanguage)) {
                StartText.setText(UtilityHelper.replaceArabicNumbers(start.substring(0, 5)) + "م");
            } else {
                StartText.setText(start.substring(0, 5) + " PM");
            }

        } else {
            if ("ar".equals(GlobalConstants.UserLanguage)) {
                StartText.setText(UtilityHelper.replaceArabicNumbers(start.substring(0, 5)) + "ص");
            } else {
                StartText.setText(start.substring(0, 5) + " AM");

            }

        }

        // The end label subtracts 12 from afternoon hours and drops the leading zero, so "22:00"
        // shows "10:00 PM" and "09:00" shows "9:00 AM".
        if (Integer.parseInt(end.substring(0, 2)) >= 12) {
            if ("ar".equals(GlobalConstants.UserLanguage)) {
                EndText.setText(UtilityHelper.replaceArabicNumbers((Integer.parseInt(end.substring(0, 2)) - 12) + end.substring(2, 5)) + "م");
            } else {
                EndText.setText((Integer.parseInt(end.substring(0, 2)) - 12) + end.substring(2, 5) + " PM");
            }

        } else {
            if ("ar".equals(GlobalConstants.UserLanguage)) {
                EndText.setText(UtilityHelper.replaceArabicNumbers(Integer.parseInt(end.substring(0, 2)) + end.substring(2, 5)) + "ص");
            } else {
                EndText.setText(Integer.parseInt(end.substring(0, 2)) + end.substring(2, 5) + " AM");
            }

        }

        // The SeekBar runs from 0 to the window length; for example, 570 to 1320 gives a max of
        // 750.
        seekBar.setMax(endTimeInMinutes - startTimeInMinutes);
    }


    /**
     * Sets the TimePicker from a label made by updateTime, such as "3:35 PM". The parsed hour is
     * read as a 12-hour value: PM adds 12 except at 12, and 12 AM becomes 0. A label that does not
     * parse leaves the picker as it was.
     */
    private void setTimePickerTime(String time) {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm a");
        try {
            Date d = sdf.parse(time);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);


            if (time.contains("PM")) {
                if (cal.get(Calendar.HOUR_OF_DAY) == 12) {
                    timePicker.setCurrentHour(12);
                } else {
                    timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY) + 12);
                }

            } else {
                if (cal.get(Calendar.HOUR_OF_DAY) == 12) {
                    timePicker.setCurrentHour(0);
                } else {
                    timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
                }

            }

            timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
        } catch (ParseException e) {
        }

    }

    private void getMaxTimePickerCalendar(String maxTime) {


    }

    private void getMinTimePickerCalendar(String minTime) {


    }

    private String getTime24From12Hours(String time) {
        SimpleDateFormat input = new SimpleDateFormat("HH:mm aa");
        SimpleDateFormat output = new SimpleDateFormat("HH:mm");
        Date dateFormat = null;
        try {
            dateFormat = input.parse(time);

            String APM_AMPM = output.format(dateFormat);

            return APM_AMPM;

        } catch (ParseException e) {

            return "";
        }
    }

    private Calendar getCalendar24TimeHour(String time) {
        SimpleDateFormat input = new SimpleDateFormat("HH:mm");
        Date dateFormat = null;
        try {
            dateFormat = input.parse(time);

            Calendar cal = Calendar.getInstance();

            cal.setTime(dateFormat);


            return cal;

        } catch (ParseException e) {
            return Calendar.getInstance();
        }

    }

    /**
     * hours is the SeekBar offset in minutes from the window start. The method turns it into a
     * 12-hour label, pulls the SeekBar up to the floor, then copies the label to the picker.
     */
    private void updateTime(int hours) {
        int selectedProgress = startTimeInMinutes + hours;
        // Example: a 600 start and an offset of 335 give 935, so minutes is 35.
        int minutes = (selectedProgress) % 60;

        String minTxt = "";
        String type = "";
        int clockMinutes = 0;

        if (minutes < 10) {
            minTxt = "0" + minutes;
        } else {
            minTxt = minutes + "";
        }


        // 720 is noon; for example, 935 - 720 = 215, and 215 / 60 gives hour 3, so the label reads
        // "3:35 PM".
        if ((selectedProgress) >= 720) {
            type = " PM";
            clockMinutes = (selectedProgress) - 720;

            if ("ar".equals(GlobalConstants.UserLanguage)) {
                type = "م ";
            }

        } else {
            type = " AM";
            clockMinutes = (selectedProgress);

            if ("ar".equals(GlobalConstants.UserLanguage)) {
                type = "ص ";
            }

        }

        // Less than an hour past midnight or noon the clock hour is 12, so 20 gives "12:20 AM" and
        // 740 gives "12:20 PM".
        if (clockMinutes < 60) {
            if ("ar".equals(GlobalConstants.UserLanguage)) {
                SelectedText.setText(UtilityHelper.replaceArabicNumbers("12:" + minTxt + type));
            } else {
                SelectedText.setText("12:" + minTxt + type);
            }

        } else {
            if ("ar".equals(GlobalConstants.UserLanguage)) {
                SelectedText.setText(UtilityHelper.replaceArabicNumbers(clockMinutes / 60 + ":" + minTxt + type));
            } else {
                SelectedText.setText(clockMinutes / 60 + ":" + minTxt + type);

            }

        }


        // An offset below the floor snaps the SeekBar to the floor. That setProgress runs this
        // method again, which rewrites the label to the floor time before the picker is set below.
        if (hours < (progressTime - startTimeInMinutes)) {
            seekBar.setProgress(progressTime - startTimeInMinutes);
        }
        // The picker is set from the label, so when the label parses its hour and minute match
        // what the SeekBar shows.
        setTimePickerTime(SelectedText.getText().toString());
    }
}
