/*
 * Realm model for one referee, held in AllDetailData's references list. Name, company,
 * designation, email and phone are all plain Strings with no format check, so an email address or
 * a contact number is stored exactly as entered.
 */
package com.ixneno.resumemaker.models;

import io.realm.RealmObject;

/**
 * One reference.
 */
public class ReferencesData extends RealmObject {

    private String refName;
    private String refCompanyName;
    private String refDesignation;
    /**
     * Not validated here, so an empty or malformed address is stored unchanged.
     */
    private String refEmailId;
    private String refContactNo;

    public String getRefName() {
        return refName;
    }

    public void setRefName(String refName) {
        this.refName = refName;
    }

    public String getRefCompanyName() {
        return refCompanyName;
    }

    public void setRefCompanyName(String refCompanyName) {
        this.refCompanyName = refCompanyName;
    }

    public String getRefDesignation() {
        return refDesignation;
    }

    public void setRefDesignation(String refDesignation) {
        this.refDesignation = refDesignation;
    }

    public String getRefEmailId() {
        return refEmailId;
    }

    public void setRefEmailId(String refEmailId) {
        this.refEmailId = refEmailId;
    }

    public String getRefContactNo() {
        return refContactNo;
    }

    public void setRefContactNo(String refContactNo) {
        this.refContactNo = refContactNo;
    }
}
