package com.ixneno.resumemaker.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.ixneno.resumemaker.R;
import com.ixneno.resumemaker.fragments.GridViewTemplateFragment;

/**
 * Template chooser for the resume in ResumeDetailActivity.id: the grid first, the sample pager
 * and the PDF screen on the back stack above it.
 */
public class SetTemplateActivity extends AppCompatActivity {

    /** Preview images in assets; entry n is the preview of template folder template(n+1). */
    public static String[] templateImage1 = {
            "templates/template1.png", "templates/template2.png", "templates/template3.png", "templates/template4.png",
            "templates/template5.png", "templates/template6.png", "templates/template7.png", "templates/template8.png"};
    public static TextView title_toolbar;
    public static final String templateSelectposition = "templateSelectposition";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_template);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        title_toolbar = findViewById(R.id.title_toolbar);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new GridViewTemplateFragment()).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
