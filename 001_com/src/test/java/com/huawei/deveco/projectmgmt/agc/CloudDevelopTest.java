/*
 * Drives the IDE's cloud-development actions on a cloud project beside an application, with no
 * sign-in. The tests check what the actions write to disk, what the editor's schema check reports,
 * and how a command is stopped at its timeout. Setup creates Application and CloudProgram, with
 * cloudfunctions, clouddb/objecttype and a config naming team 1 and project 2, then starts the IDE
 * on Application. Tests queue dialog answers through input before the action that opens them, and
 * read problems by opening a file through open. All tests share the one project folder.
 */
package com.huawei.deveco.projectmgmt.agc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.projectmgmt.agc.exec.CmdExecParam;
import com.huawei.deveco.projectmgmt.agc.exec.CmdExecution;
import com.intellij.idea.Main;
import com.intellij.idea.OpenCommand;
import com.intellij.idea.UserInput;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Cloud development in a cloud project beside the application: new cloud functions, Cloud DB object types and data
 * entries from their templates, the code generated from an object type, the files checked against the toolkit's
 * schemas, and the cloud's refusal without sign-in.
 */
public class CloudDevelopTest {
    /**
     * Root of both project folders and of the temp input files; removed after the class.
     */
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    private static Path cloud;

    private static Main main;

    @BeforeClass
    public static void startProject() throws Exception {
        // The IDE is started on Application only. CloudProgram sits beside it as a sibling folder.
        Path application = Files.createDirectories(FOLDER.getRoot().toPath().resolve("Application"));
        cloud = Files.createDirectories(FOLDER.getRoot().toPath().resolve("CloudProgram"));
        Files.createDirectories(cloud.resolve("cloudfunctions"));
        Files.createDirectories(cloud.resolve("clouddb/objecttype"));
        // Selects team 1 and project 2, with no app id.
        Files.writeString(cloud.resolve("cloud-config.json"), "{\"teamId\": \"1\", \"appSelected\": {\"projectId\": \"2\"}}");
        main = Main.start(application);
    }

    /**
     * Opens the file in the IDE and returns all that OpenCommand prints for it. Each highlighted
     * problem appears as "JsonSchemaCompliance [start,end) ...", which the tests search for. The
     * stream is closed by try-with-resources before the bytes are read.
     */
    private static String open(Path file) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            OpenCommand.open(main.project(), LocalFileSystem.getInstance().refreshAndFindFileByNioFile(file), out);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /**
     * Queues the dialog answers. Each bracketed section answers one dialog of that title, in the
     * order the actions open them.
     */
    private static void input(String text) throws Exception {
        Path file = Files.createTempFile(FOLDER.getRoot().toPath(), "input", ".txt");
        Files.writeString(file, text);
        UserInput.read(file);
    }

    @Test
    public void newCloudFunctionIsMadeFromItsTemplatesAndABadNameIsRefused() throws Exception {
        // "1st" starts with a digit and is refused, so no folder appears. The second dialog gets
        // my-func.
        input("[New Cloud Function]\nvalue = 1st\n[New Cloud Function]\nvalue = my-func\n");
        main.action("NewGroup/Cloud Function", cloud.resolve("cloudfunctions"));
        assertFalse(Files.exists(cloud.resolve("cloudfunctions/1st")));
        main.action("NewGroup/Cloud Function", cloud.resolve("cloudfunctions"));
        Path function = cloud.resolve("cloudfunctions/my-func");
        // The entry file is named after the function, and package.json points main at the .js file
        // of the same name.
        assertTrue(Files.readString(function.resolve("my-func.ts")).contains("export { myHandler }"));
        assertTrue(Files.readString(function.resolve("package.json")).contains("\"main\":\"my-func.js\""));
        // The generated function-config.json must pass its schema with no problem reported.
        String out = open(function.resolve("function-config.json"));
        assertFalse(out, out.contains("JsonSchemaCompliance ["));
    }

    @Test
    public void objectTypeAndDataEntryAreMadeAndCodeIsGeneratedFromThem() throws Exception {
        // BookInfo is written by hand with an Integer id as primary key and a String bookName.
        // Both the data entry and the code generation read it.
        Files.writeString(cloud.resolve("clouddb/objecttype/BookInfo.json"), "{\"objectTypeName\": \"BookInfo\", \"fields\": ["
            + "{\"fieldName\": \"id\", \"fieldType\": \"Integer\", \"belongPrimaryKey\": true},"
            + "{\"fieldName\": \"bookName\", \"fieldType\": \"String\"}]}");
        // The books function folder receives the generated wrapper.
        Files.createDirectories(cloud.resolve("cloudfunctions/books"));
        // 9lives starts with a digit and is refused; Author is made; then a data entry is made for
        // BookInfo.
        input("[Create Cloud DB ObjectType]\nName = 9lives\n[Create Cloud DB ObjectType]\nName = Author\n"
            + "[Create Cloud DB Data Entry]\nName = books\nObject type = BookInfo\n");
        main.action("NewGroup/Cloud DB Object Type", cloud.resolve("clouddb/objecttype"));
        assertFalse(Files.exists(cloud.resolve("clouddb/objecttype/9lives.json")));
        main.action("NewGroup/Cloud DB Object Type", cloud.resolve("clouddb/objecttype"));
        assertTrue(Files.readString(cloud.resolve("clouddb/objecttype/Author.json")).contains("\"objectTypeName\": \"Author\""));
        main.action("NewGroup/Cloud DB Data Entry", cloud.resolve("clouddb"));
        String entry = Files.readString(cloud.resolve("clouddb/dataentry/books.json"));
        // The new entry holds sample values for BookInfo's fields, checked as string1 for bookName
        // and 20 for id.
        assertTrue(entry, entry.contains("\"bookName\": \"string1\"") && entry.contains("\"id\": 20"));
        String schemaCheck = open(cloud.resolve("clouddb/dataentry/books.json"));
        assertFalse(schemaCheck, schemaCheck.contains("JsonSchemaCompliance ["));

        // Writes a model under Application/cloudlibrary, where the Integer id becomes number and
        // the String becomes string. It also writes a JS wrapper into the books function.
        main.action("CloudDevGroup/Generate Cloud DB Code", cloud.resolve("clouddb/objecttype/BookInfo.json"));
        String model = Files.readString(FOLDER.getRoot().toPath()
            .resolve("Application/cloudlibrary/src/main/ets/components/model/BookInfo.ets"));
        assertTrue(model, model.contains("bookName: string;") && model.contains("getId(): number"));
        assertTrue(Files.readString(cloud.resolve("cloudfunctions/books/clouddb/BookInfoWrapper.js"))
            .contains("require('./model/BookInfo.js')"));
    }

    @Test
    public void aCommandPastItsTimeoutIsStopped() throws Exception {
        CmdExecParam param = new CmdExecParam();
        param.setCommand("sh");
        // The shell sleeps 1 s, then creates "late" in the folder the command runs in.
        param.getCmdParams().addAll(List.of("-c", "sleep 1; touch late"));
        param.setTargetPath(cloud.toString());
        // 200 ms ends well before the 1 s sleep, so the command is cut off and reports exit code
        // -1.
        param.setTimeoutInMilliseconds(200);
        assertEquals(-1, new CmdExecution(main.project()).exec(param).getExitCode());
        // Waits past the sleep. If the process were still running it would have made "late" by
        // then, so the file's absence shows the process was stopped.
        Thread.sleep(2000);
        assertFalse(Files.exists(cloud.resolve("late")));
    }

    @Test
    public void deployWithoutSignInIsRefused() {
        // Nothing in this class sets the login flag, so deploying must end in an error
        // notification.
        main.action("CloudDevGroup/Deploy Cloud Project", cloud);
        assertTrue(Notifications.Bus.shown().stream().anyMatch(notification -> notification.getType()
            == NotificationType.ERROR && notification.getContent().contains("not signed in")));
    }

    @Test
    public void renamingACloudFolderIsRefused() {
        PrintStream stdout = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The refusal is printed to System.out, so it is captured here and restored in finally.
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            main.action("RenameElement", cloud.resolve("cloudfunctions"));
        } finally {
            System.setOut(stdout);
        }
        String out = bytes.toString(StandardCharsets.UTF_8);
        assertTrue(out, out.contains("Can't rename cloudfunctions directory."));
    }

    @Test
    public void functionConfigWithoutHandlerIsReported() throws Exception {
        // A config with no handler key. Counting characters, the closing brace ends at offset 20,
        // before the final newline.
        Path config = Files.createDirectories(cloud.resolve("cloudfunctions/bye")).resolve("function-config.json");
        Files.writeString(config, "{\n  \"triggers\": []\n}\n");
        String out = open(config);
        // The single problem spans [0,20), the whole object, and reports the missing required
        // handler key.
        assertTrue(out, out.contains("JsonSchemaCompliance [0,20) '{\\n  \"triggers\": []\\n}' GENERIC_ERROR_OR_WARNING "
            + "\"required key [handler] not found\""));
        // Splitting with limit -1 keeps trailing empty parts, so the piece count minus one is the
        // number of matches. Exactly one problem must be reported.
        assertEquals(out, 1, out.split("JsonSchemaCompliance \\[", -1).length - 1);
    }
}
