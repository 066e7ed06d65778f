package cn.valritra.dt.cache;

import cn.valritra.dt.MainApplication;

import com.daishudian.dt.dao.base.ComponentCacheInfo;
import com.daishudian.dt.dao.base.ComponentCacheInfoDao;
import com.daishudian.dt.dao.base.DaoMaster;
import com.daishudian.dt.dao.base.DaoSession;
import com.daishudian.dt.dao.base.LoginInfoDao;

/**
 * 数据库访问: 组件缓存与登录信息
 */
public class DaoHelper {
    private static DaoSession daoSession;

    private static synchronized DaoSession getSession() {
        if (daoSession == null) {
            daoSession = new DaoMaster(MainApplication.getInstance().database).newSession();
        }
        return daoSession;
    }

    /** 按键和类型取缓存, 没有时返回null */
    public static ComponentCacheInfo findComponentCache(String key, short type) {
        return getSession().getComponentCacheInfoDao().queryBuilder()
                .where(ComponentCacheInfoDao.Properties.Key.eq(key), ComponentCacheInfoDao.Properties.Type.eq(type))
                .unique();
    }

    /** 保存缓存, 同键同类型的旧记录被替换 */
    public static void insertComponentCache(ComponentCacheInfo cacheInfo) {
        getSession().getComponentCacheInfoDao().insertOrReplace(cacheInfo);
    }

    /** 退出登录时删除该用户的登录信息 */
    public static void deleteLoginInfo(String userId) {
        getSession().getLoginInfoDao().queryBuilder()
                .where(LoginInfoDao.Properties.Userid.eq(userId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
