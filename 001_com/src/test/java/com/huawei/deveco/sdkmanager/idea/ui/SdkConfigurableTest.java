/*
 * Serves a repository folder with two zipped components, one licence and an index, opens a
 * project, and drives the SDK settings page through scripted user input. All tests share one
 * server and one Main. Each test first points the huawei.sdk.location property at a fresh folder,
 * so installs from one test never show in another. The input script must be read before the
 * settings page opens, because the page's dialogs consume its answers.
 */
package com.huawei.deveco.sdkmanager.idea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.sdkmanager.hos.idea.ui.welcome.SdkUpdateCheckerService;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.idea.UserInput;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationsManager;
import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.ui.dualView.TreeTableView;

import java.awt.Component;
import java.awt.Container;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sdkrepository.SdkRepositoryServer;

/**
 * The SDK settings page: it lists the components of the SDK repository (the local stand-in, at the address the
 * SDK core's properties name) and installs the one the user ticks once the user accepts its licence; the update
 * check tells of a newer version in the repository.
 */
public class SdkConfigurableTest {
    /**
     * The rule creates this folder before start runs, so every folder and file the tests make
     * lives under it.
     */
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    /**
     * Set once by the retry loop in start and closed in stop, so the port is held for the whole
     * class.
     */
    private static SdkRepositoryServer repository;

    /**
     * The second started project; every test opens settings pages and runs checks on it.
     */
    private static Main main;

    @BeforeClass
    public static void start() throws Exception {
        // The index names each component's archive and licence by file name, so the archives and
        // the licence are written before it.
        Path repo = FOLDER.newFolder("repository").toPath();
        zip(repo.resolve("toolchains.zip"), "toolchains", "3.1.0.0");
        zip(repo.resolve("native.zip"), "native", "3.1.0.0");
        Files.createDirectories(repo.resolve("licenses"));
        Files.writeString(repo.resolve("licenses/sdk-license.txt"), "SDK licence agreement\n");
        Files.writeString(repo.resolve("index.json"), "{\"hos\": ["
            + "{\"path\": \"toolchains\", \"version\": \"3.1.0.0\", \"apiVersion\": 9, \"displayName\": \"Toolchains\","
            + " \"license\": \"sdk-license\", \"archive\": \"toolchains.zip\"},"
            + "{\"path\": \"native\", \"version\": \"3.1.0.0\", \"apiVersion\": 9, \"displayName\": \"Native\","
            + " \"license\": \"sdk-license\", \"archive\": \"native.zip\"}], \"ohos\": []}");
        // the address the SDK core's properties name; another build on this machine may hold it for a while
        for (int attempt = 0; repository == null; attempt++) {
            try {
                // Retried while the port is taken: at most 121 attempts, one second apart, after
                // which the last BindException is rethrown.
                repository = new SdkRepositoryServer(repo, 18600);
            } catch (java.net.BindException e) {
                if (attempt == 120) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
        // the project stays open only where Node.js and ohpm are set (else the environment check closes it)
        Main.start(FOLDER.newFolder("empty").toPath());
        // These values are set between the two starts, so they are in place when the project start
        // runs the environment check.
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", "node");
        PropertiesComponent.getInstance().setValue("ace.ohpm.path", "ohpm");
        main = Main.start(FOLDER.newFolder("project").toPath());
    }

    @AfterClass
    public static void stop() {
        // Frees the fixed port for the next build that needs it.
        repository.close();
    }

    private static void zip(Path archive, String path, String version) throws Exception {
        // Each archive holds a single entry, for example native/uni-package.json, whose
        // displayName is the path itself; the first test sees this name once the component is
        // installed.
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(archive))) {
            out.putNextEntry(new ZipEntry(path + "/uni-package.json"));
            out.write(("{\"path\":\"" + path + "\",\"version\":\"" + version + "\",\"apiVersion\":9,"
                + "\"displayName\":\"" + path + "\",\"meta\":{\"metaVersion\":\"3.0.0\"}}").getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
    }

    /**
     * Depth-first search that returns the first TreeTableView in component order, or null when the
     * tree has none.
     */
    private static TreeTableView table(Component root) {
        if (root instanceof TreeTableView) {
            return (TreeTableView) root;
        }
        // A component that is not a container gives an empty array, so the search stops at leaves.
        for (Component child : root instanceof Container ? ((Container) root).getComponents() : new Component[0]) {
            TreeTableView found = table(child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Joins the first three columns of each row with single spaces; an empty cell leaves a doubled
     * space, as in "3.1(API 9)  ".
     */
    private static List<String> rows(UnnamedConfigurable page) throws Exception {
        TreeTableView table = table(page.createComponent());
        // the page loads in the background
        for (int wait = 0; wait < 100 && table.getRowCount() == 0; wait++) {
            Thread.sleep(100);
            javax.swing.SwingUtilities.invokeAndWait(() -> { });
        }
        List<String> rows = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            rows.add(table.getValueAt(row, 0) + " " + table.getValueAt(row, 1) + " " + table.getValueAt(row, 2));
        }
        return rows;
    }

    /** The user's input: ticks the component on the page, confirms, answers the licence and goes on. */
    private static void input(String component, String licence) throws Exception {
        // Only "Accept" ticks the licence and goes through Next and Finish; any other value
        // declines and cancels.
        String answer = "Accept".equals(licence) ? "Accept = true\npress = Next\npress = Finish\n"
            : "Decline = true\npress = Cancel\n";
        // One section for each dialog title, in the order the dialogs appear. A new file is
        // written on every call, so one test's script never carries over into the next.
        UserInput.read(Files.writeString(FOLDER.newFile().toPath(), "[Settings]\nTreeTableView = " + component
            + "\n[Confirm Change]\npress = OK\n[SDK Setup]\n" + answer));
    }

    @Test
    public void pageListsRepositoryComponentsAndInstallsTheTickedOneAfterTheLicenceIsAccepted() throws Exception {
        Path sdk = FOLDER.newFolder("sdk").toPath();
        PropertiesComponent.getInstance().setValue("huawei.sdk.location", sdk.toString());
        input("Toolchains", "Accept");
        // The assertions right after this call expect the install to be complete once settings
        // returns.
        main.settings("SDKWebView");
        assertTrue(Files.exists(sdk.resolve("hmscore/3.1/toolchains/uni-package.json")));
        // The accepted licence is recorded under the SDK's licenses folder as sdk-license.sha256.
        assertTrue(Files.exists(sdk.resolve("licenses").resolve("sdk-license.sha256")));
        assertFalse(Files.exists(sdk.resolve("hmscore/3.1/native")));
        // the page as the user opens it again
        assertEquals(List.of("3.1(API 9)  ", "Native 3.1.0.0 Not installed", "toolchains 3.1.0.0 Installed"),
            rows(main.settings("SDKWebView")));
    }

    @Test
    public void filesOfAnArchiveWithoutUnixModesStayReadableAfterInstall() throws Exception {
        Path sdk = FOLDER.newFolder("modes").toPath();
        PropertiesComponent.getInstance().setValue("huawei.sdk.location", sdk.toString());
        input("Native", "Accept");
        main.settings("SDKWebView");
        // A zip written by ZipOutputStream carries no Unix modes, yet the file must still be
        // readable by its owner.
        assertTrue(Files.getPosixFilePermissions(sdk.resolve("hmscore/3.1/native/uni-package.json"))
            .contains(java.nio.file.attribute.PosixFilePermission.OWNER_READ));
    }

    @Test
    public void declinedLicenceInstallsNothing() throws Exception {
        Path sdk = FOLDER.newFolder("declined").toPath();
        PropertiesComponent.getInstance().setValue("huawei.sdk.location", sdk.toString());
        input("Native", "Decline");
        main.settings("SDKWebView");
        // A declined licence leaves neither the component folder nor the licence record.
        assertFalse(Files.exists(sdk.resolve("hmscore")));
        assertFalse(Files.exists(sdk.resolve("licenses")));
    }

    @Test
    public void updateCheckNotifiesWhenTheRepositoryListsANewerVersion() throws Exception {
        Path sdk = FOLDER.newFolder("older").toPath();
        Path installed = Files.createDirectories(sdk.resolve("hmscore/3.1/toolchains"));
        Files.writeString(installed.resolve("uni-package.json"), "{\"path\":\"toolchains\",\"version\":\"3.0.0.0\","
            + "\"apiVersion\":9,\"displayName\":\"Toolchains\",\"meta\":{\"metaVersion\":\"3.0.0\"}}");
        PropertiesComponent.getInstance().setValue("huawei.sdk.location", sdk.toString());
        SdkUpdateCheckerService.getInstance().checkSdkUpdates(main.project(), true);
        // Passes when any notification on the project has exactly this content.
        assertTrue(Arrays.stream(NotificationsManager.getNotificationsManager()
                .getNotificationsOfType(Notification.class, main.project()))
            .anyMatch(notification -> "New versions of SDK components are available.".equals(notification.getContent())));
    }
}
