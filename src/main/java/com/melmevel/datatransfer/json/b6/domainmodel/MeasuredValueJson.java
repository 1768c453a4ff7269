/*
 * Holds one measured value inside a measure. It carries bracket and interruption flags, a
 * performance rate, a reference quantity, links to a timer, a work cycle element and a TiText, and
 * the index of the previous measure. Unlike its parent, this type has no custom adapter in
 * JsonB6ParserGson, so Gson fills each @Expose field by reflection from the key in its
 * @SerializedName.
 */
package com.melmevel.datatransfer.json.b6.domainmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MeasuredValueJson {

	/**
	 * Primitive fields such as this one come back false or zero when their key is absent. Only
	 * prevMeasureIndex has a default of its own.
	 */
	@Expose @SerializedName("Bracket")
	private boolean bracketed;

	@Expose @SerializedName("Interruption")
	private boolean interrupted;

	/**
	 * Back-reference to the owning measure. It is transient and not @Expose, so it is never
	 * written.
	 */
	private transient MeasureJson measureJson;

	@Expose @SerializedName("Pr")
	private short performanceRate;

	@Expose @SerializedName("PrevMeasureIndex")
	// -1, no previous measure, when the file leaves it out.
	private int prevMeasureIndex = -1;

	/**
	 * RQ is held as a double, so both whole and fractional JSON numbers fit.
	 */
	@Expose @SerializedName("RQ")
	private double referenceQuantity;

	/**
	 * This link is a string reference, unlike the numeric timer and work cycle element links, and
	 * a missing key leaves it null.
	 */
	@Expose @SerializedName("TiTextID")
	private String tiTextId;

	/**
	 * Field names differ from the keys: "TimerID" fills timerNumber and "WCEID" fills
	 * workCycleElementNumber. The key comes from @SerializedName, so renaming the field leaves the JSON
	 * unchanged.
	 */
	@Expose @SerializedName("TimerID")
	private short timerNumber;

	@Expose @SerializedName("WCEID")
	private short workCycleElementNumber;

	public MeasureJson getMeasure() {
		return measureJson;
	}

	public short getPerformanceRate() {
		return performanceRate;
	}

	public int getPrevMeasureIndex() {
		return prevMeasureIndex;
	}

	public double getReferenceQuantity() {
		return referenceQuantity;
	}

	public String getTiTextId() {
		return tiTextId;
	}

	public short getTimerNumber() {
		return timerNumber;
	}

	public short getWorkCycleElementNumber() {
		return workCycleElementNumber;
	}

	public boolean isBracketed() {
		return bracketed;
	}

	public boolean isInterrupted() {
		return interrupted;
	}

	public void setBracketed(final boolean bracketed) {
		this.bracketed = bracketed;
	}

	public void setInterrupted(final boolean interrupted) {
		this.interrupted = interrupted;
	}

	public void setMeasure(final MeasureJson measureJson) {
		this.measureJson = measureJson;
	}

	public void setPerformanceRate(final short performanceRate) {
		this.performanceRate = performanceRate;
	}

	public void setPrevMeasureIndex(final int prevMeasureIndex) {
		this.prevMeasureIndex = prevMeasureIndex;
	}

	public void setReferenceQuantity(final double referenceQuantity) {
		this.referenceQuantity = referenceQuantity;
	}

	public void setTiTextId(final String tiTextId) {
		this.tiTextId = tiTextId;
	}

	public void setTimerNumber(final short timerNumber) {
		this.timerNumber = timerNumber;
	}

	public void setWorkCycleElementNumber(final short workCycleElementNumber) {
		this.workCycleElementNumber = workCycleElementNumber;
	}

	/**
	 * The measure back-reference is left out here, so printing a MeasureJson, which prints its
	 * values, does not recurse back into the measure.
	 */
	@Override
	public String toString() {
		return "MeasuredValue [performanceRate=" + performanceRate + ", referenceQuantity=" + referenceQuantity
				+ ", interrupted=" + interrupted + ", bracketed=" + bracketed + ", workCycleElementNumber="
				+ workCycleElementNumber + ", timerNumber=" + timerNumber + ", tiTextId=" + tiTextId
				+ ", prevMeasureIndex=" + prevMeasureIndex + "]";
	}
}
