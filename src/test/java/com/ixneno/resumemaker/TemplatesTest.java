/*
 * Robolectric tests of the template download and template choice. A local HTTP server, started
 * through TestSupport on the port of the app's template address, serves stubs/templates; the app
 * unpacks them into files/ExtractZip. The tests check four things: a first start of the resume
 * list replaces a partial ExtractZip; a failed download shows a toast and a tap on a resume
 * retries it; Next on the declaration page downloads and then opens SetTemplateActivity; and both
 * the grid and the preview open a GeneratePdfFragment for the chosen position. The server field is
 * shared with the @After method, which stops it.
 */
package com.ixneno.resumemaker;

import static com.ixneno.resumemaker.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.ixneno.resumemaker.activities.ResumeBuilderMainActivity;
import com.ixneno.resumemaker.activities.ResumeDetailActivity;
import com.ixneno.resumemaker.activities.SetTemplateActivity;
import com.ixneno.resumemaker.fragments.GeneratePdfFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {

    /**
     * Set only by tests that need the template server, so stopServer can close it and free the
     * port for the next test.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // A delay of zero closes the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    private static File extractZip() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "ExtractZip");
    }

    /** Waits for the download's progress dialog to close. */
    private static void awaitDownload() throws InterruptedException {
        // The download runs off the main thread, so each round sleeps real time and then idles the
        // main looper so the finished download can close its dialog; 200 rounds of 50 ms cap the
        // wait at about ten seconds.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static int templateFolders() {
        File[] folders = extractZip().listFiles();
        int count = 0;
        // listFiles gives null when ExtractZip does not exist, and the loop condition then yields
        // a count of zero.
        for (int i = 0; folders != null && i < folders.length; i++) {
            // Only folders holding a template.properties count, so a leftover empty folder such as
            // old adds nothing.
            count += new File(folders[i], "template.properties").isFile() ? 1 : 0;
        }
        return count;
    }

    @Test
    public void firstStartOfTheListDownloadsTheTemplates() throws Exception {
        // an older, partial ExtractZip is replaced by the downloaded one
        new File(extractZip(), "template1").mkdirs();
        new File(extractZip(), "old").mkdirs();
        server = TestSupport.startTemplateServer();
        Robolectric.buildActivity(ResumeBuilderMainActivity.class).setup();
        awaitDownload();
        // Eight entries, each of them a template folder, show that the stale old folder was
        // removed rather than kept beside the download.
        assertEquals(8, extractZip().listFiles().length);
        assertEquals(8, templateFolders());
    }

    @Test
    public void failedDownloadTellsTheUserAndATapTriesAgain() throws Exception {
        // No server is running yet, so the first download fails; the stored resume gives the list
        // a row to tap for the retry.
        TestSupport.addResume("Jane CV");
        ResumeBuilderMainActivity main = Robolectric.buildActivity(ResumeBuilderMainActivity.class).setup().get();
        awaitDownload();
        assertEquals("Template download failed, please try again", ShadowToast.getTextOfLatestToast());
        // A failed download leaves no ExtractZip folder behind.
        assertFalse(extractZip().exists());

        server = TestSupport.startTemplateServer();
        RecyclerView list = main.findViewById(R.id.resume_list);
        // The tap on the first resume row is the retry, and this time the server answers.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        awaitDownload();
        assertEquals(8, templateFolders());
    }

    @Test
    public void declarationNextDownloadsThenOpensTheTemplates() throws Exception {
        server = TestSupport.startTemplateServer();
        Activity editor = TestSupport.openEditor(TestSupport.addResume("Jane CV"), "Jane CV").get();
        ((ViewPager) editor.findViewById(R.id.container)).setCurrentItem(7, false);
        idle();
        Toolbar toolbar = editor.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_go_next, 0);
        awaitDownload();
        assertEquals(8, templateFolders());
        assertEquals(SetTemplateActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        // Once the server is gone, the second Next still opens SetTemplateActivity without a
        // download wait, which shows templates already on disk are not fetched again.
        server.stop(0);
        server = null;
        toolbar.getMenu().performIdentifierAction(R.id.action_go_next, 0);
        assertEquals(SetTemplateActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    private static int shownPosition(SetTemplateActivity activity) {
        idle();
        // The grid and the preview's generate button are both expected to put a
        // GeneratePdfFragment in content_frame, with the chosen position as an argument.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof GeneratePdfFragment);
        return shown.getArguments().getInt(SetTemplateActivity.templateSelectposition);
    }

    @Test
    public void gridAndPreviewOpenTheChosenTemplate() {
        // The activity is built with no intent, so the resume it shows comes from these static
        // fields of ResumeDetailActivity.
        ResumeDetailActivity.id = TestSupport.addResume("Jane CV");
        ResumeDetailActivity.resumeName = "Jane CV";
        SetTemplateActivity activity = Robolectric.buildActivity(SetTemplateActivity.class).setup().get();
        idle();
        assertEquals("Jane CV", ((TextView) activity.findViewById(R.id.title_toolbar)).getText().toString());
        RecyclerView grid = activity.findViewById(R.id.grid_template_recycler);
        assertEquals(8, grid.getAdapter().getItemCount());
        // Items are checked from the end back, and each is scrolled into view so its holder
        // exists; position i shows Template i+1, so 7 shows Template 8.
        for (int i = 7; i >= 2; i--) {
            grid.scrollToPosition(i);
            idle();
            TextView name = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.name_template);
            assertEquals("Template " + (i + 1), name.getText().toString());
        }
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, shownPosition(activity));

        // Back leaves the PDF fragment before the preview is opened from the toolbar.
        activity.onBackPressed();
        idle();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_preview, 0);
        idle();
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(3, false);
        // Pager page 3 is titled Sample Template 4, the same one-based numbering the grid uses.
        assertEquals("Sample Template 4", ((TextView) activity.findViewById(R.id.title_toolbar)).getText().toString());
        activity.findViewById(R.id.generate_pdf).performClick();
        assertEquals(3, shownPosition(activity));
    }
}
