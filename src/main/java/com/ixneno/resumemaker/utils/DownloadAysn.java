/*
 * Runs as an AsyncTask. onPreExecute shows a progress dialog that cannot be cancelled.
 * doInBackground fetches the zip from the URL in R.string.template_url and streams it through
 * unzip. onPostExecute hides the dialog and shows a toast when the background step returned an
 * exception. The existing ExtractZip is replaced only once the new tree is complete.
 */
package com.ixneno.resumemaker.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixneno.resumemaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads the templates zip from the template server and unzips it into filesDir/ExtractZip.
 * The zip is unpacked into a side folder first, so a failed download leaves no partly filled
 * ExtractZip. The result is null on success, else the exception that stopped it.
 */
public class DownloadAysn extends AsyncTask<Void, Void, Object> {

    private final Activity activity;
    private ProgressDialog progressDialog;

    public DownloadAysn(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Downloading templates...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Object doInBackground(Void... voids) {
        File target = new File(activity.getFilesDir(), "ExtractZip");
        File part = new File(activity.getFilesDir(), "ExtractZip.part");
        try {
            // Removes leftovers of an earlier failed run, so old and new files never mix in the
            // side folder.
            deleteRecursive(part);
            HttpURLConnection connection = (HttpURLConnection) new URL(activity.getString(R.string.template_url)).openConnection();
            try (ZipInputStream zip = new ZipInputStream(connection.getInputStream())) {
                unzip(zip, part);
            } finally {
                connection.disconnect();
            }
            // The old tree is deleted first because renameTo onto an existing non-empty directory
            // fails on common file systems. Between this delete and the rename, there is briefly
            // no ExtractZip.
            deleteRecursive(target);
            if (!part.renameTo(target)) {
                throw new IOException("Cannot move " + part + " to " + target);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a failed rename, removes the half-written side folder and
            // passes the exception to onPostExecute.
            deleteRecursive(part);
            return e;
        }
    }

    private static void unzip(ZipInputStream zip, File folder) throws IOException {
        // ZipInputStream can treat non-zip data, such as an HTML page, as having no entries
        // instead of throwing, so an archive with zero entries is turned into a failure here.
        boolean empty = true;
        byte[] buffer = new byte[8192];
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            empty = false;
            File file = new File(folder, entry.getName());
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            // Parent folders are created for each file because an archive may list a file before
            // its directory entry, or without one.
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                for (int n = zip.read(buffer); n > 0; n = zip.read(buffer)) {
                    out.write(buffer, 0, n);
                }
            }
        }
        if (empty) {
            throw new IOException("Not a zip file or an empty one");
        }
    }

    private static void deleteRecursive(File file) {
        // listFiles returns null for a plain file or a missing path, so this one method clears a
        // file, a whole tree or nothing. Deletes that fail are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    @Override
    protected void onPostExecute(Object result) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (result != null) {
            Toast.makeText(activity, "Template download failed, please try again", Toast.LENGTH_SHORT).show();
        }
    }
}
