/*
 * Implemented by items that supply the string they are indexed by.
 */
package com.hn.library.indexlayout;

/**
 * 可按拼音索引的条目
 */
public interface IndexableEntity {

    String getFieldIndexBy();
}
