/*
 * Settings screen whose ads privacy text opens a consent dialog. The user's answer is written to
 * the consent SDK as PERSONALIZED or NON_PERSONALIZED, and then Ad_Global.setnpa is called with
 * this context. Cancelling the dialog leaves the stored consent unchanged. The Up arrow closes the
 * screen.
 */
package com.ixneno.resumemaker.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ixneno.resumemaker.R;
import com.ixneno.resumemaker.utils.Ad_Global;
import com.ixneno.resumemaker.utils.TwoButtonDialogListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public class AppSettingActivity extends AppCompatActivity {

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_setting);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        // Set in onCreate, before any click can happen, so the dialog callbacks below always find
        // a non-null context.
        context = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setElevation(0);

        TextView adsPrivacyPolicy = findViewById(R.id.adsPrivacyPolicy);

        adsPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
    }

    private void showDialog() {
        // Passes false as the first argument, where the splash screen passes true. Cancel here
        // does nothing, so the screen stays open with the earlier consent status.
        Ad_Global.showPersonalizeDialog(false,AppSettingActivity.this, getString(R.string.app_name), getString(R.string.app_description1),
                getString(R.string.app_description2), getString(R.string.app_description3), new TwoButtonDialogListener() {
                    @Override
                    public void onOk(boolean status) {
                        if (status) {
                            ConsentInformation consentInformation = ConsentInformation.getInstance(context);
                            consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
                        } else {
                            ConsentInformation consentInformation = ConsentInformation.getInstance(context);
                            consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                        }
                        // Runs on both branches, after the new status has been written.
                        Ad_Global.setnpa(context);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Finishing here closes the screen on Up, whatever the super call then does.
        finish();
        return super.onSupportNavigateUp();
    }
}
