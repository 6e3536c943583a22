/*
 * Opens two settings pages by id through Main.settings and drives their Swing forms directly. Each
 * test starts on the class's shared temporary folder, sets the user's country region where it
 * matters, and finds checkboxes by walking the component tree. It then flips a box against the
 * stored state and applies the page. The error report page shows its box only for CN. Applying the
 * experiment page both stores the value and tells a registered listener.
 */
package com.huawei.common.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.intellij.idea.Main;
import com.intellij.openapi.options.Configurable;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The settings pages of the base packages, opened through the start as plugin.xml registers them.
 */
public class SettingsPagesTest {
    /**
     * One folder for the whole class: every test calls Main.start on the same root.
     */
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    @Test
    public void errorReportPageShowsInChinaAndStoresTheChoice() throws Exception {
        Main main = Main.start(FOLDER.getRoot().toPath());
        // The region is set before createComponent, which builds the form the assertions inspect.
        CountryRegionSetting.getInstance().setUserCountryRegion("CN");
        Configurable page = (Configurable) main.settings("send.error.report");
        assertEquals("Error Reports", page.getDisplayName());
        // Takes the first checkbox found, in depth-first component order.
        JCheckBox sendByDefault = checkBoxes(page.createComponent()).get(0);
        assertEquals("Send error reports by default", sendByDefault.getText());

        // Flipping against the stored value makes a change whichever way it starts, so isModified
        // must turn true.
        sendByDefault.setSelected(!SendErrorReportSettingState.getInstance().isSendByDefault());
        assertTrue(page.isModified());
        page.apply();
        assertEquals(sendByDefault.isSelected(), SendErrorReportSettingState.getInstance().isSendByDefault());
        // Once applied, form and stored state agree, so nothing is pending.
        assertFalse(page.isModified());
    }

    @Test
    public void errorReportPageIsEmptyOutsideChina() throws Exception {
        Main main = Main.start(FOLDER.getRoot().toPath());
        CountryRegionSetting.getInstance().setUserCountryRegion("DE");
        Configurable page = (Configurable) main.settings("send.error.report");
        // With region DE the form holds no checkbox and starts unmodified.
        assertTrue(checkBoxes(page.createComponent()).isEmpty());
        assertFalse(page.isModified());
    }

    @Test
    public void javaPreviewerSwitchTellsItsListeners() throws Exception {
        Main main = Main.start(FOLDER.getRoot().toPath());
        List<Boolean> heard = new ArrayList<>();
        // Registered before apply; heard records every boolean the state passes to its listeners.
        DevEcoExperimentSettingState.getInstance().addListener(heard::add, main.project());
        Configurable page = (Configurable) main.settings("experiment.java.previewer");
        // Picked by text, since the page may hold several checkboxes. orElseThrow fails the test
        // if the label is absent.
        JCheckBox javaPreviewer = checkBoxes(page.createComponent()).stream()
            .filter(box -> "Enable the Java previewer".equals(box.getText())).findFirst().orElseThrow();
        javaPreviewer.setSelected(!DevEcoExperimentSettingState.getInstance().isEnableJavaPreview());
        page.apply();
        assertEquals(javaPreviewer.isSelected(), DevEcoExperimentSettingState.getInstance().isEnableJavaPreview());
        // Only the last notification is compared, so earlier ones do not matter.
        assertEquals(javaPreviewer.isSelected(), heard.get(heard.size() - 1));
    }

    private static List<JCheckBox> checkBoxes(JComponent root) {
        List<JCheckBox> found = new ArrayList<>();
        collect(root, found);
        return found;
    }

    /**
     * Recursion continues into a checkbox too, since every Swing component is a Container. Nested
     * boxes are collected after their parent, depth-first.
     */
    private static void collect(Component component, List<JCheckBox> found) {
        if (component instanceof JCheckBox) {
            found.add((JCheckBox) component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                collect(child, found);
            }
        }
    }
}
