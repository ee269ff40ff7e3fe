package com.ixneno.resumemaker.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Click listener that picks a date with a DatePickerDialog and writes it into an EditText.
 * Type 0 writes a full date (a birth date), type 1 only month and year (a duration).
 */
public class DatepickerDialog implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private final Activity activity;
    private final EditText editText;
    private final int type;

    public DatepickerDialog(Activity activity, EditText editText, int type) {
        this.activity = activity;
        this.editText = editText;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(activity, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        String pattern = type == 0 ? "dd/MM/yyyy" : "MMM yyyy";
        editText.setText(new SimpleDateFormat(pattern, Locale.ENGLISH).format(calendar.getTime()));
    }
}
