/*
 * Holds a ViewModel-scoped map of ValueStore objects keyed by name.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import java.util.LinkedHashMap;
import java.util.Map;

public final class NamedStoreViewModel extends ViewModel {
  private final Map<String, ValueStore> entries = new LinkedHashMap<String, ValueStore>();

  /**
   * Returns the live map itself, so callers edit entries in place.
   */
  public final Map<String, ValueStore> getEntries() {
    return this.entries;
  }
}
