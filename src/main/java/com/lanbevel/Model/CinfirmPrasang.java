/*
 * Plain holder of the text fields of a prasang entry, filled through setters and read through
 * getters, with no logic between them. Every field starts as "", so a getter returns null only
 * after its setter was given null.
 */
package com.lanbevel.Model;

/**
 * One prasang as listed to schools and admins. The school lists keep the prasang's id in school_id.
 */
public class CinfirmPrasang {
    private String school_id = "";
    private String prasang_id = "";
    private String image = "";
    private String title = "";
    private String school_name = "";
    private String desc = "";
    private String footer = "";
    private String co_ordinator = "";
    /**
     * approve is kept as text exactly as set; nothing here parses or checks it.
     */
    private String approve = "";

    /**
     * Getters return the stored reference as is; no trimming or conversion happens in either
     * direction.
     */
    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    /**
     * prasang_id is separate from school_id; setting one never changes the other.
     */
    public String getPrasang_id() {
        return prasang_id;
    }

    public void setPrasang_id(String prasang_id) {
        this.prasang_id = prasang_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getCo_ordinator() {
        return co_ordinator;
    }

    public void setCo_ordinator(String co_ordinator) {
        this.co_ordinator = co_ordinator;
    }

    public String getApprove() {
        return approve;
    }

    public void setApprove(String approve) {
        this.approve = approve;
    }
}
