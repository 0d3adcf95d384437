/*
 * Contract a date picker uses to fill its selectable years, months and days, with months depending
 * on year and days on year and month.
 */
package com.hn.library.picker.date_picker;

import java.util.ArrayList;

/**
 * 日期选择器可选的年、月、日
 */
public interface HnDateCalculator {

    //填充可选年份，返回默认选中年份的位置
    int initAvailableYears(ArrayList<Integer> availableYears, int defaultYear);

    void updateMonth(ArrayList<Integer> numbers, int year);

    void updateDay(ArrayList<Integer> numbers, int year, int month);
}
