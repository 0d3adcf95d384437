/*
 * Wraps a Category for a sectioned list: one constructor makes a header row with its title text,
 * the other a content row.
 */
package com.selvitec.mall.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

/**分类的实体类*/
public class CategoryEntity extends SectionEntity<Category> {

    public CategoryEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public CategoryEntity(Category categoryBean) {
        super(categoryBean);
    }
}
