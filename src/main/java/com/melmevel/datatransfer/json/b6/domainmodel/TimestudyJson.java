package com.melmevel.datatransfer.json.b6.domainmodel;

import java.util.List;
import java.util.Map;

import unnamed.JsonField;
import unnamed.JsonName;

/**
 * Root of a B6 JSON document. It holds the study's settings plus its WCE, measure, timer, TiText,
 * protocol and device code lists.
 */
public class TimestudyJson implements Comparable<TimestudyJson> {

    @JsonField @JsonName("Alpha")
    private double alpha;

    @JsonField @JsonName("Cyclic")
    private boolean cyclic;

    @JsonField @JsonName("DemoFlag")
    private int demoFlag;

    @JsonField @JsonName("DeviceCodeList")
    private List<DeviceCodeJson> deviceCodeJsons;

    @JsonField @JsonName("Environment")
    private Map<String, Object> environment;

    @JsonField @JsonName("FileName")
    private String fileName;

    /**
     * Kept as the String read from the document; nothing here checks it.
     */
    @JsonField @JsonName("JsonVersion")
    private String jsonVersion;

    @JsonField @JsonName("LastFZeit")
    private long lastFZeit;

    /**
     * Several field names differ from their keys: "LastN" fills lastMeasureNr, "EpsilonTick" fills
     * targetEpsilon and "TimeUnitObservation" fills timeUnit.
     */
    @JsonField @JsonName("LastN")
    private int lastMeasureNr;

    @JsonField @JsonName("LastTimerStop")
    private String lastTimerStop;

    /**
     * List fields start as null and stay null until the parser or a setter fills them.
     */
    @JsonField @JsonName("MeasureList")
    private List<MeasureJson> measureJsons;

    @JsonField @JsonName("Name")
    private String name;

    @JsonField @JsonName("ORTIMzeitFileName")
    private String ortimzeitFileName;

    @JsonField @JsonName("PrForwards")
    private boolean prForwards;

    @JsonField @JsonName("ProductId")
    private String productId;

    @JsonField @JsonName("Protocol")
    private List<ProtocolEntryJson> protocolEntryJsons;

    @JsonField @JsonName("ResultByRQ")
    private boolean resultByReferenceQuantity;

    @JsonField @JsonName("EpsilonTick")
    private double targetEpsilon;

    @JsonField @JsonName("Text")
    private String text;

    @JsonField @JsonName("TiTextList")
    private List<TiTextJson> tiTextJsons;

    @JsonField @JsonName("TimeUnitObservation")
    private String timeUnit;

    @JsonField @JsonName("TimerList")
    private List<TimerJson> timerJsons;

    /**
     * A String, so the parser's date format does not apply to it.
     */
    @JsonField @JsonName("Timestamp")
    private String timestamp;

    @JsonField @JsonName("WCEList")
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
     * and "DMH" both give "ZTH". timeUnit must be set, because a switch on a null String throws
     * NullPointerException.
     */
    public String getTimeUnit() {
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

    /**
     * Stores the value as given. Normalization happens only when it is read through getTimeUnit.
     */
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
     * Compares the other name against this one, so sorting gives descending name order. Both names
     * must be non-null.
     */
    @Override
    public int compareTo(TimestudyJson other) {
        return other.getName().compareTo(getName());
    }
}
