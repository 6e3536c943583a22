package com.huawei.deveco.projectmgmt.hos;

import static org.junit.Assert.assertTrue;

import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.idea.Main;
import com.intellij.idea.UserInput;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * New Multiplier Config File on a legacy entry module renders the SDK's template into the
 * module's rawfile/easygo.json; a module without a resources folder (no default resource in its model) gets it in the
 * resources folder where it belongs.
 */
public class MultiplierConfigFileJobTest {
    @Test
    public void theFileIsMadeInAModuleWithoutResources() throws Exception {
        Main main = HosGradleProjects.open(true);
        Path module = Paths.get(main.project().getBasePath()).resolve("entry/src/main");
        Path easyGo = module.resolve("resources/rawfile/easygo.json");
        UserInput.read(Files.writeString(Files.createTempFile("multiplier", ".txt"), "[Multiplier Config File]\npress = OK\n"));
        main.action("Hos.NewMultiplier", module.resolve("config.json"));
        for (long end = System.currentTimeMillis() + 20_000; !Files.exists(easyGo) && System.currentTimeMillis() < end;
            Thread.sleep(100)) {
        }
        assertTrue(Files.readString(easyGo).contains("\"client\": \"com.example.legacy\""));
    }
}
