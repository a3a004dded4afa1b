/*
 * Stand-in for material-calendarview 1.4 (its served build needs the old Android support
 * libraries, which the registry does not serve): a month calendar built on the framework
 * CalendarView, with the members the date picker uses.
 */
package com.prolificinteractive.materialcalendarview;

public enum CalendarMode {
    MONTHS, WEEKS
}
