package com.huawei.ace.ohos.syscap;

import static org.junit.Assert.assertTrue;

import com.huawei.hvigor.HvigorProjects;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiDocumentManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * From the start: completion inside canIUse('...') of an ArkTS page offers the system capabilities of
 * the devices the module's syscap.json names (from the SDK's device definitions), its custom devices' and the ones it
 * adds for development; completion of a permission in config.json offers the SDK's permissions up to the module's
 * compile SDK.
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
            Files.writeString(folder.resolveSibling("permissions.d.ts"), "export type Permissions =\n"
                + "  /** @since 8 */\n  'ohos.permission.INTERNET' |\n  /** @since 9 */\n  'ohos.permission.NEWER';\n");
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
            + "      Text(canIUse('SystemCapability.') ? 'y' : 'n')\n    }\n  }\n}\n");
        String printed = completion(main, page, "6:38");
        // the capabilities' next parts after the prefix, of the module's devices, custom devices and added ones
        for (String capability : new String[] {"Multimedia", "Car", "Dev"}) {
            assertTrue(printed, printed.contains("\n  SystemCapability." + capability + "\n"));
        }
        // a device the module does not name gives none
        assertTrue(printed, !printed.contains("SystemCapability.Tv"));

        // the config file's permissions: the SDK's, up to the module's compile SDK (8)
        Path config = src.resolve("config.json");
        Document document = FileDocumentManager.getInstance()
            .getDocument(LocalFileSystem.getInstance().findFileByNioFile(config));
        SwingUtilities.invokeAndWait(() -> {
            WriteCommandAction.runWriteCommandAction(main.project(), () -> document.setText(document.getText()
                .replace("\"module\": {", "\"module\": {\n    \"reqPermissions\": [{\"name\": \"ohos.permission.\"}],")));
            PsiDocumentManager.getInstance(main.project()).commitAllDocuments();
        });
        printed = completion(main, config, "5:50");
        assertTrue(printed, printed.contains("\n  ohos.permission.INTERNET\n") && !printed.contains("NEWER"));
        PropertiesComponent.getInstance().unsetValue("oh.sdk.location");
    }

    /**
     * With no ets or js SDK installed (an empty SDK folder), canIUse('...') still completes the capabilities of the
     * module's custom devices.
     */
    @Test
    public void canIUseWithoutTheSdkCompletesTheCustomDevices() throws Exception {
        Main.start(Files.createTempDirectory("empty-project"));
        PropertiesComponent.getInstance().setValue("oh.sdk.location", Files.createTempDirectory("sdk").toString());
        Main main = HvigorProjects.open();
        Path src = Paths.get(main.project().getBasePath(), "entry/src/main");
        Files.writeString(src.resolve("syscap.json"),
            "{\"devices\": {\"custom\": [{\"car\": [\"SystemCapability.Car.Core\"]}]}}");
        Path page = Files.createDirectories(src.resolve("ets/pages")).resolve("Cap.ets");
        Files.writeString(page, "@Entry\n@Component\nstruct Cap {\n  build() {\n    Column() {\n"
            + "      Text(canIUse('SystemCapability.') ? 'y' : 'n')\n    }\n  }\n}\n");
        String printed = completion(main, page, "6:38");
        PropertiesComponent.getInstance().unsetValue("oh.sdk.location");
        assertTrue(printed, printed.contains("\n  SystemCapability.Car\n"));
    }

    private static String completion(Main main, Path file, String caret) throws Exception {
        main.open(file);
        main.caret(caret);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = Main.out;
        Main.out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        try {
            main.action("CodeCompletion", file);
        } finally {
            Main.out = out;
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
