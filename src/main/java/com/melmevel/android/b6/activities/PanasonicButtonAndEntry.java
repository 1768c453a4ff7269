/*
 * Integer ids for buttons, numbered 1 to NUM_BUTTONS, and for entries, numbered 1 to NUM_ENTRIES,
 * plus a lookup from a button id to the string resource for its label.
 */
package com.melmevel.android.b6.activities;

import com.melmevel.android.b6.R;

public class PanasonicButtonAndEntry {
    /**
     * Button ids run from 1 to NUM_BUTTONS with no gaps, so a loop from 1 through 4 covers each
     * one once.
     */
    public final static int NUM_BUTTONS = 4;
    public final static int BUTTON_A1 = 1;
    public final static int BUTTON_A2 = 2;
    public final static int BUTTON_A3 = 3;
    public final static int BUTTON_SIDE = 4;
    
    /**
     * Entry ids run from 1 to NUM_ENTRIES; this class has no label lookup for them.
     */
    public final static int NUM_ENTRIES = 10;
    public final static int ENTRY_UP = 1;
    public final static int ENTRY_DOWN = 2;
    public final static int ENTRY_PLUS = 3;
    public final static int ENTRY_KLAMMER = 4;
    public final static int ENTRY_ZYKLUS = 5;
    public final static int ENTRY_STOP = 6;
    public final static int ENTRY_BM = 7;
    public final static int ENTRY_LG = 8;
    public final static int ENTRY_MP = 9;
    public final static int ENTRY_TIKOPIE = 10;
    
    public static int getButtonTextId(int buttonId){
        switch (buttonId) {
        case BUTTON_A1: return R.string.idbA1;
        case BUTTON_A2: return R.string.idbA2;  
        case BUTTON_A3: return R.string.idbA3;
        case BUTTON_SIDE: return R.string.idbSide;
        }
        // Any id outside 1 to 4 yields 0, which is not a valid Android resource id, so callers
        // must check for it before loading text.
        return 0;   
    }
}
