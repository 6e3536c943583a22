package com.huawei.tools.idea.codecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.hvigor.HvigorProjects;
import com.huawei.tools.idea.codecheck.actions.CheckState;
import com.huawei.tools.idea.codecheck.components.CodeCheckManager;
import com.huawei.tools.idea.codecheck.handler.HandlerContext;
import com.huawei.tools.idea.codecheck.model.CodeMarsResult;
import com.huawei.tools.idea.codecheck.result.ResultContentPanel;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.cef.callback.CefQueryCallback;
import org.junit.Test;

/**
 * Code Linter from the start on the example hvigor project: the command checks the file it is given with the agent
 * (the stand-in of stubs/codelinter under the IDE home, which hands the rules of code-linter.json5 on to ESLint), and
 * the result window holds the defects the agent found, a rule set that ESLint does not know among them.
 */
public class CodeLinterJobTest {
    @Test
    public void codeLinterShowsTheAgentsDefectsInItsWindow() throws Exception {
        // the check needs the SDK's JS component of the project's compile API 8, read at start-up
        Main.start(Files.createTempDirectory("empty"));
        Path js = Files.createDirectories(Files.createTempDirectory("sdk").resolve("8/js/api"));
        Files.writeString(js.resolveSibling("oh-uni-package.json"), "{\"path\": \"js\", \"version\": \"3.1.0.0\","
            + " \"apiVersion\": 8, \"displayName\": \"JS\", \"meta\": {\"metaVersion\": \"3.0.0\"}}");
        PropertiesComponent.getInstance().setValue("oh.sdk.location", js.getParent().getParent().getParent().toString());
        Main main = HvigorProjects.open();
        Project project = main.project();
        Path plugins = Files.createDirectories(Paths.get(PathManager.getHomePath(), "plugins"));
        Files.createSymbolicLink(plugins.resolve("codelinter"),
            Paths.get("../stubs/codelinter").toAbsolutePath().normalize());
        Path page = Files.createDirectories(Paths.get(project.getBasePath(), "entry/src/main/ets/pages"))
            .resolve("Index.ets");
        Files.writeString(page, "let a = 1;\n  var b = 2;\nif (a == b) { a++; }\n");
        Files.writeString(Paths.get(project.getBasePath(), "code-linter.json5"), "{files: ['**/*.ets'], ruleSet: "
            + "['plugin:@typescript-eslint/none'], rules: {'no-var': 'warn', 'eqeqeq': 'error'}}");

        main.action("CodeLinter", page);
        long deadline = System.currentTimeMillis() + 60_000;
        while (CheckState.get(project) != CheckState.FINISHED && !CheckState.get(project).isAborted()
            && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }

        assertEquals(CheckState.FINISHED, CheckState.get(project));
        List<CodeMarsResult.DefectFile> shown = ResultContentPanel.getResultPanel(project).get().getCachedDefects();
        assertEquals(1, shown.size());
        List<CodeMarsResult.DefectInfo> defects = shown.get(0).getDefects();
        assertEquals(List.of("plugin:@typescript-eslint/none", "no-var", "eqeqeq"),
            defects.stream().map(CodeMarsResult.DefectInfo::getRuleId).collect(Collectors.toList()));
        assertEquals("Rule set 'plugin:@typescript-eslint/none' was not found.", defects.get(0).getDescription());
        assertEquals(3, defects.get(2).getReportLine());
        CodeMarsResult.DefectInfo defect = defects.get(1);
        assertEquals(2, defect.getReportLine());
        assertEquals(3, defect.getReportColumn());
        assertTrue(CodeCheckManager.getInstance(project).getDefectsCache().containsKey(page.toString()));

        // the result page's ShieldDefect puts the rule's disabling comment on a line of its own before the defect
        HandlerContext.init();
        String query = "{\"filePath\": \"" + page + "\", \"defects\": [{\"mergeKey\": \"" + defect.getMergeKey()
            + "\", \"ruleId\": \"no-var\", \"reportLine\": 2}]}";
        SwingUtilities.invokeAndWait(() -> HandlerContext.getHandler("ShieldDefect").onQuery(project, query,
            new CefQueryCallback() {
                @Override
                public void success(String response) {
                }

                @Override
                public void failure(int code, String message) {
                }
            }));
        String text = FileDocumentManager.getInstance()
            .getDocument(LocalFileSystem.getInstance().findFileByNioFile(page)).getText();
        assertEquals("let a = 1;\n  // eslint-disable-next-line no-var\n  var b = 2;\nif (a == b) { a++; }\n", text);
    }
}
