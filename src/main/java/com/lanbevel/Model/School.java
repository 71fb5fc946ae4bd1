/*
 * Plain holder of one school's record, set field by field through setters and read back through
 * getters, with no checks or conversion in between. Every field is a string that starts as "", so
 * ids, codes, numbers and the approval flag all stay in the text form they were set in.
 */
package com.lanbevel.Model;

/**
 * A school as listed to admins, with its address parts, approval status, mandir and distributor.
 */
public class School {
    /**
     * id is the key of the school itself; nothing here ties it to dise_code, distributer_id or
     * mandir_id, which are each set and read on their own.
     */
    private String id = "";
    private String school_name = "";
    private String dise_code = "";
    private String school_type = "";
    private String district = "";
    private String taluka = "";
    private String village = "";
    private String address = "";
    /**
     * pincode and the phone numbers are strings, so leading zeros and any formatting survive
     * unchanged.
     */
    private String pincode = "";
    private String principal_no = "";
    private String principal_name = "";
    /**
     * is_approved is kept as text exactly as set, so any comparison must match that text rather
     * than a boolean.
     */
    private String is_approved = "";
    private String teacher_name = "";
    private String email = "";
    private String mobile_no = "";
    private String distributer_id = "";
    private String mandir_id = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Getters hand back the stored reference; a null passed to a setter comes back as null.
     */
    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getDise_code() {
        return dise_code;
    }

    public void setDise_code(String dise_code) {
        this.dise_code = dise_code;
    }

    public void setSchool_type(String school_type) {
        this.school_type = school_type;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getTaluka() {
        return taluka;
    }

    public void setTaluka(String taluka) {
        this.taluka = taluka;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getPrincipal_no() {
        return principal_no;
    }

    public void setPrincipal_no(String principal_no) {
        this.principal_no = principal_no;
    }

    public String getPrincipal_name() {
        return principal_name;
    }

    public void setPrincipal_name(String principal_name) {
        this.principal_name = principal_name;
    }

    /**
     * Returns the stored text; the callers decide which values count as approved.
     */
    public String getIs_approved() {
        return is_approved;
    }

    public void setIs_approved(String is_approved) {
        this.is_approved = is_approved;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public String getDistributer_id() {
        return distributer_id;
    }

    public void setDistributer_id(String distributer_id) {
        this.distributer_id = distributer_id;
    }

    public String getMandir_id() {
        return mandir_id;
    }

    public void setMandir_id(String mandir_id) {
        this.mandir_id = mandir_id;
    }
}
