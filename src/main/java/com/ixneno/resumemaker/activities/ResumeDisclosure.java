/*
 * Terms screen. Accepting stores the flag through AppPref, opens ResumeBuilderMainActivity and
 * closes this screen; the privacy and terms texts each open their page with an ACTION_VIEW intent.
 */
package com.ixneno.resumemaker.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ixneno.resumemaker.R;
import com.ixneno.resumemaker.utils.AppPref;

/**
 * Shown until the user accepts the terms; links to the privacy policy and the terms of service.
 */
public class ResumeDisclosure extends AppCompatActivity implements View.OnClickListener {

    public static String strPrivacyUri = "https://www.example.com/privacy-policy";
    public static String strTermsUri = "https://www.example.com/terms-of-service";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_disclosure);
        findViewById(R.id.btn_accept).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        findViewById(R.id.tv_terms).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_accept:
                AppPref.setIsTermsAccept(this, true);
                startActivity(new Intent(this, ResumeBuilderMainActivity.class));
                // Finishing takes this screen off the back stack, so pressing Back on the main
                // screen does not return here.
                finish();
                break;
            case R.id.tv_privacy:
                // Any installed app that handles ACTION_VIEW for a web address opens the page.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strPrivacyUri)));
                break;
            case R.id.tv_terms:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strTermsUri)));
                break;
        }
    }
}
