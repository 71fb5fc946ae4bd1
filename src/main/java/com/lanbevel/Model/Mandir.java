/*
 * Holds id, name and the distributor list; the strings start as "" and the list starts empty, so
 * none is null until a setter passes null.
 */
package com.lanbevel.Model;

import java.util.ArrayList;

/**
 * A mandir with its distributors. toString gives the name, which the mandir spinner shows.
 */
public class Mandir {
    private String mandir_id = "";
    private String mandir_name = "";
    private ArrayList<Distributer> distributers = new ArrayList<>();

    public Mandir() {
    }

    public Mandir(String mandir_name) {
        this.mandir_name = mandir_name;
    }

    public String getMandir_id() {
        return mandir_id;
    }

    public void setMandir_id(String mandir_id) {
        this.mandir_id = mandir_id;
    }

    public String getMandir_name() {
        return mandir_name;
    }

    public void setMandir_name(String mandir_name) {
        this.mandir_name = mandir_name;
    }

    /**
     * Returns the stored list itself, unlike District.getTaluka, so changes the caller makes show
     * up in this Mandir.
     */
    public ArrayList<Distributer> getDistributers() {
        return distributers;
    }

    /**
     * Keeps the given list by reference; no copy is made.
     */
    public void setDistributers(ArrayList<Distributer> distributers) {
        this.distributers = distributers;
    }

    @Override
    public String toString() {
        return mandir_name;
    }
}
