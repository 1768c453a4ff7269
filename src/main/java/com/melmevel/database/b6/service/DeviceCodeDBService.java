/*
 * Creates device code rows for a time study and refuses a second row with the same code in the
 * same study. After each insert it refreshes the study's cached device code list. It takes the
 * DatabaseManager instance once, when first built, so DatabaseManager must be initialised before
 * the first getInstance call here.
 */
package com.melmevel.database.b6.service;

import com.melmevel.database.b6.greendao.DeviceCodeDB;
import com.melmevel.database.b6.greendao.TimestudyDB;
import com.melmevel.database.b6.manager.DatabaseManager;

import java.sql.SQLException;
import java.util.List;

import unnamed.ProcessingError;

public class DeviceCodeDBService {
	private static DeviceCodeDBService instance;

	/**
	 * Id from the most recent insert, shared by every caller of the singleton.
	 */
	private long                 lastId;

	private DatabaseManager databaseManager;

	private DeviceCodeDBService() {
		databaseManager = DatabaseManager.getInstance();
	}

	public static DeviceCodeDBService getInstance() {
		if (instance == null) {
			instance = new DeviceCodeDBService();
		}
		return instance;
	}
	
	
	/**
	 * True when at least one row has this code and this study's id; timestudy must not be null,
	 * since its id is read.
	 */
	private boolean existsDeviceCode(String code, TimestudyDB timestudy) {
		try {
			if (false) {
				throw (SQLException) null;
			}
			List<DeviceCodeDB> deviceCodeList = databaseManager.findDeviceCodes(code
					, timestudy.getId());
			if (deviceCodeList == null || deviceCodeList.size() == 0)
				return false;
			
		} catch (SQLException e) {
			throw new ProcessingError(e);
		}
		return true; 
	}
	
	public long insert(DeviceCodeDB element) {
		try {
			if (false) {
				throw (SQLException) null;
			}
			lastId = databaseManager.insertDeviceCode(element);
		} catch (SQLException e) {
			throw new ProcessingError(e);
		}
		// Resetting drops the study's cached to-many list and the following get reloads it, so the
		// new row appears in getDeviceCodes.
		element.getTimestudy().resetDeviceCodes();
		element.getTimestudy().getDeviceCodes();
		return lastId;
	}
	
	/**
	 * Returns the new row id, or -1 when the code already exists for the study and nothing is
	 * inserted. The deviceCode argument is stored as the model name, and code is stored as the
	 * device code.
	 */
	public long create(String code ,String deviceCode ,String manufacturerName,
					String serialNumber ,String melmevelSerialNumber,
					TimestudyDB timestudy ) {
		
		if (existsDeviceCode(code,timestudy)) {
			return -1;
		}
		DeviceCodeDB element = new DeviceCodeDB();
		element.setDeviceCode(code);
		element.setModelName(deviceCode);
		element.setManufacturerName(manufacturerName);
		element.setSerialNumber(serialNumber);
		element.setMelmevelSerialNumber(melmevelSerialNumber);
		element.setTimestudy(timestudy);
		return insert(element);
		
	}

}
