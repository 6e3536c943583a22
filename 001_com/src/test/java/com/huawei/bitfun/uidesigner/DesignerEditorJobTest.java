package com.huawei.bitfun.uidesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.bitfun.uidesigner.handler.router.EtsHandler;
import com.huawei.bitfun.uidesigner.utils.EtsPsiUtil;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.ui.jcef.JBCefBrowser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

import org.cef.callback.CefQueryCallback;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The visual designer's editor of an ArkTS page: its page asks for the .visual file and for the
 * state and methods of the page's ArkTS code (folded by the extractor), and gets an error for a malformed request.
 * The editor's handler is the one the designer's editor makes for an ArkTS .visual file (the editor itself needs a
 * display for its drag and drop). Convert to Visual Library is offered for a component exported as default only.
 */
public class DesignerEditorJobTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pageReadsTheVisualFileAndTheStateAndMethodsOfItsArkTsPage() throws Exception {
        Path project = folder.newFolder("ets-project").toPath();
        Path source = Paths.get("src/test/resources/ets-project").toAbsolutePath();
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = project.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
        Path visual = Files.createDirectories(project.resolve("entry/src/main/supervisual/pages")).resolve("Index.visual");
        Files.writeString(visual, "{\"document\": {\"type\": \"ETS\", \"VisualVersion\": 2},"
            + " \"root\": {\"type\": \"Text\", \"value\": \"this.message\"}}");
        Path tools = folder.newFolder("tools").toPath();
        Main.start(tools);
        for (String key : new String[] {"ace.nodejs.path", "ace.ohpm.path", "oh.sdk.location"}) {
            PropertiesComponent.getInstance().setValue(key, tools.toString());
        }
        Main main = Main.start(project);
        VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(visual);
        EtsHandler handler = new EtsHandler(main.project(), new JBCefBrowser(), file);

        assertTrue(query(handler, "{\"type\": \"readVisualFile\", \"value\": \"\"}").contains("this.message"));
        assertEquals("{\"data\":[{\"type\":\"string\",\"value\":\"Total: \",\"path\":\"this.message\","
                + "\"decorator\":\"@State\"}],\"methods\":[{\"type\":\"ETSFunction\","
                + "\"value\":\"this.aboutToAppear.bind(this)\",\"path\":\"this.aboutToAppear\",\"returnType\":\"any\","
                + "\"parameters\":[]},{\"type\":\"ETSFunction\",\"value\":\"total\","
                + "\"path\":\"total\",\"returnType\":\"number\",\"parameters\":[{\"name\":\"prices\","
                + "\"type\":\"number[]\"}]}]}",
            query(handler, "{\"type\": \"parseETSFile\", \"value\": \"{\\\"custom\\\": false}\"}"));
        assertEquals("failure 4: Json format invalid", query(handler, "{\"type\": \"parseETSFile\", \"value\": \"x\"}"));
        // an image without a path yet is answered, so the page's query does not stay pending
        assertEquals("failure 1: path is null", query(handler,
            "{\"type\": \"parseR\", \"value\": \"{\\\"filePath\\\": \\\"\\\", \\\"imgPath\\\": \\\"\\\"}\"}"));

        // a number state written in hexadecimal is folded too, not the whole page lost
        Files.writeString(project.resolve("entry/src/main/ets/pages/Colors.ets"), "@Entry\n@Component\nstruct Colors {\n"
            + "  @State color: number = 0x1F;\n\n  build() {\n  }\n}\n");
        Path colors = Files.writeString(visual.resolveSibling("Colors.visual"), Files.readString(visual));
        String folded = query(new EtsHandler(main.project(), new JBCefBrowser(),
            LocalFileSystem.getInstance().refreshAndFindFileByNioFile(colors)),
            "{\"type\": \"parseETSFile\", \"value\": \"{\\\"custom\\\": false}\"}");
        assertTrue(folded, folded.contains("{\"type\":\"number\",\"value\":31.0,\"path\":\"this.color\""));

        // Convert to Visual Library takes a component exported as default, not one that is only declared
        assertTrue(EtsPsiUtil.isValidCustomEtsFile(etsFile(main, project, "Card",
            "@Component\nexport default struct Card {\n  build() {\n  }\n}\n")));
        assertFalse(EtsPsiUtil.isValidCustomEtsFile(etsFile(main, project, "Plain",
            "@Component\nstruct Plain {\n  build() {\n  }\n}\n")));
    }

    private static PsiFile etsFile(Main main, Path project, String name, String text) throws Exception {
        Path file = Files.createDirectories(project.resolve("entry/src/main/ets/components")).resolve(name + ".ets");
        Files.writeString(file, text);
        return PsiManager.getInstance(main.project())
            .findFile(LocalFileSystem.getInstance().refreshAndFindFileByNioFile(file));
    }

    private static String query(EtsHandler handler, String request) throws Exception {
        CompletableFuture<String> answer = new CompletableFuture<>();
        handler.onQuery(null, null, 0, request, false, new CefQueryCallback() {
            @Override
            public void success(String response) {
                answer.complete(response);
            }

            @Override
            public void failure(int code, String message) {
                answer.complete("failure " + code + ": " + message);
            }
        });
        SwingUtilities.invokeAndWait(() -> { });
        return answer.getNow("no answer");
    }
}
