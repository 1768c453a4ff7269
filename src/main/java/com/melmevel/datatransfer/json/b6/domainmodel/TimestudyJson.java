/*
 * Holds a whole study as the root of the JSON tree: scalar settings and metadata, plus lists of
 * work cycle elements, measures, timers, TiTexts, protocol entries and device codes. Each list
 * sits under its own top-level key. Children point back here only through transient fields, so the
 * written JSON has no cycles. JsonB6ParserGson registers a custom adapter for this type, and
 * JsonB6Service parses incoming text into it before mapping it to a database row. Getters and
 * setters pass the lists and the map by reference, without copying.
 */
package com.melmevel.datatransfer.json.b6.domainmodel;

import java.util.List;
import java.util.Map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimestudyJson implements Comparable<TimestudyJson> {

    @Expose @SerializedName("Alpha")
    private double alpha;

    @Expose @SerializedName("Cyclic")
    private boolean cyclic;

    @Expose @SerializedName("DemoFlag")
    private int demoFlag;

    /**
     * Nothing in this class initializes the lists, so each one stays null until it is set.
     */
    @Expose @SerializedName("DeviceCodeList")
    private List<DeviceCodeJson> deviceCodeJsons;

    /**
     * The values are typed as Object, so callers must check the runtime type of each entry before
     * using it.
     */
    @Expose @SerializedName("Environment")
    private Map<String, Object> environment;

    @Expose @SerializedName("FileName")
    private String fileName;

    /**
     * The version is stored as a plain string, and nothing in this class checks it.
     */
    @Expose @SerializedName("JsonVersion")
    private String jsonVersion;

    @Expose @SerializedName("LastFZeit")
    private long lastFZeit;

    /**
     * The field name differs from the key: the JSON key LastN fills lastMeasureNr.
     */
    @Expose @SerializedName("LastN")
    private int lastMeasureNr;

    @Expose @SerializedName("LastTimerStop")
    private String lastTimerStop;

    @Expose @SerializedName("MeasureList")
    private List<MeasureJson> measureJsons;

    @Expose @SerializedName("Name")
    private String name;

    @Expose @SerializedName("ORTIMzeitFileName")
    private String ortimzeitFileName;

    @Expose @SerializedName("PrForwards")
    private boolean prForwards;

    @Expose @SerializedName("ProductId")
    private String productId;

    @Expose @SerializedName("Protocol")
    private List<ProtocolEntryJson> protocolEntryJsons;

    /**
     * The JSON key ResultByRQ fills resultByReferenceQuantity.
     */
    @Expose @SerializedName("ResultByRQ")
    private boolean resultByReferenceQuantity;

    /**
     * The JSON key EpsilonTick fills targetEpsilon.
     */
    @Expose @SerializedName("EpsilonTick")
    private double targetEpsilon;

    @Expose @SerializedName("Text")
    private String text;

    @Expose @SerializedName("TiTextList")
    private List<TiTextJson> tiTextJsons;

    /**
     * The JSON key TimeUnitObservation fills this field, which holds the unit exactly as read.
     * setTimeUnit stores its argument unchanged, but getTimeUnit normalizes it, so a value can
     * read back differently: "sec" goes in and "Sek" comes out.
     */
    @Expose @SerializedName("TimeUnitObservation")
    private String timeUnit;

    @Expose @SerializedName("TimerList")
    private List<TimerJson> timerJsons;

    /**
     * Kept as a String, like the protocol timestamps, so the parser's date pattern is not applied
     * to it.
     */
    @Expose @SerializedName("Timestamp")
    private String timestamp;

    @Expose @SerializedName("WCEList")
    private List<WorkCycleElementJson> workCycleElementJsons;

    public double getAlpha() {
        return alpha;
    }

    public int getDemoFlag() {
        return demoFlag;
    }

    public List<DeviceCodeJson> getDeviceCodes() {
        return deviceCodeJsons;
    }

    public Map<String, Object> getEnvironment() {
        return environment;
    }

    public String getFileName() {
        return fileName;
    }

    public String getJsonVersion() {
        return jsonVersion;
    }

    public long getLastFZeit() {
        return lastFZeit;
    }

    public int getLastMeasureNr() {
        return lastMeasureNr;
    }

    public String getLastTimerStop() {
        return lastTimerStop;
    }

    public List<MeasureJson> getMeasures() {
        return measureJsons;
    }

    public String getName() {
        return name;
    }

    public String getORTIMzeitFileName() {
        return ortimzeitFileName;
    }

    public String getProductId() {
        return productId;
    }

    public List<ProtocolEntryJson> getProtocolEntries() {
        return protocolEntryJsons;
    }

    public double getTargetEpsilon() {
        return targetEpsilon;
    }

    public String getText() {
        return text;
    }

    public List<TiTextJson> getTiTexts() {
        return tiTextJsons;
    }

    /**
     * Normalizes the stored unit name, while the field keeps the raw value, so toString shows the
     * unnormalized form. Matching is case-sensitive: "sec" becomes "Sek", but "SEC" comes back
     * unchanged, as does any unlisted value. Several inputs share one output; for example, "TTH"
     * and "DMH" both give "ZTH". A missing unit gives null.
     */
    public String getTimeUnit() {
        // This check must come first, because a switch on a null String throws
        // NullPointerException.
        if (timeUnit == null) {
            return null;
        }
        switch (timeUnit) {
            case "Sec":
            case "sec":
            case "sek":
                return "Sek";
            case "min":
                return "Min";
            case "CH":
                return "HH";
            case "MH":
                return "TH";
            case "MM":
                return "TM";
            case "CMN":
                return "HM";
            case "TTH":
            case "DMH":
                return "ZTH";
        }

        return timeUnit;
    }

    public List<TimerJson> getTimers() {
        return timerJsons;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public List<WorkCycleElementJson> getWorkCycleElements() {
        return workCycleElementJsons;
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public boolean isPrForwards() {
        return prForwards;
    }

    public boolean isResultByReferenceQuantity() {
        return resultByReferenceQuantity;
    }

    public void setAlpha(final double alpha) {
        this.alpha = alpha;
    }

    public void setCyclic(final boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setDemoFlag(final int demoFlag) {
        this.demoFlag = demoFlag;
    }

    public void setDeviceCodes(final List<DeviceCodeJson> deviceCodeJsons) {
        this.deviceCodeJsons = deviceCodeJsons;
    }

    public void setEnvironment(final Map<String, Object> environment) {
        this.environment = environment;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public void setJsonVersion(final String jsonVersion) {
        this.jsonVersion = jsonVersion;
    }

    public void setLastFZeit(final long lastFZeit) {
        this.lastFZeit = lastFZeit;
    }

    public void setLastMeasureNr(final int lastMeasureNr) {
        this.lastMeasureNr = lastMeasureNr;
    }

    public void setLastTimerStop(final String lastTimerStop) {
        this.lastTimerStop = lastTimerStop;
    }

    /**
     * Only the list reference is stored; no measure's back-reference is set. Code that needs
     * getTimestudy on a child must call that child's setter itself.
     */
    public void setMeasures(final List<MeasureJson> measureJsons) {
        this.measureJsons = measureJsons;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setORTIMzeitFileName(final String ortimzeitFileName) {
        this.ortimzeitFileName = ortimzeitFileName;
    }

    public void setPrForwards(final boolean prForwards) {
        this.prForwards = prForwards;
    }

    public void setProductId(final String productId) {
        this.productId = productId;
    }

    public void setProtocolEntries(final List<ProtocolEntryJson> protocolEntryJsons) {
        this.protocolEntryJsons = protocolEntryJsons;
    }

    public void setResultByReferenceQuantity(final boolean resultByReferenceQuantity) {
        this.resultByReferenceQuantity = resultByReferenceQuantity;
    }

    public void setTargetEpsilon(final double targetEpsilon) {
        this.targetEpsilon = targetEpsilon;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public void setTiTexts(final List<TiTextJson> tiTextJsons) {
        this.tiTextJsons = tiTextJsons;
    }

    public void setTimeUnit(final String timeUnit) {
        this.timeUnit = timeUnit;
    }

    public void setTimers(final List<TimerJson> timerJsons) {
        this.timerJsons = timerJsons;
    }

    public void setTimestamp(final String timestamp) {
        this.timestamp = timestamp;
    }

    public void setWorkCycleElements(final List<WorkCycleElementJson> workCycleElementJsons) {
        this.workCycleElementJsons = workCycleElementJsons;
    }

    /**
     * Prints every child list through the children's own toString methods. Those methods leave out
     * their study back-references, so printing does not loop, and the output grows with the number
     * of measures and entries.
     */
    @Override
    public String toString() {
        return "TimestudyJson [name=" + name + ", text=" + text + ", fileName=" + fileName + ", timestamp="
                + timestamp + ", timeUnit=" + timeUnit + ", cyclic=" + cyclic + ", prForwards=" + prForwards
                + ", resultByReferenceQuantity=" + resultByReferenceQuantity + ", alpha=" + alpha
                + ", targetEpsilon=" + targetEpsilon + ", environment=" + environment + ", demoFlag=" + demoFlag
                + ", lastFZeit=" + lastFZeit + ", lastMeasureNr=" + lastMeasureNr + ", lastTimerStop="
                + lastTimerStop + ", productId=" + productId + ", jsonVersion=" + jsonVersion
                + ", workCycleElementJsons=" + workCycleElementJsons + ", measureJsons=" + measureJsons
                + ", timerJsons=" + timerJsons + ", tiTextJsons=" + tiTextJsons + ", protocolEntryJsons="
                + protocolEntryJsons + ", deviceCodeJsons=" + deviceCodeJsons + "]";
    }

    /**
     * Sorts by name in descending order, because the other study's name is compared with this
     * one's: a study named "B" sorts before one named "A". Both names must be non-null.
     */
    @Override
    public int compareTo(TimestudyJson other) {
        return other.getName().compareTo(getName());
    }
}
