/*
 * Holds one row of TIMESTUDY_DB together with lazily loaded lists of the rows that refer to it.
 * TimestudyDBDao fills the twenty column fields through the full constructor or the setters, and
 * reads them back through the getters when it saves. After loading, the DAO calls attach, which
 * stores the DaoSession. Each relation getter then queries the matching DAO by this timestudy's id
 * on first use and keeps the list until the matching reset method clears it. Calling a relation
 * getter on an instance that was never attached throws DaoException. Equality and hashing depend
 * only on the id.
 */
package com.melmevel.database.b6.greendao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "TIMESTUDY_DB".
 */
public class TimestudyDB {

    /**
     * Null until the row is inserted; TimestudyDBDao.updateKeyAfterInsert then sets it from the
     * rowid.
     */
    private Long id;
    private String name;
    private String text;
    private String fileName;
    private String ozeitFileName;
    private Long timestamp;
    /**
     * Kept exactly as loaded. There is no plain getter for it: it is read only through
     * getDisplayTimeUnit, which normalises the value.
     */
    private String timeUnit;
    /**
     * The three Boolean flags are nullable. The DAO stores them as 0 or 1 and leaves the column
     * NULL when a flag is unset.
     */
    private Boolean cyclic;
    private Boolean prForwards;
    private Boolean resultByReferenceQuantity;
    private Double alpha;
    private Double targetEpsilon;
    /**
     * ns, dbVersion and lastMeasureNumber are nullable Integers, each read back from its own
     * INTEGER column.
     */
    private Integer ns;
    private byte[] userData;
    private byte[] environment;
    private Integer dbVersion;
    private String jsonVersion;
    private Integer lastMeasureNumber;
    private Long lastFZeit;
    private Long lastTimerStop;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Set while the entity is attached to a session. */
    private transient TimestudyDBDao dao;

    // KEEP FIELDS - put your custom fields here
    private List<TiTextDB> tiTexts;
    /**
     * Like tiTexts, these lists are not table columns and the DAO never binds them. Each stays
     * null until its getter loads it, and goes back to null when its reset method runs.
     */
    private List<DeviceCodeDB> deviceCodes;
    private List<WorkCycleElementDB> workCycleElements;
    private List<TimerDB> timers;
    private List<ProtocolEntryDB> protocolEntries;
    private List<MeasureDB> measures;
    // KEEP FIELDS END

    public TimestudyDB() {
    }

    /**
     * Parameter order matches column positions 0 to 19, which is how TimestudyDBDao.readEntity
     * passes a cursor row straight in. Arrays and strings are stored as given.
     */
    public TimestudyDB(Long id, String name, String text, String fileName, String ozeitFileName, Long timestamp, String timeUnit, Boolean cyclic, Boolean prForwards, Boolean resultByReferenceQuantity, Double alpha, Double targetEpsilon, Integer ns, byte[] userData, byte[] environment, Integer dbVersion, String jsonVersion, Integer lastMeasureNumber, Long lastFZeit, Long lastTimerStop) {
        this.id = id;
        this.name = name;
        this.text = text;
        this.fileName = fileName;
        this.ozeitFileName = ozeitFileName;
        this.timestamp = timestamp;
        this.timeUnit = timeUnit;
        this.cyclic = cyclic;
        this.prForwards = prForwards;
        this.resultByReferenceQuantity = resultByReferenceQuantity;
        this.alpha = alpha;
        this.targetEpsilon = targetEpsilon;
        this.ns = ns;
        this.userData = userData;
        this.environment = environment;
        this.dbVersion = dbVersion;
        this.jsonVersion = jsonVersion;
        this.lastMeasureNumber = lastMeasureNumber;
        this.lastFZeit = lastFZeit;
        this.lastTimerStop = lastTimerStop;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void attach(DaoSession daoSession) {
        // Passing null detaches the entity: dao also becomes null, and every relation getter then
        // throws.
        this.daoSession = daoSession;
        // checkAttached tests dao, while the relation getters query through daoSession, so both
        // fields are set here together.
        dao = daoSession != null ? daoSession.getTimestudyDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getOzeitFileName() {
        return ozeitFileName;
    }

    public void setOzeitFileName(String ozeitFileName) {
        this.ozeitFileName = ozeitFileName;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Maps several time-unit spellings to one display form and returns any other value unchanged,
     * including null. For example "sec", "Sec" and "sek" all give "Sek", while "h" comes back as
     * "h". None of the results is itself a case label, so applying the mapping twice gives the
     * same value. That matters because TimestudyDBDao saves this result back into TIME_UNIT on
     * every bind.
     */
    public String getDisplayTimeUnit(){
        if (timeUnit == null) {
            return null;
        }
        switch(timeUnit) {
            case "min":
                return "Min";
            case "sek":
            case "sec":
            case "Sec":
                return "Sek";
            case "CH":
                return "HH";
            case "DMH":
            case "TTH":
                return "ZTH";
            case "MH":
                return "TH";
            case "CMN":
                return "HM";
            case "MM":
                return "TM";
        }
        return timeUnit;
    }

    public void setTimeUnit(String timeUnit) {
        this.timeUnit = timeUnit;
    }

    public Boolean getCyclic() {
        return cyclic;
    }

    public void setCyclic(Boolean cyclic) {
        this.cyclic = cyclic;
    }

    public Boolean getPrForwards() {
        return prForwards;
    }

    public void setPrForwards(Boolean prForwards) {
        this.prForwards = prForwards;
    }

    public Boolean getResultByReferenceQuantity() {
        return resultByReferenceQuantity;
    }

    public void setResultByReferenceQuantity(Boolean resultByReferenceQuantity) {
        this.resultByReferenceQuantity = resultByReferenceQuantity;
    }

    public Double getAlpha() {
        return alpha;
    }

    public void setAlpha(Double alpha) {
        this.alpha = alpha;
    }

    public Double getTargetEpsilon() {
        return targetEpsilon;
    }

    public void setTargetEpsilon(Double targetEpsilon) {
        this.targetEpsilon = targetEpsilon;
    }

    public Integer getNs() {
        return ns;
    }

    public void setNs(Integer ns) {
        this.ns = ns;
    }

    public byte[] getUserData() {
        return userData;
    }

    public byte[] getEnvironment() {
        return environment;
    }

    public void setEnvironment(byte[] environment) {
        this.environment = environment;
    }

    public Integer getDbVersion() {
        return dbVersion;
    }

    public void setDbVersion(Integer dbVersion) {
        this.dbVersion = dbVersion;
    }

    public String getJsonVersion() {
        return jsonVersion;
    }

    public void setJsonVersion(String jsonVersion) {
        this.jsonVersion = jsonVersion;
    }

    public Integer getLastMeasureNumber() {
        return lastMeasureNumber;
    }

    public void setLastMeasureNumber(Integer lastMeasureNumber) {
        this.lastMeasureNumber = lastMeasureNumber;
    }

    public Long getLastFZeit() {
        return lastFZeit;
    }

    public void setLastFZeit(Long lastFZeit) {
        this.lastFZeit = lastFZeit;
    }

    public Long getLastTimerStop() {
        return lastTimerStop;
    }

    public void setLastTimerStop(Long lastTimerStop) {
        this.lastTimerStop = lastTimerStop;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<DeviceCodeDB> getDeviceCodes() {
        // Double-checked loading: the query runs outside the lock, so two threads arriving
        // together may both query. Only the first result is stored, and both threads return the
        // stored list.
        if (deviceCodes == null) {
            checkAttached();
            // The result is cached, so rows added later for this timestudy are not seen until
            // resetDeviceCodes runs.
            List<DeviceCodeDB> newDevCodes = daoSession.getDeviceCodeDBDao().findByTimestudyId(id);
            synchronized (this) {
                if (deviceCodes == null) {
                    deviceCodes = newDevCodes;
                }
            }
        }
        return deviceCodes;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDeviceCodes() {
        // Uses the same lock as the store in getDeviceCodes, so a reset cannot fall between that
        // method's second null check and its assignment.
        deviceCodes = null;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<WorkCycleElementDB> getWorkCycleElements() {
        if (workCycleElements == null) {
            checkAttached();
            // Same load-once pattern as getDeviceCodes, run against the work-cycle DAO.
            List<WorkCycleElementDB> newWorkCycleElements = daoSession.getWorkCycleElementDao().findByTimestudyId(id);
            synchronized (this) {
                if (workCycleElements == null) {
                    workCycleElements = newWorkCycleElements;
                }
            }
        }
        return workCycleElements;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetWorkCycleElements() {
        workCycleElements = null;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<TimerDB> getTimers() {
        if (timers == null) {
            checkAttached();
            // findTimersByTimestudyId, as shown in TimerDBDao, sorts the timers by NUMBER, so this
            // list keeps that order.
            List<TimerDB> newTimers = daoSession.getTimerDao().findTimersByTimestudyId(id);
            synchronized (this) {
                if (timers == null) {
                    timers = newTimers;
                }
            }
        }
        return timers;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTimers() {
        // Clears only the cached list; the rows in the database are untouched.
        timers = null;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<ProtocolEntryDB> getProtocolEntries() {
        if (protocolEntries == null) {
            checkAttached();
            // The protocol-entry and TiText lookups use listByTimestudyId rather than
            // findByTimestudyId. The caching works the same way.
            List<ProtocolEntryDB> newProtocolEntries = daoSession.getProtocolEntryDao().listByTimestudyId(id);
            synchronized (this) {
                if (protocolEntries == null) {
                    protocolEntries = newProtocolEntries;
                }
            }
        }
        return protocolEntries;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetProtocolEntries() {
        protocolEntries = null;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<MeasureDB> getMeasures() {
        if (measures == null) {
            checkAttached();
            // Measures follow the same pattern, keyed by this timestudy's id.
            List<MeasureDB> newMeasures = daoSession.getMeasureDao().findByTimestudyId(id);
            synchronized (this) {
                if (measures == null) {
                    measures = newMeasures;
                }
            }
        }
        return measures;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMeasures() {
        measures = null;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<TiTextDB> getTiTexts() {
        if (tiTexts == null) {
            checkAttached();
            // Last of the six lazily cached relations, loaded through the TiText DAO.
            List<TiTextDB> newTiTexts = daoSession.getTiTextDao().listByTimestudyId(id);
            synchronized (this) {
                if (tiTexts == null) {
                    tiTexts = newTiTexts;
                }
            }
        }
        return tiTexts;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTiTexts() {
        tiTexts = null;
    }

    // KEEP METHODS - put your custom methods here
    @Override
    public boolean equals(Object o) {
        // Compares ids only. Two loaded copies of the same row are equal even if their other
        // fields differ, and two instances that both have a null id are also equal.
        if (this == o) return true;
        // getClass rather than instanceof, so an instance of a subclass never equals a plain
        // TimestudyDB.
        if (o == null || getClass() != o.getClass()) return false;

        TimestudyDB timestudyDB = (TimestudyDB) o;

        return id != null ? id.equals(timestudyDB.id) : timestudyDB.id == null;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: an id of 5 hashes to 31 + 5 = 36, and a null id always gives 31.
        return 31 + (id != null ? id.hashCode() : 0);
    }

    // KEEP METHODS END

    private void checkAttached() {
        // dao stays null until attach runs with a non-null session, as for an instance created
        // with new.
        if (dao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    /**
     * TimestudyDBDao.readEntity uses this setter when it refills an instance. The array is stored
     * as given, not copied.
     */
    public void setUserData(byte[] userData) {
        this.userData = userData;
    }
}
