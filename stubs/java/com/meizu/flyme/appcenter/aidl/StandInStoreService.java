// Stand-in for the app store's AIDL download service (the service behind the action
// com.meizu.flyme.appcenter.AidlCommonService). It answers AppCenterSdk's requests the way the store
// would: a download request gets the status codes 10 (prepare), 11 (progress {"progress":n}),
// 13 (downloaded), 20 (install start) and 21 (installed), one step apart; a delete request stops a
// running download of those packages and answers it with 14 (removed). It installs nothing.
// No manifest declares it: only a test that makes the store present binds it.
package com.meizu.flyme.appcenter.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class StandInStoreService extends Service {
    public static final long STEP_MS = 500;
    private static final int[] CODES = {10, 11, 11, 13, 20, 21};
    private static final String[] DATA = {"{}", "{\"progress\":50}", "{\"progress\":100}", "{}", "{}", "{}"};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, ICommonCallback> downloads = new HashMap<>();

    private final IAidlCommonService.Stub binder = new IAidlCommonService.Stub() {
        @Override
        public void doAction(BaseAidlMsg msg, ICommonCallback callback) {
            JSONObject data = JSON.parseObject(msg.data);
            if (msg.code == 1) {
                String pkg = data.getString("package_name");
                downloads.put(pkg, callback);
                step(pkg, callback, 0);
            } else if (msg.code == 2) {
                for (Object pkg : data.getJSONArray("packages")) {
                    ICommonCallback running = downloads.remove(pkg);
                    if (running != null) {
                        reply(running, 14, "{}");
                    }
                }
            }
        }
    };

    private void step(final String pkg, final ICommonCallback callback, final int i) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (downloads.get(pkg) != callback) {
                    return;
                }
                if (i == CODES.length - 1) {
                    downloads.remove(pkg);
                } else {
                    step(pkg, callback, i + 1);
                }
                reply(callback, CODES[i], DATA[i]);
            }
        }, STEP_MS);
    }

    private static void reply(ICommonCallback callback, int code, String data) {
        BaseAidlMsg reply = new BaseAidlMsg();
        reply.code = code;
        reply.data = data;
        try {
            callback.onCallback(reply);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
