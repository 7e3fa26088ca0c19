package com.brimenex.app.date;

import java.util.Date;

/**
 * Called with the date the user confirmed in a DatePickerDialog.
 */
public interface OnDateSureListener {
    void onSure(Date date);
}
