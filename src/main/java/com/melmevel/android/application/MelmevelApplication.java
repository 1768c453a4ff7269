/*
 * Holds the running application object in a static field so that static accessors can reach the
 * values the subclass supplies through its abstract hooks, and joins some of them into display
 * texts such as the version line and the company blocks. The field is set in the constructor, so
 * every static accessor depends on the application object having been created first. setLanguage
 * hands the new locale to the subclass, then applyLanguage reads it back through getLocale and
 * pushes it into the default locale and the base context's resource configuration.
 */
package com.melmevel.android.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import unnamed.ConfigSet;
import unnamed.DeviceInfo;

/**
 * The application base: the app supplies its texts, numbers and configuration through the hooks,
 * and every screen reads them through the static accessors.
 */
public abstract class MelmevelApplication extends Application {

	/**
	 * Set once by the constructor; the platform creates the application object before any
	 * activity, so the screens find it filled.
	 */
	private static MelmevelApplication instance;

	protected MelmevelApplication() {
		instance = this;
	}

	public static MelmevelApplication getInstance() {
		return instance;
	}

	/** A text of the app's resources, in the language the app runs in. */
	public static String getLocalizedString(int resId) {
		return instance.getString(resId);
	}

	/** The app's default preferences, the file that attachBaseContext reads the language from. */
	public static SharedPreferences getPreferences() {
		// The file name is the package name plus a suffix, e.g. package a.b gives a.b_preferences,
		// and private mode keeps the file to this app.
		return instance.getSharedPreferences(instance.getPackageName() + "_preferences",
				Context.MODE_PRIVATE);
	}

	/**
	 * Called by setLanguage before the resources are switched; the subclass must store the locale
	 * so that getLocale returns it right after.
	 */
	protected abstract void onLocaleChanged(Locale newLocale);

	protected abstract String getPhoneNumberRaw();

	protected abstract String getEmailRaw();

	protected abstract String getFaxRaw();

	protected abstract String getWebsiteRaw();

	protected abstract String getCityRaw();

	protected abstract String getAppDisplayName();

	protected abstract String getProductLabel();

	protected abstract String getYesLabel();

	protected abstract String getNoLabel();

	protected abstract String getOkLabel();

	protected abstract String getFlavorName();

	protected abstract String getSubtitleRaw();

	protected abstract String getFeatureCode();

	protected abstract String getLicenseServerName();

	protected abstract String getPackageVariant();

	protected abstract String getCompanyRaw();

	protected abstract String getAddressRaw();

	protected abstract int getMaxYearValue();

	protected abstract int getMinYearValue();

	protected abstract int getIconId();

	protected abstract int getBuildCode();

	protected abstract int getAppNumberRaw();

	protected abstract int getKeyVersionRaw();

	protected abstract boolean getDemoFlag();

	protected abstract byte[] getLicenseBytes();

	protected abstract ConfigSet getBaseConfig();

	protected abstract ConfigSet getLicenseStore();

	protected abstract ConfigSet getUserStore();

	/** The language the app runs in; null for the device's own. */
	public abstract Locale getLocale();

	/** Stores the language and switches the app's resources to it. */
	public void setLanguage(Locale locale) {
		onLocaleChanged(locale);
		applyLanguage();
	}

	/** Switches the app's resources to the stored language. */
	public void applyLanguage() {
		// With no chosen language nothing is changed, and the resources keep the language they
		// already use.
		Locale locale = getLocale();
		if (locale == null) {
			return;
		}
		// Also sets the JVM default, so formatting that uses Locale.getDefault follows the chosen
		// language.
		Locale.setDefault(locale);
		Resources resources = getBaseContext().getResources();
		// Works on a copy of the current configuration, which keeps every other setting and
		// changes only the locale.
		Configuration configuration = new Configuration(resources.getConfiguration());
		configuration.setLocale(locale);
		// Updates the base context's resources in place, so later getString calls through the
		// application object return texts in the new language.
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}

	public String getAppName() {
		return getAppDisplayName();
	}

	public String getSubtitle() {
		return getSubtitleRaw();
	}

	public static boolean isDemo() {
		return instance.getDemoFlag();
	}

	public static int getIconResId() {
		return instance.getIconId();
	}

	public static String getPackageSuffix() {
		return instance.getPackageVariant();
	}

	public static String getCompanyName() {
		return instance.getCompanyRaw();
	}

	public static String getLicenseServerUrl() {
		return instance.getLicenseServerName();
	}

	public static String getFlavor() {
		return instance.getFlavorName();
	}

	public static String getOkButtonText() {
		return instance.getOkLabel();
	}

	public static String getYesButtonText() {
		return instance.getYesLabel();
	}

	public static String getNoButtonText() {
		return instance.getNoLabel();
	}

	public static String getVersionName() {
		try {
			// Asks the package manager for this package's own info; flag 0 requests no extra
			// details.
			return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string on a failed lookup keeps getVersionInfo from failing when it joins
			// the parts.
			return "";
		}
	}

	public static String getBuildInfo() {
		return instance.getFeatureCode() + " " + instance.getBuildCode();
	}

	public static String getVersionInfo() {
		// With name N, version V, build B, years Y1 and Y2 and company C the result is "N V (B)",
		// a line break, then "© Y1-Y2 C".
		return instance.getAppDisplayName() + " " + getVersionName() + " (" + instance.getBuildCode()
				+ ")\n\u00a9 " + instance.getMinYearValue() + "-" + instance.getMaxYearValue() + " "
				+ getCompanyName();
	}

	public static String getDeviceName() {
		return DeviceInfo.getDeviceName();
	}

	public static String getDeviceInfo() {
		// Built from the product label and the raw subtitle, e.g. label P and subtitle S give "P:
		// S".
		return instance.getProductLabel() + ": " + instance.getSubtitleRaw();
	}

	public static String getCompanyAddressBlock() {
		// Three lines: company name, address and city; getFullCompanyInfo puts the four contact
		// lines of getContactBlock below them.
		return getCompanyName() + "\n" + instance.getAddressRaw() + "\n" + instance.getCityRaw();
	}

	public static String getContactBlock() {
		return instance.getPhoneNumberRaw() + "\n" + instance.getFaxRaw() + "\n"
				+ instance.getEmailRaw() + "\n" + instance.getWebsiteRaw();
	}

	public static String getFullCompanyInfo() {
		return getCompanyAddressBlock() + "\n" + getContactBlock();
	}
}
