// Stand-in for the host's proxy selector helpers: the JVM-wide proxy system properties set outside the IDE's settings,
// and the warning text about them.
package com.intellij.util.proxy;

import java.util.Map;
import java.util.TreeMap;

public final class CommonProxy {
    private static final String[] PROXY_PROPERTIES = {
        "http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort", "socksProxyHost", "socksProxyPort"
    };

    private CommonProxy() {
    }

    public static Map<String, String> getOldStyleProperties() {
        Map<String, String> properties = new TreeMap<>();
        for (String name : PROXY_PROPERTIES) {
            String value = System.getProperty(name);
            if (value != null) {
                properties.put(name, value);
            }
        }
        return properties;
    }

    /**
     * @param properties proxy properties set
     * @return a warning naming them, or null when none is set
     */
    public static String getMessageFromProps(Map<String, String> properties) {
        if (properties.isEmpty()) {
            return null;
        }
        StringBuilder message = new StringBuilder("Proxy settings are also set through system properties:");
        properties.forEach((name, value) -> message.append(' ').append(name).append('=').append(value));
        return message.toString();
    }
}
