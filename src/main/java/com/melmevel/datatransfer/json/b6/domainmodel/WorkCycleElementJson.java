/*
 * Holds one work cycle element as Gson maps it to JSON, under the key named in each
 * @SerializedName, plus a link to the timestudy that owns it. The link is transient, so Gson
 * neither writes nor fills it, and it stays null after parsing until setTimestudy is called.
 * Elements sort by their number, and WorkCycleElementSerializer turns an instance into its JSON
 * form.
 */
package com.melmevel.datatransfer.json.b6.domainmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class WorkCycleElementJson implements Comparable<WorkCycleElementJson> {

	@Expose	@SerializedName("Number") 		                private short 			number;
	@Expose	@SerializedName("Name") 			            private String 			name;
	@Expose	@SerializedName("Text") 			            private String 			text;
	@Expose	@SerializedName("ResultByRQ")	                private boolean 		resultByReferenceQuantity;
	@Expose	@SerializedName("Cyclic") 		                private boolean 		cyclic;
	@Expose	@SerializedName("CycleRQ") 		                private double 			cycleReferenceQuantity;
	@Expose	@SerializedName("Environment") 	                private Map<String,Object> environment;
	/**
	 * Transient, so serializing an element never steps from the element back into its timestudy.
	 */
	private transient TimestudyJson 		                timestudyJson;

	public WorkCycleElementJson() {}

	public double getCycleReferenceQuantity() {
		return cycleReferenceQuantity;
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

	public TimestudyJson getTimestudy() {
		return timestudyJson;
	}

	public boolean isCyclic() {
		return cyclic;
	}

	public boolean isResultByReferenceQuantity() {
		return resultByReferenceQuantity;
	}

	public void setCycleReferenceQuantity(double cycleReferenceQuantity) {
		this.cycleReferenceQuantity = cycleReferenceQuantity;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setEnvironment(Map<String, Object> environment) {
		this.environment = environment;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(short number) {
		this.number = number;
	}

	public void setResultByReferenceQuantity(boolean resultByReferenceQuantity) {
		this.resultByReferenceQuantity = resultByReferenceQuantity;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTimestudy(TimestudyJson timestudy) {
			this.timestudyJson = timestudy;
	}

	@Override
	public String toString() {
		// Leaves out the timestudy link, so printing an element never prints its timestudy.
		return "WorkCycleElement [number=" + number + ", name=" + name
				+ ", text=" + text + ", resultByReferenceQuantity="
				+ resultByReferenceQuantity + ", cyclic=" + cyclic
				+ ", cycleReferenceQuantity=" + cycleReferenceQuantity
				+ ", environment=" + environment + "]";
	}

	@Override
	public int compareTo(WorkCycleElementJson another) {
		// Orders ascending by number, so element 3 sorts before element 7; two elements with the
		// same number compare as 0 even when their other fields differ.
		return Short.valueOf(this.getNumber()).compareTo(Short.valueOf(another.getNumber()));
	}

}
