package unnamed;

import com.melmevel.database.b6.greendao.TimestudyDB;
import com.melmevel.database.b6.service.TimestudyDBService;

/**
 * Keeps what a protocol entry records in the study itself: when a clock start is undone and its
 * entry deleted, the study still knows the time and the measurement of the last clock stop.
 */
public class EntryUpdater {
	private final TimeStudy study;

	public EntryUpdater(TimeStudy study) {
		this.study = study;
	}

	public void apply(ProtocolEntryLogger entry) {
		TimestudyDB record = study.getRecord();
		record.setLastTimerStop(TimeConversion.toEpochMillis(entry.getTimestamp()));
		record.setLastMeasureNumber(entry.getNumber());
		TimestudyDBService.getInstance().update(record);
	}
}
