/*
 * Writes a layout with three Text tags into a copy of the test project, opens it, then writes an
 * attrs.xml into the SDK folder read from the stored settings. The run helper sets the caret,
 * fires an editor action and captures what it prints. Completion after a known prefix, completion
 * after an unknown prefix, and quick documentation on a complete attribute are checked in that
 * order.
 */
package com.huawei.deveco.res.xml;

import static org.junit.Assert.assertTrue;

import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * In a legacy layout, an attribute's name completes to the attributes the SDK's attrs.xml defines for
 * the tag's component class (found in the SDK's jar) and its superclasses, and quick documentation on an attribute's
 * name gives the definition's description.
 */
public class LayoutAttributeCompletionTest {
    @Test
    public void attributeNamesCompleteFromTheComponentClassAndShowTheirDescription() throws Exception {
        Path folder = HosGradleProjects.copy();
        Path layout = Files.createDirectories(folder.resolve("entry/src/main/resources/base/layout"))
            .resolve("main_page.xml");
        Files.writeString(layout, "<DirectionalLayout xmlns:ohos=\"http://schemas.huawei.com/res/ohos\">\n"
            + "  <Text ohos:te/>\n  <Text foo:te/>\n  <Text ohos:text=\"Hi\"/>\n</DirectionalLayout>\n");
        Main main = HosGradleProjects.open(folder, true);
        // attrs.xml is written after the project opens, under the SDK location stored in
        // "huawei.sdk.location"; Text defines text and text_size, Component defines width, and
        // Button defines teaser.
        Files.writeString(Files.createDirectories(Paths.get(PropertiesComponent.getInstance()
            .getValue("huawei.sdk.location")).resolve("hmscore/2.1/java/build-tools")).resolve("attrs.xml"),
            "<resource>\n  <component name=\"Component\"><attr name=\"width\" type=\"dimension\"/></component>\n"
            + "  <component name=\"Text\"><attr name=\"text\" type=\"string\" desc=\"The text shown.\"/>"
            + "<attr name=\"text_size\" type=\"dimension\"/></component>\n"
            + "  <component name=\"Button\"><attr name=\"teaser\" type=\"string\"/></component>\n</resource>\n");
        // Column 16 of "  <Text ohos:te/>" is just after "te"; of the candidates, width fails the
        // prefix and Button's teaser is not offered, leaving text and text_size.
        String named = run(main, layout, "2:16", "CodeCompletion");
        assertTrue(named, named.contains("(prefix \"ohos:te\"): 2 items\n  ohos:text\n  ohos:text_size\n"));
        // Column 15 is again just after "te", but under foo: no attribute is offered.
        String unknownPrefix = run(main, layout, "3:15", "CodeCompletion");
        assertTrue(unknownPrefix, unknownPrefix.contains(": 0 items"));
        String documentation = run(main, layout, "4:15", "QuickJavaDoc");
        assertTrue(documentation, documentation.contains("<html><body>The text shown.</body></html>"));
    }

    /**
     * Redirects Main.out into a buffer while the file is opened, the caret is placed and the
     * action is run, restores it in finally even if a step throws, and returns what was printed.
     */
    private static String run(Main main, Path file, String caret, String action) {
        PrintStream out = Main.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Main.out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        try {
            main.open(file);
            main.caret(caret);
            main.action(action, file);
        } finally {
            Main.out = out;
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
