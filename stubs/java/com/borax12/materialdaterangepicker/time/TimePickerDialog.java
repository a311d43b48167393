// Stand-in for the MaterialDateRangePicker library's time-range TimePickerDialog, written for
// this project: an AlertDialog with two android.widget.TimePickers ("Start" and "End"); OK
// reports both times to the listener (with a null RadialPickerLayout).
package com.borax12.materialdaterangepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

public class TimePickerDialog extends DialogFragment {
    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int hourOfDayEnd, int minuteEnd);
    }

    // Held in fields, so a dialog re-created by the system has no listener and the given time is lost.
    private OnTimeSetListener listener;
    private int hour, minute;
    private boolean is24Hour;

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog d = new TimePickerDialog();
        d.listener = listener;
        d.hour = hourOfDay;
        d.minute = minute;
        d.is24Hour = is24HourMode;
        return d;
    }

    @Override
    @SuppressWarnings("deprecation")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context ctx = getActivity();
        LinearLayout column = new LinearLayout(ctx);
        column.setOrientation(LinearLayout.VERTICAL);
        TimePicker start = addPicker(ctx, column, "Start");
        TimePicker end = addPicker(ctx, column, "End");
        ScrollView scroll = new ScrollView(ctx);
        scroll.addView(column);
        return new AlertDialog.Builder(ctx)
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    start.clearFocus();
                    end.clearFocus();
                    if (listener != null) {
                        listener.onTimeSet(null, start.getCurrentHour(), start.getCurrentMinute(),
                                end.getCurrentHour(), end.getCurrentMinute());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @SuppressWarnings("deprecation")
    private TimePicker addPicker(Context ctx, LinearLayout column, String label) {
        TextView title = new TextView(ctx);
        title.setText(label);
        int pad = (int) (16 * ctx.getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, 0);
        column.addView(title);
        TimePicker picker = new TimePicker(ctx);
        picker.setIs24HourView(is24Hour);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        column.addView(picker);
        return picker;
    }
}
