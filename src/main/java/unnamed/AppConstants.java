/*
 * Holds the app's fixed configuration sets and the default button layouts of the right-hand menu
 * and the device keys. The three ConfigSet fields are created once, when the class loads, and
 * ConfigSet itself declares no members.
 */
package unnamed;

import com.melmevel.android.b6.activities.PanasonicButtonAndEntry;
import com.melmevel.android.b6.activities.RMenuEntry;

import java.util.ArrayList;
import java.util.Arrays;

public class AppConstants {
	public static final ConfigSet BASE_CONFIG = new ConfigSet();
	public static final ConfigSet LICENSE_STORE = new ConfigSet();
	public static final ConfigSet USER_STORE = new ConfigSet();
	public static final byte[] LICENSE_BYTES = new byte[0];

	/** The buttons of the right-hand menu, as RMenuEntry numbers them. */
	public static final int[] RMENU_BUTTON_IDS = { RMenuEntry.MESSPUNKT, RMenuEntry.ZYKLUS,
			RMenuEntry.PLUS, RMenuEntry.KLAMMER, RMenuEntry.STOP, RMenuEntry.LG_X, RMenuEntry.BM,
			RMenuEntry.LG, RMenuEntry.TI_KOPIE };
	/**
	 * The four device keys that a study can assign. defaultPanaButtonMap below also holds four
	 * pairs, each with section 0.
	 */
	public static final int[] PANASONIC_BUTTON_IDS = { PanasonicButtonAndEntry.BUTTON_A1,
			PanasonicButtonAndEntry.BUTTON_A2, PanasonicButtonAndEntry.BUTTON_A3,
			PanasonicButtonAndEntry.BUTTON_SIDE };

	/**
	 * Holds the same array as RMENU_BUTTON_IDS, not a copy, so writing an element through either
	 * field changes both.
	 */
	public static int[] defaultRmenuButtonIds = RMENU_BUTTON_IDS;
	/** For each Panasonic key, its action (a PanasonicButtonAndEntry entry) and the section. */
	public static ArrayList<IntPair> defaultPanaButtonMap = new ArrayList<>(Arrays.asList(
			new IntPair(PanasonicButtonAndEntry.ENTRY_UP, 0),
			new IntPair(PanasonicButtonAndEntry.ENTRY_DOWN, 0),
			new IntPair(PanasonicButtonAndEntry.ENTRY_MP, 0),
			new IntPair(PanasonicButtonAndEntry.ENTRY_ZYKLUS, 0)));
}
