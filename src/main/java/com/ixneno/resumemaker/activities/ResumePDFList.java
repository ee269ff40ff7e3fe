/*
 * Lists the PDF files in the folder that getPdfFolder creates under internal storage, sorted by
 * name, and opens the tapped one with openPdf. GeneratePdfFragment uses the same two static
 * helpers to save into that folder and to open the file it has just written.
 */
package com.ixneno.resumemaker.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ixneno.resumemaker.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the PDFs saved in the app's PDF folder and opens one on tap.
 */
public class ResumePDFList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_pdflist);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getPdfFolder creates the folder first, so listFiles is given a directory; the filter
        // keeps names ending in ".pdf", matched case-sensitively.
        final File[] files = getPdfFolder(this).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().endsWith(".pdf");
            }
        });
        // Files sort by path name, and names is built in the same order, so a tapped row's
        // position indexes files directly.
        Arrays.sort(files);
        ArrayList<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }

        ListView pdf_list = findViewById(R.id.pdf_list);
        pdf_list.setEmptyView(findViewById(R.id.empty_view));
        pdf_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        pdf_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openPdf(ResumePDFList.this, files[position]);
            }
        });
    }

    /** The folder the generated PDFs are saved in. */
    public static File getPdfFolder(Context context) {
        File folder = new File(context.getFilesDir(), "ResumePDF");
        // mkdirs does nothing when the folder already exists.
        folder.mkdirs();
        return folder;
    }

    /** Opens the PDF in a viewer app through a content Uri of the app's FileProvider. */
    public static void openPdf(Context context, File file) {
        // The authority is the package name plus ".provider". It must match a FileProvider whose
        // paths cover this folder, or getUriForFile throws IllegalArgumentException. The read
        // grant lets the viewer open a file in the app's private storage.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file), "application/pdf")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app found to open PDF files", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
