/*
 * Stand-in for material-calendarview 1.4 (its served build needs the old Android support
 * libraries, which the registry does not serve): a month calendar built on the framework
 * CalendarView, with the members the date picker uses.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;
import android.widget.FrameLayout;

import java.util.Calendar;
import java.util.Date;

public class MaterialCalendarView extends FrameLayout {

    private final CalendarView calendarView;
    private CalendarDay minimumDate;
    private CalendarDay maximumDate;
    private CalendarDay selectedDate;
    private OnDateSelectedListener onDateSelectedListener;
    private OnMonthChangedListener onMonthChangedListener;

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        calendarView = new CalendarView(context);
        addView(calendarView);
        calendarView.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            CalendarDay day = new CalendarDay(year, month, dayOfMonth);
            // The month listener fires only when a tapped day falls in another month or year than
            // the last selection, or when nothing was selected, and not when months are paged as
            // in the library.
            boolean newMonth = selectedDate == null || selectedDate.getMonth() != month || selectedDate.getYear() != year;
            selectedDate = day;
            if (newMonth && onMonthChangedListener != null) {
                onMonthChangedListener.onMonthChanged(this, day);
            }
            if (onDateSelectedListener != null) {
                onDateSelectedListener.onDateSelected(this, day, true);
            }
        });
    }

    /** Bounds and display mode, set together and applied on commit. */
    public class StateBuilder {
        private CalendarDay min;
        private CalendarDay max;

        public StateBuilder setMinimumDate(Date date) {
            min = CalendarDay.from(date);
            return this;
        }

        public StateBuilder setMaximumDate(Date date) {
            max = CalendarDay.from(date);
            return this;
        }

        public StateBuilder setFirstDayOfWeek(int day) {
            calendarView.setFirstDayOfWeek(day);
            return this;
        }

        /**
         * The mode is ignored here, so the view always shows whole months, while the library shows
         * a single week row for WEEKS.
         */
        public StateBuilder setCalendarDisplayMode(CalendarMode mode) {
            return this;
        }

        public void commit() {
            minimumDate = min;
            maximumDate = max;
            if (min != null) {
                calendarView.setMinDate(min.toMillis());
            }
            if (max != null) {
                calendarView.setMaxDate(max.toMillis());
            }
        }
    }

    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public State state() {
        return new State();
    }

    public CalendarDay getMinimumDate() {
        return minimumDate;
    }

    public CalendarDay getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(Date date) {
        selectedDate = CalendarDay.from(date);
        calendarView.setDate(selectedDate.toMillis());
    }

    /** Picks a day as a tap on it would, telling the listeners. */
    public void setDateSelected(CalendarDay day, boolean selected) {
        Calendar calendar = Calendar.getInstance();
        day.copyTo(calendar);
        calendarView.setDate(calendar.getTimeInMillis());
        selectedDate = day;
        if (onDateSelectedListener != null) {
            onDateSelectedListener.onDateSelected(this, day, selected);
        }
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        onMonthChangedListener = listener;
    }
}
