/*
 * Describes each group of checkable languages by an engine name, a storage directory name, a
 * file-name pattern and the language names shown to users. The lookup methods all go through
 * getAvailableLanguageObjectEnums, which returns only the JS entry, so the engine, store path and
 * language lookups all draw from that single entry.
 */
package com.huawei.tools.idea.codecheck.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public enum LanguageObjectEnum {

    /**
     * JS 代码
     */
    LANGUAGE_OBJECT_JS("eslintAgent", "eslintAgent", Pattern.compile("^(.+)\\.(ets|js|ts)$"), Arrays.asList("eTS","JS","TS")),
    ;

    private final String engine;

    private final String storeDirName;

    private final Pattern pattern;

    private final List<String> languages;

    LanguageObjectEnum(String engine, String storeDirName, Pattern pattern,List<String> languages) {
        this.engine = engine;
        this.storeDirName = storeDirName;
        this.pattern = pattern;
        this.languages = languages;
    }

    public String getEngine() {
        return engine;
    }

    public String getStoreDirName() {
        return storeDirName;
    }

    public Pattern getPattern() {
        return pattern;
    }

    /**
     * Returns the storage directory of the first available entry whose engine equals the argument;
     * an unknown or null engine gives "default".
     */
    public static String getStorePath(String engine){
        return getAvailableLanguageObjectEnums().stream().filter(Objects::nonNull)
                .filter(obj -> obj.engine.equals(engine))
                .findFirst().map(LanguageObjectEnum::getStoreDirName)
                .orElse("default");
    }

    @NotNull
    public static List<LanguageObjectEnum> getAvailableLanguageObjectEnums(){
        return Collections.singletonList(LANGUAGE_OBJECT_JS);
    }

    public static List<String> getAvailableCheckLanguages(){
        // A new list is built on each call, so callers can change it without affecting the enum's
        // own lists.
        List<String> availableCheckLanguages = new ArrayList<>();
        getAvailableLanguageObjectEnums().forEach(languageObjectEnum -> availableCheckLanguages.addAll(languageObjectEnum.languages));
        return availableCheckLanguages;
    }

    /**
     * 根据文件扩展名获取文件对应的语言
     *
     * @param filePath   文件路径
     * @return           语言，不支持时为空字符串
     */
    public static String getDisplayLanguage(String filePath) {
        // The extension is the text after the last dot, lowercased; with no dot, lastIndexOf gives
        // -1 and the whole path is compared. For example, "src/Index.ETS" yields "ets", which
        // matches "eTS".
        String fileExt = filePath.substring(filePath.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT);
        List<String> availableCheckLanguages = getAvailableCheckLanguages();
        for (String language : availableCheckLanguages){
            if (language.toLowerCase(Locale.ROOT).equals(fileExt)){
                return language;
            }
        }
        return "";
    }
}
