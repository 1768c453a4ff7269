package unnamed;

import com.melmevel.database.b6.greendao.MeasureDB;
import com.melmevel.database.b6.greendao.TimestudyDB;
import com.melmevel.database.b6.service.MeasureDBService;

import java.util.Collections;

/** The measurements of a study, in time order. */
public class MeasurementList extends SortedList<Measurement> {

	public MeasurementList(TimeStudy study) {
		for (MeasureDB measure : study.getRecord().getMeasures()) {
			add(new Measurement(measure));
		}
		Collections.sort(this);
	}

	/** Stores a new measurement with its number and its time in ticks. */
	public static Measurement create(int number, long time, TimestudyDB timestudy) {
		return new Measurement(MeasureDBService.getInstance().create(number, time, timestudy));
	}
}
