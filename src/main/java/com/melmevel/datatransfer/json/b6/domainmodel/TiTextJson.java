/*
 * Holds one named text entry of a study, with its alphacode, a free-form environment map and a
 * back-reference to the study. A custom adapter is registered for this type in JsonB6ParserGson.
 */
package com.melmevel.datatransfer.json.b6.domainmodel;

import java.util.Map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TiTextJson implements Comparable<TiTextJson> {

	@Expose @SerializedName("Alphacode")
	private String alphaCode;

	@Expose @SerializedName("Environment")
	private Map<String, Object> environment;

	@Expose @SerializedName("Name")
	private String name;

	@Expose @SerializedName("Text")
	private String text;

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

	public String getText() {
		return text;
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

	public void setText(final String text) {
		this.text = text;
	}

	public void setTimestudy(final TimestudyJson timestudyJson) {
		this.timestudyJson = timestudyJson;
	}

	@Override
	public String toString() {
		return "TiText [name=" + name + ", text=" + text + ", alphaCode=" + alphaCode + ", environment=" + environment
				+ "]";
	}

    /**
     * Sorts by name in descending order, because the argument's name is compared with this one's:
     * a TiText named "B" sorts before one named "A". Both names must be non-null.
     */
    @Override
    public int compareTo(TiTextJson timerJson) {
        return timerJson.getName().compareTo(getName());
    }
}
