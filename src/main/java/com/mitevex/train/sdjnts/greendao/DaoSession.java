/*
 * Binds one database to one DAO per entity. The constructor clones each registered config, gives
 * it an identity scope of the requested type, builds the DAO on it, and registers the DAO under
 * its entity class. The getters hand out these fixed DAOs, and clear drops their cached entities.
 */
package com.mitevex.train.sdjnts.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;


/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig classCourseRPBeanDaoConfig;
    private final DaoConfig classInfoDaoConfig;
    private final DaoConfig videoDownloadInfoDaoConfig;

    private final ClassCourseRPBeanDao classCourseRPBeanDao;
    private final ClassInfoDao classInfoDao;
    private final VideoDownloadInfoDao videoDownloadInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope, so entities cached here are not
        // shared with other sessions from the same DaoMaster. The DAO class must have been
        // registered by DaoMaster beforehand.
        classCourseRPBeanDaoConfig = daoConfigMap.get(ClassCourseRPBeanDao.class).clone();
        classCourseRPBeanDaoConfig.initIdentityScope(type);

        classInfoDaoConfig = daoConfigMap.get(ClassInfoDao.class).clone();
        classInfoDaoConfig.initIdentityScope(type);

        videoDownloadInfoDaoConfig = daoConfigMap.get(VideoDownloadInfoDao.class).clone();
        videoDownloadInfoDaoConfig.initIdentityScope(type);

        // The configs are initialised before the DAOs that use them are built.
        classCourseRPBeanDao = new ClassCourseRPBeanDao(classCourseRPBeanDaoConfig, this);
        classInfoDao = new ClassInfoDao(classInfoDaoConfig, this);
        videoDownloadInfoDao = new VideoDownloadInfoDao(videoDownloadInfoDaoConfig, this);

        // Registration lets session-level insert, load and delete calls find the DAO from the
        // entity's class.
        registerDao(ClassCourseRPBean.class, classCourseRPBeanDao);
        registerDao(ClassInfo.class, classInfoDao);
        registerDao(VideoDownloadInfo.class, videoDownloadInfoDao);
    }
    
    public void clear() {
        // Only the caches are emptied; rows in the database are untouched, and later loads return
        // fresh instances.
        classCourseRPBeanDaoConfig.clearIdentityScope();
        classInfoDaoConfig.clearIdentityScope();
        videoDownloadInfoDaoConfig.clearIdentityScope();
    }

    public ClassCourseRPBeanDao getClassCourseRPBeanDao() {
        return classCourseRPBeanDao;
    }

    public ClassInfoDao getClassInfoDao() {
        return classInfoDao;
    }

    public VideoDownloadInfoDao getVideoDownloadInfoDao() {
        return videoDownloadInfoDao;
    }

}
