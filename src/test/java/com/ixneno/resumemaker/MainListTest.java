/*
 * Drives the resume list screen, its toolbar and row menus, its rating dialog and the settings
 * consent dialog through Robolectric, and checks views, stored resumes and started intents.
 * openList builds a fresh main activity into the main field, and the helpers that read rows or
 * menus use that field, so openList must run first in each test. Name dialogs for add, rename and
 * duplicate are all filled through saveName. Started activities come from the shadow's queue of
 * started intents, where getNextStartedActivity removes the intent it returns.
 */
package com.ixneno.resumemaker;

import static com.ixneno.resumemaker.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.ixneno.resumemaker.Realm.RealmController;
import com.ixneno.resumemaker.activities.AppSettingActivity;
import com.ixneno.resumemaker.activities.MyApplication;
import com.ixneno.resumemaker.activities.ResumeBuilderMainActivity;
import com.ixneno.resumemaker.activities.ResumeDetailActivity;
import com.ixneno.resumemaker.activities.ResumeDisclosure;
import com.ixneno.resumemaker.activities.ResumePDFList;
import com.ixneno.resumemaker.activities.SetTemplateActivity;
import com.ixneno.resumemaker.models.AllDetailData;
import com.ixneno.resumemaker.models.EducationData;
import com.ixneno.resumemaker.utils.Ad_Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainListTest {

    /**
     * Set by openList and read by every helper below.
     */
    private ResumeBuilderMainActivity main;

    private ResumeBuilderMainActivity openList() {
        main = Robolectric.buildActivity(ResumeBuilderMainActivity.class).setup().get();
        idle();
        return main;
    }

    private List<AllDetailData> stored() {
        // Reads every stored resume through a controller bound to the current activity.
        return RealmController.with(main).getAllResume();
    }

    private View row(int position) {
        // Throws NullPointerException if that row has no bound holder.
        return ((RecyclerView) main.findViewById(R.id.resume_list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowName(int position) {
        return ((TextView) row(position).findViewById(R.id.resume_name)).getText().toString();
    }

    /** Types into the open name dialog and saves. */
    private void saveName(String name) {
        // Add, rename and duplicate all show a dialog with et_title and btn_save, so one helper
        // serves all three.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_title)).setText(name);
        dialog.findViewById(R.id.btn_save).performClick();
        idle();
    }

    private void rowMenu(int position, int itemId) {
        row(position).findViewById(R.id.resume_option_btn).performClick();
        // The options button shows a PopupMenu, and running the item by id acts like tapping it.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    private void menu(int itemId) {
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // The item is checked for visibility first, because performIdentifierAction would also run
        // a hidden item.
        assertTrue(menu.findItem(itemId).isVisible());
        menu.performIdentifierAction(itemId, 0);
        idle();
    }

    private String nextStarted() {
        // Returns the target class of the next started intent; an intent with no component or no
        // intent at all throws NullPointerException.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void addOpensTheEditorAndBlankNamesAreRefused() {
        openList().findViewById(R.id.add_resume_btn).performClick();
        // A name of only spaces counts as blank: it is toasted and nothing is stored.
        saveName("   ");
        assertEquals("Title should not empty..", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored().size());

        saveName("Jane CV");
        assertEquals("Jane CV", rowName(0));
        assertEquals(View.GONE, main.findViewById(R.id.default_image).getVisibility());
        // Saving a valid name also starts the editor; its intent is fed to a real
        // ResumeDetailActivity to check the title and the id extra.
        Intent editor = shadowOf(main).getNextStartedActivity();
        ResumeDetailActivity detail = Robolectric.buildActivity(ResumeDetailActivity.class, editor).setup().get();
        assertEquals("Jane CV", ((TextView) detail.findViewById(R.id.title_toolbar)).getText().toString());
        assertEquals(stored().get(0).getResumeId(), editor.getStringExtra(MyApplication.id));
    }

    @Test
    public void rowMenuRenamesDuplicatesEditsAndDeletes() {
        String id = TestSupport.addResume("Jane CV");
        RealmController controller = RealmController.with((Activity) null);
        // An objective and one education entry are seeded so the duplicate can be checked for a
        // deep copy.
        controller.setObjective(id, "Grow");
        EducationData school = new EducationData();
        school.setDegreeName("BSc");
        controller.getEducationData(id).add(school);
        openList();

        rowMenu(0, R.id.item_rename);
        saveName("Jane 2");
        assertEquals("Jane 2", rowName(0));
        assertEquals("Jane 2", stored().get(0).getResumeName());

        rowMenu(0, R.id.item_duplicate);
        saveName("Copy");
        // The duplicate is added as a new row after the original.
        assertEquals("Copy", rowName(1));
        String copyId = stored().get(1).getResumeId();
        assertEquals("Grow", controller.getObjective(copyId));
        assertEquals("BSc", controller.getEducationDataById(copyId, 0).getDegreeName());
        // The copied education entry is a separate object with the same degree.
        assertNotSame(school, controller.getEducationDataById(copyId, 0));
        controller.setObjective(copyId, "Changed");
        // Changing the copy's objective leaves the original unchanged, so the two resumes share no
        // data.
        assertEquals("Grow", controller.getObjective(id));

        rowMenu(1, R.id.item_edit);
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(copyId, editor.getStringExtra(MyApplication.id));
        assertEquals("Copy", editor.getStringExtra(MyApplication.name));

        // delete asks first, then removes the row and the stored resume of that row
        rowMenu(0, R.id.item_delete);
        // Nothing is removed until the confirmation's positive button is pressed.
        assertEquals(2, stored().size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, stored().size());
        assertEquals(copyId, stored().get(0).getResumeId());
        assertEquals("Copy", rowName(0));
        // With one resume left, the empty-list image stays hidden; it only shows once the list is
        // empty.
        assertEquals(View.GONE, main.findViewById(R.id.default_image).getVisibility());
        rowMenu(0, R.id.item_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, stored().size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.default_image).getVisibility());
    }

    @Test
    public void rowOpensTemplatesOnlyWhenAllEightAreThere() {
        TestSupport.addResume("Jane CV");
        openList();
        // Clears any intent started while the list opened, so the null check below only sees what
        // the row click starts.
        shadowOf(main).getNextStartedActivity();
        row(0).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity() == null);

        for (int i = 1; i <= 8; i++) {
            // Creates the eight template folders under filesDir/ExtractZip; until all exist,
            // tapping a row starts nothing.
            new File(main.getFilesDir(), "ExtractZip/template" + i).mkdirs();
        }
        row(0).performClick();
        assertEquals(SetTemplateActivity.class.getName(), nextStarted());
        // Opening templates also sets the static resume name that the template screen reads.
        assertEquals("Jane CV", ResumeDetailActivity.resumeName);
    }

    @Test
    public void mainMenuItems() {
        openList();
        menu(R.id.pdf);
        assertEquals(ResumePDFList.class.getName(), nextStarted());
        menu(R.id.AddSetting);
        assertEquals(AppSettingActivity.class.getName(), nextStarted());
        menu(R.id.nav_privacy);
        // Privacy and terms open their URIs as the intent data.
        assertEquals(ResumeDisclosure.strPrivacyUri, shadowOf(main).getNextStartedActivity().getDataString());
        menu(R.id.nav_termsofservice);
        assertEquals(ResumeDisclosure.strTermsUri, shadowOf(main).getNextStartedActivity().getDataString());
        menu(R.id.share);
        // Share goes through a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());

        // a low rating opens the feedback form; its text goes out as a mail, and only once
        menu(R.id.rate_us);
        RatingDialog rating = (RatingDialog) ShadowDialog.getLatestDialog();
        // A rating of 2 opens the feedback form rather than closing the dialog.
        rating.getRatingBarView().setRating(2);
        ((EditText) rating.findViewById(R.id.dialog_rating_feedback)).setText("More templates");
        rating.findViewById(R.id.dialog_rating_button_feedback_submit).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("More templates"));
        menu(R.id.rate_us);
        // A second rate tap only toasts, because feedback was already sent.
        assertEquals("Already Submitted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstBackShowsTheRatingDialogThenBackLeaves() {
        openList().onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        // The first back press shows the rating dialog and keeps the activity open; the second
        // back press finishes it.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsStoresTheConsentAnswer() {
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        settings.findViewById(R.id.adsPrivacyPolicy).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(settings).getConsentStatus());
        assertTrue(Ad_Global.npaflag);

        settings.findViewById(R.id.adsPrivacyPolicy).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(settings).getConsentStatus());
        assertFalse(Ad_Global.npaflag);
    }
}
