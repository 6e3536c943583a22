/*
 * Installs the Jest framework with npm on a background thread while the dialog shows log text and
 * progress. show() submits downloadJestFramework to a small pool and then opens the dialog. The
 * worker first generates configuration files, then asks npm whether the @ohos registry is
 * configured, builds the install command and environment, and runs it. LiveTestProcessAdapter
 * drives the overall label and the progress bar from live output. On success the worker copies SDK
 * data and enables OK; final status updates go through SwingUtilities.invokeLater. dispose() kills
 * any running npm process.
 */
package com.huawei.deveco.ohos.testrunner.runconfig.editor;

import com.huawei.deveco.common.config.ConfigManager;
import com.huawei.deveco.ohos.testrunner.runners.common.NpmException;
import com.huawei.deveco.ohos.testrunner.utils.JestUtils;
import com.huawei.deveco.ohos.testrunner.utils.TestBundle;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.RunCanceledByUserException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.CapturingProcessAdapter;
import com.intellij.execution.process.CapturingProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * install dialog
 *
 */
final class JestInstallDialog extends DialogWrapper {
    private static final Logger LOG = Logger.getInstance(JestInstallDialog.class);
    /**
     * Prefix for an extra npm argument, added only when the persisted npm config path names an
     * existing file.
     */
    private static final String NPM_USER_CONFIG_KEY = "--userconfig=";
    private static final String LOG_FONT_FAMILY = "Monospaced";
    /**
     * The detail label keeps only the last 120 characters of its text; see processLabelText.
     */
    private static final int LABEL_TEXT_LENGTH = 120;
    private static final int DEFAULT_SIZE = 12;
    /**
     * setDocs checks for this ending so that text already ending in "\n" gets no second separator.
     */
    private static final String NEXT_LINE = "\n";
    /**
     * Bounded pool of 4 threads named "NPM INSTALL", created for each dialog; show() submits one
     * install task to it.
     */
    private final ExecutorService service;
    private final String installPath;

    private JPanel rootPanel;
    private JProgressBar progressBar;
    private JTextPane textPane;
    private JLabel progressOverallLabel;
    private JLabel progressDetailLabel;
    /**
     * Assigned in npmInstall and destroyed in dispose, so closing the dialog also stops a running
     * npm process.
     */
    private CapturingProcessHandler handler;
    /**
     * Stays null until setJestInstallDialog is called; it is passed to
     * generatingConfigurationFiles as given.
     */
    private JestInstallDialog installDialog;

    private String moduleTypeName;

    /**
     * Order matters: setupUi creates the components that initThis configures, and super.init()
     * runs last because it calls createCenterPanel, which returns rootPanel.
     */
    public JestInstallDialog(final Project project, final String installPath, final String moduleTypeName) {
        super(project, false);
        this.installPath = installPath;
        this.moduleTypeName = moduleTypeName;
        setupUi();
        this.service = AppExecutorUtil.createBoundedApplicationPoolExecutor("NPM INSTALL", 4);
        initThis();
        super.init();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return rootPanel;
    }

    @Override
    protected void doOKAction() {
        super.doOKAction();
    }

    @Override
    public void doCancelAction() {
        super.doCancelAction();
    }

    /**
     * definition init ui
     */
    protected void initThis() {
        // Range 0..100: the adapter raises progress to at most 70, and the worker then sets 90 and
        // 100.
        progressBar.setMaximum(100);
        progressBar.setMinimum(0);
        progressBar.setAlignmentX((float) 30.0);
        progressBar.setAlignmentY((float) 50.0);
        textPane.setAlignmentX((float) 30.0);
        textPane.setAlignmentY((float) 30.0);
        textPane.setText("Installing Jest Framework: " + NEXT_LINE);
        progressOverallLabel.setText("Installing Jest Framework dependencies... Please wait.");
        progressDetailLabel.setText("");
        // OK stays disabled until the install succeeds; downloadJestFramework is the only place
        // that enables it.
        getOKAction().setEnabled(false);
    }

    @Nullable
    @Override
    public JComponent getPreferredFocusedComponent() {
        return rootPanel;
    }

    @Override
    public void show() {
        // The task is submitted before super.show(), so npm starts even though a modal show()
        // blocks this thread.
        Future<?> submit = service.submit(this::downloadJestFramework);
        // Checks the state only once, right after submission; it does not wait for the task.
        if (submit.isCancelled() || submit.isDone()) {
            LOG.info("download dialog is cancel or done.");
        }
        super.show();
    }

    @Override
    protected void createDefaultActions() {
        super.createDefaultActions();
    }

    /**
     * Download jest framework
     */
    private void downloadJestFramework() {
        // Configuration files come before npm. If the check fails, the task returns without any
        // message, and the dialog stays in its installing state with OK disabled.
        JestConfigurationFileTool.generatingConfigurationFiles(installPath, installDialog, moduleTypeName);
        if (!JestConfigurationFileTool.checkConfigurationFiles()) {
            return;
        }

        try {
            boolean isResult = executeNpmCommand(installPath);
            // The detail label is cleared whether npm succeeded or not.
            SwingUtilities.invokeLater(() -> setProgressDetailLabelText(""));
            if (isResult) {
                SwingUtilities.invokeLater(() -> setProgressBarValue(90.0));
                // The SDK data copy runs on the worker thread, between the 90 and 100 progress
                // steps.
                JestConfigurationFileTool.copySdkDataFile(installPath);
                SwingUtilities.invokeLater(() -> {
                    setProgressBarValue(100.0);
                    setDocs("Jest Framework initialization completed.", null, false, DEFAULT_SIZE);
                    progressOverallLabel.setText("Done");
                    getOKAction().setEnabled(true);
                });
            } else {
                SwingUtilities.invokeLater(() -> {
                    setDocs("Error: Install Jest Framework failed.", JBColor.red, true, DEFAULT_SIZE);
                    setDocs("Error: Cause: 1.Network exception. 2.Node path not config", JBColor.red, true,
                        DEFAULT_SIZE);
                    setDocs(TestBundle.message("install.npm.executeCommandFailed.fix", System.lineSeparator()),
                        JBColor.red, true, DEFAULT_SIZE);
                    progressOverallLabel.setText("Failed");
                });
            }
        } catch (NpmException e) {
            // NpmException is logged and the dialog shows "Failed" with the error message.
            LOG.error(e.getMessage());
            SwingUtilities.invokeLater(() -> {
                setDocs("Error: " + e.getMessage(), JBColor.red, true, DEFAULT_SIZE);
                progressOverallLabel.setText("Failed");
            });
        }
    }

    /**
     * run command
     *
     * @param applicationRootDir Download jest framework and jest config dir
     * @return true run command successfully
     */
    private boolean executeNpmCommand(String applicationRootDir) throws NpmException {
        // This is the first pane entry written for the npm run; the pane already holds the heading
        // set by initThis.
        setDocs("Running 'npm install...'", null, false, DEFAULT_SIZE);
        try {
            // The persisted value may be empty; createInstallProcess then adds no --userconfig
            // argument.
            final String npmConfig = JestUtils.getPersistenceValue("npm.config.file");
            boolean isExecuteResult = npmInstall(JestUtils.getNpmPath(), applicationRootDir, npmConfig);
            if (isExecuteResult) {
                LOG.info("Execute 'npm install' successfully");
            }
            return isExecuteResult;
        } catch (IOException e) {
            // Every failure is turned into NpmException, so downloadJestFramework handles a single
            // type. The message keeps the original cause text after a fixed prefix.
            throw new NpmException("Unable to run the 'npm install' command. " + e.getMessage());
        } catch (InterruptedException | ExecutionException e) {
            // RunCanceledByUserException from outputText is an ExecutionException, so a cancelled
            // run is reported here as interrupted.
            throw new NpmException("Execution of the 'npm install' command was interrupted. " + e.getMessage());
        }
    }

    /**
     * run command
     *
     * @param npmFilePath npm executable path
     * @param workDir Download jest framework and jest config current dir
     * @param npmConfig use default userconfig or other user config file full path
     * @return true run command successfully
     */
    private boolean npmInstall(String npmFilePath, String workDir, String npmConfig)
        throws InterruptedException, IOException, ExecutionException {
        // Building the command runs its own npm config query first (up to 60 s), before the
        // install starts.
        String[] npmInstallCmd = getNpmInstallCmd(npmFilePath, workDir);
        GeneralCommandLine generalCommandLine = createInstallProcess(workDir, npmConfig, npmInstallCmd);
        // The anonymous subclass swaps in LiveTestProcessAdapter, so output is still captured and
        // also updates the label and the progress bar live.
        handler = new CapturingProcessHandler(generalCommandLine) {
            @SuppressWarnings("UnstableApiUsage")
            @Override
            protected CapturingProcessAdapter createProcessAdapter(ProcessOutput processOutput) {
                return new LiveTestProcessAdapter(progressOverallLabel, progressBar, processOutput);
            }
        };
        // Waits up to 180000 ms (3 minutes), and the true flag destroys the process on timeout.
        // outputText then decides the result from the captured output.
        ProcessOutput processOutput = handler.runProcess(180000, true);
        return outputText(processOutput);
    }

    /**
     * get install command
     *
     * @param npmFilePath npm executable path
     * @param workDir Download jest framework and jest config current dir
     * @return command
     */
    private String[] getNpmInstallCmd(String npmFilePath, String workDir) throws IOException, ExecutionException {
        List<String> commandList = new ArrayList<>();
        commandList.add(npmFilePath);
        commandList.add("install");
        // limit fetch retries to 1
        commandList.add("--fetch-retry-mintimeout=8000");
        commandList.add("--fetch-retry-maxtimeout=12000");
        commandList.add("--fetch-retries=1");
        // The configured @ohos registry is added only when npm reports none; an existing user
        // setting is left in force.
        if (addNpmRegistryIfNeed(npmFilePath, workDir)) {
            commandList.add("--@ohos:registry=" + ConfigManager.getConfigOhosNpmRegistry());
        }
        // -d is npm's shorthand for info-level logging; outputText filters those info lines out of
        // the pane.
        commandList.add("-d");
        return commandList.toArray(new String[0]);
    }

    /**
     * create install process
     *
     * @param workDir Download jest framework dir
     * @param npmConfig use default userconfig or other user config file full path
     * @param commands install command
     * @return GeneralCommandLine instance
     */
    private GeneralCommandLine createInstallProcess(String workDir, String npmConfig, String... commands)
        throws IOException {
        Map<String, String> env = new HashMap<>();
        JestUtils.addCommonNpmCmdEnv(env);
        // commands[0] is the npm path, so its directory can be put first on PATH.
        addNpmBinPathToEnvIfNeed(env, commands[0]);
        if (!StringUtils.isEmpty(npmConfig)) {
            // The normalized path is used only for the existence check; the argument itself
            // carries npmConfig as given.
            String cleanPath = Paths.get(npmConfig).normalize().toString();
            if (Paths.get(cleanPath).toFile().isFile()) {
                // The copy grows the array by one, so --userconfig= comes after -d, at the very
                // end.
                String[] newCommands = Arrays.copyOf(commands, commands.length + 1);
                newCommands[commands.length] = NPM_USER_CONFIG_KEY + npmConfig;
                return JestUtils.createGeneralCommandLine(workDir, env, newCommands);
            }
        }
        return JestUtils.createGeneralCommandLine(workDir, env, commands);
    }

    /**
     * checks whether the @ohos registry is unset in the npm config
     */
    private boolean addNpmRegistryIfNeed(String npmBinPath, String workDir) throws IOException, ExecutionException {
        // The environment is built the same way as for the install, so the same npm binary and the
        // same settings answer the query.
        HashMap<String, String> npmConfigGetEnv = new HashMap<>();
        JestUtils.addCommonNpmCmdEnv(npmConfigGetEnv);
        addNpmBinPathToEnvIfNeed(npmConfigGetEnv, npmBinPath);
        String[] npmConfigGetCmd = JestUtils.createNpmConfigGetCmd(npmBinPath);
        GeneralCommandLine commandLine = JestUtils.createGeneralCommandLine(workDir, npmConfigGetEnv, npmConfigGetCmd);
        CapturingProcessHandler processHandler = new CapturingProcessHandler(commandLine);
        // Waits up to 60000 ms and ignores the exit code; only stdout decides the result.
        ProcessOutput processOutput = processHandler.runProcess(60000, true);
        // Returns true only when the trimmed stdout is exactly "undefined". Empty output or any
        // configured value gives false, so no registry flag is added.
        return "undefined".equals(processOutput.getStdout().trim());
    }

    /**
     * prepend the npm executable's directory to the system PATH variable
     *
     * @param env env
     * @param npmBinPath npmBinPath
     */
    private void addNpmBinPathToEnvIfNeed(Map<String, String> env, String npmBinPath) {

        // A bare executable name is left to normal PATH lookup, and env is not changed. With a
        // full path such as /opt/node/bin/npm, its parent /opt/node/bin is prepended.
        if (!JestUtils.getNpmExecName().equals(npmBinPath)) {
            final Path npmParent = Paths.get(npmBinPath).getParent();
            if (npmParent != null) {
                final String pathKey = getEnvPathVariable();
                final String envSeparator = getEnvPathSeparator();
                // Each existing entry is normalized. Entries that fail to parse become "" and are
                // dropped along with empty ones, so "/usr/bin::/bin" becomes "/usr/bin:/bin".
                final String pathValue = Arrays.stream(System.getenv(pathKey).split(envSeparator))
                    .map(path -> {
                        try {
                            return Paths.get(path).normalize().toString();
                        } catch (InvalidPathException e) {
                            return "";
                        }
                    })
                    .filter(StringUtil::isNotEmpty)
                    .collect(Collectors.joining(envSeparator));
                // The npm directory goes first, so its sibling node and npm win over other
                // installs, e.g. "/opt/node/bin:/usr/bin:/bin".
                env.put(pathKey, npmParent.normalize() + envSeparator + pathValue);
            }
        }
    }

    /**
     * A cancelled run throws. A non-zero exit returns false after logging stderr. A zero exit
     * writes the filtered stdout lines to the pane and returns true.
     */
    private boolean outputText(ProcessOutput result) throws RunCanceledByUserException {
        if (result.isCancelled()) {
            throw new RunCanceledByUserException();
        } else {
            int exitCode = result.getExitCode();
            if (exitCode != 0) {
                String stderr = result.getStderr();
                LOG.warn("The user may have closed the window. exitCode=" + exitCode + ", stderr=" + stderr);
                return false;
            }
            List<String> stdoutLines = result.getStdoutLines();
            for (String stdoutLine : stdoutLines) {
                if (isImportantLog(stdoutLine)) {
                    setDocs(stdoutLine, null, false, DEFAULT_SIZE);
                }
            }
            return true;
        }
    }

    /**
     * The prefix checks are case-sensitive. Lines such as "npm ERR! ..." or "added 312 packages"
     * are kept; only http, info, timing and WARN lines are hidden.
     */
    private boolean isImportantLog(String line) {
        return !line.startsWith("npm http")
            && !line.startsWith("npm info")
            && !line.startsWith("npm timing")
            && !line.startsWith("npm WARN");
    }

    /**
     * set installDialog object
     *
     * @param installDialog installDialog
     */
    public void setJestInstallDialog(JestInstallDialog installDialog) {
        this.installDialog = installDialog;
    }

    /**
     * set log to dialog
     *
     * @param text text
     */
    protected void setDocs(String text, Color color, boolean isBold, int fontSize) {
        // Text without a trailing "\n" gets the platform separator, so each call adds at least one
        // line ending.
        String separator = System.lineSeparator();
        String outputStr = text;
        if (outputStr != null && !outputStr.endsWith(NEXT_LINE)) {
            outputStr += separator;
        }
        SimpleAttributeSet attrSet = new SimpleAttributeSet();
        // Every entry uses a monospaced font; a null color leaves the pane's default foreground.
        StyleConstants.setFontFamily(attrSet, LOG_FONT_FAMILY);
        if (color != null) {
            StyleConstants.setForeground(attrSet, color);
        }
        StyleConstants.setBold(attrSet, isBold);
        StyleConstants.setFontSize(attrSet, fontSize);
        Document doc = textPane.getDocument();
        try {
            // Inserting at getLength() appends, so entries appear in call order.
            doc.insertString(doc.getLength(), outputStr, attrSet);
        } catch (BadLocationException e) {
            LOG.error("BadLocationException: " + e.getMessage());
        }
    }

    public void setProgressDetailLabelText(String text) {
        // The text is cut down to its last 120 characters before it is shown.
        progressDetailLabel.setText(processLabelText(text));
    }

    private String processLabelText(String text) {
        // Keeps the tail, where the newest detail is. A 150-character text becomes characters
        // 30..149; null and short texts pass through unchanged.
        if (text != null && text.length() > LABEL_TEXT_LENGTH) {
            return text.substring(text.length() - LABEL_TEXT_LENGTH);
        } else {
            return text;
        }
    }

    /**
     * set install process value
     *
     * @param fraction fraction
     */
    public void setProgressBarValue(double fraction) {
        // The cast truncates, so 90.0 becomes 90; values outside the 0..100 range are clamped by
        // the bar's model.
        progressBar.getModel().setValue((int) fraction);
    }

    @Override
    protected void dispose() {
        // handler is null if npm was never started, e.g. when the configuration check failed.
        if (handler != null) {
            handler.destroyProcess();
        }
        super.dispose();
    }

    private String getEnvPathVariable() {
        // The environment variable key used by addNpmBinPathToEnvIfNeed, matched to the platform's
        // spelling.
        return SystemInfo.isWindows ? "Path" : "PATH";
    }

    private String getEnvPathSeparator() {
        // Matches the platform PATH list separator used both to split and to rejoin entries.
        return SystemInfo.isWindows ? ";" : ":";
    }

    private void setupUi() {
        JPanel _panel1 = new JPanel();
        rootPanel = _panel1;
        // Four rows in one column: the scrolling log pane, the overall label, the progress bar and
        // the detail label.
        _panel1.setLayout(new GridLayoutManager(4, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        _panel1.setMinimumSize(new Dimension(550, 450));
        _panel1.setPreferredSize(new Dimension(-1, -1));
        JBScrollPane _jbscrollpane1 = new JBScrollPane();
        _jbscrollpane1.setAlignmentX(0.5f);
        _jbscrollpane1.setAlignmentY(0.5f);
        // 20 is ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED.
        _jbscrollpane1.setVerticalScrollBarPolicy(20);
        _panel1.add(_jbscrollpane1,
            new GridConstraints(0, 0, 1, 1, 0, 3, 7, 7, new Dimension(450, 350), null, null));
        JTextPane _textpane1 = new JTextPane();
        textPane = _textpane1;
        _textpane1.setEditable(false);
        _textpane1.setMargin(new Insets(1, 1, 1, 1));
        _textpane1.setMinimumSize(new Dimension(450, 350));
        _textpane1.setPreferredSize(new Dimension(-1, -1));
        _jbscrollpane1.setViewportView(_textpane1);
        JLabel _label1 = new JLabel();
        progressOverallLabel = _label1;
        _label1.setText("");
        _panel1.add(_label1, new GridConstraints(1, 0, 1, 1, 0, 1, 0, 0, null, null, null));
        JProgressBar _progressbar1 = new JProgressBar();
        progressBar = _progressbar1;
        _panel1.add(_progressbar1, new GridConstraints(2, 0, 1, 1, 0, 1, 6, 0, null, null, null));
        JLabel _label2 = new JLabel();
        progressDetailLabel = _label2;
        _label2.setText("");
        _panel1.add(_label2, new GridConstraints(3, 0, 1, 1, 0, 1, 0, 0, null, null, null));
    }

    public JComponent getRootComponent() {
        // Returns the same panel that createCenterPanel gives to the dialog.
        return rootPanel;
    }

}
