/*
 * Runs the build integration's actions by id on a project from HvigorProjects.open, then checks
 * the files, console text and Swing components they leave behind. Each test that needs a project
 * calls open itself. find returns the first component of a type in a Swing tree, collectCombos
 * gathers the items of every combo box, and printed captures System.out around one action. The
 * parameter test needs no IDE and checks only the command-line string the builder assembles.
 */
package com.huawei.deveco.build.ohos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.build.ohos.product.ui.SelectProductTargetPanel;
import com.huawei.deveco.build.ohos.service.HvigorParamsBuilder;
import com.huawei.hvigor.HvigorProjects;
import com.intellij.execution.ExecutionManager;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Build HAP and Clean Project from the start run hvigor on the project and leave or remove its packages.
 */
public class HvigorBuildTest {
    @Test
    public void buildHapPackagesEveryTargetAndCleanRemovesThem() throws Exception {
        Main main = HvigorProjects.open();
        Path base = Paths.get(main.project().getBasePath());
        main.action("com.huawei.deveco.build.ohos.actions.BuildHapAction", null);
        // The unsigned HAP for the entry module's tablet target. A config.json entry inside it
        // shows the file is a real zip package.
        Path hap = base.resolve("entry/build/default/outputs/tablet/entry-tablet-unsigned.hap");
        assertTrue(Files.isRegularFile(hap));
        try (ZipFile zip = new ZipFile(hap.toFile())) {
            assertTrue(zip.getEntry("config.json") != null);
        }
        // The library module is packaged too, as a HAR under its default target.
        assertTrue(Files.isRegularFile(base.resolve("library/build/default/outputs/default/library.har")));
        // No process may still be running once the action returns, so the build finished within
        // the call.
        assertEquals(0, ExecutionManager.getInstance(main.project()).getRunningProcesses().length);

        // Clean must remove each module's whole build folder, not only the outputs checked above.
        main.action("com.huawei.deveco.build.ohos.actions.CleanProjectAction", null);
        assertFalse(Files.exists(base.resolve("entry/build")));
        assertFalse(Files.exists(base.resolve("library/build")));
    }

    /** A Node.js path that holds no node: the run's check stops Build HAP with its message before any command. */
    @Test
    public void buildHapWithoutANodeStopsAtTheConfigurationCheck() throws Exception {
        Main main = HvigorProjects.open();
        String node = PropertiesComponent.getInstance().getValue("ace.nodejs.path");
        // The old path is put back right after the action and before any assertion, so a failing
        // assertion does not leave the bad path for later tests.
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", "/no/such/node");
        String printed = printed(() -> main.action("com.huawei.deveco.build.ohos.actions.BuildHapAction", null));
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", node);
        assertTrue(printed, printed.contains("Error: Specify Node.js interpreter"));
        assertFalse(Files.exists(Paths.get(main.project().getBasePath(), "entry/build")));
    }

    /** The Terminal's shell gets the project's node_modules/.bin on its PATH and the Node.js of the settings. */
    @Test
    public void terminalShellGetsTheCustomizersPathAndNodeHome() throws Exception {
        Main main = HvigorProjects.open();
        JComponent terminal = main.toolWindow("Terminal");
        // The command field and the screen are the first JTextField and the first JTextArea found
        // depth first in the tool window.
        JTextField commandLine = find(terminal, JTextField.class);
        JTextArea screen = find(terminal, JTextArea.class);
        SwingUtilities.invokeAndWait(() -> {
            // Both variables are echoed on one line, split by a bar. For example, a node path of
            // /n and a PATH of /a:/b prints /n|/a:/b.
            commandLine.setText("echo \"$NODE_HOME|$PATH\"");
            commandLine.postActionEvent();
        });
        // Polls every 50 ms for up to 100 rounds, about five seconds, until the bar shows on the
        // screen.
        for (int i = 0; i < 100 && !screen.getText().contains("|"); i++) {
            Thread.sleep(50);
        }
        String base = main.project().getBasePath();
        // NODE_HOME must equal the Node.js path from the settings exactly, because the screen text
        // must start with it followed straight by the bar.
        assertTrue(screen.getText(), screen.getText().startsWith(
            PropertiesComponent.getInstance().getValue("ace.nodejs.path") + "|"));
        // The trailing colon means node_modules/.bin is followed by at least one more PATH entry.
        assertTrue(screen.getText(), screen.getText().contains(Paths.get(base, "node_modules", ".bin") + ":"));
    }

    /**
     * Checks the parent before its children and returns the first match, or null. A component that
     * is not a container gets an empty child array, so the loop just ends.
     */
    private static <T> T find(Component component, Class<T> type) {
        if (type.isInstance(component)) {
            return type.cast(component);
        }
        for (Component child : component instanceof Container ? ((Container) component).getComponents()
            : new Component[0]) {
            T found = find(child, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * System.out is swapped for an autoflushing UTF-8 buffer while the runnable runs, and the old
     * stream comes back in finally, even if the runnable throws.
     */
    private static String printed(Runnable runnable) {
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(printed, true, java.nio.charset.StandardCharsets.UTF_8));
        try {
            runnable.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    public void paramsNameModulesTargetsAndProductBeforeTheTask() {
        // With module mode, product lite and task assembleHap, the builder joins the mode, the -p
        // product part and the task with single spaces.
        String params = HvigorParamsBuilder.newBuilder().withModuleMode().withProduct("lite")
            .withTaskName("assembleHap").build();
        assertEquals("--mode module -p product=lite assembleHap", params);
        assertEquals("--mode project assembleApp",
            HvigorParamsBuilder.newBuilder().withProjectMode().withProduct(" ").withTaskName("assembleApp").build());
    }

    @Test
    public void productTargetPanelOffersTheProductsAndEachModulesTargets() throws Exception {
        Main main = HvigorProjects.open();
        // The action prints the signing config that is checked next. The panel is then built
        // separately on the same project so its combos can be read.
        String printed = printed(
            () -> main.action("com.huawei.deveco.build.ohos.product.actions.SelectProductTargetAction", null));
        assertTrue(printed, printed.contains("SigningConfig: default"));
        List<List<Object>> combos = new ArrayList<>();
        // Each combo's items are read in index order, so a match means a combo whose list is
        // exactly default then lite, or default then tablet.
        collectCombos(new SelectProductTargetPanel(main.project()), combos);
        assertTrue(combos.toString(), combos.contains(List.of("default", "lite")));
        assertTrue(combos.toString(), combos.contains(List.of("default", "tablet")));
    }

    /**
     * Adds the items of every JComboBox in the tree to into, one list per combo, parents before
     * children. A combo is itself still searched as a container.
     */
    private static void collectCombos(Component component, List<List<Object>> into) {
        if (component instanceof JComboBox) {
            JComboBox<?> combo = (JComboBox<?>) component;
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < combo.getItemCount(); i++) {
                items.add(combo.getItemAt(i));
            }
            into.add(items);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                collectCombos(child, into);
            }
        }
    }
}
