/*
 * Entity for one DEVICE_CODE_DB row: a device code with model, manufacturer and serial texts, tied
 * to one time study by timestudyId. Its DAO builds it from cursor rows and attaches the session;
 * only after that do delete and getTimestudy work, otherwise they throw DaoException. The related
 * study is loaded lazily and cached against the id it was loaded for, and setTimestudy sets
 * object, id and cache together.
 */
package com.melmevel.database.b6.greendao;

import org.greenrobot.greendao.DaoException;

public class DeviceCodeDB {

    private Long id;

    private String deviceCode;

    private String modelName;

    private String manufacturerName;

    private String serialNumber;

    private String melmevelSerialNumber;

    /**
     * Primitive because the column is NOT NULL; the study object follows it lazily.
     */
    private long timestudyId;

    private TimestudyDB timestudy;

    /**
     * Records which timestudyId the cached study belongs to; a mismatch forces a reload.
     */
    private transient Long timestudyIdCache;

    /**
     * Used for active entity operations.
     */
    private transient DeviceCodeDBDao myDao;

    public DeviceCodeDB(Long id, String deviceCode, String modelName,
                        String manufacturerName, String serialNumber, String melmevelSerialNumber,
                        long timestudyId) {
        this.id = id;
        this.deviceCode = deviceCode;
        this.modelName = modelName;
        this.manufacturerName = manufacturerName;
        this.serialNumber = serialNumber;
        this.melmevelSerialNumber = melmevelSerialNumber;
        this.timestudyId = timestudyId;
    }

    public DeviceCodeDB() {
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}
     */
    public void delete() {
        checkAttached();
        myDao.delete(this);
    }


    /** Used to resolve relations */
    private transient DaoSession daoSession;


    /** To-one relationship, resolved on first access. */
    public TimestudyDB getTimestudy() {
        long __key = this.timestudyId;
        // Example: after setTimestudyId(4) with a study cached for 3, the cache no longer matches
        // and study 4 is loaded; until then repeated calls return the cached object without a
        // query.
        if (timestudyIdCache == null || !timestudyIdCache.equals(__key)) {
            checkAttached();
            TimestudyDBDao targetDao = daoSession.getTimestudyDao();
            TimestudyDB timestudyNew = targetDao.load(__key);
            // Only the assignment is locked; the load itself runs outside the lock.
            synchronized (this) {
                timestudy = timestudyNew;
                timestudyIdCache = __key;
            }
        }
        return timestudy;
    }

    public void attach(DaoSession daos) {
        this.daoSession = daos;
        // Passing null detaches the entity, so checkAttached fails afterwards.
        this.myDao = (daoSession != null) ? daoSession.getDeviceCodeDBDao() : null;
    }

    public void setTimestudy(TimestudyDB timestudy) {
        // Null is refused because TIMESTUDY_ID is NOT NULL and the id field is primitive.
        if (timestudy == null) {
            throw new DaoException(
                    "To-one property 'timestudyId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.timestudy = timestudy;
            timestudyId = timestudy.getId();
            // Setting the cache here means the next getTimestudy returns this object without a
            // database load.
            timestudyIdCache = timestudyId;
        }
    }

    private void checkAttached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getMelmevelSerialNumber() {
        return melmevelSerialNumber;
    }

    public void setMelmevelSerialNumber(String melmevelSerialNumber) {
        this.melmevelSerialNumber = melmevelSerialNumber;
    }

    public long getTimestudyId() {
        return timestudyId;
    }

    /**
     * Leaves the cache alone, so the next getTimestudy loads the study for the new id.
     */
    public void setTimestudyId(long timestudyId) {
        this.timestudyId = timestudyId;
    }
}
