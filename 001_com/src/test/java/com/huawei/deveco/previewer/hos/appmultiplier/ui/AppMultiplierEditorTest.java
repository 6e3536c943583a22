package com.huawei.deveco.previewer.hos.appmultiplier.ui;

import static org.junit.Assert.assertTrue;

import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.idea.Main;
import com.intellij.idea.OpenCommand;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * An EasyGo file of a legacy module opens in the app multiplier's tab, and selecting the tab checks
 * the module before any build: a compile SDK below API 7 is refused with its message.
 */
public class AppMultiplierEditorTest {
    @Test
    public void selectingTheTabRefusesAModuleBelowApi7() throws Exception {
        Main main = HosGradleProjects.open(true);
        Path easyGo = Paths.get(main.project().getBasePath()).resolve("entry/src/main/resources/rawfile/easygo.json");
        Files.createDirectories(easyGo.getParent());
        Files.writeString(easyGo, "{\"easyGo\": {\"version\": \"1.0\", \"abilities\": []}}");
        VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(easyGo);
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        OpenCommand.open(main.project(), file, new PrintStream(printed, true, StandardCharsets.UTF_8));
        String output = printed.toString(StandardCharsets.UTF_8);
        assertTrue(output, output.contains("editor AppMultiplier \"Design\"\n"
            + "  The app multiplier needs a compile SDK of API 7 or later."));
    }
}
