/*
 * Realm model for a whole resume: plain text for the objective and the declaration, one linked
 * object each for personal and other details, and one RealmList for each repeating section. The
 * list fields have getters but no setters, so entries are added, removed or reordered through the
 * returned list rather than by swapping the list.
 */
package com.ixneno.resumemaker.models;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * One stored resume: its id, its name and every section the editor fills.
 */
public class AllDetailData extends RealmObject {

    /**
     * Identifier the storage code uses to look up a resume's sections. This class neither creates
     * it nor checks that it is unique.
     */
    private String resumeId;
    private String resumeName;
    private String objective;
    private String declaration;
    /**
     * Stays null until a PersonalInfoData is set, so readers must handle a resume whose personal
     * page has never been saved.
     */
    private PersonalInfoData personalInfoData;
    /**
     * Starts as an empty list rather than null, so a freshly built resume that Realm does not yet
     * manage never returns null from its list getters.
     */
    private RealmList<EducationData> educationList = new RealmList<>();
    private RealmList<WorkExperienceData> workExperienceList = new RealmList<>();
    private RealmList<ProjectDetailData> projectList = new RealmList<>();
    private RealmList<ReferencesData> referencesList = new RealmList<>();
    private OtherDetailData otherDetailData;

    public String getResumeId() {
        return resumeId;
    }

    public void setResumeId(String resumeId) {
        this.resumeId = resumeId;
    }

    public String getResumeName() {
        return resumeName;
    }

    public void setResumeName(String resumeName) {
        this.resumeName = resumeName;
    }

    public String getObjective() {
        return objective;
    }

    public void setObjective(String objective) {
        this.objective = objective;
    }

    public String getDeclaration() {
        return declaration;
    }

    public void setDeclaration(String declaration) {
        this.declaration = declaration;
    }

    public PersonalInfoData getPersonalInfoData() {
        return personalInfoData;
    }

    public void setPersonalInfoData(PersonalInfoData personalInfoData) {
        this.personalInfoData = personalInfoData;
    }

    public RealmList<EducationData> getEducationList() {
        return educationList;
    }

    public RealmList<WorkExperienceData> getWorkExperienceList() {
        return workExperienceList;
    }

    public RealmList<ProjectDetailData> getProjectList() {
        return projectList;
    }

    public RealmList<ReferencesData> getReferencesList() {
        return referencesList;
    }

    public OtherDetailData getOtherDetailData() {
        return otherDetailData;
    }

    public void setOtherDetailData(OtherDetailData otherDetailData) {
        this.otherDetailData = otherDetailData;
    }
}
