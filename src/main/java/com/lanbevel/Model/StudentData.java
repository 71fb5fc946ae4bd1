/*
 * Plain holder of one report: its text fields start as "" and standards starts as an empty list,
 * so none is null until a setter is given null.
 */
package com.lanbevel.Model;

import java.util.ArrayList;

/**
 * One student report of a school CD, with the viewed counts per standard.
 */
public class StudentData {
    private String id = "";
    private String school_id = "";
    private String sabha_cd_id = "";
    private String comment = "";
    private String date = "";
    private String image = "";
    /**
     * newdate is stored beside date; the two are set separately, and neither is derived from the
     * other here.
     */
    private String newdate = "";
    private ArrayList<Standard> standards = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getSabha_cd_id() {
        return sabha_cd_id;
    }

    public void setSabha_cd_id(String sabha_cd_id) {
        this.sabha_cd_id = sabha_cd_id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNewdate() {
        return newdate;
    }

    public void setNewdate(String newdate) {
        this.newdate = newdate;
    }

    /**
     * Returns the stored list itself, so adding to it changes this report's list.
     */
    public ArrayList<Standard> getStandards() {
        return standards;
    }

    /**
     * Stores the given list by reference, so later changes by the caller show up here.
     */
    public void setStandards(ArrayList<Standard> standards) {
        this.standards = standards;
    }
}
