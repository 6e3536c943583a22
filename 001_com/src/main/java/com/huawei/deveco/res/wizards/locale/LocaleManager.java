/*
 * Loads bundled ISO 639-1 language and ISO 3166-1 region XML files once, in the static
 * initializer, into maps keyed by code. Each language also keeps its related region codes, headed
 * by the "__" placeholder. The sorted code lists are built on first request and cached. The
 * mappers turn a code into a "code: name" label for display, with long names shortened and "__"
 * shown as Any Language or Any Region.
 */
package com.huawei.deveco.res.wizards.locale;

import com.google.common.collect.Lists;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.Function;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Locale管理器
 */
public class LocaleManager {
    private static final Logger LOG = LogLabelUtil.getLogger(LocaleManager.class);
    private static final String ISO639_1_LANGUAGE_XML_PATH = "/wizards/iso639_1_languages.xml";
    private static final String ISO3166_1_COUNTRY_XML_PATH = "/wizards/iso3166_1_countries.xml";
    private static final String CODE = "code";
    private static final String NAME = "name";
    private static final String REGIONS = "regions";
    private static final String UTF_8 = "UTF-8";
    /**
     * Keyed by region code exactly as written in the XML; unlike language codes, these are not
     * lowercased.
     */
    private static final Map<String, RegionBean> REGION_BEAN_MAP = new HashMap<>();
    /**
     * Placeholder code meaning no particular language or region; the mappers display it as
     * ANY_LANGUAGE or ANY_REGION.
     */
    private static final String FAKE_VALUE = "__";
    /**
     * Lazy caches: an empty list means "not built yet", so if the maps are empty these lists are
     * rebuilt on every call.
     */
    private static List<String> allCountryList = Lists.newArrayList();
    private static List<String> displayLanguageList = Lists.newArrayList();
    private static final Map<String, LanguageBean> LANGUAGE_BEAN_MAP = new HashMap<>();
    /**
     * Names longer than 28 characters are cut to 25 and followed by "...", so a 40-character name
     * becomes exactly 28 characters.
     */
    private static final int LANGUAGE_MAX_LENGTH = 28;
    private static final int LANGUAGE_VAILD_LENGTH = 25;
    private static final String ANY_LANGUAGE = "Any Language";
    private static final String ANY_REGION = "Any Region";

    static {
        // Regions are read before languages; a parse error is logged and leaves the map holding
        // only the entries read up to that point.
        readAllRegionsFromXml();
        readAllLanguagesFromXml();
    }

    private LocaleManager() {
    }

    /**
     * 获取显示语言名称
     *
     * @return 语言名称列表
     */
    public static List<String> getDisplayLanguageList() {
        if (!displayLanguageList.isEmpty()) {
            return displayLanguageList;
        }
        // The list holds language codes, sorted in natural string order, not display names;
        // getLanguageNameMapper supplies the display text.
        displayLanguageList = LANGUAGE_BEAN_MAP.keySet().stream().sorted().collect(Collectors.toList());
        return displayLanguageList;
    }

    /**
     * 获取全部显示区域名称
     *
     * @return 区域名称列表
     */
    public static List<String> getAllCountryList() {
        if (!allCountryList.isEmpty()) {
            return allCountryList;
        }
        // The list holds region codes, sorted in natural string order, not country names.
        allCountryList = REGION_BEAN_MAP.keySet().stream().sorted().collect(Collectors.toList());
        return allCountryList;
    }

    /**
     * 获取语言对应的区域
     *
     * @param language 语言
     * @return 区域列表
     */
    public static List<String> getRelevantRegions(String language) {
        // Lookup needs the lowercased code, because the keys are lowercased when loaded; an
        // unknown code yields a new empty list.
        LanguageBean languageBean = LANGUAGE_BEAN_MAP.get(language);
        if (languageBean == null) {
            return Lists.newArrayList();
        }
        // For a language with regions "US,GB" this returns ["__", "GB", "US"].
        return languageBean.getRelateRegionList();
    }

    /**
     * 获取语言标题映射器
     *
     * @return Function
     */
    @NotNull
    public static Function<String, String> getLanguageNameMapper() {
        return languageCode -> {
            // For example, "__" maps to "Any Language" without a lookup.
            if (StringUtil.equals(FAKE_VALUE, languageCode)) {
                return ANY_LANGUAGE;
            }
            // An unknown code gives an empty name, so "xx" maps to "xx: ".
            String languageName = getLanguageName(languageCode);
            if (StringUtil.isNotEmpty(languageName) && languageName.length() > LANGUAGE_MAX_LENGTH) {
                languageName = StringUtils.substring(languageName, 0, LANGUAGE_VAILD_LENGTH) + "...";
            }
            // For example, code "en" with name "English" gives "en: English".
            return String.format(Locale.ROOT, "%1$s: %2$s", languageCode, languageName);
        };
    }

    /**
     * 获取区域标题映射器
     *
     * @return Function
     */
    @NotNull
    public static Function<String, String> getRegionNameMapper() {
        return regionCode -> {
            if (StringUtil.equals(FAKE_VALUE, regionCode)) {
                return ANY_REGION;
            }
            // An unknown region code gives an empty name, and "__" is handled before this lookup.
            String regionName = getRegionName(regionCode);
            if (StringUtil.isNotEmpty(regionName) && regionName.length() > LANGUAGE_MAX_LENGTH) {
                regionName = StringUtils.substring(regionName, 0, LANGUAGE_VAILD_LENGTH) + "...";
            }
            return String.format(Locale.ROOT, "%1$s: %2$s", regionCode, regionName);
        };
    }

    private static String getLanguageName(String language) {
        LanguageBean languageBean = LANGUAGE_BEAN_MAP.get(language);
        if (languageBean == null) {
            return "";
        }
        return languageBean.getName();
    }

    private static String getRegionName(String region) {
        RegionBean regionBean = REGION_BEAN_MAP.get(region);
        if (regionBean == null) {
            return "";
        }
        return regionBean.getName();
    }

    private static void readAllRegionsFromXml() {
        try (InputStream inputStream = LocaleManager.class.getResourceAsStream(ISO3166_1_COUNTRY_XML_PATH)) {
            XmlPullParser parser = new KXmlParser();
            parser.setFeature(KXmlParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(inputStream, UTF_8);
            int type;
            while ((type = parser.nextToken()) != XmlPullParser.END_DOCUMENT) {
                // Every start tag that has at least one attribute is taken as one entry; tags
                // without attributes are skipped.
                if (type == XmlPullParser.START_TAG && parser.getAttributeCount() != 0) {
                    String code = parser.getAttributeValue(null, CODE);
                    String name = parser.getAttributeValue(null, NAME);
                    RegionBean regionBean = new RegionBean();
                    regionBean.setCode(code);
                    regionBean.setName(name);
                    // A repeated code replaces the earlier entry.
                    REGION_BEAN_MAP.put(code, regionBean);
                }
            }
        } catch (IOException | XmlPullParserException ex) {
            LOG.error("parse region xml fail:" + ex.getMessage());
        }
    }

    private static void readAllLanguagesFromXml() {
        try (InputStream inputStream = LocaleManager.class.getResourceAsStream(ISO639_1_LANGUAGE_XML_PATH)) {
            XmlPullParser parser = new KXmlParser();
            parser.setFeature(KXmlParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(inputStream, UTF_8);
            int type;
            while ((type = parser.nextToken()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG && parser.getAttributeCount() != 0) {
                    // Codes are lowercased so that lookups by lowercase code match.
                    String code = parser.getAttributeValue(null, CODE).toLowerCase(Locale.ROOT);
                    String name = parser.getAttributeValue(null, NAME);
                    String regions = parser.getAttributeValue(null, REGIONS);
                    LanguageBean languageBean = new LanguageBean();
                    languageBean.setCode(code);
                    languageBean.setName(name);
                    // The placeholder always comes first and is left out of the sort; the
                    // comma-split region codes are sorted but not trimmed, so stray spaces stay
                    // part of a code.
                    List<String> relateRegionList = Lists.newArrayList(FAKE_VALUE);
                    if (StringUtil.isNotEmpty(regions)) {
                        String[] regionArray = regions.split(",");
                        List<String> sortedRelateRegionList = Lists.newArrayList(regionArray).stream().sorted()
                                .collect(Collectors.toList());
                        relateRegionList.addAll(sortedRelateRegionList);
                    }
                    languageBean.setRelateRegionList(relateRegionList);
                    LANGUAGE_BEAN_MAP.put(code, languageBean);
                }
            }
        } catch (IOException | XmlPullParserException ex) {
            // Only the message is logged, and loading stops at the failing token.
            LOG.error("parse language xml fail:" + ex.getMessage());
        }
    }
}
