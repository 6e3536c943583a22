/*
 * The same layout is written under a resources locale folder and under a folder outside resources.
 * The IDE is then started on the temporary folder, and each file is opened through open. Its
 * captured inspection output is searched for the reports of the two checks.
 */
package com.huawei.deveco.res.i18n.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.intellij.idea.Main;
import com.intellij.idea.OpenCommand;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The right-to-left checks of a legacy XML layout, as the start runs them on an opened layout: a left/right
 * attribute is reported with its start/end replacement, a margin or padding side without its other side is
 * reported, a side whose other side is set is not; a layout outside a resources folder is not checked.
 */
public class LayoutMirrorChecksTest {
    /**
     * One temporary folder serves the class and is deleted after its tests run.
     */
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    /**
     * Text sets left_margin with no right_margin and start_padding with no end_padding. Button
     * sets left_padding together with end_padding, so only Text's two attributes are unpaired.
     */
    private static final String LAYOUT = "<DirectionalLayout xmlns:ohos=\"http://schemas.huawei.com/res/ohos\">\n"
        + "  <Text ohos:left_margin=\"8vp\" ohos:start_padding=\"4vp\"/>\n"
        + "  <Button ohos:left_padding=\"2vp\" ohos:end_padding=\"2vp\"/>\n"
        + "</DirectionalLayout>\n";

    /**
     * Runs OpenCommand on the file and returns everything it printed. Try-with-resources closes
     * the stream before the buffer is read.
     */
    private static String open(Main main, Path file) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            OpenCommand.open(main.project(), LocalFileSystem.getInstance().refreshAndFindFileByNioFile(file), out);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    @Test
    public void openLayoutReportsLeftRightAndUnpairedSides() throws Exception {
        Path layout = Files.createDirectories(FOLDER.getRoot().toPath().resolve("entry/src/main/resources/ar/layout"))
            .resolve("main.xml");
        Files.writeString(layout, LAYOUT);
        Path elsewhere = Files.createDirectories(FOLDER.getRoot().toPath().resolve("entry/src/main/other/layout"))
            .resolve("main.xml");
        Files.writeString(elsewhere, LAYOUT);
        Main main = Main.start(FOLDER.getRoot().toPath());
        String out = open(main, layout);
        // [76,98) covers ohos:left_margin="8vp". The root tag and its newline take 68 characters,
        // and "  <Text " takes 8 more.
        assertTrue(out, out.contains("LeftRightMirrorAttributes [76,98) 'ohos:left_margin=\"8vp\"' "
            + "GENERIC_ERROR_OR_WARNING \"You can also replace ohos:left_margin with ohos:start_margin"));
        assertTrue(out, out.contains("LeftRightMirrorAttributes [136,159) 'ohos:left_padding=\"2vp\"'"));
        assertTrue(out, out.contains("LayoutAttributeCheck [76,98) 'ohos:left_margin=\"8vp\"' GENERIC_ERROR_OR_WARNING "
            + "\"Define ohos:left_margin and ohos:right_margin for right-to-left symmetry.\""));
        assertTrue(out, out.contains("LayoutAttributeCheck [99,123) 'ohos:start_padding=\"4vp\"'"));
        // Exactly two LayoutAttributeCheck reports are expected, counted as split parts minus one:
        // left_margin and start_padding. Button's left_padding is paired with end_padding and is
        // not reported.
        assertEquals(out, 2, out.split("LayoutAttributeCheck \\[", -1).length - 1);
        String other = open(main, elsewhere);
        // "Inspections (" shows the checks did run on the other file. So the missing reports come
        // from its location outside resources, not from a skipped run.
        assertTrue(other, other.contains("Inspections (") && !other.contains("LayoutAttributeCheck [")
            && !other.contains("LeftRightMirrorAttributes ["));
    }
}
