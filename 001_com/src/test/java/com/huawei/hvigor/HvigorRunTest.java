/*
 * Checks the hvigor run configuration and the helpers it uses. One test runs the configuration in
 * a host on the example project; others call VersionUtil, HvigorRunManager, the console filters,
 * the parameter parser, the command-line builder and the configuration check directly. Tests that
 * need a host call HvigorProjects.open, which also stores the Node.js and ohpm settings.
 */
package com.huawei.hvigor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.hvigor.client.protocol.HvigorParamsParser;
import com.huawei.hvigor.run.HvigorConsoleAdditionalFilter;
import com.huawei.hvigor.run.HvigorRunConfiguration;
import com.huawei.hvigor.run.HvigorRunConfigurationType;
import com.huawei.hvigor.run.HvigorRunManager;
import com.huawei.hvigor.run.HvigorStackTraceFilter;
import com.huawei.hvigor.utils.VersionUtil;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.filters.FileHyperlinkRawData;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.idea.Main;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

/**
 * A hvigor run configuration from the start runs the hvigor script with node, and the rules it rests on.
 */
public class HvigorRunTest {
    @Test
    public void runConfigurationRunsTheHvigorScriptWithNode() throws Exception {
        Main main = HvigorProjects.open();
        main.run("HvigorRunConfigurationType", false);
        List<RunnerAndConfigurationSettings> settings = RunManager.getInstance(main.project()).getAllSettings();
        // The newest settings entry is the one the run created, and it must be named Hvigor.
        assertEquals("Hvigor", settings.get(settings.size() - 1).getName());
        List<RunContentDescriptor> contents = RunContentManager.getInstance(main.project()).getAllDescriptors();
        RunContentDescriptor run = contents.get(contents.size() - 1);
        // An exit code of 0 from the newest run shows that node ran the script to the end.
        assertEquals(Integer.valueOf(0), run.getProcessHandler().getExitCode());
    }

    @Test
    public void preReleaseVersionsRankBelowTheRelease() {
        // Pre-release tags sort below their release, so 1.6.0-alpha < 1.6.0. Parts compare as
        // numbers, so 1.10.0 > 1.9.3 and rc.2 < rc.10. A missing part counts as zero, so 1.6
        // equals 1.6.0.
        assertTrue(VersionUtil.compare("1.6.0-alpha", "1.6.0") < 0);
        assertTrue(VersionUtil.compare("1.10.0", "1.9.3") > 0);
        assertTrue(VersionUtil.compare("2.0.0-rc.2", "2.0.0-rc.10") < 0);
        assertEquals(0, VersionUtil.compare("1.6", "1.6.0"));
        // The minimum accepted version lies above 1.5.9 and at or below 1.6.0-alpha. A null
        // version is rejected.
        assertFalse(HvigorRunManager.checkHvigorVersion("1.5.9"));
        assertTrue(HvigorRunManager.checkHvigorVersion("1.6.0-alpha"));
        assertFalse(HvigorRunManager.checkHvigorVersion(null));
    }

    @Test
    public void consoleLinksTakeTheFirstValidExplicitLink() {
        HvigorConsoleAdditionalFilter filter = new HvigorConsoleAdditionalFilter(null, null);
        List<FileHyperlinkRawData> links = filter.parse("ERROR @(x:1) then @(entry/src/main/ets/pages/Index.ets:12:5)");
        assertEquals(1, links.size());
        assertEquals("entry/src/main/ets/pages/Index.ets", links.get(0).getFilePath());
        assertEquals(11, links.get(0).getDocumentLine());
        assertEquals(4, links.get(0).getDocumentColumn());
    }

    @Test
    public void aSyntaxErrorAfterANumberedParenthesisGetsNoLink() {
        // The leading "1)" must not be read as a file location, so no link results.
        assertTrue(new HvigorStackTraceFilter(null, null).parse("1) SyntaxError: entry/a.ts: Unexpected token")
            .isEmpty());
    }

    @Test
    public void shortWSetsTheWarnLogLevel() {
        // -w maps to the warn flag and must not be read as watch.
        JSONObject params = HvigorParamsParser.parser(List.of("-w", "assembleHap"));
        assertTrue(params.optBoolean("warn"));
        assertFalse(params.has("watch"));
    }

    @Test
    public void commandLinePutsTheCallersPathBeforeNodeAndMarksTheCreator() throws Exception {
        // Called only so that a host is running; the project is not used.
        HvigorProjects.open();
        // The caller's map names the path with a lowercase key and still lands first in PATH. The
        // expected PATH is "/tools", then "/opt/node" (the folder of the node executable, also set
        // as NODE_HOME), then the rest. Other entries such as A=1 pass through unchanged.
        GeneralCommandLine line = HvigorRunConfiguration.createCommandLine(List.of("/opt/node/node", "hvigor.js"),
            "/opt/node/node", Map.of("path", "/tools", "A", "1"), "/work", true);
        assertTrue(line.getEnvironment().get("PATH").startsWith("/tools" + File.pathSeparator + "/opt/node"
            + File.pathSeparator));
        assertEquals("/opt/node", line.getEnvironment().get("NODE_HOME"));
        assertEquals("deveco", line.getEnvironment().get("CREATED_BY"));
        assertEquals("1", line.getEnvironment().get("A"));
        assertEquals("/work", line.getWorkDirectory().getPath());
    }

    @Test
    public void checkReportsTheNodeInterpreterBeforeTheScript() throws Exception {
        Main main = HvigorProjects.open();
        HvigorRunConfiguration configuration = (HvigorRunConfiguration) HvigorRunConfigurationType.getInstance()
            .getConfigurationFactories()[0].createTemplateConfiguration(main.project());
        configuration.setNodeInterpreter("/no/node/here");
        configuration.setScriptFile("missing.js");
        // Both settings are invalid here, yet the node interpreter is reported, so it is checked
        // before the script.
        assertEquals("Specify Node.js interpreter", checkError(configuration));
        configuration.setNodeInterpreter(
            com.intellij.execution.configurations.PathEnvironmentVariableUtil.findInPath("node").getParent());
        assertEquals("Specify JavaScript file", checkError(configuration));
        // A script path relative to the project folder passes the check.
        configuration.setScriptFile("node_modules/@ohos/hvigor/bin/hvigor.js");
        assertEquals(null, checkError(configuration));
    }

    /**
     * Returns null when checkConfiguration passes, or else the message of the
     * RuntimeConfigurationError it throws.
     */
    private static String checkError(HvigorRunConfiguration configuration) {
        try {
            configuration.checkConfiguration();
            return null;
        } catch (RuntimeConfigurationError e) {
            return e.getMessage();
        }
    }
}
