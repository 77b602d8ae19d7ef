/*
 * Stand-in for bigkoo Android-PickerView (not served here): a dialog with Android's date and time pickers for the
 * fields the builder's type turns on, kept within its range, handing the chosen Date to the listener on submit.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;
import java.util.Date;

/**
 * Unlike the library's own wheel-based dialog, this stub shows Android's DatePicker and TimePicker
 * inside a platform AlertDialog.
 */
public class TimePickerView {
    private final TimePickerBuilder builder;
    private final DatePicker datePicker;
    private final TimePicker timePicker;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
        Calendar now = Calendar.getInstance();
        datePicker = new DatePicker(builder.context);
        datePicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), null);
        if (builder.startDate != null) {
            datePicker.setMinDate(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null) {
            datePicker.setMaxDate(builder.endDate.getTimeInMillis());
        }
        timePicker = new TimePicker(builder.context);
        timePicker.setIs24HourView(true);
        timePicker.setHour(now.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(now.get(Calendar.MINUTE));
    }

    public void show() {
        LinearLayout content = new LinearLayout(builder.context);
        content.setOrientation(LinearLayout.VERTICAL);
        if (builder.type[0] || builder.type[1] || builder.type[2]) {
            content.addView(datePicker);
        }
        if (builder.type[3] || builder.type[4]) {
            content.addView(timePicker);
        }
        new AlertDialog.Builder(builder.context)
                .setTitle(builder.title)
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, which) -> submit())
                .show();
    }

    /** The picked fields, the others from now; a time before the range's start is moved up to it. */
    private void submit() {
        Calendar picked = Calendar.getInstance();
        picked.set(Calendar.MILLISECOND, 0);
        boolean[] type = builder.type;
        if (type[0]) picked.set(Calendar.YEAR, datePicker.getYear());
        if (type[1]) picked.set(Calendar.MONTH, datePicker.getMonth());
        if (type[2]) picked.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
        if (type[3]) picked.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
        if (type[4]) picked.set(Calendar.MINUTE, timePicker.getMinute());
        // A second field that is turned on is always set to 0 in this stub, as no second can be
        // picked, unlike the library, which shows a seconds wheel.
        if (type[5]) picked.set(Calendar.SECOND, 0);
        if (builder.startDate != null && picked.before(builder.startDate)) {
            picked.setTimeInMillis(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null && picked.after(builder.endDate)) {
            picked.setTimeInMillis(builder.endDate.getTimeInMillis());
        }
        if (builder.listener != null) {
            // The view argument is always null in this stub, while the library passes the view
            // that was given to show(View).
            builder.listener.onTimeSelect(new Date(picked.getTimeInMillis()), null);
        }
    }
}
