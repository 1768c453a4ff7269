package com.melmevel.datatransfer.json.b6.domainmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of a study's "DeviceCodeList". Each field maps to the JSON key given in its @SerializedName.
 */
public class DeviceCodeJson  {

	@Expose @SerializedName("DeviceCode")
	private String deviceCode;

	@Expose @SerializedName("ManufacturerName")
	private String manufacturerName;

	@Expose @SerializedName("ModelName")
	private String modelName;

	@Expose @SerializedName("MelmevelSerialNumber")
	private String melmevelSerialNumber;

	@Expose @SerializedName("SerialNumber")
	private String serialNumber;

	/**
	 * Back-reference to the owning study. It is transient and not @Expose, so the cycle from
	 * study to device code and back is never written.
	 */
	private transient TimestudyJson timestudyJson;

	public String getDeviceCode() {
		return deviceCode;
	}

	public String getManufacturerName() {
		return manufacturerName;
	}

	public String getModelName() {
		return modelName;
	}

	public String getMelmevelSerialNumber() {
		return melmevelSerialNumber;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public TimestudyJson getTimestudy() {
		return timestudyJson;
	}

	public void setDeviceCode(final String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public void setManufacturerName(final String manufacturerName) {
		this.manufacturerName = manufacturerName;
	}

	public void setModelName(final String modelName) {
		this.modelName = modelName;
	}

	/**
	 * This setter is spelled setMELMEVELSerialNumber while the getter is getMelmevelSerialNumber, so
	 * lookups by property name must use each spelling.
	 */
	public void setMELMEVELSerialNumber(final String melmevelSerialNumber) {
		this.melmevelSerialNumber = melmevelSerialNumber;
	}

	public void setSerialNumber(final String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setTimestudy(final TimestudyJson timestudyJson) {
		this.timestudyJson = timestudyJson;
	}

	@Override
	public String toString() {
		// Shows only deviceCode.
		return "DeviceCodeJson [deviceCode=" + deviceCode + "]";
	}
}
