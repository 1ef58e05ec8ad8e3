package com.jh.adapters;

import com.jh.utils.LogUtil;
import com.utils.AdsBidType;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The adapters and app-level SDK starters in the build. Each adapter is listed once under the ad
 * type key its controller asks for; its platform ids come from its own ADPLAT_ID (waterfall),
 * ADPLAT_C2S_ID and ADPLAT_S2S_ID constants. Classes are named by string, so a line for a class
 * that is not in the build is skipped. A network adds its adapters with one line each. Keys:
 * "banner", "collaspBanner", "inters", "video", "splash", "hotSplash", "icon".
 */
public class AdapterRegistry {
    private static final String[][] ADAPTERS = {
            {"banner", "com.jh.adapters.MaxBannerAdapter"},
            {"banner", "com.jh.adapters.MaxNativeBannerAdapter"},
            {"inters", "com.jh.adapters.MaxInterstitialAdapter"},
            {"video", "com.jh.adapters.MaxVideoAdapter"},
            {"video", "com.jh.adapters.MaxVideoInterstitialAdapter"},
            {"hotSplash", "com.jh.adapters.MaxHotSplashAdapter"},
            {"icon", "com.jh.adapters.ApiIconAdapter"},
            {"splash", "com.jh.adapters.ApiSplashAdapter"},
            {"banner", "com.jh.adapters.IronsourceBannerAdapter"},
            {"banner", "com.jh.adapters.IronsourceC2SBannerAdapter"},
            {"inters", "com.jh.adapters.IronsourceC2SInterstitialAdapter"},
            {"video", "com.jh.adapters.IronsourceVideoAdapter"},
            {"video", "com.jh.adapters.IronsourceC2SVideoAdapter"},
            {"banner", "com.jh.adapters.UnityBannerAdapter"},
            {"inters", "com.jh.adapters.UnityInterstitialAdapter"},
            {"banner", "com.jh.adapters.AdmobBannerAdapter"},
            {"collaspBanner", "com.jh.adapters.AdmobCollaspBannerAdapter"},
            {"collaspBanner", "com.jh.adapters.InmobiNativeCollaspBannerAdapter"},
            {"video", "com.jh.adapters.InmobiVideoAdapter"},
            {"video", "com.jh.adapters.MytargetVideoAdapter"},
            {"video", "com.jh.adapters.TTAdVideoInterstitialAdapter"},
            {"banner", "com.jh.adapters.LineBannerAdapter"},
            {"inters", "com.jh.adapters.LineInterstitialAdapter"},
            {"banner", "com.jh.adapters.NetMarvelBannerAdapter"},
            {"inters", "com.jh.adapters.NetMarvelInterstitialAdapter"},
            {"video", "com.jh.adapters.NetMarvelVideoAdapter"},
            {"banner", "com.jh.adapters.ZMaticooNativeBannerAdapter"},
            {"video", "com.jh.adapters.ZMaticooVideoAdapter"},
            {"banner", "com.jh.adapters.ZMaticooS2SBannerAdapter"},
            {"banner", "com.jh.adapters.ZMaticooS2SNativeBannerAdapter"},
            {"inters", "com.jh.adapters.ZMaticooS2SInterstitialAdapter"},
            {"video", "com.jh.adapters.ZMaticooS2SVideoAdapter"},
            {"banner", "com.jh.adapters.OrtbS2SBannerAdapter"},
            {"banner", "com.jh.adapters.OrtbS2SNativeBannerAdapter"},
            {"inters", "com.jh.adapters.OrtbS2SInterBannerAdapter"},
            {"inters", "com.jh.adapters.OrtbS2SInterVideoAdapter"},
            {"video", "com.jh.adapters.OrtbS2SVideoAdapter"},
    };

    /** DAUAdsApp subclasses that start a network's SDK at app level. */
    static final String[] APPS = {
            "com.jh.adapters.PubmaticApp",
            "com.jh.adapters.MintegralApp",
            "com.jh.adapters.NetMarvelApp",
    };

    private static final String[] ID_FIELDS = {"ADPLAT_ID", "ADPLAT_C2S_ID", "ADPLAT_S2S_ID"};
    private static final AdsBidType[] ID_TYPES = {AdsBidType.WTF, AdsBidType.C2S, AdsBidType.S2S};

    private static Map<String, Map<Integer, Class<?>>> adapterClass;
    private static final Map<Class<?>, Map<Integer, AdsBidType>> bidTypes = new HashMap<>();

    /** Ad type key -> platform id -> adapter class. */
    public static synchronized Map<String, Map<Integer, Class<?>>> getAdapterClass() {
        if (adapterClass == null) {
            adapterClass = new HashMap<>();
            for (String[] line : ADAPTERS) {
                Class<?> clazz = load(line[1]);
                if (clazz == null) {
                    continue;
                }
                Map<Integer, Class<?>> byId = adapterClass.get(line[0]);
                if (byId == null) {
                    byId = new HashMap<>();
                    adapterClass.put(line[0], byId);
                }
                Map<Integer, AdsBidType> types = new HashMap<>();
                for (int i = 0; i < ID_FIELDS.length; i++) {
                    Integer id = constant(clazz, ID_FIELDS[i]);
                    if (id != null) {
                        byId.put(id, clazz);
                        types.put(id, ID_TYPES[i]);
                    }
                }
                bidTypes.put(clazz, types);
            }
        }
        return adapterClass;
    }

    /** How the class takes part when it stands under this platform id. */
    public static synchronized AdsBidType getBidType(Class<?> clazz, int platId) {
        Map<Integer, AdsBidType> types = bidTypes.get(clazz);
        AdsBidType type = types == null ? null : types.get(platId);
        return type == null ? AdsBidType.WTF : type;
    }

    static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            LogUtil.LogD("AdapterRegistry: not in the build " + name);
            return null;
        }
    }

    /** The class's own constant; the one inherited from DAUAdsAdapter (0 = none) does not count. */
    private static Integer constant(Class<?> clazz, String name) {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            return field.getInt(null);
        } catch (Exception e) {
            return null;
        }
    }
}
