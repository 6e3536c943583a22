package com.huawei.deveco.projectmgmt.ohos.signature.utils;

import com.huawei.deveco.projectmgmt.ohos.signature.common.SignConfigManager;
import com.huawei.deveco.projectmgmt.ohos.signature.common.SignException;
import com.intellij.openapi.util.SystemInfo;

import java.io.File;

/**
 * All debug files share the base ~/.ohos/config/openharmony/auto_ohos_<config>_<project>_<bundle>
 * and differ only by extension. For example, config "default", project "demo" and bundle
 * "com.example.app" give auto_ohos_default_demo_com.example.app.p12.
 */
public class DebugSignPathUtil {
    private static final String OHOS_DEBUG_FILE_NAME_PREFIX = "auto_ohos_";
    private static final String OHOS_CONFIG_PATH =
        File.separator + ".ohos" + File.separator + "config" + File.separator + "openharmony" + File.separator;
    private static final String OHOS_UNDERLINE = "_";
    private static final int OHOS_API9 = 9;

    /**
     * get debug file local path.
     *
     * @return debug file local path
     */
    public static String getLocalAutoSignRootPath() {
        return AutoSignPathUtil.getUserHome() + OHOS_CONFIG_PATH;
    }

    /**
     * get debug key name
     *
     * @param configName signature information name
     * @param bundleName bundle name
     * @param projectBaseName project basic name
     * @return debug key name
     */
    public static String getDebugKeyStorePath(String configName, String bundleName, String projectBaseName) {
        return getLocalAutoSignRootPath() + OHOS_DEBUG_FILE_NAME_PREFIX + configName + OHOS_UNDERLINE + projectBaseName
            + OHOS_UNDERLINE + bundleName + ".p12";
    }

    /**
     * get debug CSR name
     *
     * @param configName signature information name
     * @param bundleName bundle name
     * @param projectBaseName project basic name
     * @return debug CSR name
     */
    public static String getDebugCsrPath(String configName, String bundleName, String projectBaseName) {
        return getLocalAutoSignRootPath() + OHOS_DEBUG_FILE_NAME_PREFIX + configName + OHOS_UNDERLINE + projectBaseName
            + OHOS_UNDERLINE + bundleName + ".csr";
    }

    /**
     * get debug CER name
     *
     * @param configName signature information name
     * @param bundleName bundle name
     * @param projectBaseName project basic name
     * @return debug CER name
     */
    public static String getDebugCertPath(String configName, String bundleName, String projectBaseName) {
        // The certificate and profile paths pass through getSignCanonicalPath before the extension
        // is added. The key store and CSR paths do not.
        return AutoSignPathUtil
            .getSignCanonicalPath(getLocalAutoSignRootPath() + OHOS_DEBUG_FILE_NAME_PREFIX + configName + OHOS_UNDERLINE
                + projectBaseName + OHOS_UNDERLINE + bundleName) + ".cer";
    }

    /**
     * get debug profile name
     *
     * @param configName signature information name
     * @param bundleName bundle name
     * @param projectBaseName project basic name
     * @return debug profile name
     */
    public static String getDebugProfilePath(String configName, String bundleName, String projectBaseName) {
        return AutoSignPathUtil
            .getSignCanonicalPath(getLocalAutoSignRootPath() + OHOS_DEBUG_FILE_NAME_PREFIX + configName + OHOS_UNDERLINE
                + projectBaseName + OHOS_UNDERLINE + bundleName) + ".p7b";
    }

    /**
     * get hdc Item file
     *
     * @return hdc tool path
     * @throws SignException SignException
     */
    public static String getHdcFile() throws SignException {
        // Requires SignConfigManager to hold a project model, which genProjectModel sets. hdc_std
        // is the default.
        String hdc = "hdc_std.exe";
        if (SystemInfo.isLinux || SystemInfo.isMac) {
            hdc = "hdc_std";
        }
        String ohosHdcPath = AutoSignPathUtil.getOhosHdcPath() + File.separator;
        int compileSdkVersion = SignConfigManager.getInstance().getProjectModel().getCompileSdkVersion();
        // For compile SDK 9 and above, the newer hdc binary is used if it exists. Otherwise the
        // code falls back to hdc_std.
        if (compileSdkVersion >= OHOS_API9) {
            String newHdc = "hdc.exe";
            if (SystemInfo.isLinux || SystemInfo.isMac) {
                newHdc = "hdc";
            }
            if (new File(ohosHdcPath + newHdc).exists()) {
                return ohosHdcPath + newHdc;
            }
        }
        return ohosHdcPath + hdc;
    }
}
