/*
 * Relays download, delete, follow and statistics requests to the store's service as JSON messages,
 * and sends the store's replies out to listeners. Callers get the singleton and call init once.
 * They then register Listeners per package or globally. performDownloadClick and registerListener
 * store the listener locally before sending, and hand the service a callback bound to that package
 * name. Replies arrive on that callback, and dispatch collects the package's listeners plus the
 * global ones under the lock on the listeners map, then calls them outside it. onDestroy clears
 * both listener sets and releases the client.
 */
package com.meizu.flyme.appcenter.appcentersdk;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.meizu.flyme.appcenter.aidl.BaseAidlMsg;
import com.meizu.flyme.appcenter.aidl.ICommonCallback;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Front of the store's AIDL service (through AppCenterAidlClient). Each request is a BaseAidlMsg
 * whose code is one of the ACTION_* values and whose data is a JSON object:
 * <ul>
 * <li>ACTION_DOWNLOAD: package_name, version_code, request_id, install_type;</li>
 * <li>ACTION_DELETE: packages (array of package names);</li>
 * <li>ACTION_REGISTER: package_name (follow a download started elsewhere);</li>
 * <li>ACTION_STATISTICS: action, page, properties (object).</li>
 * </ul>
 * The store answers on the request's ICommonCallback with code = a status code (10 prepare, 11
 * progress with data {"progress":int}, 12 paused, 13 downloaded, 14 removed, 15 cancelled, 20
 * install start, 21 installed, 22 opened, -18 install failed, -1 unsupported) and data = a JSON
 * text. The reply goes to every Listener of that package and to the global ones.
 */
public class AppCenterSdk {
    public static final int ACTION_DOWNLOAD = 1;
    public static final int ACTION_DELETE = 2;
    public static final int ACTION_REGISTER = 3;
    public static final int ACTION_STATISTICS = 4;

    /**
     * volatile so the double-checked read in getInstance never sees a half-built object from
     * another thread.
     */
    private static volatile AppCenterSdk instance;
    /**
     * Per-package listener sets keyed by package name. This map is also the lock for
     * globalListeners, so every read or write of either set is synchronized on it.
     */
    private final Map<String, Set<Listener>> listeners = new HashMap<>();
    private final Set<Listener> globalListeners = new LinkedHashSet<>();
    /**
     * Read each time a download is sent, so a change applies to later downloads only; 0 until
     * setInstallType is called.
     */
    private int installType = 0;

    public interface Listener {
        void onCallback(int code, String data);
    }

    public static class DownloadParams {
        private final String packageName;
        private final int versionCode;
        private String requestId;

        public DownloadParams(String packageName, int versionCode) {
            this.packageName = packageName;
            this.versionCode = versionCode;
        }

        public DownloadParams setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }
    }

    /**
     * Double-checked locking: the unlocked check skips the monitor once the instance exists, and
     * the locked check stops two racing first callers from both constructing one.
     */
    public static AppCenterSdk getInstance() {
        if (instance == null) {
            synchronized (AppCenterSdk.class) {
                if (instance == null) {
                    instance = new AppCenterSdk();
                }
            }
        }
        return instance;
    }

    private AppCenterSdk() {
    }

    /**
     * Binds the store's service; requests made before it connects are queued by the client.
     */
    public void init(Context context) {
        AppCenterAidlClient.getInstance().init(context, false);
    }

    public void setInstallType(int installType) {
        this.installType = installType;
    }

    /**
     * The listener is stored before the request goes out, so a reply that comes back quickly still
     * finds it. A null listener is skipped by registerLocal but the download is still sent, and
     * its replies then reach only the global listeners.
     */
    public void performDownloadClick(DownloadParams params, Listener listener) {
        registerLocal(params.packageName, listener);
        JSONObject data = new JSONObject();
        data.put("package_name", params.packageName);
        data.put("version_code", params.versionCode);
        data.put("request_id", params.requestId);
        data.put("install_type", installType);
        send(ACTION_DOWNLOAD, data, callbackFor(params.packageName));
    }

    /**
     * Sent with no callback, so no listener hears the store's answer to a delete.
     */
    public void deleteDownloadTask(List<String> packageNames) {
        JSONObject data = new JSONObject();
        data.put("packages", packageNames);
        send(ACTION_DELETE, data, null);
    }

    /**
     * Unlike performDownloadClick, an empty package name or a null listener sends nothing at all.
     * The versionCode goes only into the request; listeners are keyed by package alone, so two
     * versions of one package share one set.
     */
    public void registerListener(String packageName, int versionCode, Listener listener) {
        if (TextUtils.isEmpty(packageName) || listener == null) {
            return;
        }
        registerLocal(packageName, listener);
        JSONObject data = new JSONObject();
        data.put("package_name", packageName);
        data.put("version_code", versionCode);
        send(ACTION_REGISTER, data, callbackFor(packageName));
    }

    /**
     * Only the local set changes and nothing is sent to the store, so its replies still arrive and
     * simply find fewer listeners. Removal is by package name alone.
     */
    public void unRegisterListener(String packageName, int versionCode, Listener listener) {
        synchronized (listeners) {
            Set<Listener> set = listeners.get(packageName);
            if (set != null) {
                set.remove(listener);
            }
        }
    }

    public void registerGlobalListener(Listener listener) {
        if (listener != null) {
            synchronized (listeners) {
                globalListeners.add(listener);
            }
        }
    }

    public void unRegisterGlobalListener(Listener listener) {
        synchronized (listeners) {
            globalListeners.remove(listener);
        }
    }

    public void statistics(String action, String page, JSONObject properties) {
        JSONObject data = new JSONObject();
        data.put("action", action);
        data.put("page", page);
        data.put("properties", properties);
        send(ACTION_STATISTICS, data, null);
    }

    /**
     * Drops every listener and unbinds the store's service.
     */
    public void onDestroy() {
        synchronized (listeners) {
            listeners.clear();
            globalListeners.clear();
        }
        AppCenterAidlClient.getInstance().release();
    }

    /**
     * Creates the package's set on first use. It is a LinkedHashSet, so adding the same listener
     * twice keeps one entry and calls follow registration order.
     */
    private void registerLocal(String packageName, Listener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            Set<Listener> set = listeners.get(packageName);
            if (set == null) {
                set = new LinkedHashSet<>();
                listeners.put(packageName, set);
            }
            set.add(listener);
        }
    }

    /**
     * The action becomes the message code and the JSON object is serialized to text, so the
     * service always receives data as a string.
     */
    private void send(int action, JSONObject data, ICommonCallback callback) {
        BaseAidlMsg msg = new BaseAidlMsg();
        msg.code = action;
        msg.data = data.toJSONString();
        AppCenterAidlClient.getInstance().doAction(msg, callback);
    }

    /**
     * Each request gets its own callback carrying the package name, because the reply message
     * holds only a code and data and this name is what finds the listeners. AIDL stub methods run
     * on a binder thread, so listeners are called off the main thread.
     */
    private ICommonCallback callbackFor(final String packageName) {
        return new ICommonCallback.Stub() {
            @Override
            public void onCallback(BaseAidlMsg reply) throws RemoteException {
                dispatch(packageName, reply.code, reply.data);
            }
        };
    }

    private void dispatch(String packageName, int code, String data) {
        // Snapshot taken under the lock and run outside it, so a listener may register or
        // unregister from inside onCallback without a ConcurrentModificationException. A listener
        // registered both for the package and globally is called once, package listeners first.
        Set<Listener> targets = new LinkedHashSet<>();
        synchronized (listeners) {
            Set<Listener> set = listeners.get(packageName);
            if (set != null) {
                targets.addAll(set);
            }
            targets.addAll(globalListeners);
        }
        for (Listener listener : targets) {
            listener.onCallback(code, data);
        }
    }
}
