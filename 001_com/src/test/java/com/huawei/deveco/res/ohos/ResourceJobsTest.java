/*
 * Copies a fixture project into a temporary folder once, stores the Node.js, package-manager and
 * SDK settings, and starts one host on the copy that every test shares through the static main.
 * Several tests open a file through open, which returns the report OpenCommand prints, and match
 * problems by inspection, range and message, or folds and markers; others drive main with
 * commands, carets, hovers and actions while System.out or Main.out is captured. The web-page
 * editors are played by playPage, which points a system property at a JSON script of queries and
 * waits for the answer to the last one. Two tests undo their file changes in finally; the other
 * changes stay in the shared copy.
 */
package com.huawei.deveco.res.ohos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.intellij.execution.configurations.PathEnvironmentVariableUtil;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.idea.HostActions;
import com.intellij.idea.OpenCommand;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptLanguage;
import com.huawei.ace.lsp.LSPDocumentationProvider;
import com.huawei.ace.ohos.doc.EtsResourceDocProvider;
import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.idea.UserInput;
import com.huawei.deveco.res.ohos.doc.JsonResourceDocProvider;
import com.huawei.deveco.res.ohos.pm.PackageJsonUpdateNotifier;
import com.huawei.deveco.res.ohos.palette.JsonColorLineMarkerProvider;
import com.huawei.deveco.res.palette.ColorIcon;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.lang.LanguageExtensionPoint;
import com.huawei.deveco.res.ohos.json.stringeditor.OhStringEditor;
import com.huawei.deveco.res.ohos.json.stringeditor.OhStringEditorNotificationProvider;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.extensions.ProjectExtensionPointName;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandler;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.ui.EditorNotificationPanel;
import com.intellij.ui.HyperlinkLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs of the resources of an OpenHarmony module, from the start on a synced stage-model project: the resource
 * references of module.json5 checked against the module's and the AppScope's resources (and folded to their values),
 * the dependencies of oh-package.json5 checked against those installed, and a new resource directory.
 */
public class ResourceJobsTest {
    /**
     * A class rule, so the copy of the project and the other folders live for all tests and are
     * deleted after the last.
     */
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    /**
     * The copy every test works on; changes a test leaves in it are seen by the tests after it.
     */
    private static Path project;

    /**
     * The host started on the copy in openProject and shared by all tests.
     */
    private static Main main;

    @BeforeClass
    public static void openProject() throws Exception {
        // Resolved against the working directory, so the tests must run from the folder holding
        // src/test/resources.
        Path source = Paths.get("src/test/resources/res-ohos-project").toAbsolutePath();
        project = FOLDER.newFolder("res-ohos-project").toPath();
        try (Stream<Path> files = Files.walk(source)) {
            // Files.walk lists a directory before its contents, so each folder exists before the
            // files copied into it.
            for (Path file : files.collect(Collectors.toList())) {
                Path target = project.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
        Files.createDirectories(project.resolve("node_modules/@ohos"));
        // The link target is made absolute from the working directory, so it does not depend on
        // where the link sits.
        Files.createSymbolicLink(project.resolve("node_modules/@ohos/hvigor"),
            Paths.get("../stubs/hvigor").toAbsolutePath().normalize());
        // the Node.js setting is read at start-up, so the host is started on an empty folder first; without the Node.js
        // and ohpm settings the environment check closes the project at start-up
        Main.start(FOLDER.newFolder("empty").toPath());
        // The Node.js path is the folder of the node executable on PATH; findInPath gives null
        // when node is not there, and openProject then fails with a NullPointerException.
        PropertiesComponent.getInstance()
            .setValue("ace.nodejs.path", PathEnvironmentVariableUtil.findInPath("node").getParent());
        // The package-manager setting is a bare command name rather than a path.
        PropertiesComponent.getInstance().setValue("ace.ohpm.path", "ohpm");
        // the module's schema comes with the SDK's tool chains (of the project's compile API 8)
        Path toolchains = Files.createDirectories(FOLDER.newFolder("sdk").toPath().resolve("8/toolchains/modulecheck"))
            .getParent();
        // The metadata file marks the folder as the tool chains for API 8; its path field names
        // the folder itself.
        Files.writeString(toolchains.resolve("oh-uni-package.json"), "{\"path\": \"toolchains\", \"version\": \"3.1.0.0\","
            + " \"apiVersion\": 8, \"displayName\": \"Toolchains\", \"meta\": {\"metaVersion\": \"3.0.0\"}}");
        // A minimal schema: module.json must be an object whose module object has a name.
        Files.writeString(toolchains.resolve("modulecheck/module.json"), "{\"type\": \"object\", \"properties\":"
            + " {\"module\": {\"type\": \"object\", \"required\": [\"name\"]}}}");
        // Two levels up from FOLDER/sdk/8/toolchains gives FOLDER/sdk, the folder holding the
        // API-level folder.
        PropertiesComponent.getInstance().setValue("oh.sdk.location", toolchains.getParent().getParent().toString());
        // Started only now that the settings are stored; this instance serves every test.
        main = Main.start(project);
    }

    @AfterClass
    public static void forgetUser() {
        // Clears the dialog hook so no later test class inherits it.
        DialogWrapper.setUser(null);
    }

    @Test
    public void moduleJsonReportsTheUnresolvedReferenceAndFoldsTheOthersToTheirValues() {
        String out = open("entry/src/main/module.json5");
        // $string:EntryAbility_desc is the module's, $string:app_name the AppScope's, $media:icon a media file
        List<String> problems = out.lines().filter(line -> line.startsWith("  JsonResourceRef "))
            .collect(Collectors.toList());
        // Exactly one problem: [77,99) spans the 22 characters of "$string:missing_desc" with its
        // quotes (8 for $string:, 12 for the name, 2 quotes); the other references resolve and are
        // not listed.
        assertEquals(out, List.of("  JsonResourceRef [77,99) '\"$string:missing_desc\"' GENERIC_ERROR_OR_WARNING "
            + "\"Cannot resolve symbol '$string:missing_desc'\""), problems);
        // Folds show the values: Demo for a string and #FFFFFF for a colour reference.
        assertTrue(out, out.contains(") -> '\"Demo\"'\n"));
        assertTrue(out, out.contains(") -> '#FFFFFF'\n"));
    }

    /** srcEntry names the file at that path below module.json5's folder, not any file whose path ends so. */
    @Test
    public void srcEntryOfAFileThatIsNotAtItsPathIsReported() throws Exception {
        Document document = FileDocumentManager.getInstance().getDocument(LocalFileSystem.getInstance()
            .refreshAndFindFileByNioFile(project.resolve("entry/src/main/module.json5")));
        // The text as copied, written back in finally so later tests see the fixture's srcEntry.
        String given = document.getText();
        // ./EntryAbility.ts names a file that exists only deeper, under ets/entryability, so only
        // a lookup by the full path below module.json5's folder reports it.
        edit(document, given.replace("./ets/entryability/EntryAbility.ts", "./EntryAbility.ts"));
        try {
            String out = open("entry/src/main/module.json5");
            assertTrue(out, out.contains("'\"./EntryAbility.ts\"' ERROR \"Cannot find ./EntryAbility.ts\""));
        } finally {
            edit(document, given);
        }
    }

    @Test
    public void formProfileReportsFormsSharingANameAndMissingPages() {
        String out = open("entry/src/main/resources/base/profile/form_config.json");
        List<String> sameName = out.lines().filter(line -> line.startsWith("  StageModeFormSameName "))
            .collect(Collectors.toList());
        // Both declarations of widget are reported, each over the 8 characters of "widget" with
        // its quotes.
        assertEquals(out, List.of(
            "  StageModeFormSameName [28,36) '\"widget\"' GENERIC_ERROR_OR_WARNING \"Duplicate form name: widget\"",
            "  StageModeFormSameName [90,98) '\"widget\"' GENERIC_ERROR_OR_WARNING \"Duplicate form name: widget\""),
            sameName);
        // [107,137) is 30 characters: the 28 of ./ets/widget/pages/Card2.ets and its two quotes.
        assertTrue(out, out.contains("[107,137) '\"./ets/widget/pages/Card2.ets\"' ERROR "
            + "\"Cannot find the form ./ets/widget/pages/Card2.ets\""));
    }

    @Test
    public void ohPackageJson5ReportsTheDependencyThatIsNotInstalled() {
        String out = open("entry/oh-package.json5");
        // [83,91) covers "^2.0.0", the version of the uninstalled dependency, not its name.
        assertTrue(out, out.contains("  OhPackageJson5Dependency [83,91) '\"^2.0.0\"' GENERIC_ERROR_OR_WARNING "
            + "\"The dependency @ohos/lottie is not installed\""));
    }

    /**
     * The inspection's quick fix is offered at the dependency (each --caret before the action after it), and the
     * notification the inspection asks for is clicked by its action's text from the input.
     */
    @Test
    public void dependencyOffersOhpmInstallAndItsNotificationActionIsClicked() throws Exception {
        Path packageJson = project.resolve("entry/oh-package.json5");
        VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(packageJson);
        // UserInput answers the notification with the action whose text is Don't ask again.
        UserInput.read(Files.writeString(FOLDER.newFile("notification.txt").toPath(),
            "notification = Don't ask again\n"));
        // main.command prints through Main.out, not System.out, so that stream is swapped and
        // restored in finally.
        PrintStream out = Main.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Main.out = new PrintStream(printed, true, StandardCharsets.UTF_8);
        try {
            // opened anew (after another file), the file gets the notifier's look a second after
            main.command(List.of("--open", project.resolve("entry/src/main/resources/base/element/string.json").toString(),
                "--open", packageJson.toString(), "--caret", "1:1", "--action", "ShowIntentionActions",
                "--caret", "5:23", "--action", "ShowIntentionActions"));
        } finally {
            Main.out = out;
        }
        String shown = printed.toString(StandardCharsets.UTF_8);
        // At 1:1 no intention is offered; at 5:23, inside the dependency, exactly one is, the
        // install fix.
        assertTrue(shown, shown.contains("intentions: 0\n"));
        assertTrue(shown, shown.contains("intentions: 1\n  Run 'ohpm install'\n"));
        // Polls up to 100 times at 100 ms (10 s) for the file to enter the notifier's dismissed
        // files, which the clicked action fills; the assertion after the loop reports a timeout.
        for (int i = 0; i < 100 && !PackageJsonUpdateNotifier.getInstance(main.project()).getDisMissedFiles()
            .contains(file); i++) {
            Thread.sleep(100);
        }
        assertTrue(PackageJsonUpdateNotifier.getInstance(main.project()).getDisMissedFiles().contains(file));
    }

    /** A completion item replaces the reference's text before the caret (`$string:`), as the IDE's lookup does. */
    @Test
    public void completionAfterTheResourceTypeReplacesTheReferenceText() throws Exception {
        // A throwaway element file whose value is just $string:, deleted in finally.
        Path strings = Files.writeString(project.resolve("entry/src/main/resources/base/element/other.json"),
            "{\"string\": [{\"name\": \"other\", \"value\": \"$string:\"}]}\n");
        UserInput.read(Files.writeString(FOLDER.newFile("completion.txt").toPath(), "completion = $string:module_desc\n"));
        try {
            // Column 49 is right after $string:, which occupies columns 41 to 48 of the file's
            // single line.
            main.command(List.of("--open", strings.toString(), "--caret", "1:49", "--action", "CodeCompletion"));
            // The chosen item replaces the typed prefix, so the value reads $string:module_desc
            // once rather than with the prefix doubled.
            assertEquals("{\"string\": [{\"name\": \"other\", \"value\": \"$string:module_desc\"}]}\n",
                Files.readString(strings));
        } finally {
            Files.delete(strings);
        }
    }

    /**
     * The editor's documentation asks the providers of the file's language (ArkTS) before those of its base
     * (JavaScript): the mouse over a resource reference of an ArkTS page shows the resource's value (a name that holds
     * the key's first part, app.string.app_name, keeps it).
     */
    @Test
    public void documentationProvidersOfTheOwnLanguageComeBeforeTheBaseLanguages() throws Exception {
        List<DocumentationProvider> providers = HostActions.extensions("com.intellij.lang.documentationProvider",
            ExtendTypeScriptLanguage.INSTANCE, DocumentationProvider.class);
        // The ArkTS language's own provider comes first and the LSP one, registered for a base
        // language, last.
        assertTrue(providers.toString(), providers.get(0) instanceof EtsResourceDocProvider
            && providers.get(providers.size() - 1) instanceof LSPDocumentationProvider);
        Files.writeString(project.resolve("entry/src/main/ets/pages/Second.ets"),
            "@Entry\n@Component\nstruct Second {\n  build() {\n    Text($r('app.string.app_name'))\n  }\n}\n");
        open("entry/src/main/ets/pages/Second.ets");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = Main.out;
        // The hover's documentation is printed through Main.out, captured and restored as above.
        Main.out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        try {
            main.hover("5:16");
        } finally {
            Main.out = out;
        }
        String shown = bytes.toString(StandardCharsets.UTF_8);
        // The output names the answering provider's class in parentheses and shows the value Demo
        // as element text.
        assertTrue(shown, shown.contains("(" + EtsResourceDocProvider.class.getName() + ")") && shown.contains(">Demo<"));
    }

    @Test
    public void newResourceDirectoryMakesTheQualifierAndTypeFolders() throws Exception {
        Path resources = project.resolve("entry/src/main/resources");
        // Filled inside the hook, after the OK click, so the dialog's own verdict is checked once
        // the action returns.
        List<Boolean> closedWithOk = new java.util.ArrayList<>();
        // The hook stands in for the user: it sets the private myDirectoryTextField by reflection
        // to zh_CN, wrapping any reflective failure, then clicks OK.
        DialogWrapper.setUser(dialog -> {
            try {
                Field qualifier = dialog.getClass().getDeclaredField("myDirectoryTextField");
                qualifier.setAccessible(true);
                ((JTextField) qualifier.get(dialog)).setText("zh_CN");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            find(dialog.getRootPane(), "OK").doClick();
            closedWithOk.add(dialog.isOK());
        });
        // The hook is cleared in finally so no other dialog in this test gets it.
        try {
            main.action("Ohos.NewResourceFolder", resources);
        } finally {
            DialogWrapper.setUser(null);
        }
        // zh_CN holds exactly one entry and it is a directory, the type folder made along with the
        // qualifier folder.
        try (Stream<Path> created = Files.list(resources.resolve("zh_CN"))) {
            List<Path> folders = created.collect(Collectors.toList());
            assertEquals(folders.toString(), 1, folders.size());
            assertTrue(Files.isDirectory(folders.get(0)));
        }
        // the folder made, the dialog closes as OK (its check that the folder is new runs before, not after)
        assertEquals(List.of(true), closedWithOk);
    }

    @Test
    public void stringEditorOpensFromItsBannerListsTheStringsAndAddsOne() throws Exception {
        // The fixture's base strings, opened as text so the banner has an editor to be applied to.
        Path strings = project.resolve("entry/src/main/resources/base/element/string.json");
        VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(strings);
        FileEditorManager editors = FileEditorManager.getInstance(main.project());
        FileEditor text = editors.openFile(file, true)[0];
        // Only the banner of OhStringEditorNotificationProvider is kept; its data is applied to
        // the text editor, and orElseThrow fails when the provider is not registered.
        EditorNotificationPanel banner = new ProjectExtensionPointName<Object>("com.intellij.editorNotificationProvider")
            .getExtensions(main.project()).stream().filter(OhStringEditorNotificationProvider.class::isInstance)
            .map(provider -> ((OhStringEditorNotificationProvider) provider).collectNotificationData(main.project(), file))
            .map(panel -> (EditorNotificationPanel) panel.apply(text)).findFirst().orElseThrow();
        // filePath names the base file itself, so the update targets that file with a greeting it
        // does not yet have.
        JSONObject added = new JSONObject(Map.of("originName", "greeting", "value", "Hello", "filePath", strings.toString()));
        // the page's address names the plug-in's install folder, which this host cannot tell (no plug-in class
        // loader), so the script plays every page
        Path script = FOLDER.newFile("string-editor.json").toPath();
        Files.writeString(script, new JSONObject(Map.of("", List.of(Map.of("key", "LOAD_STRINGS", "data", ""),
            Map.of("key", "UPDATE_STRING_ITEM", "data", added.toJSONString())))).toJSONString());
        String output = playPage(script, "UPDATE_STRING_ITEM", () -> link(banner, "Open editor").doClick());
        // The loaded strings include the module's EntryAbility_desc and the en_US qualifier
        // folder.
        assertTrue(output, output.contains("\"key\":\"EntryAbility_desc\""));
        assertTrue(output, output.contains("\"folderName\":\"en_US\""));
        // greeting is new, so the update is answered as an add and lands in the base file's PSI
        // text.
        assertTrue(output, output.contains("\"action\":\"add\""));
        assertTrue(editors.getSelectedEditor() instanceof OhStringEditor);
        assertTrue(PsiManager.getInstance(main.project()).findFile(file).getText().contains("\"greeting\""));
    }

    /** A string edited in a locale folder, named by the folder and not by its file, updates that file's entry. */
    @Test
    public void stringEditedInALocaleFolderUpdatesItsEntry() throws Exception {
        VirtualFile file = LocalFileSystem.getInstance()
            .refreshAndFindFileByNioFile(project.resolve("entry/src/main/resources/en_US/element/string.json"));
        FileEditor text = FileEditorManager.getInstance(main.project()).openFile(file, true)[0];
        EditorNotificationPanel banner = new ProjectExtensionPointName<Object>("com.intellij.editorNotificationProvider")
            .getExtensions(main.project()).stream().filter(OhStringEditorNotificationProvider.class::isInstance)
            .map(provider -> ((OhStringEditorNotificationProvider) provider).collectNotificationData(main.project(), file))
            .map(panel -> (EditorNotificationPanel) panel.apply(text)).findFirst().orElseThrow();
        // No filePath: folderPath and folderName en_US pick the file, and originName module_desc
        // the entry to update.
        JSONObject edited = new JSONObject(Map.of("originName", "module_desc", "value", "About the module",
            "folderPath", "src/main/resources", "folderName", "en_US"));
        Path script = FOLDER.newFile("string-edit.json").toPath();
        Files.writeString(script, new JSONObject(Map.of("", List.of(Map.of("key", "UPDATE_STRING_ITEM", "data",
            edited.toJSONString())))).toJSONString());
        String output = playPage(script, "UPDATE_STRING_ITEM", () -> link(banner, "Open editor").doClick());
        String written = PsiManager.getInstance(main.project()).findFile(file).getText();
        assertTrue(output, output.contains("\"action\":\"update\""));
        // Splitting on "module_desc" gives one piece more than its occurrences, so 2 pieces mean
        // the entry was updated in place, not added again.
        assertEquals(written, 1, written.split("\"module_desc\"").length - 1);
    }

    @Test
    public void moduleJsonVisualizedViewLoadsTheFileAndItsSchemaAndEditsAField() throws Exception {
        VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(project.resolve("entry/src/main/module.json5"));
        // openEditor returns the editors opened for the file; the first is the split editor whose
        // view actions are read below.
        FileEditor editor = FileEditorManager.getInstance(main.project())
            .openEditor(new OpenFileDescriptor(main.project(), file), true).get(0);
        // The toolbar offers two views, Code then Visualized, so index 1 below is the visualized
        // view.
        assertEquals("[Code, Visualized]", Arrays.stream(viewActions(editor)).map(AnAction::getTemplateText)
            .collect(Collectors.toList()).toString());
        Path script = FOLDER.newFile("visualized.json").toPath();
        // The first query loads both the schema and the file's content; the second sets
        // module/installationFree to true.
        Files.writeString(script, new JSONObject(Map.of("", List.of(
            Map.of("key", "LOAD_DATA_REQUEST", "data", "{\"loadSchema\": true, \"loadConfig\": true}"),
            Map.of("key", "MODIFY_FIELD_REQUEST", "data", "{\"path\": \"module/installationFree\", \"value\": \"true\"}"))))
            .toJSONString());
        AnAction visualized = viewActions(editor)[1];
        // The action is run directly with an event built from the host's data context.
        String output = playPage(script, "MODIFY_FIELD_REQUEST", () -> visualized.actionPerformed(
            AnActionEvent.createFromAnAction(visualized, null, "", main.dataContext(null))));
        assertTrue(output, output.contains("LOAD_DATA_RESPONSE"));
        assertTrue(output, output.contains("EntryAbility_desc"));
        // The config comes back as a JSON string inside the JSON answer, hence the escaped quotes
        // around schemaType.
        assertTrue(output, output.contains("\\\"schemaType\\\":\\\""));
        String text = PsiManager.getInstance(main.project()).findFile(file).getText();
        // The written value is the boolean true, not the string sent in the query.
        assertTrue(output + text, text.contains("\"installationFree\": true"));
    }

    /** The page asks to jump to an ability that the code view has just removed: the code view opens, the query ends. */
    @Test
    public void visualizedViewJumpsToTheCodeForAnArrayItemThatIsGone() throws Exception {
        VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(project.resolve("entry/src/main/module.json5"));
        FileEditor editor = FileEditorManager.getInstance(main.project())
            .openEditor(new OpenFileDescriptor(main.project(), file), true).get(0);
        Path script = FOLDER.newFile("goto-editor.json").toPath();
        Files.writeString(script, new JSONObject(Map.of("", List.of(
            Map.of("key", "GOTO_EDITOR_REQUEST", "data", "{\"path\": \"module/abilities[1]/name\"}")))).toJSONString());
        AnAction visualized = viewActions(editor)[1];
        String output = playPage(script, "GOTO_EDITOR_REQUEST", () -> visualized.actionPerformed(
            AnActionEvent.createFromAnAction(visualized, null, "", main.dataContext(null))));
        assertTrue(output, output.contains("GOTO_EDITOR_REQUEST\"} -> success"));
    }

    @Test
    public void savedSplitLayoutShowsTheVisualizedViewWithTheFileSchemaOnOpening() throws Exception {
        // The stored layout makes opening show the code and the visualized view together; it is
        // unset in finally so other tests open module.json5 in its default layout.
        PropertiesComponent.getInstance().setValue("ConfigJsonEditorWithPreviewLayout", "SHOW_EDITOR_AND_PREVIEW");
        Path script = FOLDER.newFile("visualized-on-opening.json").toPath();
        Files.writeString(script, new JSONObject(Map.of("", List.of(
            Map.of("key", "LOAD_DATA_REQUEST", "data", "{\"loadSchema\": true, \"loadConfig\": true}")))).toJSONString());
        VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(project.resolve("entry/src/main/module.json5"));
        try {
            // Here the opening itself starts the page, so the load query plays without any view
            // action being clicked.
            String output = playPage(script, "LOAD_DATA_REQUEST", () -> FileEditorManager.getInstance(main.project())
                .openEditor(new OpenFileDescriptor(main.project(), file), true));
            assertTrue(output, output.contains("\\\"schemaType\\\":\\\"rich\\\""));
        } finally {
            PropertiesComponent.getInstance().unsetValue("ConfigJsonEditorWithPreviewLayout");
        }
    }

    @Test
    public void codeLinterConfigIsCheckedAgainstItsSchema() throws Exception {
        // A code-linter config with two things its schema rejects: ignore as a string, and a rule
        // it does not permit.
        Files.writeString(project.resolve("code-linter.json5"),
            "{\n  \"files\": [\"**/*.ets\"],\n  \"ignore\": \"build\",\n  \"rules\": {\"no-var\": \"warn\", \"no-eval\": \"error\"}\n}\n");
        List<String> problems = open("code-linter.json5").lines().filter(line -> line.startsWith("  JsonSchemaCompliance "))
            .collect(Collectors.toList());
        // [39,46) is "build", the value of the wrong type, and [50,57) is the "rules" key whose
        // object holds no-eval.
        assertEquals(List.of(
            "  JsonSchemaCompliance [39,46) '\"build\"' GENERIC_ERROR_OR_WARNING \"expected type: JSONArray, found: String\"",
            "  JsonSchemaCompliance [50,57) '\"rules\"' GENERIC_ERROR_OR_WARNING \"extraneous key [no-eval] is not permitted\""),
            problems);
    }

    @Test
    public void resourceReferenceOfModuleJsonGoesToItsDeclaration() {
        VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(project.resolve("entry/src/main/module.json5"));
        PsiFile psiFile = PsiManager.getInstance(main.project()).findFile(file);
        // The offset of the reference's $, one past the literal's opening quote.
        int offset = psiFile.getText().indexOf("$string:EntryAbility_desc");
        PsiElement leaf = psiFile.findElementAt(offset);
        // the handlers get the editor of the file, its caret at the reference, as the IDE's goto gives them
        FileEditorManager.getInstance(main.project()).openFile(file, false);
        Editor editor = FileEditorManager.getInstance(main.project()).getSelectedTextEditor();
        editor.getCaretModel().moveToOffset(offset);
        // Every registered goto-declaration handler is asked with the same leaf, offset and
        // editor, and their targets are pooled.
        List<PsiElement> targets = ExtensionPointName.<GotoDeclarationHandler>create("com.intellij.gotoDeclarationHandler")
            .getExtensionList().stream().flatMap(handler -> Arrays.stream(handler.getGotoDeclarationTargets(leaf, offset, editor)))
            .collect(Collectors.toList());
        // Across all handlers there is exactly one target.
        assertEquals(1, targets.size());
        PsiElement declaration = targets.get(0).getNavigationElement();
        assertEquals("string.json", declaration.getContainingFile().getName());
        // The declaring file is string.json in element under base, so the base qualifier's entry
        // is the one chosen.
        assertEquals("base", declaration.getContainingFile().getParent().getParent().getName());
        assertTrue(declaration.getText(), declaration.getText().contains("EntryAbility_desc"));
        // the reference of the literal resolves to the same declaration
        PsiReference reference = Arrays.stream(leaf.getParent().getReferences()).filter(PsiPolyVariantReference.class::isInstance)
            .findFirst().orElseThrow();
        // The literal's first poly-variant reference resolves first to that same declaration.
        assertEquals(declaration, ((PsiPolyVariantReference) reference).multiResolve(false)[0].getElement().getNavigationElement());
    }

    @Test
    public void hoverOnAStringReferenceOfAppJsonShowsItsValue() {
        PsiFile psiFile = PsiManager.getInstance(main.project())
            .findFile(LocalFileSystem.getInstance().refreshAndFindFileByNioFile(project.resolve("AppScope/app.json5")));
        PsiElement leaf = psiFile.findElementAt(psiFile.getText().indexOf("$string:app_name"));
        // The JsonResourceDocProvider is found among the documentation providers by class and
        // asked for hover documentation of the literal, the leaf's parent, at the leaf.
        String doc = ExtensionPointName.<LanguageExtensionPoint<?>>create("com.intellij.lang.documentationProvider")
            .getExtensionList().stream().map(LanguageExtensionPoint::getInstance)
            .filter(JsonResourceDocProvider.class::isInstance).map(JsonResourceDocProvider.class::cast)
            .map(provider -> provider.generateHoverDoc(leaf.getParent(), leaf)).findFirst().orElseThrow();
        assertTrue(doc, doc.contains("Demo"));
    }

    @Test
    public void colourOfAnElementFileGetsAGutterSwatch() {
        PsiFile psiFile = PsiManager.getInstance(main.project()).findFile(LocalFileSystem.getInstance()
            .refreshAndFindFileByNioFile(project.resolve("entry/src/main/resources/base/element/color.json")));
        // The text searched includes the opening quote, so the leaf is the value's string token
        // rather than a position inside it.
        PsiElement leaf = psiFile.findElementAt(psiFile.getText().indexOf("\"#FFFFFF"));
        // The marker comes from JsonColorLineMarkerProvider only; its icon is a ColorIcon whose
        // colour #FFFFFF equals Color.WHITE.
        LineMarkerInfo<?> marker = ExtensionPointName.<LanguageExtensionPoint<?>>create("com.intellij.codeInsight.lineMarkerProvider")
            .getExtensionList().stream().map(LanguageExtensionPoint::getInstance)
            .filter(JsonColorLineMarkerProvider.class::isInstance).map(JsonColorLineMarkerProvider.class::cast)
            .map(provider -> provider.getLineMarkerInfo(leaf)).findFirst().orElseThrow();
        assertEquals(Color.WHITE, ((ColorIcon) marker.getIcon()).getIconColor());
    }

    @Test
    public void sourcePathsOfModuleJsonAndPagesProfileAreFileReferences() {
        // The last file reference of ./ets/entryability/EntryAbility.ts is its final segment,
        // which resolves to the file.
        assertEquals("EntryAbility.ts", lastFileReference("entry/src/main/module.json5", "EntryAbility.ts").getName());
        // The path found by the text Index resolves to the file Index.ets.
        assertEquals("Index.ets", lastFileReference("entry/src/main/resources/base/profile/main_pages.json", "Index")
            .getName());
    }

    @Test
    public void findUsagesAtAStringEntryListsItsReferencesInConfigFilesAndArkTs() {
        open("entry/src/main/ets/pages/Index.ets");
        open("AppScope/resources/base/element/string.json");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            // the caret on the entry's name: "app_name"
            main.caret("3:16");
            main.action("FindUsages", project.resolve("AppScope/resources/base/element/string.json"));
        } finally {
            System.setOut(out);
        }
        String usages = printed.toString(StandardCharsets.UTF_8);
        // Four usages in all; three are checked by file, line and column: module.json5, app.json5
        // and the ArkTS page.
        assertTrue(usages, usages.contains("usages of $string:app_name: 4"));
        assertTrue(usages, usages.contains("entry/src/main/module.json5:17:19 "));
        assertTrue(usages, usages.contains("AppScope/app.json5:8:15 "));
        assertTrue(usages, usages.contains("entry/src/main/ets/pages/Index.ets:5:25 "));
    }

    private static PsiFileSystemItem lastFileReference(String path, String text) {
        PsiFile psiFile = PsiManager.getInstance(main.project())
            .findFile(LocalFileSystem.getInstance().refreshAndFindFileByNioFile(project.resolve(path)));
        // The literal containing the first occurrence of the text.
        PsiElement literal = psiFile.findElementAt(psiFile.getText().indexOf(text)).getParent();
        // reduce keeps the later of each pair, leaving the last FileReference, which for a path is
        // its final segment.
        FileReference last = Arrays.stream(literal.getReferences()).filter(FileReference.class::isInstance)
            .map(FileReference.class::cast).reduce((first, second) -> second).orElseThrow();
        // The cast holds for files and folders; a reference that resolves to nothing gives null.
        return (PsiFileSystemItem) last.resolve();
    }

    /** Runs what opens a page with the script playing it, and returns what was printed until its last query's answer. */
    private static String playPage(Path script, String lastQuery, Runnable opening) throws InterruptedException {
        // Set before the page opens and cleared in finally, so only this page plays the script.
        System.setProperty("jcef.page.queries", script.toString());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush, so each line the page prints is in the buffer when polled.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            opening.run();
            // Polls every 50 ms, at most 600 times (about 30 s), until the answer to lastQuery
            // appears, for example UPDATE_STRING_ITEM"} -> for the string editor; the first answer
            // to that key ends the wait.
            for (int i = 0; i < 600 && !printed.toString(StandardCharsets.UTF_8).contains(lastQuery + "\"} ->"); i++) {
                Thread.sleep(50);
            }
        } finally {
            System.setOut(out);
            System.clearProperty("jcef.page.queries");
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** The actions of the split editor's toolbar that choose its view. */
    private static AnAction[] viewActions(FileEditor editor) throws ReflectiveOperationException {
        // getDeclaredMethod finds only methods declared by the editor's own class, and
        // setAccessible lets a non-public one be called.
        Method group = editor.getClass().getDeclaredMethod("createViewActionGroup");
        group.setAccessible(true);
        // getChildren(null) lists the group's actions without an action event.
        return ((ActionGroup) group.invoke(editor)).getChildren(null);
    }

    private static String open(String file) {
        // Reads back what OpenCommand prints for the file: problems with their ranges, folds and
        // gutter markers.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            OpenCommand.open(main.project(), LocalFileSystem.getInstance().refreshAndFindFileByNioFile(project.resolve(file)),
                out);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static void edit(Document document, String text) throws Exception {
        // The edit runs as a write command on the event dispatch thread and is waited for; all
        // documents are then committed so PSI and the next open see the new text.
        SwingUtilities.invokeAndWait(() -> {
            WriteCommandAction.runWriteCommandAction(main.project(), () -> document.setText(text));
            PsiDocumentManager.getInstance(main.project()).commitAllDocuments();
        });
    }

    /**
     * Depth-first search for the first button with exactly this text; null when there is none.
     */
    private static AbstractButton find(Container container, String text) {
        for (Component child : container.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton button = find((Container) child, text);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    /**
     * Same depth-first search as find, for a HyperlinkLabel; a missing link gives null, and the
     * caller's doClick then throws.
     */
    private static HyperlinkLabel link(Container container, String text) {
        for (Component child : container.getComponents()) {
            if (child instanceof HyperlinkLabel && text.equals(((HyperlinkLabel) child).getText())) {
                return (HyperlinkLabel) child;
            }
            if (child instanceof Container && link((Container) child, text) != null) {
                return link((Container) child, text);
            }
        }
        return null;
    }
}
