// Stand-in for the material date-range picker library (not served): a DialogFragment with a From and
// a To date; OK hands both (months from 0) to the OnDateSetListener. setAutoHighlight is a look option of
// the library's picker; this plain one has a single look.
package com.borax12.materialdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    private OnDateSetListener listener;
    private int year, month, day;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
        return dialog;
    }

    public void setAutoHighlight(boolean autoHighlight) {
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both pickers sit one above the other in a scroll view in this stub, while the library's
        // range picker shows From and To on separate tabs.
        LinearLayout dates = new LinearLayout(getActivity());
        dates.setOrientation(LinearLayout.VERTICAL);
        DatePicker from = picker(dates, "From");
        DatePicker to = picker(dates, "To");
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(dates);
        return new AlertDialog.Builder(getActivity())
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (listener != null) {
                        listener.onDateSet(this, from.getYear(), from.getMonth(), from.getDayOfMonth(),
                                to.getYear(), to.getMonth(), to.getDayOfMonth());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private DatePicker picker(LinearLayout dates, String label) {
        TextView title = new TextView(getActivity());
        title.setText(label);
        dates.addView(title);
        DatePicker picker = new DatePicker(getActivity());
        picker.updateDate(year, month, day);
        dates.addView(picker);
        return picker;
    }
}
