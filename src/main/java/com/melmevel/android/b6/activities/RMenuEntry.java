/*
 * Numbers nine entries from 1 to NUM_ENTRIES and maps each number to the string resource for its
 * label.
 */
package com.melmevel.android.b6.activities;

import com.melmevel.android.b6.R;

public class RMenuEntry{
    
    /**
     * Equals the highest id, TI_KOPIE, so a loop from 1 to NUM_ENTRIES visits each entry once.
     */
    public final static int NUM_ENTRIES = 9;
    public final static int MESSPUNKT = 1;
    public final static int ZYKLUS = 2;
    public final static int PLUS = 3;
    public final static int KLAMMER = 4;
    public final static int STOP = 5;
    public final static int LG_X = 6;
    public final static int BM = 7;
    public final static int LG = 8;
    public final static int TI_KOPIE = 9;
    
    
    public static int getButtonTextId(int buttonId){
        switch (buttonId) {
        case MESSPUNKT: return R.string.idbMesspunkt;
        case ZYKLUS: return R.string.idbZyklus;
        case PLUS: return R.string.idbPlus;
        case KLAMMER: return R.string.idbKlammer;
        case STOP: return R.string.idbStop;
        case LG_X: return R.string.idbLgX;
        case BM: return R.string.idbBM;
        case LG: return R.string.idbLg;
        case TI_KOPIE: return R.string.idbTiKopie;
        }
        // Ids outside 1 to 9 return 0, which is not a valid Android resource id.
        return 0;
    }
}
