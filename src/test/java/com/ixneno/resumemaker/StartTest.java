/*
 * Robolectric tests of the app's start, where the splash asks for ad consent on a first run,
 * waits, and then opens either the disclosure screen or the resume list. Each test builds the
 * splash and runs the main looper by hand, because the consent stub answers through a main-thread
 * post and the splash's later navigation is also queued there. The consent status lives in the
 * stub's SharedPreferences, so the second start in the first test sees the choice made in its
 * first half.
 */
package com.ixneno.resumemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.ixneno.resumemaker.activities.AppSplashActivity;
import com.ixneno.resumemaker.activities.ResumeBuilderMainActivity;
import com.ixneno.resumemaker.activities.ResumeDisclosure;
import com.ixneno.resumemaker.utils.Ad_Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AppSplashActivity startSplash() {
        AppSplashActivity splash = Robolectric.buildActivity(AppSplashActivity.class).setup().get();
        // Runs the consent answer that was posted to the main looper, so any dialog the splash
        // opens for it exists before the caller reads getLatestDialog.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    @Test
    public void firstStartAsksConsentThenDisclosureThenResumeList() {
        AppSplashActivity splash = startSplash();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The test expects the neutral button to store NON_PERSONALIZED and to set
        // Ad_Global.npaflag.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(splash).getConsentStatus());
        assertTrue(Ad_Global.npaflag);

        // Moves the main looper's clock on three seconds so delayed work the splash posted runs
        // before its started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ResumeDisclosure.class.getName(), next.getComponent().getClassName());

        // Robolectric does not launch started activities, so each next screen is built by hand
        // from the captured Intent.
        ResumeDisclosure disclosure = Robolectric.buildActivity(ResumeDisclosure.class, next).setup().get();
        disclosure.findViewById(R.id.btn_accept).performClick();
        next = shadowOf(disclosure).getNextStartedActivity();
        ResumeBuilderMainActivity main = Robolectric.buildActivity(ResumeBuilderMainActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.default_image).getVisibility());

        // a second start asks nothing and goes straight to the resume list
        ShadowDialog.reset();
        splash = startSplash();
        // Because the dialog record was reset, null here shows this start opened no dialog once
        // consent was stored.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ResumeBuilderMainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelOnConsentClosesTheSplash() {
        AppSplashActivity splash = startSplash();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // Twenty seconds of looper time lets any navigation still queued after finishing fire, so
        // the null below proves none was left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The dialog must also be dismissed, not merely left behind the finishing activity.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void splashLeftWithBackOpensNothingLater() {
        // A status that is already stored lets the splash skip the dialog, so the test goes
        // straight to its delayed navigation.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.PERSONALIZED);
        ActivityController<AppSplashActivity> splash = Robolectric.buildActivity(AppSplashActivity.class).setup();
        splash.get().onBackPressed();
        // The activity is destroyed before the looper runs, so the check below shows no later
        // screen is started for a splash that is gone.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
