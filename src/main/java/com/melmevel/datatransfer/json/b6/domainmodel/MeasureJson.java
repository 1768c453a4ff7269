/*
 * Holds one measurement of a study: its number, its index, an FZeit value and its list of measured
 * values, each tied to the JSON key named in its @SerializedName. JsonB6ParserGson registers a
 * custom adapter for this type, so that adapter also shapes its JSON form. toString prints the
 * measured values but not the study back-reference, which keeps parent and child from printing
 * each other in a loop.
 */
package com.melmevel.datatransfer.json.b6.domainmodel;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MeasureJson {

    @Expose @SerializedName("FZeit")
    private long fZeit;

    @Expose @SerializedName("MeasureIndex")
    private int measureIndex;

    @Expose @SerializedName("MeasuredValue")
    private List<MeasuredValueJson> measuredValueJsons;

    @Expose @SerializedName("Number")
    private int number;

    private transient TimestudyJson timestudyJson;

    public long getFZeit() {
        return fZeit;
    }

    public int getMeasureIndex() {
        return measureIndex;
    }

    public List<MeasuredValueJson> getMeasuredValues() {
        return measuredValueJsons;
    }

    public int getNumber() {
        return number;
    }

    public TimestudyJson getTimestudy() {
        return timestudyJson;
    }

    public void setFZeit(final long fZeit) {
        this.fZeit = fZeit;
    }

    public void setMeasureIndex(final int measureIndex) {
        this.measureIndex = measureIndex;
    }

    public void setMeasuredValues(final List<MeasuredValueJson> measuredValueJsons) {
        this.measuredValueJsons = measuredValueJsons;
    }

    public void setNumber(final int number) {
        this.number = number;
    }

    public void setTimestudy(final TimestudyJson timestudyJson) {
        this.timestudyJson = timestudyJson;
    }

    @Override
    public String toString() {
        return "Measure [number=" + number + ", fZeit=" + fZeit + ", measureIndex=" + measureIndex + ", measuredValues="
                + measuredValueJsons + "]";
    }
}
