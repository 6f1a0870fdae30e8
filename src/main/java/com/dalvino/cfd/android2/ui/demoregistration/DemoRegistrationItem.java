/*
 * A plain mutable holder for the registration form's values, filled through setters and read
 * through getters; it does no validation or trimming, so any field may be null or empty until it
 * is set.
 */
package com.dalvino.cfd.android2.ui.demoregistration;

/**
 * The data of a demo account registration.
 */
public class DemoRegistrationItem {

    private String email;
    private String firstname;
    private String lastname;
    /**
     * A free string; nothing here limits it to particular values.
     */
    private String gender;
    private String password;
    /**
     * Kept as a String, so leading zeros or a plus sign survive as typed.
     */
    private String phone;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

