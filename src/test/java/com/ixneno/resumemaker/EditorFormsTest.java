/*
 * Robolectric tests that drive ResumeDetailActivity the way a user would: they type into fields,
 * pick presets, a date and a cropped photo, switch tabs and reopen the editor. They then check
 * both the widgets and what RealmController returns for the resume id. Each test creates its
 * resumes with TestSupport.addResume and opens them with openEditor. The checks show that a page's
 * fields are written to storage when the pager leaves that page or the editor is left, and are
 * read back when the page is shown again. showTab and pickPreset call idle() after their switch or
 * click, before anything is checked.
 */
package com.ixneno.resumemaker;

import static com.ixneno.resumemaker.TestSupport.idle;
import static com.ixneno.resumemaker.TestSupport.openEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixneno.resumemaker.Realm.RealmController;
import com.ixneno.resumemaker.activities.ResumeDetailActivity;
import com.ixneno.resumemaker.models.PersonalInfoData;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EditorFormsTest {

    /** Robolectric's legacy ImageDecoder lacks SDK 35's file descriptor entry, which ImageView.setImageURI uses. */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        /**
         * Opens a stream on the file descriptor and passes it, with a 16384-byte buffer, to the
         * stream-based overload that the legacy shadow supports.
         */
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
                                              ImageDecoder.Source source) {
            return nCreate(new FileInputStream(fd), new byte[16384], preferAnimation, source);
        }
    }

    /**
     * The seven free-text fields of the personal page. The test fills each one with "value " plus
     * its id, so every field gets its own text and a swapped field would fail the check.
     */
    private static final int[] PERSONAL_FIELDS = {R.id.name_edittext, R.id.designation_edittext, R.id.email_edittext,
            R.id.contact_no_edittext, R.id.address_edittext, R.id.nationality_edittext, R.id.language_edittext};

    /**
     * Passing false for smoothScroll makes the switch immediate, so leaving the old page, which
     * saves its data, happens before idle() and before the next assertion.
     */
    private static void showTab(Activity editor, int tab) {
        ((ViewPager) editor.findViewById(R.id.container)).setCurrentItem(tab, false);
        idle();
    }

    /**
     * Also works for an EditText, since EditText is a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void pickPreset(int position) {
        // The latest dialog is the preset list from AllDialog.OpenDialogList. Clicking position n
        // runs its item listener, which appends items[n] to the target field.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, position, 0);
        idle();
    }

    @Test
    public void editorShowsEightTitledTabsAndTheResumeName() {
        ResumeDetailActivity editor = openEditor(TestSupport.addResume("Jane CV"), "Jane CV").get();
        assertEquals("Jane CV", text(editor, R.id.title_toolbar));
        TabLayout tabs = editor.findViewById(R.id.tabs);
        String[] titles = {"Objective", "Personal Details", "Education", "Work Experience", "Projects",
                "Other Details", "References", "Declaration"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            // The tabs use custom views, so each title is read from the tab's TextView, in pager
            // order.
            assertEquals(titles[i], ((TextView) tabs.getTabAt(i).getCustomView()).getText().toString());
        }
    }

    @Test
    public void objectiveAndDeclarationAreSavedWhenLeftAndLoadedPerResume() {
        String id = TestSupport.addResume("Jane CV");
        String other = TestSupport.addResume("Other");
        RealmController controller = RealmController.with((Activity) null);
        String[] objectives = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.addCareerObjective);
        String[] declarations = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.addDeclaration);

        ResumeDetailActivity editor = openEditor(id, "Jane CV").get();
        ((EditText) editor.findViewById(R.id.add_objective)).setText("Lead teams.");
        editor.findViewById(R.id.add_objective_list).performClick();
        // The field already holds "Lead teams.", so the preset is joined after a single space. An
        // empty field would take the preset on its own.
        pickPreset(1);
        assertEquals("Lead teams. " + objectives[1], text(editor, R.id.add_objective));
        // Leaving the objective page is the step that writes the objective to storage.
        showTab(editor, 1);
        assertEquals("Lead teams. " + objectives[1], controller.getObjective(id));

        showTab(editor, 7);
        ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.add_objective_list, 0);
        pickPreset(0);
        assertEquals(declarations[0], text(editor, R.id.add_declaration));
        showTab(editor, 6);
        assertEquals(declarations[0], controller.getDeclaration(id));

        // Reopening the editor shows the stored objective, which proves the earlier save reached
        // storage and not just the widget.
        editor = openEditor(id, "Jane CV").get();
        assertEquals("Lead teams. " + objectives[1], text(editor, R.id.add_objective));
        // Clear empties the field. The next page switch stores an empty string, and the
        // declaration stays as it was saved.
        editor.findViewById(R.id.clear).performClick();
        showTab(editor, 7);
        assertEquals("", controller.getObjective(id));
        assertEquals(declarations[0], text(editor, R.id.add_declaration));

        // A second resume starts with empty text on both pages, so the data is kept per resume id.
        editor = openEditor(other, "Other").get();
        assertEquals("", text(editor, R.id.add_objective));
        showTab(editor, 7);
        assertEquals("", text(editor, R.id.add_declaration));
    }

    @Test
    @Config(shadows = FileImageDecoder.class)
    public void personalDetailsWithBirthDateAndCroppedPhotoComeBack() throws Exception {
        String id = TestSupport.addResume("Jane CV");
        ResumeDetailActivity editor = openEditor(id, "Jane CV").get();
        showTab(editor, 1);
        for (int field : PERSONAL_FIELDS) {
            ((EditText) editor.findViewById(field)).setText("value " + field);
        }
        ((RadioButton) editor.findViewById(R.id.gender_femail)).setChecked(true);
        ((RadioButton) editor.findViewById(R.id.martial_married_radio_btn)).setChecked(true);

        editor.findViewById(R.id.calender).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months count from zero, so 4 is May. The type 0 format dd/MM/yyyy then gives
        // 17/05/1990.
        datePicker.updateDate(1990, 4, 17);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("17/05/1990", text(editor, R.id.bdate_edittext));

        // the photo: crop a picked 300 x 200 image
        editor.findViewById(R.id.upload_photo).performClick();
        // upload_photo starts the crop screen and waits for its result. The test builds that
        // screen from the same intent so it can act out the crop screen's part.
        ShadowActivity.IntentForResult cropRequest = shadowOf(editor).getNextStartedActivityForResult();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest.intent).setup().get();
        File picked = new File(editor.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // Writes a blank 300 by 200 PNG for the crop screen to load.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent getContent = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        // The crop screen receives the file as its picked content. Its result is then passed back
        // to the editor as if the crop had finished.
        shadowOf(crop).receiveResult(getContent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(editor).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // Leaving the personal page saves the fields, the date, the radio buttons and the photo.
        showTab(editor, 2);

        editor = openEditor(id, "Jane CV").get();
        showTab(editor, 1);
        for (int field : PERSONAL_FIELDS) {
            assertEquals("value " + field, text(editor, field));
        }
        assertEquals("17/05/1990", text(editor, R.id.bdate_edittext));
        assertTrue(((RadioButton) editor.findViewById(R.id.gender_femail)).isChecked());
        assertTrue(((RadioButton) editor.findViewById(R.id.martial_married_radio_btn)).isChecked());
        Bitmap photo = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.upload_photo)).getDrawable()).getBitmap();
        // The 300 by 200 image that was picked comes back as a 400 by 400 photo after cropping,
        // storing and reloading.
        assertEquals(400, photo.getWidth());
        assertEquals(400, photo.getHeight());
    }

    @Test
    public void jumpsBetweenFarTabsKeepPersonalDetails() {
        String id = TestSupport.addResume("Jane CV");
        ResumeDetailActivity editor = openEditor(id, "Jane CV").get();
        showTab(editor, 1);
        ((EditText) editor.findViewById(R.id.name_edittext)).setText("Jane Doe");
        ((RadioButton) editor.findViewById(R.id.gender_femail)).setChecked(true);
        showTab(editor, 0);

        ActivityController<ResumeDetailActivity> controller = openEditor(id, "Jane CV");
        editor = controller.get();
        // Tab 4 is three pages away from tab 1, so the personal page may be torn down. Returning
        // to it must then restore its contents, from storage or from kept state.
        showTab(editor, 4);
        showTab(editor, 1);
        assertEquals("Jane Doe", text(editor, R.id.name_edittext));
        assertTrue(((RadioButton) editor.findViewById(R.id.gender_femail)).isChecked());
        // Leaving the page again stores it. Gender is saved as the radio button's label.
        showTab(editor, 6);
        PersonalInfoData stored = RealmController.with((Activity) null).getPersonalData(id);
        assertEquals("Jane Doe", stored.getName());
        assertEquals("Female", stored.getGender());

        // rotated on a far tab, then back to personal details
        controller.recreate();
        editor = controller.get();
        showTab(editor, 1);
        assertEquals("Jane Doe", text(editor, R.id.name_edittext));
    }

    @Test
    public void leavingTheEditorSavesTheShownPage() {
        String id = TestSupport.addResume("Jane CV");
        ActivityController<ResumeDetailActivity> controller = openEditor(id, "Jane CV");
        ((EditText) controller.get().findViewById(R.id.add_objective)).setText("Lead teams.");
        // No tab switch happens here, so the back press and the lifecycle calls that follow must
        // save the objective page that is shown.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        assertEquals("Lead teams.", RealmController.with((Activity) null).getObjective(id));

        controller = openEditor(id, "Jane CV");
        showTab(controller.get(), 1);
        ((EditText) controller.get().findViewById(R.id.name_edittext)).setText("Jane Doe");
        // The same check for the personal page, which is reached by a switch that has already
        // saved tab 0.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        assertEquals("Jane Doe", RealmController.with((Activity) null).getPersonalData(id).getName());
    }
}
