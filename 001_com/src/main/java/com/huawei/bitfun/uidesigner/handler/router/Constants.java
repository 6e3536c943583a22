/*
 * Groups shared constants for codeless project handling: default SDK versions, XML parser feature
 * names, resource folder paths, error codes, resource qualifier values and source paths relative
 * to a module. The nested static classes only group related values under one name, and none of
 * them has instances or changing state.
 */
package com.huawei.bitfun.uidesigner.handler.router;

import com.huawei.bitfun.uidesigner.editor.CodelessFileType;

import java.util.List;
import java.util.Set;

/**
 * codeless basic fields
 *
 */
public class Constants {
    public static final int OHOS_DEFAULT_SDK_VERSION = 8;
    public static final int HOS_DEFAULT_SDK_VERSION = 7;
    public static final String MAXEXPANSIONLIMIT = "64000";
    public static final String OS_TARGET_HARMONYOS = "HarmonyOS";
    public static final String ISO639_1_LANGUAGE_XML_PATH = "/wizards/iso639_1_languages.xml";
    /**
     * Standard SAX feature identifiers that control external parameter entities, DOCTYPE
     * declarations and external general entities when a parser is configured.
     */
    public static final String EXTERNAL_PARAMETER_ENTITIES = "http://xml.org/sax/features/external-parameter-entities";
    public static final String FEATURE_DISALLOW_DTD = "http://apache.org/xml/features/disallow-doctype-decl";
    public static final String FEATURE_EXTERNAL_ENTITIES = "http://xml.org/sax/features/external-general-entities";

    public static class Resources {
        /**
         * Unlike most Path entries, these resource paths begin and end with a slash.
         */
        public static final String RESOURCE_PATH = "/src/main/resources/";
        public static final String RESOURCE_FILE_PATH = "/src/main/resources/base/element/";
        public static final String RESOURCE_MEDIA_PATH = "/src/main/resources/base/media/";
        public static final String RESOURCE_RAW_PATH = "/src/main/resources/rawfile/";
    }

    public static class Error {
        /**
         * Each error code is a distinct integer, running from 1 to 6.
         */
        public static final int ERROR_NO_DOCUMENT = 1;
        public static final int ERROR_NO_MESSAGE = 2;
        public static final int ERROR_NO_MESSAGE_TYPE = 3;
        public static final int ERROR_JSON_FORMAT = 4;
        public static final int ERROR_NO_MATCH_REGEXP = 5;
        public static final int ERROR_EMPTY_FILE = 6;
    }

    public static class Qualifiers {
        /**
         * Holds one regular expression instead of literal values, so checking a name against this
         * set needs pattern matching, not a contains lookup.
         */
        public static final Set<String> MCC_MNC = Set.of("(^mcc[0-9]{3}$)|^mcc[0-9]{3}_mnc[0-9]{1,3}");
        /**
         * Empty, so this group lists no fixed locale values.
         */
        public static final Set<String> LOCALE = Set.of();
        public static final Set<String> ORIENTATION = Set.of("horizontal", "vertical");
        public static final Set<String> DEVICE = Set.of("car", "tv", "phone", "tablet", "wearable");
        public static final Set<String> COLORMODE = Set.of("light", "dark");
        public static final Set<String> DENSITY = Set.of("sdpi", "mdpi", "ldpi", "xldpi", "xxldpi", "xxxldpi");
        /**
         * Keeps the qualifier sets in a fixed order: MCC/MNC, locale, orientation, device, color
         * mode, density. List.of preserves that order and cannot be modified.
         */
        public static final List<Set> QUALIFIERS = List.of(MCC_MNC, LOCALE, ORIENTATION, DEVICE, COLORMODE, DENSITY);
    }

    public static class Path {
        public static final String SUPERVISUAL_DIR_NAME = "supervisual";
        /**
         * Computed from the codeless file type when this nested class is first initialized, unlike
         * the literal constants around it.
         */
        public static final String SUPERVISUAL_EXTENSION = CodelessFileType.INSTANCE.getName();
        public static final String JS_DIR_NAME = "js";
        /**
         * Paths without a leading slash are joined as segments under a module folder;
         * BusinessComponentHandler, for example, resolves SRC_JAVA with Paths.get(basePath,
         * moduleName, SRC_JAVA).
         */
        public static final String SRC_MAIN = "src/main";
        public static final String SRC_SUPERVISUAL = "src/main/supervisual";
        public static final String FA_CONFIG_PATH = "src/main/config.json";
        public static final String ETS_DIR_NAME = "ets";
        public static final String JAVA_DIR_NAME = "java";
        public static final String SRC_JAVA = "src/main/java";
        public static final String SRC_ETS = "src/main/ets";
        public static final String SRC_COMPONENTS = "src/main/ets/components";
        public static final String SRC_VISUAL_COMPONENTS = "src/main/supervisual/components";
        public static final String HML_EXTENSION = "hml";
        public static final String CSS_EXTENSION = "css";
        public static final String JS_EXTENSION = "js";
        public static final String JSON_EXTENSION = "json";
        public static final String ETS_EXTENSION = "ets";
        /**
         * These custom component paths begin and end with a slash, unlike the relative paths above
         * them.
         */
        public static final String VISUAL_CUSTOM = "/src/main/supervisual/CustomComponents/";
        public static final String ETS_CUSTOM = "/src/main/ets/CustomComponents/";
        public static final String ETS_COMMON = "common/";
        public static final String DEFAULT_PAGES_PROFILE_FILE_NAME = "main_pages.json";
        public static final String PROFILE_FILE_PATH = "/src/main/resources/base/profile";
        /**
         * Begins with a slash and names a single JSON file rather than a folder.
         */
        public static final String CLOUD_QUERY_PATH = "/agconnect-services.json";
    }
}
