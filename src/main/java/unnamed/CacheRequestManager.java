/*
 * Holds one process-wide request manager, bound to the app's request service, and a disk cache for
 * responses that is built on first use. In the main process, hasCachedResponse asks the background
 * process over IPC whether a response is cached; in any other process it checks this process's own
 * cache.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.net.service.BrivoViaRequestService;

public final class CacheRequestManager extends RequestManager {

    private static CacheRequestManager instance;

    private static DiskCache cache;

    private CacheRequestManager(final Context context) {
        super(context, BrivoViaRequestService.class);
    }

    public static synchronized CacheRequestManager getInstance(final Context context) {
        if (instance == null) {
            instance = new CacheRequestManager(context);
        }

        return instance;
    }

    public DiskCache getCache() {
        synchronized (CacheRequestManager.class) {
            if (cache == null) {
                // The cache is fully set up (init, then key prefix) before it is stored in the
                // static field, so no caller gets a half-configured cache.
                final DiskCache newCache = new DiskCache(100 * 1024);
                newCache.init();
                newCache.setKeyPrefix("request_");
                cache = newCache;
            }

            return cache;
        }
    }

    public boolean hasCachedResponse(Request request) {
        // UI进程检查后台进程
        if (BrivoViaClientApplication.getAppInstance().isMainProcess()) {
            // If the background-process proxy is missing or the call throws, control falls through
            // to the local cache check below.
            final IBackProcProxy backProcProxy = ForeMessenger.getBackService();
            if (backProcProxy != null) {
                try {
                    return backProcProxy.checkProcess(request.getRequestType(), request.getCacheKey());
                } catch (RemoteException e) {
                    Logger.logException(e);
                }
            }
        }

        return getCache().isValid(request.getRequestType(), request.getCacheKey());
    }

}
