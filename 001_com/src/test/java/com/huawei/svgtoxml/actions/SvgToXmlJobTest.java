/*
 * Drives the SVG To XML action end to end on a Gradle project. It writes an SVG into the project
 * folder, registers the entry module, and builds an action event whose context holds the project,
 * that module and the entry/src/main folder. The callback given to DialogWrapper.setUser fills the
 * dialog through the two recursive Swing helpers at the bottom, which find its text fields and OK
 * button. A refused file name is tried before an accepted one. A second run with content that is
 * not SVG checks the message printed to standard output.
 */
package com.huawei.svgtoxml.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The registered SVG To XML action on a module of a Gradle-based project turns an SVG into a vector
 * graphic resource of the module; a file name the dialog's rule refuses makes nothing.
 */
public class SvgToXmlJobTest {
    @Test
    public void svgBecomesAGraphicResourceOfTheModule() throws Exception {
        Project project = HosGradleProjects.open().project();
        Path folder = Paths.get(project.getBasePath());
        // A 24 by 24 SVG with one path starting "M12". The assertions below look for both of these
        // in the generated XML, as a width of 24vp and as pathData.
        Path svg = Files.writeString(folder.resolve("star.svg"), "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"24\""
            + " height=\"24\" viewBox=\"0 0 24 24\"><path fill=\"#FF0000\" d=\"M12 2l3 7h7l-6 4 2 7-6-4-6 4 2-7-6-4h7z\"/></svg>");
        // the module the Gradle sync makes for the entry folder
        Module module = ModuleManager.getInstance(project).newModule(folder.resolve("entry/entry.iml").toString(), "JAVA_MODULE");
        AnAction action = ActionManager.getInstance().getAction("SvgToXml");
        // SimpleDataContext hands update and actionPerformed the project, the module and the
        // selected folder. refreshAndFindFileByNioFile refreshes the virtual file system so that a
        // folder just created on disk can be found.
        AnActionEvent event = AnActionEvent.createFromAnAction(action, null, "", SimpleDataContext.builder()
            .add(CommonDataKeys.PROJECT, project).add(LangDataKeys.MODULE, module)
            .add(CommonDataKeys.VIRTUAL_FILE, LocalFileSystem.getInstance().refreshAndFindFileByNioFile(folder.resolve("entry/src/main")))
            .build());
        action.update(event);
        assertTrue(event.getPresentation().isVisible());
        // The resource folder that the conversion is expected to create under entry/src/main; it
        // must not exist until a name is accepted.
        Path graphic = folder.resolve("entry/src/main/resources/base/graphic");
        // A list rather than a local boolean, because the lambda below cannot assign a local
        // variable.
        List<Boolean> refused = new ArrayList<>();
        DialogWrapper.setUser(dialog -> {
            // The fields come back in depth-first component order; the test relies on the first
            // being the SVG path and the second the file name.
            List<JTextField> fields = fields(dialog.getContentPane(), new ArrayList<>());
            fields.get(0).setText(svg.toString());
            // A name with a hyphen and a non-ASCII letter, which the dialog's rule refuses, so
            // after OK the graphic folder must still be absent.
            fields.get(1).setText("star-ä");
            find(dialog.getRootPane(), "OK").doClick();
            refused.add(Files.notExists(graphic));
            fields.get(1).setText("star_icon");
            find(dialog.getRootPane(), "OK").doClick();
        });
        try {
            action.actionPerformed(event);
        } finally {
            // Clearing the callback in finally keeps later dialogs from being driven by this one,
            // even when actionPerformed throws.
            DialogWrapper.setUser(null);
        }
        // invokeAndWait with an empty task returns only after every event queued before it on the
        // event thread has run, so writes posted there are finished.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(refused.get(0));
        // The output file is named by the accepted name plus ".xml".
        String xml = Files.readString(graphic.resolve("star_icon.xml"));
        assertTrue(xml, xml.contains("xmlns:ohos=\"http://schemas.huawei.com/res/ohos\""));
        assertTrue(xml, xml.contains("ohos:width=\"24vp\"") && xml.contains("ohos:pathData=\"M12"));
        assertFalse(xml, xml.contains("android"));

        // an svg that can't be parsed is reported to the user
        Path bad = Files.writeString(folder.resolve("bad.svg"), "not an svg");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for an autoflushing UTF-8 stream so the conversion's message can
        // be read back. The original is kept and restored in finally.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        DialogWrapper.setUser(dialog -> {
            List<JTextField> fields = fields(dialog.getContentPane(), new ArrayList<>());
            fields.get(0).setText(bad.toString());
            fields.get(1).setText("bad_icon");
            find(dialog.getRootPane(), "OK").doClick();
        });
        try {
            action.actionPerformed(event);
            SwingUtilities.invokeAndWait(() -> { });
        } finally {
            DialogWrapper.setUser(null);
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().contains("This svg file cannot be converted."));
    }

    /**
     * Collects every JTextField under the container, depth first, into the list it is given and
     * returns that same list. A text field is added but not searched further, because the first
     * branch catches it before the Container check.
     */
    private static List<JTextField> fields(Container container, List<JTextField> found) {
        for (Component child : container.getComponents()) {
            if (child instanceof JTextField) {
                found.add((JTextField) child);
            } else if (child instanceof Container) {
                fields((Container) child, found);
            }
        }
        return found;
    }

    /**
     * Depth-first search for the first button whose text equals the given text exactly. On a match
     * inside a child it runs the search on that child again to return the button. It returns null
     * when nothing matches.
     */
    private static AbstractButton find(Container container, String text) {
        for (Component child : container.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container && find((Container) child, text) != null) {
                return find((Container) child, text);
            }
        }
        return null;
    }
}
