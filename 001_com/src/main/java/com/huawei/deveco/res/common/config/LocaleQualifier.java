/*
 * Parses and holds a locale folder segment. getQualifier splits the segment on "_", checks the
 * language against ISO language codes, then takes an optional four-letter script and an optional
 * region. It builds a qualifier whose segment is rebuilt in normalized case, and checkAndSet
 * stores it in a FolderProperty. Equality and hashing use only that segment.
 */
package com.huawei.deveco.res.common.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Locale qualifier: language, then optional script and region, joined by "_" ("zh", "zh_CN", "zh_Hans_CN").
 */
public class LocaleQualifier extends ResourceQualifier {
    public static final String QUALIFIER_NAME = "Locale";

    private static final Set<String> LANGUAGES = new HashSet<>();

    private static final Set<String> REGIONS = new HashSet<>(Arrays.asList(Locale.getISOCountries()));

    static {
        for (String language : Locale.getISOLanguages()) {
            LANGUAGES.add(language);
            // Both the two-letter and the three-letter ISO form of each language are accepted.
            LANGUAGES.add(new Locale(language).getISO3Language());
        }
    }

    private final String full;

    private final String language;

    private final String region;

    private final String script;

    /**
     * The null qualifier: its segment is "" and isValid is false.
     */
    public LocaleQualifier() {
        this(null, null, null, null);
    }

    public LocaleQualifier(@Nullable String full, @Nullable String language, @Nullable String region,
        @Nullable String script) {
        this.language = language;
        this.region = region;
        this.script = script;
        // Never null, since segment returns "" without a language, so equals and hashCode need no
        // null check.
        this.full = full != null ? full : segment(language, script, region);
    }

    private static String segment(String language, String script, String region) {
        if (language == null) {
            return "";
        }
        StringBuilder result = new StringBuilder(language);
        if (script != null) {
            result.append('_').append(script);
        }
        if (region != null) {
            result.append('_').append(region);
        }
        return result.toString();
    }

    /**
     * Reads a locale segment (in any case).
     *
     * @param segment the segment
     * @return the qualifier, or null if the segment is no locale
     */
    @Nullable
    public static LocaleQualifier getQualifier(String segment) {
        // A limit of -1 keeps trailing empty parts, so "en_" becomes ["en", ""] and then fails on
        // the empty region.
        String[] parts = segment.split("_", -1);
        String language = parts[0].toLowerCase(Locale.ENGLISH);
        if (parts.length > 3 || !LANGUAGES.contains(language)) {
            return null;
        }
        String script = null;
        String region = null;
        int at = 1;
        // Trace for "zh_hans_cn": language "zh", then "hans" has four letters and becomes script
        // "Hans", then "cn" becomes region "CN", giving "zh_Hans_CN".
        if (at < parts.length && parts[at].length() == 4 && parts[at].chars().allMatch(Character::isLetter)) {
            script = parts[at].substring(0, 1).toUpperCase(Locale.ENGLISH)
                + parts[at].substring(1).toLowerCase(Locale.ENGLISH);
            at++;
        }
        if (at < parts.length) {
            region = parts[at].toUpperCase(Locale.ENGLISH);
            // The region must be an ISO country code or three digits.
            if (!REGIONS.contains(region) && !region.matches("\\d{3}")) {
                return null;
            }
            at++;
        }
        // Leftover parts reject the segment. For example, "en_US_x" stops with at 2 of 3 parts and
        // returns null.
        return at == parts.length ? new LocaleQualifier(null, language, region, script) : null;
    }

    public String getLanguage() {
        return language;
    }

    public String getRegion() {
        return region;
    }

    public String getScript() {
        return script;
    }

    @Override
    public String getName() {
        return QUALIFIER_NAME;
    }

    @Override
    public String getShortName() {
        return QUALIFIER_NAME;
    }

    @Override
    public boolean isValid() {
        return language != null;
    }

    @Override
    public String getFolderSegment() {
        return full;
    }

    @Override
    public boolean checkAndSet(String qualifierString, FolderProperty config) {
        LocaleQualifier qualifier = getQualifier(qualifierString);
        if (qualifier == null) {
            return false;
        }
        // Stores the parsed qualifier itself, whose segment is the normalized form rather than the
        // given string.
        config.setLocaleQualifier(qualifier);
        return true;
    }

    @Override
    public boolean equals(Object other) {
        // Compares only the folder segment, so language, script and region are compared through
        // their joined form.
        return other instanceof LocaleQualifier && full.equals(((LocaleQualifier) other).full);
    }

    @Override
    public int hashCode() {
        return Objects.hash(full);
    }
}
