/*
 * Marks a fixed set of keys as used for the unused-property inspection, even when nothing
 * references them. It applies only to keys in a file named local.properties and only to the seven
 * directory keys listed below. Every other file, and every other key, gets false and is left to
 * the inspection's normal check.
 */
package com.huawei.deveco.res.properties;

import com.intellij.lang.properties.codeInspection.unused.ImplicitPropertyUsageProvider;
import com.intellij.lang.properties.psi.Property;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.psi.PsiFile;

import java.util.Arrays;
import java.util.List;

public class ImplicitHwSdkPropertyUsageProvider implements ImplicitPropertyUsageProvider {
    private static final String FN_LOCAL_PROPERTIES = "local.properties";
    private static final String HUAWEI_SDK_DIR = "hwsdk.dir";
    private static final String NODE_JS_DIR = "nodejs.dir";
    private static final String NATIVE_DIR = "native.dir";
    private static final String NPM_DIR = "npm.dir";
    private static final String NPM_CONFIG_DIR = "npm.config.dir";
    private static final String SDK_DIR = "sdk.dir";
    private static final String HWADDON_DIR = "hwaddon.dir";

    @Override
    public boolean isUsed(Property property) {
        final PsiFile file = property.getContainingFile();
        // The name comparison follows the file system's case rule, so LOCAL.properties also
        // matches on a case-insensitive system; only the file name is compared, never its
        // directory.
        if (Comparing.equal(file.getName(), FN_LOCAL_PROPERTIES, SystemInfo.isFileSystemCaseSensitive)) {
            final String name = property.getName();
            final List<String> list =
                Arrays.asList(HUAWEI_SDK_DIR, NODE_JS_DIR, NATIVE_DIR, NPM_DIR, NPM_CONFIG_DIR, SDK_DIR,
                    HWADDON_DIR);
            return list.contains(name);
        }
        return false;
    }
}
