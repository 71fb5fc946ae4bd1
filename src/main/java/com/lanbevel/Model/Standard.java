/*
 * Plain holder whose string fields all start as "" and are set and read without conversion; which
 * fields get filled depends on whether it carries a school standard or a report row.
 */
package com.lanbevel.Model;

/**
 * A standard of a school (std_id, standard, student) or, in a student report, the total and viewed
 * students of one standard (std, total_student, view_student).
 */
public class Standard {
    /**
     * TinyDB.putListObject saves only std_id, standard and student, so the other fields come back
     * as "" after a save and load.
     */
    private String std_id = "";
    private String standard = "";
    private String student = "";
    private String id = "";
    private String sabha_cd_id = "";
    private String school_id = "";
    /**
     * std is a field apart from standard; setting one leaves the other as it was.
     */
    private String std = "";
    /**
     * total_student and view_student are text, so parse both before comparing or dividing them.
     */
    private String total_student = "";
    private String view_student = "";

    public String getStd_id() {
        return std_id;
    }

    public void setStd_id(String std_id) {
        this.std_id = std_id;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getStudent() {
        return student;
    }

    public void setStudent(String student) {
        this.student = student;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSabha_cd_id(String sabha_cd_id) {
        this.sabha_cd_id = sabha_cd_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getStd() {
        return std;
    }

    public void setStd(String std) {
        this.std = std;
    }

    public String getTotal_student() {
        return total_student;
    }

    public void setTotal_student(String total_student) {
        this.total_student = total_student;
    }

    public String getView_student() {
        return view_student;
    }

    public void setView_student(String view_student) {
        this.view_student = view_student;
    }
}
