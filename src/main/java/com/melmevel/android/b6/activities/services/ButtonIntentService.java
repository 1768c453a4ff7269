package com.melmevel.android.b6.activities.services;

import android.app.IntentService;
import android.content.Intent;

/**
 * An {@link IntentService} subclass that forwards button events as broadcasts
 * on a separate handler thread.
 */
public class ButtonIntentService extends IntentService
{

   public ButtonIntentService()
   {
      // Name of the worker thread, which handles intents one at a time.
      super("Button Intent Handler Thread");
   }

   @Override
   protected void onHandleIntent(Intent intent)
   {
      Intent resultIntent = new Intent("com.android.service.receiver");

      int button = intent.getIntExtra("button", 0);
      int state = intent.getIntExtra("state", 0);
      // State 0 counts as pressed. It is also the default when the extra is missing.
      boolean isDown = state == 0;

      resultIntent.putExtra("button", button);
      resultIntent.putExtra("isDown", isDown);

      sendBroadcast(resultIntent);
   }
}
