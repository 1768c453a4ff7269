/*
 * About screen that shows version, company, contact and device text plus the stored serial number,
 * and lets the serial be changed through a separate serial dialog. Tapping the serial field opens
 * that dialog with the current settings. When it reports back through onDialogResult with request
 * code 4050 and result 1, the new serial and ask-again flag are saved to the app settings and
 * shown. Five quick taps on the about text open a context menu whose items can export the
 * database.
 */
package com.melmevel.android.b6.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevel.android.application.MelmevelApplication;
import com.melmevel.android.b6.ORTIMb6App;
import com.melmevel.android.b6.R;
import com.melmevel.database.b6.service.DatabaseService;

import unnamed.DialogResultListener;

public class AboutDialog extends DialogFragment implements View.OnClickListener,
                                                  DialogResultListener
{
   // ==================================================
   // Fields
   // ==================================================

   private int     clickCount    = 0;
   /**
    * elapsedRealtime of the previous tap on the about text, used to measure the gap to the next
    * tap.
    */
   private long    lastClickTime = 0;

   EditText        serialInput;

   public static AboutDialog newInstance(int requestCode)
   {
      AboutDialog dialog = new AboutDialog();
      dialog.setCancelable(true);

      return dialog;
   }

   public void showSerial(String serial)
   {
      this.serialInput.setText(serial);
   }

   protected void showSerialDialog()
   {
      Bundle in = new Bundle();

      in.putString("serial", ORTIMb6App.getApp().getSettings().getSerialNumber());
      in.putBoolean("ask_again", ORTIMb6App.getApp().getSettings().isAskForSerialAgain());
      in.putString("device_code", getString(R.string.idlDeviceCode) + " " + ORTIMb6App.getApp().getSubtitle());
      in.putBoolean("share_text", false);
      // Must equal the SERIAL_DIALOG value checked in onDialogResult, or the result is ignored.
      final int SERIAL_DIALOG = 4050;

      MELMEVELSerialDialog.newInstance(SERIAL_DIALOG, in)
                       .show(getFragmentManager(), "serial");
   }

   @Override
   public void onClick(View v)
   {
      // five quick clicks open the hidden context menu
      if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
      {
         ++clickCount;
         if (clickCount >= 5)
         {
            clickCount = 0;

            // The view is registered only for this call, so the menu opens through the tap
            // sequence and the view carries no context menu otherwise.
            registerForContextMenu(v);
            getDialog().openContextMenu(v);
            unregisterForContextMenu(v);
         }
      }
      else
      {
         clickCount = 1;
      }

      lastClickTime = SystemClock.elapsedRealtime();
   }

   @Override
   public boolean onContextItemSelected(MenuItem item)
   {
      switch (item.getItemId())
      {
      case R.id.idmCopyDatabase:
      {
         int toastMessageID = R.string.idsCopied;

         // When exportDatabase returns false, the toast switches to the copy error message.
         if(!DatabaseService.exportDatabase()){
        	 toastMessageID = R.string.idsErrorByCopying;
         }

         Toast toast = Toast.makeText(getDialog().getContext(), toastMessageID,
               Toast.LENGTH_LONG);
         toast.show();
      }
         return true;
      case R.id.idmCopyLogfile:
         return true;
      default:
         return super.onContextItemSelected(item);
      }
   }

   @Override
   public void onCreateContextMenu(ContextMenu menu, View v,
                                   ContextMenu.ContextMenuInfo menuInfo)
   {
      menu.setHeaderIcon(MelmevelApplication.getIconResId());
      menu.setHeaderTitle(MelmevelApplication.getPackageSuffix());
      MenuInflater inflater = new MenuInflater(getDialog().getContext());

      inflater.inflate(R.menu.backdoor, menu);
      
      MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {

         @Override
         public boolean onMenuItemClick(MenuItem item)
         {
            AboutDialog.this.onContextItemSelected(item);
            return true;
         }
         
      };
      
      // Every item gets the same listener, which forwards to onContextItemSelected and always
      // reports the click as handled.
      for(int i = 0; i < menu.size(); i++)
      {
         menu.getItem(i).setOnMenuItemClickListener(listener);
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState)
   {
      View view = inflater.inflate(R.layout.about_dialog, container, false);
      getDialog().setTitle(MelmevelApplication.getCompanyName());

      TextView aboutText = (TextView) view.findViewById(R.id.idlAbout);
      aboutText.setText(MelmevelApplication.getVersionInfo());

      serialInput = (EditText) view.findViewById(R.id.idtOptionSerial);
      String serialNumber = ORTIMb6App.getApp().getSettings().getSerialNumber();
      serialInput.setText(serialNumber);
      serialInput.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v)
         {
            showSerialDialog();
         }
      });

      TextView label = (TextView) view.findViewById(R.id.idlCompany);
      label.setText(MelmevelApplication.getCompanyAddressBlock());

      label = (TextView) view.findViewById(R.id.idlContact);
      label.setText(MelmevelApplication.getContactBlock());
      
      label = (TextView) view.findViewById(R.id.idlDevice);
      label.setText(MelmevelApplication.getDeviceInfo());

      aboutText.setOnClickListener(this);

      return view;
   }

   @Override
   public void onDialogResult(int requestCode, int resultCode, Bundle result)
   {
      final int SERIAL_DIALOG = 4050;
      // Any other request code or result code leaves the settings and the field unchanged.
      if (requestCode == SERIAL_DIALOG && resultCode == 1)
      {
         String serialNumber = result.getString("serial");
         ORTIMb6App.getApp().getSettings().setSerialNumber(serialNumber);
         // Both values come from the result bundle under the same keys the dialog was opened with.
         ORTIMb6App.getApp().getSettings().setAskForSerialAgain(result.getBoolean("ask_again"));

         serialInput.setText(result.getString("serial"));
      }
   }
}
