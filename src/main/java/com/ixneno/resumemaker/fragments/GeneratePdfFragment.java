/*
 * Builds an A4 PDF of the current resume from its Realm data and saves it in the PDF folder. On
 * success it shows the file name and an open button; if anything throws, it shows the error
 * message. generatePdf loads the template's properties, picks the fonts and accent colour, then
 * writes the sections in a fixed order through writeLines and writeEntries. Both funnel into write
 * and writeLine, which share content and y. y is the baseline of the last line drawn, counting
 * down from the top margin, and writeLine starts a new page with a fresh content stream when the
 * next line would cross the bottom margin.
 */
package com.ixneno.resumemaker.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixneno.resumemaker.R;
import com.ixneno.resumemaker.Realm.RealmController;
import com.ixneno.resumemaker.activities.ResumeDetailActivity;
import com.ixneno.resumemaker.activities.ResumePDFList;
import com.ixneno.resumemaker.activities.SetTemplateActivity;
import com.ixneno.resumemaker.models.EducationData;
import com.ixneno.resumemaker.models.OtherDetailData;
import com.ixneno.resumemaker.models.PersonalInfoData;
import com.ixneno.resumemaker.models.ProjectDetailData;
import com.ixneno.resumemaker.models.ReferencesData;
import com.ixneno.resumemaker.models.WorkExperienceData;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory;

import io.realm.Realm;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Writes the current resume (ResumeDetailActivity.id) as a PDF in the template chosen by
 * position: folder template(position+1) of filesDir/ExtractZip gives the font and the accent
 * colour of the headings.
 */
public class GeneratePdfFragment extends Fragment {

    /**
     * In PDF points (1/72 inch): the margin on each side of the page, and the side of the square
     * profile photo.
     */
    private static final float MARGIN = 50, PHOTO_SIZE = 80;

    View view;
    TextView tv_pdf_status;
    Button btn_open_pdf;

    /**
     * Drawing state shared by the write methods during one generatePdf call. content belongs to
     * the page added last, and y is where the last baseline sits on that page.
     */
    private PDDocument document;
    private PDPageContentStream content;
    private PDType1Font font, boldFont;
    private int accent;
    private float y;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_generate_pdf, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tv_pdf_status = view.findViewById(R.id.tv_pdf_status);
        btn_open_pdf = view.findViewById(R.id.btn_open_pdf);
        // The arguments must carry the chosen template position, counting from 0.
        int position = getArguments().getInt(SetTemplateActivity.templateSelectposition);
        try {
            // Generation runs here, before any status is shown; any failure, such as a missing
            // template file or a colour that does not parse, ends up in the catch below.
            final File pdfFile = generatePdf(position);
            tv_pdf_status.setText(getString(R.string.pdf_saved, pdfFile.getName()));
            btn_open_pdf.setVisibility(View.VISIBLE);
            btn_open_pdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResumePDFList.openPdf(getActivity(), pdfFile);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            tv_pdf_status.setText(getString(R.string.pdf_failed, e.getMessage()));
            btn_open_pdf.setVisibility(View.GONE);
        }
    }

    private File generatePdf(int position) throws IOException {
        // Before the fonts below: PDType1Font reads its metrics from the assets in its static initializer.
        PDFBoxResourceLoader.init(getActivity().getApplicationContext());
        Properties template = new Properties();
        // Position 0 reads folder template1 and position 2 reads template3, matching the order of
        // the previews.
        File templateFolder = new File(getActivity().getFilesDir(), "ExtractZip/template" + (position + 1));
        try (InputStream in = new FileInputStream(new File(templateFolder, "template.properties"))) {
            template.load(in);
        }
        // A missing font key, or any value other than the two named here, gives Helvetica.
        switch (template.getProperty("font", "Helvetica")) {
            case "Times-Roman":
                font = PDType1Font.TIMES_ROMAN;
                boldFont = PDType1Font.TIMES_BOLD;
                break;
            case "Courier":
                font = PDType1Font.COURIER;
                boldFont = PDType1Font.COURIER_BOLD;
                break;
            default:
                font = PDType1Font.HELVETICA;
                boldFont = PDType1Font.HELVETICA_BOLD;
        }
        // Color.parseColor throws IllegalArgumentException on a bad value, which fails the whole
        // PDF.
        accent = Color.parseColor(template.getProperty("accent", "#000000"));

        RealmController controller = RealmController.with(this);
        String id = ResumeDetailActivity.id;
        // Every character except letters, digits, underscore, space and hyphen becomes an
        // underscore, so a resume named "My C.V." at position 2 gives "My C_V__Template3.pdf". The
        // same resume and template always map to the same name, so a new PDF replaces the older
        // one.
        File pdfFile = new File(ResumePDFList.getPdfFolder(getActivity()),
                ResumeDetailActivity.resumeName.replaceAll("[^\\w -]", "_") + "_Template" + (position + 1) + ".pdf");
        document = new PDDocument();
        try {
            // Must come first: it creates the first page's content stream and sets y to the top
            // margin.
            newPage();
            PersonalInfoData personalInfoData = controller.getPersonalData(id);
            writeHeader(personalInfoData);
            writeParagraphs(getString(R.string.objective), controller.getObjective(id));
            writePersonalDetails(personalInfoData);
            writeEducation(controller.getEducationData(id));
            writeWorkExperience(controller.getWorkExpData(id));
            writeProjects(controller.getProjectData(id));
            Realm realm = controller.getRealm();
            // getOtherDetailData may store an empty record, and Realm allows writes only inside a
            // transaction.
            realm.beginTransaction();
            OtherDetailData otherDetailData = controller.getOtherDetailData(id);
            realm.commitTransaction();
            writeOtherDetails(otherDetailData);
            writeReferences(controller.getRefData(id));
            writeParagraphs(getString(R.string.declartion), controller.getDeclaration(id));
            // The open page's stream is closed before saving so that its drawing is written into
            // the page.
            content.close();
            document.save(pdfFile);
        } finally {
            // Releases the document whether or not the save succeeded.
            document.close();
        }
        return pdfFile;
    }

    private void writeHeader(PersonalInfoData data) throws IOException {
        // Text column width: 595.28 - 2 × 50 = 495.28 points on A4, reduced by the photo and a
        // 10-point gap when there is a photo.
        float width = PDRectangle.A4.getWidth() - 2 * MARGIN;
        if (data.getProfilePic() != null) {
            width -= PHOTO_SIZE + 10;
            // The photo goes at the top right with its top edge level with y; its bytes must be
            // JPEG data for JPEGFactory.
            content.drawImage(JPEGFactory.createFromByteArray(document, data.getProfilePic()),
                    PDRectangle.A4.getWidth() - MARGIN - PHOTO_SIZE, y - PHOTO_SIZE, PHOTO_SIZE, PHOTO_SIZE);
        }
        String name = TextUtils.isEmpty(data.getName()) ? ResumeDetailActivity.resumeName : data.getName();
        float top = y;
        write(name, boldFont, 20, width, Color.BLACK);
        write(data.getDesignation(), font, 12, width, accent);
        write(join(" | ", data.getEmailID(), data.getContactNo()), font, 10, width, Color.BLACK);
        write(data.getAddress(), font, 10, width, Color.BLACK);
        if (data.getProfilePic() != null) {
            // If the header text ends above the photo's bottom, y drops to that bottom so the next
            // section starts below the photo. For example, a full header takes 28 + 16.8 + 14 + 14
            // = 72.8 points, less than 80, so y ends 80 below the top.
            y = Math.min(y, top - PHOTO_SIZE);
        }
    }

    private void writePersonalDetails(PersonalInfoData data) throws IOException {
        writeLines(getString(R.string.perosnal_detail),
                label("Date of Birth", data.getDateOfBirth()),
                label("Gender", data.getGender()),
                label("Marital Status", data.getMaritalStatus()),
                label("Nationality", data.getNationality()),
                label("Languages", data.getLanguage()));
    }

    private void writeEducation(List<EducationData> list) throws IOException {
        List<String[]> entries = new ArrayList<>();
        for (EducationData data : list) {
            // One array per entry. The degree prints in bold and the percentage is labelled with
            // the grade status text; null or empty values, which label returns for missing fields,
            // print no line.
            entries.add(new String[]{data.getDegreeName(), data.getUniversityName(), data.getCollageName(),
                    label("Year of Passing", data.getYear_Of_Passing()),
                    label(data.getGradeStatus(), data.getPercentage()),
                    data.getPersuStatus()});
        }
        writeEntries(getString(R.string.education_detail), entries);
    }

    private void writeWorkExperience(List<WorkExperienceData> list) throws IOException {
        List<String[]> entries = new ArrayList<>();
        for (WorkExperienceData data : list) {
            entries.add(new String[]{data.getCompanyName(), data.getDesignation(),
                    join(" - ", data.getFromDate(), data.getToDate()), data.getJobRole()});
        }
        writeEntries(getString(R.string.work_exp_detail), entries);
    }

    private void writeProjects(List<ProjectDetailData> list) throws IOException {
        List<String[]> entries = new ArrayList<>();
        for (ProjectDetailData data : list) {
            entries.add(new String[]{data.getProjectTitle(), data.getProjectDetails(), label("Role", data.getRole()),
                    join(" - ", data.getDuartionFrom(), data.getDuartionTo()), label("Team Size", data.getTeamSize())});
        }
        writeEntries(getString(R.string.project_detail), entries);
    }

    private void writeOtherDetails(OtherDetailData data) throws IOException {
        List<String> lines = new ArrayList<>();
        addList(lines, getString(R.string.details_o_skill), data.getSkill());
        addList(lines, getString(R.string.details_o_area_of_interest), data.getAreaOfInterest());
        addList(lines, getString(R.string.details_o_achievement), data.getAchievement());
        addList(lines, getString(R.string.details_o_strength), data.getStrength());
        // label gives null when the tags are empty, and write skips null lines.
        lines.add(label("Known Languages", joinTags(data.getKnownlanguage())));
        lines.add(label(getString(R.string.details_o_hobby), joinTags(data.getHobby())));
        writeLines(getString(R.string.others), lines.toArray(new String[0]));
    }

    private void writeReferences(List<ReferencesData> list) throws IOException {
        List<String[]> entries = new ArrayList<>();
        for (ReferencesData data : list) {
            entries.add(new String[]{data.getRefName(), data.getRefDesignation(), data.getRefCompanyName(),
                    data.getRefEmailId(), data.getRefContactNo()});
        }
        writeEntries(getString(R.string.references), entries);
    }

    /** Entries of the lists: "title#/#detail" shows as "title: detail". */
    private static void addList(List<String> lines, String title, List<String> items) {
        // The title is added only when the list has items; the list itself must not be null.
        if (!items.isEmpty()) {
            lines.add(title + ":");
        }
        for (String item : items) {
            // "Java#/#Advanced" becomes "- Java: Advanced".
            lines.add("- " + item.replace("#/#", ": "));
        }
    }

    private static String joinTags(String tags) {
        // "Chess,Music" becomes "Chess, Music".
        return tags == null ? null : tags.replace(",", ", ");
    }

    private static String label(String label, String value) {
        // Returns null for a missing value, so the line is dropped instead of printing a bare
        // label.
        return TextUtils.isEmpty(value) ? null : label + ": " + value;
    }

    /**
     * Skips null and empty values, so join(" - ", "2019", null) is "2019", and all-empty input
     * gives an empty string.
     */
    private static String join(String separator, String... values) {
        List<String> parts = new ArrayList<>();
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                parts.add(value);
            }
        }
        return TextUtils.join(separator, parts);
    }

    private void writeParagraphs(String heading, String text) throws IOException {
        // Each text line is wrapped as its own line; write drops blank lines, so gaps between
        // paragraphs do not appear.
        writeLines(heading, text == null ? new String[0] : text.split("\n"));
    }

    /** A section of lines; left out when every line is empty. */
    private void writeLines(String heading, String... lines) throws IOException {
        // The non-empty lines are joined and trimmed, so a section holding only blank or
        // whitespace lines prints no heading.
        if (TextUtils.isEmpty(join("", lines).trim())) {
            return;
        }
        writeHeading(heading);
        for (String line : lines) {
            write(line, font, 11, PDRectangle.A4.getWidth() - 2 * MARGIN, Color.BLACK);
        }
    }

    /** A section of entries, each with its first value in bold; left out when there are none. */
    private void writeEntries(String heading, List<String[]> entries) throws IOException {
        if (entries.isEmpty()) {
            return;
        }
        writeHeading(heading);
        float width = PDRectangle.A4.getWidth() - 2 * MARGIN;
        for (String[] entry : entries) {
            // A null or empty first value prints no bold line, but the remaining values still
            // print.
            write(entry[0], boldFont, 11, width, Color.BLACK);
            for (int i = 1; i < entry.length; i++) {
                write(entry[i], font, 11, width, Color.BLACK);
            }
            // A 6-point gap between entries.
            y -= 6;
        }
    }

    private void writeHeading(String heading) throws IOException {
        // Leaves 10 points above the heading, then draws a rule in the accent colour 4 points
        // below the heading's baseline and moves y past it.
        y -= 10;
        write(heading, boldFont, 14, PDRectangle.A4.getWidth() - 2 * MARGIN, accent);
        // Android colour channels run from 0 to 255 and PDF colour components from 0 to 1, hence
        // the division.
        content.setStrokingColor(Color.red(accent) / 255f, Color.green(accent) / 255f, Color.blue(accent) / 255f);
        content.moveTo(MARGIN, y - 4);
        content.lineTo(PDRectangle.A4.getWidth() - MARGIN, y - 4);
        content.stroke();
        y -= 4;
    }

    /** Writes text word-wrapped to width, going on to a new page when this one is full. */
    private void write(String text, PDType1Font textFont, float size, float width, int color) throws IOException {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String line = "";
        // Runs of whitespace, newlines included, collapse to single spaces.
        for (String word : text.trim().split("\\s+")) {
            String longer = line.isEmpty() ? word : line + " " + word;
            // String widths come in thousandths of the font size, so a string 50000 units wide at
            // size 11 is 550 points and would overflow the 495.28-point column. A line only breaks
            // once it already holds a word, so a single word wider than the column is still
            // written whole.
            if (!line.isEmpty() && textFont.getStringWidth(longer) / 1000 * size > width) {
                writeLine(line, textFont, size, color);
                line = word;
            } else {
                line = longer;
            }
        }
        writeLine(line, textFont, size, color);
    }

    private void writeLine(String line, PDType1Font textFont, float size, int color) throws IOException {
        // Lines are 1.4 × size apart. With y at 60 and size 11, the next baseline of 44.6 would
        // fall below the 50-point margin, so the page is closed and the line goes at the top of a
        // new page.
        if (y - size * 1.4f < MARGIN) {
            content.close();
            newPage();
        }
        y -= size * 1.4f;
        content.beginText();
        content.setFont(textFont, size);
        content.setNonStrokingColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f);
        content.newLineAtOffset(MARGIN, y);
        // A character that the standard Type 1 font cannot encode makes PDFBox throw here, which
        // fails the PDF.
        content.showText(line);
        content.endText();
    }

    private void newPage() throws IOException {
        PDPage page = new PDPage(PDRectangle.A4);
        document.addPage(page);
        content = new PDPageContentStream(document, page);
        // y starts at the top margin: 841.89 - 50 = 791.89 points.
        y = PDRectangle.A4.getHeight() - MARGIN;
    }
}
