/*
 * A singleton animatable alpha property for drawables. From KitKat on, it reads and writes the
 * drawable's own alpha. On older versions, get returns what set stored in a weak-keyed cache, or
 * 255 for a drawable never set through it.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Property;

import java.util.WeakHashMap;

public class DrawableAlphaProperty extends Property<Drawable, Integer>
{
  public static final Property<Drawable, Integer> DRAWABLE_ALPHA_COMPAT = new DrawableAlphaProperty();
  private final WeakHashMap<Drawable, Integer> alphaCache = new WeakHashMap<>();

  private DrawableAlphaProperty()
  {
    super(Integer.class, "drawableAlphaCompat");
  }

  @Override
  public Integer get(Drawable object)
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      return object.getAlpha();
    }
    else {
      if (alphaCache.containsKey(object)) {
        return alphaCache.get(object);
      }
      else
        return 0xFF;
    }
  }

  @Override
  public void set(Drawable object, Integer value)
  {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      alphaCache.put(object, value);
    }
    object.setAlpha(value);
  }
}
