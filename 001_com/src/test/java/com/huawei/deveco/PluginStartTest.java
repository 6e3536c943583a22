package com.huawei.deveco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.huawei.ace.language.CssLanguage;
import com.huawei.common.setting.SendErrorReportConfigurable;
import com.huawei.common.setting.SendErrorReportSettingState;
import com.huawei.deveco.ohos.testrunner.runconfig.LiveTestRunnerRunConfig;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.idea.UserInput;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The start on a folder made here: the project opens on it once the Node.js and ohpm settings are set, and what
 * plugin.xml declares (file types, parser definitions, services, settings pages) is registered. InitializerStartUpTest follows the start-up into the
 * plug-in's application listener.
 */
public class PluginStartTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startRegistersWhatPluginXmlDeclaresAndOpensTheProject() throws Exception {
        // without the Node.js and ohpm settings the environment check closes the project the start opens
        Project closed = Main.start(folder.newFolder("closed").toPath()).project();
        assertFalse(Arrays.asList(ProjectManager.getInstance().getOpenProjects()).contains(closed));
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", "node");
        PropertiesComponent.getInstance().setValue("ace.ohpm.path", "ohpm");
        Main main = Main.start(folder.newFolder("project").toPath());
        Project project = main.project();

        assertEquals(folder.getRoot().toPath().resolve("project").toString(), project.getBasePath());
        assertTrue(Arrays.asList(ProjectManager.getInstance().getOpenProjects()).contains(project));
        assertEquals("CSS", FileTypeRegistry.getInstance().getFileTypeByExtension("css").getName());
        PsiFile css = PsiFileFactory.getInstance(project).createFileFromText("a.css", CssLanguage.INSTANCE, "a {}");
        assertEquals(CssLanguage.INSTANCE, css.getLanguage());
        assertNotNull(ApplicationManager.getApplication().getService(SendErrorReportSettingState.class));
        assertTrue(main.settings("send.error.report") instanceof SendErrorReportConfigurable);
    }

    /**
     * A key typed is one write command with its typed handlers, and the PSI follows the document: the `>` that ends a
     * start tag in an HML page gets its end tag from the page's typed handler. In ArkTS, Enter after an opening brace
     * closes it below, the new line indented by the language's formatter, and Backspace after an opening quote takes
     * its closing quote (the language's brace matcher and quote handler).
     */
    @Test
    public void typedStartTagInAPageGetsItsEndTag() throws Exception {
        Main.start(folder.newFolder("boot").toPath());
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", "node");
        PropertiesComponent.getInstance().setValue("ace.ohpm.path", "ohpm");
        Path project = folder.newFolder("typing").toPath();
        Path page = Files.writeString(project.resolve("index.hml"), "<div>\n    \n</div>\n");
        Main main = Main.start(project);
        main.command(List.of("--open", page.toString(), "--caret", "2:5", "--type", "<text>"));
        assertEquals("<div>\n    <text></text>\n</div>\n", Files.readString(page));

        Path script = Files.writeString(project.resolve("a.ets"), "function f() \nlet s = \n");
        main.command(List.of("--open", script.toString(), "--caret", "1:14", "--type", "{\\nreturn 1"));
        main.command(List.of("--open", script.toString(), "--caret", "4:9", "--type", "\"\\b"));
        // indented as ArkTS's code style says (its provider's default indent: 2)
        assertEquals("function f() {\n  return 1\n}\nlet s = \n", Files.readString(script));
    }

    /** The run configurations the project stores in `.idea` are the run manager's (one of a type not registered is left out). */
    @Test
    public void runConfigurationsStoredInTheProjectAreLoaded() throws Exception {
        Path project = folder.newFolder("stored").toPath();
        Files.createDirectories(project.resolve(".idea"));
        Files.writeString(project.resolve(".idea/workspace.xml"), "<project version=\"4\"><component name=\"RunManager\">"
            + "<configuration name=\"unit\" type=\"TEST_RUNNER_CONFIG\"><option name=\"rootDir\" value=\"/work/tests\"/>"
            + "</configuration><configuration name=\"gone\" type=\"NO_SUCH_TYPE\"/></component></project>");
        List<RunnerAndConfigurationSettings> stored = RunManager.getInstance(Main.start(project).project()).getAllSettings();
        assertEquals(1, stored.size());
        assertEquals("unit", stored.get(0).getName());
        assertEquals("/work/tests", ((LiveTestRunnerRunConfig) stored.get(0).getConfiguration()).getRootDir());
    }

    /**
     * The command line in the order a user works, whatever its order: the file opens, the caret is put, the action
     * runs on them and its dialog is filled from the input file; a command that throws ends the start (exit code 1).
     */
    @Test
    public void commandOpensPutsTheCaretRunsTheActionAndFillsItsDialogFromInput() throws Exception {
        Path project = folder.newFolder("commands").toPath();
        Path header = Files.writeString(project.resolve("point.h"), "class Point {\npublic:\n    int x;\n    int y;\n};\n");
        Path input = Files.writeString(project.resolve("input.txt"),
            "[Select Fields to Generate Constructor]\ny = false\npress = OK\n");
        UserInput.read(input);
        Main main = Main.start(project);
        main.command(List.of("--action", "CPPPlugin.GenerateConstructor", "--caret", "3:5", "--open", header.toString()));
        String text = Files.readString(header);
        assertTrue(text, text.contains("Point(int x );"));

        // an opening quote typed through the file type's quote handler gets its closing quote
        Path ets = Files.writeString(project.resolve("a.ets"), "let a = \n");
        main.command(List.of("--open", ets.toString(), "--caret", "1:9", "--type", "\"x"));
        assertEquals("let a = \"x\"\n", Files.readString(ets));

        assertThrows(IllegalArgumentException.class, () -> main.command(List.of("--action", "No.Such.Action")));
    }

    /** Each action takes the --file that follows it; a --file that names no file is refused before anything runs. */
    @Test
    public void eachActionTakesTheFileThatFollowsIt() throws Exception {
        Path project = folder.newFolder("files").toPath();
        Path first = Files.writeString(project.resolve("a.txt"), "a\n");
        Path second = Files.writeString(project.resolve("b.txt"), "b\n");
        Path third = Files.writeString(project.resolve("c.txt"), "c\n");
        Main main = Main.start(project);
        main.command(List.of("--action", "SafeDelete", "--file", first.toString(), "--action", "SafeDelete", "--file",
            second.toString()));
        assertEquals(List.of(false, false, true), List.of(Files.exists(first), Files.exists(second), Files.exists(third)));

        assertThrows(IllegalArgumentException.class, () -> main.command(List.of("--action", "SafeDelete", "--file",
            project.resolve("missing.txt").toString())));
        assertTrue(Files.exists(project));
    }
}
