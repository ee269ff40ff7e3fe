package com.ixneno.resumemaker.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

/**
 * Dialogs shared by the editor pages.
 */
public class AllDialog {

    /**
     * Lists preset phrases; the chosen one is added after the text already in target.
     */
    public void OpenDialogList(Activity activity, final String[] items, final EditText target) {
        new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = target.getText().toString().trim();
                        target.setText(text.isEmpty() ? items[which] : text + " " + items[which]);
                        target.setSelection(target.getText().length());
                    }
                })
                .show();
    }
}
