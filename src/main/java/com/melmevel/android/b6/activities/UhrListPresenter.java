/*
 * Builds the label text for one row of a timer list from the timer at that index in the study held
 * by StudienlistManager.
 */
package com.melmevel.android.b6.activities;

import com.melmevel.b6.service.StudienlistManager;

import unnamed.ClockRef;

public class UhrListPresenter{
    private StudienlistManager studieService;
    
    UhrListPresenter(StudienlistManager studieService) {
        this.studieService = studieService;
    }

    public String getListItemText(int uhr) {
        ClockRef clock = studieService.getStudy().getTimerByIndex(uhr);
        // Both markers are three characters wide, which keeps the text column aligned; timer 4
        // running with text "A" gives "4+ A".
        return String.valueOf(clock.getNumber()) + (clock.isRunning() ? "+ " : "   ") + clock.getText();
    }
}
