/*
 * Rejects any edit to a numeric field when the text it would leave does not parse as an int
 * between the two bounds, which may be given in either order.
 */
package com.melmevel.android.b6.activities.options;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter
{
   private int min;
   private int max;

   public InputFilterMinMax(int min, int max)
   {
      this.min = min;
      this.max = max;
   }

   /**
    * String bounds are parsed at construction, so a non-numeric bound throws NumberFormatException
    * here rather than while the user types.
    */
   public InputFilterMinMax(String min, String max)
   {
      this.min = Integer.parseInt(min);
      this.max = Integer.parseInt(max);
   }

   @Override
   public CharSequence filter(CharSequence source, int start, int end,
                              Spanned dest, int dstart, int dend)
   {
      try
      {
         // Checks the text that the edit leaves, so "2" typed after "4" gives 42. Empty,
         // unparsable or out-of-range results are rejected by returning "".
         int input = Integer.parseInt(dest.subSequence(0, dstart).toString()
               + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
         if (isInRange(min, max, input))
         {
            return null;
         }
      }
      catch (NumberFormatException nfe)
      {
      }
      return "";
   }

   private boolean isInRange(int a, int b, int c)
   {
      // Inclusive check that accepts either bound order. With a=10 and b=1 the second branch runs,
      // so c=5 passes and c=0 fails.
      return b > a ? c >= a && c <= b : c >= b && c <= a;
   }
}
