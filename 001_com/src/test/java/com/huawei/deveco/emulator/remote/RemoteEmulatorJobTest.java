package com.huawei.deveco.emulator.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.grs.GrsServiceImpl;
import com.huawei.deveco.emulator.remote.bean.Device;
import com.huawei.deveco.emulator.remote.task.ApplyDataHandler;
import com.huawei.deveco.emulator.remote.task.ExtendTimeTask;
import com.huawei.deveco.emulator.remote.ui.PhoneMousePanel;
import com.huawei.deveco.emulator.remote.ui.RemoteDevicePanel;
import com.huawei.deveco.emulator.remote.ui.PhoneViewPanel;
import com.huawei.hvigor.HvigorProjects;
import com.intellij.ide.Prefs;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.idea.UserInput;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import local.account.LocalAccountServer;
import local.grs.LocalGrsServer;
import local.remote.LocalRemoteDeviceServer;

import org.junit.Test;

/**
 * Remote emulators from the device manager: signed in through the tab's Sign in, the service's models are listed, one
 * is applied (its hdc channel bridged to the device, its screen shown over VNC), a click on the screen is a tap on the
 * device, the session is extended (as its countdown asks five minutes before the end), and Stop releases it.
 */
public class RemoteEmulatorJobTest {
    @Test
    public void signsInListsAppliesTapsAndReleasesARemoteEmulator() throws Exception {
        Path sdk = Files.createTempDirectory("sdk");
        Path toolchains = Files.createDirectories(sdk.resolve("hmscore/3.1/toolchains"));
        String hdc = toolchains.resolve("hdc").toString();
        Files.copy(Paths.get("..", "stubs", "hdc", "hdc"), toolchains.resolve("hdc"), StandardCopyOption.COPY_ATTRIBUTES);
        Files.writeString(toolchains.resolve("uni-package.json"), "{\"path\": \"toolchains\", \"apiVersion\": 9,"
            + " \"version\": \"3.1.0.0\", \"displayName\": \"Toolchains\", \"meta\": {\"metaVersion\": \"3.0.0\"}}");
        try (LocalRemoteDeviceServer farm = new LocalRemoteDeviceServer(hdc).start(0);
             LocalGrsServer regionService = new LocalGrsServer(JSONObject.parseObject("{\"*\": {"
                 + "\"com.huawei.devecostudio.region\": {\"deveco\": \"" + farm.url() + "\", \"agreementservice\": \"http://localhost:"
                 + LocalAccountServer.PORT + "\"}}}")).start(0)) {
            System.setProperty("deveco.studio.grs.url", regionService.url());
            Main main = HvigorProjects.open();
            PropertiesComponent.getInstance().setValue("huawei.sdk.location", sdk.toString());
            PropertiesComponent.getInstance().setValue("deveco.user.country.region", "CN");
            // the stand-in account accepted the agreement here before
            Prefs.put("Huawei.privacy_policy.regional_location", "CN");
            Prefs.put("Huawei.privacy_policy.accepted_version", "1");
            Prefs.put("Huawei.privacy_policy.user_id", LocalAccountServer.USER_ID);
            // the region service has answered before the tab asks (the plug-in's lookup answers from what it has)
            for (int i = 0; i < 50 && String.valueOf(GrsServiceImpl.getInstance().getUrl("com.huawei.devecostudio.region", "deveco")).equals("null"); i++) {
                Thread.sleep(100);
            }
            Path input = Files.createTempFile("input", ".txt");
            Files.writeString(input, "[Device Manager]\nclick = Remote Emulator\nclick = Sign in\nwait = 2\npress = Refresh\n"
                + "cell = Stand-in Phone/Start this remote emulator\nwait = 10\n"
                + "cell = Stand-in Phone/Stop this remote emulator\n[Signing In]\nwait = 0\n");
            UserInput.read(input);
            // while the manager is open: a command to the device's network target, through the bridged hdc channel,
            // and a click on the screen that the Remote Emulator window shows
            String[] bridged = {""};
            boolean[] shownScreen = {false};
            List<List<Point>> taps = new ArrayList<>();
            int[] countdown = new int[2];
            Thread user = new Thread(() -> {
                try {
                    while (farm.sessions().isEmpty() || ToolWindowManager.getInstance(main.project()).getToolWindow("Remote Emulator") == null) {
                        Thread.sleep(100);
                    }
                    LocalRemoteDeviceServer.Screen screen = farm.sessions().values().iterator().next().screens().values().iterator().next();
                    // the bridge's local port (the first free one from 18888) is the device's network target
                    java.util.regex.Matcher target = java.util.regex.Pattern.compile("127\\.0\\.0\\.1:\\d+")
                        .matcher(run(hdc, "list", "targets", "-v"));
                    bridged[0] = target.find() ? run(hdc, "-t", target.group(), "shell", "param", "get", "const.product.model") : "";
                    ToolWindow window = ToolWindowManager.getInstance(main.project()).getToolWindow("Remote Emulator");
                    PhoneMousePanel panel = find(window.getContentManager().getContents()[0].getComponent());
                    SwingUtilities.invokeLater(() -> {
                        panel.setSize(270, 585);
                        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                            panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(),
                                id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0, 100, 200, 1, false, MouseEvent.BUTTON1));
                        }
                    });
                    for (int i = 0; i < 30 && screen.taps().isEmpty(); i++) {
                        Thread.sleep(100);
                    }
                    taps.add(screen.taps());
                    // the screen shown: the VNC handshake done (the server's first message comes as the channel opens)
                    PhoneViewPanel view = (PhoneViewPanel) SwingUtilities.getAncestorOfClass(PhoneViewPanel.class, panel);
                    for (int i = 0; i < 30 && view.render == null; i++) {
                        Thread.sleep(100);
                    }
                    shownScreen[0] = view.render != null;
                    // the extension (the countdown's question at 300 s left, answered Yes): two hours are added to
                    // what is left; an extension the service refuses leaves the countdown as it was
                    String historyId = farm.sessions().keySet().iterator().next();
                    ApplyDataHandler session = new ApplyDataHandler(new JSONObject(Map.of("historyId", historyId)), historyId, false);
                    session.setTotalTime(300);
                    new ExtendTimeTask(List.of(historyId), false, session).run(new EmptyProgressIndicator());
                    countdown[0] = session.getTotalTime();
                    new ExtendTimeTask(List.of("no-such-session"), false, session).run(new EmptyProgressIndicator());
                    countdown[1] = session.getTotalTime();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            user.start();
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            PrintStream out = Main.out;
            Main.out = new PrintStream(printed, true, StandardCharsets.UTF_8);
            try {
                main.action("IDE.Huawei.RunHuaweiHvdManager", null);
                user.join(10_000);
            } finally {
                Main.out = out;
                out.print(printed.toString(StandardCharsets.UTF_8));
            }
            String shown = printed.toString(StandardCharsets.UTF_8);
            assertTrue(shown, shown.contains("| Stand-in Phone | 1080*2340 | 9 | arm | ready"));
            assertEquals(shown, List.of(List.of(new Point(200, 400))), taps);
            assertTrue(bridged[0], bridged[0].contains("Stand-in Device"));
            assertTrue(shown, shownScreen[0]);
            assertTrue(shown, countdown[0] > 7400 && countdown[0] <= 7499 && countdown[1] == countdown[0]);
            assertTrue(shown, farm.sessions().isEmpty());
            String targets = run(hdc, "list", "targets", "-v");
            assertTrue(targets, !targets.contains("TCP"));
        }
    }

    /**
     * A folding model's first screen message carries the shown screen's size: the screen (and its border) is the one
     * that size names, not none, and each later message's size picks its own screen.
     */
    @Test
    public void screenMessagesOfAFoldingModelShowTheScreenTheirSizeNames() throws Exception {
        Main.start(Files.createTempDirectory("empty-project"));
        Device device = new Device("Stand-in Fold");
        device.setModel("TET-AN00");
        device.setDeviceType("phone");
        RemoteDevicePanel panel = new RemoteDevicePanel(device, "default");
        PhoneViewPanel view = (PhoneViewPanel) find(panel, PhoneViewPanel.class);
        panel.onTextMessage("{\"action\": \"screen\", \"rotation\": 0, \"resolution\": \"[r=1080*2200]\","
            + " \"width\": 1080, \"height\": 2200}");
        assertEquals("2", view.getScreen());
        assertEquals("1080*2200", view.getResolution());
        panel.onTextMessage("{\"action\": \"screen\", \"rotation\": 0, \"resolution\": \"[r=2200*2480]\","
            + " \"width\": 2200, \"height\": 2480}");
        assertEquals("1", view.getScreen());
    }

    private static PhoneMousePanel find(Component component) {
        return (PhoneMousePanel) find(component, PhoneMousePanel.class);
    }

    private static Component find(Component component, Class<?> type) {
        if (type.isInstance(component)) {
            return component;
        }
        for (Component child : component instanceof Container ? ((Container) component).getComponents() : new Component[0]) {
            Component found = find(child, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return output;
    }
}
