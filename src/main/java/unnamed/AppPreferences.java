/*
 * Persists the app's settings as key-value pairs in the application's shared preferences, and
 * resolves the directories used for database, temporary and data files. Each getter reads a fixed
 * key and returns a default when the key is unset. Each setter writes that key back through an
 * editor; most setters commit, and a few use apply. Integer lists and pair lists are stored as
 * comma-separated strings: the serialize helpers produce that text and the parse helpers read it
 * back. Default strings are built once from AppConstants and cached in static fields. The volume
 * getters create missing directories before wrapping them.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Environment;

import com.melmevel.android.application.MelmevelApplication;
import com.melmevel.datatransfer.CannotCreateVolumeException;
import com.melmevel.datatransfer.FileVolume;
import com.melmevel.datatransfer.VolumeNotMountedException;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Class to access the application's shared preferences for key value pair storage.
 */
public class AppPreferences implements SettingsStore {
	/**
	 * Preferences handle fetched once when the instance is created; every getter and setter below
	 * reads and writes through it.
	 */
	final SharedPreferences prefs = MelmevelApplication.getPreferences();

	/**
	 * Returns a volume for dir, creating it and any missing parents first. An existing directory
	 * skips creation, and a failed mkdirs throws CannotCreateVolumeException carrying the absolute
	 * path.
	 */
	private FileVolume ensureVolume(File dir) throws CannotCreateVolumeException {
		if ( !dir.exists() && !dir.mkdirs() ) {
			throw new CannotCreateVolumeException( dir.getAbsolutePath() );
		}
		return new FileVolume( dir.getAbsolutePath() );
	}

	@Override public FileVolume getDatabaseVolume() throws CannotCreateVolumeException {
		// Asks for the path of a database file that need not exist, only to learn the database
		// directory, which is its parent.
		final File file = MelmevelApplication.getInstance().getDatabasePath( "dummy" );
		return ensureVolume( file.getParentFile() );
	}

	@Override public FileVolume getTmpVolume() throws CannotCreateVolumeException, VolumeNotMountedException {
		// External storage must be in the mounted state; any other state throws
		// VolumeNotMountedException before any directory is touched.
		if ( !Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ) ) {
			throw new VolumeNotMountedException( "SD-Card" );
		}
		// The temporary and data volumes both sit below the public Downloads directory, but under
		// different subpaths.
		File file = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DOWNLOADS ), "ORTIM/b6/tmp" );
		return ensureVolume( file );
	}

	@Override public FileVolume getDataVolume() throws CannotCreateVolumeException, VolumeNotMountedException {
		if ( !Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ) ) {
			throw new VolumeNotMountedException( "SD-Card" );
		}
		File file = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DOWNLOADS ), "MELMEVEL/b6" );
		return ensureVolume( file );
	}

	/**
	 * Joins ids as comma-separated text by writing a comma before each id and then dropping the
	 * first character; e.g. {3, 7} builds ",3,7" and returns "3,7". A null or empty array gives an
	 * empty string.
	 */
	private static String serializeIds( final int[] ids ) {
		if ( ids == null ) return "";
		final StringBuilder sb = new StringBuilder();
		for ( int id : ids ) {
			sb.append( ',' );
			sb.append( id );
		}
		return sb.length() == 0 ? "" : sb.substring( 1 );
	}

	/**
	 * Default id string, built from AppConstants on first use and reused afterwards; it is never
	 * rebuilt.
	 */
	private static String defaultButtonIdsCache;

	private static String defaultButtonIds() {
		if ( defaultButtonIdsCache == null ) defaultButtonIdsCache = serializeIds( AppConstants.defaultRmenuButtonIds );
		return defaultButtonIdsCache;
	}

	/**
	 * Flattens each pair into two consecutive numbers, first then second, so pairs (1,20) and
	 * (2,30) become "1,20,2,30". A null or empty list gives an empty string. parseButtonMap relies
	 * on this order and on the even token count.
	 */
	private static String serializeButtonMap( final ArrayList<IntPair> map ) {
		if ( map == null ) return "";
		final StringBuilder sb = new StringBuilder();
		for ( int i = 0; i < map.size(); i++ ) {
			int lsc = map.get( i ).getFirst();
			sb.append( ',' );
			sb.append( lsc );
			int panaKey = map.get( i ).getSecond();
			sb.append( ',' );
			sb.append( panaKey );
		}
		return sb.length() == 0 ? "" : sb.substring( 1 );
	}

	/**
	 * Default map string, built from AppConstants on first use and then reused.
	 */
	private static String defaultButtonMapCache;

	private static String defaultButtonMap() {
		if ( defaultButtonMapCache == null ) defaultButtonMapCache = serializeButtonMap( AppConstants.defaultPanaButtonMap );
		return defaultButtonMapCache;
	}

	/**
	 * Splits on commas into ints. StringTokenizer skips empty tokens, so "3,,7" yields {3, 7} and
	 * an empty string yields an empty array. A non-numeric token throws NumberFormatException.
	 */
	private static int[] parseIds( final String csv ) {
		final StringTokenizer tokenizer = new StringTokenizer( csv, "," );
		final int[] ids = new int[tokenizer.countTokens()];
		for ( int i = 0; i < ids.length; i++ ) {
			if ( tokenizer.hasMoreTokens() ) ids[i] = Integer.valueOf( tokenizer.nextToken() );
		}
		return ids;
	}

	/**
	 * Reads tokens two at a time into pairs. The loop runs once per token but each pass consumes
	 * two, so the hasMoreTokens check ends it halfway; "1,20,2,30" gives (1,20) and (2,30). With
	 * an odd token count, the second nextToken throws NoSuchElementException.
	 */
	private static ArrayList<IntPair> parseButtonMap( final String csv ) {
		final StringTokenizer tokenizer = new StringTokenizer( csv, "," );
		final int count = tokenizer.countTokens();
		final ArrayList<IntPair> ids = new ArrayList<>( count );
		for ( int i = 0; i < count; i++ ) {
			if ( tokenizer.hasMoreTokens() ) {
				IntPair intPair = new IntPair( Integer.valueOf( tokenizer.nextToken() ), Integer.valueOf( tokenizer.nextToken() ) );
				ids.add( intPair );
			}
		}
		return ids;
	}

	/**
	 * An unset key falls back to the cached default string, which is parsed the same way as a
	 * stored value.
	 */
	@Override public int[] getRmenuButtonIds() {
		final String defaultValue = defaultButtonIds();
		return parseIds( prefs.getString( "rmenu_button_ids", defaultValue ) );
	}

	@Override public ArrayList<IntPair> getButtonMap() {
		final String defaultValue = defaultButtonMap();
		return parseButtonMap( prefs.getString( "pana_button_map", defaultValue ) );
	}

	/**
	 * A null array stores an empty string, which reads back as an empty array rather than the
	 * defaults, because the default applies only when the key is absent.
	 */
	@Override public void setRmenuButtonIds( final int[] ids ) {
		final String strValue = serializeIds( ids );
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString( "rmenu_button_ids", strValue );
		// commit performs the write synchronously on the calling thread.
		editor.commit();
	}

	@Override public void setButtonMap( final ArrayList<IntPair> ids ) {
		final String strValue = serializeButtonMap( ids );
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString( "pana_button_map", strValue );
		editor.commit();
	}

	/**
	 * Returns {min, max}. A stored min is kept only if it is a multiple of 5 and at least 40,
	 * otherwise it becomes 100. A stored max is kept only if it is a multiple of 5 and at most
	 * 200, otherwise it becomes 130. Stored ints are narrowed to short before these checks.
	 */
	@Override public short[] getRmenuLgRange() {
		short prefsMinValue = (short) prefs.getInt( "rmenu_min_lg", 100 );
		// E.g. a stored min of 42 fails the multiple-of-5 test and becomes 100, while 45 is kept;
		// -5 is a multiple of 5 but fails the lower bound.
		short min = ((prefsMinValue % 5 == 0) && prefsMinValue >= 40) ? prefsMinValue : 100;
		short prefsMaxValue = (short) prefs.getInt( "rmenu_max_lg", 130 );
		short max = ((prefsMaxValue % 5 == 0) && prefsMaxValue <= 200) ? prefsMaxValue : 130;
		// If two individually valid bounds cross, e.g. min 150 and max 120, both revert to 100 and
		// 130 rather than being swapped.
		if ( min > max ) {
			min = 100;
			max = 130;
		}
		return new short[]{ min, max };
	}

	/**
	 * The value is stored unchecked; getRmenuLgRange applies the range rules on every read, so an
	 * invalid value is ignored rather than rejected.
	 */
	@Override public void setRmenuMinLg( final short value ) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt( "rmenu_min_lg", value );
		editor.commit();
	}

	@Override public void setRmenuMaxLg( final short value ) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt( "rmenu_max_lg", value );
		editor.commit();
	}

	@Override public boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED );
	}

	@Override public boolean isLgVorMesspunkt() {
		return prefs.getBoolean( "LgVorMesspunkt", false );
	}

	@Override public void setLgVorMesspunkt( boolean value ) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "LgVorMesspunkt", value );
		editor.commit();
	}

	@Override public boolean isLgRueckfragen() {
		return prefs.getBoolean( "LgRueckfragen", true );
	}

	@Override public void setLgRueckfragen( boolean value ) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "LgRueckfragen", value );
		editor.commit();
	}

	@Override public boolean isAnzeigeKleinN() {
		return prefs.getBoolean( "AnzeigeKleinN", false );
	}

	@Override public void setAnzeigeKleinN( boolean value ) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "AnzeigeKleinN", value );
		editor.commit();
	}

	@Override public boolean isSleepModus() {
		return prefs.getBoolean( "SleepModus", false );
	}

	@Override public void setSleepModus( boolean value ) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "SleepModus", value );
		editor.commit();
	}

	@Override public boolean isAnzeigeFZeit() {
		return prefs.getBoolean( "AnzeigeFZeit", false );
	}

	@Override public void setAnzeigeFZeit( boolean value ) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "AnzeigeFZeit", value );
		editor.commit();
	}

	@Override public int getAaHeight() {
		return prefs.getInt( "AAHeight", 96 );
	}

	@Override public void setAaHeight( int value ) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt( "AAHeight", value );
		editor.commit();
	}

	@Override public boolean isAutoAwake() {
		return prefs.getBoolean( "AutoAwake", false );
	}

	@Override public void setAutoAwake( boolean value ) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "AutoAwake", value );
		editor.commit();
	}

	@Override public boolean isStatusVisible() {
		return prefs.getBoolean( "StatusVisible", true );
	}

	@Override public void setStatusVisible( boolean value ) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "StatusVisible", value );
		editor.commit();
	}

	@Override public boolean isUhrenExpanded() {
		return prefs.getBoolean( "UhrenExpanded", false );
	}

	@Override public void setUhrenExpanded( boolean value ) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "UhrenExpanded", value );
		editor.commit();
	}

	@Override public boolean isVorwahlExpanded() {
		return prefs.getBoolean( "VorwahlExpanded", false );
	}

	@Override public void setVorwahlExpanded( boolean value ) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "VorwahlExpanded", value );
		editor.commit();
	}

	@Override public boolean isStatistikExpanded() {
		return prefs.getBoolean( "StatistikExpanded", false );
	}

	/**
	 * Returns null when no storage directory has been saved yet.
	 */
	@Override public String getStorageUri() {
		return prefs.getString( "UriOfStorageDirectory", null );
	}

	@Override public void setStorageUri( String uri ) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString( "UriOfStorageDirectory", uri );
		// apply updates memory at once and writes to disk in the background, unlike the commit
		// used by most setters.
		editor.apply();
	}

	@Override public void setStatistikExpanded( boolean value ) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "StatistikExpanded", value );
		editor.commit();
	}

	@Override public boolean isMWStatusExpanded() {
		return prefs.getBoolean( "MWStatusExpanded", false );
	}

	@Override public void setMWStatusExpanded( boolean value ) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "MWStatusExpanded", value );
		editor.commit();
	}

	/**
	 * Only a language code is stored, so the returned locale has no country; null means no
	 * language has been saved.
	 */
	@Override public Locale getAppLocale() {
		String prefsLanguage = prefs.getString( "AppLanguage", null );
		if ( prefsLanguage != null ) {
			return new Locale( prefsLanguage );
		}
		return null;
	}

	/**
	 * Stores only the language part, so Locale("de", "AT") is saved as "de". A null locale throws
	 * NullPointerException.
	 */
	@Override public void setAppLanguage( Locale language ) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString( "AppLanguage", language.getLanguage() );
		editor.commit();
	}

	@Override public boolean isLoaderRunning() {
		return prefs.getBoolean( "isLoaderRunning", false );
	}

	@Override public void setLoaderRunning( boolean value ) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "isLoaderRunning", value );
		editor.commit();
	}

	@Override public boolean isLockDeviceOrientation() {
		return prefs.getBoolean( "LockDeviceOrientation", false );
	}

	@Override public void setLockDeviceOrientation( boolean value ) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "LockDeviceOrientation", value );
		editor.commit();
	}

	@Override public boolean isAllowVolumeButtons() {
		return prefs.getBoolean( "AllowVolumButtons", false );
	}

	@Override public void setAllowVolumeButtons( boolean value ) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "AllowVolumButtons", value );
		editor.commit();
	}

	@Override public int getRmenuButtonSize() {
		return prefs.getInt( "OptionRMenuButtonSize", 48 );
	}

	@Override public void setRmenuButtonSize( int size ) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt( "OptionRMenuButtonSize", size );
		editor.commit();
	}

	@Override public boolean isUserManagementOption() {
		return prefs.getBoolean( "OptionUsermanagement", false );
	}

	@Override public void setUserManagement( boolean value ) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "OptionUsermanagement", value );
		editor.commit();
	}

	/**
	 * Defaults to true, so this reports a first start until a false value is stored.
	 */
	@Override public boolean isFirstStart() {
		return prefs.getBoolean( "firstStart", true );
	}

	@Override public void setFirstStart( boolean value ) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "firstStart", value );
		editor.apply();
	}

	@Override public boolean isAskForSerialAgain() {
		return prefs.getBoolean( "AskForSerialAgain", false );
	}

	@Override public void setAskForSerialAgain( boolean value ) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "AskForSerialAgain", value );
		editor.commit();
	}

	@Override public boolean isOptionFirstLogin() {
		return prefs.getBoolean( "OptionFirstLogin", true );
	}

	@Override public void setOptionFirstLogin( boolean value ) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "OptionFirstLogin", value );
		editor.commit();
	}

	@Override public boolean isAskedForSerial() {
		return prefs.getBoolean( "AskedForSerial", false );
	}

	@Override public void setAskedForSerial( boolean value ) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "AskedForSerial", value );
		editor.commit();
	}

	@Override public String getSerialNumber() {
		return prefs.getString( "MELMEVELSerialNumber", "" );
	}

	@Override public void setSerialNumber( String value ) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString( "MELMEVELSerialNumber", value );
		editor.apply();
	}

	@Override public int getFeedback() {
		return prefs.getInt( "Feedback", 2 );
	}

	@Override public void setFeedback( int value ) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt( "Feedback", value );
		editor.commit();
	}

	/**
	 * Comes from the application class rather than from preferences, so it has no matching setter.
	 */
	@Override public String getAppIdentifier() {
		return MelmevelApplication.getFullCompanyInfo();
	}

	@Override public String getLastUser() {
		return prefs.getString( "lastUser", "" );
	}

	@Override public int getUserRole() {
		return prefs.getInt( "userRole", 0 );
	}

	/**
	 * User name and role go through one editor, so both are applied together.
	 */
	@Override public void setLastUser( String lastUser, int userRole ) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString( "lastUser", lastUser );
		editor.putInt( "userRole", userRole );
		editor.apply();
	}

}
