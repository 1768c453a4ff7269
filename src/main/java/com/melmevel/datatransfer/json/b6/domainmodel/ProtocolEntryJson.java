/*
 * Holds one protocol entry of a study: a one-character type, a text, a timestamp string, the
 * measure and work cycle element it concerns, and an old and a new value. JsonB6ParserGson
 * registers a custom adapter for this type. compareTo lets a list of entries be sorted by
 * timestamp.
 */
package com.melmevel.datatransfer.json.b6.domainmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProtocolEntryJson implements Comparable<ProtocolEntryJson> {

	@Expose @SerializedName("FTime")
	private boolean fTime;

	@Expose @SerializedName("MeasureNo")
	private int measureNumber;

	@Expose @SerializedName("NewValue")
	private long newValue;

	@Expose @SerializedName("OldValue")
	private long oldValue;

	@Expose @SerializedName("PrEntry")
	private byte prEntry;

	@Expose @SerializedName("Text")
	private String text;

	/**
	 * The timestamp is kept as a String, so the parser's date pattern is not applied to it, and
	 * compareTo orders entries by plain text order.
	 */
	@Expose @SerializedName("Timestamp")
	private String timestamp;

	@Expose @SerializedName("Type")
	private char type;

	@Expose @SerializedName("WCEID")
	private short workCycleElementNumber;

	public int getMeasureNumber() {
		return measureNumber;
	}

	public long getNewValue() {
		return newValue;
	}

	public long getOldValue() {
		return oldValue;
	}

	public byte getPrEntry() {
		return prEntry;
	}

	public String getText() {
		return text;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public char getType() {
		return type;
	}

	public short getWorkCycleElementNumber() {
		return workCycleElementNumber;
	}

	public boolean isFTime() {
		return fTime;
	}

	public void setFTime(final boolean fTime) {
		this.fTime = fTime;
	}

	public void setMeasureNumber(final int measureNumber) {
		this.measureNumber = measureNumber;
	}

	public void setNewValue(final long newValue) {
		this.newValue = newValue;
	}

	public void setOldValue(final long oldValue) {
		this.oldValue = oldValue;
	}

	public void setPrEntry(final byte prEntry) {
		this.prEntry = prEntry;
	}

	public void setText(final String text) {
		this.text = text;
	}

	public void setTimestamp(final String timestamp) {
		this.timestamp = timestamp;
	}

	public void setType(final char type) {
		this.type = type;
	}

	public void setWorkCycleElementNumber(final short workCycleElementNumber) {
		this.workCycleElementNumber = workCycleElementNumber;
	}

	@Override
	public String toString() {
		return "ProtocolEntry [type=" + type + ", text=" + text + ", timestamp=" + timestamp + ", measureNumber="
				+ measureNumber + ", workCycleElementNumber=" + workCycleElementNumber + ", fTime=" + fTime
				+ ", prEntry=" + prEntry + ", oldValue=" + oldValue + ", newValue=" + newValue + "]";
	}

	/**
	 * Orders by timestamp text. Entries without a timestamp go after all others, and two missing
	 * timestamps count as equal. For example, an entry with no timestamp compared with one that
	 * has a timestamp returns 1. Text order matches time order only when all timestamps share one
	 * fixed-width format.
	 */
	@Override
    public int compareTo(ProtocolEntryJson protocolEntryJson) {
        if (protocolEntryJson.getTimestamp() == null && getTimestamp() == null) {
            return 0;
        } else if (getTimestamp() == null) {
            return 1;
        } else if (protocolEntryJson.getTimestamp() == null) {
            return -1;
        } else {
            return getTimestamp().compareTo(protocolEntryJson.getTimestamp());
        }
    }
}
