package com.huawei.deveco.res.actions;

import static org.junit.Assert.assertTrue;

import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.idea.Main;
import com.intellij.idea.UserInput;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * New Element Resource File shows its root elements in a combo box, and the label beside
 * it names that combo box (not the hidden text field it is set for), so the input's root element makes the file.
 */
public class LegacyNewResourceFileJobTest {
    @Test
    public void theRootElementIsChosenByTheLabelBesideTheComboBox() throws Exception {
        Path folder = Paths.get(HosGradleProjects.open(true).project().getBasePath());
        Path element = Files.createDirectories(folder.resolve("entry/src/main/resources/base/element"));
        // the module's model takes its resource folder when the project is opened
        Main main = Main.start(folder);
        UserInput.read(Files.writeString(Files.createTempFile("element", ".txt"),
            "[New Element Resource File]\nFile name = colors\nRoot element = color\n"));
        main.action("Hos.NewResourceFile/Element Resource File", element);
        String made = Files.readString(element.resolve("colors.json"));
        assertTrue(made, made.startsWith("{\n  \"color\": ["));
    }
}
