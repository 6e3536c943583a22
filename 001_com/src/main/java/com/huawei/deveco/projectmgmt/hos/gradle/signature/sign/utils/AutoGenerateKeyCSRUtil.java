package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 *  utility class for generate key or csr
 */
public final class AutoGenerateKeyCSRUtil {
    private static final Logger LOGGER = Logger.getInstance(AutoGenerateKeyCSRUtil.class);
    private static final String TOOL_PATH = "\\jbr\\bin\\";

    private static final String MAC_TOOL_PATH = "/jbr/Contents/Home/bin/";

    private static final String GENERATE_KEY = "generateKey";

    private static final int DAYS = 365;

    private static final String STORE_TYPE = "pkcs12";

    private AutoGenerateKeyCSRUtil() {}

    /**
     * generate key or csr
     *
     * @param command the parameter object
     * @param commandOptions the value to check
     * @return interface implementation
     * @throws IOException e: exceptions
     * @throws InterruptedException e: exceptions
     */
    public static boolean generateKeyOrCSR(Map<String, String> command, String commandOptions)
        throws IOException, InterruptedException {
        // The keytool path must be non-empty, exist on disk and contain none of the characters
        // rejected by CommonUtil.checkCommandLine before any process starts; otherwise this
        // returns false and starts nothing.
        String keyToolPath = getKeyToolPath();
        if (StringUtils.isEmpty(keyToolPath) || !(Paths.get(keyToolPath).toFile().exists())
            || !(CommonUtil.checkCommandLine(keyToolPath))) {
            LOGGER.warn("No available JDK is found.");
            return false;
        }
        // An empty option map returns false without running keytool.
        if (command.size() == 0) {
            return false;
        }

        keyToolPath = compatiblePathSpaces(keyToolPath);
        ProcessBuilder processBuilder;
        // Only the exact value "generateKey" creates a key pair; any other commandOptions value,
        // including null, produces a certificate request instead.
        if (GENERATE_KEY.equals(commandOptions)) {
            // "-validity" is given in years and passed to keytool as days: "2" becomes 730, and a
            // non-numeric value becomes 0.
            processBuilder = new ProcessBuilder(keyToolPath, "-genkeypair", "-alias", command.get("-alias"), "-keyalg",
                command.get("-keyalg"), "-keysize", command.get("-keysize"), "-dname", command.get("-dname"), "-keypass",
                command.get("-keypass"), "-validity",
                    String.valueOf(convertStringToInteger(
                        command.get("-validity")) * DAYS), "-keystore",
                command.get("-keystore"), "-storepass", command.get("-storepass"), "-storetype", STORE_TYPE);
        } else {
            processBuilder = new ProcessBuilder(keyToolPath, "-certreq", "-alias", command.get("-alias"), "-keypass",
                command.get("-keypass"), "-keystore", command.get("-keystore"), "-storepass",
                command.get("-storepass"), "-storetype", STORE_TYPE, "-file", command.get("-file"));
        }
        // Merging stderr into stdout lets the single read loop below drain all of the child's
        // output.
        processBuilder.redirectErrorStream(true);
        Process process = processBuilder.start();
        try (InputStream is = process.getInputStream();
            InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8);
            BufferedReader bufferedReader = new BufferedReader(isr);
        ) {
            // Output is read to the end and discarded, so the child cannot stall on a full output
            // pipe before waitFor is called.
            String line = bufferedReader.readLine();
            while (line != null) {
                line = bufferedReader.readLine();
            }
        }
        // Only the exit code decides success; the text keytool printed is never inspected.
        int exitValue = process.waitFor();
        return exitValue == 0;
    }

    /**
     * get keytool path
     *
     * @return keytool path
     */
    public static String getKeyToolPath() {
        return getToolPath() + File.separator + getKeyTool();
    }

    private static String getKeyTool() {
        return SystemInfo.isWindows ? "keytool.exe" : "keytool";
    }

    /**
     * convert string to integer, 0 if the string is not a number
     *
     * @param convertString string to convert
     * @return integer value
     */
    public static Integer convertStringToInteger(String convertString) {
        // Returns 0 for null or non-numeric input, because Integer.parseInt throws
        // NumberFormatException in both cases.
        Integer object = 0;
        try {
            object = Integer.parseInt(convertString);
        } catch (NumberFormatException exception) {
            LOGGER.info("Number format error");
        }
        return object;
    }

    /**
     * get toolPath
     *
     * @return interface implementation
     */
    public static String getToolPath() {
        // The tool directory is the bundled runtime under the IDE home: jbr\bin on Windows and
        // jbr/Contents/Home/bin on macOS and jbr/bin on Linux. Returns "" if the path contains a
        // rejected character or cannot be canonicalized.
        try {
            String toolPath = FileUtil.toSystemDependentName(PathManager.getHomePath()) + TOOL_PATH;
            if (SystemInfo.isMac) {
                toolPath = FileUtil.toSystemDependentName(PathManager.getHomePath()) + MAC_TOOL_PATH;
            } else if (SystemInfo.isLinux) {
                toolPath = FileUtil.toSystemDependentName(PathManager.getHomePath()) + "/jbr/bin/";
            }
            if (StringUtil.isEmpty(toolPath)) {
                return "";
            } else if (!CommonUtil.checkCommandLine(toolPath)) {
                return "";
            }
            File homeFile = new File(toolPath);
            return homeFile.getCanonicalPath();
        } catch (IOException e) {
            LOGGER.info(String.format(Locale.ENGLISH, "Invalid path: %s", e.getMessage()));
            return "";
        }
    }

    /**
     * Compatible with path spaces
     *
     * @param commandLine command
     * @return command
     */
    public static String compatiblePathSpaces(String commandLine) {
        // Windows paths are wrapped in double quotes; other platforms get the path unchanged.
        if (SystemInfo.isWindows) {
            return "\"" + commandLine + "\"";
        }
        return commandLine;
    }

    /**
     * get java tool path
     *
     * @return java tool path
     */
    public static String getJavaToolPath() {
        return compatiblePathSpaces(getToolPath() + File.separator + getJavaTool());
    }

    private static String getJavaTool() {
        return SystemInfo.isWindows ? "java.exe" : "java";
    }
}
