/*
 * The first two tests switch the config.json editor to its split layout and point the
 * jcef.page.queries property at a JSON script of page requests. They capture System.out while
 * OpenCommand opens config.json, then poll the output until each request's answer is printed. In
 * finally they restore the stream, the property and the layout setting, so later tests see the
 * defaults. The third test asks every registered goto-declaration handler for targets at a page
 * name in config.json.
 */
package com.huawei.deveco.res.json.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandler;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.idea.OpenCommand;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * config.json's check and visual editor on a legacy (Gradle-based) project: config.json is checked against the schema of
 * its device kind (a device type the schema does not know is reported), and with the split layout saved its
 * visualised view loads the file with that schema and writes a field changed on the page back to the file.
 */
public class LegacyConfigJsonTest {
    @Test
    public void configJsonIsCheckedAgainstItsSchemaAndItsVisualisedViewEditsIt() throws Exception {
        Main main = HosGradleProjects.open(true);
        Path config = Paths.get(main.project().getBasePath()).resolve("entry/src/main/config.json");
        VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(config);
        Document document = FileDocumentManager.getInstance().getDocument(file);
        // The edit runs as a write command and is committed, so the PSI and the schema check see
        // "watch" in the device list.
        WriteCommandAction.runWriteCommandAction(main.project(), () -> {
            document.setText(document.getText().replace("[\"phone\"]", "[\"phone\", \"watch\"]"));
            PsiDocumentManager.getInstance(main.project()).commitDocument(document);
        });
        Path script = Files.createTempFile("visualized", ".json");
        // The script maps an empty key to the list of requests. The first request loads the schema
        // and config, and the second changes module/distro/deliveryWithInstall to false.
        Files.writeString(script, new JSONObject(Map.of("", List.of(
            Map.of("key", "LOAD_DATA_REQUEST", "data", "{\"loadSchema\": true, \"loadConfig\": true}"),
            Map.of("key", "MODIFY_FIELD_REQUEST", "data",
                "{\"path\": \"module/distro/deliveryWithInstall\", \"value\": \"false\"}")))).toJSONString());
        // Storing the split layout makes opening config.json create the visualised view as well as
        // the text editor.
        PropertiesComponent.getInstance().setValue("ConfigJsonEditorWithPreviewLayout", "SHOW_EDITOR_AND_PREVIEW");
        System.setProperty("jcef.page.queries", script.toString());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is replaced here and also handed to OpenCommand, so the inspection reports
        // and the page's request log land in one buffer.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            OpenCommand.open(main.project(), file, System.out);
            // Polls up to 600 times at 50 ms, about 30 seconds, until the modify request shows its
            // " -> " result. On timeout the loop just ends, and the assertions below fail.
            for (int i = 0; i < 600 && !printed.toString(StandardCharsets.UTF_8).contains("MODIFY_FIELD_REQUEST\"} ->"); i++) {
                Thread.sleep(50);
            }
        } finally {
            System.setOut(out);
            System.clearProperty("jcef.page.queries");
            PropertiesComponent.getInstance().unsetValue("ConfigJsonEditorWithPreviewLayout");
        }
        String output = printed.toString(StandardCharsets.UTF_8);
        assertTrue(output, output.contains("JsonSchemaCompliance [") && output.contains("\"watch is not a valid enum value\""));
        // The schema type appears escaped inside the printed answer, which is why the backslashes
        // are needed.
        assertTrue(output, output.contains("\\\"schemaType\\\":\\\"rich\\\""));
        assertTrue(output, output.contains("MODIFY_FIELD_REQUEST\"} -> success"));
        // The value was sent as the string "false" but is written to the file as the JSON boolean
        // false.
        assertTrue(document.getText(), document.getText().contains("\"deliveryWithInstall\": false"));
    }

    @Test
    public void eachModulesVisualisedViewListsTheActionNamesOfItsOwnScope() throws Exception {
        Path folder = HosGradleProjects.copy();
        // An IntentConstants class with ACTION_HOME is added to entry's sources only. lib gets a
        // copy of entry's config.json, so the two modules' views differ only in what their scope
        // can see.
        Files.writeString(Files.createDirectories(folder.resolve("entry/src/main/java/ohos/utils"))
            .resolve("IntentConstants.java"), "package ohos.utils;\n\npublic class IntentConstants {\n"
            + "    public static final String ACTION_HOME = \"action.system.home\";\n}\n");
        Files.copy(folder.resolve("entry/src/main/config.json"), folder.resolve("lib/src/main/config.json"));
        Main main = HosGradleProjects.open(folder, true);
        Path script = Files.createTempFile("visualized", ".json");
        Files.writeString(script, new JSONObject(Map.of("", List.of(Map.of("key", "LOAD_DYNAMIC_DATA_REQUEST",
            "data", "{\"dataType\": \"SYSTEM_ACTION_NAMES\", \"path\": \"actions\"}")))).toJSONString());
        PropertiesComponent.getInstance().setValue("ConfigJsonEditorWithPreviewLayout", "SHOW_EDITOR_AND_PREVIEW");
        System.setProperty("jcef.page.queries", script.toString());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            for (String module : List.of("lib", "entry")) {
                // Counts the answered data requests before opening the module. The poll below
                // waits until that count grows, so each module's answer is printed before the next
                // module is opened.
                int answered = printed.toString(StandardCharsets.UTF_8).split("DATA_REQUEST\"} -> success", -1).length;
                OpenCommand.open(main.project(), LocalFileSystem.getInstance().refreshAndFindFileByNioFile(
                    folder.resolve(module + "/src/main/config.json")), System.out);
                for (int i = 0; i < 600 && printed.toString(StandardCharsets.UTF_8)
                    .split("DATA_REQUEST\"} -> success", -1).length == answered; i++) {
                    Thread.sleep(50);
                }
            }
        } finally {
            System.setOut(out);
            System.clearProperty("jcef.page.queries");
            PropertiesComponent.getInstance().unsetValue("ConfigJsonEditorWithPreviewLayout");
        }
        String output = printed.toString(StandardCharsets.UTF_8);
        // lib is opened first, so the first printed actions request is lib's. ACTION_HOME
        // appearing only after it means lib's answer left out the class that only entry defines.
        int lib = output.indexOf("\"data\":\"{\\\"path\\\":\\\"actions\\\"}\"");
        assertTrue(output, lib >= 0 && lib < output.indexOf("{\\\"data\\\":[\\\"ACTION_HOME\\\"]"));
    }

    @Test
    public void aPageOfTheJsPagesGoesToItsHmlFile() throws Exception {
        Main main = HosGradleProjects.open(true);
        VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(
            Paths.get(main.project().getBasePath()).resolve("entry/src/main/config.json"));
        PsiFile psiFile = PsiManager.getInstance(main.project()).findFile(file);
        // This is the offset of the page name pages/second/second in the config.json text. The
        // leaf at that offset is the element the handlers receive.
        int offset = psiFile.getText().indexOf("pages/second/second");
        PsiElement leaf = psiFile.findElementAt(offset);
        // The handlers are given the selected editor, so config.json is opened and the caret is
        // moved to the page name first.
        FileEditorManager.getInstance(main.project()).openFile(file, false);
        Editor editor = FileEditorManager.getInstance(main.project()).getSelectedTextEditor();
        editor.getCaretModel().moveToOffset(offset);
        List<String> targets = ExtensionPointName.<GotoDeclarationHandler>create("com.intellij.gotoDeclarationHandler")
            .getExtensionList().stream().flatMap(handler -> Arrays.stream(handler.getGotoDeclarationTargets(leaf, offset, editor)))
            .map(target -> target.getContainingFile().getVirtualFile().getPath()).collect(Collectors.toList());
        // Across all handlers exactly one target is expected: the page's .hml file under
        // js/default/pages.
        assertEquals(1, targets.size());
        assertTrue(targets.get(0), targets.get(0).endsWith("entry/src/main/js/default/pages/second/second.hml"));
    }
}
