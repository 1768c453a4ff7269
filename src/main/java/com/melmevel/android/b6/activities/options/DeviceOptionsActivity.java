/*
 * Device-wide settings screen: every getter and setter declared by the options base class is
 * passed straight to the matching einstService method. getCategories picks the labels that the
 * list fragment shows. Both editability checks return true here, so LgVorwaerts and Zeiteinheit
 * can be changed on this screen whenever it is open. The category array sets how many rows the
 * list shows, and its positions must line up with the children of the details ViewFlipper, which
 * OptionsFragmentActivity switches by index.
 */
package com.melmevel.android.b6.activities.options;

import com.melmevel.android.b6.ORTIMb6App;
import com.melmevel.android.b6.R;

import unnamed.ClockSnapshot;

/**
 * Activity for device specific options.
 */
public class DeviceOptionsActivity extends OptionsFragmentActivity
{
   // ==================================================
   // Overridden methods
   // ==================================================

   @Override
   protected double getAlpha()
   {
      return einstService.getAlpha();
   }

   @Override
   protected boolean getAskForSerialAgain()
   {
      return einstService.isAskForSerialAgain();
   }

   /**
    * Returns the array of categories.
    * 
    * @return the array of categories
    */
   @Override
   public String[] getCategories()
   {
      // On the device type the app flags, the alternate array ending in 1 replaces the standard
      // one. Both arrays must keep their order in step with the details pages.
      if (ORTIMb6App.getApp().isPanasonicDevice())
      {
         return getResources().getStringArray(R.array.idDeviceOptions1);
      }

      return getResources().getStringArray(R.array.idDeviceOptions);
   }

   @Override
   protected boolean getLgVorwaerts()
   {
      return einstService.getLgVorwaerts();
   }

   @Override
   protected int getStudieOptionsStringId()
   {
      return R.string.idlVoreinstellungen;
   }

   @Override
   protected String getSerialNumber()
   {
      return einstService.getSerialNumber();
   }

   @Override
   protected ClockSnapshot getZeiteinheitErfassung()
   {
      return einstService.getZeiteinheitErfassung();
   }

   @Override
   protected double getZielEpsilon()
   {
      return einstService.getZielEpsilon();
   }

   @Override
   protected boolean isLgVorwaertsChangeable()
   {
      return true;
   }

   @Override
   protected boolean isZeiteinheitErfassungChangeable()
   {
      return true;
   }

   @Override
   protected void setAlpha(final double alpha)
   {
      einstService.setAlpha(alpha);
   }

   @Override
   protected void setAskForSerialAgain(final boolean askForSerialAgain)
   {
      einstService.setAskForSerialAgain(askForSerialAgain);
   }

   @Override
   protected void setLgVorwaerts(final boolean lgVorwaerts)
   {
      einstService.setLgVorwaerts(lgVorwaerts);
   }

   @Override
   protected void setSerialNumber(String serialNumber)
   {
      einstService.setSerialNumber(serialNumber);
   }

   @Override
   protected void setZeiteinheitErfassung(final ClockSnapshot uhr)
   {
      einstService.setZeiteinheitErfassung(uhr);
   }

   @Override
   protected void setZielEpsilon(final double zielEpsilon)
   {
      einstService.setZielEpsilon(zielEpsilon);
   }
}
