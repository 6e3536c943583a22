package com.huawei.deveco.sdkmanager.idea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.sdkmanager.hos.idea.ui.welcome.SdkUpdateCheckerService;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationsManager;
import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.dualView.TreeTableView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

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
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    private static SdkRepositoryServer repository;

    private static Main main;

    @BeforeClass
    public static void start() throws Exception {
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
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", "node");
        PropertiesComponent.getInstance().setValue("ace.ohpm.path", "ohpm");
        main = Main.start(FOLDER.newFolder("project").toPath());
    }

    @AfterClass
    public static void stop() {
        DialogWrapper.setUser(null);
        repository.close();
    }

    private static void zip(Path archive, String path, String version) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(archive))) {
            out.putNextEntry(new ZipEntry(path + "/uni-package.json"));
            out.write(("{\"path\":\"" + path + "\",\"version\":\"" + version + "\",\"apiVersion\":9,"
                + "\"displayName\":\"" + path + "\",\"meta\":{\"metaVersion\":\"3.0.0\"}}").getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
    }

    private static <T> List<T> find(Component root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }

    private static List<String> rows(TreeTableView table) {
        List<String> rows = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            rows.add(table.getValueAt(row, 0) + " " + table.getValueAt(row, 1) + " " + table.getValueAt(row, 2));
        }
        return rows;
    }

    private static void click(TreeTableView table, String name) {
        for (int row = 0; row < table.getRowCount(); row++) {
            if (name.equals(String.valueOf(table.getValueAt(row, 0)))) {
                Rectangle cell = table.getCellRect(row, 0, true);
                MouseEvent event = new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 1, cell.y + 1, 1, false);
                for (MouseListener listener : table.getMouseListeners()) {
                    listener.mouseClicked(event);
                }
                return;
            }
        }
        throw new AssertionError(name + " not listed: " + rows(table));
    }

    /** Presses the button once it is enabled; the dialog is modal, so events go on while the user waits. */
    private static void press(JComponent content, String text, int tenthsOfSecond) {
        AbstractButton button = find(content, AbstractButton.class).stream()
            .filter(candidate -> text.equals(candidate.getText())).findFirst().orElseThrow();
        SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
        new Thread(() -> {
            for (int wait = 0; wait < tenthsOfSecond && !button.isEnabled(); wait++) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    break;
                }
            }
            loop.exit();
        }).start();
        loop.enter();
        button.doClick();
    }

    /**
     * The user of the wizard: picks the licence answer, goes on and, once the download is done, finishes.
     */
    private static void answerLicence(String answer) {
        DialogWrapper.setUser(dialog -> {
            JComponent content = dialog.getContentPanel();
            press(content, answer, 300);
            // after declining, the user still tries to go on: the buttons stay disabled
            int patience = "Accept".equals(answer) ? 300 : 20;
            press(content, "Next", patience);
            press(content, "Finish", patience);
        });
    }

    @Test
    public void pageListsRepositoryComponentsAndInstallsTheTickedOneAfterTheLicenceIsAccepted() throws Exception {
        Path sdk = FOLDER.newFolder("sdk").toPath();
        PropertiesComponent.getInstance().setValue("huawei.sdk.location", sdk.toString());
        UnnamedConfigurable page = main.settings("SDKWebView");
        // the page as the user opens it again: it loads in the background
        TreeTableView platforms = find(page.createComponent(), TreeTableView.class).get(0);
        for (int wait = 0; wait < 100 && platforms.getRowCount() == 0; wait++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> { });
        }
        assertEquals(List.of("3.1(API 9)  ", "Native 3.1.0.0 Not installed", "Toolchains 3.1.0.0 Not installed"),
            rows(platforms));

        click(platforms, "Toolchains");
        assertTrue(page.isModified());
        answerLicence("Accept");
        page.apply();
        Path installed = sdk.resolve("hmscore/3.1/toolchains/uni-package.json");
        for (int wait = 0; wait < 300 && !Files.exists(installed); wait++) {
            Thread.sleep(100);
        }
        try (java.util.stream.Stream<Path> files = Files.walk(sdk)) {
            assertTrue("installed: " + files.map(Path::toString).toList(), Files.exists(installed));
        }
        assertTrue(Files.exists(sdk.resolve("licenses").resolve("sdk-license.sha256")));
        assertFalse(Files.exists(sdk.resolve("hmscore/3.1/native")));
    }

    @Test
    public void declinedLicenceInstallsNothing() throws Exception {
        Path sdk = FOLDER.newFolder("declined").toPath();
        PropertiesComponent.getInstance().setValue("huawei.sdk.location", sdk.toString());
        UnnamedConfigurable page = main.settings("SDKWebView");
        TreeTableView platforms = find(page.createComponent(), TreeTableView.class).get(0);
        for (int wait = 0; wait < 100 && platforms.getRowCount() == 0; wait++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> { });
        }
        click(platforms, "Native");
        answerLicence("Decline");
        page.apply();
        Thread.sleep(1000);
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
        assertTrue(Arrays.stream(NotificationsManager.getNotificationsManager()
                .getNotificationsOfType(Notification.class, main.project()))
            .anyMatch(notification -> "New versions of SDK components are available.".equals(notification.getContent())));
    }
}
