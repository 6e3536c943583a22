/*
 * Rewrites documentation links for users whose region is CN, ignoring case, turning every
 * /en/docs/ segment into /cn/docs/. Other regions and null links pass through unchanged.
 */
package com.huawei.deveco.emulator.remote.util;

import com.huawei.deveco.common.country.setting.CountryRegionSetting;

/**
 * 链接地址根据当前设置语言调整为中文或英文链接工具类
 */
public class LinkLanguageUtil {
    private static final String CN_CODE = "CN";

    /**
     * 根据当前用户设置语言和与之对应链接转换为中文或者英文链接地址
     *
     * @param link 链接转换
     * @return 转换后链接地址
     */
    public static String getLanguageLink(String link) {
        if (link == null) {
            return link;
        }

        String changeLink = link;
        if (CN_CODE.equalsIgnoreCase(CountryRegionSetting.getInstance().getUserCountryRegion())) {
            changeLink = changeLink.replace("/en/docs/", "/cn/docs/");
        }

        return changeLink;
    }
}
