/*
 * Pushes a built HAP to a router and installs it by running a Node push.js script, then reports
 * the result in the console and in IDE notifications. The public pushRouter takes the first
 * device's IP. getCommand then checks the module's HAP name, label, package and path and obtains
 * an encrypted password, and concatCommand builds the command line from fields that getCommand
 * fills. The private pushRouter runs that command and interprets the exit code. The password is
 * kept per IP in .idea/router/<ip>/router.config.json: a newly entered one is saved with isValid
 * false and marked true only after a successful install, and a wrong-password exit code prompts
 * again and retries.
 */
package com.huawei.deveco.debugger.hos.run.tasks;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.tools.idea.run.ConsolePrinter;
import com.huawei.common.BuildGradleUtil;
import com.huawei.deveco.common.security.encrypt.CryptoKitFactory;
import com.huawei.deveco.common.security.encrypt.KeyManager;
import com.huawei.deveco.debugger.hos.deployment.RouterDevice;
import com.huawei.deveco.debugger.hos.deployment.RouterDeviceFutures;
import com.huawei.deveco.debugger.hos.run.app.info.HarmonyLaunchAppInfo;
import com.huawei.deveco.debugger.hos.run.app.info.ModuleInfo;
import com.huawei.deveco.debugger.hos.utils.DebuggerUtils;
import com.huawei.deveco.debugger.hos.utils.PathUtils;
import com.huawei.deveco.debugger.hos.utils.ProcessHelpUtil;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.io.FileUtil;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.Nullable;

/**
 * deploy HAP to router
 *
 */
public class DeployRouterTask {
    private static final Logger LOG = Logger.getInstance(DeployRouterTask.class);
    /**
     * Passed to ProcessHelpUtil as the push timeout; the caller reports a null exit result as a
     * timed-out push.
     */
    private static final long PUSH_TIME_OUT = 100000;
    /**
     * Allows only letters, digits, spaces, dots, hyphens and underscores, and the anchors make
     * find() test the whole HAP file name; app-entry-default.hap passes, while a name containing a
     * quote or slash does not.
     */
    Pattern processCommandPattern = Pattern.compile("^[\\.\\-\\_ 0-9a-zA-Z]+$");
    /**
     * The secret must be digits and uppercase letters only; the cancel sentinel "Empty password."
     * fails this check because of its lowercase letters, space and dot, which is what stops a
     * cancelled retry.
     */
    Pattern passwordPattern = Pattern.compile("^[0-9A-Z]+$");
    /**
     * Only digits and dots, because the IP goes unquoted into the command and is also used as a
     * directory name under .idea/router.
     */
    Pattern ipPattern = Pattern.compile("^[\\.0-9]+$");
    Pattern versionCodePattern = Pattern.compile("^[0-9]+$");

    private Project myProject;
    /**
     * These command parts are filled by getCommand and read by concatCommand, so concatCommand
     * depends on getCommand having run first; secret is also replaced by the wrong-password retry
     * path.
     */
    private String nodePath;
    private String localPath;
    /**
     * Hex string of the password encrypted with the per-IP key, not the plain password; it is
     * passed as --session and saved to router.config.json.
     */
    private String secret;
    private String materialPath;
    private String packageName;
    private String ip;
    private String name;
    private String versionCode;

    /**
     * push.js exit codes mapped to user messages; built once in the constructor.
     */
    private Map<Integer, String> errorCodeMap;

    private LaunchAppInfo launchAppInfo;

    /**
     * construct method
     *
     * @param project project
     * @param launchAppInfo launch app information
     */
    public DeployRouterTask(Project project, LaunchAppInfo launchAppInfo) {
        myProject = project;
        this.launchAppInfo = launchAppInfo;
        constructErrorCodeMap();
    }

    /**
     * Merges push-phase codes (1–14) with install-phase codes (30–40); the key sets do not
     * overlap, so putAll order does not matter. A code without an entry, such as 11, falls back to
     * "Unknown error".
     */
    private void constructErrorCodeMap() {
        Map<Integer, String> pushHapErrorCode = new HashMap<>();
        pushHapErrorCode.put(1,
                "Failed to obtain the router IP address. "
                        + "Ensure that the router and the PC are on the same network segment or connected to the same WLAN.");
        pushHapErrorCode.put(2, "The current HAP file does not exist. Check for the file in the build/outputs directory.");
        pushHapErrorCode.put(3, "Failed to push the package to the router. Please try again.");
        pushHapErrorCode.put(5, "Failed to push the package to the router. Please try again.");
        pushHapErrorCode.put(6, "Failed to push the package to the router. Please try again.");
        pushHapErrorCode.put(7, "Package push timed out.");
        pushHapErrorCode.put(8,
                "Failed to push the package to the router. Please try again or verify the Node.js environment.");
        pushHapErrorCode.put(10, "Login error. Please try again or restart the router.");
        pushHapErrorCode.put(12, "Failed to push the package to the router. Please try again.");
        pushHapErrorCode.put(13, "Three failed attempts. Please try again later.");
        pushHapErrorCode.put(14, "Failed to push the package to the router. Check the connection between the PC and router.");

        Map<Integer, String> installHapErrorCode = new HashMap<>();
        installHapErrorCode.put(30,
                "App installation failed. The SDK does not match the current router version. "
                        + "Go to Help > Contact Support to contact Huawei to update the router version.");
        installHapErrorCode.put(32, "Failed to push the package to the router. Please try again.");
        installHapErrorCode.put(33, "Failed to push the package to the router. Please try again.");
        installHapErrorCode.put(34, "Failed to push the package to the router. Please try again or restart the router.");
        installHapErrorCode.put(35, "Failed to verify the app signature");
        installHapErrorCode.put(36, "App installation failed. Please try again or restart the router.");
        installHapErrorCode.put(37, "App installation failed. Please try again or restart the router.");
        installHapErrorCode.put(38, "App installation failed. Please try again or restart the router.");
        installHapErrorCode.put(39, "Failed to start the app. Please try again or check the app source code.");
        installHapErrorCode.put(40, "App installation failed. Please try again or restart the router.");

        errorCodeMap = new HashMap<>();
        errorCodeMap.putAll(pushHapErrorCode);
        errorCodeMap.putAll(installHapErrorCode);
    }

    /**
     * push router
     *
     * @param myDeviceFutures router device futures
     * @param printer printer
     */
    public void pushRouter(RouterDeviceFutures myDeviceFutures, ConsolePrinter printer) {
        // Only the first device is used; ip is stored as a field before getCommand because
        // getSecret and concatCommand read it.
        ip = myDeviceFutures.getDevices().get(0).getIP();
        Optional<String> command = getCommand(myProject, printer);
        // getCommand prints or notifies for most rejections, so an empty result simply ends the
        // push here.
        if (command.isEmpty()) {
            return;
        }

        pushRouter(ip, command.get(), printer);
    }

    private void pushRouter(String ip, String command, ConsolePrinter printer)
    {
        // A null printer stops the push before anything runs, even though getCommand accepts a
        // null printer.
        if (printer == null) {
            return;
        }

        /** add timestamp to console output **/
        DateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm:ss");
        printer.stdout(dateFormat.format(new Date()) + ": Pushing file to router...");
        // Blocks until push.js exits or the timeout passes; null means no exit code was obtained.
        Integer errCode = executeCommand(command);
        if (null == errCode) {
            printer.stderr("Package push timed out.");
            return;
        }

        String description;
        // Exit codes 0 and 31 both count as a successful install and fall through to saving the
        // secret.
        if (errCode != 0 && errCode != 31) {
            // -1 comes from executeCommand itself when a prerequisite for locating the push
            // directory is missing, not from push.js.
            if (errCode == -1) {
                printer.stderr("SDK path not found.");
            } else if (errCode == 9 || errCode == 4) {
                secret = showDialogAndGetSecret(myProject, ip, "Incorrect Password");
                String executeCommand = concatCommand();
                if (executeCommand != null) {
                    pushRouter(ip, executeCommand, printer);
                }
            } else {
                description = getErrCodeDescription(errCode);
                printer.stderr(description);
                if (errCode == 35) { /* Error code 35 refers to signature verification failure */
                    // The signature failure gets a richer notification whose map holds a title,
                    // content, link text and a url value for DebuggerUtils.notifyError.
                    Map<String, String> map = new HashMap<>();
                    map.put("title", "Error Code: " + errCode);
                    map.put("content", "Failed to verify the app signature.");
                    map.put("link", "Configure app signature information.");
                    map.put("url", "ide.project.use.real.device.for.debugging.help.url");

                    DebuggerUtils.notifyError(map, myProject, NotificationType.ERROR);
                } else {
                    DebuggerUtil.notifyError("Error Code: " + errCode + System.lineSeparator() + description, myProject);
                }
            }
            return;
        }

        printer.stdout(dateFormat.format(new Date()) + ": Router app installed.");
        // Reaching here means the install succeeded, so the secret just used is rewritten with
        // isValid true, letting getSecret reuse it next time without prompting.
        String data = String.format(Locale.ENGLISH, "{\"secret\": \"%s\", \"isValid\": true}", secret);
        try {
            String filePath = FileUtil.join(myProject.getBasePath(), ".idea", "router", ip, "router.config.json");
            FileUtils.writeStringToFile(new File(filePath), data, "UTF-8");
        } catch (IOException e) {
            // A failed write is only logged; the install has already succeeded, and the next run
            // will prompt again because the file is missing or still marks the secret invalid.
            LOG.error(e.toString());
        }
    }

    private String getErrCodeDescription(int errCode) {
        return errorCodeMap.getOrDefault(errCode, "Unknown error");
    }

    /**
     * Returns -1 when any prerequisite is missing: launch info that is not HarmonyLaunchAppInfo,
     * no module info, an unknown compile SDK version, or no execute path for that version.
     */
    private Integer executeCommand(String command) {
        ModuleInfo moduleInfo = null;
        if (launchAppInfo instanceof HarmonyLaunchAppInfo) {
            moduleInfo = ((HarmonyLaunchAppInfo) launchAppInfo).getConfigurationModuleLaunchAppInfo();
        }

        if (moduleInfo == null) {
            return -1;
        }

        Integer apiVersion = BuildGradleUtil.getModuleCompileSdkVersion(moduleInfo.getModule());
        if (apiVersion == null) {
            return -1;
        }

        // The working directory for push.js depends on the module's compile SDK API version.
        Optional<String> pushPath = PathUtils.getExecutePath(apiVersion);
        if (pushPath.isEmpty()) {
            return -1;
        }

        // Process output is collected into result, but only the exit code is used.
        ArrayList<String> result = new ArrayList<>();
        ProcessHelpUtil processHelpUtil = new ProcessHelpUtil(result);
        processHelpUtil.executeCommand(command, pushPath.get(), PUSH_TIME_OUT);
        return processHelpUtil.getExit();
    }

    private Optional<String> getCommand(Project project, ConsolePrinter printer) {
        // Only HarmonyLaunchAppInfo carries module info; any other launch info yields no command
        // and prints nothing.
        if (!(launchAppInfo instanceof HarmonyLaunchAppInfo)) {
            return Optional.empty();
        }

        ModuleInfo moduleInfo = ((HarmonyLaunchAppInfo) launchAppInfo).getConfigurationModuleLaunchAppInfo();
        String hapName = moduleInfo.getHapName();
        Matcher matcher = processCommandPattern.matcher(hapName);
        if (!matcher.find()) {
            if (printer != null) {
                printer.stderr("Invalid HAP file name.");
            }
            return Optional.empty();
        }
        // May open a modal password dialog; returns the sentinel "Empty password." when the user
        // cancels or enters nothing.
        secret = getSecret(project, ip);
        if ("Empty password.".equals(secret)) {
            DebuggerUtil.notifyError("File push terminated.", myProject);
            return Optional.empty();
        }
        localPath = Paths.get(moduleInfo.getBuildPath(), hapName).toString();
        materialPath = FileUtil.join("\"" + project.getBasePath(), ".idea", "router", ip + "\"");

        packageName = moduleInfo.getPackage();
        name = moduleInfo.getLabel();
        versionCode = moduleInfo.getVersionCode();
        if (name == null) {
            if (printer != null) {
                printer.stderr("Empty label attribute.");
            }
            return Optional.empty();
        }

        // concatCommand wraps these three values in double quotes, so each of them must be
        // quotable.
        if (!isQuotable(name) || !isQuotable(packageName) || !isQuotable(localPath)) {
            if (printer != null) {
                printer.stderr("Invalid label, package name or HAP file path.");
            }
            return Optional.empty();
        }

        String command = concatCommand();
        if (command == null) {
            return Optional.empty();
        }

        return Optional.of(command);
    }

    /**
     * A double quote inside the value would end the quoted argument early, and a trailing
     * backslash could escape the closing quote; null is rejected as well.
     */
    private static boolean isQuotable(String value) {
        return value != null && value.indexOf('"') < 0 && !value.endsWith("\\");
    }

    /**
     * Returns null if the Node path is missing or if the secret, IP or version code fails its
     * pattern. The Node path field is set to its quoted form; the other values are quoted into the
     * command without changing their fields. The secret, IP and
     * version code stay unquoted because their patterns already exclude spaces and quotes.
     */
    private String concatCommand() {
        String nodeHome = PathUtils.getNodePath();
        if (nodeHome == null) {
            return null;
        }

        Matcher matcher = passwordPattern.matcher(secret);
        if (!matcher.find()) {
            return null;
        }

        matcher = ipPattern.matcher(ip);
        if (!matcher.find()) {
            return null;
        }

        matcher = versionCodePattern.matcher(versionCode);
        if (!matcher.find()) {
            return null;
        }

        nodePath = "\"" + Paths.get(nodeHome, "node").toString() + "\"";
        String quotedLocalPath = "\"" + localPath + "\"";
        String quotedName = "\"" + name + "\"";
        String quotedPackageName = "\"" + packageName + "\"";

        // push.js is given as a bare name, so it resolves against the working directory that
        // executeCommand hands to ProcessHelpUtil.
        return String.format(Locale.ENGLISH,
                "%s push.js --file %s --session %s --metePath %s " + "--pkgName %s --ip %s --name %s --versionCode %s",
                nodePath, quotedLocalPath, secret, materialPath, quotedPackageName, ip, quotedName, versionCode);
    }

    private String getSecret(Project project, String ip) {
        String secret;

        // The file is kept per IP, so each router keeps its own secret.
        String filePath = FileUtil.join(project.getBasePath(), ".idea", "router", ip, "router.config.json");
        Optional<File> optionalFile = Optional.of(FileUtils.getFile(filePath));
        if (!optionalFile.get().exists()) {
            return showDialogAndGetSecret(project, ip, "Enter Router Password");
        }

        String jsonContent = null;
        try {
            jsonContent = FileUtils.readFileToString(Objects.requireNonNull(optionalFile.get()), "UTF-8");
        } catch (IOException e) {
            LOG.error(e.toString());
        }

        // The dialog is shown when the file cannot be read, is not valid JSON, lacks a secret, or
        // has isValid false; for example {"secret": "AB12", "isValid": false}, left by an
        // unconfirmed entry, prompts again.
        secret = null;
        boolean isEnterPwd = true;
        if (jsonContent != null) {
            try {
                JSONObject jsonObject = JSON.parseObject(jsonContent);
                if (jsonObject != null) {
                    // With fastjson, a missing isValid key reads as false, which also forces a
                    // prompt.
                    boolean isValid = jsonObject.getBooleanValue("isValid");
                    secret = jsonObject.getString("secret");
                    if (isValid && secret != null && secret.length() != 0) {
                        isEnterPwd = false;
                    }
                }
            } catch (JSONException e) {
                LOG.warn(e.toString());
            }
        }

        if (isEnterPwd) {
            secret = showDialogAndGetSecret(project, ip, "Enter Router Password");
        }

        return secret;
    }

    private String showDialogAndGetSecret(Project project, String ip, String title) {
        // A one-element array lets the lambda pass the password back out, since captured locals
        // must be effectively final.
        String[] pwd = {""};
        // invokeAndWait runs the dialog on the UI thread and blocks the calling thread until it
        // closes.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            EnterPasswordDialog dialog = new EnterPasswordDialog(project, ip, title);
            if (dialog.showAndGet()) {
                pwd[0] = dialog.getPassword();
            }
        });

        // On cancel, getPassword returns null and pwd[0] stays empty, so cancel and an empty entry
        // both yield the sentinel; the disabled OK button normally prevents an empty entry.
        if (pwd[0] == null || pwd[0].equals("")) {
            return "Empty password.";
        }

        String materialDir = FileUtil.join(project.getBasePath(), ".idea", "router", ip);
        KeyManager keyManager = new KeyManager();
        // readOrCreateKey loads the key stored in the per-IP directory or creates one there;
        // getCommand passes this same directory to push.js as --metePath.
        byte[] bytes = keyManager.readOrCreateKey(materialDir);
        // The plain password is encrypted with AES-GCM-128 and hex-encoded; only the hex form is
        // returned and stored.
        String secret = CryptoKitFactory.getInstance("AES-GCM-128").encrypt2Hex(bytes, pwd[0]);
        // Saved as not yet valid; pushRouter switches it to true only after a successful install.
        String data = String.format(Locale.ENGLISH, "{\"secret\": \"%s\", \"isValid\": false}", secret);

        try {
            String filePath = FileUtil.join(project.getBasePath(), ".idea", "router", ip, "router.config.json");
            FileUtils.writeStringToFile(new File(filePath), data, "UTF-8");
        } catch (IOException e) {
            LOG.error(e.toString());
        }
        return secret;
    }

    /**
     * Modal dialog that shows the router IP and a password field; OK is enabled only while the
     * field is non-empty.
     */
    private static class EnterPasswordDialog extends DialogWrapper implements DocumentListener {
        private JPasswordField passwordText;

        private String password;

        private final String myIP;

        public EnterPasswordDialog(Project project, String ip, String title) {
            super(project, true);
            myIP = ip;
            this.setTitle(title);
            this.setModal(true);
            this.init();
        }

        @Nullable
        @Override
        protected JComponent createCenterPanel() {
            JPanel panel = new JPanel();
            // With a null layout, each component is placed by the absolute bounds below inside the
            // 300x100 panel.
            panel.setLayout(null);
            panel.setPreferredSize(new Dimension(300, 100));

            /** ip **/
            JLabel ipLabel = new JLabel("Router IP:", SwingConstants.LEFT);
            ipLabel.setBounds(5, 15, 75, 30);
            panel.add(ipLabel);
            JLabel ipValue = new JLabel(myIP);
            ipValue.setBounds(80, 15, 165, 30);
            panel.add(ipValue);

            /** password **/
            JLabel pwdLabel = new JLabel("Password:", SwingConstants.LEFT);
            pwdLabel.setBounds(5, 55, 75, 30);
            panel.add(pwdLabel);
            passwordText = new JPasswordField(20);
            passwordText.setBounds(80, 55, 200, 30);
            passwordText.getDocument().addDocumentListener(this);
            panel.add(passwordText);

            // OK starts disabled until the first character is typed.
            this.getOKAction().setEnabled(false);
            return panel;
        }

        /**
         * get password
         *
         * @return password
         */
        public String getPassword() {
            return password;
        }

        @Override
        protected void doOKAction() {
            // The password is read before super.doOKAction closes the dialog, so getPassword stays
            // null if the dialog was cancelled.
            password = String.valueOf(passwordText.getPassword());
            super.doOKAction();
        }

        @Override
        public void insertUpdate(DocumentEvent documentEvent) {
            // An insertion always leaves at least one character, so OK can be enabled without
            // checking.
            this.getOKAction().setEnabled(true);
        }

        @Override
        public void removeUpdate(DocumentEvent documentEvent) {
            // A deletion may empty the field, so the length is checked again.
            if (passwordText.getPassword().length > 0) {
                this.getOKAction().setEnabled(true);
            } else {
                this.getOKAction().setEnabled(false);
            }
        }

        @Override
        public void changedUpdate(DocumentEvent documentEvent) {
            // Attribute changes do not alter the text, but the same length check keeps the button
            // state consistent.
            if (passwordText.getPassword().length > 0) {
                this.getOKAction().setEnabled(true);
            } else {
                this.getOKAction().setEnabled(false);
            }
        }
    }
}
