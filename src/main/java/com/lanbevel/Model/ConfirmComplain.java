package com.lanbevel.Model;

/**
 * A complaint as listed to admins: title, comment and the school that sent it.
 */
public class ConfirmComplain {
    private String title = "";
    private String comment = "";
    private String school_name = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }
}
