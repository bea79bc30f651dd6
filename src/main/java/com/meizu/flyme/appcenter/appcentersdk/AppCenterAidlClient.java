/*
 * Keeps one process-wide binding to the app center's common AIDL service and forwards BaseAidlMsg
 * requests to it. init checks the installed app center's version through SdkUtils, resolves the
 * service with buildServiceIntent and binds. doAction sends a request at once when a binder is
 * held; otherwise it queues the request in mRequestCache and, if no bind is pending, calls init.
 * When the binder arrives, the connection callback first sends the queued requests in arrival
 * order and then tells the listeners. release unbinds and drops listeners and queued requests, and
 * all of this state is changed under lock.
 */
package com.meizu.flyme.appcenter.appcentersdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.meizu.flyme.appcenter.aidl.BaseAidlMsg;
import com.meizu.flyme.appcenter.aidl.IAidlCommonService;
import com.meizu.flyme.appcenter.aidl.ICommonCallback;

import java.util.ArrayList;
import java.util.List;

public class AppCenterAidlClient {
    /**
     * Created lazily by getInstance; volatile so the double-checked locking there publishes a
     * fully built object.
     */
    private static volatile AppCenterAidlClient instance; //单例
    final static String TAG = "AppCenterAidlClient";
    /**
     * Binder proxy, non-null only between onServiceConnected and a disconnect or release; doAction
     * treats non-null as ready to send.
     */
    private IAidlCommonService mAidlService;
    /**
     * Application context stored by init and used for binding and unbinding; null until init has
     * run once.
     */
    private Context context;
    /**
     * Guards the binder, bound flag, request cache and listener list, which both the connection
     * callbacks and caller threads touch.
     */
    private final Object lock = new Object();
    /**
     * Set from bindService's result in init, so it is true while a bind request waits for its
     * callback; both callbacks and release reset it, which lets doAction queue requests without
     * binding a second time.
     */
    private volatile boolean connected = false;
    // True from a successful bindService until release, whether or not a binder is held.
    private boolean bound = false;
    /**
     * Remembered from init so the reconnect inside doAction binds with the same flags.
     */
    private boolean bindForeground = false;

    /**
     * Result of the last version check, also set false when no single matching service resolves;
     * doAction replies -1 at once while this is false.
     */
    private boolean supported = true;
    /**
     * Host package name, filled on the first init only and stamped on every outgoing msg.
     */
    private String sourceApk = "";
    /**
     * Caller-supplied extra info, copied only into msgs that carry none of their own.
     */
    private String sourceApkInfo = "";
    /**
     * Requests waiting for the binder, kept in arrival order; flushed on connect, dropped
     * unanswered on release.
     */
    private final List<Pair<BaseAidlMsg,ICommonCallback>> mRequestCache = new ArrayList<>();

    public interface ServiceListener {
        void onConnected();
        void onDisconnected();
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Clears the pending flag because the held binder now marks readiness, then wraps the
            // binder before flushing, since flushRequestCache calls through mAidlService.
            synchronized (lock) {
                Log.i(TAG, "onServiceConnected: ComponentName=" + name);
                setConnected(false);
                mAidlService = IAidlCommonService.Stub.asInterface(service);
                flushRequestCache();
                for (ServiceListener serviceListener : listeners) {
                    serviceListener.onConnected();
                }
            }
        }

        // After a disconnect the binder is dropped while bound stays true, so the next doAction
        // queues its msg and calls init to bind again.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (lock) {
                Log.i(TAG, "onServiceDisconnected: ComponentName=" + name);
                setConnected(false);
                if (mAidlService != null) {
                    mAidlService = null;
                }
                for (ServiceListener serviceListener : listeners) {
                    serviceListener.onDisconnected();
                }
            }
        }
    };
    /**
     * Listeners from addListener, notified under lock from both callbacks and cleared by release.
     */
    private final List<ServiceListener> listeners = new ArrayList<>();

    private AppCenterAidlClient() {
    }


    public static AppCenterAidlClient getInstance() {
        if (instance == null) {
            synchronized (AppCenterAidlClient.class) {
                if (instance == null) {
                    instance = new AppCenterAidlClient();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a failure reply locally with code -1, without going through the service; a null
     * callback means no reply is wanted, and a RemoteException from the callback is only printed.
     */
    private void replyUnsupported(final ICommonCallback callback) {
        if (callback == null) {
            return;
        }
        BaseAidlMsg reply = new BaseAidlMsg();
        reply.code = -1;
        reply.data = "appcenter's version is too lower,so it can not support this function";
        try {
            callback.onCallback(reply);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Caller must hold lock and have set mAidlService. Each cached request is sent once; a
     * RemoteException on one is printed and the loop goes on, and the list is cleared afterwards,
     * so failed requests are not retried.
     */
    private void flushRequestCache() {
        Log.i(TAG, "doCachedRequest: mRequestCache'size = " + mRequestCache.size());
        for (Pair<BaseAidlMsg,ICommonCallback> pair : mRequestCache) {
            try {
                mAidlService.doAction(pair.first, pair.second);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        mRequestCache.clear();
    }

    /**
     * Unbinds only after a successful bind, since unbindService throws IllegalArgumentException
     * for a connection that was never registered.
     */
    public void release() {
        synchronized (lock) {
            if (bound) {
                context.unbindService(mConnection);
                bound = false;
                mAidlService = null;
            }
            setConnected(false);
            listeners.clear();
            mRequestCache.clear();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public String getSourceApkInfo() {
        return sourceApkInfo;
    }

    public boolean isSupported() {
        return supported;
    }

    /**
     * Returns true when a binder for the same application context is already held, false when the
     * version check fails or no bind started, and otherwise the bindService result. Example: a
     * first call with a supported app center gets true from bindService, so connected becomes true
     * and init returns true before the binder arrives; a second call in that gap finds
     * mAidlService null but isConnected true and returns true without binding twice.
     */
    public boolean init(Context context, boolean needForeground) {
        synchronized (lock) {
            bindForeground = needForeground;
            if (context == null) {
                throw new IllegalArgumentException("context can not be null!");
            }
            if (mAidlService != null && context.getApplicationContext().equals(this.context)) {
                return true;
            }
            this.context = context.getApplicationContext();
            // Filled only once, so later inits keep the first package name.
            if (TextUtils.isEmpty(sourceApk)) {
                sourceApk = this.context.getPackageName();
                Log.d(TAG, "init: packageName = " + sourceApk);
            }
            // Re-checked on every init that gets this far, so a later call notices an app center
            // that was installed or upgraded since.
            setSupported(SdkUtils.isAppCenterSupported(this.context));
            if (!isSupported()) {
                return false;
            }
            if (mAidlService == null && !isConnected()) {
                Intent serviceIntent = buildServiceIntent(context);
                boolean result = false;
                if (serviceIntent != null) {
                    // With needForeground, BIND_WAIVE_PRIORITY is added so the binding does not
                    // raise the service process's scheduling or memory priority.
                    int bindFlag = Context.BIND_AUTO_CREATE;
                    if (bindForeground) {
                        bindFlag = Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY;
                    }
                    result = this.context.bindService(serviceIntent, mConnection,
                            bindFlag);
                    setConnected(result);
                    // OR-ed in so a failed retry does not clear an earlier successful bind that
                    // release still has to undo.
                    bound |= result;
                } else {
                    // No single matching service, so later doAction calls answer unsupported
                    // instead of retrying the bind.
                    setSupported(false);
                }
                return result;
            }
            return true;
        }
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    /**
     * Queries services by action and accepts only when exactly one resolves and its package is
     * this device's app center package. Returns an explicit copy of the intent with that
     * component, as bindService needs on Android 5.0 and later, or null otherwise.
     */
    public Intent buildServiceIntent(Context context) {
        final String action = "com.meizu.flyme.appcenter.AidlCommonService";
        Intent serviceIntent = new Intent();
        serviceIntent.setAction(action);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfo = packageManager.queryIntentServices(serviceIntent, 0);
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        for (ResolveInfo info : resolveInfo) {
            ServiceInfo serviceInfo = info.serviceInfo;
            String packageName = serviceInfo.packageName;
            String className = serviceInfo.name;

            if (TextUtils.equals(packageName, SdkUtils.getAppCenterPackageName(context))) {
                ComponentName component = new ComponentName(packageName, className);
                Intent i = new Intent(serviceIntent);
                i.setComponent(component);
                return i;
            }
        }
        return null;
    }

    /**
     * msg must be non-null; its sourceApk is always overwritten. There are three outcomes: send
     * now through the binder, queue until onServiceConnected, or reply -1 through replyUnsupported
     * when unsupported or when init cannot start a bind.
     */
    public void doAction(BaseAidlMsg msg, ICommonCallback callback) {
        synchronized (lock) {
            msg.sourceApk = sourceApk;
            if (TextUtils.isEmpty(msg.sourceApkInfo)) {
                msg.sourceApkInfo = sourceApkInfo;
            }
            if (mAidlService != null) {
                try {
                    mAidlService.doAction(msg, callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i(TAG, "doAction: aidl service is not connected and try reconnect" +
                        " and cached current msg ");
                if (!isSupported()) {
                    replyUnsupported(callback);
                    return;
                }
                // isConnected short-circuits while a bind is pending, so a burst of calls before
                // onServiceConnected all queue on one bind; init must have run once before, as
                // init throws IllegalArgumentException for a null context.
                if (isConnected() || init(context, bindForeground)) {
                    Log.i(TAG, "doAction: add msg to mRequestCache");
                    mRequestCache.add(Pair.create(msg,callback));
                } else {
                    replyUnsupported(callback);
                }
            }
        }
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * A null listener is ignored; adding the same listener twice gets it notified twice.
     */
    public void addListener(ServiceListener listener) {
        synchronized (lock) {
            if (listener == null) {
                return;
            }
            listeners.add(listener);
        }
    }

    /**
     * Null or empty values are ignored, so once set the info cannot be cleared back to empty.
     */
    public void setSourceApkInfo(String sourceApkInfo) {
        if (!TextUtils.isEmpty(sourceApkInfo)) {
            this.sourceApkInfo = sourceApkInfo;
        }
    }

}
