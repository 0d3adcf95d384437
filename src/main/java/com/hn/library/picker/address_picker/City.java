/*
 * A city from the region data, with its counties.
 */
package com.hn.library.picker.address_picker;

import java.util.List;

/**
 * 城市及其区县
 */
public class City {

    private final String name;
    /**
     * No code here assigns counties, so it stays null unless a reflection-based parser such as
     * Gson fills it.
     */
    private List<County> counties;

    public City(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<County> getCounties() {
        return counties;
    }
}
