/*
 * Realm model for the personal page of one resume, linked from AllDetailData. Each text field is
 * stored as typed, and the photo is held as a byte array rather than a file path, so the image
 * travels with the resume record.
 */
package com.ixneno.resumemaker.models;

import io.realm.RealmObject;

/**
 * Personal details of one resume; the photo is kept as JPEG bytes.
 */
public class PersonalInfoData extends RealmObject {

    private String name;
    private String designation;
    private String contactNo;
    private String address;
    private String emailID;
    private String nationality;
    /**
     * Plain text, not a date type. When the type 0 date picker fills it, the format is dd/MM/yyyy,
     * so 17 May 1990 is stored as "17/05/1990".
     */
    private String dateOfBirth;
    private String language;
    /**
     * Holds the label of the chosen radio button, so choosing the female option stores "Female",
     * as the editor test checks.
     */
    private String gender;
    private String maritalStatus;
    /**
     * Null until a photo is set. Whoever shows the photo must decode these bytes back into a
     * bitmap.
     */
    private byte[] profilePic;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmailID() {
        return emailID;
    }

    public void setEmailID(String emailID) {
        this.emailID = emailID;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public byte[] getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(byte[] profilePic) {
        this.profilePic = profilePic;
    }
}
