package unnamed;

import java.util.HashMap;

/**
 * Keeps the statistics of each section until a change to the section's values makes them stale,
 * and those of the whole study: the time of a cycle, the sum of the average normal times of the
 * cyclic sections; its epsilon, from the confidence intervals of those sections; its count, the
 * fewest values that any of them holds, or -1 when none holds any.
 */
public class ChangeTracker {
	private final TimeStudy study;
	private final HashMap<AaEntry, StepData> steps = new HashMap<>();
	private boolean changed = true;
	private int count;
	private double time;
	private double epsilon;

	public ChangeTracker(TimeStudy study) {
		this.study = study;
	}

	public StepData getStepData(AaEntry step) {
		StepData data = steps.get(step);
		if (data == null || !data.isValid()) {
			data = new StepData(step, study.getTime(), study.getFactor());
			steps.put(step, data);
		}
		return data;
	}

	public void markStepChanged(AaEntry step) {
		steps.remove(step);
		changed = true;
	}

	public void markAllChanged() {
		steps.clear();
		changed = true;
	}

	/** Whether anything changed since the study's figures were last computed. */
	public boolean hasChanges() {
		return changed;
	}

	private void computeTotals() {
		count = -1;
		time = 0;
		double sumMean = 0;
		double squares = 0;
		for (AaEntry step : study.getElementCache()) {
			if (!step.isRunning() || step.isExcluded()) {
				continue;
			}
			StepData data = getStepData(step);
			if (!data.hasMeasurements()) {
				continue;
			}
			count = count < 0 ? data.getN() : Math.min(count, data.getN());
			time += data.getT();
			sumMean += data.getMean();
			squares += data.getHalfWidth() * data.getHalfWidth();
		}
		epsilon = sumMean > 0 ? Math.sqrt(squares) / sumMean : 0.0;
		changed = false;
	}

	public int getCount() {
		computeTotals();
		return count;
	}

	public double getTime() {
		return time;
	}

	public double getEpsilon() {
		return epsilon;
	}
}
