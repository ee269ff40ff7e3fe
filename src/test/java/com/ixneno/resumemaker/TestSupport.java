/*
 * Helpers shared by the Robolectric tests: running queued main-looper work, storing a resume
 * through RealmController, opening the resume editor for it, and starting the template HTTP server
 * on the port the app downloads from.
 */
package com.ixneno.resumemaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ixneno.resumemaker.Realm.RealmController;
import com.ixneno.resumemaker.activities.MyApplication;
import com.ixneno.resumemaker.activities.ResumeDetailActivity;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import templateserver.TemplateServer;

/** Shared steps of the tests. */
final class TestSupport {

    private TestSupport() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores a resume as the list's add does and returns its id. */
    static String addResume(String name) {
        // A random UUID keeps the id of each stored resume distinct.
        String id = UUID.randomUUID().toString();
        RealmController.with((Activity) null).addResume(id, name, new ArrayList<>(), null);
        return id;
    }

    static ActivityController<ResumeDetailActivity> openEditor(String id, String name) {
        ActivityController<ResumeDetailActivity> controller = Robolectric.buildActivity(ResumeDetailActivity.class,
                new Intent().putExtra(MyApplication.id, id).putExtra(MyApplication.name, name)).setup();
        // Idles after setup so work the editor posted while it was being created has run before
        // the caller uses it.
        idle();
        return controller;
    }

    /** The stub template server, on the port of the app's template address. */
    static HttpServer startTemplateServer() throws IOException {
        // Only the port of template_url is taken, and the server listens on it, so the app's own
        // download address reaches it and is answered from stubs/templates.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.template_url)).getPort();
        return TemplateServer.start(port, new File("stubs/templates"));
    }
}
