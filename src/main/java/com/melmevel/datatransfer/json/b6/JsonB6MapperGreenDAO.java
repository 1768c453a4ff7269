/*
 * Converts a time study in both directions between its greenDAO database entities and JSON domain
 * objects. Export (mapToJavaBean) reads the stored study and builds JSON lists of timers, texts,
 * work cycle elements, measures with their measured values, protocol entries and device codes.
 * Import (mapToDB) inserts the study row first, then timers, work cycle elements and texts; each
 * of these returns a map from JSON key to the inserted entity. Measures, measured values and
 * protocol entries then use those maps to turn JSON numbers into entity links or row ids. Work
 * cycle element numbers are shifted between their stored and JSON forms, and environments are kept
 * as properties text in the database and as maps in JSON.
 */
package com.melmevel.datatransfer.json.b6;

import android.database.SQLException;
import android.util.Log;

import com.melmevel.android.application.MelmevelApplication;
import com.melmevel.database.b6.greendao.DaoSession;
import com.melmevel.database.b6.greendao.DeviceCodeDB;
import com.melmevel.database.b6.greendao.MeasureDB;
import com.melmevel.database.b6.greendao.MeasuredValueDB;
import com.melmevel.database.b6.greendao.ProtocolEntryDB;
import com.melmevel.database.b6.greendao.TiTextDB;
import com.melmevel.database.b6.greendao.TimerDB;
import com.melmevel.database.b6.greendao.TimestudyDB;
import com.melmevel.database.b6.greendao.WorkCycleElementDB;
import com.melmevel.database.b6.manager.DatabaseManager;
import com.melmevel.database.b6.service.TimerDBService;
import com.melmevel.database.b6.service.WorkCycleElementDBService;
import com.melmevel.datatransfer.json.CannotImportJsonException;
import com.melmevel.datatransfer.json.JsonMapper;
import com.melmevel.datatransfer.json.b6.domainmodel.DeviceCodeJson;
import com.melmevel.datatransfer.json.b6.domainmodel.MeasureJson;
import com.melmevel.datatransfer.json.b6.domainmodel.MeasuredValueJson;
import com.melmevel.datatransfer.json.b6.domainmodel.ProtocolEntryJson;
import com.melmevel.datatransfer.json.b6.domainmodel.TiTextJson;
import com.melmevel.datatransfer.json.b6.domainmodel.TimerJson;
import com.melmevel.datatransfer.json.b6.domainmodel.TimestudyJson;
import com.melmevel.datatransfer.json.b6.domainmodel.WorkCycleElementJson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import unnamed.AppSettings;
import unnamed.TimeFormatException;
import unnamed.TimeUtils;

/**
 * Keeps no state between calls apart from the log tag, so separate imports and exports do not
 * affect each other; all database access goes through the DatabaseManager and DB service
 * singletons.
 */
public class JsonB6MapperGreenDAO implements JsonMapper<TimestudyDB, TimestudyJson> {

	/**
	 * Used as the Android log tag for every SQLException logged before it is rewrapped as
	 * CannotImportJsonException.
	 */
	private final String LOG_TAG = getClass().getSimpleName();

	// The WorkCycleElement numbers are shifted by x for ORTIMzeit.
	private static final short SHIFT_FIRST_WORKCYCLE_ELEMENT = 20;
	// The WorkCycleElement number for the SystemWorkCycleElement in melmevel b6 database is 0.
	// To work with orimtzeit this is shifted to 1.
	private static final short SYSTEM_WORKCYCLE_ELEMENT = 0;

	/**
	 * Highest timer number accepted on import; createTimers rejects a larger number before it
	 * inserts that timer.
	 */
	private static final short LAST_TIMER_NR = 99;

	// pattern=true keeps every value as a string, otherwise numeric values become Long
	private static Map<String, Object> transformToMap(byte[] data, boolean pattern) {
		// Any input of fewer than two bytes yields null rather than an empty map, and callers then
		// leave the JSON environment unset.
		if (data.length < 2) {
			return null;
		}
		// The stored environment is parsed as Java properties text, one key=value per line, which
		// is the form transformMapToString writes on import.
		Properties strIO = new Properties();
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			// A failed read is only printed; the method then goes on and returns whatever entries
			// were loaded, possibly none.
			strIO.load(new InputStreamReader(bis, Charset.forName("UTF-8")));
		} catch (IOException e) {
			e.printStackTrace();
		}

		Map<String, Object> map = new HashMap<String, Object>();
		// Iteration order comes from the Properties table, so the resulting map has no defined key
		// order.
		for (Map.Entry<Object, Object> entry : strIO.entrySet()) {
			String value = (String) entry.getValue();
			// The timestudy export passes true and keeps every value as text; timers, texts and
			// work cycle elements pass false.
			if (pattern) {
				map.put((String) entry.getKey(), value);
			} else {
				try {
					// Parsing goes through double so decimals are accepted and then truncated,
					// e.g. "2.7" becomes 2L and "15" becomes 15L; text that is not a number falls
					// into the catch below and stays a string.
					Long number = Double.valueOf(Double.parseDouble(value)).longValue();
					map.put((String) entry.getKey(), number);
				} catch (NumberFormatException e) {
					// eat the exception
					map.put((String) entry.getKey(), value);
				}
			}
		}
		return map;
	}

	/**
	 * Export copy of the device codes, field by field; null fields are passed on as they are.
	 */
	private List<DeviceCodeJson> createDeviceCodes(List<DeviceCodeDB> deviceCodeObjects) {
		List<DeviceCodeJson> deviceCodeJsonList = new ArrayList<DeviceCodeJson>();
		for (DeviceCodeDB deviceCodeDB : deviceCodeObjects) {
			DeviceCodeJson deviceCodeJson = new DeviceCodeJson();
			deviceCodeJson.setDeviceCode(deviceCodeDB.getDeviceCode());
			deviceCodeJson.setModelName(deviceCodeDB.getModelName());
			deviceCodeJson.setManufacturerName(deviceCodeDB.getManufacturerName());
			deviceCodeJson.setSerialNumber(deviceCodeDB.getSerialNumber());
			deviceCodeJson.setMELMEVELSerialNumber(deviceCodeDB.getMelmevelSerialNumber());
			deviceCodeJsonList.add(deviceCodeJson);
		}
		return deviceCodeJsonList;
	}

	/**
	 * Import counterpart: a missing or empty list inserts nothing, and each code row is linked to
	 * the new study.
	 */
	private void createDeviceCodes(TimestudyDB timestudyDB, TimestudyJson timestudyJson)
			throws CannotImportJsonException {
		List<DeviceCodeJson> deviceCodeJsonList = timestudyJson.getDeviceCodes();
		if (deviceCodeJsonList == null || deviceCodeJsonList.size() == 0) {
			return;
		}
		for (DeviceCodeJson deviceCodeJson : deviceCodeJsonList) {
			DeviceCodeDB deviceCode = new DeviceCodeDB();
			deviceCode.setDeviceCode(deviceCodeJson.getDeviceCode());
			// Null strings from JSON become empty strings for the three descriptive fields and the
			// serial number; only the device code itself is stored unchanged.
			deviceCode.setModelName((deviceCodeJson.getModelName() == null) ? "" : deviceCodeJson.getModelName());
			deviceCode
					.setManufacturerName((deviceCodeJson.getManufacturerName() == null) ? "" : deviceCodeJson.getManufacturerName());
			deviceCode.setSerialNumber((deviceCodeJson.getSerialNumber() == null) ? "" : deviceCodeJson.getSerialNumber());
			deviceCode.setMelmevelSerialNumber((deviceCodeJson.getMelmevelSerialNumber() == null) ? "" : deviceCodeJson
					.getMelmevelSerialNumber());

			deviceCode.setTimestudy(timestudyDB);
			try {
				DatabaseManager.getInstance().insertDeviceCode(deviceCode);
			} catch (SQLException e) {
				Log.e(LOG_TAG, e.getMessage(), e);
				// Throwing inside the transaction started by saveToDatabase makes the whole import
				// fail, not just this row.
				throw new CannotImportJsonException(e);
			}
		}
	}

	/**
	 * Builds the JSON measured values of one measure; measurdeObjects is the study's full measure
	 * list, which is needed to turn the stored previous-measure id into a list index.
	 */
	private List<MeasuredValueJson> createMeasurdeValues(List<MeasureDB> measurdeObjects,
			List<MeasuredValueDB> measuredValueObjects) {
		List<MeasuredValueJson> measuredValueJsonList = new ArrayList<MeasuredValueJson>();
		for (MeasuredValueDB measuredValueDB : measuredValueObjects) {
			MeasuredValueJson measuredValueJson = new MeasuredValueJson();
			// The rate is written only when flagged as assigned, otherwise the JSON keeps its
			// default; import restores the flag as rate != 0.
			if (measuredValueDB.getPerformanceRateAssigned()) {
				measuredValueJson.setPerformanceRate(measuredValueDB.getPerformanceRate());
			}
			measuredValueJson.setReferenceQuantity(measuredValueDB.getReferenceQuantity());
			measuredValueJson.setInterrupted(measuredValueDB.getInterruption());
			measuredValueJson.setBracketed(measuredValueDB.getBracket());
			// Timers are referred to by their priority, which is the number createTimers keys on
			// import.
			measuredValueJson.setTimerNumber(measuredValueDB.getTimer().getPriority());

			short wCENr = 0;
			// Stored number 0 is the system element and is exported as 1; any other number n is
			// exported as n + 20, e.g. stored 3 becomes 23.
			int wCEIndex = measuredValueDB.getWorkCycleElement().getNumber();
			if (wCEIndex > SYSTEM_WORKCYCLE_ELEMENT) {
				wCENr = (short) (wCEIndex + SHIFT_FIRST_WORKCYCLE_ELEMENT);
			} else {
				wCENr = 1; // for user interface the System WorkCycle Element has nr 1
			}
			measuredValueJson.setWorkCycleElementNumber(wCENr);
			TiTextDB tiTextDB = measuredValueDB.getTiText();
			if (tiTextDB != null) {
				measuredValueJson.setTiTextId(tiTextDB.getName());
			}
			// An SQLException during the lookup is ignored, which leaves prevMeasureDB null and
			// the index at -1.
			MeasureDB prevMeasureDB = null;
			try {
				if (measuredValueDB.getPreviousMeasureId() != null) {
					prevMeasureDB = DatabaseManager.getInstance().loadMeasure(measuredValueDB.getPreviousMeasureId());
				}
			} catch (SQLException e) {
			}
			int prevIndex = -1;
			if (prevMeasureDB != null) {
				// The index is the measure's position in the study list, the same number
				// createMeasures(list) writes as measureIndex and the import uses as its map key;
				// -1 means no previous measure or one not found in the list.
				prevIndex = measurdeObjects.indexOf(prevMeasureDB);
			}
			measuredValueJson.setPrevMeasureIndex(prevIndex);
			measuredValueJsonList.add(measuredValueJson);
		}
		return measuredValueJsonList;
	}

	/**
	 * Inserts the measured values of one measure; every lookup map must already hold the entities
	 * of this import, so this runs only after timers, work cycle elements and texts have been
	 * created.
	 */
	private void createMeasuredValues(MeasureDB measureDB, MeasureJson measureJson,
			Map<Integer, MeasureDB> map4Measures, Map<Short, WorkCycleElementDB> map4WCE, Map<Short, TimerDB> map4Timers,
			Map<String, TiTextDB> map4TiTexts) throws CannotImportJsonException {
		List<MeasuredValueJson> measuredValueJsonList = measureJson.getMeasuredValues();
		if (measuredValueJsonList == null) {
			return;
		}
		for (MeasuredValueJson measuredValueJson : measuredValueJsonList) {
			MeasuredValueDB measuredValueDB = new MeasuredValueDB();
			short performanceRate = measuredValueJson.getPerformanceRate();
			measuredValueDB.setPerformanceRate(performanceRate);

			// A rate of 0 is read as no rate assigned, so a zero rate cannot be stored as
			// assigned.
			measuredValueDB.setPerformanceRateAssigned((performanceRate != 0));

			measuredValueDB.setReferenceQuantity(measuredValueJson.getReferenceQuantity());
			measuredValueDB.setBracket(measuredValueJson.isBracketed());
			measuredValueDB.setInterruption(measuredValueJson.isInterrupted());
			// map4Measures holds only the measures inserted so far, so a previous-measure index
			// must refer to this measure or an earlier one in the JSON list; -1 means none.
			if (measuredValueJson.getPrevMeasureIndex() != -1) {
				measuredValueDB.setPreviousMeasureId(map4Measures.get(measuredValueJson.getPrevMeasureIndex()).getId());
			}
			// Work cycle elements are looked up by their JSON number, e.g. 23, the same key
			// createWorkCycleElements puts in the map; an unknown number leaves the link null.
			measuredValueDB.setWorkCycleElement(map4WCE.get(measuredValueJson.getWorkCycleElementNumber()));
			measuredValueDB.setTimer(map4Timers.get(measuredValueJson.getTimerNumber()));
			String tiTextId = measuredValueJson.getTiTextId();
			// Null or empty text ids leave the text link unset; an unknown id sets it to null.
			if (tiTextId != null && tiTextId.length() != 0) {
				TiTextDB tiTextDB = map4TiTexts.get(tiTextId);
				measuredValueDB.setTiText(tiTextDB);
			}
			measuredValueDB.setMeasure(measureDB);
			try {
				DatabaseManager.getInstance().insertMeasuredValue(measuredValueDB);
			} catch (SQLException e) {
				Log.e(LOG_TAG, e.getMessage(), e);
				throw new CannotImportJsonException(e);
			}
		}
	}

	/**
	 * Each measure's measureIndex is its position in the stored list, counting from 0, so the
	 * import's index map lines up with prevMeasureIndex.
	 */
	private List<MeasureJson> createMeasures(List<MeasureDB> measurdeObjects) {
		List<MeasureJson> measureJsonList = new ArrayList<MeasureJson>();
		int index = 0;
		for (MeasureDB measureDB : measurdeObjects) {
			MeasureJson measureJson = new MeasureJson();
			measureJson.setNumber(measureDB.getSortOrder());
			measureJson.setFZeit(measureDB.getProtocolId());
			measureJson.setMeasureIndex(index++);
			// The whole measure list is passed along so each measured value can find its previous
			// measure's position.
			measureJson.setMeasuredValues(createMeasurdeValues(measurdeObjects, measureDB.getMeasuredValues()));
			measureJsonList.add(measureJson);
		}
		return measureJsonList;
	}

	/**
	 * Measures are inserted in JSON list order, and each one is put into map4Measures before its
	 * own measured values are created, so a value may refer to its own measure.
	 */
	private void createMeasures(TimestudyDB timestudyDB, TimestudyJson timestudyJson,
			Map<Short, WorkCycleElementDB> map4WCE, Map<Short, TimerDB> map4Timers, Map<String, TiTextDB> map4TiTexts)
			throws CannotImportJsonException {
		int index = 0;
		// Keys are list positions counted the same way as on export, not the measure numbers.
		Map<Integer, MeasureDB> map4Measures = new TreeMap<Integer, MeasureDB>();
		List<MeasureJson> measureJsons = timestudyJson.getMeasures();
		if (measureJsons == null) {
			return;
		}
		for (MeasureJson measureJson : measureJsons) {
			MeasureDB measureDB = new MeasureDB();
			measureDB.setSortOrder(measureJson.getNumber());
			measureDB.setProtocolId(measureJson.getFZeit());
			measureDB.setTimestudy(timestudyDB);
			try {
				// The insert must come first because measured values link to this measure and may
				// need its row id.
				DatabaseManager.getInstance().insertMeasure(measureDB);
			} catch (SQLException e) {
				Log.e(LOG_TAG, e.getMessage(), e);
				throw new CannotImportJsonException(e);
			}
			map4Measures.put(index, measureDB);
			createMeasuredValues(measureDB, measureJson, map4Measures, map4WCE, map4Timers, map4TiTexts);
			index++;
		}
	}

	/**
	 * Export of protocol entries; the byte code doubles as the entry type character, and the
	 * numeric codes below are the byte values of the type characters compared on import.
	 */
	private List<ProtocolEntryJson> createProtocolEntries(List<ProtocolEntryDB> protocolEntries) {
		List<ProtocolEntryJson> protocolEntryJsonList = new ArrayList<ProtocolEntryJson>();
		for (ProtocolEntryDB protocolEntryDB : protocolEntries) {
			ProtocolEntryJson protocolEntryJson = new ProtocolEntryJson();
			byte code = protocolEntryDB.getCode();
			protocolEntryJson.setType((char) code);
			protocolEntryJson.setText(protocolEntryDB.getName());
			if (protocolEntryDB.getLinkedId() != null) {
				// linkedId holds the entry time; it is formatted only when present, so entries
				// without it get no timestamp.
				protocolEntryJson.setTimestamp(TimeUtils.formatTime(protocolEntryDB.getLinkedId()));
			}
			protocolEntryJson.setMeasureNumber(protocolEntryDB.getNumber());
			if (protocolEntryDB.getActive() != null) {
				protocolEntryJson.setFTime(protocolEntryDB.getActive());
			}
			if (protocolEntryDB.getStatus() != null) {
				protocolEntryJson.setPrEntry(protocolEntryDB.getStatus());
			}
			// The stored parentId becomes the JSON old value; for work cycle element codes it is
			// turned from a row id into the shifted JSON number, or -1 if that element no longer
			// exists.
			Long oldValue = protocolEntryDB.getParentId();
			if (oldValue != null) {
				if (code == 84 || code == 75) { // old value refers to a WorkCycleElement
					WorkCycleElementDB wce = WorkCycleElementDBService.getInstance().get(oldValue);
					oldValue = (long) ((wce != null) ? shiftWCENumberForORTIMzeit(wce.getNumber()) : -1);
				} else if (code == 90) { // old value refers to a timer
					TimerDB timer = TimerDBService.getInstance().get(oldValue);
					// For this code the old value is a timer row id and is exported as that
					// timer's priority.
					oldValue = (long) timer.getPriority();
				}
				protocolEntryJson.setOldValue(oldValue);
			}
			// The stored previousId becomes the JSON new value; for the timer codes it is turned
			// from a row id into the timer priority.
			Long newValue = protocolEntryDB.getPreviousId();
			if (newValue != null) {
				if (code == 49 || code == 48 || code == 90) { // new value refers to a timer
					TimerDB timer = TimerDBService.getInstance().get(newValue);
					newValue = (long) timer.getPriority();
				}				
				protocolEntryJson.setNewValue(newValue);				
			}
			Long nextId = protocolEntryDB.getNextId();
			// nextId is a work cycle element row id; values of 0 or below, like null, leave the
			// JSON number unset, and a missing element is exported as -1.
			if ((nextId != null) && (nextId > 0)) {
				WorkCycleElementDB wce = WorkCycleElementDBService.getInstance().get(nextId);
				if (wce != null) {
					short wCENr = shiftWCENumberForORTIMzeit(wce.getNumber());
					protocolEntryJson.setWorkCycleElementNumber(wCENr);
				} else {
					protocolEntryJson.setWorkCycleElementNumber((short) -1);
				}
			}
			protocolEntryJsonList.add(protocolEntryJson);
		}
		return protocolEntryJsonList;
	}

	/**
	 * Import of protocol entries, which must run after timers and work cycle elements so their
	 * maps are filled.
	 */
	private void createProtocolEntries(TimestudyDB timestudyDB, TimestudyJson timestudyJson,
			Map<Short, WorkCycleElementDB> map4WCE, Map<Short, TimerDB> map4Timers) throws CannotImportJsonException {
		List<ProtocolEntryJson> protocolEntryJsons = timestudyJson.getProtocolEntries();
		if (protocolEntryJsons == null) {
			return;
		}
		for (ProtocolEntryJson protocolEntryJson : protocolEntryJsons) {
			ProtocolEntryDB protocolEntryDB = new ProtocolEntryDB();
			byte type = (byte) protocolEntryJson.getType();
			protocolEntryDB.setCode((byte) protocolEntryJson.getType());
			protocolEntryDB.setName(protocolEntryJson.getText());
			try {
				// A timestamp that cannot be parsed ends the whole import through the transaction.
				protocolEntryDB.setLinkedId(TimeUtils.parseTime(protocolEntryJson.getTimestamp()));
			} catch (TimeFormatException e) {
				throw new CannotImportJsonException(e);
			}
			protocolEntryDB.setNumber(protocolEntryJson.getMeasureNumber());
			protocolEntryDB.setActive(protocolEntryJson.isFTime());
			protocolEntryDB.setStatus(protocolEntryJson.getPrEntry());
			short wCENr = protocolEntryJson.getWorkCycleElementNumber();
			// Only JSON numbers of 21 and above shift to a positive stored number and get a link;
			// e.g. 23 shifts to 3 and the element is fetched from the map by 23, while 1 (the
			// system element) gets no link.
			if (shiftWCENumberForORTIMb6(wCENr) > 0) {
				WorkCycleElementDB wCE = map4WCE.get(wCENr);
				protocolEntryDB.setNextId(wCE.getId());
			}
			// The local names are the reverse of the JSON names: JSON new value goes to previousId
			// and JSON old value to parentId, matching how the export reads those two columns.
			long oldValue = protocolEntryJson.getNewValue();
			long newValue = protocolEntryJson.getOldValue();

			// For these two types the JSON new value is a timer priority and is replaced by that
			// timer's row id.
			if (type == '1' || type == '0')
				oldValue = map4Timers.get((short) oldValue).getId();

			// For this type both values are timer priorities and both become row ids.
			if (type == 'Z') {
				oldValue = map4Timers.get((short) oldValue).getId();
				newValue = map4Timers.get((short) newValue).getId();
			} else if (type == 'T' || type == 'K') {
				// The other element is kept by its row id, as the export reads it; -1 for none.
				WorkCycleElementDB other = map4WCE.get((short) newValue);
				newValue = other != null ? other.getId() : -1;
			}
			// Values of types not handled above are stored exactly as they came in the JSON.
			protocolEntryDB.setPreviousId(oldValue);
			protocolEntryDB.setParentId(newValue);
			protocolEntryDB.setTimestudy(timestudyDB);
			try {
				DatabaseManager.getInstance().insertProtocolEntry(protocolEntryDB);
			} catch (SQLException e) {
				Log.e(LOG_TAG, e.getMessage(), e);
				throw new CannotImportJsonException(e);
			}
		}
	}

	/**
	 * Export of texts; environments are parsed with numeric conversion, so numeric settings come
	 * back as Long values.
	 */
	private List<TiTextJson> createTiTexts(List<TiTextDB> tiTextObjects) {
		List<TiTextJson> tiTextJsonList = new ArrayList<TiTextJson>();
		for (TiTextDB tiTextDB : tiTextObjects) {
			TiTextJson tiTextJson = new TiTextJson();
			tiTextJson.setName(tiTextDB.getName());
			tiTextJson.setText(tiTextDB.getText());
			tiTextJson.setAlphaCode(tiTextDB.getAlphaCode());
			byte[] environmentData = tiTextDB.getEnvironment();
			if (environmentData != null && environmentData.length != 0) {
				Map<String, Object> map = transformToMap(environmentData, false);
				tiTextJson.setEnvironment(map);
			}
			tiTextJsonList.add(tiTextJson);
		}
		return tiTextJsonList;
	}

	/**
	 * Inserts texts and returns them keyed by name; measured values later find their text by that
	 * name. A name that occurs twice keeps only the later entity in the map, and a null name would
	 * fail because a TreeMap does not accept null keys.
	 */
	private Map<String, TiTextDB> createTiTexts(TimestudyDB timestudyObject, TimestudyJson timestudyJson)
			throws CannotImportJsonException {
		Map<String, TiTextDB> map = new TreeMap<String, TiTextDB>();
		List<TiTextJson> tiTextJsons = timestudyJson.getTiTexts();
		if (tiTextJsons == null) {
			return map;
		}
		if (tiTextJsons.size() == 0) {
			return map;
		}
		for (TiTextJson tiTextJson : tiTextJsons) {
			TiTextDB tiTextDB = new TiTextDB();
			String name = tiTextJson.getName();
			tiTextDB.setName(name);
			tiTextDB.setText(tiTextJson.getText());
			tiTextDB.setAlphaCode(tiTextJson.getAlphaCode());
			// A null environment map leaves the column unset; otherwise the properties text is
			// stored as bytes.
			String environment = transformMapToString(tiTextJson.getEnvironment());
			if (environment != null) {
				tiTextDB.setEnvironment(environment.getBytes());
			}
			tiTextDB.setTimestudy(timestudyObject);
			try {
				DatabaseManager.getInstance().insertTiText(tiTextDB);
			} catch (SQLException e) {
				Log.e(LOG_TAG, e.getMessage(), e);
				throw new CannotImportJsonException(e);
			}
			map.put(name, tiTextDB);
		}
		return map;
	}

	/**
	 * Export of timers; the priority becomes the JSON timer number that measured values and
	 * protocol entries refer to.
	 */
	private List<TimerJson> createTimers(List<TimerDB> timerObjects) {
		List<TimerJson> timerJsonList = new ArrayList<TimerJson>();
		for (TimerDB timerDB : timerObjects) {
			TimerJson timerJson = new TimerJson();
			timerJson.setNumber(timerDB.getPriority());
			timerJson.setName(timerDB.getName());
			timerJson.setText(timerDB.getDescription());
			timerJson.setTimeCategory(timerDB.getCode());
			timerJson.setAlphaCode(timerDB.getLabel());
			byte[] environmentData = timerDB.getEnvironment();
			if (environmentData != null && environmentData.length != 0) {
				Map<String, Object> map = transformToMap(environmentData, false);
				timerJson.setEnvironment(map);
			}
			timerJsonList.add(timerJson);
		}
		return timerJsonList;
	}

	/**
	 * Inserts timers and returns them keyed by priority, the key measured values and protocol
	 * entries use on import.
	 */
	private Map<Short, TimerDB> createTimers(TimestudyDB timestudyDB, TimestudyJson timestudyJson)
			throws CannotImportJsonException {
		Map<Short, TimerDB> map = new TreeMap<Short, TimerDB>();
		List<TimerJson> timerJsons = timestudyJson.getTimers();
		if (timerJsons == null) {
			return map;
		}
		if (timerJsons.size() == 0) {
			return map;
		}
		for (TimerJson timerJson : timerJsons) {
			short priority = timerJson.getNumber();
			// The check runs before the insert, so an oversized number such as 100 throws and,
			// through the transaction, undoes everything inserted so far.
			if (priority > LAST_TIMER_NR) {
				throw new CannotImportJsonException("Timer-Nr: " + timerJson.getNumber() + ">" + LAST_TIMER_NR);
			}
			TimerDB timerDB = new TimerDB();
			timerDB.setPriority(priority);
			timerDB.setCode(timerJson.getTimeCategory());
			timerDB.setLabel(timerJson.getAlphaCode());
			// Empty or null names and texts leave the database fields at their defaults rather
			// than writing empty strings.
			if (timerJson.getName() != null && timerJson.getName().length() > 0) {
				timerDB.setName(timerJson.getName());
			}
			if (timerJson.getText() != null && timerJson.getText().length() > 0) {
				timerDB.setDescription(timerJson.getText());
			}
			String environment = transformMapToString(timerJson.getEnvironment());
			if (environment != null) {
				timerDB.setEnvironment(environment.getBytes());
			}
			timerDB.setTimestudy(timestudyDB);

			try {
				DatabaseManager.getInstance().insertTimer(timerDB);
			} catch (SQLException e) {
				Log.e(LOG_TAG, e.getMessage(), e);
				throw new CannotImportJsonException(e);
			}
			// A repeated timer number replaces the earlier entity in the map, so later lookups
			// find only the last one.
			map.put(priority, timerDB);
		}
		return map;
	}

	/**
	 * Builds the whole JSON study: study fields first, then each child list from the entity's own
	 * relations.
	 */
	private TimestudyJson createTimestudyJson(TimestudyDB timestudyObject) {
		TimestudyJson timestudyJson = new TimestudyJson();
		timestudyJson.setName(timestudyObject.getName());
		timestudyJson.setText(timestudyObject.getText());
		timestudyJson.setFileName(timestudyObject.getFileName());
		timestudyJson.setORTIMzeitFileName(timestudyObject.getOzeitFileName());
		timestudyJson.setTimestamp(TimeUtils.formatTime(timestudyObject.getTimestamp()));
		timestudyJson.setTimeUnit(timestudyObject.getDisplayTimeUnit());
		timestudyJson.setCyclic(timestudyObject.getCyclic());
		timestudyJson.setPrForwards(timestudyObject.getPrForwards());
		timestudyJson.setResultByReferenceQuantity(timestudyObject.getResultByReferenceQuantity());
		timestudyJson.setAlpha(timestudyObject.getAlpha());
		timestudyJson.setTargetEpsilon(timestudyObject.getTargetEpsilon());
		// The export always writes JSON version 1.0, whatever version the study was imported with.
		timestudyJson.setJsonVersion("1.0");
		timestudyJson.setProductId(MelmevelApplication.getLicenseServerUrl());

		byte[] environmentData = timestudyObject.getEnvironment();
		if (environmentData != null && environmentData.length != 0) {
			// The study environment uses pattern=true, so all its values stay strings, unlike the
			// child environments.
			Map<String, Object> map = transformToMap(environmentData, true);
			timestudyJson.setEnvironment(map);
		}
		// Optional values are copied only when set, so a null in the database leaves the JSON
		// default.
		if (timestudyObject.getLastMeasureNumber() != null) {
			timestudyJson.setLastMeasureNr(timestudyObject.getLastMeasureNumber());
		}
		if (timestudyObject.getLastFZeit() != null) {
			timestudyJson.setLastFZeit(timestudyObject.getLastFZeit());
		}
		if (timestudyObject.getLastTimerStop() != null) {
			timestudyJson.setLastTimerStop(TimeUtils.formatTime(timestudyObject.getLastTimerStop()));
		}

		timestudyJson.setTimers(createTimers(timestudyObject.getTimers()));
		List<TiTextJson> tiTextJsonList = createTiTexts(timestudyObject.getTiTexts());
		// The text list is set only when it has entries, leaving the JSON field unset for studies
		// without texts.
		if (tiTextJsonList.size() > 0) {
			timestudyJson.setTiTexts(tiTextJsonList);
		}
		timestudyJson.setWorkCycleElements(createWorkCycleElements(timestudyObject.getWorkCycleElements()));
		timestudyJson.setMeasures(createMeasures(timestudyObject.getMeasures()));
		timestudyJson.setProtocolEntries(createProtocolEntries(timestudyObject.getProtocolEntries()));
		timestudyJson.setDeviceCodes(createDeviceCodes(timestudyObject.getDeviceCodes()));

		return timestudyJson;
	}

	/**
	 * Creates and inserts the study row; it has to exist before any child row, since every child
	 * links back to it.
	 */
	private TimestudyDB createTimestudy(TimestudyJson timestudyJson) throws CannotImportJsonException {
		TimestudyDB timestudyObject = new TimestudyDB();
		timestudyObject.setName(timestudyJson.getName());
		timestudyObject.setText(timestudyJson.getText());
		timestudyObject.setFileName(timestudyJson.getFileName());
		timestudyObject.setOzeitFileName(timestudyJson.getORTIMzeitFileName());
		// A study without its time unit records in the device's default unit.
		timestudyObject.setTimeUnit(timestudyJson.getTimeUnit() != null ? timestudyJson.getTimeUnit()
				: new AppSettings().getZeiteinheitErfassung().name());
		timestudyObject.setCyclic(timestudyJson.isCyclic());
		timestudyObject.setResultByReferenceQuantity(timestudyJson.isResultByReferenceQuantity());
		timestudyObject.setPrForwards(timestudyJson.isPrForwards());
		timestudyObject.setAlpha(timestudyJson.getAlpha());
		timestudyObject.setTargetEpsilon(timestudyJson.getTargetEpsilon());
		// transformMapToString returns null for a missing map, in which case no environment is
		// stored.
		String environment = transformMapToString(timestudyJson.getEnvironment());
		if (environment != null) {
			timestudyObject.setEnvironment(environment.getBytes());
		}
		timestudyObject.setLastFZeit(timestudyJson.getLastFZeit());
		timestudyObject.setLastMeasureNumber(timestudyJson.getLastMeasureNr());
		try {
			// Both times are parsed before the insert, so a bad format stops the import before the
			// study row is written.
			timestudyObject.setLastTimerStop(TimeUtils.parseTime(timestudyJson.getLastTimerStop()));
			timestudyObject.setTimestamp(TimeUtils.parseTime(timestudyJson.getTimestamp()));
		} catch (TimeFormatException e) {
			throw new CannotImportJsonException(e);
		}
		timestudyObject.setNs(8);
		timestudyObject.setJsonVersion(timestudyJson.getJsonVersion());
		timestudyObject.setDbVersion(9);
		try {
			DatabaseManager.getInstance().insertTimestudy(timestudyObject);
		} catch (SQLException e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			throw new CannotImportJsonException(e);
		}
		return timestudyObject;
	}

	/**
	 * Export of work cycle elements, using the same number shift as measured values.
	 */
	private List<WorkCycleElementJson> createWorkCycleElements(List<WorkCycleElementDB> wCEObjects) {
		List<WorkCycleElementJson> workCycleElementJsonList = new ArrayList<WorkCycleElementJson>();
		for (WorkCycleElementDB workCycleElementDB : wCEObjects) {
			WorkCycleElementJson workCycleElementJson = new WorkCycleElementJson();
			short wCENr = 0;
			int wCEIndex = workCycleElementDB.getNumber();
			if (wCEIndex > SYSTEM_WORKCYCLE_ELEMENT) {
				wCENr = (short) (wCEIndex + SHIFT_FIRST_WORKCYCLE_ELEMENT);
			} else {
				wCENr = 1; // for user interface the System WorkCycle Element has nr 1
			}
			workCycleElementJson.setNumber(wCENr);
			workCycleElementJson.setName(workCycleElementDB.getName());
			workCycleElementJson.setText(workCycleElementDB.getText());
			workCycleElementJson.setResultByReferenceQuantity(workCycleElementDB.getResultByReferenceQuantity());
			boolean cyclic = workCycleElementDB.getCyclic();
			workCycleElementJson.setCyclic(cyclic);
			// Import turns 1.0 back into 0.0, so both stored 0.0 and stored 1.0 end up as 0.0
			// after an export and re-import.
			double cycleReferencequantity = workCycleElementDB.getCycleReferenceQuantity();
			// A quantity of 0.0 stands for the default and is exported as 1.0.
			if (cycleReferencequantity == 0.0) {
				cycleReferencequantity = 1.0;
			}
			workCycleElementJson.setCycleReferenceQuantity(cycleReferencequantity);

			byte[] environmentData = workCycleElementDB.getEnvironment();
			if (environmentData != null && environmentData.length != 0) {
				Map<String, Object> map = transformToMap(environmentData, false);
				workCycleElementJson.setEnvironment(map);
			}
			workCycleElementJsonList.add(workCycleElementJson);
		}
		return workCycleElementJsonList;
	}

	/**
	 * Inserts work cycle elements and returns them keyed by their JSON number, not the stored
	 * number, because later lookups use JSON numbers.
	 */
	private Map<Short, WorkCycleElementDB> createWorkCycleElements(TimestudyDB timestudyObject,
			TimestudyJson timestudyJson) throws CannotImportJsonException {
		Map<Short, WorkCycleElementDB> map = new TreeMap<Short, WorkCycleElementDB>();
		List<WorkCycleElementJson> workCycleElementJsons = timestudyJson.getWorkCycleElements();
		if (workCycleElementJsons == null) {
			return map;
		}
		int wCEListSize = workCycleElementJsons.size();
		for (int listIndex = 0; listIndex < wCEListSize; listIndex++) {
			WorkCycleElementJson workCycleElementJson = workCycleElementJsons.get(listIndex);
			short wCENr = workCycleElementJson.getNumber();
			short wCEOrdinal = SYSTEM_WORKCYCLE_ELEMENT;
			// JSON numbers 0 and 1 both map to the stored system element 0; above 1 the shift is
			// undone, e.g. 23 becomes 3.
			if (wCENr > 1) {
				wCEOrdinal = (short) (wCENr - SHIFT_FIRST_WORKCYCLE_ELEMENT);
			}
			WorkCycleElementDB workCycleElementDB = new WorkCycleElementDB();
			workCycleElementDB.setNumber(wCEOrdinal);
			workCycleElementDB.setName(workCycleElementJson.getName());
			workCycleElementDB.setText(workCycleElementJson.getText());
			workCycleElementDB.setCyclic(workCycleElementJson.isCyclic());
			workCycleElementDB.setResultByReferenceQuantity(workCycleElementJson.isResultByReferenceQuantity());
			double cycleReferencequantity = workCycleElementJson.getCycleReferenceQuantity();
			// 1.0 in JSON is stored as 0.0, the reverse of the export.
			if (cycleReferencequantity == 1.0) {
				cycleReferencequantity = 0.0;
			}

			workCycleElementDB.setCycleReferenceQuantity(cycleReferencequantity);
			String environment = transformMapToString(workCycleElementJson.getEnvironment());
			if (environment != null) {
				workCycleElementDB.setEnvironment(environment.getBytes());
			}
			workCycleElementDB.setTimestudy(timestudyObject);
			try {
				DatabaseManager.getInstance().insertWorkCycleElement(workCycleElementDB);
			} catch (SQLException e) {
				Log.e(LOG_TAG, e.getMessage(), e);
				throw new CannotImportJsonException(e);
			}
			// A repeated JSON number replaces the earlier entity in the map.
			map.put(wCENr, workCycleElementDB);
		}
		return map;
	}

	/**
	 * Writes a map as properties text: {a=1, b=x} prints as "{a=1, b=x}", the braces are removed
	 * and each ", " becomes a newline, giving "a=1\nb=x"; null input gives null.
	 */
	private String transformMapToString(Map<String, Object> map) {
		String result = null;
		if (map != null) {
			String mapAsString = map.toString();
			mapAsString = mapAsString.substring(1, mapAsString.length() - 1);
			result = mapAsString.replace(", ", "\n");
		}
		return result;
	}

	/**
	 * Turns a JSON work cycle element number into the stored form: above 1 subtract 20, e.g. 23
	 * becomes 3; 1 and below become 0.
	 */
	private short shiftWCENumberForORTIMb6(short wCENr) {
		if (wCENr > 1) {
			wCENr = (short) (wCENr - SHIFT_FIRST_WORKCYCLE_ELEMENT);
		} else {
			wCENr = SYSTEM_WORKCYCLE_ELEMENT;
		}

		return wCENr;
	}

	/**
	 * Turns a stored work cycle element number into the JSON form: above 0 add 20, e.g. 3 becomes
	 * 23; 0 and below become 1.
	 */
	private short shiftWCENumberForORTIMzeit(short wCENr) {
		if (wCENr > 0) {
			wCENr = (short) (wCENr + SHIFT_FIRST_WORKCYCLE_ELEMENT);
		} else {
			wCENr = 1;
		}
		return wCENr;
	}

	/**
	 * Runs the whole import in the DAO session's transaction, so an exception from any step rolls
	 * back every row inserted before it.
	 */
	public TimestudyDB saveToDatabase(final TimestudyJson timestudyJson) throws CannotImportJsonException {
		DaoSession transactionRunner = DatabaseManager.getInstance().getDaoSession();
		TimestudyDB result;
		try {
			// All inserts of one import run inside a single callInTx call.
			result = transactionRunner.callInTx(new Callable<TimestudyDB>() {

				@Override
				public TimestudyDB call() throws CannotImportJsonException {
					// The order matters: the study row comes first, timers, work cycle elements
					// and texts next to fill the lookup maps, then measures and protocol entries,
					// which read those maps.
					TimestudyDB timestudyDB = createTimestudy(timestudyJson);

					Map<Short, TimerDB> map4Timers = createTimers(timestudyDB, timestudyJson);
					Map<Short, WorkCycleElementDB> map4WCE = createWorkCycleElements(timestudyDB, timestudyJson);
					Map<String, TiTextDB> map4TiTexts = createTiTexts(timestudyDB, timestudyJson);

					createMeasures(timestudyDB, timestudyJson, map4WCE, map4Timers, map4TiTexts);
					createProtocolEntries(timestudyDB, timestudyJson, map4WCE, map4Timers);
					createDeviceCodes(timestudyDB, timestudyJson);
					return timestudyDB;
				}
			});
		} catch (Exception e) {
			// Any failure is rethrown with only its message; the original exception and its stack
			// trace are not passed on.
			throw new CannotImportJsonException(e.getMessage());
		}
		return result;
	}

	@Override
	public TimestudyDB mapToDB(TimestudyJson timestudyJson) throws CannotImportJsonException {
		// Import entry point; it adds nothing beyond saveToDatabase.
		return saveToDatabase(timestudyJson);
	}

	@Override
	public TimestudyJson mapToJavaBean(TimestudyDB bean) {
		// Export entry point; it reads the study's relations directly and writes nothing to the
		// database.
		return createTimestudyJson(bean);
	}
}
