/*
 * Turns one MeasuredValue into four display strings for a list row, using a ClockSnapshot to
 * render the time and the string resource idsBMKuerzel as a suffix. Three flags are set at
 * construction and can be changed through setters. They choose where the row number comes from,
 * which time is shown and whether the work-cycle number appears. formatRow reads the flags on
 * every call, so a setter takes effect from the next row formatted.
 */
package com.melmevel.android.b6.activities;

import com.melmevel.android.application.MelmevelApplication;
import com.melmevel.android.b6.R;

import unnamed.ClockSnapshot;
import unnamed.MeasuredValue;

class EntryRowFormatter {

    private ClockSnapshot formatter;

    private String bmAbbreviation;

    private boolean alternateValue;

    private boolean recordNumber;

    private boolean showOrdinal;
    
    
    EntryRowFormatter(ClockSnapshot timeFormatter, boolean alternateValue, boolean recordNumber, boolean showOrdinal) {
        // Resolved once from the application's resources and kept, so a language change after
        // construction does not reach this instance.
        this.bmAbbreviation = MelmevelApplication.getInstance().getString(R.string.idsBMKuerzel);
        this.formatter = timeFormatter;
        this.alternateValue = alternateValue;
        this.recordNumber = recordNumber;
        this.showOrdinal = showOrdinal;
    }

    boolean isAlternateValue() {
        return alternateValue;
    }

    boolean isRecordNumber() {
        return recordNumber;
    }

    // Builds the four display columns: number, value, formatted time, cycle/BM marker.
    String[] formatRow(MeasuredValue entry, int numberForRow) {
        String[] columns = new String[4];
        int row;
        // When recordNumber is true the caller's numberForRow is shown, otherwise the entry's own
        // sequence number; numberForRow 3 with sequence number 17 gives "3" or "17".
        if(recordNumber) {
            row = numberForRow;
        } else {
            row = entry.getSequenceNumber();
        }
        columns[0] = String.valueOf(row);
        short value = entry.getValueOrZero();
        // Zero shows as an empty cell rather than "0".
        columns[1] = value == 0 ? "" : String.valueOf(value);
        long time = 0;
        // alternateValue picks the entry's time instead of its time offset before formatting.
        if(alternateValue) {
            time = entry.getTime();
        } else {
            time = entry.getTimeOffset();
        }
        columns[2] = String.valueOf(formatter.format(time));
        // Parentheses are added first and the plus afterwards, so an entry that is both marked and
        // active reads "(t)+".
        if(entry.isMarked()) {
            columns[2] = "(" + columns[2] + ")";
        }
        if(entry.isActive()) {
            columns[2] += "+";
        } 
        columns[3] = "";
        if(showOrdinal) {
            columns[3] = "[" + (int) entry.getWorkCycle().getNumber() + "]";
        }
        // Appended after any "[n]" prefix, so with showOrdinal on both appear in that order. It
        // needs a non-excluded element and getValue above zero.
        if(!entry.getElement().isExcluded() && entry.getValue() > 0) {
            columns[3] += bmAbbreviation;
        }
        return columns;
    }

    void setAlternateValue(boolean alternative) {
        alternateValue = alternative;
    }

    void setRecordNumber(boolean showNumber) {
        recordNumber = showNumber;
    }

    void setShowOrdinal(boolean showCycle) {
        showOrdinal = showCycle;
    }

    void setFormatter(ClockSnapshot formatter) {
        this.formatter = formatter;
    }

}
