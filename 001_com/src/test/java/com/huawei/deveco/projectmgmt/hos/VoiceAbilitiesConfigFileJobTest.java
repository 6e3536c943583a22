/*
 * Renders the voice abilities config file for the legacy entry module and checks that a second
 * request is refused. The project is opened and a resources folder is created under
 * entry/src/main. The IDE is then started again on the same folder so the module's model takes
 * that folder. The first run is answered with OK and polled for; the second has its standard
 * output captured.
 */
package com.huawei.deveco.projectmgmt.hos;

import static org.junit.Assert.assertTrue;

import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.idea.Main;
import com.intellij.idea.UserInput;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * New Voice Abilities Config File on a legacy module renders the SDK's template into the module's
 * base/profile/voiceabilities.json; asked again, it refuses, as the file exists.
 */
public class VoiceAbilitiesConfigFileJobTest {
    @Test
    public void theFileIsMadeOnceAndThenRefused() throws Exception {
        Path folder = Paths.get(HosGradleProjects.open(true).project().getBasePath());
        // getParent turns the new resources folder back into entry/src/main, the module path that
        // the actions and checks below use.
        Path module = Files.createDirectories(folder.resolve("entry/src/main/resources")).getParent();
        // the module's model takes its resource folder when the project is opened
        Main main = Main.start(folder);
        Path voice = module.resolve("resources/base/profile/voiceabilities.json");
        UserInput.read(Files.writeString(Files.createTempFile("voice", ".txt"), "[Voice Abilities Config File]\npress = OK\n"));
        main.action("Hos.NewVoiceAbilitiesConfigFile", module.resolve("config.json"));
        for (long end = System.currentTimeMillis() + 20_000; !Files.exists(voice) && System.currentTimeMillis() < end;
            Thread.sleep(100)) {
        }
        assertTrue(Files.readString(voice).contains("\"bundleName\": \"com.example.legacy\""));

        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Captures what the refused second run prints; finally restores the real stream even if
        // the action throws.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            main.action("Hos.NewVoiceAbilitiesConfigFile", module.resolve("config.json"));
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(StandardCharsets.UTF_8), printed.toString(StandardCharsets.UTF_8)
            .contains("File Exists: The file " + voice + " already exists."));
    }
}
