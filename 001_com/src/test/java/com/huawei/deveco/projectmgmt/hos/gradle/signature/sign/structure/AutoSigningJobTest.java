/*
 * Runs legacy automatic signing end to end against local servers, then builds the signed package.
 * Setup rewrites a copied project and lays out a small SDK with a toolchains component, hdc and
 * the sign tool. It also writes the cloud's team and app data and points user.home at a temporary
 * folder. While the servers run, the IDE signs in and scripted input drives Project Structure to
 * the Signing Configs tab and OK. The test checks the paths and profile written, and a Gradle
 * assembleDebug must then yield a hap carrying a signature and that profile.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.structure;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.hos.harmony.project.gradle.task.GradleTaskInvoker;
import com.huawei.deveco.hos.harmony.project.gradle.task.GradleTaskSettings;
import com.huawei.deveco.hos.login.SignInJobTest;
import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.idea.UserInput;
import com.intellij.openapi.externalSystem.task.TaskCallback;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import local.account.LocalAccountServer;
import local.agc.LocalDeveloperCloud;
import local.grs.LocalGrsServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import signtool.SignTool;

/**
 * Legacy automatic signing: signed in, the module's Signing Configs tab has the developer cloud (its stand-in,
 * found through the region service) issue a debug certificate from the key's CSR and a debug profile for the bundle
 * and the connected device (the hdc stand-in in the SDK's toolchains); OK writes them into the module's build.gradle,
 * and Build Hap(s) signs the module's package with them.
 */
public class AutoSigningJobTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theCloudIssuesTheDebugSigningAndTheModuleIsSignedWithIt() throws Exception {
        Path project = HosGradleProjects.copy();
        Path buildFile = project.resolve("build.gradle");
        String script = Files.readString(buildFile);
        // Drops the root script from its indented signingConfigs up to the first line holding only
        // a closing brace, keeping that brace. It also puts the hap plugin on the buildscript
        // classpath.
        Files.writeString(buildFile, script.substring(0, script.indexOf("    signingConfigs"))
            + script.substring(script.indexOf("\n}\n") + 1).replace("dependencies {",
            "dependencies {\n        classpath 'com.huawei.ohos:hap:2.4.4.2'"));
        // COPY_ATTRIBUTES keeps the copied script's permissions, so gradlew stays executable, as
        // hdc does below.
        Files.copy(Paths.get("..", "stubs", "gradle", "gradle"), project.resolve("gradlew"),
            StandardCopyOption.COPY_ATTRIBUTES);
        Path toolchains = Files.createDirectories(folder.getRoot().toPath().resolve("sdk/hmscore/2.1/toolchains"));
        Files.writeString(toolchains.resolve("uni-package.json"), "{\"path\": \"toolchains\", \"version\": "
            + "\"2.1.1.21\", \"apiVersion\": 5, \"displayName\": \"Toolchains\", \"meta\": {\"metaVersion\": \"3.0.0\"}}");
        Files.copy(Paths.get("..", "stubs", "hdc", "hdc"), toolchains.resolve("hdc"), StandardCopyOption.COPY_ATTRIBUTES);
        SignTool.main(new String[] {"install", toolchains.resolve("lib").toString()});
        // Three levels up from sdk/hmscore/2.1/toolchains is the sdk folder, which both
        // local.properties and the IDE setting name.
        Path sdk = toolchains.getParent().getParent().getParent();
        Files.writeString(project.resolve("local.properties"), "hwsdk.dir=" + sdk + "\n");
        Path cloudHome = Files.createDirectories(folder.getRoot().toPath().resolve("cloud"));
        Files.writeString(cloudHome.resolve("account.json"), "{\"teams\": [{\"id\": \"1\", \"name\": \"Team\"}], "
            + "\"apps\": [{\"teamId\": \"1\", \"packageName\": \"com.example.legacy\"}]}");
        String userHome = System.getProperty("user.home");
        // Signing files are written under user.home/.ohos/config, so a temporary home keeps them
        // out of the real one; the finally block restores the old value.
        System.setProperty("user.home", folder.newFolder("home").toString());
        // The account server needs its fixed port, while the cloud and region service take any
        // free port (0) and are reached through url(). Under the * entry, the region map sends
        // agcsign to the cloud.
        try (LocalAccountServer account = new LocalAccountServer().start(LocalAccountServer.PORT);
            LocalDeveloperCloud cloud = new LocalDeveloperCloud(cloudHome).start(0);
            LocalGrsServer regionService = new LocalGrsServer(JSONObject.parseObject("{\"*\": {"
                + "\"com.huawei.devecostudio.region\": {\"agcsign\": \"" + cloud.url() + "\", "
                + "\"agreementservice\": \"http://localhost:18600\"}}}")).start(0)) {
            System.setProperty("deveco.studio.grs.url", regionService.url());
            // A first start on an empty folder brings up the application, so the SDK, Node.js and
            // ohpm settings are in place before the project itself is started.
            Main.start(folder.newFolder("empty").toPath());
            PropertiesComponent.getInstance().setValue("huawei.sdk.location", sdk.toString());
            PropertiesComponent.getInstance().setValue("ace.nodejs.path", project.toString());
            PropertiesComponent.getInstance().setValue("ace.ohpm.path", "ohpm");
            Main main = Main.start(project);
            SignInJobTest.signIn(main.project());
            Path input = folder.newFile("input.txt").toPath();
            Files.writeString(input, "[Project Structure]\nJBList = Modules\ntab = Signing Configs\nwait = 20\n"
                + "press = OK\n");
            UserInput.read(input);

            main.action("Hos.ProjectStructure", null);

            // Expected base path is user.home/.ohos/config/auto_debug_ plus the project folder's
            // name plus _com.example.legacy_1; the .p12 and .p7b files share it.
            String signing = System.getProperty("user.home") + "/.ohos/config/auto_debug_"
                + project.getFileName() + "_com.example.legacy_1";
            String moduleScript = Files.readString(project.resolve("entry/build.gradle"));
            assertTrue(moduleScript, moduleScript.contains("storeFile file('" + signing + ".p12')")
                && moduleScript.contains("profile file('" + signing + ".p7b')"));
            // ISO_8859_1 maps every byte to one char, so the binary profile can be searched for
            // plain text without decoding errors.
            String profile = new String(Files.readAllBytes(Paths.get(signing + ".p7b")), StandardCharsets.ISO_8859_1);
            // (the UDID of the hdc stand-in's device)
            assertTrue(profile, profile.contains("\"bundle-name\":\"com.example.legacy\"")
                && profile.contains("76A812594DB1FB64435777111197F124DA3D4E55484363F9ECF1DB5278951ED3"));

            // Completed by the task callback with true or false; get below waits at most 120 s and
            // throws on time-out.
            CompletableFuture<Boolean> built = new CompletableFuture<>();
            GradleTaskInvoker.getInstance(main.project()).invoke(new GradleTaskSettings(main.project(),
                List.of(":entry:assembleDebug"), new TaskCallback() {
                    @Override
                    public void onSuccess() {
                        built.complete(true);
                    }

                    @Override
                    public void onFailure() {
                        built.complete(false);
                    }
                }));
            assertTrue("the build succeeds", built.get(120, TimeUnit.SECONDS));
            try (ZipFile hap = new ZipFile(project.resolve("entry/build/outputs/hap/debug/entry-debug-rich-signed.hap")
                .toFile())) {
                assertTrue(hap.getEntry("META-INF/signature.p7b") != null);
                assertTrue(new String(hap.getInputStream(hap.getEntry("META-INF/profile.p7b")).readAllBytes(),
                    StandardCharsets.ISO_8859_1).contains("\"bundle-name\":\"com.example.legacy\""));
            }
        } finally {
            System.setProperty("user.home", userHome);
            System.clearProperty("deveco.studio.grs.url");
        }
    }
}
