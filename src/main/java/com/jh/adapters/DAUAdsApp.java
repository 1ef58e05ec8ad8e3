package com.jh.adapters;

import android.app.Application;
import android.text.TextUtils;

import com.common.common.BaseActivityHelper;
import com.jh.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app-level SDK starters (*App), each serving the platform ids of getPLAT_IDS(), and,
 * as getInstance(), the registry of them: the config names the platforms in use with their ids,
 * and the start-up initialises those apps (the fast ones first).
 */
public class DAUAdsApp {
    private static DAUAdsApp instance;
    private HashMap<Integer, DAUAdsApp> allApps;
    private final HashMap<DAUAdsApp, String> configuredApps = new HashMap<>();

    public static synchronized DAUAdsApp getInstance() {
        if (instance == null) {
            instance = new DAUAdsApp();
        }
        return instance;
    }

    public int[] getPLAT_IDS() {
        return new int[0];
    }

    public void initAdsSdk(Application application, String idVals) {
    }

    public boolean isFastApp() {
        return false;
    }

    public void updatePrivacyStates() {
    }

    public boolean splashInitAdvance() {
        return false;
    }

    /** True (init later) while the online parameter names a delay. */
    protected boolean specialDelayInit(String onlineKey) {
        String delay = BaseActivityHelper.getOnlineConfigParams(onlineKey);
        return !TextUtils.isEmpty(delay) && !"0".equals(delay);
    }

    /** Platform id -> the app that starts its SDK. */
    public synchronized HashMap<Integer, DAUAdsApp> getAllApps() {
        if (allApps == null) {
            allApps = new HashMap<>();
            for (String name : AdapterRegistry.APPS) {
                Class<?> clazz = AdapterRegistry.load(name);
                if (clazz == null) {
                    continue;
                }
                try {
                    DAUAdsApp app = (DAUAdsApp) clazz.getDeclaredConstructor().newInstance();
                    for (int id : app.getPLAT_IDS()) {
                        allApps.put(id, app);
                    }
                } catch (Exception e) {
                    LogUtil.LogE("DAUAdsApp cannot create " + name + ": " + e);
                }
            }
        }
        return allApps;
    }

    /** Remembers the ids of a configured platform (ids above 10000 carry two extra digits). */
    public synchronized void setConfigPlatIdApp(int platformId, String idVals) {
        if (platformId > 10000) {
            platformId = platformId / 100;
        }
        DAUAdsApp app = getAllApps().get(platformId);
        if (app != null && !configuredApps.containsKey(app)) {
            configuredApps.put(app, idVals);
        }
    }

    public synchronized HashMap<DAUAdsApp, String> getFastAppsMap() {
        return appsMap(true);
    }

    public synchronized HashMap<DAUAdsApp, String> getAppsMap() {
        return appsMap(false);
    }

    private HashMap<DAUAdsApp, String> appsMap(boolean fast) {
        HashMap<DAUAdsApp, String> map = new HashMap<>();
        for (Map.Entry<DAUAdsApp, String> entry : configuredApps.entrySet()) {
            if (entry.getKey().isFastApp() == fast) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }
}
