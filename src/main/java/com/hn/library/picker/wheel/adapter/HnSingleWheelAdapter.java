/*
 * WheelView data backed by a string list, reporting zero items when the list is null; the list
 * reference is kept, not copied.
 */
package com.hn.library.picker.wheel.adapter;

import java.util.ArrayList;

/**
 * 字符串列表的 WheelView 数据，data 为 null 时为空
 */
public class HnSingleWheelAdapter implements WheelViewAdapter {

    private final ArrayList<String> mData;

    public HnSingleWheelAdapter(ArrayList<String> data) {
        mData = data;
    }

    @Override
    public int getItemsCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        return mData.get(index);
    }
}
