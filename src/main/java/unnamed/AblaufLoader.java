package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.melmevel.android.b6.ORTIMb6App;
import com.melmevel.b6.service.MeasurementController;

/**
 * Inserts (task 12), removes (11) or moves (13) a section in the background. The result is the
 * last section number the change affected, or -1; rangeStart and rangeEnd keep the sections that
 * the task was given.
 */
public class AblaufLoader extends BaseAsyncLoader<Short> {

	public static short rangeStart;
	public static short rangeEnd;

	private final short task;
	private final short number;
	private final short target;

	public AblaufLoader(Context context, Bundle args) {
		super(context);
		task = args.getShort("task");
		number = args.getShort("aaNr");
		target = args.getShort("zielAANr", (short) -1);
	}

	@Override
	public Short loadInBackground() {
		setRunning(true);
		try {
			rangeStart = number;
			rangeEnd = target;
			MeasurementController service = ORTIMb6App.getApp().getTimestudyService();
			switch (task) {
			case 11:
				return service.removeStepById(number);
			case 12:
				return service.resolveSegmentId(number);
			default:
				return service.resolveSegmentPair(number, target);
			}
		} finally {
			setRunning(false);
		}
	}
}
