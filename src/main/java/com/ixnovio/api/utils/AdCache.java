package com.ixnovio.api.utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * ads held in memory: per platform, position type and position id a queue of answers not yet
 * used, and per icon position the list last delivered
 */
public class AdCache {
    private static AdCache instance;
    private final Map<String, LinkedList<String>> adDatas = new HashMap<>();
    private final Map<String, List<AdData2>> iconDatas = new HashMap<>();

    public static synchronized AdCache getInstance() {
        if (instance == null) {
            instance = new AdCache();
        }
        return instance;
    }

    private static String key(int adsPlatform, String positionType, String positionId) {
        return adsPlatform + "_" + positionType + "_" + positionId;
    }

    public synchronized void saveAdData(int adsPlatform, String positionType, String positionId, String ad) {
        String k = key(adsPlatform, positionType, positionId);
        if (!adDatas.containsKey(k)) {
            adDatas.put(k, new LinkedList<String>());
        }
        adDatas.get(k).add(ad);
    }

    /**
     * takes the oldest answer out of the queue, null when it is empty
     */
    public synchronized String getAdData(int adsPlatform, String positionType, String positionId) {
        LinkedList<String> list = adDatas.get(key(adsPlatform, positionType, positionId));
        return list == null ? null : list.poll();
    }

    public synchronized List<AdData2> getCacheIconAdData(String positionId) {
        return iconDatas.get(positionId);
    }

    public synchronized void saveIconAdData(String positionId, List<AdData2> list) {
        iconDatas.put(positionId, list);
    }
}
