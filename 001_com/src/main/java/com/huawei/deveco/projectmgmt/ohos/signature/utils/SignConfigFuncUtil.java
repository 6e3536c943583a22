/*
 * Creates and checks the local signing material for an application bundle by running keytool and a
 * Java signing tool as external processes in the sign template directory. generateSigningConfigs
 * first asks reGenerateSignInfo whether the existing keystore, certificate and profile can be
 * kept. If not, it produces the keystore, CSR, certificate and profile in that order, because each
 * step reads the file the step before it wrote. Every command goes through executeCommand, which
 * drains merged output on a two-thread pool with a 30-second limit; for generation steps,
 * setErrorMessage then turns any output mentioning error into a SignException. Keystore passwords
 * are shared through the SignConfigManager repeat-key map: getSameKey and the consistency checks
 * fill it, and getKey reads it when commands are built, so it must be filled before generation
 * starts.
 */
package com.huawei.deveco.projectmgmt.ohos.signature.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.huawei.deveco.common.security.encrypt.CryptoKit;
import com.huawei.deveco.common.security.encrypt.CryptoKitFactory;
import com.huawei.deveco.common.security.encrypt.KeyManager;
import com.huawei.deveco.common.security.exception.CryptoException;
import com.huawei.deveco.projectmgmt.ohos.signature.common.ConfigConstant;
import com.huawei.deveco.projectmgmt.ohos.signature.common.OhosSignatureMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.signature.common.SignConfigManager;
import com.huawei.deveco.projectmgmt.ohos.signature.common.SignException;
import com.huawei.deveco.projectmgmt.ohos.utils.StringNormalizer;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosMaterial;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosSigningConfig;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.DrbgParameters;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.net.util.Base64;
import org.codehaus.plexus.util.StringUtils;
import org.jetbrains.ide.PooledThreadExecutor;

/**
 * Auto sign config function util
 */
public class SignConfigFuncUtil {
    private static final Logger LOG = Logger.getInstance(SignConfigFuncUtil.class);

    /**
     * Allows at most two concurrent tasks, and each executeCommand submits one output-draining
     * task here. A task queued behind two running ones still counts against the caller's 30-second
     * wait, so heavy parallel use can time out commands whose output has not started to be read.
     */
    private static final ExecutorService EXECUTOR_QUEUE = AppExecutorUtil.createBoundedApplicationPoolExecutor(
            "SIGNATURE", PooledThreadExecutor.INSTANCE, 2);

    /**
     * Timeout time:30s.
     */
    private static final int TIME_OUT = 30;

    /**
     * KEY_MANAGER supplies the per-directory key that CRYPTO_KIT uses in getEncryptPassword and
     * getDecryptStorePassword. The cipher is chosen once, from the auto.sign.crypto.algorithm
     * bundle message, when the class loads, so both directions use the same algorithm.
     */
    private static final KeyManager KEY_MANAGER = new KeyManager();
    private static final CryptoKit CRYPTO_KIT = CryptoKitFactory.getInstance(
            OhosSignatureMgmtBundle.message("auto.sign.crypto.algorithm"));

    /**
     * The file name is appended directly to the sign template path in generateReleaseProfileFile,
     * so that path is expected to end with a separator. The same template also serves the release
     * case, where isRelease is true.
     */
    private static final String DEBUG_PROFILE_TEMPLATE = "UnsgnedReleasedProfileTemplate.json";

    /**
     * Added as one list element after the message has been split on whitespace, so its embedded
     * spaces stay inside a single process argument.
     */
    private static final String RELEASE_DEFAULT_ALIAS = "OpenHarmony Application Profile Release";
    /**
     * Output-file flag for the command built by generateNewProfileFile; PROFILE_RELEASE_OUTFILE is
     * the flag used by the API 7 command in generateApi7ProfileFile.
     */
    private static final String PROFILE_OUTFILE = "-outFile";
    private static final String PROFILE_RELEASE_OUTFILE = "--out";
    private static final String NEWLINE_CHARACTER = "\n";
    private static final String END_CERTIFICATE = "-----END CERTIFICATE-----";
    /**
     * Used both as the prefix of the line executeCommand adds when a process fails to start and as
     * the token that setErrorMessage and verifyDebugProfileFile search for, without regard to
     * case. A start failure therefore always fails the step.
     */
    private static final String ERROR_MESSAGE = "ERROR";
    private static final String ORGANIZATION_NAME = "C=CN,O=Organization,OU=Unit,CN=ide_demo_app";
    private static final String PERMISSION = "--permission";
    private static final int SLEEP_TIME = 6;
    /**
     * Key under bundle-info in a release template, and a substring that reGenerateSignInfo
     * requires in an existing profile before it will consider keeping it.
     */
    private static final String RELEASE_PROFILE = "distribution-certificate";
    /**
     * The reluctant quantifier makes each match stop at the first end marker, so content holding a
     * chain of PEM blocks yields one match per certificate.
     */
    private static final Pattern CERTIFICATE_PATTERN = Pattern.compile(
            "-----BEGIN CERTIFICATE-----[\\s\\S]*?-----END CERTIFICATE-----");
    private static final String EXCEPTION_MESSAGE = "Exception";
    /**
     * Splits the command templates from bundle messages into separate process arguments at each
     * run of whitespace.
     */
    private static final String WHITE_SPACE = "\\s+";

    /**
     * Generate signing configs file.(keystore、csr、cer、profile)
     *
     * @param bundleName the Application Bundle Name
     * @param configName the Signature Name
     */
    public static void generateSigningConfigs(String bundleName, String configName) throws SignException {
        AutoSignPathUtil.checkPathIsExist();
        String keyStorePath = AutoSignPathUtil.getKeyStorePath(configName, bundleName);
        String csrPath = AutoSignPathUtil.getCsrPath(configName, bundleName);
        String cerPath = AutoSignPathUtil.getCertPath(configName, bundleName);
        // reGenerateSignInfo returns false only when the existing keystore, certificate and
        // profile are judged usable. Either way it may have cached the keystore password in the
        // repeat-key map, and getKey then feeds that password into every command below.
        if (!reGenerateSignInfo(bundleName, keyStorePath, cerPath, AutoSignPathUtil.getReleaseProfilePath(bundleName,
                configName))) {
            return;
        }
        String signTemplatePath = AutoSignPathUtil.getSignTemplatePath();
        // Recorded before any file is written, so a concurrent call for the same bundle that finds
        // files missing in isFileExists waits six seconds for this run instead of regenerating at
        // once.
        SignConfigManager.getInstance().setRepeatBundleName(bundleName);
        // Order matters: the CSR is taken from the new keystore, the certificate signs that CSR,
        // and the profile embeds the certificate text.
        generateKeyFile(keyStorePath, signTemplatePath);
        generateCSRFile(csrPath, keyStorePath, signTemplatePath);
        generateCerFile(cerPath, configName, bundleName, signTemplatePath);
        generateReleaseProfileFile(bundleName, configName, signTemplatePath);

        // verifyDebugProfileFile returns a non-empty message when the verify output mentions error
        // or exception. The profile is then rebuilt once, with no further check.
        if (StringUtils.isNotEmpty(verifyDebugProfileFile(AutoSignPathUtil.getReleaseProfilePath(bundleName,
                configName)))) {
            LOG.info("Re-execute build.p7b");
            generateReleaseProfileFile(bundleName, configName, signTemplatePath);
        }
    }

    /**
     * Generate keystore file
     *
     * @param storePath          the store path
     * @param signTemplatePath template path
     * @throws SignException signException is throw
     */
    public static void generateKeyFile(String storePath, String signTemplatePath) throws SignException {
        File storeFile = new File(storePath);
        // An old keystore that cannot be deleted stops generation with code 1101 before keytool
        // runs; a missing file simply skips deletion.
        if (storeFile.exists() && !FileUtil.delete(storeFile)) {
            LOG.warn("generateKeyFile failed to delete File.");
            throw new SignException(1101, "");
        }
        List<String> commandList = getGenerateKeyParam(storePath);
        ProcessBuilder processBuilder = new ProcessBuilder(commandList);
        // The working directory is the sign template directory, which is where relative file names
        // in the commands are resolved, such as the CA keystore named in getGenerateCerParam.
        processBuilder.directory(new File(signTemplatePath));

        LOG.info("AutoSign_generateKeyFile");
        // The params array has the command's length but holds only nulls. executeCommand uses it
        // for checkCommandLine and for the non-empty test before logging, so those see nulls
        // rather than the real arguments.
        List<String> result = executeCommand(new String[commandList.size()], processBuilder);
        setErrorMessage(result);
        // Permissions are changed only after the error check passes, because setErrorMessage
        // throws first on failure.
        SignFilePermissionUtil.changeFilePermission(storePath);
    }

    /**
     * Generate csr file
     *
     * @param csrPath          the csr path
     * @param keyStorePath     keystore path
     * @param signTemplatePath template path
     * @throws SignException signException is throw
     */
    public static void generateCSRFile(String csrPath, String keyStorePath, String signTemplatePath)
            throws SignException {
        File csrFile = new File(csrPath);
        if (csrFile.exists() && !FileUtil.delete(csrFile)) {
            LOG.warn("generateCSRFile failed to delete File.");
            throw new SignException(1101, "");
        }
        // Only the CSR path is space-adjusted here, because getGenerateCSRParam applies
        // compatiblePathSpaces to the keystore path itself.
        List<String> commandList = getGenerateCSRParam(keyStorePath,
                AutoSignPathUtil.compatiblePathSpaces(csrPath));
        ProcessBuilder processBuilder = new ProcessBuilder(commandList);
        processBuilder.directory(new File(signTemplatePath));

        LOG.info("AutoSign_generateCSRFile");
        List<String> result = executeCommand(new String[commandList.size()], processBuilder);
        setErrorMessage(result);
        SignFilePermissionUtil.changeFilePermission(csrPath);
    }

    /**
     * Generate certificate file
     *
     * @param cerPath          path
     * @param configName       config Name
     * @param bundleName       bundle Name
     * @param signTemplatePath the sign template path
     * @throws SignException signException is throw
     */
    public static void generateCerFile(String cerPath, String configName, String bundleName, String signTemplatePath)
            throws SignException {
        // The CSR path inside the command is recomputed from configName and bundleName, so it must
        // resolve to the same file that generateCSRFile just wrote.
        List<String> commandList = getGenerateCerParam(configName, bundleName,
                AutoSignPathUtil.compatiblePathSpaces(cerPath));
        ProcessBuilder processBuilder = new ProcessBuilder(commandList);
        processBuilder.directory(new File(signTemplatePath));

        LOG.info("AutoSign_generateCerFile");
        List<String> result = executeCommand(new String[commandList.size()], processBuilder);
        setErrorMessage(result);
        SignFilePermissionUtil.changeFilePermission(cerPath);
    }

    private static void generateReleaseProfileFile(String bundleName, String configName, String signTemplatePath)
            throws SignException {
        // Projects with a compileSdkVersion below 8 use the API 7 profile generation.
        int compileSdkVersion = SignConfigManager.getInstance().getProjectModel().getCompileSdkVersion();
        if (compileSdkVersion < 8) {
            generateApi7ProfileFile(bundleName, configName, signTemplatePath);
            return;
        }
        // For API 8 and above, the certificate text is first embedded into the template file in
        // place, and generateNewProfileFile then runs the profile command. The API 7 path passes
        // the certificate path on the command line instead.
        String cerFilePath = AutoSignPathUtil.getCertPath(configName, bundleName);
        writeProfileTemplateFile(bundleName, true, signTemplatePath + DEBUG_PROFILE_TEMPLATE, cerFilePath);
        generateNewProfileFile(bundleName, configName, signTemplatePath);
        SignFilePermissionUtil.changeFilePermission(AutoSignPathUtil.getReleaseProfilePath(bundleName, configName));
    }

    private static void generateNewProfileFile(String bundleName, String configName, String signTemplatePath)
            throws SignException {
        String profileFile = AutoSignPathUtil.getReleaseProfilePath(bundleName, configName);
        // Unlike the keystore and CSR steps, a failed delete here is only logged and generation
        // continues.
        if (new File(profileFile).exists() && !FileUtil.delete(new File(profileFile))) {
            LOG.warn("generateNewProfileFile failed to delete File.");
        }
        String[] command = {AutoSignPathUtil.getJavaToolPath()};
        // The bundle message supplies the fixed arguments. The alias, the flag and the output path
        // are appended after splitting, so the whitespace regex never divides them.
        String[] params = OhosSignatureMgmtBundle.message("generate.local.profile").split(WHITE_SPACE);
        List<String> paramsList = new ArrayList<>(Arrays.asList(params));
        paramsList.add(RELEASE_DEFAULT_ALIAS);
        paramsList.add(PROFILE_OUTFILE);
        paramsList.add(AutoSignPathUtil.compatiblePathSpaces(profileFile));
        List<String> commandList = new ArrayList<>(Arrays.asList(command));
        commandList.addAll(paramsList);

        ProcessBuilder processBuilder = new ProcessBuilder(commandList);
        processBuilder.directory(new File(signTemplatePath));

        LOG.info("AutoSign_generateReleaseProfileFile");
        // Here the real message arguments are passed for checking and logging, but the alias and
        // path appended after them are not included.
        List<String> result = executeCommand(params, processBuilder);
        setErrorMessage(result);
    }

    private static void generateApi7ProfileFile(String bundleName, String configName, String signTemplatePath)
            throws SignException {
        // Bundle name and certificate path are formatted into the message before it is split, so
        // any whitespace in those values would divide them into separate arguments.
        String[] params = OhosSignatureMgmtBundle.message("generate.api7.profile", bundleName,
                AutoSignPathUtil.getCertPath(configName, bundleName)).split(WHITE_SPACE);
        List<String> paramsList = new ArrayList<>(Arrays.asList(params));
        paramsList.add(RELEASE_DEFAULT_ALIAS);
        paramsList.add(PROFILE_RELEASE_OUTFILE);
        paramsList.add(AutoSignPathUtil
                .compatiblePathSpaces(AutoSignPathUtil.getReleaseProfilePath(bundleName, configName)));

        Set<String> reqPermissions = SignConfigManager.getInstance().getReqPermissions();
        // Each requested permission adds a --permission flag followed by its value; an empty set
        // adds nothing.
        for (String permission : reqPermissions) {
            paramsList.add(PERMISSION);
            paramsList.add(permission);
        }
        String[] command = {AutoSignPathUtil.getJavaToolPath()};
        List<String> commandList = new ArrayList<>(Arrays.asList(command));
        commandList.addAll(paramsList);

        ProcessBuilder processBuilder = new ProcessBuilder(commandList);
        processBuilder.directory(new File(signTemplatePath));

        LOG.info("AutoSign_generateApi7DebugProfileFile");
        List<String> result = executeCommand(params, processBuilder);
        setErrorMessage(result);
    }

    /**
     * set error message
     *
     * @param result is result list
     * @throws SignException is error message
     */
    public static void setErrorMessage(List<String> result) throws SignException {
        // Any occurrence of "error", in any case, anywhere in the joined output fails the step
        // with code 1101. Empty output passes silently, including when checkCommandLine rejected
        // the command.
        if (!result.isEmpty()
                && result.toString()
                .toLowerCase(Locale.ENGLISH)
                .contains(ERROR_MESSAGE.toLowerCase(Locale.ENGLISH))) {
            throw new SignException(1101, "");
        }
    }

    /**
     * Execute java command
     *
     * @param params         command params used for checking and logging
     * @param processBuilder processBuilder
     * @return Execution results
     */
    public static List<String> executeCommand(String[] params, ProcessBuilder processBuilder) {
        // Synchronized because the reader task appends from a pool thread while this thread may
        // copy the list after a timeout.
        List<String> result = Collections.synchronizedList(new ArrayList<>());
        // A command rejected by checkCommandLine returns an empty list, and no process is started.
        if (!AutoSignPathUtil.checkCommandLine(JSONObject.toJSON(params).toString())) {
            return result;
        }
        // Merging stderr into stdout lets the tools' error messages reach the result, where
        // callers search for error text. It also keeps a full, unread stderr buffer from blocking
        // the process.
        processBuilder.redirectErrorStream(true);
        Process process;
        try {
            process = processBuilder.start();
        } catch (IOException exception) {
            LOG.warn(String.format(Locale.ENGLISH, "execute cmd error: %s", processBuilder.toString()));
            // The start failure becomes a single line beginning with ERROR, which setErrorMessage
            // then rejects.
            result.add(ERROR_MESSAGE + ": " + exception.getMessage());
            return result;
        }
        // The command counts as finished when its output stream reaches the end, not when the
        // process exits, and the exit code is not read.
        Future<?> submit = EXECUTOR_QUEUE.submit(() -> {
            try (BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream(),
                    StandardCharsets.UTF_8))) {
                String line;
                while ((line = br.readLine()) != null) {
                    result.add(line);
                }
            } catch (IOException e) {
                LOG.warn(String.format(Locale.ROOT, "executeHdcCommand:%s", e.getMessage()));
            }
        });
        try {
            // On timeout, interruption or a reader failure, the process is killed, which ends its
            // stream, and the task is cancelled. Any lines read so far are still returned.
            submit.get(TIME_OUT, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException exception) {
            LOG.info(String.format(Locale.ROOT, "Java command %s execution timed out:%s", Arrays.toString(params),
                    exception.getMessage()));
            process.destroyForcibly();
            submit.cancel(true);
        }
        // Output is logged only when real params were given. Output containing the verify-profile
        // text or the current device udid text is also kept out of the log by the two substring
        // tests.
        if (params.length != 0 && !result.isEmpty() && !result.toString().contains(
                "verify-profile") && !result.toString().contains(
                        "udid of current device is :")) {
            LOG.info(String.format(Locale.ROOT, "Command result:%s", result.toString()));
        }
        // Returns a copy, so callers get a plain list that the reader task cannot change
        // afterwards.
        return new ArrayList<>(result);
    }

    /**
     * Get up to  "-----END CERTIFICATE-----".
     *
     * @param filePath input filePath
     * @return certificate content
     */
    public static String getCertificateFile(String filePath) {
        StringBuilder stringBuilder = new StringBuilder();
        File file = new File(filePath);
        if (!file.exists()) {
            return "";
        }
        try (
                InputStreamReader reader = new InputStreamReader(
                        new BufferedInputStream(Files.newInputStream(file.toPath())), StandardCharsets.UTF_8);
                BufferedReader bufferedReader = new BufferedReader(reader)) {
            // Reads up to and including the first line that exactly equals the end marker, adding
            // a newline after each line. Any text after it, including later certificates in a
            // chain, is dropped, and a missing file or read error yields an empty string.
            for (
                    String line = bufferedReader.readLine();
                    line != null;
                    line = bufferedReader.readLine()) {
                stringBuilder.append(line + NEWLINE_CHARACTER);
                if (END_CERTIFICATE.equals(line)) {
                    break;
                }
            }
        } catch (IOException e) {
            LOG.info(String.format(Locale.ROOT, "getCertificateFile:%s", e.getMessage()));
            return "";
        }
        return stringBuilder.toString();
    }

    /**
     * Write the certificate content into a profile template file and rewrite the file.
     *
     * @param bundleName      bundle name
     * @param isRelease       whether release
     * @param profileTemplate profileTemplate path
     * @param cerFilePath     the path of the certificate file
     * @throws SignException signException is throw
     */
    public static void writeProfileTemplateFile(
            String bundleName, boolean isRelease, String profileTemplate, String cerFilePath) throws SignException {
        // The error code is fixed before anything can fail: 1102 for release templates, 1104
        // otherwise.
        String jsonStr = readFile(profileTemplate);
        int errorCode = isRelease ? 1102 : 1104;
        if (StringUtil.isEmpty(jsonStr)) {
            LOG.info("getProfileTemplate read fail");
            throw new SignException(errorCode, "");
        }
        try {
            // OrderedField keeps the template's key order, so the rewritten file keeps its layout.
            JSONObject tempJsonObject = JSON.parseObject(jsonStr, Feature.OrderedField);
            JSONObject jsonBundleInfo = tempJsonObject.getJSONObject("bundle-info");
            if (jsonBundleInfo == null) {
                LOG.info("getProfileTemplate read fail");
                // A SignException thrown here is not caught by the IOException and JSONException
                // handler below, so it leaves with the same code.
                throw new SignException(errorCode, "");
            }
            jsonBundleInfo.put("bundle-name", bundleName);
            // getCertificateFile yields only the first PEM block, or an empty string when the file
            // is missing; that value is written as the certificate field as it is.
            String certificateContent = getCertificateFile(cerFilePath);
            String certificateTitle = isRelease
                    ? RELEASE_PROFILE : "development-certificate";
            jsonBundleInfo.put(certificateTitle, certificateContent);
            DebugSignConfigFuncUtil.modifyDebugProfileTemplate(tempJsonObject, isRelease);
            String templateContent = JSON.toJSONString(tempJsonObject, SerializerFeature.PrettyFormat);
            // The template is overwritten in place, so each run replaces the bundle-name and
            // certificate fields left by the previous run.
            Files.write(Paths.get(profileTemplate), templateContent.getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException ioException) {
            LOG.info(String.format(Locale.ROOT, "getProfileTemplate read fail:%s", ioException.getMessage()));
            throw new SignException(errorCode, "");
        }
    }

    /**
     * Get encrypt store password.
     *
     * @param storeFile     the storage and access path of the keystore file
     * @param password the keystore password
     * @return Encrypt store password
     */
    public static String getEncryptPassword(String storeFile, String password) {
        // An empty path or password returns an empty string instead of encrypting anything.
        if (StringUtil.isEmpty(storeFile) || StringUtil.isEmpty(password)) {
            return "";
        }
        // A relative path is first resolved against the project and then normalized, and its
        // parent directory is passed to readOrCreateKey. A missing directory is only logged, and
        // encryption is still attempted.
        String materialDir = new File(StringNormalizer.normalize(convertAbsolutePath(storeFile))).getParent();
        if (!new File(materialDir).exists()) {
            LOG.warn("Failed to convert the path. Check the configured path.");
        }
        String encrpyStorePassword = "";
        try {
            byte[] encrpyKey = KEY_MANAGER.readOrCreateKey(materialDir);
            encrpyStorePassword = CRYPTO_KIT.encrypt2Hex(encrpyKey, password);
        } catch (CryptoException | IllegalStateException | IllegalArgumentException
                | ArrayIndexOutOfBoundsException e) {
            // Crypto failures are logged and the empty string is returned, so callers must treat
            // an empty result as no encrypted value.
            LOG.error(String.format(Locale.ROOT, "%s,%s",
                    OhosSignatureMgmtBundle.message("auto.sign.encryption.exist.error"), e.getMessage()));
        }
        return encrpyStorePassword;
    }

    /**
     * Get decrypt store password.
     *
     * @param storeFile     the storage and access path of the keystore file
     * @param storePassword the keystore password
     * @return Decrypt store password
     */
    public static String getDecryptStorePassword(String storeFile, String storePassword) {
        if (StringUtil.isEmpty(storeFile)) {
            return "";
        }
        // The key is looked up in the keystore's parent directory, so a password decrypts only
        // with the key from the directory where it was encrypted.
        String meterialDir = new File(convertAbsolutePath(storeFile)).getParent();
        String decrptStorePassword = "";
        try {
            byte[] encrpyKey = KEY_MANAGER.readOrCreateKey(meterialDir);
            decrptStorePassword = CRYPTO_KIT.decryptHex2Str(encrpyKey, storePassword);
        } catch (CryptoException | IllegalStateException | IllegalArgumentException
                | ArrayIndexOutOfBoundsException e) {
            // A failure leaves the empty string, which getSameKey treats as no usable password.
            LOG.info(String.format(Locale.ROOT, "etDecryptStorePassword error:%s", e.getMessage()));
        }
        return decrptStorePassword;
    }

    /**
     * Convert the relative path of a file into an absolute path
     *
     * @param storeFile file path
     * @return file absolute path
     */
    public static String convertAbsolutePath(String storeFile) {
        String newStoreFile = storeFile;
        // Only paths that do not exist as given are resolved, so an existing relative path stays
        // relative to the working directory. For example, a missing "sign/debug.p12" with project
        // path "/ws/app" becomes "/ws/app/sign/debug.p12". A null path, or a missing model or
        // project path, returns the input unchanged.
        if (storeFile != null && !new File(storeFile).exists()) {
            try {
                if (SignConfigManager.getInstance().getProjectModel() != null
                        && SignConfigManager.getInstance().getProjectModel().getProjectPath() != null) {
                    String parentPath = SignConfigManager.getInstance().getProjectModel().getProjectPath();
                    newStoreFile = new File(parentPath, storeFile).getCanonicalPath();
                }
            } catch (IOException ioException) {
                LOG.info(String.format(Locale.ROOT, "convertAbsolutePath fail:%s", ioException.getMessage()));
            }
        }
        return newStoreFile;
    }

    /**
     * get debug data
     *
     * @return debug data
     */
    public static String getDebugData() {
        final byte[] ivKey = new byte[8];
        try {
            // DRBG is requested at 128-bit strength with reseed capability and no personalization
            // string; if it is unavailable, an empty string is returned.
            final SecureRandom secureRandom = SecureRandom.getInstance("DRBG",
                    DrbgParameters.instantiation(128, DrbgParameters.Capability.RESEED_ONLY, null));
            secureRandom.nextBytes(ivKey);
            // After '-', '_' and '=' are removed from the Base64 text of the eight random bytes,
            // at most 11 letters and digits remain, and fewer when those characters occurred.
            return Base64.encodeBase64URLSafeString(ivKey).replaceAll("[-_=]", "");
        } catch (NoSuchAlgorithmException e) {
            LOG.info(String.format(Locale.ROOT, "getDebugData fail:%s", e.getMessage()));
            return "";
        }
    }

    private static List<String> getGenerateKeyParam(String storePath) {
        // Store and key password both come from getKey, so a password cached for this path is
        // reused, otherwise the default. Both are passed on the keytool command line. A validity
        // of 9125 days is 25 years, and the alias debugKey is the one the CSR step and the
        // consistency checks look up.
        return Stream.of(AutoSignPathUtil.getKeyToolPath(), "-genkeypair", "-alias", "debugKey", "-keyalg", "EC",
                "-sigalg", "SHA256withECDSA", "-keystore", AutoSignPathUtil.compatiblePathSpaces(storePath),
                "-storetype", "pkcs12", "-validity", "9125", "-storepass", getKey(storePath), "-keypass",
                getKey(storePath), "-dname", ORGANIZATION_NAME).collect(Collectors.toList());
    }

    private static List<String> getGenerateCSRParam(String storePath, String csrPath) {
        // Exports a request for the debugKey entry. The password must match the one getKey
        // returned when the keystore was created, which holds as long as the repeat-key map does
        // not change between the two steps.
        return Stream.of(AutoSignPathUtil.getKeyToolPath(), "-certreq", "-alias", "debugKey", "-keystore",
                AutoSignPathUtil.compatiblePathSpaces(storePath), "-storepass", getKey(storePath), "-storetype",
                "pkcs12", "-file", csrPath).collect(Collectors.toList());
    }

    private static List<String> getGenerateCerParam(String configName, String bundleName, String cerFile) {
        // Signs the CSR with the CA entry of a relative keystore file, which is resolved in the
        // template directory, for 3650 days (10 years). The -rfc flag writes PEM text, which is
        // what getCertificateFile and CERTIFICATE_PATTERN expect.
        return Stream.of(AutoSignPathUtil.getKeyToolPath(), "-gencert", "-infile", AutoSignPathUtil
                .compatiblePathSpaces(AutoSignPathUtil.getCsrPath(configName, bundleName)), "-outfile", cerFile,
                "-keystore", "OpenHarmony.p12", "-sigalg", "SHA384withECDSA", "-storepass", "123456", "-validity",
                "3650", "-rfc", "-ext", "KeyUsage:critical=digitalSignature", "-alias", "OpenHarmony Application CA")
                .collect(Collectors.toList());
    }

    /**
     * Read file content in json format
     *
     * @param filePath Input file path
     * @return Returns the content of the json file
     */
    public static String readFile(String filePath) {
        StringBuilder jsonContentBuilder = new StringBuilder();
        File file = new File(filePath);
        if (!file.exists()) {
            return "";
        }
        try (InputStreamReader reader = new InputStreamReader(
                new BufferedInputStream(Files.newInputStream(file.toPath()))
                , StandardCharsets.UTF_8); BufferedReader bufferedReader = new BufferedReader(reader)) {
            for (
                    String line = bufferedReader.readLine();
                    line != null;
                    line = bufferedReader.readLine()) {
                // Line breaks are dropped. Valid JSON is unaffected because its strings cannot
                // hold raw newlines, but reGenerateSignInfo also uses this method to search
                // profile text, where lines end up joined with no separator.
                jsonContentBuilder.append(line);
            }
        } catch (IOException e) {
            LOG.info(String.format(Locale.ROOT, "readJsonFile:%s", e.getMessage()));
            return "";
        }
        return jsonContentBuilder.toString();
    }

    /**
     * Check whether the signing files of the bundle need to be generated again.
     *
     * @param bundleName the Application Bundle Name
     * @param storeFile  the storage and access path of the keystore file
     * @param certPath   the path of the certificate file
     * @param profilePath the path of the profile file
     * @return whether the signing files need to be regenerated
     */
    public static boolean reGenerateSignInfo(String bundleName, String storeFile, String certPath, String profilePath)
            throws SignException {
        // Returns true when generation should run. Missing files lead straight to getSameKey,
        // which always returns true but first caches any matching configured password, so the new
        // keystore reuses it.
        if (isFileExists(bundleName, storeFile, certPath, profilePath)) {
            return getSameKey(bundleName, storeFile, certPath, profilePath);
        }
        String profileContent = readFile(profilePath);
        String certificateContent = getCertificateFile(certPath);
        // The profile must contain the release certificate key, the bundle name, and the
        // certificate text in the quoted, JSON-escaped form that writeProfileTemplateFile stored;
        // otherwise the whole set is rebuilt.
        if (!profileContent.contains(RELEASE_PROFILE)
                || !profileContent.contains(bundleName)
                || !profileContent.contains(JSON.toJSONString(certificateContent))) {
            return getSameKey(bundleName, storeFile, certPath, profilePath);
        }
        // A configured signing entry that matches these paths and that checkExitSign accepts,
        // together with a profile that verifies, keeps the existing files.
        if (!checkCurrentSign(bundleName, storeFile, certPath, profilePath, certificateContent)
                && StringUtils.isEmpty(verifyDebugProfileFile(profilePath))) {
            return false;
        }
        // Otherwise the keystore is probed with getKey's password. When the fingerprint call
        // returns false, a valid certificate matches the keystore's debugKey public key and the
        // profile verifies, the files are kept and that password is cached for later steps.
        boolean isConsistent = DebugSignConfigFuncUtil.executeCerFingerprint(storeFile, getKey(storeFile),
                "debugKey");
        if (!isConsistent && StringUtils.isEmpty(checkCertificateInValidityPeriod(storeFile, certificateContent,
                getKey(storeFile))) && StringUtils.isEmpty(
                verifyDebugProfileFile(profilePath))) {
            LOG.info("The current signature already exists and does not need to be regenerated.");
            SignConfigManager.getInstance().getRepeatKey().put(storeFile, getKey(storeFile));
            return false;
        }
        // Any remaining case rebuilds the files, after getSameKey has tried to cache a configured
        // password.
        return getSameKey(bundleName, storeFile, certPath, profilePath);
    }

    private static boolean checkCurrentSign(String bundleName, String storeFile, String certPath, String profilePath,
            String certificateContent) {
        OhosProjectModel model = SignConfigManager.getInstance().getProjectModel();
        // With no model or config list there is nothing to match, so returning true lets
        // reGenerateSignInfo go on to its own checks.
        if (model == null || model.getSigningConfigList() == null) {
            return true;
        }
        for (OhosSigningConfig signingConfig : model.getSigningConfigList()) {
            // Entries with no material or name, or for another bundle, are ignored. The first
            // matching entry that checkExitSign rejects ends the search with false.
            if (signingConfig.getMaterial() == null || signingConfig.getName() == null
                    || !bundleName.equals(signingConfig.getBundleName())) {
                continue;
            }
            if (!checkExitSign(signingConfig, storeFile, certPath, profilePath, certificateContent)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check whether any of the signing files is missing
     *
     * @param bundleName the Application Bundle Name
     * @param storeFile  the storage and access path of the keystore file
     * @param cerFile    the path of the certificate file
     * @param profileFile the path of the profile file
     * @return true if any of the files is missing
     */
    private static boolean isFileExists(String bundleName, String storeFile, String cerFile, String profileFile) {
        if (new File(storeFile).exists() && new File(cerFile).exists() && new File(profileFile).exists()) {
            return false;
        }
        // The wait applies only when the bundle last recorded by generateSigningConfigs equals
        // this one; for any other bundle the method returns true at once.
        String repeatBundleName = SignConfigManager.getInstance().getRepeatBundleName();
        if (StringUtils.isNotEmpty(repeatBundleName) && repeatBundleName.equals(bundleName)) {
            try {
                LOG.info("Start waiting");
                // The files of the same bundle may still be being generated, so wait before checking again.
                TimeUnit.SECONDS.sleep(SLEEP_TIME);
            } catch (InterruptedException e) {
                LOG.info("Pausing failed.");
            }
            // After the wait the three files are checked once more, and any file still missing
            // means regeneration.
            return !new File(storeFile).exists() || !new File(cerFile).exists() || !new File(profileFile).exists();
        }
        return true;
    }

    private static boolean checkExitSign(OhosSigningConfig signingConfig, String storeFile, String certPath,
            String profilePath, String certificateContent) {
        OhosMaterial material = signingConfig.getMaterial();
        // Paths are compared as exact strings, so a relative and an absolute form of the same file
        // do not match. Only entries that use the debugKey alias qualify.
        if (storeFile.equals(material.getStoreFile())
                && certPath.equals(material.getCertpath())
                && profilePath.equals(material.getProfile())
                && "debugKey".equals(signingConfig.getMaterial().getKeyAlias())) {
            // The configured store and key passwords are passed to checkCerFingerprint as stored
            // in the material; only the store password is decrypted below.
            boolean isConsistent = DebugSignConfigFuncUtil.checkCerFingerprint(storeFile,
                    signingConfig.getMaterial().getStorePassword(), signingConfig.getMaterial().getKeyPassword(),
                    "debugKey");
            if (!isConsistent) {
                // The decrypted password is cached even when the certificate check below fails, so
                // later getKey calls for this keystore use it.
                SignConfigManager.getInstance().getRepeatKey().put(material.getStoreFile(),
                        getDecryptStorePassword(storeFile, signingConfig.getMaterial().getStorePassword()));
                if (StringUtils.isEmpty(checkCertificateInValidityPeriod(storeFile,
                        certificateContent, SignConfigManager.getInstance()
                            .getRepeatKey().get(material.getStoreFile())))) {
                    LOG.info("The signature already exists and does not need to be regenerated.");
                    // Returning false here tells checkCurrentSign and reGenerateSignInfo that the
                    // existing files can be kept.
                    return false;
                }
            }
        }
        return true;
    }

    private static String checkCertificateInValidityPeriod(String storeFile, String cerFileContent, String key) {
        // Every PEM block must parse and be within its validity dates now, and the first failure
        // returns the invalidation message. Empty content yields no certificates, which then fails
        // the public key match below.
        Matcher matcher = CERTIFICATE_PATTERN.matcher(cerFileContent);
        List<X509Certificate> x509CertificateChain = new ArrayList<>();
        X509Certificate certificate;
        while (matcher.find()) {
            try {
                certificate = decodeBase64ToX509Certificate(matcher.group());
                certificate.checkValidity();
            } catch (IOException | CertificateException e) {
                LOG.info(String.format(Locale.ENGLISH, "checkCertificateInValidityPeriod: %s", e.getMessage()));
                return OhosSignatureMgmtBundle.message("auto.sign.certificate.invalidation");
            }
            x509CertificateChain.add(certificate);
        }
        PublicKey pubKey = null;
        try (FileInputStream keyStoreStream = new FileInputStream(storeFile)) {
            // Loads the keystore with the given password and takes the public key of its debugKey
            // entry; a wrong password or an unreadable file returns the inconsistent message.
            KeyStore keyStore = KeyStore.getInstance("JKS");
            keyStore.load(keyStoreStream, key.toCharArray());
            pubKey = keyStore.getCertificate("debugKey").getPublicKey();
        } catch (IOException | CertificateException | KeyStoreException | NoSuchAlgorithmException ioException) {
            LOG.info(String.format(Locale.ENGLISH, "KeyStoreException: %s", ioException.getMessage()));
            return OhosSignatureMgmtBundle.message("auto.sign.certificate.inconsistent");
        }
        if (pubKey == null) {
            LOG.info("pubKey is null");
            return OhosSignatureMgmtBundle.message("auto.sign.certificate.inconsistent");
        }
        PublicKey finalPubKey = pubKey;
        certificate = null;
        try {
            // At least one certificate in the content must carry the same public key as the
            // keystore entry; when none does, the thrown IOException signals it.
            certificate = x509CertificateChain.stream()
                    .filter(cer -> cer.getPublicKey().equals(finalPubKey))
                    .findFirst()
                    .orElseThrow(IOException::new);
        } catch (IOException exception) {
            LOG.info("Failed to compare certificates.");
            return OhosSignatureMgmtBundle.message("auto.sign.certificate.inconsistent");
        }
        if (certificate == null) {
            LOG.info("certificate is null");
            return OhosSignatureMgmtBundle.message("auto.sign.certificate.inconsistent");
        }
        LOG.info("check certificate String invalid success");
        // An empty string means success, and callers test the result with isEmpty.
        return "";
    }

    /**
     * Base64 decoding and transforming X509Certificate object
     *
     * @param encodeString Base64 encoded string
     * @return Certificate X509Certificate object
     * @throws IOException          Transferred exception
     * @throws CertificateException Transferred exception
     */
    public static X509Certificate decodeBase64ToX509Certificate(String encodeString)
            throws IOException, CertificateException {
        String header = "-----BEGIN CERTIFICATE-----";
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // Text that starts with the PEM header is passed as bytes, which CertificateFactory
            // accepts directly. Anything else is treated as URL-safe Base64 of DER data.
            byte[] certificateDatas = encodeString.startsWith(header)
                    ? encodeString.getBytes(StandardCharsets.UTF_8)
                    : java.util.Base64.getUrlDecoder().decode(encodeString);
            Certificate certificate = cf.generateCertificate(new ByteArrayInputStream(certificateDatas));
            if (!(certificate instanceof X509Certificate)) {
                throw new IOException("certificate String invalid, can not transform to X509Certificate object");
            }
            return (X509Certificate) certificate;
        } catch (CertificateException e) {
            LOG.info(String.format(Locale.ENGLISH,
                    "certificate String invalid, can not transform to X509Certificate object: %s", e.getMessage()));
            // The cause is logged and replaced by a generic message.
            throw new CertificateException("certificate String invalid, can not transform to X509Certificate object");
        }
    }

    /**
     * Get the keystore password, preferring the one cached for the keystore.
     *
     * @param storePath path of keystore
     * @return the cached password, or the default one if none is cached
     */
    public static String getKey(String storePath) {
        // Passwords are cached per exact keystore path string, and an empty cached value falls
        // back to the default just like a missing one.
        if (StringUtils.isNotEmpty(SignConfigManager.getInstance().getRepeatKey().get(storePath))) {
            return SignConfigManager.getInstance().getRepeatKey().get(storePath);
        }
        return ConfigConstant.KRY_STORE;
    }

    /**
     * Verify debug Profile File
     *
     * @param profilePath the profile Path
     * @return an error message, or an empty string if the profile is correct
     */
    public static String verifyDebugProfileFile(String profilePath) throws SignException {
        String[] command = {AutoSignPathUtil.getJavaToolPath()};
        String[] params = OhosSignatureMgmtBundle.message("generate.verify.profile").split(WHITE_SPACE);
        List<String> paramsList = new ArrayList<>(Arrays.asList(params));
        // The path is appended as one list element, without the compatiblePathSpaces step.
        paramsList.add(profilePath);
        String[] commandList = paramsList.toArray(new String[paramsList.size()]);
        List<String> dataList = new ArrayList<>(Arrays.asList(command));
        dataList.addAll(paramsList);

        ProcessBuilder processBuilder = new ProcessBuilder(dataList);
        processBuilder.directory(new File(AutoSignPathUtil.getSignTemplatePath()));
        LOG.info("AutoSign_verifyDebugProfileFile");
        // The real params are passed here, so checkCommandLine sees the verify arguments.
        List<String> result = executeCommand(commandList, processBuilder);

        // The profile fails when the output mentions error or exception in any case. Empty output,
        // including from a command that was not run, counts as success.
        if (!result.isEmpty() && result.toString()
                .toLowerCase(Locale.ENGLISH)
                .contains(ERROR_MESSAGE.toLowerCase(Locale.ENGLISH))
                || result.toString()
                .toLowerCase(Locale.ENGLISH)
                .contains(EXCEPTION_MESSAGE.toLowerCase(Locale.ENGLISH))) {
            LOG.info(String.format(Locale.ENGLISH,
                    "AutoSign_verifyDebugProfileFile:Failed to parse the profile file,: %s",
                    JSON.toJSONString(result)));
            return OhosSignatureMgmtBundle.message("auto.sign.parse.profile.failed");
        }
        return "";
    }

    /**
     * Cache the decrypted store password of a matching signing config for the keystore.
     *
     * @param bundleName  bundle Name
     * @param storeFile   the storage and access path of the keystore file
     * @param certPath    cert path
     * @param profilePath profile path
     * @return always true
     */
    private static boolean getSameKey(String bundleName, String storeFile, String certPath, String profilePath) {
        // Always returns true; it is called for its side effect. The first config for this bundle
        // whose material paths and debugKey alias match, and whose password decrypts to a
        // non-empty value, has that password cached for storeFile.
        OhosProjectModel projectModel = SignConfigManager.getInstance().getProjectModel();
        if (projectModel == null || projectModel.getSigningConfigList() == null) {
            LOG.info("load project structure error, cause:projectModel is null");
            return true;
        }
        for (OhosSigningConfig config : projectModel.getSigningConfigList()) {
            if (config.getMaterial() == null || config.getName() == null
                    || !bundleName.equals(config.getBundleName())) {
                continue;
            }
            OhosMaterial material = config.getMaterial();
            if (storeFile.equals(material.getStoreFile())
                    && certPath.equals(material.getCertpath())
                    && profilePath.equals(material.getProfile())
                    && "debugKey".equals(config.getMaterial().getKeyAlias())) {
                String storePassword = getDecryptStorePassword(storeFile, config.getMaterial().getStorePassword());
                if (StringUtils.isNotEmpty(storePassword)) {
                    SignConfigManager.getInstance().getRepeatKey().put(storeFile, storePassword);
                    return true;
                }
            }
        }
        return true;
    }
}
