package unnamed;

import android.os.Build;

public class DeviceInfo {
	/** Maker and model, e.g. "PANASONIC FZ-X1". */
	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}
}
