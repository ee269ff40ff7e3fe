/*
 * Realm model for one education row, held in the resume's education list. Every field is a plain
 * String, so the year, the percentage and the two radio-button labels are stored exactly as typed
 * or chosen, with no parsing or range check here.
 */
package com.ixneno.resumemaker.models;

import io.realm.RealmObject;

/**
 * One education entry. Status and grade type are the labels of the chosen radio buttons.
 */
public class EducationData extends RealmObject {

    private String degreeName;
    private String universityName;
    private String collageName;
    /**
     * The year is kept as text, so an empty or non-numeric entry is stored unchanged, and any
     * sorting by this field is by text.
     */
    private String year_Of_Passing;
    /**
     * Stores whatever the grade type calls for, as text. gradeStatus tells how to read this value.
     */
    private String percentage;
    private String persuStatus;
    private String gradeStatus;

    public String getDegreeName() {
        return degreeName;
    }

    public void setDegreeName(String degreeName) {
        this.degreeName = degreeName;
    }

    public String getUniversityName() {
        return universityName;
    }

    public void setUniversityName(String universityName) {
        this.universityName = universityName;
    }

    public String getCollageName() {
        return collageName;
    }

    public void setCollageName(String collageName) {
        this.collageName = collageName;
    }

    public String getYear_Of_Passing() {
        return year_Of_Passing;
    }

    public void setYear_Of_Passing(String year_Of_Passing) {
        this.year_Of_Passing = year_Of_Passing;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getPersuStatus() {
        return persuStatus;
    }

    public void setPersuStatus(String persuStatus) {
        this.persuStatus = persuStatus;
    }

    public String getGradeStatus() {
        return gradeStatus;
    }

    public void setGradeStatus(String gradeStatus) {
        this.gradeStatus = gradeStatus;
    }
}
