package com.lanbevel.Model;

/**
 * A distributor of a mandir. toString gives the name, which the distributor spinner shows.
 */
public class Distributer {
    private String distributr_id = "";
    private String distribute_name = "";

    public Distributer() {
    }

    public Distributer(String distribute_name) {
        this.distribute_name = distribute_name;
    }

    public String getDistributr_id() {
        return distributr_id;
    }

    public void setDistributr_id(String distributr_id) {
        this.distributr_id = distributr_id;
    }

    public void setDistribute_name(String distribute_name) {
        this.distribute_name = distribute_name;
    }

    @Override
    public String toString() {
        return distribute_name;
    }
}
