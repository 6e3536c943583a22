package com.huawei.ace.ohos.syscap;

import static org.junit.Assert.assertTrue;

import com.huawei.hvigor.HvigorProjects;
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
 * Job ace-syscap from the start: completion inside canIUse('...') of an ArkTS page offers the system capabilities of
 * the devices the module's syscap.json names (from the SDK's device definitions), its custom devices' and the ones it
 * adds for development.
 */
public class CanIUseCompletionTest {
    @Test
    public void canIUseCompletesTheModulesSystemCapabilities() throws Exception {
        Path sdk = Files.createTempDirectory("sdk");
        for (String component : new String[] {"ets", "js"}) {
            Path folder = Files.createDirectories(sdk.resolve("8/" + component + "/api/device-define"));
            Files.writeString(folder.resolveSibling("../oh-uni-package.json").normalize(),
                "{\"path\": \"" + component + "\", \"apiVersion\": 8, \"version\": \"3.1.0.0\"}");
            Files.writeString(folder.resolve("phone.json"), "{\"SysCaps\": [\"SystemCapability.Multimedia.Audio.Core\"]}");
            Files.writeString(folder.resolve("tv.json"), "{\"SysCaps\": [\"SystemCapability.Tv.Only\"]}");
        }
        // the SDK folder is a setting read when the project opens
        Main.start(Files.createTempDirectory("empty-project"));
        PropertiesComponent.getInstance().setValue("oh.sdk.location", sdk.toString());
        Main main = HvigorProjects.open();
        Path src = Paths.get(main.project().getBasePath(), "entry/src/main");
        Files.writeString(src.resolve("syscap.json"), "{\"devices\": {\"general\": [\"phone\"], \"custom\": "
            + "[{\"car\": [\"SystemCapability.Car.Core\"]}]}, \"development\": {\"addedSysCaps\": [\"SystemCapability.Dev.Added\"]}}");
        Path page = Files.createDirectories(src.resolve("ets/pages")).resolve("Cap.ets");
        Files.writeString(page, "@Entry\n@Component\nstruct Cap {\n  build() {\n    Column() {\n"
            + "      Text(canIUse('SystemCapability.Multimedia.') ? 'y' : 'n')\n    }\n  }\n}\n");
        main.open(page);
        main.caret("6:49");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = Main.out;
        Main.out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        try {
            main.action("CodeCompletion", page);
        } finally {
            Main.out = out;
        }
        String printed = bytes.toString(StandardCharsets.UTF_8);
        for (String capability : new String[] {"Multimedia.Audio.Core", "Car.Core", "Dev.Added"}) {
            assertTrue(printed, printed.contains("\n  SystemCapability." + capability + "\n"));
        }
        // a device the module does not name gives none
        assertTrue(printed, !printed.contains("SystemCapability.Tv.Only"));
        PropertiesComponent.getInstance().unsetValue("oh.sdk.location");
    }
}
