package com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.util;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Convert util.
 */
public class ConvertUtil {
    private static final String STRING_SEPARATOR = " ";

    /**
     * Convert the list of strings into a string, with the elements separated by spaces.
     *
     * @param permissions Enable permission list.
     * @return A string converted from a string list.
     */
    public static String convertList2Str(List<String> permissions) {
        // Example: ["a", "b", "c"] gives "a b c". An empty list gives "".
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < permissions.size(); i++) {
            result.append(permissions.get(i));
            if (i < permissions.size() - 1) {
                result.append(STRING_SEPARATOR);
            }
        }
        return result.toString();
    }

    /**
     * Convert a string into a string list. Strings are separated by spaces.
     *
     * @param str The string before conversion.
     * @return The string after conversion.
     */
    public static List<String> convertStr2List(String str) {
        // Reverses convertList2Str only for names without spaces. "" gives [""], and "a  b" gives
        // ["a", "", "b"]. The returned list is fixed-size.
        String[] permissions = str.split(STRING_SEPARATOR);
        return Arrays.asList(permissions);
    }

    /**
     * Return the verify file path of a profile.
     *
     * @param profilePath the path of profile file,
     *                    the profilePath like E:\proj\entry\distResource\sign\test.p7b
     * @return verify file path string, the profile file name without extension + _provision_verified.json like
     *     E:\proj\entry\distResource\sign\test_provision_verified.json
     */
    public static Optional<String> getVerifyPath(String profilePath) {
        File profileFile;
        try {
            // The canonical form is absolute, so getParent returns the containing directory even
            // when given a bare file name.
            profileFile = new File(profilePath).getCanonicalFile();
        } catch (IOException e) {
            return Optional.empty();
        }
        // Only the last extension is stripped. "a.b.p7b" becomes "a.b_provision_verified.json",
        // and a name without a dot gives empty.
        int lastDotIndex = profileFile.getName().lastIndexOf(".");
        if (lastDotIndex == -1) {
            return Optional.empty();
        }
        String prefix = profileFile.getName().substring(0, lastDotIndex);
        String verifiedPath = profileFile.getParent() + File.separator + prefix + "_provision_verified.json";
        return Optional.of(verifiedPath);
    }
}
