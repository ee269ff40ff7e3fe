/*
 * Realm model for one project row, held in the resume's project list. The title, description,
 * role, from/to period and team size are all stored as Strings.
 */
package com.ixneno.resumemaker.models;

import io.realm.RealmObject;

/**
 * One project entry.
 */
public class ProjectDetailData extends RealmObject {

    private String projectTitle;
    private String projectDetails;
    private String role;
    /**
     * Both ends of the period are text, so nothing here checks that the start comes before the
     * end.
     */
    private String duartionFrom;
    private String duartionTo;
    /**
     * Team size is also text, so zero, blank or non-numeric input is stored as given.
     */
    private String teamSize;

    public String getProjectTitle() {
        return projectTitle;
    }

    public void setProjectTitle(String projectTitle) {
        this.projectTitle = projectTitle;
    }

    public String getProjectDetails() {
        return projectDetails;
    }

    public void setProjectDetails(String projectDetails) {
        this.projectDetails = projectDetails;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getDuartionFrom() {
        return duartionFrom;
    }

    public void setDuartionFrom(String duartionFrom) {
        this.duartionFrom = duartionFrom;
    }

    public String getDuartionTo() {
        return duartionTo;
    }

    public void setDuartionTo(String duartionTo) {
        this.duartionTo = duartionTo;
    }

    public String getTeamSize() {
        return teamSize;
    }

    public void setTeamSize(String teamSize) {
        this.teamSize = teamSize;
    }
}
