/*
 * Supplies extra data to a crash reporter when a crash is caught. At crash time it bundles the
 * tracker's operation history with the package, version, user data and scene data given at
 * construction, serializes them as JSON, and returns them under a single key.
 */
package com.alibaba.apmplus.agent.android.lifecycle;

import com.alibaba.fastjson.JSON;
import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;

import com.alibaba.apmplus.agent.android.operation.OperationTracker;

import java.util.HashMap;
import java.util.Map;

public final class CrashReportListener implements IUTCrashCaughtListener {
    private final String operationsKey = "operations";
    /**
     * APP包名
     */
    private String packageName;
    /**
     * APP版本号
     */
    private String version;
    /**
     * APP 用户数据
     */
    private Map<String, String> userData;
    /**
     * APP 场景信息
     */
    private Map<String, String> sceneData;

    /**
     * The maps are stored by reference, so changes the caller makes to them later still appear in
     * crash reports made after those changes.
     */
    public CrashReportListener(String packageName, String version, Map<String, String> userData, Map<String, String> sceneData) {
        this.packageName = packageName;
        this.version = version;
        this.userData = userData;
        this.sceneData = sceneData;
    }

    @Override
    public Map<String, Object> onCrashCaught(Thread thread, Throwable throwable) {
        // Created outside the try so an empty map, never null, is returned even if gathering or
        // serializing fails.
        Map<String, Object> extraDatas = new HashMap<>();
        try {
            // The history is read at crash time, so it holds whatever lifecycle events the tracker
            // had collected up to the crash.
            String operations = OperationTracker.getInstance().getOperations();
            Map<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put(operationsKey, operations);
            hashMap.put("package", packageName);
            hashMap.put("version", version);
            hashMap.put("userData", userData);
            hashMap.put("sceneData", sceneData);
            // The value is the prefix "__baichuan=" followed by the JSON object, for example
            // __baichuan={"package":"com.x","version":"1.0",...}. HashMap gives no fixed key
            // order.
            extraDatas.put("__mali__", "__baichuan=" + JSON.toJSONString(hashMap));
        } catch (Exception e) {
        }
        return extraDatas;
    }
}
