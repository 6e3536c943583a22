package com.huawei.deveco.build.ohos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.build.ohos.product.ui.SelectProductTargetPanel;
import com.huawei.deveco.build.ohos.service.HvigorParamsBuilder;
import com.huawei.hvigor.HvigorProjects;
import com.intellij.execution.ExecutionManager;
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
        Path hap = base.resolve("entry/build/default/outputs/tablet/entry-tablet-unsigned.hap");
        assertTrue(Files.isRegularFile(hap));
        try (ZipFile zip = new ZipFile(hap.toFile())) {
            assertTrue(zip.getEntry("config.json") != null);
        }
        assertTrue(Files.isRegularFile(base.resolve("library/build/default/outputs/default/library.har")));
        assertEquals(0, ExecutionManager.getInstance(main.project()).getRunningProcesses().length);

        main.action("com.huawei.deveco.build.ohos.actions.CleanProjectAction", null);
        assertFalse(Files.exists(base.resolve("entry/build")));
        assertFalse(Files.exists(base.resolve("library/build")));
    }

    @Test
    public void paramsNameModulesTargetsAndProductBeforeTheTask() {
        String params = HvigorParamsBuilder.newBuilder().withModuleMode().withProduct("lite")
            .withTaskName("assembleHap").build();
        assertEquals("--mode module -p product=lite assembleHap", params);
        assertEquals("--mode project assembleApp",
            HvigorParamsBuilder.newBuilder().withProjectMode().withProduct(" ").withTaskName("assembleApp").build());
    }

    @Test
    public void productTargetPanelOffersTheProductsAndEachModulesTargets() throws Exception {
        Main main = HvigorProjects.open();
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(printed, true, java.nio.charset.StandardCharsets.UTF_8));
        try {
            main.action("com.huawei.deveco.build.ohos.product.actions.SelectProductTargetAction", null);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().contains("SigningConfig: default"));
        List<List<Object>> combos = new ArrayList<>();
        collectCombos(new SelectProductTargetPanel(main.project()), combos);
        assertTrue(combos.toString(), combos.contains(List.of("default", "lite")));
        assertTrue(combos.toString(), combos.contains(List.of("default", "tablet")));
    }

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
