/*
 * Holds one TI_TEXT_DB row: a name, text, alpha code and two byte arrays, tied to one timestudy by
 * timestudyId. After attach receives a session, getTimestudy loads and caches the linked
 * TimestudyDB, and getMeasuredValues loads the MeasuredValueDB rows found by this id. Both throw
 * DaoException while the entity is detached. equals and hashCode use the id alone.
 */
package com.melmevel.database.b6.greendao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class TiTextDB {

    private Long id;
    private String name;
    private String text;
    private String alphaCode;
    private byte[] userData;
    private byte[] environment;
    private long timestudyId;

    private transient DaoSession daoSession;
    private transient TiTextDBDao dao;
    private TimestudyDB timestudy;
    /**
     * Id the cached timestudy was loaded for. When it differs from timestudyId, getTimestudy loads
     * again.
     */
    private transient Long timestudyKey;
    /**
     * Null until first loaded. resetMeasuredValues sets it back to null to force a new query.
     */
    private List<MeasuredValueDB> measuredValues;

    public TiTextDB() {}

    /**
     * Guards update and the lazy loads: dao stays null until attach is given a non-null session.
     */
    private void checkAttached() {
        if (dao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    public void attach(DaoSession daoSession) {
        this.daoSession = daoSession;
        dao = daoSession != null ? daoSession.getTiTextDao(): null;
    }

    /**
     * Writes the current field values back through the DAO. attach must have been called first.
     */
    public void update() {
        checkAttached();
        dao.update(this);
    }

    public String getAlphaCode() {
        return alphaCode;
    }

    public byte[] getEnvironment() {
        return environment;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }

        TiTextDB other = (TiTextDB) o;

        // Only the id is compared, so two entities with null ids are equal, and two with the same
        // id are equal whatever their other fields hold.
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }

        return true;
    }

    public Long getId() {
        return id;
    }

    /**
     * The query runs outside the lock, so two threads may both load, but only the first result is
     * kept. Later calls return that cached list until resetMeasuredValues.
     */
    public List<MeasuredValueDB> getMeasuredValues() {
        if (measuredValues == null) {
            checkAttached();
            MeasuredValueDBDao targetDao = daoSession.getMeasuredValueDao();
            List<MeasuredValueDB> measuredValuesNew = targetDao.findByTiTextId(id);
            synchronized (this) {
                if (measuredValues == null) {
                    measuredValues = measuredValuesNew;
                }
            }
        }
        return measuredValues;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses only id, consistent with equals. A null id gives 31.
        result = (prime * result) + ((id == null) ? 0: id.hashCode());
        return result;
    }

    public String getText() {
        return text;
    }

    /**
     * Loads again whenever nothing is cached or the cached key no longer matches timestudyId. For
     * example, after setTimestudyId(7) while the cache holds 5, the next call reloads.
     */
    public TimestudyDB getTimestudy() {
        long __key = timestudyId;
        if ((timestudyKey == null) || !timestudyKey.equals(__key)) {
            checkAttached();
            TimestudyDBDao targetDao = daoSession.getTimestudyDao();
            TimestudyDB timestudyNew = targetDao.load(__key);
            synchronized (this) {
                timestudy = timestudyNew;
                timestudyKey = __key;
            }
        }
        return timestudy;
    }

    public long getTimestudyId() {
        return timestudyId;
    }

    public byte[] getUserData() {
        return userData;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMeasuredValues() {
        measuredValues = null;
    }

    public void setAlphaCode(String alphaCode) {
        this.alphaCode = alphaCode;
    }

    public void setEnvironment(byte[] environment) {
        this.environment = environment;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Throws on null because TIMESTUDY_ID is NOT NULL. Setting the object, id and cache key
     * together means the next getTimestudy needs no load.
     */
    public void setTimestudy(TimestudyDB timestudy) {
        if (timestudy == null) {
            throw new DaoException(
                    "To-one property 'timestudyId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.timestudy = timestudy;
            timestudyId = timestudy.getId();
            timestudyKey = timestudyId;
        }
    }

    /**
     * Sets the columns only. TiTextDBDao.readEntity calls it with the values in column order.
     */
    public TiTextDB(Long id, String name, String text, String alphaCode, byte[] userData,
            byte[] environment, long timestudyId) {
        this.id = id;
        this.name = name;
        this.text = text;
        this.alphaCode = alphaCode;
        this.userData = userData;
        this.environment = environment;
        this.timestudyId = timestudyId;
    }

    public void setUserData(byte[] userData) {
        this.userData = userData;
    }

    /**
     * Changing only the id leaves the old cached timestudy until getTimestudy sees the key
     * mismatch.
     */
    public void setTimestudyId(long timestudyId) {
        this.timestudyId = timestudyId;
    }
}
