package com.huawei.deveco.sdkmanager.core.util;

import com.google.common.collect.ComparisonChain;

import java.util.Objects;

/**
 * Util class for compare component version
 */
public class ComponentVersionUtil {
    /**
     * split takes a regex, so the dot is escaped; a bare "." would match every character.
     */
    private static final String DOT = "\\.";

    /**
     * compare two component version string (like 1.0.0.1) by its first four sections.
     * compare priority from left to right.
     * If a section is not a number, the whole version strings are compared as strings.
     * <p>
     * Compare example:
     * <br>1.0.0.0 vs 1.0.1.1 < 0
     * <br>2.1.2.1 vs 2.1.1.2 > 0
     * <br>10.1.1.1 vs 9.1.2.2 > 0 compare the first section first
     * <br>sha.2.1.2.1 vs 2.1.2.1 > 0 (compared as strings)

     * @param first  first version
     * @param second second version
     * @return 0 if equal ; < 0 if first is less than second;> 0 if first is more than second;
     */
    public static int compareVersion(String first, String second) {
        Objects.requireNonNull(first, "first version should not be null");
        Objects.requireNonNull(second, "second version should not be null");
        String[] version1 = first.split(DOT);
        String[] version2 = second.split(DOT);
        try {
            // Sections compare as numbers, so "10" beats "9" and "01" equals "1".
            return ComparisonChain.start().compare(Integer.parseInt(version1[0]), Integer.parseInt(version2[0]))
                                  .compare(Integer.parseInt(version1[1]), Integer.parseInt(version2[1]))
                                  .compare(Integer.parseInt(version1[2]), Integer.parseInt(version2[2]))
                                  .compare(Integer.parseInt(version1[3]), Integer.parseInt(version2[3]))
                                  .result();
        } catch (NumberFormatException e) {
            // One non-numeric section in either string switches the whole comparison to a lexical
            // one.
            return first.compareTo(second);
        }
    }

    /**
     * compare two component meta version string (like 1.0.0) by its first three sections.
     * compare priority from left to right.
     * If a section is not a number, the whole version strings are compared as strings.
     * <p>
     * Compare example:
     * <br>2.1.2 vs 2.1.1 > 0
     * <br>10.1.1 vs 9.1.2 > 0 compare the first section first
     * <br>sha.2.1.2 vs 2.1.2 > 0 (compared as strings)
     * <br>1.1.0 vs 1.1.0 == 0
     *
     * @param first  first version
     * @param second second version
     * @return 0 if equal ; < 0 if first is less than second;> 0 if first is more than second;
     */
    public static int compareMetaVersion(String first, String second) {
        Objects.requireNonNull(first, "first version should not be null");
        Objects.requireNonNull(second, "second version should not be null");
        // Each side needs at least three sections; later sections are ignored.
        String[] version1 = first.split(DOT);
        String[] version2 = second.split(DOT);
        try {
            return ComparisonChain.start().compare(Integer.parseInt(version1[0]), Integer.parseInt(version2[0]))
                    .compare(Integer.parseInt(version1[1]), Integer.parseInt(version2[1]))
                    .compare(Integer.parseInt(version1[2]), Integer.parseInt(version2[2]))
                    .result();
        } catch (NumberFormatException e) {
            return first.compareTo(second);
        }
    }

    /**
     * Compare two versions.
     *
     * @param first first version
     * @param second second version
     * @return compare value
     */
    public static int compare(String first, String second) {
        Objects.requireNonNull(first, "first version should not be null");
        Objects.requireNonNull(second, "second version should not be null");
        String[] version1 = first.split(DOT);
        String[] version2 = second.split(DOT);
        // Section count decides before values do: "2.0" vs "1.0.0" gives -1.
        if (version1.length != version2.length) {
            return version1.length - version2.length;
        }
        try {
            ComparisonChain chain = ComparisonChain.start();
            for (int index = 0; index < version1.length; index++) {
                // Every section is still parsed after a difference is found. A non-numeric later
                // section therefore still falls back to string comparison.
                chain = chain.compare(Integer.parseInt(version1[index]), Integer.parseInt(version2[index]));
            }
            return chain.result();
        } catch (NumberFormatException e) {
            return first.compareTo(second);
        }
    }
}
