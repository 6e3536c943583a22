/*
 * Each test writes a module tree under the project that HvigorProjects.open() returns, writes a
 * page into it, then drives the IDE through Main and checks what is printed or left on disk.
 * Inspection results and foldings come from OpenCommand.open, which writes them to Main.out, and
 * printed swaps that stream for an in-memory buffer so the text can be searched. Completion and
 * rename go through Main's open, caret and action calls, in that order. The SDK test stores the
 * SDK folder setting before opening the project and removes it in a finally block, so it is not
 * still set for later tests.
 */
package com.huawei.ace.ohos.reference;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.hvigor.HvigorProjects;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.idea.OpenCommand;
import com.intellij.idea.UserInput;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * From the start: an ArkTS page of a synced module names its resources with $r(...) and its raw
 * files with $rawfile(...); the registered inspections report the names the module does not hold, the folding shows a
 * string resource's value, and completion in a $rawfile(...) offers the module's raw files.
 */
public class AceResourceReferencesTest {
    private static final String PAGE = "@Entry\n@Component\nstruct Index {\n  build() {\n    Column() {\n"
        + "      Text($r('app.string.greeting'))\n      Text($r('app.string.no_such_name'))\n"
        + "      Image($rawfile('logo.png'))\n      Image($rawfile('missing.png'))\n      Image($rawfile('lo'))\n"
        + "    }\n  }\n}\n";

    @Test
    public void unknownNamesAreReportedKnownOnesFoldedAndRawFilesCompleted() throws Exception {
        // Gives a Main for a synced project; its base path is the root under which the module's
        // folders are written.
        Main main = HvigorProjects.open();
        Path src = Paths.get(main.project().getBasePath(), "entry/src/main");
        Files.createDirectories(src.resolve("resources/base/element"));
        // Only greeting is defined, so app.string.greeting resolves and folds while no_such_name
        // is reported.
        Files.writeString(src.resolve("resources/base/element/string.json"),
            "{\n  \"string\": [\n    {\"name\": \"greeting\", \"value\": \"Hello\"}\n  ]\n}\n");
        Files.createDirectories(src.resolve("resources/rawfile"));
        // Only logo.png exists; its content is irrelevant. missing.png has no file and lo only
        // prefixes logo.png.
        Files.writeString(src.resolve("resources/rawfile/logo.png"), "x");
        Path page = Files.createDirectories(src.resolve("ets/pages")).resolve("Index.ets");
        Files.writeString(page, PAGE);

        // The refresh makes the virtual file system see a file just written through java.nio; a
        // plain lookup could miss it.
        String out = printed(() -> OpenCommand.open(main.project(),
            LocalFileSystem.getInstance().refreshAndFindFileByNioFile(page), Main.out));
        // A report prints as its class name, then "[start," where start is the offset of the
        // quoted argument, quotes included, followed by its message in double quotes.
        assertTrue(out, out.contains("JsResourceReferenceValue [" + PAGE.indexOf("'app.string.no_such_name'")
            + ",") && out.contains("\"Unknown resource name 'no_such_name'\""));
        assertFalse(out, out.contains("Unknown resource name 'greeting'"));
        assertTrue(out, out.contains("RawFileReference [" + PAGE.indexOf("'missing.png'") + ","));
        // The comma after the offset keeps a report at, say, offset 120 from matching a check for
        // offset 12.
        assertFalse(out, out.contains("RawFileReference [" + PAGE.indexOf("'logo.png'") + ","));
        // The folding of $r('app.string.greeting') prints the string's value, quoted, as its
        // placeholder.
        assertTrue(out, out.contains("-> '\"Hello\"'"));

        main.open(page);
        main.caret("10:25");
        // The completion run prints its prefix and each lookup item indented on a line of its own;
        // only logo.png matches the prefix lo.
        String completion = printed(() -> main.action("CodeCompletion", page));
        assertTrue(completion, completion.contains("(prefix \"lo\")") && completion.contains("\n  logo.png\n"));
    }

    @Test
    public void renamingARawFileThroughItsReferenceRenamesTheFileWithItsReferencesAndRefusesATakenName()
        throws Exception {
        Main main = HvigorProjects.open();
        Path src = Paths.get(main.project().getBasePath(), "entry/src/main");
        // Two raw files: wave.gif is renamed, and logo.png makes that name already taken.
        Path raw = Files.createDirectories(src.resolve("resources/rawfile"));
        Files.writeString(raw.resolve("wave.gif"), "GIF89a");
        Files.writeString(raw.resolve("logo.png"), "x");
        Path page = Files.createDirectories(src.resolve("ets/pages")).resolve("Index.ets");
        Files.writeString(page, "struct Index {\n  build() {\n    Image($rawfile('wave.gif'))\n"
            + "    Image($rawfile('wave.gif')).width(10)\n  }\n}\n");
        main.open(page);
        main.caret("3:24");
        // UserInput.read takes a file of dialog answers under a [Rename] section. It is written
        // beside the rawfile folder, not inside it, so it is not itself a raw file.
        UserInput.read(Files.writeString(raw.resolveSibling("taken.txt"), "[Rename]\nname = logo.png\n"));
        main.action("RenameElement", page);
        // Renaming to a taken name is refused: wave.gif stays and the page text is unchanged.
        assertTrue(Files.exists(raw.resolve("wave.gif")));
        assertFalse(Files.readString(page), Files.readString(page).contains("logo.png"));

        UserInput.read(Files.writeString(raw.resolveSibling("rename.txt"), "[Rename]\nname = tide.gif\n"));
        main.action("RenameElement", page);
        assertTrue(Files.exists(raw.resolve("tide.gif")));
        assertFalse(Files.exists(raw.resolve("wave.gif")));
        // The rename edits the open document; without saving it, the file on disk would still hold
        // the old names.
        main.saveDocuments();
        String text = Files.readString(page);
        assertTrue(text, text.contains("Image($rawfile('tide.gif'))\n    Image($rawfile('tide.gif')).width(10)"));
    }

    @Test
    public void systemResourcesOfTheSdkAreKnownToTheInspection() throws Exception {
        // the SDK's ArkTS component with its system resources; its folder is a setting read when the project opens
        Path sdk = Files.createTempDirectory("sdk");
        // The SDK component's layout: a folder named by the API version, holding the ets component
        // and its loader folder.
        Path loader = Files.createDirectories(sdk.resolve("8/ets/build-tools/ets-loader"));
        Files.writeString(sdk.resolve("8/ets/oh-uni-package.json"),
            "{\"path\": \"ets\", \"apiVersion\": 8, \"version\": \"3.1.0.0\"}");
        // The loader file exports sys.color with a single name, the only system resource the
        // inspection can know.
        Files.writeString(loader.resolve("sysResource.js"), "module.exports.sys = {\n  color: {\n"
            + "    ohos_id_color_primary: 125829186\n  }\n};\n");
        // Starting on an empty project brings up the application, so PropertiesComponent can take
        // the SDK folder before HvigorProjects.open() reads it.
        Main.start(Files.createTempDirectory("empty-project"));
        PropertiesComponent.getInstance().setValue("oh.sdk.location", sdk.toString());
        try {
            Main main = HvigorProjects.open();
            Path page = Files.createDirectories(Paths.get(main.project().getBasePath(), "entry/src/main/ets/pages"))
                .resolve("Sys.ets");
            Files.writeString(page, "struct Sys {\n  build() {\n    Text($r('sys.color.ohos_id_color_primary'))\n"
                + "    Text($r('sys.color.no_such_color'))\n  }\n}\n");
            String out = printed(() -> OpenCommand.open(main.project(),
                LocalFileSystem.getInstance().refreshAndFindFileByNioFile(page), Main.out));
            // No unknown-source report means sys is accepted as a resource source at all.
            assertFalse(out, out.contains("Unknown resource source"));
            assertTrue(out, out.contains("\"Unknown resource name 'no_such_color'\""));
            assertFalse(out, out.contains("Unknown resource name 'ohos_id_color_primary'"));
        } finally {
            PropertiesComponent.getInstance().unsetValue("oh.sdk.location");
        }
    }

    /**
     * Like Runnable but allowed to throw checked exceptions, so OpenCommand.open and main.action
     * can be passed as lambdas.
     */
    private interface Run {
        void run() throws Exception;
    }

    private static String printed(Run run) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The previous stream is restored in finally even when run throws; otherwise later output
        // would go into the dropped buffer.
        PrintStream out = Main.out;
        // Encoding with UTF-8 here and decoding with UTF-8 below keeps the captured text
        // unchanged.
        Main.out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        try {
            run.run();
        } finally {
            Main.out = out;
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
