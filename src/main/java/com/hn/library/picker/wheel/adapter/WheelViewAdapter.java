/*
 * Supplies the item count that WheelView clamps selection to and the text it draws per index.
 */
package com.hn.library.picker.wheel.adapter;

/**
 * WheelView 的数据
 */
public interface WheelViewAdapter {

    int getItemsCount();

    CharSequence getItemText(int index);
}
