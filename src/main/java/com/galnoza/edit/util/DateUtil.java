/*
 * Each method builds a new Calendar in the device's default time zone and reads one field. Year,
 * month and day taken by separate calls can therefore fall on either side of midnight.
 */
package com.galnoza.edit.util;

import java.util.Calendar;

/**
 * Today's date, read from the device's calendar.
 */
public class DateUtil {

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    // Calendar counts months from 0; callers show them from 1.
    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }
}
