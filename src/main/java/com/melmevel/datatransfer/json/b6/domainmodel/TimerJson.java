package com.melmevel.datatransfer.json.b6.domainmodel;

import java.util.Map;

import unnamed.JsonField;
import unnamed.JsonName;

/**
 * One entry of a study's "TimerList".
 */
public class TimerJson implements Comparable<TimerJson> {

	@JsonField @JsonName("Alphacode")
	private String alphaCode;

	@JsonField @JsonName("Environment")
	private Map<String, Object> environment;

	@JsonField @JsonName("Name")
	private String name;

	/**
	 * Stored as a short, the same type as MeasuredValueJson's timerNumber.
	 */
	@JsonField @JsonName("Number")
	private short number;

	@JsonField @JsonName("Text")
	private String text;

	@JsonField @JsonName("TimeCategory")
	private short timeCategory;

	/**
	 * Back-reference to the owning study, kept out of the JSON fields.
	 */
	private transient TimestudyJson timestudyJson;

	public String getAlphaCode() {
		return alphaCode;
	}

	public Map<String, Object> getEnvironment() {
		return environment;
	}

	public String getName() {
		return name;
	}

	public short getNumber() {
		return number;
	}

	public String getText() {
		return text;
	}

	public short getTimeCategory() {
		return timeCategory;
	}

	public TimestudyJson getTimestudy() {
		return timestudyJson;
	}

	public void setAlphaCode(final String alphaCode) {
		this.alphaCode = alphaCode;
	}

	public void setEnvironment(final Map<String, Object> environment) {
		this.environment = environment;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setNumber(final short number) {
		this.number = number;
	}

	public void setText(final String text) {
		this.text = text;
	}

	public void setTimeCategory(final short timeCategory) {
		this.timeCategory = timeCategory;
	}

	public void setTimestudy(final TimestudyJson timestudyJson) {
		this.timestudyJson = timestudyJson;
	}

	@Override
	public String toString() {
		return "Timer [number=" + number + ", timeCategory=" + timeCategory + ", name=" + name + ", text=" + text
				+ ", alphaCode=" + alphaCode + ", environment=" + environment + "]";
	}

    /**
     * Sorts ascending by number, so 2 comes before 5. The short is boxed to use Short.compareTo.
     * Timers with equal numbers compare as 0 whatever their names.
     */
    @Override
    public int compareTo(TimerJson timerJson) {
        return ((Short)getNumber()).compareTo(timerJson.getNumber());
    }
}
