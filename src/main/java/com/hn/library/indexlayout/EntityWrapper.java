/*
 * Holds one IndexableEntity and hands out its index string for sorting.
 */
package com.hn.library.indexlayout;

/**
 * 包装一个条目，排序时读取它的索引字段
 */
public class EntityWrapper<T extends IndexableEntity> {

    private final T data;

    public EntityWrapper(T data) {
        this.data = data;
    }

    public String getIndexByField() {
        return data.getFieldIndexBy();
    }
}
