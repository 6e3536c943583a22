/*
 * Builds option-to-value maps for two commands in the auto-signing flow. The first creates an EC
 * 256-bit key in a .p12 keystore; the second creates a certificate signing request from that
 * keystore. Both maps share the alias, distinguished name, keystore path and one password from
 * CommonUtil.getStoreKey, which is used for both the store and the key. Before building each map,
 * the method deletes an earlier output file for the same team and bundle. The CSR map points at
 * the keystore path that the key map writes to.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils;

import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.resources.SignatureMgmtBundle;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * signing config utils
 */

public class SigningConfigsUtil {
    private static final Logger LOGGER = Logger.getInstance(SigningConfigsUtil.class);
    private static final String STORE_FILE_SUFFIX = ".p12";

    /**
     * The alias is taken from the bundle and placed in both maps, so the CSR is built from the
     * same key entry.
     */
    private static final String KRY_ALIAS = SignatureMgmtBundle.message("debug.keyAlias");

    /**
     * Held as a string because every map value is a string; it is passed as the -validity option.
     */
    private static final String DEFAULT_VALIDITY = "25";

    /**
     * Only CN is filled; the other distinguished-name attributes are left empty.
     */
    private static final String NAME = "CN=DebugKey,OU=,O=,L=,ST=,C=";
    private static final String ALIAS_PARAMETER = "-alias";
    private static final String DNAME_PARAMETER = "-dname";
    private static final String KEY_STORE_PARAMETER = "-keystore";
    private static final String STORE_PASS_PARAMETER = "-storepass";
    private static final String FILE_PARAMETER = "-file";
    private static final String KEY_PASS_PARAMETER = "-keypass";
    private static final String KEY_ALG_PARAMETER = "-keyalg";
    private static final String KEY_SIZE_PARAMETER = "-keysize";
    private static final String VALIDITY_PARAMETER = "-validity";

    private static final String KEY_ALG = "EC";
    private static final String KEY_SIZE = "256";

    /**
     * get auto sign key command
     *
     * @param teamId     teamId
     * @param bundleName bundleName
     * @return auto sign key command
     */
    public static Map<String, String> getAutoGenerateKeyCommand(String teamId, String bundleName) {
        // If the auto-sign location is missing it is created; otherwise any previous keystore for
        // this team and bundle is removed.
        String configPath = CommonUtil.checkAutoFilePath();
        if (!new File(configPath).exists()) {
            File file = new File(configPath);
            try {
                // createNewFile is tried only when mkdirs fails. A failure either way is just
                // logged, and the command map is still built and returned.
                if (!file.mkdirs() && !file.createNewFile()) {
                    LOGGER.info("Failed to create the file directory.");
                }
            } catch (IOException e) {
                LOGGER.info(String.format(Locale.ROOT, "Failed to create the file directory:%s", e.getMessage()));
            }
        } else {
            // This runs only when the location already existed and deletes the old keystore at the
            // exact path used below, so a new one can be written there.
            File debugFile = new File(CommonUtil.getAutoSignFilePath(teamId, bundleName) + STORE_FILE_SUFFIX);
            if (debugFile.exists()) {
                if (!FileUtil.delete(debugFile)) {
                    LOGGER.info("Failed to create the file directory.");
                }
            }
        }
        // HashMap keeps no option order, so a caller that turns the map into arguments cannot rely
        // on the order of the put calls.
        Map<String, String> command = new HashMap<String, String>();
        // The keystore path is the auto-sign base name for this team and bundle plus ".p12".
        String path = CommonUtil.getAutoSignFilePath(teamId, bundleName) + STORE_FILE_SUFFIX;
        // One generated value serves as both -keypass and -storepass.
        String keyPassValue = CommonUtil.getStoreKey();
        command.put(ALIAS_PARAMETER, KRY_ALIAS);
        command.put(KEY_ALG_PARAMETER, KEY_ALG);
        command.put(KEY_SIZE_PARAMETER, KEY_SIZE);
        command.put(KEY_PASS_PARAMETER, keyPassValue);
        command.put(KEY_STORE_PARAMETER, path);
        command.put(STORE_PASS_PARAMETER, keyPassValue);
        command.put(VALIDITY_PARAMETER, DEFAULT_VALIDITY);
        command.put(DNAME_PARAMETER, NAME);
        return command;
    }

    /**
     * get auto generate csr command
     *
     * @param teamId     teamId
     * @param bundleName bundleName
     * @return get auto generate csr command
     */
    public static Map<String, String> getAutoCSRCommand(String teamId, String bundleName) {
        // A previous request file is deleted before the map is built; if deletion fails, this is
        // only logged.
        File debugFile = new File(CommonUtil.getAutoSignFilePath(teamId, bundleName) + ".csr");
        if (debugFile.exists()) {
            if (!FileUtil.delete(debugFile)) {
                LOGGER.info("Failed to create the file directory.");
            }
        }
        Map<String, String> command = new HashMap<String, String>();
        // This is the same keystore path the key command writes, so the CSR reads the key pair
        // generated there.
        String path = CommonUtil.getAutoSignFilePath(teamId, bundleName) + STORE_FILE_SUFFIX;
        String keyPassValue = CommonUtil.getStoreKey();
        command.put(ALIAS_PARAMETER, KRY_ALIAS);
        command.put(DNAME_PARAMETER, NAME);
        command.put(KEY_STORE_PARAMETER, path);
        command.put(STORE_PASS_PARAMETER, keyPassValue);
        // The output file is the same ".csr" path that was just cleared above.
        command.put(FILE_PARAMETER, CommonUtil.getAutoSignFilePath(teamId, bundleName) + ".csr");
        command.put(KEY_PASS_PARAMETER, keyPassValue);
        return command;
    }
}
