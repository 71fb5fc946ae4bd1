package com.lanbevel.Model;

/**
 * A CD sent by the sabha. toString gives the title, which the CD autocomplete shows.
 */
public class SabhaCD {
    private int cd_id;
    private String cd_name = "";

    public SabhaCD(int cd_id, String cd_name) {
        this.cd_id = cd_id;
        this.cd_name = cd_name;
    }

    public int getCd_id() {
        return cd_id;
    }

    public String getCd_name() {
        return cd_name;
    }

    @Override
    public String toString() {
        return cd_name;
    }
}
