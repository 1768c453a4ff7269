package unnamed;

import org.apache.commons.math3.distribution.TDistribution;

import java.util.ArrayList;
import java.util.List;

/**
 * The statistics of one section, in clock ticks. Each value gives its individual time ti, and,
 * rated with its performance rate Lg, its normal time t = ti * Lg / 100 (unrated: t = ti). Values
 * in brackets are left out and counted in k. A cyclic section gives averages and is scaled by its
 * cycle reference quantity; any other gives sums over the reference quantities of its values. For
 * a cyclic section with two or more values, epsilon is the half width of the confidence interval
 * of the mean at the study's alpha, relative to the mean, and n' the count that reaches the
 * study's target epsilon.
 */
public class StepData {

	/** Set to stop the computations that run; cleared before new ones start. */
	private static volatile boolean cancelled;

	public static void resetCounters() {
		cancelled = true;
	}

	public static void clearBuffer() {
		cancelled = false;
	}

	private boolean valid;
	private boolean cyclic;
	private boolean tbInSummen;
	private int n;
	private int k;
	private double ti;
	private double t;
	private double bm;
	private double tb;
	private double mean;
	private double halfWidth;
	private int nTick;

	/** alpha and targetEpsilon in percent. */
	StepData(AaEntry step, double alpha, double targetEpsilon) {
		cyclic = step.isRunning();
		tbInSummen = Boolean.TRUE.equals(step.getElementEntity().getResultByReferenceQuantity());
		List<Double> times = new ArrayList<>();
		double sumT = 0;
		double sumBm = 0;
		int count = step.getMeasuredCount();
		for (int i = 0; i < count; i++) {
			if (cancelled) {
				return;
			}
			MeasuredValue value = step.getMeasuredValue(i);
			if (value.isMarked()) {
				k++;
				continue;
			}
			double time = value.getTimeOffset();
			times.add(time);
			ti += time;
			sumT += value.hasValue() ? time * value.getValueOrZero() / 100.0 : time;
			sumBm += value.getValue();
		}
		n = times.size();
		valid = true;
		if (n == 0) {
			return;
		}
		if (cyclic) {
			ti /= n;
			t = sumT / n;
			bm = step.getWeight() == 0.0 ? 1.0 : step.getWeight();
		} else {
			t = sumT;
			bm = sumBm;
		}
		tb = bm > 0 ? t / bm : t;
		mean = times.stream().mapToDouble(Double::doubleValue).sum() / n;
		if (cyclic && n >= 2 && mean > 0) {
			double squares = 0;
			for (double time : times) {
				squares += (time - mean) * (time - mean);
			}
			double s = Math.sqrt(squares / (n - 1));
			double quantile = new TDistribution(n - 1).inverseCumulativeProbability(1 - alpha / 200);
			halfWidth = quantile * s / Math.sqrt(n);
			if (targetEpsilon > 0) {
				nTick = (int) Math.ceil(Math.pow(quantile * s / (targetEpsilon / 100 * mean), 2));
			}
		}
	}

	public boolean isValid() {
		return valid;
	}

	public boolean isCyclic() {
		return cyclic;
	}

	public boolean isTbInSummen() {
		return tbInSummen;
	}

	public boolean hasMeasurements() {
		return n > 0;
	}

	public boolean isEpsilonShown() {
		return cyclic && n >= 2;
	}

	public double getTi() {
		return ti;
	}

	public double getT() {
		return t;
	}

	public double getBm() {
		return bm;
	}

	public double getTb() {
		return tb;
	}

	public int getN() {
		return n;
	}

	public int getK() {
		return k;
	}

	public double getEpsilon() {
		return mean > 0 ? halfWidth / mean : 0.0;
	}

	public int getNTick() {
		return nTick;
	}

	/** The mean individual time and the half width of its confidence interval, in ticks. */
	double getMean() {
		return mean;
	}

	double getHalfWidth() {
		return halfWidth;
	}
}
