package com.ixneno.resumemaker.utils;

/**
 * Answer of the ads consent dialog: onOk(true) for personalised ads, onOk(false) for
 * non-personalised ones.
 */
public interface TwoButtonDialogListener {

    void onOk(boolean status);

    void onCancel();
}
