/*
 * Declares how the app's stored settings are read and written: storage volumes, the R-menu buttons
 * and their mapping, the Lg range, display and behaviour flags, the language, serial and login
 * options, and the last user. SettingsHolder hands out an implementation, creating a new
 * AppPreferences on each call.
 */
package unnamed;

import com.melmevel.datatransfer.CannotCreateVolumeException;
import com.melmevel.datatransfer.FileVolume;
import com.melmevel.datatransfer.VolumeNotMountedException;

import java.util.ArrayList;
import java.util.Locale;

/** The app's stored settings. */
public interface SettingsStore {
	/**
	 * Only declares CannotCreateVolumeException, while the temporary and data volumes below can
	 * also throw VolumeNotMountedException.
	 */
	FileVolume getDatabaseVolume() throws CannotCreateVolumeException;

	FileVolume getTmpVolume() throws CannotCreateVolumeException, VolumeNotMountedException;

	FileVolume getDataVolume() throws CannotCreateVolumeException, VolumeNotMountedException;

	int[] getRmenuButtonIds();

	ArrayList<IntPair> getButtonMap();

	void setRmenuButtonIds(int[] ids);

	/**
	 * The map is replaced as a whole list of IntPair, not entry by entry.
	 */
	void setButtonMap(ArrayList<IntPair> ids);

	/**
	 * The range is read as one array but written one end at a time through setRmenuMinLg and
	 * setRmenuMaxLg.
	 */
	short[] getRmenuLgRange();

	void setRmenuMinLg(short value);

	void setRmenuMaxLg(short value);

	boolean isExternalStorageMounted();

	boolean isLgVorMesspunkt();

	void setLgVorMesspunkt(boolean value);

	boolean isLgRueckfragen();

	void setLgRueckfragen(boolean value);

	boolean isAnzeigeKleinN();

	void setAnzeigeKleinN(boolean value);

	boolean isSleepModus();

	void setSleepModus(boolean value);

	boolean isAnzeigeFZeit();

	void setAnzeigeFZeit(boolean value);

	int getAaHeight();

	void setAaHeight(int value);

	boolean isAutoAwake();

	void setAutoAwake(boolean value);

	boolean isStatusVisible();

	void setStatusVisible(boolean value);

	boolean isUhrenExpanded();

	void setUhrenExpanded(boolean value);

	boolean isVorwahlExpanded();

	void setVorwahlExpanded(boolean value);

	boolean isStatistikExpanded();

	String getStorageUri();

	void setStorageUri(String uri);

	void setStatistikExpanded(boolean value);

	boolean isMWStatusExpanded();

	void setMWStatusExpanded(boolean value);

	Locale getAppLocale();

	/**
	 * The language is written here as a Locale and read back through getAppLocale.
	 */
	void setAppLanguage(Locale language);

	boolean isLoaderRunning();

	void setLoaderRunning(boolean value);

	boolean isLockDeviceOrientation();

	void setLockDeviceOrientation(boolean value);

	boolean isAllowVolumeButtons();

	void setAllowVolumeButtons(boolean value);

	int getRmenuButtonSize();

	void setRmenuButtonSize(int size);

	boolean isUserManagementOption();

	void setUserManagement(boolean value);

	boolean isFirstStart();

	void setFirstStart(boolean value);

	boolean isAskForSerialAgain();

	void setAskForSerialAgain(boolean value);

	boolean isOptionFirstLogin();

	void setOptionFirstLogin(boolean value);

	boolean isAskedForSerial();

	void setAskedForSerial(boolean value);

	String getSerialNumber();

	void setSerialNumber(String value);

	int getFeedback();

	void setFeedback(int value);

	String getAppIdentifier();

	String getLastUser();

	int getUserRole();

	/**
	 * Name and role are written together in one call, while getLastUser and getUserRole read them
	 * separately.
	 */
	void setLastUser(String lastUser, int userRole);
}
