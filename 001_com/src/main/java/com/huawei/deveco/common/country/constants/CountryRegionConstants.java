/*
 * Two-letter country or region codes, including the fallback default.
 */
package com.huawei.deveco.common.country.constants;

public class CountryRegionConstants {
    /** 默认国家或地区码 */
    public static final String DEFAULT_COUNTRY_CODE = "SG";

    /** 中国大陆国家或地区码 */
    public static final String COUNTRY_CODE_CHINA = "CN";
}
