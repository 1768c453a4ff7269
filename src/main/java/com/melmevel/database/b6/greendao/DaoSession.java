/*
 * Per-session container for the nine DAOs. The constructor copies each DAO config from the map
 * DaoMaster registered, gives each copy its own identity scope of the requested type, builds the
 * DAO on it with this session, and registers the DAO under its entity class. Entities reach their
 * DAOs through the getters here once attached, which is how lazy relations and delete on an entity
 * work.
 */
package com.melmevel.database.b6.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {
    private final DaoConfig timestudyConfig;
    private final DaoConfig protocolEntryConfig;
    private final DaoConfig timerConfig;
    private final DaoConfig workCycleElementConfig;
    private final DaoConfig measureConfig;
    private final DaoConfig tiTextConfig;
    private final DaoConfig measuredValueConfig;
    private final DaoConfig deviceCodeConfig;
    private final DaoConfig userConfig;

    private final TimestudyDBDao timestudyDao;
    private final ProtocolEntryDBDao protocolEntryDao;
    private final TimerDBDao timerDao;
    private final WorkCycleElementDBDao workCycleElementDao;
    private final MeasureDBDao measureDao;
    private final TiTextDBDao tiTextDao;
    private final MeasuredValueDBDao measuredValueDao;
    private final DeviceCodeDBDao deviceCodeDBDao;
    private final UserDao userDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from the master's config and from
        // other sessions; a class missing from the map makes get return null and this call fail,
        // so DaoMaster must register every DAO used here.
        timestudyConfig = daoConfigMap.get(TimestudyDBDao.class).clone();
        timestudyConfig.initIdentityScope(type);

        protocolEntryConfig = daoConfigMap.get(ProtocolEntryDBDao.class).clone();
        protocolEntryConfig.initIdentityScope(type);

        timerConfig = daoConfigMap.get(TimerDBDao.class).clone();
        timerConfig.initIdentityScope(type);

        workCycleElementConfig = daoConfigMap.get(WorkCycleElementDBDao.class).clone();
        workCycleElementConfig.initIdentityScope(type);

        measureConfig = daoConfigMap.get(MeasureDBDao.class).clone();
        measureConfig.initIdentityScope(type);

        tiTextConfig = daoConfigMap.get(TiTextDBDao.class).clone();
        tiTextConfig.initIdentityScope(type);

        measuredValueConfig = daoConfigMap.get(MeasuredValueDBDao.class).clone();
        measuredValueConfig.initIdentityScope(type);

        deviceCodeConfig = daoConfigMap.get(DeviceCodeDBDao.class).clone();
        deviceCodeConfig.initIdentityScope(type);

        userConfig = daoConfigMap.get(UserDao.class).clone();
        userConfig.initIdentityScope(type);

        // Configs are initialised before any DAO is built; passing this lets each DAO attach its
        // entities to this session.
        timestudyDao = new TimestudyDBDao(timestudyConfig, this);
        protocolEntryDao = new ProtocolEntryDBDao(protocolEntryConfig, this);
        timerDao = new TimerDBDao(timerConfig, this);
        workCycleElementDao = new WorkCycleElementDBDao(workCycleElementConfig, this);
        measureDao = new MeasureDBDao(measureConfig, this);
        tiTextDao = new TiTextDBDao(tiTextConfig, this);
        measuredValueDao = new MeasuredValueDBDao(measuredValueConfig, this);
        deviceCodeDBDao = new DeviceCodeDBDao(deviceCodeConfig, this);
        userDao = new UserDao(userConfig, this);

        // Maps entity classes to DAOs so that generic session calls, such as insert or load by
        // entity type, find the right DAO.
        registerDao(TimestudyDB.class, timestudyDao);
        registerDao(ProtocolEntryDB.class, protocolEntryDao);
        registerDao(TimerDB.class, timerDao);
        registerDao(WorkCycleElementDB.class, workCycleElementDao);
        registerDao(MeasureDB.class, measureDao);
        registerDao(TiTextDB.class, tiTextDao);
        registerDao(MeasuredValueDB.class, measuredValueDao);
        registerDao(DeviceCodeDB.class, deviceCodeDBDao);
        registerDao(User.class, userDao);
    }


    /**
     * DeviceCodeDB.attach takes its own DAO from here.
     */
    public DeviceCodeDBDao getDeviceCodeDBDao() {
        return deviceCodeDBDao;
    }

    public MeasureDBDao getMeasureDao() {
        return measureDao;
    }

    /**
     * MeasureDB.getMeasuredValues loads its to-many list through this DAO.
     */
    public MeasuredValueDBDao getMeasuredValueDao() {
        return measuredValueDao;
    }

    public ProtocolEntryDBDao getProtocolEntryDao() {
        return protocolEntryDao;
    }

    public TiTextDBDao getTiTextDao() {
        return tiTextDao;
    }

    public TimerDBDao getTimerDao() {
        return timerDao;
    }

    /**
     * Both DeviceCodeDB and MeasureDB resolve their to-one time study through this DAO.
     */
    public TimestudyDBDao getTimestudyDao() {
        return timestudyDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public WorkCycleElementDBDao getWorkCycleElementDao() {
        return workCycleElementDao;
    }
}
