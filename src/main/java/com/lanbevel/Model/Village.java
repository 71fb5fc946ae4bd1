package com.lanbevel.Model;

/**
 * A village of a taluka. toString gives the name, which the village spinner shows.
 */
public class Village {
    private String village_name = "";

    public Village(String village_name) {
        this.village_name = village_name;
    }

    @Override
    public String toString() {
        return village_name;
    }
}
