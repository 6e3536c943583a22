/*
 * Runs the IDE's cloud-development actions against a local developer cloud, which is reached
 * through a local region service, with the login flag set for the whole class. Setup starts both
 * servers with port 0 and reads each url() afterwards. It then points the IDE's region lookup at
 * the region service through a system property. It lays out an application beside a cloud project
 * whose config names team 1, project 2 and app 3, and starts the IDE on the application. Teardown
 * undoes these steps. Tests queue dialog answers through input before the action that opens those
 * dialogs, and they drive page handlers through query, which blocks until a callback answers.
 */
package com.huawei.deveco.projectmgmt.agc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.hos.login.service.HiAiLoginService;
import com.huawei.deveco.projectmgmt.ohos.cef.CefQueryHandler;
import com.huawei.deveco.projectmgmt.ohos.extensions.jcef.ProjectJcefHandler;
import com.intellij.idea.Main;
import com.intellij.idea.UserInput;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import local.agc.LocalDeveloperCloud;
import local.grs.LocalGrsServer;

import org.cef.callback.CefQueryCallback;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Cloud development signed in (a test's own call sets the flag), against the developer cloud's stand-in found through the
 * region service: a Cloud DB deployed comes back by its sync and in the app's schema, and a deployed function
 * answers its cloud test with what its code computes, while one not deployed is reported; the cloud project page's
 * queries get the account's teams and its HarmonyOS apps with their projects, and the team's agreement to sign until it
 * is signed.
 */
public class CloudDevelopSignedInTest {
    /**
     * Every path of the class lives under this root: the cloud's home, the application and the
     * cloud project. All of them are removed after the last test.
     */
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    /**
     * The CloudProgram folder. Its config selects team 1, project 2 and app 3, the same ids the
     * page tests write into account.json.
     */
    private static Path cloud;

    /**
     * The IDE, started once on the Application folder. Every test acts through it.
     */
    private static Main main;

    /**
     * Rooted at cloud-home. Tests place deployed function code and account.json there for it to
     * answer from.
     */
    private static LocalDeveloperCloud developerCloud;

    private static LocalGrsServer regionService;

    @BeforeClass
    public static void startProject() throws Exception {
        Path root = FOLDER.getRoot().toPath();
        // Started before the region service because its URL goes into that service's table.
        developerCloud = new LocalDeveloperCloud(root.resolve("cloud-home")).start(0);
        // The table maps every region ("*") to the developer cloud's URL under the agccloudgw key,
        // so the IDE's cloud calls reach the local server.
        regionService = new LocalGrsServer(JSONObject.parseObject("{\"*\": {\"com.huawei.devecostudio.region\": "
            + "{\"agccloudgw\": \"" + developerCloud.url() + "\"}}}")).start(0);
        // Set before Main.start so the IDE finds the local region service; cleared again in stop.
        System.setProperty("deveco.studio.grs.url", regionService.url());
        // Creating rawfile also creates the whole Application/entry module path, which is where
        // deploying Cloud DB writes schema.json.
        Path application = Files.createDirectories(root.resolve("Application/entry/src/main/resources/rawfile"));
        cloud = Files.createDirectories(root.resolve("CloudProgram"));
        Files.createDirectories(cloud.resolve("cloudfunctions/hello"));
        Files.createDirectories(cloud.resolve("clouddb/objecttype"));
        Files.writeString(cloud.resolve("cloud-config.json"),
            "{\"teamId\": \"1\", \"appSelected\": {\"projectId\": \"2\", \"appId\": \"3\"}}");
        // Five getParent calls climb from rawfile through resources, main, src and entry to
        // Application, so the IDE opens the application.
        main = Main.start(application.getParent().getParent().getParent().getParent().getParent());
        // Set only after the IDE has started; every test in the class depends on it.
        HiAiLoginService.setLoginFlag(true);
    }

    @AfterClass
    public static void stop() {
        // Undoes setup in turn: the login flag, the region property, then both servers.
        HiAiLoginService.setLoginFlag(false);
        System.clearProperty("deveco.studio.grs.url");
        developerCloud.close();
        regionService.close();
    }

    /**
     * Writes the scripted answers to a new temp file and hands it to UserInput. Each bracketed
     * section answers one dialog of that title, in the order the following actions open them.
     */
    private static void input(String text) throws Exception {
        Path file = Files.createTempFile(FOLDER.getRoot().toPath(), "input", ".txt");
        Files.writeString(file, text);
        UserInput.read(file);
    }

    @Test
    public void deployedCloudDbComesBackBySyncAndInTheAppSchema() throws Exception {
        // Three sections for the three actions below: two object types, then a data entry for
        // Book.
        input("[Create Cloud DB ObjectType]\nName = Book\n[Create Cloud DB ObjectType]\nName = Author\n"
            + "[Create Cloud DB Data Entry]\nName = books\nObject type = Book\n");
        main.action("NewGroup/Cloud DB Object Type", cloud.resolve("clouddb/objecttype"));
        main.action("NewGroup/Cloud DB Object Type", cloud.resolve("clouddb/objecttype"));
        main.action("NewGroup/Cloud DB Data Entry", cloud.resolve("clouddb"));
        // Success shows up as an information notification containing the prefix "succe".
        main.action("CloudDevGroup/Deploy Cloud DB", cloud.resolve("clouddb"));
        assertTrue(Notifications.Bus.shown().stream().anyMatch(notification -> notification.getType()
            == NotificationType.INFORMATION && notification.getContent().contains("succe")));
        // Deploying writes the app's schema into the application's rawfile folder. The schema must
        // list Author and mark a primary key.
        String schema = Files.readString(FOLDER.getRoot().toPath()
            .resolve("Application/entry/src/main/resources/rawfile/schema.json"));
        assertTrue(schema, schema.contains("\"Author\"") && schema.contains("\"belongPrimaryKey\":true"));

        // The local files are deleted so the sync below can only restore them from the cloud.
        Files.delete(cloud.resolve("clouddb/objecttype/Book.json"));
        Files.delete(cloud.resolve("clouddb/objecttype/Author.json"));
        main.action("CloudDev.SyncCloudDbAllObjectTypes", cloud.resolve("clouddb/objecttype"));
        String book = Files.readString(cloud.resolve("clouddb/objecttype/Book.json"));
        // Book.json comes back with an id field and an idIndex, content the test never wrote
        // itself.
        assertTrue(book, book.contains("\"fieldName\":\"id\"") && book.contains("\"indexName\":\"idIndex\""));
        assertTrue(Files.exists(cloud.resolve("clouddb/objecttype/Author.json")));
    }

    @Test
    public void deployedFunctionAnswersItsTestAndOneNotDeployedIsReported() throws Exception {
        // Places the function straight into the cloud's home as if deployed. resolveSibling puts
        // function.json beside code/, naming id 7 and the handler hello.myHandler.
        Path function = Files.createDirectories(FOLDER.getRoot().toPath().resolve("cloud-home/functions/hello/code"));
        Files.writeString(function.resolveSibling("function.json"), "{\"id\": \"7\", \"name\": \"hello\", "
            + "\"handler\": \"hello.myHandler\"}");
        // The handler logs "adding" and calls back with a+b. With the event below, 2 + 40 gives
        // {sum:42}.
        Files.writeString(function.resolve("hello.js"), "module.exports.myHandler = (event, context, callback, logger)"
            + " => { logger.info('adding'); callback({sum: event.a + event.b}); };");
        // The event is typed into the dialog, Test runs it, and Cancel closes the dialog so the
        // action can return.
        input("[Test Remote Function]\nEvent = {\"a\": 2, \"b\": 40}\npress = Test\npress = Cancel\n");
        PrintStream stdout = Main.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The dialog's fields and the function log are printed to Main.out, so a buffer replaces
        // it here. The finally block restores the stream even if the action throws.
        Main.out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        try {
            main.action("CloudDevGroup/Test Cloud Function", cloud.resolve("cloudfunctions/hello"));
        } finally {
            Main.out = stdout;
        }
        String out = bytes.toString(StandardCharsets.UTF_8);
        // The result field must show the callback value, and the logger line must appear at INFO
        // level.
        assertTrue(out, out.contains("JTextField = {\"sum\":42}") && out.contains(" INFO  adding"));

        // bye exists only locally, with nothing under cloud-home/functions, so testing it must end
        // in an error notification naming it.
        Files.createDirectories(cloud.resolve("cloudfunctions/bye"));
        main.action("CloudDevGroup/Test Cloud Function", cloud.resolve("cloudfunctions/bye"));
        assertTrue(Notifications.Bus.shown().stream().anyMatch(notification -> notification.getType()
            == NotificationType.ERROR && notification.getContent().contains("bye")));
        // The failed test must not create the function in the cloud.
        assertFalse(Files.exists(FOLDER.getRoot().toPath().resolve("cloud-home/functions/bye")));
    }

    @Test
    public void cloudProjectPageGetsTheTeamsAndTheHarmonyAppsOfTheAccount() throws Exception {
        // Team 1 has two apps in project 2, and they differ in packageName and packageType. Only
        // the Notes query is expected to find its app.
        Files.writeString(FOLDER.getRoot().toPath().resolve("cloud-home/account.json"), "{\"teams\": [{\"id\": \"1\", "
            + "\"name\": \"Stand-in Team\"}], \"apps\": [{\"teamId\": \"1\", \"appId\": \"3\", \"appName\": \"Notes\", "
            + "\"projectId\": \"2\", \"packageName\": \"com.example.notes\", \"packageType\": 7}, {\"teamId\": \"1\", "
            + "\"appId\": \"4\", \"appName\": \"Web\", \"projectId\": \"2\", \"packageName\": \"com.example.web\", "
            + "\"packageType\": 1}], \"projects\": [{\"projectId\": \"2\", \"name\": \"Notes Project\"}]}");
        Map<String, CefQueryHandler> page = new HashMap<>();
        // A fresh map per test: each registered page extension adds its query handlers under their
        // names.
        ProjectJcefHandler.EP.getExtensionList().forEach(handler -> handler.addHandlerMap(page));
        assertTrue(query(page.get("AgcGetTeamList"), "{}").contains("Stand-in Team"));
        String apps = query(page.get("AgcGetAppList"), "{\"teamId\": \"1\", \"packageName\": \"com.example.notes\"}");
        // The app is joined to its project through projectId 2, so the reply carries the project's
        // name.
        assertTrue(apps, apps.contains("\"appName\":\"Notes\"") && apps.contains("\"projectName\":\"Notes Project\""));
        String web = query(page.get("AgcGetAppList"), "{\"teamId\": \"1\", \"packageName\": \"com.example.web\"}");
        // Asking for the Web package gets the not-exist message rather than an app.
        assertTrue(web, web.contains("Harmony app is not exist"));
    }

    @Test
    public void cloudProjectPageAsksForTheUnsignedAgreementUntilTheTeamSignsIt() throws Exception {
        // An empty permission list: the team has signed nothing yet.
        Files.writeString(FOLDER.getRoot().toPath().resolve("cloud-home/account.json"), "{\"permissions\": []}");
        Map<String, CefQueryHandler> page = new HashMap<>();
        ProjectJcefHandler.EP.getExtensionList().forEach(handler -> handler.addHandlerMap(page));
        String unsigned = query(page.get("AgcGetUnSignAgreement"), "{\"teamId\": \"1\", \"uid\": \"1\", "
            + "\"country\": \"cn\"}");
        // uid 1 may sign and is offered agreement type 1 in zh_cn for country cn.
        assertTrue(unsigned, unsigned.contains("\"isSignPermission\":true") && unsigned.contains("\"agrType\":1")
            && unsigned.contains("\"language\":\"zh_cn\""));
        String member = query(page.get("AgcGetUnSignAgreement"), "{\"teamId\": \"1\", \"uid\": \"5\", "
            + "\"country\": \"cn\"}");
        // The same query for uid 5 returns isSignPermission false.
        assertTrue(member, member.contains("\"isSignPermission\":false"));
        String signed = query(page.get("AgcSignAgreement"), "{\"teamId\": \"1\", \"uid\": \"1\", \"signatureList\": "
            + "[{\"agrType\": 1, \"country\": \"cn\", \"version\": 1, \"language\": \"zh_cn\"}]}");
        // Signing type 1, version 1, for cn as uid 1 returns code 0. Afterwards no agreement type
        // is listed for the team.
        assertTrue(signed, signed.contains("\"code\":0"));
        String after = query(page.get("AgcGetUnSignAgreement"), "{\"teamId\": \"1\", \"uid\": \"1\", "
            + "\"country\": \"cn\"}");
        assertTrue(after, !after.contains("agrType"));
    }

    /**
     * Runs a page handler as the browser would and turns either callback into text: success gives
     * the response, and failure gives "failure code: message". get waits at most 10 seconds, then
     * throws TimeoutException and fails the test. An unregistered query name gives a null handler
     * and a NullPointerException.
     */
    private static String query(CefQueryHandler handler, String data) throws Exception {
        CompletableFuture<String> answer = new CompletableFuture<>();
        handler.onQuery(data, new CefQueryCallback() {
            @Override
            public void success(String response) {
                answer.complete(response);
            }

            @Override
            public void failure(int code, String message) {
                answer.complete("failure " + code + ": " + message);
            }
        });
        return answer.get(10, TimeUnit.SECONDS);
    }
}
