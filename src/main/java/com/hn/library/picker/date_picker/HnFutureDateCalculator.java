/*
 * Fills lists of selectable years, months and days running forward from the held calendar's
 * current date, today included. initAvailableYears lists that year plus the next 200, latest
 * first. updateMonth and updateDay clear the caller's list and refill it, cutting the start only
 * when the chosen year (and month) match the calendar's. Day counts come from calDays.
 */
package com.hn.library.picker.date_picker;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 未来时间，包含今天
 */
public class HnFutureDateCalculator implements HnDateCalculator {
    /**
     * Set to the moment of construction unless the second constructor is given a calendar.
     */
    private Calendar mCalendar = Calendar.getInstance();

    public HnFutureDateCalculator() {
    }

    public HnFutureDateCalculator(Calendar calendar) {
        mCalendar = calendar;
    }

    @Override
    public int initAvailableYears(ArrayList<Integer> availableYears, int defaultYear) {
        int minYear = mCalendar.get(Calendar.YEAR);
        int defaultIndex = 0;
        // Counting down from 200 yields 201 years, from current year + 200 down to the current
        // year.
        for (int i = 200; i >= 0; --i) {
            final int year = minYear + i;
            availableYears.add(year);
            // If no year matches, index 0 (the latest year) is returned.
            if (defaultYear == year) {
                defaultIndex = availableYears.size() - 1;
            }
        }
        return defaultIndex;
    }

    @Override
    public void updateMonth(ArrayList<Integer> numbers, int year) {
        numbers.clear();
        int minMonth = 1;
        if (mCalendar.get(Calendar.YEAR) == year) {
            // Calendar.MONTH is zero-based, so a MONTH of 4 gives a minMonth of 5.
            minMonth += mCalendar.get(Calendar.MONTH);
        }
        for (int i = minMonth; i <= 12; ++i) {
            numbers.add(i);
        }
    }

    @Override
    public void updateDay(ArrayList<Integer> numbers, int year, int month) {
        numbers.clear();
        int minDay = 1;
        final int currYear = mCalendar.get(Calendar.YEAR);
        final int currMonth = mCalendar.get(Calendar.MONTH) + 1;
        if (currYear == year && currMonth == month) {
            minDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        }
        final int maxDay = calDays(year, month);
        for (int i = minDay; i <= maxDay; ++i) {
            numbers.add(i);
        }
    }

    protected int calDays(int year, int month) {
        // 2000 is leap because it divides by 400; 1900 is not because it divides by 100 but not
        // 400.
        boolean isLeap = year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
        int days;
        switch (month) {
            case 2:
                days = isLeap ? 29 : 28;
                break;
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            // Covers months 4, 6, 9 and 11, and also any out-of-range month.
            default:
                days = 30;
                break;
        }
        return days;
    }
}
