package com.huawei.deveco.projectmgmt.agc.dialog;

/**
 * agc云侧cef事件
 */
public class AgcCefQueryConstant {
    // 检验是否有登录操作过
    public static final String EVENT_AGC_CHECK_LOGIN = "AgcCheckLogin";

    // agc登录操作
    public static final String EVENT_AGC_SIGN_IN = "AgcLogin";

    // 获取团队列表
    public static final String EVENT_AGC_LOAD_TEAM_LIST = "AgcGetTeamList";

    // 获取应用列表
    public static final String EVENT_AGC_LOAD_APP_LIST = "AgcGetAppList";

    // 跳转
    public static final String EVENT_AGC_OPEN_URL = "AgcOpenUrl";

    // 检查agc协议是否签署
    public static final String EVENT_AGC_GET_AGREEMENT = "AgcGetUnSignAgreement";

    // 签署agc协议
    public static final String EVENT_AGC_SIGN_AGREEMENT = "AgcSignAgreement";
}
