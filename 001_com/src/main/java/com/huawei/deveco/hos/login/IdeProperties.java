/*
 * Resolves settings from the "IdeSystem" properties and builds service URLs. Each URL joins an
 * address from GrsAddress and a path read from those properties. Every path lookup goes through
 * getProperty, which creates the single instance on first use. When a key is absent, getProperty
 * falls back to a key qualified by the server location.
 */
package com.huawei.deveco.hos.login;

import com.huawei.deveco.common.bean.LoginAccount;
import com.huawei.deveco.hos.login.resource.IdePropertiesBase;
import com.huawei.deveco.hos.login.util.GrsAddress;

import org.apache.commons.lang3.StringUtils;

public class IdeProperties extends IdePropertiesBase {
    private static volatile IdeProperties instance;

    private IdeProperties() {
        super("IdeSystem");
    }

    /**
     * A key that is present is returned as is. Otherwise the lookup retries with key + "." + the
     * value of "server.locatin". For example, for key k and location value v, it reads k.v.
     */
    public static String getProperty(String key) {
        if (instance == null) {
            instance = new IdeProperties();
        }
        if (instance.containsKey(key)) {
            return instance.getString(key);
        }
        return instance.getString(getServerLocation(key));
    }

    public static String getTmsUrl(String key) {
        String grsUrl = GrsAddress.SPACE_TMS.getGrsAddress();
        return grsUrl + "/" + getProperty(key);
    }

    public static String getLoginWebDeveco(String key) {
        String grsUrl = GrsAddress.SPACE_INTRODUCE.getGrsAddress();

        // isBlank covers null, empty and whitespace-only addresses, and in each of those cases the
        // base falls back to the "login.url.back" setting.
        if(StringUtils.isBlank(grsUrl)) {
            grsUrl = getProperty("login.url.back");
        }
        return grsUrl + "/" + getProperty(key);
    }

    public static String getDevelopUrl() {
        return GrsAddress.DEVELOP.getGrsAddress();
    }

    public static String getAgcUrl(String countryCode) {
        String agcUrl = GrsAddress.AGC.getGrsAddress();
        // A null or empty country code returns the bare AGC address with no path appended. Any
        // other code appends agc.uri.
        if (countryCode == null || "".equals(countryCode)) {
            return agcUrl;
        }
        return agcUrl + "/" + getProperty("agc.uri");
    }

    public static String getHagUrl(String countryCode) {
        String agcUrl = GrsAddress.ALLIANCE.getGrsAddress();
        if (countryCode == null || "".equals(countryCode)) {
            return agcUrl;
        }
        return agcUrl + "/" + getProperty("hag.uri");
    }

    public static String getRealNameUrl(String countryCode) {
        String agcUrl = GrsAddress.AGC.getGrsAddress();
        if (countryCode == null || "".equals(countryCode)) {
            return agcUrl;
        }

        String uri = getProperty("realname.uri");
        // String.replace swaps every occurrence of "cn" in the URI, not just the first. Site ids
        // other than 5, 7 and 8 keep the URI unchanged.
        switch (LoginAccount.getInstance().getSiteId()) {
            case Constants.SITE_ID_5:
            case Constants.SITE_ID_7:
                uri = uri.replace("cn", "en");
                break;
            case Constants.SITE_ID_8:
                uri = uri.replace("cn", "ru");
                break;
            default:
                break;
        }
        return agcUrl + "/" + uri;
    }

    public static String getLoginServiceDeveco(String key) {
        return getLoginWebDeveco(key);
    }

    /**
     * Reads through instance without creating it, so getProperty must have run at least once
     * before this is called directly.
     */
    public static String getServerLocation(String key) {
        return key + "." + instance.getString("server.locatin");
    }

}
