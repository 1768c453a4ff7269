/*
 * Holds one row of WORK_CYCLE_ELEMENT_DB plus two lazily loaded links: the timestudy it belongs
 * to, found through timestudyId, and the MeasuredValueDB rows that refer back to it.
 * WorkCycleElementDBDao creates instances and calls attach with its DaoSession. Only after that
 * can getTimestudy, getMeasuredValues and delete run, since each goes through the session or dao
 * and otherwise throws DaoException. The cached relations are guarded by locking on the instance;
 * equality and hashing use only id, and ordering uses only number.
 */
package com.melmevel.database.b6.greendao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "WORK_CYCLE_ELEMENT_DB".
 */
public class WorkCycleElementDB implements Comparable<WorkCycleElementDB> {

    private Long id;
    private short number;
    private String name;
    private String text;
    private Boolean cyclic;
    private Double cycleReferenceQuantity;
    private Boolean resultByReferenceQuantity;
    private byte[] userData;
    private byte[] environment;
    /**
     * Foreign key to the owning timestudy; it is primitive and the column is NOT NULL, so 0 is
     * stored if it is never set.
     */
    private long timestudyId;
    private Long timerPreselectionId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient WorkCycleElementDBDao dao;

    /**
     * Cached to-one target, treated as current only while timestudy__resolvedKey equals
     * timestudyId.
     */
    private TimestudyDB timestudy;

    /**
     * Key for which timestudy was last loaded; null until the first resolve, and any mismatch with
     * timestudyId makes getTimestudy load again.
     */
    private transient Long timestudy__resolvedKey;

    /**
     * Null means not loaded yet, or reset by resetMeasuredValues.
     */
    private List<MeasuredValueDB> measuredValues;

    public WorkCycleElementDB() {
    }

    public WorkCycleElementDB(Long id, short number, String name, String text, Boolean cyclic, Double cycleReferenceQuantity,
            Boolean resultByReferenceQuantity, byte[] userData, byte[] environment, long timestudyId, Long timerPreselectionId) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.text = text;
        this.cyclic = cyclic;
        this.cycleReferenceQuantity = cycleReferenceQuantity;
        this.resultByReferenceQuantity = resultByReferenceQuantity;
        this.userData = userData;
        this.environment = environment;
        this.timestudyId = timestudyId;
        this.timerPreselectionId = timerPreselectionId;
    }

    public void setTimerPreselectionId(Long timerPreselectionId) {
        this.timerPreselectionId = timerPreselectionId;
    }

    /**
     * Sets the to-one relationship together with its foreign key.
     */
    public void setTimestudy(TimestudyDB timestudy) {
        // A null target is refused because the foreign key column is NOT NULL.
        if (timestudy == null) {
            throw new DaoException(
                    "To-one property 'timestudyId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.timestudy = timestudy;
            // The target's id is unboxed into the primitive field, so the timestudy must already
            // have an id when it is passed in.
            timestudyId = timestudy.getId();
            // Recording the key marks the cached object as current, so getTimestudy returns it
            // without querying.
            timestudy__resolvedKey = timestudyId;
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void attach(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: dao becomes null, and every call guarded by
        // assertAttached then throws.
        dao = daoSession != null ? daoSession.getWorkCycleElementDao() : null;
    }

    @Override
    public int compareTo(WorkCycleElementDB o) {
        // Reverses the natural order of number: an element numbered 5 sorts before one numbered 2.
        return Short.valueOf(o.getNumber()).compareTo(getNumber());
    }

    /**
     * Deletes this entity through its DAO. Entity must be attached to an entity context.
     */
    public void delete() {
        assertAttached();
        dao.delete(this);
    }

    public Double getCycleReferenceQuantity() {
        return cycleReferenceQuantity;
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
        WorkCycleElementDB other = (WorkCycleElementDB) o;
        // Only id decides equality, so two unsaved elements with null ids are equal whatever their
        // other fields hold.
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        return true;
    }

    public Boolean getCyclic() {
        return cyclic;
    }

    public byte[] getEnvironment() {
        return environment;
    }

    public Long getId() {
        return id;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes id alone, consistent with equals; every null-id element hashes to 31.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations
     * are not persisted, make changes to the target entity.
     */
    public List<MeasuredValueDB> getMeasuredValues() {
        if (measuredValues == null) {
            assertAttached();
            // The query runs outside the lock; if two threads race, the first to enter the block
            // stores its list and the other's list is discarded, so both return the same instance.
            List<MeasuredValueDB> measuredValuesNew = daoSession.getMeasuredValueDao().findByWorkCycleElementId(id);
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

    public short getNumber() {
        return number;
    }

    public Boolean getResultByReferenceQuantity() {
        return resultByReferenceQuantity;
    }

    public String getText() {
        return text;
    }

    public Long getTimerPreselectionId() {
        return timerPreselectionId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public TimestudyDB getTimestudy() {
        // Comparing the resolved key with the current timestudyId means setTimestudyId alone
        // triggers a reload. For example, after the id changes from 3 to 7, the resolved key 3
        // differs from 7 and load(7) runs; if no row matches, load returns null and that null is
        // cached for key 7.
        long __key = timestudyId;
        if (timestudy__resolvedKey == null || !timestudy__resolvedKey.equals(__key)) {
            assertAttached();
            TimestudyDB timestudyNew = daoSession.getTimestudyDao().load(__key);
            synchronized (this) {
                timestudy = timestudyNew;
                timestudy__resolvedKey = __key;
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

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetMeasuredValues() {
        // Synchronized so the reset cannot interleave with the locked store in getMeasuredValues;
        // the next get then queries again.
        measuredValues = null;
    }

    public void setCycleReferenceQuantity(Double cycleReferenceQuantity) {
        this.cycleReferenceQuantity = cycleReferenceQuantity;
    }

    public void setCyclic(Boolean cyclic) {
        this.cyclic = cyclic;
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

    public void setNumber(short number) {
        this.number = number;
    }

    public void setResultByReferenceQuantity(Boolean resultByReferenceQuantity) {
        this.resultByReferenceQuantity = resultByReferenceQuantity;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** Throws if this entity is not attached to a DAO. */
    private void assertAttached() {
        // dao is set only by attach, so this fails for entities built by hand and never attached.
        if (dao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    public void setUserData(byte[] userData) {
        this.userData = userData;
    }

    public void setTimestudyId(long timestudyId) {
        // Changes only the key; the cached timestudy is left in place, and getTimestudy notices
        // the mismatch and reloads.
        this.timestudyId = timestudyId;
    }
}
