package com.ixneno.resumemaker.activities;

import android.app.Application;

import io.realm.Realm;

/**
 * Opens Realm for the app and names the intent extras that carry a resume to the editor.
 */
public class MyApplication extends Application {

    public static final String id = "id";
    public static final String name = "name";

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
    }
}
