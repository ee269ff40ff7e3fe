/*
 * Splash screen that settles ad consent, tries to show one interstitial ad, and then opens the
 * next screen. onCreate arms a 15-second fallback and asks the consent SDK for an update. The
 * callback either sets Ad_Global.npaflag and calls afternpa, or shows a consent dialog when the
 * status is UNKNOWN. afternpa builds the ad request from that flag and loads the ad. Its listener
 * shows the ad, and closing the ad leads to GoToMainScreen. The shared Ad_Show flag means "still
 * waiting for an ad". The fallback and retry runnables only leave while it is true, and it is
 * cleared before showing the ad or leaving.
 */
package com.ixneno.resumemaker.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.ixneno.resumemaker.R;
import com.ixneno.resumemaker.utils.Ad_Global;
import com.ixneno.resumemaker.utils.AppPref;
import com.ixneno.resumemaker.utils.TwoButtonDialogListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.lang.ref.WeakReference;

public class AppSplashActivity extends Activity {

    Context context;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;

    /**
     * Held weakly so the async consent callback can check whether the activity still exists before
     * showing a dialog.
     */
    private WeakReference<AppSplashActivity> splashActivityRef;
    /**
     * Base delay in milliseconds. The fallback waits five times this (15000 ms), and the wait
     * after a failed load is one times this (3000 ms).
     */
    private int TIME_OUT = 3000;
    private Boolean isLoaded = true;
    boolean Ad_Show = true;
    /**
     * Strong reference passed to Ad_Global.setnpa from the callbacks.
     */
    AppSplashActivity splashActivity;

    /**
     * Inside the EEA, or when the location is unknown, the stored status picks the path.
     * PERSONALIZED clears npaflag, NON_PERSONALIZED sets it, and UNKNOWN asks the user. Outside
     * the EEA, ads are personalized. These statuses are distinct, so afternpa runs at most once
     * per update.
     */
    public void fornpa() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        consentInformation.requestConsentInfoUpdate(Ad_Global.publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                Log.d("consentStatus", "" + consentStatus.toString());
                Log.d("conse", "" + ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown());
                if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                    if (ConsentInformation.getInstance(context).getConsentStatus() == ConsentStatus.PERSONALIZED) {
                        Ad_Global.npaflag = false;
                        afternpa();
                    }
                    if (ConsentInformation.getInstance(context).getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
                        Ad_Global.npaflag = true;
                        afternpa();
                    }
                    if (ConsentInformation.getInstance(context).getConsentStatus() == ConsentStatus.UNKNOWN) {
                        // Cleared so the 15-second fallback cannot leave while the dialog is open.
                        // afternpa sets it again after the user answers.
                        Ad_Show = false;
                        try {
                            // The update may arrive after the user has left, and showing a dialog
                            // on a finishing activity would fail.
                            if (splashActivityRef.get() != null && !splashActivityRef.get().isFinishing()) {
                                showDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Ad_Global.npaflag = false;
                    afternpa();
                }

            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // On a failed update the flag is left to Ad_Global.setnpa, and the ad still loads.
                Ad_Global.setnpa(splashActivity);
                afternpa();
            }
        });
    }


    private void showDialog() {
        // Cancelling here closes the splash without opening any other screen.
        Ad_Global.showPersonalizeDialog(true, AppSplashActivity.this, getString(R.string.app_name), getString(R.string.app_description1), getString(R.string.app_description2),
                getString(R.string.app_description3), new TwoButtonDialogListener() {
                    @Override
                    public void onOk(boolean status) {
                        if (status) {
                            ConsentInformation consentInformation = ConsentInformation.getInstance(context);
                            consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
                        } else {
                            ConsentInformation consentInformation = ConsentInformation.getInstance(context);
                            consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                        }
                        Ad_Global.setnpa(splashActivity);
                        afternpa();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_splash);
        context = this;

        // Fallback: leave the splash screen if no ad has been shown in time
        Handler hand = new Handler();
        // Example: 3000 * 5 = 15000 ms. The fallback fires only if Ad_Show is still true by then.
        hand.postDelayed(new TimeoutRunnable(), TIME_OUT * 5);

        splashActivity = this;
        // Must be set before fornpa, because its callback reads the reference.
        splashActivityRef = new WeakReference<>(splashActivity);
        fornpa();
    }

    public void afternpa() {

        AdRequest adRequest;
        // With npaflag set, the AdMob extra "npa" = "1" asks for non-personalized ads. Otherwise a
        // plain request is built.
        if (Ad_Global.npaflag) {
            Log.d("NPA", "" + Ad_Global.npaflag);
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            Log.d("NPA", "" + Ad_Global.npaflag);
            adRequest = new AdRequest.Builder().build();
        }

        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(Ad_Global.AD_Full);
        interstitialAd.loadAd(adRequest);
        // Re-arms the fallback and allows onAdLoaded to show the ad.
        Ad_Show = true;

        interstitialAd.setAdListener(new AdCallbackListener());
    }


    private void GoToMainScreen() {
        // Nothing opens once the splash is finishing, e.g. after the user left it with back.
        if (isFinishing()) return;
        Ad_Show = false;
        // Goes to the disclosure screen until the terms are recorded as accepted.
        if (AppPref.IsTermsAccept(context))
            startActivity(new Intent(this, ResumeBuilderMainActivity.class));
        else
            startActivity(new Intent(this, ResumeDisclosure.class));
        // Finishing the splash keeps Back from returning to it.
        finish();
    }

    class AdCallbackListener extends AdListener {
        @Override
        public void onAdLoaded() {
            // Ad_Show is cleared before showing, so the ad is shown at most once and the timeout
            // cannot leave while it is open. A failed show goes straight on. No ad shows once the
            // splash is finishing.
            if (interstitialAd.isLoaded() && Ad_Show && !isFinishing()) {
                Ad_Show = false;
                try {
                    interstitialAd.show();
                } catch (Exception e) {
                    GoToMainScreen();
                }


            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // There is no second load. After 3000 ms the app leaves if it is still waiting.
            Handler hand = new Handler();
            hand.postDelayed(new RetryRunnable(), TIME_OUT);
        }

        /**
         * Closing the ad is the normal way on from the splash.
         */
        @Override
        public void onAdClosed() {
            GoToMainScreen();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        /**
         * Only leaves if neither an ad show nor another exit has cleared Ad_Show first.
         */
        class RetryRunnable implements Runnable {
            @Override
            public void run() {
                if (Ad_Show) {
                    GoToMainScreen();
                }
            }
        }
    }

    /**
     * Fallback for when no ad has been shown in time, including a load that never reports back.
     */
    class TimeoutRunnable implements Runnable {
        @Override
        public void run() {
            if (Ad_Show) {
                GoToMainScreen();
            }
        }
    }


}
