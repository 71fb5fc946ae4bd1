package com.lanbevel.Model;

import java.util.ArrayList;

/**
 * A district with its talukas. toString gives the name, which the district spinner shows.
 */
public class District {
    private String district_name = "";
    private ArrayList<Taluka> taluka;

    public District(String district_name, ArrayList<Taluka> taluka) {
        this.district_name = district_name;
        this.taluka = taluka;
    }

    public String getDistrict_name() {
        return district_name;
    }

    // A copy, because RegisterActivity clears the list it got last time before asking again.
    public ArrayList<Taluka> getTaluka() {
        return new ArrayList<>(taluka);
    }

    @Override
    public String toString() {
        return district_name;
    }
}
