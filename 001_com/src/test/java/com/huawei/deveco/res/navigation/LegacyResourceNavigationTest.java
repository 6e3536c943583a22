/*
 * Writes resource files into a freshly opened Gradle-based project and checks what the IDE makes
 * of references to them. open captures the report OpenCommand prints for a file, and targets walks
 * the file's JSON PSI to list, below resources/, the files that a given literal's references
 * resolve to. Both tests edit config.json through its loaded Document and commit it to PSI before
 * opening it. The first then drives Find Usages and Rename through Main; the second packs a HAR
 * library into libs and requests a Gradle sync first.
 */
package com.huawei.deveco.res.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.tools.idea.gradle.project.sync.GradleSyncInvoker;
import com.google.wireless.android.sdk.stats.GradleSyncStats;
import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.idea.OpenCommand;
import com.intellij.idea.UserInput;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * Resource navigation on a legacy (Gradle-based) project: a module's resources are found from its resource folders, so
 * a reference in config.json folds to the string's value and resolves to its entry in each qualifier, a colour entry
 * gets its swatch; a reference to a string no file declares stays as written, resolves to nothing and is reported;
 * Find Usages at the entry lists a layout's text that names it. A HAR library in the module's libs folder gives its
 * strings to the module once synced.
 */
public class LegacyResourceNavigationTest {
    private static String open(Main main, Path file) {
        // OpenCommand writes its report to the given stream; the text is read only after the
        // stream is closed.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            OpenCommand.open(main.project(), LocalFileSystem.getInstance().refreshAndFindFileByNioFile(file), out);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static void write(Path file, String text) throws Exception {
        // Creates the parents first, so a file in a new qualifier or type folder is written in one
        // call.
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    @Test
    public void referencesOfConfigJsonFoldResolveAndColoursShow() throws Exception {
        Main main = HosGradleProjects.open(true);
        Path entry = Paths.get(main.project().getBasePath()).resolve("entry/src/main");
        // app_name is declared in two qualifiers, so its reference must resolve to both files;
        // missing_text is declared in none.
        write(entry.resolve("resources/base/element/string.json"),
            "{\"string\": [{\"name\": \"app_name\", \"value\": \"Legacy App\"}]}");
        write(entry.resolve("resources/zh_CN/element/string.json"),
            "{\"string\": [{\"name\": \"app_name\", \"value\": \"App\"}]}");
        write(entry.resolve("resources/base/element/color.json"),
            "{\"color\": [{\"name\": \"primary\", \"value\": \"#FF0000\"}]}");
        Path config = entry.resolve("config.json");
        // the project's config.json is already loaded: it is changed as the editor would change it
        VirtualFile configFile = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(config);
        Document document = FileDocumentManager.getInstance().getDocument(configFile);
        // The replacement inserts a resolvable and an unresolvable reference after the page's
        // type; committing makes PSI see them before the file is opened.
        WriteCommandAction.runWriteCommandAction(main.project(), () -> {
            document.setText(document.getText().replace("\"type\": \"page\"", "\"type\": \"page\", "
                + "\"label\": \"$string:app_name\", \"description\": \"$string:missing_text\""));
            PsiDocumentManager.getInstance(main.project()).commitDocument(document);
        });

        String out = open(main, config);
        // The label's fold shows the base qualifier's value, while the unresolved description
        // folds to its own text.
        assertTrue(out, out.contains("-> '\"Legacy App\"'"));
        assertTrue(out, out.contains("-> '\"$string:missing_text\"'"));
        // Only the unresolved reference is reported, by the JsonResourceReferenceValue inspection.
        assertTrue(out, out.contains("JsonResourceReferenceValue [") && out.contains("\"Cannot resolve symbol '$string:missing_text'\""));
        assertTrue(out, !out.contains("Cannot resolve symbol '$string:app_name'"));
        assertEquals(List.of("base/element/string.json", "zh_CN/element/string.json"), targets(main, config,
            "$string:app_name"));
        assertEquals(List.of(), targets(main, config, "$string:missing_text"));

        String colours = open(main, entry.resolve("resources/base/element/color.json"));
        // Column 41 of {"color": [{"name": "primary", "value": "#FF0000"}]} is the opening quote
        // of the value, which carries the ColorIcon gutter.
        assertTrue(colours, colours.contains("color.json:1:41 ") && colours.contains("gutter: com.huawei.deveco.res.palette.ColorIcon"));

        // a layout's text that names the string (an attribute whose SDK type takes references) is among its usages
        Files.writeString(Files.createDirectories(Paths.get(PropertiesComponent.getInstance().getValue("huawei.sdk.location"))
            .resolve("hmscore/2.1/java/build-tools")).resolve("attrs.xml"), "<resource><component name=\"Text\">"
            + "<attr name=\"text\" type=\"string|reference\"/></component></resource>\n");
        write(entry.resolve("resources/base/layout/main_page.xml"), "<DirectionalLayout xmlns:ohos=\"http://schemas.huawei"
            + ".com/res/ohos\">\n  <Text ohos:text=\"$string:app_name\"/>\n  <Text ohos:text=\"app_name\"/>\n</DirectionalLayout>\n");
        main.open(entry.resolve("resources/base/element/string.json"));
        // Column 27 of the base file's first line falls inside app_name, whose name spans columns
        // 23 to 30.
        main.caret("1:27");
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // The usages are read from System.out, which is restored in finally even when the action
        // fails.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            main.action("FindUsages", entry.resolve("resources/base/element/string.json"));
        } finally {
            System.setOut(stdout);
        }
        String usages = printed.toString(StandardCharsets.UTF_8);
        assertTrue(usages, usages.contains("main_page.xml:2:20 ") && !usages.contains("main_page.xml:3:"));

        // rename at the reference renames the resource: its entry in each qualifier and the reference
        Path input = Files.createTempFile("rename", ".txt");
        // The rename dialog takes its new name from this input, which must be read before the
        // action runs.
        Files.writeString(input, "[Rename]\nname = title_text\n");
        UserInput.read(input);
        main.open(config);
        int at = document.getText().indexOf("$string:app_name");
        int line = document.getLineNumber(at);
        // getLineNumber is 0-based, so 1 is added; the column is the $'s 0-based offset in its
        // line plus 4, which puts the caret a few characters into the reference, for example $ at
        // offset 10 gives column 14.
        main.caret((line + 1) + ":" + (at - document.getLineStartOffset(line) + 4));
        main.action("RenameElement", config);
        // Saving writes the renamed documents to disk, which the checks below read with Files.
        FileDocumentManager.getInstance().saveAllDocuments();
        assertTrue(Files.readString(config).contains("\"$string:title_text\""));
        // The zh_CN file's entry is renamed too, not just the qualifier the reference folds to.
        assertTrue(Files.readString(entry.resolve("resources/zh_CN/element/string.json")).contains("\"title_text\""));
    }

    @Test
    public void stringsOfAHarLibraryResolveAfterTheSync() throws Exception {
        Main main = HosGradleProjects.open(true);
        Path entry = Paths.get(main.project().getBasePath()).resolve("entry");
        Files.createDirectories(entry.resolve("libs"));
        // The HAR is a zip holding the library's base strings and a config.json naming its
        // package.
        try (ZipOutputStream har = new ZipOutputStream(Files.newOutputStream(entry.resolve("libs/mylib.har")))) {
            har.putNextEntry(new ZipEntry("resources/base/element/string.json"));
            har.write("{\"string\": [{\"name\": \"lib_title\", \"value\": \"From the library\"}]}".getBytes(StandardCharsets.UTF_8));
            har.putNextEntry(new ZipEntry("config.json"));
            har.write("{\"app\": {\"bundleName\": \"com.example.mylib\"}, \"module\": {\"package\": \"com.example.mylib\"}}"
                .getBytes(StandardCharsets.UTF_8));
        }
        // The library's strings are expected to resolve only once this sync has been requested.
        GradleSyncInvoker.getInstance().requestProjectSync(main.project(), GradleSyncStats.Trigger.TRIGGER_PROJECT_MODIFIED);
        Path config = entry.resolve("src/main/config.json");
        VirtualFile configFile = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(config);
        Document document = FileDocumentManager.getInstance().getDocument(configFile);
        WriteCommandAction.runWriteCommandAction(main.project(), () -> {
            document.setText(document.getText().replace("\"type\": \"page\"", "\"type\": \"page\", "
                + "\"label\": \"$string:lib_title\", \"description\": \"$string:lib_missing\""));
            PsiDocumentManager.getInstance(main.project()).commitDocument(document);
        });

        String out = open(main, config);
        assertTrue(out, out.contains("-> '\"From the library\"'"));
        assertTrue(out, out.contains("\"Cannot resolve symbol '$string:lib_missing'\"")
            && !out.contains("Cannot resolve symbol '$string:lib_title'"));
        // Only the library's base file declares lib_title.
        assertEquals(List.of("base/element/string.json"), targets(main, config, "$string:lib_title"));
    }

    /** The files (below resources/) the references of the literal with that value resolve to. */
    private static List<String> targets(Main main, Path file, String value) {
        // Runs in a read action since it walks PSI; every string literal whose value equals the
        // given text is visited, the rest skipped.
        return ReadAction.compute(() -> {
            List<String> found = new ArrayList<>();
            for (JsonStringLiteral literal : PsiTreeUtil.findChildrenOfType(PsiManager.getInstance(main.project())
                .findFile(LocalFileSystem.getInstance().findFileByNioFile(file)), JsonStringLiteral.class)) {
                if (!value.equals(literal.getValue())) {
                    continue;
                }
                for (PsiReference reference : literal.getReferences()) {
                    // Each reference is cast to PsiPolyVariantReference so multiResolve can return
                    // every qualifier's entry; a literal with no matching declaration adds
                    // nothing.
                    for (ResolveResult result : ((PsiPolyVariantReference) reference).multiResolve(false)) {
                        PsiElement target = result.getElement().getNavigationElement();
                        String path = target.getContainingFile().getVirtualFile().getPath();
                        // Keeps the path after the first resources/, so
                        // .../entry/src/main/resources/zh_CN/element/string.json becomes
                        // zh_CN/element/string.json.
                        found.add(path.substring(path.indexOf("resources/") + "resources/".length()));
                    }
                }
            }
            // Natural order, so the result compared by the tests does not depend on the order
            // resolve returns.
            found.sort(null);
            return found;
        });
    }
}
