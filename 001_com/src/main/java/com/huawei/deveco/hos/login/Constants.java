/*
 * Shared string codes for countries, locales and site ids, plus the charset name and the tool
 * window title used by the login code.
 */
package com.huawei.deveco.hos.login;

public class Constants {
    public static final String DEFAULT_CHARSET = "UTF-8";

    // IDEA 消息和事件窗口
    public static final String TOOL_WINDOW_TITLE_EVENT = "Notifications";

    //   CHINA：中文    RUSSIAN：俄罗斯     AMPHORA：瓮   EUROPE_LOGIN 欧洲登录
    public static final String CHINA = "CN";
    public static final String CHINA_LANGUAGE = "zh_CN";
    public static final String RUSSIAN = "RU";
    public static final String RUSSIAN_LANGUAGE = "ru_RU";
    public static final String AMPHORA = "SG";
    public static final String EUROPE_LOGIN = "DE";
    public static final String EUROPE_LANGUAGE = "de_DE";

    //   siteId
    public static final String SITE_ID_1 = "1";
    /**
     * IdeProperties.getRealNameUrl switches realname.uri to its en variant for sites 5 and 7, and
     * to its ru variant for site 8.
     */
    public static final String SITE_ID_5 = "5";
    public static final String SITE_ID_7 = "7";
    public static final String SITE_ID_8 = "8";

    public static final long DEVECO_AGRTYPE = 10109;
}
