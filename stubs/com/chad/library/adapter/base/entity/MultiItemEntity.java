// Stand-in for the list-adapter library's (BaseRecyclerViewAdapterHelper) multi-type item, not served by Maven Central.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
