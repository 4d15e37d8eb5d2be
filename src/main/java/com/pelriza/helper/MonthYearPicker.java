/*
 * Builds an AlertDialog with a month picker (values 1 to 12 shown as short month names) and a year
 * picker from the current year to YEARS years later, both starting at today's month and year.
 * build must run before show and the getters, because it creates the dialog and both pickers; the
 * getters read the pickers' current values.
 */
package com.pelriza.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Card expiry picker: a dialog with a month and a year NumberPicker.
 * The month is handed back as "01".."12", the form PayU takes as the expiry month.
 */
public class MonthYearPicker {

    /**
     * Years offered after the current one; the year picker spans YEARS + 1 values.
     */
    private static final int YEARS = 20;

    private Activity activity;
    private AlertDialog dialog;
    private NumberPicker monthPicker;
    private NumberPicker yearPicker;

    public MonthYearPicker(Activity activity) {
        this.activity = activity;
    }

    public void build(DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        monthPicker = new NumberPicker(activity);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        String[] months = new String[12];
        // setDisplayedValues needs one label per value from 1 to 12, so exactly the first 12 short
        // month names of the default locale are copied.
        System.arraycopy(new DateFormatSymbols().getShortMonths(), 0, months, 0, 12);
        monthPicker.setDisplayedValues(months);
        // Calendar.MONTH is zero-based, hence + 1 to match the picker's 1..12 values.
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);

        yearPicker = new NumberPicker(activity);
        yearPicker.setMinValue(year);
        yearPicker.setMaxValue(year + YEARS);
        yearPicker.setValue(year);
        // Without wrapping, scrolling past the last year does not jump back to the current one.
        yearPicker.setWrapSelectorWheel(false);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(monthPicker);
        layout.addView(yearPicker);

        dialog = new AlertDialog.Builder(activity)
                .setTitle("Expiry month / year")
                .setView(layout)
                .setPositiveButton("OK", positive)
                .setNegativeButton("CANCEL", negative)
                .create();
    }

    public void show() {
        dialog.show();
    }

    public int getSelectedYear() {
        return yearPicker.getValue();
    }

    public String getSelectedMonthName() {
        // The month number zero-padded to two digits, e.g. 3 gives "03"; Locale.US keeps the
        // digits ASCII whatever the device locale.
        return String.format(Locale.US, "%02d", monthPicker.getValue());
    }
}
