/*
 * Drives the resume editor's list tabs through Robolectric, clicking views as a user would, and
 * checks each list both on screen and in what RealmController returns. Each test opens the editor
 * for a fresh resume on one tab. The add and save helpers fill a dialog from alternating view-id
 * and value pairs, rows reads back the row names after forcing a layout, and menu runs an item
 * from a row's popup menu. The stored lists are fetched once and read again after later steps, and
 * the size and content checks show they follow later writes. TestSupport.idle is called after
 * every action, before anything is read back.
 */
package com.ixneno.resumemaker;

import static com.ixneno.resumemaker.TestSupport.idle;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.view.menu.MenuAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneno.resumemaker.Realm.RealmController;
import com.ixneno.resumemaker.models.EducationData;
import com.ixneno.resumemaker.models.OtherDetailData;
import com.ixneno.resumemaker.models.WorkExperienceData;
import com.ixneno.resumemaker.utils.ViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The editor's list tabs, used as a person would: add, required fields, edit, delete, reopen. */
@RunWith(RobolectricTestRunner.class)
public class EditorListsTest {

    /**
     * Id of the resume created before each test; passed to the editor and to every controller
     * query.
     */
    private String id;
    /**
     * Built with a null activity and used only to read and seed stored data.
     */
    private RealmController realm;
    /**
     * Replaced on each open, so a second open checks what survives in a brand-new activity.
     */
    private Activity editor;

    @Before
    public void addResume() {
        // Every test starts from one resume named "Mine" with empty lists.
        id = TestSupport.addResume("Mine");
        realm = RealmController.with((Activity) null);
    }

    private void open(int tab) {
        // A new editor activity is built each time, so calling open again reloads everything from
        // Realm.
        editor = TestSupport.openEditor(id, "Mine").get();
        // Tab indexes used here: 2 education, 3 work, 4 projects, 5 other details, 6 references.
        select(tab);
    }

    private void select(int tab) {
        ((TabLayout) editor.findViewById(R.id.tabs)).getTabAt(tab).select();
        idle();
    }

    private Dialog add(int button, Object... fields) {
        // The tab's add button opens the entry dialog; with no field pairs this just saves it
        // empty, which assertRequired relies on.
        editor.findViewById(button).performClick();
        idle();
        return save(fields);
    }

    /** Fills the latest dialog's fields (id, text or true for a radio to click, ...) and clicks save. */
    private Dialog save(Object... fields) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Pairs are read as id then value: a String is typed, and any other value means click the
        // view. For example, {R.id.rb_cgp, true, R.id.tv_degree, "MSc"} clicks the radio, then
        // types MSc. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            TextView field = dialog.findViewById((Integer) fields[i]);
            if (fields[i + 1] instanceof String) {
                field.setText((String) fields[i + 1]);
            } else {
                field.performClick();
            }
        }
        // The dialog is returned even when the save is refused and the dialog stays open, so a
        // caller can keep filling it.
        dialog.findViewById(R.id.btn_save).performClick();
        idle();
        return dialog;
    }

    private static void assertShows(Dialog dialog, Object... fields) {
        // Uses the same pair layout as save: a String is compared with the view's text, and any
        // other value with isChecked, so non-String pairs need a CompoundButton.
        for (int i = 0; i < fields.length; i += 2) {
            TextView field = dialog.findViewById((Integer) fields[i]);
            assertEquals(fields[i + 1], fields[i + 1] instanceof String ? field.getText().toString()
                    : ((CompoundButton) field).isChecked());
        }
    }

    /** An empty save toasts the first text; each field filled in turn toasts the next; nothing is stored. */
    private void assertRequired(int button, List<?> stored, String toast, Object... fieldThenToast) {
        // The size is taken first, so the final check proves no refused save stored anything.
        int size = stored.size();
        Dialog dialog = add(button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // Each step types "x" into one more field of the same dialog and keeps the earlier ones,
        // so the pairs must follow the order the dialog validates. For education, an empty save
        // toasts "Enter Degree Name", and once a degree is filled it toasts "Enter Board Name".
        for (int i = 0; i < fieldThenToast.length; i += 2) {
            save(fieldThenToast[i], "x");
            assertEquals(fieldThenToast[i + 1], ShadowToast.getTextOfLatestToast());
        }
        // A refused save leaves the dialog open; cancel closes it without storing.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertEquals(size, stored.size());
    }

    private RecyclerView laidOut(int list) {
        RecyclerView recycler = editor.findViewById(list);
        // An exact 2000 by 2000 measure and layout makes the RecyclerView bind its rows;
        // findViewHolderForAdapterPosition only finds holders of laid-out rows.
        int size = MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY);
        recycler.measure(size, size);
        recycler.layout(0, 0, 2000, 2000);
        return recycler;
    }

    private List<String> rows(int list) {
        RecyclerView recycler = laidOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            // Reads each row's name view; this assumes every row fits in the 2000-pixel area, or
            // the holder is null.
            rows.add(((ViewHolder) recycler.findViewHolderForAdapterPosition(i)).name.getText().toString());
        }
        return rows;
    }

    /** Clicks an item of a row's menu; returns the latest dialog (the edit dialog after btnupdate). */
    private Dialog menu(int list, int position, int item) {
        ((ViewHolder) laidOut(list).findViewHolderForAdapterPosition(position)).menu.performClick();
        // The row menu appears as a popup whose content is a ListView backed by MenuAdapter;
        // running the item by id through its menu acts like tapping it.
        ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((MenuAdapter) popup.getAdapter()).getAdapterMenu().performIdentifierAction(item, 0);
        idle();
        // After btndelete no new dialog opens, so the returned dialog may be an older one and
        // callers ignore it.
        return ShadowDialog.getLatestDialog();
    }

    /** Deletes the first row: the other one is left on screen, in Realm and after reopening. */
    private void assertDeleteFirst(int tab, int list, List<?> stored, String left) {
        menu(list, 0, R.id.btndelete);
        // The remaining row has moved to position 0.
        assertEquals(asList(left), rows(list));
        assertEquals(1, stored.size());
        // Reopening builds a fresh editor, so this row comes from Realm rather than the old
        // adapter.
        open(tab);
        assertEquals(asList(left), rows(list));
    }

    @Test
    public void educationAddEditDeleteReopen() {
        open(2);
        List<EducationData> stored = realm.getEducationData(id);
        // Degree and board are the only fields the validation checks, so this minimal entry saves.
        add(R.id.add_education_detail_btn, R.id.tv_degree, "BSc", R.id.edt_board, "Pune");
        // rb_cgp comes first, so its listener runs before the score is typed and does not clear
        // it.
        Object[] second = {R.id.rb_cgp, true, R.id.tv_degree, "MSc", R.id.edt_board, "Delhi", R.id.edt_school, "IIT",
                R.id.edt_year_of_passing, "2017", R.id.edt_percentage, "8.1", R.id.rb_completed, true};
        add(R.id.add_education_detail_btn, second);
        assertEquals(asList("BSc", "MSc"), rows(R.id.edu_list));
        assertRequired(R.id.add_education_detail_btn, stored, "Enter Degree Name", R.id.tv_degree, "Enter Board Name");

        // the score is loaded after the radio buttons, whose listener empties it
        Dialog dialog = menu(R.id.edu_list, 1, R.id.btnupdate);
        assertShows(dialog, second);
        // Switching to pursuing stores an empty percentage, while the grade type stays CGPA, as
        // the next check shows.
        save(R.id.rb_persuing, true, R.id.tv_degree, "MTech");
        assertEquals(asList("BSc", "MTech"), rows(R.id.edu_list));
        EducationData edited = stored.get(1);
        assertEquals(asList("Pursuing", "", "CGPA"),
                asList(edited.getPersuStatus(), edited.getPercentage(), edited.getGradeStatus()));

        // After BSc is deleted, MTech is at position 0 and is edited again to check the reloaded
        // radio state.
        assertDeleteFirst(2, R.id.edu_list, stored, "MTech");
        dialog = menu(R.id.edu_list, 0, R.id.btnupdate);
        assertShows(dialog, R.id.rb_persuing, true);
        // ll_pursuing stays hidden for a pursuing entry even after the reload.
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_pursuing).getVisibility());
    }

    @Test
    public void workAddEditDeleteReopen() {
        open(3);
        List<WorkExperienceData> stored = realm.getWorkExpData(id);
        Object[] first = {R.id.et_cmnp_name, "Acme", R.id.et_designation, "Dev", R.id.et_role, "Code",
                R.id.et_from, "01/2015", R.id.et_to, "12/2018"};
        add(R.id.add_work_exp_detail_btn, first);
        // rb_current is clicked and no end date is typed; the dialog fills the end date itself, as
        // checked below.
        Object[] second = {R.id.rb_current, true, R.id.et_cmnp_name, "Bolt", R.id.et_designation, "Lead",
                R.id.et_from, "01/2019"};
        add(R.id.add_work_exp_detail_btn, second);
        assertEquals(asList("Acme", "Bolt"), rows(R.id.workexp_list));
        assertRequired(R.id.add_work_exp_detail_btn, stored, "Enter Company Name", R.id.et_cmnp_name, "Enter Designation");

        Dialog dialog = menu(R.id.workexp_list, 1, R.id.btnupdate);
        assertShows(dialog, second);
        assertShows(dialog, R.id.et_to, "Till Today");
        // For a current job the end-date field is shown but locked.
        assertFalse(dialog.findViewById(R.id.et_to).isEnabled());
        save(R.id.et_cmnp_name, "Bolt Inc");
        assertEquals(asList("Acme", "Bolt Inc"), rows(R.id.workexp_list));
        // The stored end date is the same "Till Today" text, and the job status is "Current".
        assertEquals(asList("Till Today", "Current"), asList(stored.get(1).getToDate(), stored.get(1).getJobStatus()));

        dialog = menu(R.id.workexp_list, 0, R.id.btnupdate);
        assertShows(dialog, first);
        // An entry saved with an end date reopens with rb_perviosly checked and an editable end
        // date.
        assertShows(dialog, R.id.rb_perviosly, true);
        assertTrue(dialog.findViewById(R.id.et_to).isEnabled());
        // Cancel closes the dialog without saving, so both rows are still there for the delete
        // check.
        dialog.findViewById(R.id.btn_cancel).performClick();

        assertDeleteFirst(3, R.id.workexp_list, stored, "Bolt Inc");
    }

    @Test
    public void projectsAddEditDeleteReopen() {
        open(4);
        List<?> stored = realm.getProjectData(id);
        // The title is the only required project field, so assertRequired below passes no field
        // pairs.
        add(R.id.add_project_detail_btn, R.id.et_project_title, "Blog");
        Object[] second = {R.id.et_project_title, "Shop", R.id.et_project_detail, "Web", R.id.et_project_role, "Dev",
                R.id.et_from, "2019", R.id.et_to, "2020", R.id.et_project_teamsize, "4"};
        add(R.id.add_project_detail_btn, second);
        assertEquals(asList("Blog", "Shop"), rows(R.id.projectdetail_list));
        assertRequired(R.id.add_project_detail_btn, stored, "Enter Project Title");

        assertShows(menu(R.id.projectdetail_list, 1, R.id.btnupdate), second);
        save(R.id.et_project_title, "Store", R.id.et_project_teamsize, "5");
        assertEquals(asList("Blog", "Store"), rows(R.id.projectdetail_list));
        // Reads position 1 straight from Realm to prove the edited team size was stored, not just
        // shown.
        assertEquals("5", realm.getProjectDataById(id, 1).getTeamSize());

        assertDeleteFirst(4, R.id.projectdetail_list, stored, "Store");
    }

    @Test
    public void referencesAddEditDeleteReopen() {
        open(6);
        List<?> stored = realm.getRefData(id);
        add(R.id.ref_detail_btn, R.id.et_ref_name, "Ann", R.id.et_ref_cmpny_name, "Acme");
        Object[] second = {R.id.et_ref_name, "Bob", R.id.et_ref_cmpny_name, "Bolt", R.id.et_ref_designation, "CEO",
                R.id.et_ref_emailid, "b@b.io", R.id.et_ref_mono, "555"};
        add(R.id.ref_detail_btn, second);
        // Reference rows show the company name, not the person's name.
        assertEquals(asList("Acme", "Bolt"), rows(R.id.refdetail_list));
        assertRequired(R.id.ref_detail_btn, stored, "Enter Reference Name", R.id.et_ref_name, "Enter Company Name");

        assertShows(menu(R.id.refdetail_list, 1, R.id.btnupdate), second);
        save(R.id.et_ref_cmpny_name, "Volt", R.id.et_ref_mono, "777");
        assertEquals(asList("Acme", "Volt"), rows(R.id.refdetail_list));
        // The edited phone number is read back from Realm by position.
        assertEquals("777", realm.getRefDataById(id, 1).getRefContactNo());

        assertDeleteFirst(6, R.id.refdetail_list, stored, "Volt");
    }

    private String text(int view) {
        return ((TextView) editor.findViewById(view)).getText().toString();
    }

    private void tapTag(int tags, int index) {
        // Languages and hobbies are shown as tags, each a ClickableSpan in the view's editable
        // text; index picks the tag to tap.
        Spanned text = ((TextView) editor.findViewById(tags)).getEditableText();
        text.getSpans(0, text.length(), ClickableSpan.class)[index].onClick(editor.findViewById(tags));
        idle();
    }

    @Test
    public void otherDetailsListsAndTags() {
        open(5);
        OtherDetailData stored = realm.getOtherDetailData(id);
        int[][] lists = {{R.id.add_skill_btn, R.id.skill_list}, {R.id.add_areaOfinterest_btn, R.id.areaOfinterest_list},
                {R.id.add_achievement_btn, R.id.achievement_list}, {R.id.add_strength_btn, R.id.strength_list}};
        for (int[] list : lists) {
            // Appending a suffix to the list id gives each of the four lists its own values.
            add(list[0], R.id.et_detail, list[1] + "a");
            add(list[0], R.id.et_detail, list[1] + "b");
            // The edit dialog for row 1 must show the text stored for that row before it is
            // replaced.
            assertShows(menu(list[1], 1, R.id.btnupdate), R.id.et_detail, list[1] + "b");
            save(R.id.et_detail, list[1] + "c");
            assertEquals(asList(list[1] + "a", list[1] + "c"), rows(list[1]));
            // Deleting row 0 leaves only the edited "c" entry, which is checked again after
            // reopening.
            menu(list[1], 0, R.id.btndelete);
            assertEquals(asList(list[1] + "c"), rows(list[1]));
        }
        // All four lists share one dialog whose only field is et_detail; the skill list stands for
        // all of them.
        assertRequired(R.id.add_skill_btn, stored.getSkill(), "Enter Detail");

        add(R.id.add_language_btn, R.id.et_detail, "English");
        add(R.id.add_language_btn, R.id.et_detail, "Old Norse");
        add(R.id.add_hobby_btn, R.id.et_detail, "Chess");
        add(R.id.add_hobby_btn, R.id.et_detail, "Rock climbing");
        // Tags are shown with two spaces after each, including the last.
        assertEquals("English  Old Norse  ", text(R.id.editTextskill));
        // The stored form is comma-joined with no spaces.
        assertEquals(asList("English,Old Norse", "Chess,Rock climbing"), asList(stored.getKnownlanguage(), stored.getHobby()));
        // Tapping a tag removes it: English from languages here, and Rock climbing, at index 1,
        // from hobbies next.
        tapTag(R.id.editTextskill, 0);
        tapTag(R.id.editTexthobby, 1);
        // leaving the tab far enough destroys its views; coming back loads them again
        select(0);
        select(5);
        assertEquals(asList("Old Norse", "Chess"), asList(stored.getKnownlanguage(), stored.getHobby()));

        open(5);
        // After a fresh open only the untapped tags are rendered.
        assertEquals(asList("Old Norse  ", "Chess  "), asList(text(R.id.editTextskill), text(R.id.editTexthobby)));
        for (int[] list : lists) {
            assertEquals(asList(list[1] + "c"), rows(list[1]));
        }
    }
}
