/*
 * The SDK's attrs.xml is written before the layout so the check sees its attribute definitions:
 * Component defines width and height, and Text defines text. The layout is then opened through
 * OpenCommand, and its printed inspection results are captured and searched.
 */
package com.huawei.deveco.res.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.ide.util.PropertiesComponent;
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
 * The unknown-attribute check of a legacy layout, as the start runs it on an opened layout: the attributes the SDK's
 * attrs.xml defines (added to the layout's DOM elements by the plug-in's DOM extender) pass, another is reported.
 */
public class LayoutUnknownAttributeTest {
    @Test
    public void openLayoutReportsOnlyTheAttributeTheSdkDoesNotDefine() throws Exception {
        Main main = HosGradleProjects.open(true);
        // The SDK root comes from the SDK location property, and attrs.xml goes under its
        // build-tools folder.
        Path tools = Files.createDirectories(Paths.get(PropertiesComponent.getInstance().getValue("huawei.sdk.location"))
            .resolve("hmscore/2.1/java/build-tools"));
        Files.writeString(tools.resolve("attrs.xml"), "<resource>\n  <component name=\"Component\">\n"
            + "    <attr name=\"width\" format=\"dimension\"/>\n    <attr name=\"height\" format=\"dimension\"/>\n"
            + "  </component>\n  <component name=\"Text\"><attr name=\"text\" format=\"string\"/></component>\n</resource>\n");
        Path layout = Files.createDirectories(Paths.get(main.project().getBasePath())
            .resolve("entry/src/main/resources/base/layout")).resolve("unknown_attribute.xml");
        // Text uses height, which only the Component entry defines. So that it passes shows
        // Component's attributes also apply to Text.
        Files.writeString(layout, "<DirectionalLayout xmlns:ohos=\"http://schemas.huawei.com/res/ohos\" "
            + "ohos:width=\"match_parent\">\n  <Text ohos:height=\"match_content\" ohos:text=\"Hi\" ohos:bogus=\"1\"/>\n"
            + "</DirectionalLayout>\n");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            OpenCommand.open(main.project(), LocalFileSystem.getInstance().refreshAndFindFileByNioFile(layout), out);
        }
        String out = bytes.toString(StandardCharsets.UTF_8);
        // [145,155) is the character range of the name ohos:bogus. The root tag and its newline
        // take 94 characters, then "  <Text " and the height and text attributes with their spaces
        // take 51 more.
        assertTrue(out, out.contains("XmlUnknownAttribute [145,155) 'ohos:bogus' LIKE_UNKNOWN_SYMBOL "
            + "\"Attribute ohos:bogus is not allowed here\""));
        // Splitting with limit -1 keeps trailing empty parts, so n matches give n+1 parts. One
        // less than the part count is the number of reports, and here it must be exactly 1.
        assertEquals(out, 1, out.split("XmlUnknownAttribute \\[", -1).length - 1);
    }
}
