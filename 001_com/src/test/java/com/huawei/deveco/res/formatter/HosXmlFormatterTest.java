/*
 * The layout is written on one line and opened through OpenCommand. The formatted text it prints
 * is compared with the expected multi-line form.
 */
package com.huawei.deveco.res.formatter;

import static org.junit.Assert.assertTrue;

import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.idea.Main;
import com.intellij.idea.OpenCommand;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * The formatter of a legacy module's layout files: each attribute on its own line, the first one too, and each
 * child tag on its own line, indented below its parent.
 */
public class HosXmlFormatterTest {
    @Test
    public void layoutAttributesAndTagsGetTheirOwnLines() throws Exception {
        Main main = HosGradleProjects.open(true);
        // The layout folder is created first, since Files.writeString does not create parent
        // folders.
        Path layout = Paths.get(main.project().getBasePath()).resolve("entry/src/main/resources/base/layout/main.xml");
        Files.createDirectories(layout.getParent());
        Files.writeString(layout, "<DirectionalLayout xmlns:ohos=\"http://schemas.huawei.com/res/ohos\" ohos:width=\"match_parent\">"
            + "<Text ohos:id=\"$+id:title\" ohos:text=\"Hi\"/></DirectionalLayout>\n");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            OpenCommand.open(main.project(), LocalFileSystem.getInstance().refreshAndFindFileByNioFile(layout), out);
        }
        String out = bytes.toString(StandardCharsets.UTF_8);
        // The expected text puts xmlns:ohos on its own line after the tag name and indents
        // attributes by four spaces under the root and by eight under the nested Text. It ends at
        // the marker printed after the formatted text.
        assertTrue(out, out.contains("<DirectionalLayout\n    xmlns:ohos=\"http://schemas.huawei.com/res/ohos\"\n"
            + "    ohos:width=\"match_parent\">\n    <Text\n        ohos:id=\"$+id:title\"\n        ohos:text=\"Hi\"/>\n"
            + "</DirectionalLayout>\n(end of formatted text)"));
    }
}
