/*
 * Holds a province's name, fixed at construction, and its city list; no code in this class assigns
 * the city list.
 */
package com.hn.library.picker.address_picker;

import java.util.List;

/**
 * 省份及其城市
 */
public class Province {

    private final String name;
    private List<City> cities;

    public Province(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<City> getCities() {
        return cities;
    }
}
