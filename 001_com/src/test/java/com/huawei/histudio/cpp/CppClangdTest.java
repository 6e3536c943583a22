/*
 * Runs a started IDE host end to end against a real clangd binary. A class-level temporary home
 * gets a symlink at the path where the SDK's clangd is looked up, and each test starts a host on
 * its own project folder and then checks what the C/C++ features return. The first test fires the
 * LSP setup action with a hand-built info map, then steps through diagnostics, highlighting,
 * symbol search, find usages, hover text, call hierarchy, rename and reformat on one file, so each
 * step sees the edits made before it. The second lets the start-up sync produce compile commands
 * through cmake, and the third uses the header/source switch without a server.
 */
package com.huawei.histudio.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.huawei.histudio.cpp.extended.ExtendedEditorEventManager;
import com.huawei.histudio.cpp.lsp.CppFindUsagesHandlerFactory;
import com.huawei.histudio.cpp.lsp.clangd.ClangdSettingsConfigurable;
import com.huawei.ideacpp.quickdocument.CPPDocumentationProvider;
import com.intellij.execution.configurations.PathEnvironmentVariableUtil;
import com.intellij.find.findUsages.FindUsagesHandlerFactory;
import com.intellij.find.findUsages.FindUsagesOptions;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.idea.UserInput;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.UpdateHighlightersUtil;
import com.huawei.ideacpp.psi.contribution.CPPSymbolNameContributor;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.indexing.FindSymbolParameters;
import com.intellij.lang.LanguageExtensionPoint;
import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.lsp4j.Diagnostic;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * C/C++ code intelligence from clangd: the language-server setup action that the project sync runs for a native
 * module, on a C++ file open in an editor, with clangd (Debian's, where the SDK's would be) as the server; the
 * header/source switch of the C/C++ editor.
 */
public class CppClangdTest {
    /**
     * Fixed host location of clangd. The tests that start the server check first that it is
     * executable, and the class setup links the SDK path to it.
     */
    private static final Path CLANGD = Paths.get("/usr/bin/clangd");

    /** The IDE home (read once, at the host's boot), with clangd where the SDK has it. */
    @ClassRule
    public static final TemporaryFolder HOME = new TemporaryFolder();

    /**
     * A fresh folder per test, so the project and start folders of one test never collide with
     * another's.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs once, before any test. The home property has to be in place before the first host boots
     * and reads it, so setting it per test would come too late.
     */
    @BeforeClass
    public static void linkClangdIntoTheHome() throws Exception {
        // Layout under the home where the SDK's Linux clangd is expected. The parent folders are
        // created first because createSymbolicLink does not make them.
        Path sdkClangd = HOME.getRoot().toPath().resolve("tools/llvm/server/lsp/linux/clangd");
        Files.createDirectories(sdkClangd.getParent());
        // A link rather than a copy, so the server that runs is the installed binary. The link is
        // created even when its target is absent; the assumptions in the tests then skip them.
        Files.createSymbolicLink(sdkClangd, CLANGD);
        // Points the host's home at the temporary folder, so the linked clangd is found there.
        System.setProperty("idea.home.path", HOME.getRoot().toString());
    }

    @Test
    public void setupActionStartsClangdWhichReportsTheOpenFilesErrors() throws Exception {
        // Skips the test, rather than failing it, on a machine without an executable clangd.
        assumeTrue("clangd is installed", Files.isExecutable(CLANGD));
        // Boots the host on an empty folder first, so the application-level settings below are
        // stored before the real project opens.
        Main.start(folder.newFolder("empty").toPath());
        // Only bare command names are set for Node.js and ohpm. This test runs no JavaScript
        // build, so they are never resolved to a real install.
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", "node");
        PropertiesComponent.getInstance().setValue("ace.ohpm.path", "ohpm");

        Path project = folder.newFolder("native").toPath();
        Path source = project.resolve("entry/src/main/cpp/main.cpp");
        Files.createDirectories(source.getParent());
        // Two-line source in which add is declared at offset 4 and called on line two with the
        // undeclared identifier missing. Clangd should therefore report exactly one error, naming
        // 'missing'.
        Files.writeString(source, "int add(int a,int b) { return a + b; }\nint main() { return add(1, missing); }\n");
        // The compile commands file goes under the module's .cxx tree for one ABI. Its path is
        // handed to the setup action below through the info map rather than discovered.
        Path commands = project.resolve("entry/.cxx/default/default/arm64-v8a/compile_commands.json");
        Files.createDirectories(commands.getParent());
        // Paths are put into the JSON unescaped, which works while the temporary folder holds no
        // quotes or backslashes. The single entry compiles main.cpp from its own directory.
        Files.writeString(commands, "[{\"directory\": \"" + source.getParent() + "\", \"file\": \"" + source
            + "\", \"command\": \"clang++ -c main.cpp\"}]");
        // The returned handle is used below for open, caret, action, settings and command calls on
        // this project.
        Main main = Main.start(project);
        main.open(source);
        Editor editor = null;
        // Keeps the last text editor among all open editors. Since main.cpp is the only file
        // opened, this is its editor; it stays null if no editor is a TextEditor.
        for (FileEditor fileEditor : FileEditorManager.getInstance(main.project()).getAllEditors()) {
            editor = fileEditor instanceof TextEditor ? ((TextEditor) fileEditor).getEditor() : editor;
        }

        // The keys the setup action reads from the event: the project, the compile commands path,
        // the module model name and the count of native modules.
        HashMap<String, Object> infoMap = new HashMap<>();
        infoMap.put("project", main.project());
        infoMap.put("compileCommandsJsonPath", commands.toString());
        infoMap.put("moduleModelName", "entry");
        infoMap.put("nativeModuleCount", 1);
        // The data context answers only the id "infoMap" and returns null for any other id, so the
        // action gets no editor or file from the event.
        AnActionEvent event = AnActionEvent.createFromDataContext("unknown", null,
            dataId -> dataId.equals("infoMap") ? infoMap : null);
        // Runs the action on this thread. The assertions that follow expect its files to exist as
        // soon as it returns.
        ActionManager.getInstance().getAction("StartHOSProjectLspSetup").actionPerformed(event);

        // The setup copies the compile commands into the project's .idea/.deveco/cxx folder and
        // writes a .clangd file whose content starts with CompileFlags.
        assertTrue(new File(project.toFile(), ".idea/.deveco/cxx/compile_commands.json").isFile());
        assertTrue(Files.readString(project.resolve(".clangd")).startsWith("CompileFlags:"));
        // Only the extended manager subclass passes this check, which shows that the setup
        // attached this editor to the language client.
        EditorEventManager manager = EditorEventManagerBase.forEditor(editor);
        assertTrue(String.valueOf(manager), manager instanceof ExtendedEditorEventManager);
        List<Diagnostic> diagnostics = manager.getDiagnostics();
        // Polls every 100 ms for up to 60 seconds until clangd publishes diagnostics. The loop's
        // update step re-reads the list, so the list used after the loop is the latest; it is
        // still empty on timeout, and the size check then fails.
        for (long end = System.currentTimeMillis() + 60_000; diagnostics.isEmpty() && System.currentTimeMillis() < end;
            diagnostics = manager.getDiagnostics()) {
            Thread.sleep(100);
        }
        List<String> messages = diagnostics.stream().map(Diagnostic::getMessage).collect(Collectors.toList());
        // Exactly one message is expected: add is declared, so only the undeclared 'missing' is
        // reported.
        assertEquals(messages.toString(), 1, messages.size());
        assertTrue(messages.toString(), messages.get(0).contains("'missing'"));
        // the server's diagnostics are shown in the editor (once the editor's highlighting has taken them)
        Document document = editor.getDocument();
        // A second wait is needed because the highlights come from the editor's own highlighting
        // pass, which takes up the diagnostics after they arrive.
        for (long end = System.currentTimeMillis() + 60_000; UpdateHighlightersUtil.getHighlights(document).stream()
            .noneMatch(info -> info.getDescription().contains("'missing'")) && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
        }
        List<HighlightInfo> highlights = UpdateHighlightersUtil.getHighlights(document);
        assertTrue(String.valueOf(highlights), highlights.stream().anyMatch(info -> info.getDescription().contains("'missing'")));

        // go to symbol: clangd's workspace symbols
        List<String> symbols = new java.util.ArrayList<>();
        // Repeats the workspace symbol query for up to 20 seconds with no pause between attempts.
        // Each attempt appends its matches, so a name can appear more than once; only membership
        // is checked.
        for (long end = System.currentTimeMillis() + 20_000; symbols.isEmpty() && System.currentTimeMillis() < end; ) {
            new CPPSymbolNameContributor().processElementsWithName("add", item -> symbols.add(item.getName()),
                new FindSymbolParameters("add", GlobalSearchScope.projectScope(main.project()), null));
        }
        assertTrue(symbols.toString(), symbols.contains("add"));

        // find usages of the function at the caret: clangd's references, the declaration included
        String text = editor.getDocument().getText();
        // Offset of the call on line two. For this text it is 39 + 20 = 59, which is different
        // from the declaration's offset of 4 that indexOf("add") returns.
        int call = text.indexOf("add(1");
        editor.getCaretModel().moveToOffset(call);
        // The PSI element at the call offset in the editor's file. The same element is used for
        // find usages and for the documentation below.
        PsiElement element = PsiManager.getInstance(main.project()).findFile(
            FileDocumentManager.getInstance().getFile(editor.getDocument())).findElementAt(call);
        // Takes the C/C++ factory from the registered find-usages extensions, so the test also
        // checks that it is registered. orElseThrow fails the test if it is not.
        FindUsagesHandlerFactory factory = (FindUsagesHandlerFactory) ApplicationManager.getApplication()
            .getExtensionArea().getExtensionPoint("com.intellij.findUsagesHandlerFactory").getExtensionList().stream()
            .filter(CppFindUsagesHandlerFactory.class::isInstance).findFirst().orElseThrow();
        assertTrue(factory.canFindUsages(element));
        // A sorted set of start offsets, so several references to one place count once and the
        // comparison with Set.of ignores order.
        Set<Integer> usages = new TreeSet<>();
        factory.createFindUsagesHandler(element, false).processElementUsages(element,
            usage -> usages.add(usage.getElement().getTextRange().getStartOffset()), new FindUsagesOptions(main.project()));
        // Expects the declaration and the call, which here are offsets 4 and 59.
        assertEquals(Set.of(text.indexOf("add"), call), usages);

        // quick documentation of the function: clangd's hover text
        DocumentationProvider documentation = (DocumentationProvider) ApplicationManager.getApplication()
            .getExtensionArea().getExtensionPoint("com.intellij.lang.documentationProvider").getExtensionList().stream()
            .map(bean -> ((LanguageExtensionPoint<?>) bean).getInstance())
            .filter(CPPDocumentationProvider.class::isInstance).findFirst().orElseThrow();
        // Hover text for the same element. It must contain the function name and its first
        // parameter, which shows that the signature came back from the server.
        String doc = documentation.generateDoc(element, element);
        assertTrue(doc, doc.contains("add") && doc.contains("int a"));

        // the call hierarchy of the function called at the caret: its caller, as clangd gives it
        main.caret("2:21");
        // Standard output is captured because the host prints the hierarchy tree there. The
        // finally block restores it even if the action throws.
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            main.action("CallHierarchy", source);
        } finally {
            System.setOut(stdout);
        }
        // Expected tree: the root add with main as its only caller, indented two more spaces at
        // each level.
        assertTrue(printed.toString(StandardCharsets.UTF_8),
            printed.toString(StandardCharsets.UTF_8).contains("hierarchy Callers of add:\n  add\n    main\n"));

        // rename at the caret through clangd: the declaration and the call
        Path input = folder.newFile("rename.txt").toPath();
        // Answer file for the rename dialog: a section named after the dialog, giving plus as the
        // new name.
        Files.writeString(input, "[Rename]\nvalue = plus\n");
        UserInput.read(input);
        main.caret("1:6");
        main.action("RenameElement", source);
        // Only the name changes here. The spacing "a,int" stays as written until the reformat
        // below.
        assertEquals("int plus(int a,int b) { return a + b; }\nint main() { return plus(1, missing); }\n",
            editor.getDocument().getText());
        // Reformat Code: clangd formats the file
        main.action("ReformatCode", source);
        // Reformatting adds only the space after the comma in the parameter list. The rest is
        // unchanged, including the unresolved 'missing'.
        assertEquals("int plus(int a, int b) { return a + b; }\nint main() { return plus(1, missing); }\n",
            editor.getDocument().getText());

        // the clangd settings page: what it applies is written to .clangd when the server is set up
        assertTrue(main.settings("language.cpp.Clangd") instanceof ClangdSettingsConfigurable);
    }

    @Test
    public void syncOfANativeModuleStartsClangdOnTheCompileCommandsCmakeWrote() throws Exception {
        // Needs both an executable clangd and cmake on the PATH; otherwise the test is skipped.
        assumeTrue("clangd and cmake are installed", Files.isExecutable(CLANGD)
            && PathEnvironmentVariableUtil.findInPath("cmake") != null);
        Path project = folder.newFolder("native-project").toPath();
        // Copies the fixture project tree. Files.walk yields a directory before its contents, so
        // each target directory exists before its files are copied into it.
        Path source = Paths.get("src/test/resources/cpp-tools/native-project").toAbsolutePath();
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // The relative path is turned into a string before resolving, so it joins the
                // target folder even when the two paths come from different file systems.
                Path target = project.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
        // Makes node_modules/@ohos/hvigor a link to a stubs folder resolved from the working
        // directory, so the sync's build runs that package.
        Files.createDirectories(project.resolve("node_modules/@ohos"));
        Files.createSymbolicLink(project.resolve("node_modules/@ohos/hvigor"),
            Paths.get("../stubs/hvigor").toAbsolutePath().normalize());
        // Boots the host on an empty folder first, so the settings below are stored before the
        // project's start-up sync reads them.
        Main.start(folder.newFolder("empty-start").toPath());
        // This test needs the folder of a real node found on the PATH, because the sync actually
        // runs the build. findInPath returns null when node is absent, and getParent would then
        // throw.
        PropertiesComponent.getInstance().setValue("ace.nodejs.path",
            PathEnvironmentVariableUtil.findInPath("node").getParent());
        PropertiesComponent.getInstance().setValue("ace.ohpm.path", "ohpm");

        // the start-up sync builds the native module (compileNative: cmake writes its compile commands) and clangd
        // starts on them
        Main main = Main.start(project);
        // Server wrappers are registered per project URI, so the wait below looks them up under
        // this project's.
        String projectUri = FileUtils.projectToUri(main.project());
        // Waits up to 60 seconds for at least one language server under the project. The sync
        // starts it once cmake has written the compile commands.
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end
            && IntellijLanguageClient.getAllServerWrappers(projectUri).isEmpty(); ) {
            Thread.sleep(100);
        }
        // The copied compile commands must name hello.cpp, which shows they came from cmake's
        // build of the fixture module.
        assertTrue(Files.readString(project.resolve(".idea/.deveco/cxx/compile_commands.json")).contains("hello.cpp"));
        Path hello = project.resolve("entry/src/main/cpp/hello.cpp");
        main.open(hello);
        // After open, the selected text editor is hello.cpp's. Its event manager must again be the
        // extended one.
        EditorEventManager manager = EditorEventManagerBase.forEditor(
            FileEditorManager.getInstance(main.project()).getSelectedTextEditor());
        assertTrue(String.valueOf(manager), manager instanceof ExtendedEditorEventManager);
        List<Diagnostic> diagnostics = manager.getDiagnostics();
        for (long end = System.currentTimeMillis() + 60_000; diagnostics.isEmpty() && System.currentTimeMillis() < end;
            diagnostics = manager.getDiagnostics()) {
            Thread.sleep(100);
        }
        // The fixture's hello.cpp holds a single error, about the identifier undeclared.
        assertEquals(1, diagnostics.size());
        assertTrue(diagnostics.get(0).getMessage(), diagnostics.get(0).getMessage().contains("'undeclared'"));

        // Generate > Constructor in a header: what it adds is formatted by clangd before its command ends
        Path header = Files.writeString(project.resolve("entry/src/main/cpp/point.h"), "class Point {\npublic:\n    int x;\n};\n");
        // The answer file holds only the field dialog's section header, with no value under it.
        UserInput.read(Files.writeString(folder.newFile("generate.txt").toPath(), "[Select Fields to Generate Constructor]\n"));
        // Runs as a command line: open the header, put the caret at 3:9, which is the x of "
        // int x;", then run the constructor generator.
        main.command(List.of("--open", header.toString(), "--caret", "3:9", "--action", "CPPPlugin.GenerateConstructor"));
        String generated = Files.readString(header);
        // The declaration goes into the class and the definition goes after it, with a member
        // initializer. The exact spacing checked shows that clangd formatted the inserted text.
        assertTrue(generated, generated.contains("Point(int x);\n};\nPoint::Point(int x) : x{x} {\n}"));
    }

    @Test
    public void headerSourceSwitchOpensTheOneHeaderOrTellsThereIsNone() throws Exception {
        // This test starts no language server. It only needs the Node.js and ohpm settings in
        // place before the project starts.
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", "node");
        PropertiesComponent.getInstance().setValue("ace.ohpm.path", "ohpm");
        Path project = folder.newFolder("switch").toPath();
        // shape.cpp and shape.h share a base name, while lonely.cpp has no counterpart.
        Path source = Files.writeString(project.resolve("shape.cpp"), "#include \"shape.h\"\n");
        Path header = Files.writeString(project.resolve("shape.h"), "int area();\n");
        Path lonely = Files.writeString(project.resolve("lonely.cpp"), "int f();\n");
        Main main = Main.start(project);
        FileEditorManager editors = FileEditorManager.getInstance(main.project());

        main.open(source);
        // Switching from the source opens shape.h and makes it the selected editor.
        main.action("CPPHeaderSourceFileSwitch", source);
        assertEquals(header.toString(), editors.getSelectedEditor().getFile().getPath());

        main.open(lonely);
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is captured because the host prints the balloon notification there. It
        // is restored in the finally block.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            main.action("CPPHeaderSourceFileSwitch", lonely);
        } finally {
            System.setOut(stdout);
        }
        assertTrue(printed.toString(StandardCharsets.UTF_8).contains("[balloon] No related files"));
        // With no related file, the selection stays on lonely.cpp.
        assertEquals(lonely.toString(), editors.getSelectedEditor().getFile().getPath());
    }
}
