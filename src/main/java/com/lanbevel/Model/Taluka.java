package com.lanbevel.Model;

/**
 * A taluka of a district. toString gives the name, which the taluka spinner shows.
 */
public class Taluka {
    private String taluka_name = "";

    public Taluka(String taluka_name) {
        this.taluka_name = taluka_name;
    }

    @Override
    public String toString() {
        return taluka_name;
    }
}
