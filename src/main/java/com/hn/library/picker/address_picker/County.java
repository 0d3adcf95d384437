/*
 * A county from the region data, known only by its name.
 */
package com.hn.library.picker.address_picker;

/**
 * 区县
 */
public class County {

    private final String name;

    public County(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
