/*
 * Realm model for one job row, held in AllDetailData's work experience list. The company,
 * designation, period, role and status are all Strings.
 */
package com.ixneno.resumemaker.models;

import io.realm.RealmObject;

/**
 * One job. jobStatus is the label of the chosen radio button (current or previous job).
 */
public class WorkExperienceData extends RealmObject {

    private String companyName;
    private String designation;
    /**
     * Both ends of the period are free text, so their order and their format are not checked here.
     */
    private String fromDate;
    private String toDate;
    private String jobRole;
    /**
     * This holds a label rather than a flag, so testing it means comparing it against the radio
     * button's text.
     */
    private String jobStatus;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getJobRole() {
        return jobRole;
    }

    public void setJobRole(String jobRole) {
        this.jobRole = jobRole;
    }

    public String getJobStatus() {
        return jobStatus;
    }

    public void setJobStatus(String jobStatus) {
        this.jobStatus = jobStatus;
    }
}
