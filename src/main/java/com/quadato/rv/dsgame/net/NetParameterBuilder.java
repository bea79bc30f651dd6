/*
 * Adds common request parameters to a caller's map and then signs the result.
 */
package com.quadato.rv.dsgame.net;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.models.Constants;
import com.meizu.flyme.quickcardsdk.utils.DeviceUtil;
import com.meizu.flyme.quickcardsdk.utils.ParamSignUtil;
import com.meizu.flyme.quickcardsdk.utils.QuickAppPlatformUtil;
import com.quadato.rv.dsgame.utils.RSAUtil;

import java.util.HashMap;

/**
 * @describe：拼接公共后台网络请求参数
 */

public class NetParameterBuilder {
    /**
     * 添加公共参数
     *
     * @param params source params
     * @return 添加了公共参数的params
     */
    public static HashMap<String, String> getCommonParameters(HashMap<String, String> params) {
        final long timestamp = System.currentTimeMillis();
        // The caller's map is changed in place and also returned, and any existing timestamp,
        // productType, platformVersion or sign entry is overwritten.
        params.put("timestamp", String.valueOf(timestamp));
        params.put("productType", DeviceUtil.getDeviceModel());
        RSAUtil.getDefaultDeviceInfo(params);
        params.put("platformVersion", String.valueOf(QuickAppPlatformUtil.getQuickAppPlatformVersion(QuickCardManager.getInstance().getContext())));
        // Computed last so the signing call sees every other entry, including those RSAUtil added;
        // anything put into the map afterwards is outside that input.
        params.put("sign", ParamSignUtil.getHmacSHA256ParamSign(params, Constants.S_KEY));
        return params;
    }
}
