/*
 * Holds one persisted record as a Java object. The id and the optional fields are boxed so they
 * can be null, while code and timestudyId are primitive and always hold a value. Its one to-one
 * relation, timestudy, is loaded lazily through the DaoSession stored by attachDao and cached
 * together with the id it was loaded for. update() and getTimestudy() only work after attachDao
 * has been given a session. Equality and hash depend on id alone.
 */
package com.melmevel.database.b6.greendao;

import org.greenrobot.greendao.DaoException;

public class ProtocolEntryDB {
    private Long id;
    private byte code;
    private String name;
    private Long linkedId;
    private Integer number;
    private Long parentId;
    private Long previousId;
    private Long nextId;
    private Boolean active;
    private Byte status;
    /**
     * Primitive, so it defaults to 0 until set and cannot express a missing timestudy.
     */
    private long timestudyId;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient ProtocolEntryDBDao dao;

    private TimestudyDB timestudy;

    /**
     * Id that the cached timestudy was loaded for; it stays null until the first load or
     * setTimestudy, which makes the next getTimestudy query.
     */
    private transient Long timestudyIdKey;

    /**
     * Only stores the values; the timestudy cache stays empty until getTimestudy runs.
     */
    public ProtocolEntryDB(Long id, byte code, String name, Long linkedId, Integer number, Long parentId, Long previousId, Long nextId, Boolean active, Byte status, long timestudyId) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.linkedId = linkedId;
        this.number = number;
        this.parentId = parentId;
        this.previousId = previousId;
        this.nextId = nextId;
        this.active = active;
        this.status = status;
        this.timestudyId = timestudyId;
    }

    public ProtocolEntryDB() {
    }

    /**
     * Passing null detaches the entity. After that, update() and getTimestudy() throw
     * DaoException.
     */
    public void attachDao(DaoSession daoSession) {
        this.daoSession = daoSession;
        // dao and daoSession are set together; assertDaoAttached tests dao, while getTimestudy
        // uses daoSession.
        dao = daoSession != null ? daoSession.getProtocolEntryDao() : null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        assertDaoAttached();
        dao.update(this);
    }

    public Boolean getActive() {
        return active;
    }

    public Long getId() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        // Only id decides equality, so two entities with null ids are equal whatever their other
        // fields hold.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ProtocolEntryDB other = (ProtocolEntryDB) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    public Integer getNumber() {
        return number;
    }

    public Long getPreviousId() {
        return previousId;
    }

    public Long getParentId() {
        return parentId;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Consistent with equals: a null id hashes to 31, and the value changes once an id is
        // assigned.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    public Byte getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public Long getLinkedId() {
        return linkedId;
    }

    public TimestudyDB getTimestudy() {
        long __key = this.timestudyId;
        // Example: with timestudy cached for id 3, setTimestudyId(4) makes 3 ≠ 4, so this call
        // loads row 4 and records 4; a repeat call skips the query.
        if (timestudyIdKey == null || !timestudyIdKey.equals(__key)) {
            assertDaoAttached();
            TimestudyDBDao targetDao = daoSession.getTimestudyDao();
            TimestudyDB timestudyNew = targetDao.load(__key);
            // Only the swap is locked, so another thread holding this lock never sees the cached
            // object and its key half-updated.
            synchronized (this) {
                timestudy = timestudyNew;
                timestudyIdKey = __key;
            }
        }
        return timestudy;
    }

    public long getTimestudyId() {
        return timestudyId;
    }

    public byte getCode() {
        return code;
    }

    public Long getNextId() {
        return nextId;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public void setPreviousId(Long previousId) {
        this.previousId = previousId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLinkedId(Long linkedId) {
        this.linkedId = linkedId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public void setTimestudy(TimestudyDB timestudy) {
        if (timestudy == null) {
            throw new DaoException("To-one property 'timestudyId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.timestudy = timestudy;
            // The key and the cache key are set together, so getTimestudy returns this object
            // without a load.
            timestudyId = timestudy.getId();
            timestudyIdKey = timestudyId;
        }
    }

    public void setCode(byte code) {
        this.code = code;
    }

    public void setNextId(Long nextId) {
        this.nextId = nextId;
    }

    /**
     * Throws DaoException if the DAO is not attached to this entity.
     */
    private void assertDaoAttached() {
        // Fails with DaoException before any DAO call is attempted on a detached entity.
        if (dao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    /**
     * Changes only the key; the next getTimestudy replaces the cached timestudy because its cache
     * key no longer matches.
     */
    public void setTimestudyId(long timestudyId) {
        this.timestudyId = timestudyId;
    }
}
