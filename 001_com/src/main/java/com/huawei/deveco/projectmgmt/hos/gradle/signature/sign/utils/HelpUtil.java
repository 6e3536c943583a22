/*
 * Picks help links by the user's country/region setting and resolves signing store file paths that
 * are given relative to a build file's directory. Both help methods default to the CN bundle entry
 * and switch to the English one only for a non-empty region other than "CN".
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils;

import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.resources.SignatureMgmtBundle;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.GradleFileFacade;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * Help Utils.
 */
public class HelpUtil {
    private static final Logger LOGGER = Logger.getInstance(HelpUtil.class);
    private static final String CN = "CN";

    /**
     * get help details url.
     *
     * @return help details url.
     */
    public static String getHelpDetailsUrl() {
        // The CN link is the default, so an empty or unset region keeps it.
        String helpUrl = SignatureMgmtBundle.message("auto.sign.help.details.cn.url");
        String userSettingCountryRegion =
            CountryRegionSetting.getInstance().getUserCountryRegion();
        // Any non-empty region other than exactly "CN" switches to the English link.
        if (StringUtils.isNotEmpty(userSettingCountryRegion) && !CN.equals(userSettingCountryRegion)) {
            helpUrl = SignatureMgmtBundle.message("auto.sign.help.details.en.url");
        }
        return helpUrl;
    }

    /**
     * get setting helps url.
     *
     * @return setting helps url.
     */
    public static String getSettingHelpsUrl() {
        String helpUrl = SignatureMgmtBundle.message("auto.sign.setting.help.cn.url");
        String userSettingCountryRegion =
            CountryRegionSetting.getInstance().getUserCountryRegion();
        if (StringUtils.isNotEmpty(userSettingCountryRegion) && !CN.equals(userSettingCountryRegion)) {
            helpUrl = SignatureMgmtBundle.message("auto.sign.setting.help.en.url");
        }
        return helpUrl;
    }

    /**
     * convert a store file path relative to the build file into an absolute path.
     *
     * @param ohosModelFacade model
     * @param storeFile       store file path
     * @return absolute path, or the given path if it exists or cannot be resolved
     */
    public static String convertAbsolutePath(GradleFileFacade ohosModelFacade, String storeFile) {
        String newStoreFile = storeFile;
        // Only a non-null path that does not exist is resolved; existing paths and null are
        // returned unchanged.
        if (storeFile != null && !new File(storeFile).exists()) {
            try {
                if (ohosModelFacade != null && ohosModelFacade.getPsiFile() != null && ohosModelFacade.getPsiFile().getParent() != null) {
                    String parentPath =
                        ohosModelFacade
                            .getPsiFile()
                            .getParent()
                            .toString()
                            .replace("PsiDirectory:", "");
                    // Example: parent /proj/entry and storeFile "../keys/a.p12" give
                    // /proj/keys/a.p12; an absolute storeFile replaces the parent.
                    newStoreFile = new File(new File(parentPath), storeFile).getCanonicalPath();
                }
            } catch (IOException ioException) {
                // On failure the original storeFile is returned unchanged.
                LOGGER.info(String.format(Locale.ENGLISH, "convertAbsolutePath fail: %s", ioException.getMessage()));
            }
        }
        return newStoreFile;
    }
}
