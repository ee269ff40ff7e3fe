/*
 * Generates PDFs from stored resumes through SetTemplateActivity and reads them back with PDFBox
 * to check text and its order, fonts, colours, page count and right margin, and also checks the
 * saved-PDF list screen. generate sets the static id and name on ResumeDetailActivity, builds the
 * template grid, taps one template and returns the content frame that holds the status text and
 * open button. copyTemplates puts template.properties files into filesDir/ExtractZip/templateN;
 * without them generation fails with a message, as the missing-template test shows. Files are
 * saved in ResumePDFList.getPdfFolder as name_TemplateN.pdf, which load opens. A @Before hook
 * clears FileProvider's static path cache between tests.
 */
package com.ixneno.resumemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneno.resumemaker.Realm.RealmController;
import com.ixneno.resumemaker.activities.ResumeDetailActivity;
import com.ixneno.resumemaker.activities.ResumePDFList;
import com.ixneno.resumemaker.activities.SetTemplateActivity;
import com.ixneno.resumemaker.models.OtherDetailData;
import com.ixneno.resumemaker.models.PersonalInfoData;
import com.tom_roush.pdfbox.contentstream.operator.color.SetNonStrokingDeviceRGBColor;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.text.PDFTextStripper;
import com.tom_roush.pdfbox.text.TextPosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class PdfTest {

    /** Reads the text back, with the fonts and colours it is drawn in. */
    private static class Stripper extends PDFTextStripper {
        /**
         * A sorted set of the font name of every glyph, so its toString gives a stable string such
         * as "[Helvetica, Helvetica-Bold]".
         */
        final TreeSet<String> fonts = new TreeSet<>();
        /**
         * The fill colour of every glyph as a packed 0xRRGGBB int; black is 0.
         */
        final TreeSet<Integer> colors = new TreeSet<>();
        /**
         * The greatest right edge, x plus width, of any glyph, used for the margin check.
         */
        float right;

        Stripper() throws IOException {
            // The stripper does not track the fill colour unless the rg operator is registered;
            // with it, the graphics state follows the colour set in the content stream.
            addOperator(new SetNonStrokingDeviceRGBColor());
        }

        @Override
        protected void processTextPosition(TextPosition text) {
            super.processTextPosition(text);
            fonts.add(text.getFont().getName());
            // Uses direction-adjusted values, so the edge is measured in the reading direction.
            right = Math.max(right, text.getXDirAdj() + text.getWidthDirAdj());
            try {
                colors.add(getGraphicsState().getNonStrokingColor().toRGB());
            } catch (IOException e) {
                // processTextPosition cannot throw checked exceptions, so toRGB's IOException is
                // wrapped.
                throw new RuntimeException(e);
            }
        }
    }

    /** FileProvider keeps the files folder it first saw, but each test has its own. */
    @Before
    public void forgetFileProviderPaths() throws ReflectiveOperationException {
        // The cache is a static field, so get(null) reads it. Clearing it makes FileProvider
        // resolve paths against the current test's files folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The template folders as the download leaves them in filesDir/ExtractZip. */
    private static void copyTemplates() throws IOException {
        for (int i = 1; i <= 8; i++) {
            File folder = new File(getApplication().getFilesDir(), "ExtractZip/template" + i);
            // Files.copy fails if the target already exists, so each test calls copyTemplates only
            // once.
            folder.mkdirs();
            Files.copy(new File("stubs/templates/template" + i + "/template.properties").toPath(),
                    new File(folder, "template.properties").toPath());
        }
    }

    /** Opens the templates of the resume as its list row does and taps the one at position. */
    private static View generate(String id, String name, int position) {
        // The template screen reads the resume from these static fields instead of intent extras.
        ResumeDetailActivity.id = id;
        ResumeDetailActivity.resumeName = name;
        SetTemplateActivity activity = Robolectric.buildActivity(SetTemplateActivity.class).setup().get();
        TestSupport.idle();
        RecyclerView grid = activity.findViewById(R.id.grid_template_recycler);
        // Laying out the grid gives holders to its rows, so the tapped position can be found.
        grid.layout(0, 0, 1000, 4000);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestSupport.idle();
        // After the tap, this frame holds the status text and the open button for the result.
        return activity.findViewById(R.id.content_frame);
    }

    private static File pdfs() {
        return ResumePDFList.getPdfFolder(getApplication());
    }

    private static PDDocument load(String file) throws IOException {
        return PDDocument.load(new File(pdfs(), file));
    }

    @Test
    public void fullResumeInTemplates1And5HasEveryValueInTabOrder() throws IOException {
        // every value a user can enter, in the order the PDF shows them (tab order)
        String[] v = new String[70];
        for (int i = 0; i < v.length; i++) {
            // Gives "v00" to "v69". Two digits keep any value from being a prefix of another, for
            // example "v1" inside "v10", so each indexOf hit is exact.
            v[i] = String.format("v%02d", i);
        }
        String id = TestSupport.addResume(v[0]);
        RealmController c = RealmController.with((android.app.Activity) null);
        // An adapter with no items, because the controller's set-and-update methods need one.
        RecyclerView.Adapter a = new RecyclerView.Adapter() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return null;
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            public int getItemCount() {
                return 0;
            }
        };
        c.setObjective(id, v[5]);
        PersonalInfoData p = new PersonalInfoData();
        c.getRealm().beginTransaction();
        p.setName(v[0]);
        p.setDesignation(v[1]);
        p.setEmailID(v[2]);
        p.setContactNo(v[3]);
        p.setAddress(v[4]);
        p.setDateOfBirth(v[6]);
        p.setGender(v[7]);
        p.setMaritalStatus(v[8]);
        p.setNationality(v[9]);
        p.setLanguage(v[10]);
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, photo);
        p.setProfilePic(photo.toByteArray());
        c.setPersonalData(id, p);
        // Runs for i = 11 and 18: two education entries of 7 values each. The shuffled indexes fit
        // the controller's parameter order to the print order that the numbers follow.
        for (int i = 11; i < 25; i += 7) {
            c.setAndUpdateEducationData(a, null, false, 0, id, v[i], v[i + 1], v[i + 2], v[i + 3], v[i + 5], v[i + 6], v[i + 4]);
        }
        for (int i = 25; i < 35; i += 5) {
            // Runs for i = 25 and 30: two jobs of 5 values each, plus an empty last argument.
            c.setAndUpdateWorkExpData(a, false, 0, id, v[i], v[i + 1], v[i + 2], v[i + 3], v[i + 4], "");
        }
        for (int i = 35; i < 47; i += 6) {
            // Runs for i = 35 and 41: two projects of 6 values each.
            c.setAndUpdateProjectData(a, false, 0, id, v[i], v[i + 1], v[i + 2], v[i + 3], v[i + 4], v[i + 5]);
        }
        c.getRealm().beginTransaction();
        OtherDetailData o = c.getOtherDetailData(id);
        Collections.addAll(o.getSkill(), v[47], v[48]);
        Collections.addAll(o.getAreaOfInterest(), v[49], v[50]);
        Collections.addAll(o.getAchievement(), v[51], v[52]);
        Collections.addAll(o.getStrength(), v[53], v[54]);
        // Languages and hobbies are stored comma-joined, the same way the editor stores them.
        o.setKnownlanguage(v[55] + "," + v[56]);
        o.setHobby(v[57] + "," + v[58]);
        c.getRealm().commitTransaction();
        for (int i = 59; i < 69; i += 5) {
            // Runs for i = 59 and 64: two references, with v[i + 2] passed before v[i + 1] to fit
            // the print order.
            c.setAndUpdateRefData(a, false, 0, id, v[i], v[i + 2], v[i + 1], v[i + 3], v[i + 4]);
        }
        c.setDeclaration(id, v[69]);
        copyTemplates();

        for (int template : new int[]{1, 5}) {
            // Grid positions are 0-based, so template 1 is at position 0 and template 5 at
            // position 4.
            View screen = generate(id, v[0], template - 1);
            String file = v[0] + "_Template" + template + ".pdf";
            assertEquals(screen.getContext().getString(R.string.pdf_saved, file),
                    ((TextView) screen.findViewById(R.id.tv_pdf_status)).getText().toString());
            screen.findViewById(R.id.btn_open_pdf).performClick();
            Intent open = shadowOf(getApplication()).getNextStartedActivity();
            // The open button starts a viewer intent whose URI path ends with the saved file name.
            assertTrue(open.getData().getPath().endsWith(file));
            try (PDDocument doc = load(file)) {
                Stripper stripper = new Stripper();
                String text = stripper.getText(doc);
                int at = 0;
                for (String value : v) {
                    // Each search starts from the previous hit, so a value that is missing or
                    // printed out of order fails. For example, v05, the objective, must come after
                    // v04, the address.
                    at = text.indexOf(value, at);
                    assertTrue(value + " in order", at >= 0);
                }
                // Page 0 must hold at least one XObject, which is where the profile photo image is
                // drawn.
                assertTrue(doc.getPage(0).getResources().getXObjectNames().iterator().hasNext());
                assertEquals(template == 1 ? "[Helvetica, Helvetica-Bold]" : "[Times-Bold, Times-Roman]", "" + stripper.fonts);
                // The two colours used are black text and the template's accent colour.
                assertEquals("[0, " + (template == 1 ? 0x1565C0 : 0xEF6C00) + "]", "" + stripper.colors);
            }
        }
        // Exactly one file is written per generated template.
        assertEquals(2, pdfs().list().length);
    }

    @Test
    public void aMissingTemplateGivesAMessageAndOnlyANameOnePage() throws IOException {
        String id = TestSupport.addResume("Solo");
        View screen = generate(id, "Solo", 0);
        // With no template files, generation reports a failure, hides the open button and writes
        // nothing.
        assertTrue(((TextView) screen.findViewById(R.id.tv_pdf_status)).getText().toString()
                .startsWith(screen.getContext().getString(R.string.pdf_failed, "")));
        assertEquals(View.GONE, screen.findViewById(R.id.btn_open_pdf).getVisibility());
        assertEquals(0, pdfs().list().length);

        copyTemplates();
        generate(id, "Solo", 0);
        try (PDDocument doc = load("Solo_Template1.pdf")) {
            assertEquals(1, doc.getNumberOfPages());
            // A resume with only a name gives one page with just the name, so every empty section
            // is left out.
            assertEquals("Solo", new PDFTextStripper().getText(doc).trim());
        }
    }

    @Test
    public void longTextWrapsOntoASecondPageAndEmptySectionsAreLeftOut() throws IOException {
        StringBuilder objective = new StringBuilder();
        // 900 words, "word0" to "word899", is more than one page can hold.
        for (int i = 0; i < 900; i++) {
            objective.append(" word").append(i);
        }
        String id = TestSupport.addResume("Long");
        RealmController c = RealmController.with((android.app.Activity) null);
        c.setObjective(id, objective.toString().trim());
        c.setDeclaration(id, "True.");
        copyTemplates();
        generate(id, "Long", 0);
        try (PDDocument doc = load("Long_Template1.pdf")) {
            assertEquals(2, doc.getNumberOfPages());
            Stripper stripper = new Stripper();
            // Whitespace is collapsed because wrapping adds line breaks. objective begins with a
            // space, so the expected text reads "Objective word0 ...". Only the Objective and
            // Declaration headings may appear.
            assertEquals("Long Objective" + objective + " Declaration True.",
                    stripper.getText(doc).trim().replaceAll("\\s+", " "));
            // A4 is 595.28 points wide, so no glyph may end past 545.28; wrapping must keep a
            // 50-point right margin.
            assertTrue(stripper.right <= PDRectangle.A4.getWidth() - 50);
        }
    }

    @Test
    public void pdfListShowsTheSavedFilesAndOpensOne() throws IOException {
        ResumePDFList activity = Robolectric.buildActivity(ResumePDFList.class).setup().get();
        // No PDFs exist yet, so the empty view is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());

        String id = TestSupport.addResume("Kim");
        copyTemplates();
        generate(id, "Kim", 0);
        // Grid position 4 is template 5, which gives the second file.
        generate(id, "Kim", 4);
        activity = Robolectric.buildActivity(ResumePDFList.class).setup().get();
        ListView list = activity.findViewById(R.id.pdf_list);
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(2, list.getCount());
        assertEquals("Kim_Template1.pdf Kim_Template5.pdf", list.getItemAtPosition(0) + " " + list.getItemAtPosition(1));
        // Clicks the second entry, Kim_Template5.pdf.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The file is opened through the FileProvider content URI under resume_pdf, not through a
        // file path.
        assertEquals("content://com.ixneno.resumemaker.provider/resume_pdf/Kim_Template5.pdf", intent.getData().toString());
        assertEquals("application/pdf", intent.getType());
    }
}
