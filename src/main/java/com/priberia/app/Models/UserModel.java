/*
 * Holds a user's profile and address fields as strings, read and written through accessors.
 */
package com.priberia.app.Models;

/**
 * The signed-up or logged-in user, as stored locally and sent on registration.
 */
public class UserModel {
    /**
     * All ten fields are Strings, mobile_no, pincode and gst_no included, so they keep leading
     * zeros and formatting exactly as given; each is null until set.
     */
    private String user_id, name, company_name, email, mobile_no, address, city, state, pincode, gst_no;

    /**
     * user_id has a setter but no getter here, so once set it cannot be read back through this
     * class.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getGst_no() {
        return gst_no;
    }

    public void setGst_no(String gst_no) {
        this.gst_no = gst_no;
    }
}
