/*
 * Process-wide cache that creates each capability manager on first request and returns that same
 * instance afterwards. WeiposImpl.getService delegates here. WeiposImpl also clears the cache on
 * disconnect and on destroy, so managers are built again after a rebind.
 */
package cn.zenvavan.pos.sdk.impl;

import cn.zenvavan.pos.sdk.BlueBoxManager;
import cn.zenvavan.pos.sdk.EsamManager;
import cn.zenvavan.pos.sdk.GasCardManager;
import cn.zenvavan.pos.sdk.InstallManager;
import cn.zenvavan.pos.sdk.Logger;
import cn.zenvavan.pos.sdk.MagneticReader;

import java.util.HashMap;
import java.util.Map;

/**
 * 缓存各能力的管理器, 每种一个
 */
final class ServiceLoader {
    private static final ServiceLoader instance = new ServiceLoader();
    /**
     * Keys are the interface classes callers ask for, not the implementation classes.
     */
    private final Map<Class<?>, Object> services = new HashMap<>();

    static ServiceLoader as() {
        return instance;
    }

    /**
     * Synchronized so that two threads asking at once share one instance. An unsupported class
     * yields null and is not cached, so each later call runs create again.
     */
    synchronized <T> T get(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            service = create(clazz);
            if (service != null) {
                services.put(clazz, service);
            }
        }
        return clazz.cast(service);
    }

    /**
     * Only the six listed interfaces are supported. Matching is by exact class identity, so a
     * subinterface or an implementation class returns null.
     */
    private static Object create(Class<?> clazz) {
        if (clazz == GasCardManager.class) {
            return new GasCardManagerImp();
        } else if (clazz == EsamManager.class) {
            return new EsamManagerImp();
        } else if (clazz == InstallManager.class) {
            return new InstallManagerImp();
        } else if (clazz == Logger.class) {
            return new LoggerImp();
        } else if (clazz == MagneticReader.class) {
            return new MagneticReaderImp();
        } else if (clazz == BlueBoxManager.class) {
            return new BlueBoxManagerImp();
        }
        return null;
    }

    synchronized void remove(Class<?> clazz) {
        services.remove(clazz);
    }

    synchronized void clear() {
        services.clear();
    }
}
