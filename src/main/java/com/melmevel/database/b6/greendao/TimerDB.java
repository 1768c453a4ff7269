/*
 * Holds one timer row with a priority, texts, an optional code and two byte arrays. It links by id
 * to a required timestudy and an optional protocol entry. Once attach supplies a session,
 * getTimestudy and getProtocolEntry load and cache the linked objects, loading again when the id
 * field changes, and getMeasuredValues loads MeasuredValueDB rows by timer id. Each of these
 * throws DaoException while detached. compareTo orders by priority, highest first, while equals
 * and hashCode look only at the id.
 */
package com.melmevel.database.b6.greendao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class TimerDB implements Comparable<TimerDB> {

    private Long id;
    private short priority;
    private String name;
    private String description;
    private Short  code;
    private String label;
    private byte[] data;
    private byte[] environment;
    private long timestudyId;
    /**
     * Nullable link. setProtocolEntry(null) sets it to null.
     */
    private Long protocolEntryId;

    private transient DaoSession daoSession;
    private transient TimerDBDao dao;
    private TimestudyDB timestudy;
    /**
     * Id the cached timestudy was loaded for, compared with timestudyId to decide whether to load
     * again.
     */
    private transient Long timestudyKey;
    private ProtocolEntryDB protocolEntry;
    /**
     * Id the cached protocol entry was loaded for, compared with protocolEntryId to decide whether
     * to load again.
     */
    private transient Long protocolEntryKey;
    /**
     * Null until first loaded, and cleared by resetMeasuredValues.
     */
    private List<MeasuredValueDB> measuredValues;

    public TimerDB() {}

    /**
     * dao is set only by attach with a non-null session, so update and every lazy load fail until
     * then.
     */
    private void checkAttached() {
        if (dao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    /**
     * Throws on null because TIMESTUDY_ID is NOT NULL. Updating the object, id and cache key
     * together under the lock avoids a load on the next getTimestudy.
     */
    public void setTimestudy(TimestudyDB timestudy) {
        if (timestudy == null) {
            throw new DaoException(
                    "To-one property 'timestudyId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.timestudy = timestudy;
            this.timestudyId = timestudy.getId();
            this.timestudyKey = timestudyId;
        }
    }

    public void attach(DaoSession daoSession) {
        this.daoSession = daoSession;
        dao = daoSession != null ? daoSession.getTimerDao(): null;
    }

    /**
     * Compares the other timer's priority with this one's, reversing natural order. With this at 1
     * and the other at 5 the result is positive, so sorting puts priority 5 first. Equal
     * priorities give 0 even when the ids differ.
     */
    @Override
    public int compareTo(TimerDB timer) {
        return Short.valueOf(timer.getPriority()).compareTo(getPriority());
    }

    /**
     * Persists the current fields through the DAO. attach must have been called first.
     */
    public void update() {
        checkAttached();
        dao.update(this);
    }

    public String getLabel() {
        return label;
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

        TimerDB other = (TimerDB) o;

        // Only id decides equality, so timers with null ids all equal each other.
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }

        return true;
    }

    public byte[] getEnvironment() {
        return environment;
    }

    public Long getId() {
        return id;
    }

    /**
     * Loads outside the lock, then keeps only the first result if two threads race. The list stays
     * cached until resetMeasuredValues.
     */
    public List<MeasuredValueDB> getMeasuredValues() {
        if (measuredValues == null) {
            checkAttached();
            MeasuredValueDBDao targetDao = daoSession.getMeasuredValueDao();
            List<MeasuredValueDB> measuredValuesNew = targetDao.findByTimerId(id);
            synchronized (this) {
                if (measuredValues == null) {
                    measuredValues = measuredValuesNew;
                }
            }
        }
        return measuredValues;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses only id, matching equals. A null id hashes to 31.
        result = (prime * result) + ((id == null) ? 0: id.hashCode());
        return result;
    }

    public String getName() {
        return name;
    }

    public short getPriority() {
        return priority;
    }

    /** To-one relationship, resolved on first access. */
    public ProtocolEntryDB getProtocolEntry() {
        Long __key = protocolEntryId;
        // Loads when the cached key is null or differs from protocolEntryId. While protocolEntryId
        // is null the cached key stays null, so every call goes to load with a null key.
        if ((protocolEntryKey == null) || !protocolEntryKey.equals(__key)) {
            checkAttached();
            ProtocolEntryDBDao targetDao = daoSession.getProtocolEntryDao();
            ProtocolEntryDB protocolEntryNew = targetDao.load(__key);
            synchronized (this) {
                protocolEntry = protocolEntryNew;
                protocolEntryKey = __key;
            }
        }
        return protocolEntry;
    }

    public Long getProtocolEntryId() {
        return protocolEntryId;
    }

    public String getDescription() {
        return description;
    }

    public Short getCode() {
        return code;
    }

    public TimestudyDB getTimestudy() {
        long __key = timestudyId;
        // Same reload rule as getProtocolEntry. Because timestudyId is primitive, the cached key
        // is never null after the first load.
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

    public byte[] getData() {
        return data;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMeasuredValues() {
        measuredValues = null;
    }

    public void setLabel(String label) {
        this.label = label;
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

    public void setPriority(short priority) {
        this.priority = priority;
    }

    /**
     * Accepts null to unlink. The id and cache key are taken from the object, so the next
     * getProtocolEntry returns it without loading.
     */
    public void setProtocolEntry(ProtocolEntryDB protocolEntry) {
        synchronized (this) {
            this.protocolEntry = protocolEntry;
            protocolEntryId = protocolEntry == null? null: protocolEntry.getId();
            protocolEntryKey = protocolEntryId;
        }
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCode(Short code) {
        this.code = code;
    }

    /**
     * Sets the columns only. The related objects are loaded later through the getters after
     * attach.
     */
    public TimerDB(Long id, short priority, String name, String description, Short code,
            String label, byte[] data, byte[] environment,
            long timestudyId, Long protocolEntryId) {
        this.id = id;
        this.priority = priority;
        this.name = name;
        this.description = description;
        this.code = code;
        this.label = label;
        this.data = data;
        this.environment = environment;
        this.timestudyId = timestudyId;
        this.protocolEntryId = protocolEntryId;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Changing only the id leaves the old cached timestudy until getTimestudy sees the mismatch
     * and loads again.
     */
    public void setTimestudyId(long timestudyId) {
        this.timestudyId = timestudyId;
    }

    public void setProtocolEntryId(Long protocolEntryId) {
        this.protocolEntryId = protocolEntryId;
    }
}
