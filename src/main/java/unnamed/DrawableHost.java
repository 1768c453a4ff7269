/*
 * Declares an object that can take a Drawable and bounds, and report whether it holds one.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface DrawableHost {
  public abstract void setBounds(int p0, int p1, int p2, int p3);
  
  public abstract void setDrawable(Drawable p0);
  
  public abstract boolean hasDrawable();
}
