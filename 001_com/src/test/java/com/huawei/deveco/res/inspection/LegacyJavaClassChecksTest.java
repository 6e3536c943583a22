/*
 * Both tests copy the legacy project, change its files, open it with HosGradleProjects.open, and
 * capture what OpenCommand prints for the opened files. The first test also drives an intention on
 * a Java file through UserInput and Main's caret and action calls. It then saves documents so the
 * created resource reaches disk. The second test writes an EasyGo profile and a voice-abilities
 * profile, whose class references and schema values are checked.
 */
package com.huawei.deveco.res.inspection;

import static org.junit.Assert.assertTrue;

import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.idea.Main;
import com.intellij.idea.OpenCommand;
import com.intellij.idea.UserInput;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/**
 * The checks of a legacy module that find its Java classes: config.json's abilities name classes of the module that
 * extend the SDK's Ability (a missing one is reported), and an unknown ResourceTable field in Java code offers to
 * create the resource.
 */
public class LegacyJavaClassChecksTest {
    @Test
    public void missingAbilityClassIsReportedAndMissingResourceOfJavaCodeIsCreated() throws Exception {
        Path folder = HosGradleProjects.copy();
        Path main = folder.resolve("entry/src/main");
        Path config = main.resolve("config.json");
        // Inserts an ability entry for .MissingAbility as the first element of the abilities
        // array. As the expected message com.example.legacy.MissingAbility shows, the leading dot
        // is resolved against the package.
        Files.writeString(config, Files.readString(config).replace("\"abilities\": [", "\"abilities\": [\n"
            + "      {\"name\": \".MissingAbility\", \"type\": \"service\"},"));
        Path ability = main.resolve("java/com/example/legacy/MainAbility.java");
        // MainAbility extends the SDK's Ability and refers to ResourceTable.String_missing_text, a
        // string the string.json written below does not define.
        Files.writeString(ability, "package com.example.legacy;\n\npublic class MainAbility extends "
            + "ohos.aafwk.ability.Ability {\n    int title = ResourceTable.String_missing_text;\n}\n");
        Path strings = Files.createDirectories(main.resolve("resources/base/element")).resolve("string.json");
        Files.writeString(strings, "{\"string\": [{\"name\": \"app_name\", \"value\": \"Legacy App\"}]}");
        Main start = HosGradleProjects.open(folder, true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            OpenCommand.open(start.project(), LocalFileSystem.getInstance().refreshAndFindFileByNioFile(config), out);
        }
        String checks = bytes.toString(StandardCharsets.UTF_8);
        assertTrue(checks, checks.contains("\"Cannot find class com.example.legacy.MissingAbility\""));
        // MainAbility exists and extends Ability, so neither the missing-class message nor the
        // not-an-Ability message names it.
        assertTrue(checks, !checks.contains("class com.example.legacy.MainAbility") && !checks.contains("not an Ability"));

        // The input names the intention to apply and answers the New String Value Resource dialog
        // with the value to store.
        Path input = Files.createTempFile("fix", ".txt");
        Files.writeString(input, "intention = Create String value resource 'missing_text'\n\n"
            + "[New String Value Resource]\nResource value = Not there yet\n");
        UserInput.read(input);
        PrintStream out = Main.out;
        // The buffer still holds the config.json output, so it is cleared before the intention run
        // is captured.
        bytes.reset();
        Main.out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        try {
            start.open(ability);
            start.caret("4:35");
            start.action("ShowIntentionActions", ability);
        } finally {
            Main.out = out;
        }
        // The intention edits string.json's document. Saving writes that document to disk, so
        // Files.readString sees the new value.
        FileDocumentManager.getInstance().saveAllDocuments();
        String fixes = bytes.toString(StandardCharsets.UTF_8);
        assertTrue(fixes, fixes.contains("intention applied: Create String value resource 'missing_text'"));
        assertTrue(fixes, Files.readString(strings).contains("\"Not there yet\""));
    }

    @Test
    public void easyGoClassesAndTheSchemasOfEasyGoAndVoiceAbilitiesAreChecked() throws Exception {
        Path folder = HosGradleProjects.copy();
        // The profile folder is created and its parent, base, is kept. easygo.json goes directly
        // in base, and voiceabilities.json goes in base/profile.
        Path base = Files.createDirectories(folder.resolve("entry/src/main/resources/base/profile")).getParent();
        // abilityPairs names one existing class and one missing class. mainPages gets the number 7
        // where the schema expects a string.
        Path easyGo = Files.writeString(base.resolve("easygo.json"), "{\"client\": \"com.example.legacy\", "
            + "\"logicEntities\": [{\"body\": {\"abilityPairs\": [{\"from\": \"com.example.legacy.MainAbility\", "
            + "\"to\": \"com.example.legacy.MissingAbility\"}], \"defaultDualAbilities\": {\"mainPages\": 7}}}]}");
        // The voiceAbilities object leaves out bundleName, which the schema requires.
        Path voice = Files.writeString(base.resolve("profile/voiceabilities.json"), "{\"voiceAbilities\": []}");
        Main start = HosGradleProjects.open(folder, true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            OpenCommand.open(start.project(), LocalFileSystem.getInstance().refreshAndFindFileByNioFile(easyGo), out);
            OpenCommand.open(start.project(), LocalFileSystem.getInstance().refreshAndFindFileByNioFile(voice), out);
        }
        String checks = bytes.toString(StandardCharsets.UTF_8);
        assertTrue(checks, checks.contains("\"Cannot find class com.example.legacy.MissingAbility\"")
            && !checks.contains("class com.example.legacy.MainAbility"));
        assertTrue(checks, checks.contains("'7' GENERIC_ERROR_OR_WARNING \"expected type: String, found: Long\""));
        assertTrue(checks, checks.contains("\"required key [bundleName] not found\""));
    }
}
