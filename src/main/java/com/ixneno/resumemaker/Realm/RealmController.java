/*
 * Keeps one Realm instance per controller and sends every read and write of a resume through it.
 * Each section method first finds the resume's AllDetailData by id, then reads or changes its
 * fields or child lists. Most writes sit inside their own begin/commit pair. The exceptions are
 * setPersonalData, which only commits, and getOtherDetailData, which writes without opening a
 * transaction, so for both the caller must open one first. The list editors take the RecyclerView
 * adapter so they can notify it once the transaction has committed, and each row is addressed by
 * its position in the resume's RealmList.
 */
package com.ixneno.resumemaker.Realm;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.ixneno.resumemaker.models.AllDetailData;
import com.ixneno.resumemaker.models.EducationData;
import com.ixneno.resumemaker.models.OtherDetailData;
import com.ixneno.resumemaker.models.PersonalInfoData;
import com.ixneno.resumemaker.models.ProjectDetailData;
import com.ixneno.resumemaker.models.ReferencesData;
import com.ixneno.resumemaker.models.WorkExperienceData;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;

/**
 * Reads and writes the resumes in the default Realm. Every section hangs off its resume's
 * AllDetailData, found by resume id.
 */
public class RealmController {

    /**
     * Opened when the controller is built, and every transaction in this class runs on it;
     * getRealm hands it out so callers can open the transaction that setPersonalData and
     * getOtherDetailData expect.
     */
    private final Realm realm;

    private RealmController() {
        realm = Realm.getDefaultInstance();
    }

    /**
     * The argument is not kept; each call opens a new controller on the default Realm.
     */
    public static RealmController with(Activity activity) {
        return new RealmController();
    }

    public static RealmController with(Fragment fragment) {
        return new RealmController();
    }

    public Realm getRealm() {
        return realm;
    }

    /** The stored resumes, oldest first. */
    public ArrayList<AllDetailData> getAllResume() {
        // A plain list of the managed results as they stand now, so a resume added later only
        // appears in it when addResume is handed this same list.
        return new ArrayList<>(realm.where(AllDetailData.class).findAll());
    }

    /**
     * A linear scan that compares each stored resume id with the given one. If ids repeat, the
     * first match wins; if none matches, the result is null, so every public method below needs a
     * stored id or it fails with NullPointerException.
     */
    private AllDetailData getResume(String id) {
        for (AllDetailData data : realm.where(AllDetailData.class).findAll()) {
            if (data.getResumeId().equals(id)) {
                return data;
            }
        }
        return null;
    }

    /**
     * Stores a new resume and adds it to list. With a source, the new resume gets a copy of
     * every section of it.
     */
    public void addResume(String id, String name, ArrayList<AllDetailData> list, AllDetailData source) {
        // copyFromRealm gives a detached copy of the source with its sections, so setting the new
        // id and name leaves the source resume unchanged; copyToRealm then stores that copy,
        // sections included, as new objects.
        AllDetailData data = source == null ? new AllDetailData() : realm.copyFromRealm(source);
        data.setResumeId(id);
        data.setResumeName(name);
        realm.beginTransaction();
        // The caller's list gets the managed object returned by copyToRealm, not the detached
        // data, so later edits made through it reach the stored resume.
        list.add(realm.copyToRealm(data));
        realm.commitTransaction();
    }

    public void deleteResumeById(String id) {
        realm.beginTransaction();
        // Deleting a managed object is a write, so it has to run between begin and commit.
        getResume(id).deleteFromRealm();
        realm.commitTransaction();
    }

    public String getObjective(String id) {
        return getResume(id).getObjective();
    }

    public void setObjective(String id, String objective) {
        realm.beginTransaction();
        getResume(id).setObjective(objective);
        realm.commitTransaction();
    }

    public String getDeclaration(String id) {
        return getResume(id).getDeclaration();
    }

    public void setDeclaration(String id, String declaration) {
        realm.beginTransaction();
        getResume(id).setDeclaration(declaration);
        realm.commitTransaction();
    }

    /** Never null: an empty record is stored for the resume on first use. */
    public PersonalInfoData getPersonalData(String id) {
        AllDetailData data = getResume(id);
        // The empty record is stored in its own transaction. The return value is then read back
        // from the resume, because Realm keeps a managed copy of the new object, and later edits
        // have to go to that copy, not to the unmanaged one.
        if (data.getPersonalInfoData() == null) {
            realm.beginTransaction();
            data.setPersonalInfoData(new PersonalInfoData());
            realm.commitTransaction();
        }
        return data.getPersonalInfoData();
    }

    /** The caller has begun the write transaction; this stores the data and commits it. */
    public void setPersonalData(String id, PersonalInfoData personalInfoData) {
        // Linking an unmanaged object to a managed resume stores a copy of it in Realm, which is
        // only allowed inside the transaction the caller opened; the commit here closes that
        // transaction.
        getResume(id).setPersonalInfoData(personalInfoData);
        realm.commitTransaction();
    }

    /** Called inside the caller's transaction; an empty record is stored on first use. */
    public OtherDetailData getOtherDetailData(String id) {
        AllDetailData data = getResume(id);
        // Setting the empty record is a write, which is why this must run inside an open
        // transaction, as GeneratePdfFragment does.
        if (data.getOtherDetailData() == null) {
            data.setOtherDetailData(new OtherDetailData());
        }
        // Read back so that the managed copy of the new record is what gets returned.
        return data.getOtherDetailData();
    }

    public void setOtherDetail(String id, OtherDetailData otherDetailData) {
        realm.beginTransaction();
        getResume(id).setOtherDetailData(otherDetailData);
        realm.commitTransaction();
    }

    public RealmList<EducationData> getEducationData(String id) {
        return getResume(id).getEducationList();
    }

    /**
     * position indexes the resume's education list in the order the adapter shows it; an index
     * outside 0 to size-1 throws.
     */
    public EducationData getEducationDataById(String id, int position) {
        return getEducationData(id).get(position);
    }

    /** Saves a new entry, or with isUpdate the one at position; the caller passes null as educationData. */
    public void setAndUpdateEducationData(RecyclerView.Adapter adapter, EducationData educationData, boolean isUpdate,
                                          int position, String id, String degree, String board, String school,
                                          String yearOfPassing, String percentage, String pursueStatus,
                                          String gradeStatus) {
        RealmList<EducationData> list = getEducationData(id);
        // An edit takes the managed entry at position, so its setters must run after
        // beginTransaction; a new entry stays unmanaged until list.add copies it into Realm.
        EducationData data = isUpdate ? list.get(position) : new EducationData();
        realm.beginTransaction();
        data.setDegreeName(degree);
        data.setUniversityName(board);
        data.setCollageName(school);
        data.setYear_Of_Passing(yearOfPassing);
        data.setPercentage(percentage);
        data.setPersuStatus(pursueStatus);
        data.setGradeStatus(gradeStatus);
        // Only new entries are appended, because an edited entry is already in the list.
        if (!isUpdate) {
            list.add(data);
        }
        realm.commitTransaction();
        // A full refresh after the commit covers both cases: a row changed in place or a row
        // appended.
        adapter.notifyDataSetChanged();
    }

    public void deleteEducationDataById(RecyclerView.Adapter adapter, String id, int position) {
        deleteAt(adapter, getEducationData(id), position);
    }

    /**
     * Shared by the four delete methods. It removes the entry at position in one transaction, then
     * tells the adapter which row went; the adapter must show this same list in the same order for
     * the positions to match.
     */
    private void deleteAt(RecyclerView.Adapter adapter, RealmList<?> list, int position) {
        realm.beginTransaction();
        list.remove(position);
        realm.commitTransaction();
        adapter.notifyItemRemoved(position);
    }

    public RealmList<WorkExperienceData> getWorkExpData(String id) {
        return getResume(id).getWorkExperienceList();
    }

    public WorkExperienceData getWorkExpDataById(String id, int position) {
        return getWorkExpData(id).get(position);
    }

    public void setAndUpdateWorkExpData(RecyclerView.Adapter adapter, boolean isEdit, int position, String id,
                                        String company, String designation, String from, String to, String role,
                                        String status) {
        RealmList<WorkExperienceData> list = getWorkExpData(id);
        // Same flow as the education entries: an edit rewrites the managed entry at position,
        // while an add fills a new entry and appends it, all inside one transaction before the
        // adapter refresh.
        WorkExperienceData data = isEdit ? list.get(position) : new WorkExperienceData();
        realm.beginTransaction();
        data.setCompanyName(company);
        data.setDesignation(designation);
        data.setFromDate(from);
        data.setToDate(to);
        data.setJobRole(role);
        data.setJobStatus(status);
        if (!isEdit) {
            list.add(data);
        }
        realm.commitTransaction();
        adapter.notifyDataSetChanged();
    }

    public void deleteWorkExpDataById(RecyclerView.Adapter adapter, String id, int position) {
        deleteAt(adapter, getWorkExpData(id), position);
    }

    public RealmList<ProjectDetailData> getProjectData(String id) {
        return getResume(id).getProjectList();
    }

    public ProjectDetailData getProjectDataById(String id, int position) {
        return getProjectData(id).get(position);
    }

    public void setAndUpdateProjectData(RecyclerView.Adapter adapter, boolean isUpdated, int position, String id,
                                        String title, String detail, String role, String from, String to,
                                        String teamSize) {
        RealmList<ProjectDetailData> list = getProjectData(id);
        // Same edit-or-append flow as the education and work entries.
        ProjectDetailData data = isUpdated ? list.get(position) : new ProjectDetailData();
        realm.beginTransaction();
        data.setProjectTitle(title);
        data.setProjectDetails(detail);
        data.setRole(role);
        data.setDuartionFrom(from);
        data.setDuartionTo(to);
        data.setTeamSize(teamSize);
        if (!isUpdated) {
            list.add(data);
        }
        realm.commitTransaction();
        adapter.notifyDataSetChanged();
    }

    public void deleteProjectDataById(RecyclerView.Adapter adapter, String id, int position) {
        deleteAt(adapter, getProjectData(id), position);
    }

    public RealmList<ReferencesData> getRefData(String id) {
        return getResume(id).getReferencesList();
    }

    public ReferencesData getRefDataById(String id, int position) {
        return getRefData(id).get(position);
    }

    public void setAndUpdateRefData(RecyclerView.Adapter adapter, boolean isUpdated, int position, String id,
                                    String name, String company, String designation, String email, String phone) {
        RealmList<ReferencesData> list = getRefData(id);
        // Same edit-or-append flow as the other list sections.
        ReferencesData data = isUpdated ? list.get(position) : new ReferencesData();
        realm.beginTransaction();
        data.setRefName(name);
        data.setRefCompanyName(company);
        data.setRefDesignation(designation);
        data.setRefEmailId(email);
        data.setRefContactNo(phone);
        if (!isUpdated) {
            list.add(data);
        }
        realm.commitTransaction();
        adapter.notifyDataSetChanged();
    }

    public void deleteRefDataById(RecyclerView.Adapter adapter, String id, int position) {
        deleteAt(adapter, getRefData(id), position);
    }
}
