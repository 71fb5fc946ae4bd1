/*
 * Plain holder of one confirmed CD row; every field is a string that starts as "" and is set and
 * read without conversion.
 */
package com.lanbevel.Model;

/**
 * A CD the school confirmed, with its date and the number of reports made for it.
 */
public class ConfirmCD {
    /**
     * Two ids are kept, school_cd_id and sabha_cd_id, and each is set on its own.
     */
    private String school_cd_id = "";
    private String sabha_cd_id = "";
    private String cd_title = "";
    private String date = "";
    /**
     * report_count is text, so it must be parsed before any arithmetic or numeric sort.
     */
    private String report_count = "";

    public String getSchool_cd_id() {
        return school_cd_id;
    }

    public void setSchool_cd_id(String school_cd_id) {
        this.school_cd_id = school_cd_id;
    }

    public String getSabha_cd_id() {
        return sabha_cd_id;
    }

    public void setSabha_cd_id(String sabha_cd_id) {
        this.sabha_cd_id = sabha_cd_id;
    }

    public String getCd_title() {
        return cd_title;
    }

    public void setCd_title(String cd_title) {
        this.cd_title = cd_title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getReport_count() {
        return report_count;
    }

    public void setReport_count(String report_count) {
        this.report_count = report_count;
    }
}
