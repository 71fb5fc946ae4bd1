/*
 * Plain holder of four strings, each starting as "" and stored exactly as its setter receives it.
 */
package com.lanbevel.Model;

/**
 * The viewed count the user typed for one standard while adding a student report.
 */
public class StandardSabha {
    private String std_id = "";
    private String std = "";
    /**
     * student holds the typed count as text; parse it before checking it against total_student.
     */
    private String student = "";
    private String total_student = "";

    public String getStd_id() {
        return std_id;
    }

    public void setStd_id(String std_id) {
        this.std_id = std_id;
    }

    public String getStd() {
        return std;
    }

    public void setStd(String std) {
        this.std = std;
    }

    public String getStudent() {
        return student;
    }

    public void setStudent(String student) {
        this.student = student;
    }

    public String getTotal_student() {
        return total_student;
    }

    public void setTotal_student(String total_student) {
        this.total_student = total_student;
    }
}
