/*
 * Holds one MEASURED_VALUE_DB row as a Java object, with boxed fields for the optional columns and
 * primitive longs for workCycleElementId, measureId and timerId. Four to-one relations (timer,
 * tiText, workCycleElement, measure) are loaded lazily through the DaoSession that attachDao
 * stores. Each relation caches the loaded object together with the id it was loaded for, and
 * reloads once the id field no longer matches. The relation getters and update() only work after
 * attachDao has been given a session. Equality and hash depend on id alone.
 */
package com.melmevel.database.b6.greendao;

import org.greenrobot.greendao.DaoException;

public class MeasuredValueDB {
    private Long tiTextId;
    private Long id;
    private Short performanceRate;
    private Double referenceQuantity;
    private Boolean bracket;
    private Boolean interruption;
    private Boolean performanceRateAssigned;
    private Long previousMeasureId;
    /**
     * These three keys are primitive, so they always hold a value and default to 0 until set.
     */
    private long workCycleElementId;
    private long measureId;
    private long timerId;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient MeasuredValueDBDao dao;

    private TimerDB timer;

    /**
     * Id that the cached timer was loaded for; null means nothing is cached yet, so the next
     * getTimer loads. The other IdKey fields play the same role for their relations.
     */
    private transient Long timerIdKey;

    private TiTextDB tiText;

    private transient Long tiTextIdKey;

    private WorkCycleElementDB workCycleElement;

    private transient Long workCycleElementIdKey;

    private MeasureDB measure;

    private transient Long measureIdKey;

    /**
     * Parameter order matches the column order that readEntity reads; it only stores values, and
     * no relation is cached yet.
     */
    public MeasuredValueDB(Long id, Short performanceRate, Double referenceQuantity, Boolean bracket, Boolean interruption, Boolean performanceRateAssigned, Long previousMeasureId, long workCycleElementId, long measureId, long timerId, Long tiTextId) {
        this.id = id;
        this.performanceRate = performanceRate;
        this.referenceQuantity = referenceQuantity;
        this.bracket = bracket;
        this.interruption = interruption;
        this.performanceRateAssigned = performanceRateAssigned;
        this.previousMeasureId = previousMeasureId;
        this.workCycleElementId = workCycleElementId;
        this.measureId = measureId;
        this.timerId = timerId;
        this.tiTextId = tiTextId;
    }

    /**
     * Leaves every boxed field null and the three primitive keys at 0.
     */
    public MeasuredValueDB() {
    }

    /**
     * Passing null detaches the entity. After that, update() and the relation getters throw
     * DaoException.
     */
    public void attachDao(DaoSession daoSession) {
        this.daoSession = daoSession;
        // dao and daoSession are set together; assertDaoAttached checks dao, while the relation
        // getters use daoSession.
        dao = daoSession != null ? daoSession.getMeasuredValueDao() : null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        assertDaoAttached();
        // Writes every column of this row, located by its id.
        dao.update(this);
    }

    public Boolean getBracket() {
        return bracket;
    }

    public Long getId() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        // Only id decides equality: two unsaved entities (both ids null) compare equal, and the
        // other fields are ignored.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MeasuredValueDB other = (MeasuredValueDB) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    public Boolean getInterruption() {
        return interruption;
    }

    public MeasureDB getMeasure() {
        // Autoboxed when compared, so equals checks the cached Long by value.
        long __key = this.measureId;
        // Example: with measure cached for key 5, setMeasureId(7) makes 5 ≠ 7, so the next call
        // loads row 7 and records 7; a repeat call returns the cached object without a query.
        if (measureIdKey == null || !measureIdKey.equals(__key)) {
            assertDaoAttached();
            MeasureDBDao targetDao = daoSession.getMeasureDao();
            // The load runs outside the lock; only the swap of object and key is synchronized, so
            // the two are always set together.
            MeasureDB measureNew = targetDao.load(__key);
            synchronized (this) {
                measure = measureNew;
                measureIdKey = __key;
            }
        }
        return measure;
    }

    public long getMeasureId() {
        return measureId;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null id gives 31 (31 * 1 + 0); because insert assigns the id, a new entity's hash
        // changes at that point.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    public Short getPerformanceRate() {
        return performanceRate;
    }

    public Boolean getPerformanceRateAssigned() {
        return performanceRateAssigned;
    }

    public Long getPreviousMeasureId() {
        return previousMeasureId;
    }

    public Double getReferenceQuantity() {
        return referenceQuantity;
    }

    public TiTextDB getTiText() {
        // tiTextId may be null; the cache key then stays null after loading, so each such call
        // goes back to the DAO and still needs an attached session.
        Long __key = this.tiTextId;
        if (tiTextIdKey == null || !tiTextIdKey.equals(__key)) {
            assertDaoAttached();
            TiTextDBDao targetDao = daoSession.getTiTextDao();
            TiTextDB tiTextNew = targetDao.load(__key);
            synchronized (this) {
                tiText = tiTextNew;
                tiTextIdKey = __key;
            }
        }
        return tiText;
    }

    public Long getTiTextId() {
        return tiTextId;
    }

    public TimerDB getTimer() {
        long __key = this.timerId;
        if (timerIdKey == null || !timerIdKey.equals(__key)) {
            assertDaoAttached();
            TimerDBDao targetDao = daoSession.getTimerDao();
            TimerDB timerNew = targetDao.load(__key);
            synchronized (this) {
                timer = timerNew;
                timerIdKey = __key;
            }
        }
        return timer;
    }

    public long getTimerId() {
        return timerId;
    }

    public WorkCycleElementDB getWorkCycleElement() {
        long __key = this.workCycleElementId;
        if (workCycleElementIdKey == null || !workCycleElementIdKey.equals(__key)) {
            assertDaoAttached();
            WorkCycleElementDBDao targetDao = daoSession.getWorkCycleElementDao();
            WorkCycleElementDB workCycleElementNew = targetDao.load(__key);
            synchronized (this) {
                workCycleElement = workCycleElementNew;
                workCycleElementIdKey = __key;
            }
        }
        return workCycleElement;
    }

    public long getWorkCycleElementId() {
        return workCycleElementId;
    }

    public void setBracket(Boolean bracket) {
        this.bracket = bracket;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInterruption(Boolean interruption) {
        this.interruption = interruption;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public void setMeasure(MeasureDB measure) {
        // measureId is primitive and its column NOT NULL, so this relation cannot be cleared.
        if (measure == null) {
            throw new DaoException("To-one property 'measureId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.measure = measure;
            // Setting the cache key along with the object marks the cache as current, so
            // getMeasure returns this object without loading.
            measureId = measure.getId();
            measureIdKey = measureId;
        }
    }

    public void setPerformanceRate(Short performanceRate) {
        this.performanceRate = performanceRate;
    }

    public void setPerformanceRateAssigned(Boolean performanceRateAssigned) {
        this.performanceRateAssigned = performanceRateAssigned;
    }

    public void setPreviousMeasureId(Long previousMeasureId) {
        this.previousMeasureId = previousMeasureId;
    }

    public void setReferenceQuantity(Double referenceQuantity) {
        this.referenceQuantity = referenceQuantity;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public void setTiText(TiTextDB tiText) {
        synchronized (this) {
            this.tiText = tiText;
            // This is the only to-one setter that accepts null; it then clears tiTextId and leaves
            // the cache key null, so the next getTiText queries again.
            tiTextId = tiText == null ? null : tiText.getId();
            tiTextIdKey = tiTextId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public void setTimer(TimerDB timer) {
        if (timer == null) {
            throw new DaoException("To-one property 'timerId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.timer = timer;
            timerId = timer.getId();
            timerIdKey = timerId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public void setWorkCycleElement(WorkCycleElementDB workCycleElement) {
        if (workCycleElement == null) {
            throw new DaoException("To-one property 'workCycleElementId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.workCycleElement = workCycleElement;
            workCycleElementId = workCycleElement.getId();
            workCycleElementIdKey = workCycleElementId;
        }
    }

    /**
     * Throws DaoException if the DAO is not attached to this entity.
     */
    private void assertDaoAttached() {
        // Runs before any DAO call, so a detached entity fails with DaoException instead of a
        // NullPointerException on the session.
        if (dao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    /**
     * Changes only the key; the cached workCycleElement is replaced on the next getter call
     * because its cache key no longer matches. setMeasureId, setTimerId and setTiTextId below
     * behave the same way for their relations.
     */
    public void setWorkCycleElementId(long workCycleElementId) {
        this.workCycleElementId = workCycleElementId;
    }

    public void setMeasureId(long measureId) {
        this.measureId = measureId;
    }

    public void setTimerId(long timerId) {
        this.timerId = timerId;
    }

    public void setTiTextId(Long tiTextId) {
        this.tiTextId = tiTextId;
    }
}
