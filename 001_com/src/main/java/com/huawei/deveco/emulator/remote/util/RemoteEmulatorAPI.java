/*
 * Holds the status codes, endpoint paths and model strings used with the remote device rental
 * service, and builds full request URLs. getGrsUrl asks GrsServiceImpl for the site address
 * registered under a fixed service name and key. It then appends a shared base path and the
 * endpoint path the caller gives, so callers pass one of the path constants declared here.
 */
package com.huawei.deveco.emulator.remote.util;

import com.huawei.deveco.common.grs.GrsServiceImpl;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;

/**
 * 远程租借管理平台API
 *
 */
public class RemoteEmulatorAPI {
    /**
     * 请求成功状态码CODE
     */
    public static final int HTTP_REQUEST_SUCCESS_CODE = 200;

    /**
     * token失效状态码
     */
    public static final int HTTP_REQUEST_VALID_TOKEN = 401;

    /**
     * 登录错误码302
     */
    public static final int HTTP_REQUEST_LOGIN_ERROR_CODE = 302;

    /**
     * 设备列表过滤器信息获取
     */
    public static final String V3_DEVICE_FILTERS = "/device/v3/filters";

    /**
     * 获取剩余时间
     */
    public static final String V3_LEFT_TIME = "/userInfo/v3/leftTime";

    /**
     * 获取可申请的时长
     */
    public static final String V3_APPLY_TIME = "/userInfo/v3/setTime";

    /**
     * 获取设备列表
     */
    public static final String V4_DEVICES = "/device/v4/models";

    /**
     * 申请单设备
     */
    public static final String V4_APPLY_DEVICE = "/device/v4/apply";
    /**
     * 获取用户关联的设备
     */
    public static final String V3_USER_DEVICE = "/device/v3/userDevice";

    /**
     * 释放单设备
     */
    public static final String V3_RELEASE_DEVICE = "/device/v3/release";

    /**
     * 获取联调设备列表
     */
    public static final String V3_DISTRIBUTE_DEVICES = "/compose/v3/list";

    /**
     * 申请租借联调设备
     */
    public static final String V3_APPLY_DISTRIBUTE_DEVICE = "/compose/v3/apply";

    /**
     * 获取用户关联的联调设备
     */
    public static final String V3_USER_DISTRIBUTE_DEVICE = "/compose/v3/userTestbed";

    /**
     * 释放联调设备
     */
    public static final String V3_RELEASE_DISTRIBUTE_DEVICE = "/compose/v3/release";

    /**
     * 刷新Token
     */
    public static final String V3_REFRESH_TOKEN = "/userInfo/v3/token";

    /**
     * 手动延长使用时间
     */
    public static final String EXTEND_TIME = "/device/v3/delay";

    /**
     * MATEX2型号
     */
    public static final String MATEX2_MODLE = "TET-";

    /**
     * MATEX2内屏
     */
    public static final String MATEX2_INTERTIOR_SCREEN = "1";

    /**
     * MATEX2外屏
     */
    public static final String MATEX2_EXTERTIOR_SCREEN = "2";

    /**
     * MATEX2外屏
     */
    public static final int MATEX2_EXTERIOR = 2;

    /**
     * QTZ型号
     */
    public static final String QTZ_MOUDLE = "BAL-";

    /**
     * QTZ外屏
     */
    public static final String QTZ_EXTERIOR_SCREEN = "3";

    /**
     * P50型号
     */
    public static final String P50_MODEL = "Lahaina";

    /**
     * 手表型号 GLL-AL00
     */
    public static final String WATCH_MODEL = "GLL-AL00";

    /**
     * CAR-N61-HI 型号 ICSVN61-HI
     */
    public static final String CAR_N61_MODEL = "ICSVN61-HI";

    /**
     * VNC设备申请
     */
    public static final String VNC_APPLY_DEVICE = "/vnc/v3/apply";

    /**
     * Together with SERVICE_KEY on the next line, this name selects which site address the GRS
     * lookup returns.
     */
    private static final String SERVICE_NAME = "com.huawei.devecostudio.region";

    private static final String SERVICE_KEY = "deveco";

    /**
     * Placed between the site address and each endpoint path. Because this ends without a slash
     * and every endpoint constant starts with one, the joined URL has exactly one separator.
     */
    private static final String BASE_URL = "/api/8/v2/remoteserver";

    /**
     * 获取Grs url
     *
     * @param url Grs url后缀
     * @return url
     */
    public static String getGrsUrl(String url) {
        // The lookup can come back null or empty when no address is registered.
        String siteUrl = GrsServiceImpl.getInstance().getUrl(SERVICE_NAME, SERVICE_KEY);
        // For example, getGrsUrl(V3_LEFT_TIME) returns the site address followed by
        // /api/8/v2/remoteserver/userInfo/v3/leftTime. If the lookup finds nothing, the result is
        // that bare path with no host.
        return ((StringUtil.isEmpty(siteUrl)) ? "" : siteUrl) + BASE_URL + url;
    }
}
