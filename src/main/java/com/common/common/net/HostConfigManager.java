package com.common.common.net;

import android.net.Uri;

import com.common.common.ConfigHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 域名配置: the servers the app talks to, by logical domain, from HostConfig in the packaged settings
 * ("domain=host" pairs separated by commas).
 */
public class HostConfigManager {
    private static final HostConfigManager instance = new HostConfigManager();
    private Map<String, String> hosts;

    public static HostConfigManager getInstance() {
        return instance;
    }

    private synchronized Map<String, String> hosts() {
        if (hosts == null) {
            hosts = new HashMap<>();
            for (String pair : ConfigHelper.getString("HostConfig", "").split(",")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    hosts.put(kv[0].trim(), kv[1].trim());
                }
            }
        }
        return hosts;
    }

    /** The host configured for a business domain, "" when none. */
    public String getBizHost(String domain) {
        String host = hosts().get(domain);
        return host == null ? "" : host;
    }

    /** Points a business domain at a host (tests and runs: a local server on this machine). */
    public synchronized void setBizHost(String domain, String host) {
        hosts().put(domain, host);
    }

    /** The logical domain of a url (or bare host name), null when it is no configured server. */
    public String getHostName(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            host = url;
        }
        for (Map.Entry<String, String> e : hosts().entrySet()) {
            if (e.getValue().equalsIgnoreCase(host)) {
                return e.getKey();
            }
        }
        return null;
    }
}
