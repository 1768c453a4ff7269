/*
 * Holds one timer of a study: its number, time category, name, text, alphacode and environment
 * map. It also keeps a transient back-reference to the study, which stays out of the JSON. A
 * custom adapter is registered for this type in JsonB6ParserGson, and compareTo sorts timers by
 * number.
 */
package com.melmevel.datatransfer.json.b6.domainmodel;

import java.util.Map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimerJson implements Comparable<TimerJson> {

	@Expose @SerializedName("Alphacode")
	private String alphaCode;

	@Expose @SerializedName("Environment")
	private Map<String, Object> environment;

	@Expose @SerializedName("Name")
	private String name;

	@Expose @SerializedName("Number")
	private short number;

	@Expose @SerializedName("Text")
	private String text;

	@Expose @SerializedName("TimeCategory")
	private short timeCategory;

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
     * Sorts in ascending order by number. The short is boxed so that Short.compareTo can be used.
     * For example, timer 3 against timer 7 gives a negative result, which places 3 first. Unlike
     * TiTextJson and TimestudyJson, this order is not reversed.
     */
    @Override
    public int compareTo(TimerJson timerJson) {
        return ((Short)getNumber()).compareTo(timerJson.getNumber());
    }
}
