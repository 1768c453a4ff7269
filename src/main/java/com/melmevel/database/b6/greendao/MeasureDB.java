/*
 * Entity for a measure row with an optional sort order and protocol id and a required time study
 * id. Like DeviceCodeDB, it loads its time study lazily and caches it against the id. It also
 * loads its measured values lazily by its own id, keeping that list until resetMeasuredValues.
 * Relation loading and delete need an attached session, otherwise they throw DaoException.
 * Equality and hash code depend on the id alone.
 */
package com.melmevel.database.b6.greendao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class MeasureDB {

    private Long id;

    /**
     * Boxed, so a measure may have no sort order.
     */
    private Integer sortOrder;

    private Long protocolId;

    private long timestudyId;

    private TimestudyDB timestudy;

    private transient Long timestudyIdCache;

    /**
     * Used for active entity operations.
     */
    private transient MeasureDBDao myDao;

    public MeasureDB(Long id, Integer sortOrder, Long protocolId,
            long timestudyId) {
        this.id = id;
        this.sortOrder = sortOrder;
        this.protocolId = protocolId;
        this.timestudyId = timestudyId;
    }

    public MeasureDB() {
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
        // Reloads only when timestudyId has changed since the last load, for example after
        // setTimestudyId.
        if (timestudyIdCache == null || !timestudyIdCache.equals(__key)) {
            checkAttached();
            TimestudyDBDao targetDao = daoSession.getTimestudyDao();
            TimestudyDB timestudyNew = targetDao.load(__key);
            synchronized (this) {
                timestudy = timestudyNew;
                timestudyIdCache = __key;
            }
        }
        return timestudy;
    }

    public void attach(DaoSession daos) {
        this.daoSession = daos;
        this.myDao = (daoSession != null) ? daoSession.getMeasureDao() : null;
    }

    public void setTimestudy(TimestudyDB timestudy) {
        // Null is refused because timestudyId is a primitive, required value.
        if (timestudy == null) {
            throw new DaoException(
                    "To-one property 'timestudyId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.timestudy = timestudy;
            timestudyId = timestudy.getId();
            timestudyIdCache = timestudyId;
        }
    }

    /**
     * Null means not loaded yet; getMeasuredValues fills it and resetMeasuredValues clears it.
     */
    private List<MeasuredValueDB> measuredValues;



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
        MeasureDB other = (MeasureDB) o;
        // Two unsaved measures, both with a null id, count as equal, as do two instances with the
        // same id.
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: id 5 gives 36 and a null id gives 31, so equal measures always share a hash
        // code.
        return 31 + (id == null ? 0 : id.hashCode());
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Long getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(Long protocolId) {
        this.protocolId = protocolId;
    }

    public long getTimestudyId() {
        return timestudyId;
    }

    public synchronized void resetMeasuredValues() {
        // The next getMeasuredValues queries again, picking up value rows changed since the last
        // load.
        measuredValues = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MeasuredValueDB> getMeasuredValues() {
        if (measuredValues == null) {
            checkAttached();
            MeasuredValueDBDao targetDao = daoSession.getMeasuredValueDao();
            // The query runs outside the lock, so two threads may both load.
            List<MeasuredValueDB> measuredValuesNew = targetDao.findByMeasureId(id);
            synchronized (this) {
                // A list stored by another thread meanwhile is kept, so every caller sees the same
                // list.
                if (measuredValues == null) {
                    measuredValues = measuredValuesNew;
                }
            }
        }
        return measuredValues;
    }

    public void setTimestudyId(long timestudyId) {
        // Does not update the cache, so the next getTimestudy loads the study for the new id.
        this.timestudyId = timestudyId;
    }
}
