package unnamed;

import android.content.SharedPreferences;

import com.melmevel.android.application.MelmevelApplication;

import java.util.Locale;

/**
 * The app's settings: the stored ones of AppPreferences, and the defaults that a new study takes.
 */
public class AppSettings extends AppPreferences {

	/** The version of the study file format that this app writes. */
	private static final String JSON_VERSION = "1.0";

	/** Confidence level of new studies: alpha in percent. */
	public double getAlpha() {
		return Double.parseDouble(prefs.getString("Alpha", "5.0"));
	}

	public void setAlpha(double value) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString("Alpha", String.valueOf(value));
		editor.commit();
	}

	/** Target confidence interval of new studies, in percent. */
	public double getZielEpsilon() {
		return Double.parseDouble(prefs.getString("ZielEpsilon", "5.0"));
	}

	public void setZielEpsilon(double value) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString("ZielEpsilon", String.valueOf(value));
		editor.commit();
	}

	/** Whether new studies rate performance (Lg) forwards. */
	public boolean getLgVorwaerts() {
		return prefs.getBoolean("LgVorwaerts", false);
	}

	public void setLgVorwaerts(boolean value) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("LgVorwaerts", value);
		editor.commit();
	}

	/** The time unit that new studies record in. */
	public ClockSnapshot getZeiteinheitErfassung() {
		return ClockSnapshot.valueOf(prefs.getString("ZeiteinheitErfassung", ClockSnapshot.HM.name()));
	}

	public void setZeiteinheitErfassung(ClockSnapshot unit) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString("ZeiteinheitErfassung", unit.name());
		editor.commit();
	}

	/** New studies are cyclic. */
	public boolean isCyclic() {
		return true;
	}

	/** New studies give their results per clock, not per reference quantity. */
	public boolean isResultByReferenceQuantity() {
		return false;
	}

	public String getJsonVersion() {
		return JSON_VERSION;
	}

	/** The language chosen in the options; the device's own until one is chosen. */
	public Locale getLocale() {
		Locale locale = getAppLocale();
		return locale != null ? locale : Locale.getDefault();
	}

	/** The device that records, as the protocol names it. */
	public String getStudyPath() {
		return MelmevelApplication.getDeviceName();
	}
}
