/*
 * Study options screen built on OptionsFragmentActivity. Most getters and setters go to the
 * StudienlistManager that the app returns from getStudyService, while the serial number and its
 * ask-again flag still go to einstService. Unlike the device screen, LgVorwaerts can be edited
 * only while isUnset returns true, and Zeiteinheit only while isEmpty returns true. The category
 * labels come from the study arrays, and the same device check chooses between them.
 */
package com.melmevel.android.b6.activities.options;

import android.os.Bundle;

import com.melmevel.android.b6.ORTIMb6App;
import com.melmevel.android.b6.R;
import com.melmevel.b6.service.StudienlistManager;

import unnamed.ClockSnapshot;

public class StudieOptionsActivity extends OptionsFragmentActivity
{
   // ==================================================
   // Fields
   // ==================================================

   private StudienlistManager studieService;

   // ==================================================
   // Overridden methods
   // ==================================================

   @Override
   protected double getAlpha()
   {
      return studieService.getTotal();
   }

   @Override
   protected boolean getAskForSerialAgain()
   {
      // Serial settings use einstService exactly as DeviceOptionsActivity does, not the study
      // manager.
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
      if (ORTIMb6App.getApp().isPanasonicDevice())
      {
         return getResources().getStringArray(R.array.idStudieOptions1);
      }

      return getResources().getStringArray(R.array.idStudieOptions);
   }

   @Override
   protected boolean getLgVorwaerts()
   {
      return studieService.isFinished();
   }

   @Override
   protected int getStudieOptionsStringId()
   {
      return R.string.idlStudieOptions;
   }

   @Override
   protected String getSerialNumber()
   {
      return einstService.getSerialNumber();
   }

   @Override
   protected ClockSnapshot getZeiteinheitErfassung()
   {
      return studieService.getUnit();
   }

   @Override
   protected double getZielEpsilon()
   {
      return studieService.getTotalTime();
   }

   @Override
   protected boolean isLgVorwaertsChangeable()
   {
      return studieService.isUnset();
   }

   @Override
   protected boolean isZeiteinheitErfassungChangeable()
   {
      return studieService.isEmpty();
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      // Assigned before super.onCreate, so every override below already has the study manager
      // throughout the superclass's creation work.
      studieService = ORTIMb6App.getApp().getStudyService();

      super.onCreate(savedInstanceState);
   }

   @Override
   protected void setAlpha(final double alpha)
   {
      studieService.setCycleTime(alpha);
   }

   @Override
   protected void setAskForSerialAgain(final boolean askForSerialAgain)
   {
      einstService.setAskForSerialAgain(askForSerialAgain);
   }

   @Override
   protected void setLgVorwaerts(final boolean lgVorwaerts)
   {
      studieService.setFlag(lgVorwaerts);
   }

   @Override
   protected void setSerialNumber(final String serialNumber)
   {
      einstService.setSerialNumber(serialNumber);
   }

   @Override
   protected void setZeiteinheitErfassung(final ClockSnapshot uhr)
   {
      studieService.setTimeUnit(uhr);
   }

   @Override
   protected void setZielEpsilon(final double zielEpsilon)
   {
      studieService.setCycleTimeTotal(zielEpsilon);
   }
}
