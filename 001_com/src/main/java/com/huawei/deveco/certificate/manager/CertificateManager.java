/*
 * Runs the keytool bundled with the IDE as a child process to create key pairs, write certificate
 * signing requests and delete aliases, and loads keystores in-process to list their aliases.
 * asyncGenerateKeyOrCSR moves generateKeyOrCSR off the UI thread and reports the boolean outcome
 * to a CmdListener on the Swing event thread. Both process-launching methods find keytool through
 * getKeyToolPath and pass passwords as environment variables, after putting them through
 * CryptUtil.getDecryptStorePassword. They drain the process's merged output and treat exit code 0
 * as success.
 */
package com.huawei.deveco.certificate.manager;

import static com.huawei.deveco.certificate.constant.KeytoolConstant.ALIAS_PARAMETER;
import static com.huawei.deveco.certificate.constant.KeytoolConstant.DNAME_PARAMETER;
import static com.huawei.deveco.certificate.constant.KeytoolConstant.FILE_PARAMETER;
import static com.huawei.deveco.certificate.constant.KeytoolConstant.GENERATE_KEY;
import static com.huawei.deveco.certificate.constant.KeytoolConstant.KEY_ALG_PARAMETER;
import static com.huawei.deveco.certificate.constant.KeytoolConstant.KEY_PASS_PARAMETER;
import static com.huawei.deveco.certificate.constant.KeytoolConstant.KEY_SIZE_PARAMETER;
import static com.huawei.deveco.certificate.constant.KeytoolConstant.KEY_STORE_PARAMETER;
import static com.huawei.deveco.certificate.constant.KeytoolConstant.STORE_PASS_PARAMETER;
import static com.huawei.deveco.certificate.constant.KeytoolConstant.VALIDITY_PARAMETER;

import com.huawei.deveco.certificate.common.CertificateBundle;
import com.huawei.deveco.certificate.exception.CertificateException;
import com.huawei.deveco.certificate.util.CryptUtil;
import com.huawei.deveco.projectmgmt.ohos.signature.utils.SignFilePermissionUtil;
import com.huawei.deveco.certificate.util.KeyCSRFileUtil;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.swing.SwingUtilities;

/**
 * CertificateManager.
 */
public class CertificateManager {
    private static final Logger LOG = Logger.getInstance(CertificateManager.class);

    private static final Logger LOGGER = Logger.getInstance(CertificateManager.class);

    /**
     * Multiplier that turns the validity value from the command map into days for keytool.
     */
    private static final int DAYS = 365;

    /**
     * Read from the message bundle and passed as -storetype for both key generation and CSR
     * creation.
     */
    private static final String STORE_TYPE = CertificateBundle.message("keytool.store.type");

    private static final String TOOL_PATH = "\\jbr\\bin\\";

    private static final String MAC_TOOL_PATH = "/jbr/Contents/Home/bin/";

    /**
     * Names of the environment variables that keytool reads through the -keypass:env and
     * -storepass:env options, which keeps the passwords out of the argument list.
     */
    private static final String KEY_PASS_ENV = "KEYTOOL_KEY_PASS";

    private static final String STORE_PASS_ENV = "KEYTOOL_STORE_PASS";

    /**
     * Asynchronous generate keystore file or csr file.
     *
     * @param command command parameters
     * @param commandOptions command options
     * @param cmdListener listener notified on the UI thread when the command finishes
     */
    public static void asyncGenerateKeyOrCSR(Map<String, String> command,
        String commandOptions, CmdListener cmdListener) {
        // The blocking keytool run happens on the common fork-join pool. Its boolean result
        // travels through the future as "true" or "false".
        CompletableFuture.supplyAsync(() -> {
            try {
                boolean isSuccess = CertificateManager.generateKeyOrCSR(command, commandOptions);
                return String.valueOf(isSuccess);
            } catch (IOException | InterruptedException e) {
                LOGGER.warn(commandOptions + " excute error: " + e.getMessage());
                return String.valueOf(false);
            }
        }).whenComplete((result, e) -> SwingUtilities.invokeLater(() -> {
            if (e != null) {
                cmdListener.isCmdCompleted(false);
            } else {
                cmdListener.isCmdCompleted(Boolean.parseBoolean(result));
            }
        }))
            .exceptionally(e -> {
                LOGGER.warn("Future exception: " + e.getMessage());
                return String.valueOf(false);
            });
    }

    /**
     * Generate keystore file or csr file.
     * 
     * @param command command parameters
     * @param commandOptions command options
     * @return is success
     * @throws IOException IOException
     * @throws InterruptedException InterruptedException
     */
    public static boolean generateKeyOrCSR(Map<String, String> command,
        String commandOptions) throws IOException, InterruptedException {
        String keyToolPath = CertificateManager.getKeyToolPath();
        // A missing or unreachable keytool executable aborts with a warning dialog, which is
        // posted to the event thread because this method may run on a worker thread.
        if (StringUtil.isEmpty(keyToolPath) || !Paths.get(keyToolPath).toFile().exists()) {
            LOG.warn("No available JDK is found.");
            SwingUtilities.invokeLater(() -> Messages.showWarningDialog(
                CertificateBundle.message("huawei.jdk.path.notFound.error"), ""));
            return false;
        }
        // An empty command map also returns false, and in this case keytool is never started.
        if (command.size() == 0) {
            return false;
        }
        ProcessBuilder processBuilder;
        // The GENERATE_KEY option creates a key pair with the given alias, algorithm, size and
        // distinguished name. Any other option value exports a CSR for the alias to the path under
        // -file.
        if (commandOptions.equals(GENERATE_KEY)) {
            processBuilder = new ProcessBuilder(keyToolPath, "-genkeypair", ALIAS_PARAMETER,
                command.get(ALIAS_PARAMETER), KEY_ALG_PARAMETER, command.get(KEY_ALG_PARAMETER),
                KEY_SIZE_PARAMETER, command.get(KEY_SIZE_PARAMETER), DNAME_PARAMETER,
                command.get(DNAME_PARAMETER), KEY_PASS_PARAMETER + ":env", KEY_PASS_ENV,
                VALIDITY_PARAMETER,
                String.valueOf(
                    KeyCSRFileUtil.convertStringToInteger(command.get(VALIDITY_PARAMETER)) * DAYS),
                KEY_STORE_PARAMETER, command.get(KEY_STORE_PARAMETER), STORE_PASS_PARAMETER + ":env", STORE_PASS_ENV,
                "-storetype", STORE_TYPE);
        } else {
            processBuilder = new ProcessBuilder(keyToolPath, "-certreq", ALIAS_PARAMETER,
                command.get(ALIAS_PARAMETER), KEY_PASS_PARAMETER + ":env", KEY_PASS_ENV,
                KEY_STORE_PARAMETER, command.get(KEY_STORE_PARAMETER), STORE_PASS_PARAMETER + ":env", STORE_PASS_ENV,
                "-storetype", STORE_TYPE, FILE_PARAMETER, command.get(FILE_PARAMETER));
        }
        // Both passwords are placed in the child's environment under the names referenced by the
        // :env options above, each derived with the keystore path as the second argument.
        processBuilder.environment().put(KEY_PASS_ENV,
            CryptUtil.getDecryptStorePassword(command.get(KEY_PASS_PARAMETER), command.get(KEY_STORE_PARAMETER)));
        processBuilder.environment().put(STORE_PASS_ENV,
            CryptUtil.getDecryptStorePassword(command.get(STORE_PASS_PARAMETER), command.get(KEY_STORE_PARAMETER)));
        // Merging stderr into stdout lets one reader drain all output, so the child cannot block
        // on a full pipe before waitFor returns.
        processBuilder.redirectErrorStream(true);
        Process process = processBuilder.start();

        // The output is read to the end and discarded; only the exit code decides the result.
        try (InputStream is = process.getInputStream();
            InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8);
            BufferedReader bufferedReader = new BufferedReader(isr)) {
            String line = bufferedReader.readLine();
            while (line != null) {
                line = bufferedReader.readLine();
            }
        }
        int exitValue = process.waitFor();
        boolean isSuccess = exitValue == 0;

        // After a successful run, the permissions of the produced file are changed: the keystore
        // for key generation, or the CSR file otherwise.
        if (isSuccess) {
            String filePath = commandOptions.equals(GENERATE_KEY) ? command.get(KEY_STORE_PARAMETER)
                : command.get(FILE_PARAMETER);
            SignFilePermissionUtil.changeFilePermission(filePath);
        }
        return isSuccess;
    }

    private static String getKeyTool() {
        return isWindows() ? "keytool.exe" : "keytool";
    }

    private static boolean isWindows() {
        // This checks only the os.name prefix, whereas getKeyToolPath uses SystemInfo to choose
        // the folder.
        return System.getProperty("os.name").startsWith("Windows");
    }

    private static String getKeyToolPath() {
        // For example, home "C:\IDE" gives "C:\IDE\jbr\bin\keytool.exe", and home "/opt/ide" on
        // Linux gives "/opt/ide/jbr/bin/keytool".
        String jdkPath = FileUtil.toSystemDependentName(PathManager.getHomePath()) + TOOL_PATH;
        // Mac bundles the runtime under Contents/Home, and Linux uses forward slashes; any other
        // system keeps the Windows-style suffix.
        if (SystemInfo.isMac) {
            jdkPath = FileUtil.toSystemDependentName(PathManager.getHomePath()) + MAC_TOOL_PATH;
        } else if (SystemInfo.isLinux) {
            jdkPath = FileUtil.toSystemDependentName(PathManager.getHomePath()) + "/jbr/bin/";
        }
        if (StringUtil.isEmpty(jdkPath)) {
            return "";
        }
        return jdkPath + getKeyTool();
    }

    /**
     * Get KeyStore according to the keyStorePath and keyStorePassword.
     * 
     * @param keyStorePath keyStorePath
     * @param password keystorePassword
     * @return KeyStore
     * @throws CertificateException CertificateException
     */
    public static KeyStore getKeyStore(String keyStorePath, char[] password) throws CertificateException {
        // Returns null rather than throwing when the path is empty or the password is null or
        // empty, so callers must handle a null keystore.
        if (StringUtil.isEmpty(keyStorePath) || password == null || password.length == 0) {
            return null;
        }
        try (InputStream is = new FileInputStream(new File(keyStorePath))) {
            // Opens the file with the JVM default keystore type, not with STORE_TYPE.
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(is, password);
            return keyStore;
        } catch (NoSuchAlgorithmException | KeyStoreException | IOException | java.security.cert.CertificateException e) {
            LOGGER.warn(e);
            throw new CertificateException(CertificateBundle.message("certificate.check.keyStorePassword"),
                CertificateBundle.message("certificate.check.error"));
        }
    }

    /**
     * Get alias name list.
     *
     * @param keyStore keyStore
     * @return alias name list
     * @throws KeyStoreException KeyStoreException
     */
    public static List<String> getAliasNameList(KeyStore keyStore) throws KeyStoreException {
        if (keyStore == null) {
            // A null keystore, as returned by getKeyStore for empty input, yields an empty list
            // instead of an error.
            return Collections.emptyList();
        }
        Enumeration<String> enumeration = keyStore.aliases();
        List<String> aliasList = new ArrayList<>();
        // The aliases are copied in the order the keystore enumerates them.
        while (enumeration.hasMoreElements()) {
            String alias = enumeration.nextElement();
            aliasList.add(alias);
        }
        return aliasList;
    }

    /**
     * Delete alias.
     * 
     * @param alias alias
     * @param keyStorePath keyStore path
     * @param keyStorePassword keyStore password
     * @return is delete alias success
     * @throws InterruptedException InterruptedException
     * @throws IOException IOException
     */
    public static boolean deleteAlias(String alias, String keyStorePath, String keyStorePassword)
        throws IOException, InterruptedException {
        // Any empty argument counts as success, and in that case keytool is never run.
        if (StringUtil.isEmpty(alias) || StringUtil.isEmpty(keyStorePath) || StringUtil.isEmpty(keyStorePassword)) {
            return true;
        }
        // Unlike generateKeyOrCSR, this method does not test that the keytool path exists first;
        // if the executable can't be launched, start() throws an IOException.
        ProcessBuilder processBuilder = new ProcessBuilder(getKeyToolPath(), "-delete", ALIAS_PARAMETER, alias,
            KEY_STORE_PARAMETER, keyStorePath, STORE_PASS_PARAMETER + ":env", STORE_PASS_ENV);
        processBuilder.environment().put(STORE_PASS_ENV, CryptUtil.getDecryptStorePassword(keyStorePassword, keyStorePath));
        processBuilder.redirectErrorStream(true);
        Process process = processBuilder.start();

        // The merged output is drained before waitFor, for the same reason as in generateKeyOrCSR.
        try (InputStream is = process.getInputStream();
            InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8);
            BufferedReader bufferedReader = new BufferedReader(isr)) {
            String line = bufferedReader.readLine();
            while (line != null) {
                line = bufferedReader.readLine();
            }
        }
        int exitValue = process.waitFor();
        return exitValue == 0;
    }
}
