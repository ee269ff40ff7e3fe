/*
 * Holds the app's ad ids and a process-wide npaflag, which setnpa fills from the consent SDK's
 * stored status. Also offers a connectivity check and builds the consent question dialog. The
 * dialog only reports the user's choice through TwoButtonDialogListener; nothing here records that
 * choice or calls setnpa again.
 */
package com.ixneno.resumemaker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * Ad settings shared by the screens: ids, the non-personalised-ads flag and the consent dialog.
 */
public class Ad_Global {

    public static final String[] publisherIds = {"pub-0000000000000000"};
    public static final String AD_Full = "ca-app-pub-0000000000000000/0000000000";

    /** True when only non-personalised ads may be requested. */
    public static boolean npaflag = false;

    /**
     * Only NON_PERSONALIZED sets the flag, while PERSONALIZED and UNKNOWN both clear it. The flag
     * is a cached copy, so it must be refreshed after consent changes.
     */
    public static void setnpa(Context context) {
        npaflag = ConsentInformation.getInstance(context).getConsentStatus() == ConsentStatus.NON_PERSONALIZED;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and having no active network both count as offline.
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Asks for personalised or non-personalised ads. On first start (the splash) an answer is
     * needed, so the dialog can only be left through its buttons.
     */
    public static void showPersonalizeDialog(boolean firstStart, Activity activity, String appName, String text1,
                                             String text2, String text3, final TwoButtonDialogListener listener) {
        // Each button dismisses the dialog and calls exactly one listener method. When the dialog
        // is cancellable, closing it with back calls neither method, because no cancel listener is
        // set.
        new AlertDialog.Builder(activity)
                .setTitle(appName)
                .setMessage(text1 + "\n\n" + text2 + "\n\n" + text3)
                .setCancelable(!firstStart)
                .setPositiveButton("Yes, relevant ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOk(true);
                    }
                })
                .setNeutralButton("No, less relevant ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOk(false);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }
}
