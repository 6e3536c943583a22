/*
 * Checks the interface-definition language support in one host, which is started once on a shared
 * class-level folder. One test opens a file from the test resources through the open command and
 * reads the report it prints; two parse inline text into an in-memory file, and one of those
 * applies the interface-prefix fix in a write action. The last opens a separate legacy project and
 * feeds the new-file action two answers, one refused and one accepted.
 */
package com.huawei.histudio.zidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.huawei.histudio.zidl.intentions.InterfaceProfixReplacer;
import com.huawei.histudio.zidl.psi.ZidlFileType;
import com.huawei.histudio.zidl.psi.impl.ZidlInterfaceDefinitionImpl;
import com.intellij.idea.Main;
import com.intellij.idea.OpenCommand;
import com.intellij.idea.UserInput;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Editing interface-definition (Idl) files: what the registered extensions give for a file, and
 * the parser's and the prefix fix's rules.
 */
public class ZidlEditTest {
    /**
     * Shared by every test in the class and used as the host's project folder.
     */
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    /**
     * Started once for the class. All tests but the legacy one work on this host's project.
     */
    private static Main main;

    @BeforeClass
    public static void start() {
        main = Main.start(FOLDER.getRoot().toPath());
    }

    /**
     * Builds a PSI file of the language's type from text, with no file written to disk.
     */
    private static PsiFile parse(String text) {
        return PsiFileFactory.getInstance(main.project()).createFileFromText("a.idl", ZidlFileType.INSTANCE, text);
    }

    @Test
    public void openIdlShowsTreeAnnotationFoldingAndFormatting() throws Exception {
        Path file = FOLDER.getRoot().toPath().resolve("IBundleManager.idl");
        // The resource is bundled with the tests. If it is missing, getResourceAsStream returns
        // null and Files.copy throws.
        try (InputStream in = ZidlEditTest.class.getResourceAsStream("/cpp-tools/IBundleManager.idl")) {
            Files.copy(in, file);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            // The refresh makes the just-written file known to the virtual file system before it
            // is opened. The command writes its report to out.
            OpenCommand.open(main.project(), LocalFileSystem.getInstance().refreshAndFindFileByNioFile(file), out);
        }
        String out = bytes.toString(StandardCharsets.UTF_8);
        // The report must show no parse errors, the prefix warning, a folding range ending in the
        // interface name, and the formatted text.
        assertTrue(out, out.contains("Error elements: none"));
        assertTrue(out, out.contains("WARNING \"Interface name should be prefixed by 'I'\""));
        assertTrue(out, out.contains("[154,436) -> 'IBundleManager'"));
        assertTrue(out, out.contains("interface ohos.content.pm.StateNotifier {\n    void Notify("));
    }

    @Test
    public void methodWithoutParameterDirectionIsAnError() {
        // A parameter with no direction keyword gives exactly one error element.
        PsiFile file = parse("interface IFoo { void f(int x); }");
        assertEquals(1, PsiTreeUtil.findChildrenOfType(file, PsiErrorElement.class).size());
    }

    @Test
    public void prefixFixPutsTheIInFrontOfTheLastSegmentOnly() {
        PsiFile file = parse("interface a.b.Foo { void f(); }");
        ZidlInterfaceDefinitionImpl definition = PsiTreeUtil.findChildOfType(file, ZidlInterfaceDefinitionImpl.class);
        InterfaceProfixReplacer fix = new InterfaceProfixReplacer(definition.getInterfaceName());
        // The document change has to run inside a write action. The editor argument is null
        // because the fix is given only the file.
        ApplicationManager.getApplication().runWriteAction(() -> fix.invoke(main.project(), null, file));
        assertEquals("interface a.b.IFoo { void f(); }", file.getText());
        // After the fix, the name starts with I, so the fix is no longer offered.
        assertTrue(!fix.isAvailable(main.project(), null, file));
    }

    @Test
    public void newIdlFileInALegacyModuleRefusesANameWithoutTheIPrefixThenWritesTheInterface() throws Exception {
        Main legacy = HosGradleProjects.open(true);
        Path folder = Paths.get(legacy.project().getBasePath());
        Path input = Files.createTempFile("input", ".txt");
        // Two answers for the two runs of the dialog: Foo first, which is refused, then IFoo.
        Files.writeString(input, "[Create IDL File]\nvalue = Foo\n[Create IDL File]\nvalue = IFoo\n");
        UserInput.read(input);
        legacy.action("NewZidlFile", folder.resolve("entry/src/main/java"));
        // The refused name creates nothing, not even the idl folder.
        assertFalse(Files.exists(folder.resolve("entry/src/main/idl")));
        legacy.action("NewZidlFile", folder.resolve("entry/src/main/java"));
        // The file lands under a path built from the module's package, and the interface takes the
        // package as its qualified name.
        String text = Files.readString(folder.resolve("entry/src/main/idl/com/example/legacy/IFoo.idl"));
        assertTrue(text, text.contains("interface com.example.legacy.IFoo {"));
    }
}
