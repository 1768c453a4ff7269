package unnamed;

/** Hands out the app's stored settings to code that has no application at hand. */
public class SettingsHolder {
	public static SettingsStore getStore() {
		return new AppPreferences();
	}
}
