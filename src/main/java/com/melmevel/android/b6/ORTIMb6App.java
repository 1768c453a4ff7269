/*
 * Application object that wires the app's services and supplies the branding, license and
 * configuration values that MelmevelApplication requests through overridden getters. Settings,
 * study, management and import services are built lazily on first request and kept until
 * clearServices drops them. The timestudy controller exists only after createTimestudyService
 * builds it from the current study service and settings. attachBaseContext applies the stored
 * language and starts crash reporting, and onCreate sets the device flag before base startup runs.
 */
package com.melmevel.android.b6;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.Toast;

import com.melmevel.android.application.MelmevelApplication;
import com.melmevel.b6.service.MeasurementController;
import com.melmevel.b6.service.StudienlistManager;
import com.melmevel.database.b6.greendao.TimestudyDB;
import com.melmevel.datatransfer.ImportService;
import com.melmevel.datatransfer.b6.ImportB6Service;
import com.melmevel.datatransfer.json.b6.domainmodel.TimestudyJson;

import java.util.Calendar;
import java.util.Locale;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.AcraCore;

import unnamed.AppConstants;
import unnamed.AppSettings;
import unnamed.ConfigSet;
import unnamed.DeviceInfo;
import unnamed.LocaleContextWrapper;
import unnamed.ManagementService;

/**
 * Crash reports carry the listed fields, and the logcat arguments attach the last 200 log lines in
 * long format, limited to warning level and above for all tags.
 */
@AcraCore(
		reportContent = { ReportField.USER_CRASH_DATE,
				ReportField.APP_VERSION_NAME, ReportField.APP_VERSION_CODE,
				ReportField.INSTALLATION_ID, ReportField.USER_APP_START_DATE,
				ReportField.USER_CRASH_DATE, ReportField.USER_EMAIL,
				ReportField.PHONE_MODEL, ReportField.BRAND,
				ReportField.ANDROID_VERSION, ReportField.BUILD,
				ReportField.DISPLAY, ReportField.ENVIRONMENT,
				ReportField.AVAILABLE_MEM_SIZE, ReportField.CUSTOM_DATA,
				ReportField.DUMPSYS_MEMINFO, ReportField.LOGCAT,
				ReportField.STACK_TRACE },
		logcatArguments = { "-t", "200", "-v", "long", "*:W" })
public class ORTIMb6App extends MelmevelApplication {

	static int cachedYear;
	// Computed once when the class loads, so a process that stays alive into a new year keeps
	// returning the earlier year from getMaxYearValue.
	protected static final int currentYear = cachedYear = Calendar.getInstance().get(Calendar.YEAR);
	
	// Static and shared by every caller; it is false at start and again after resetStartupFlag.
	private static boolean startupHandled = false;
	
	protected AppSettings settings;
	protected ManagementService managementService;
	protected StudienlistManager studyService;
	protected MeasurementController timestudyService;
	protected ImportService<TimestudyDB, TimestudyJson> importService;
	
	private static boolean panasonicDevice = false;
	
	public static ORTIMb6App getApp() {
		return (ORTIMb6App) getInstance();
	}
	
	@Override
	protected void onLocaleChanged(Locale newLocale) {
		getSettings().setAppLanguage(newLocale);
	}
	
	@Override
	protected String getPhoneNumberRaw() { return getLocalizedString(R.string.idsTelefon); }	
	@Override
	protected String getAppDisplayName() { return getLocalizedString(R.string.idsVersion); }
	@Override
	protected String getYesLabel() { return getLocalizedString(R.string.idsYes); }
	
	// Nulling these makes the next getter call build a fresh instance; timestudyService is left in
	// place and only clearTimestudyService clears it.
	public void clearServices() {
		settings = null;
		managementService = null;
		studyService = null;
		importService = null;
	}
	
	public void clearTimestudyService() {
		timestudyService = null;
	}
	
	// Replaces any existing controller; getStudyService and getSettings rebuild those services
	// first if they were cleared.
	public MeasurementController createTimestudyService() {
		timestudyService = new MeasurementController(getStudyService(), getSettings());
		return timestudyService;
	}
	
	public boolean isPanasonicDevice() {
		return panasonicDevice;
	}
	
	// Returns the previous value and marks the startup as handled
	public boolean takeStartupFlag() {
		// Example: after start or resetStartupFlag, the first call returns false and every later
		// call returns true, so only one caller sees false.
		boolean wasHandled = startupHandled;
		startupHandled = true;
		return wasHandled;
	}
	
	public AppSettings getSettings() {
		if(settings == null) {
			settings = new AppSettings();
		}
		return settings;
	}
	
	public ImportService<TimestudyDB, TimestudyJson> getImportService() { 
		if(importService == null) {
			importService = new ImportB6Service();
		}
		return importService; 
	}
	
	public StudienlistManager getStudyService() {
		if(studyService == null) {
			studyService = new StudienlistManager(getSettings());
		}
		return studyService;
	}
	
	public ManagementService getManagementService() {
		if(managementService == null) {
			managementService = new ManagementService();
		}
		return managementService;
	}
	
	// Not lazy: returns null until createTimestudyService has run, and again after
	// clearTimestudyService.
	public MeasurementController getTimestudyService() { return timestudyService; }
	
	public void resetStartupFlag() { startupHandled = false; }
		
	public void showKilledToast() {
		Toast toast = Toast.makeText(this, R.string.ideApplicationKilled, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override protected ConfigSet getBaseConfig() { return AppConstants.BASE_CONFIG; }
	@Override protected void attachBaseContext(Context base) {

		// The application context is not attached yet, so preferences are read through base; when
		// no AppLanguage value is stored, the device default locale is used.
		SharedPreferences prefs = base.getSharedPreferences("com.melmevel.android.b6_preferences", Context.MODE_PRIVATE);
		Locale desiredLocale;
		String lang = prefs.getString("AppLanguage", null);
		desiredLocale = lang != null ? new Locale(lang) : Locale.getDefault();
		
		super.attachBaseContext(LocaleContextWrapper.wrap(base, desiredLocale));

		// Crash reporting starts only after the base context is attached, which is before onCreate
		// runs.
		ACRA.init(this);
	}

	@Override protected String getFlavorName() { return getLocalizedString(R.string.idsCancel); }
	@Override protected int getMaxYearValue() { return currentYear; }
	@Override protected String getSubtitleRaw() { return DeviceInfo.getDeviceName(); }
	
	@Override
	protected String getProductLabel() {
		return getLocalizedString(R.string.idsDevice);
	}

	@Override protected String getEmailRaw() { return getLocalizedString(R.string.idsEMail); }
	
	@Override
	protected String getFaxRaw() { return getLocalizedString(R.string.idsFax); }

	@Override
	public void onCreate() {
		// Set before super.onCreate so that any base startup code calling isPanasonicDevice
		// already sees the result; manufacturer and model must both match exactly, case included.
		panasonicDevice = android.os.Build.MANUFACTURER.equals("PANASONIC") && android.os.Build.MODEL.equals("FZ-X1");
		super.onCreate();
	}

	@Override
	protected String getCityRaw() { return getLocalizedString(R.string.idsGermany); }

	@Override
	protected byte[] getLicenseBytes() {
		return AppConstants.LICENSE_BYTES;
	}

	// Read from settings, which onLocaleChanged updates; the language applied in attachBaseContext
	// comes straight from the preference file instead.
	@Override
	public Locale getLocale() { return getSettings().getLocale(); }

	@Override
	protected String getWebsiteRaw() { return getLocalizedString(R.string.idsInternet); }

	@Override
	protected ConfigSet getLicenseStore() {
		return AppConstants.LICENSE_STORE;
	}

	@Override
	protected ConfigSet getUserStore() {
		return AppConstants.USER_STORE;
	}

	@Override
	protected String getNoLabel() { return getLocalizedString(R.string.idsNo); }

	@Override
	protected String getOkLabel() { return getLocalizedString(R.string.idsOk); }

	@Override protected String getFeatureCode() { return "Tempora/Suite"; }
	@Override protected String getLicenseServerName() { return "Tempora Suite"; }
	@Override protected int getIconId() { return R.drawable.icon; }
	@Override protected String getPackageVariant() { return "Tempora Suite"; }
	// Together with getMaxYearValue, this gives the base class a year range from 2014 to the year
	// the class was loaded.
	@Override protected int getMinYearValue() { return 2014; }
	@Override protected int getBuildCode() { return 23; }
	@Override protected boolean getDemoFlag() { return false; }
	@Override protected String getAddressRaw() { return "ob6"; }
	@Override protected int getAppNumberRaw() { return 32; }
	@Override protected String getCompanyRaw() { return "Tempora Suite"; }
	@Override protected int getKeyVersionRaw() { return 16; }
}
