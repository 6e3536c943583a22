/*
 * Tests the local device manager. The main test builds a temporary SDK with the hdc tool, the
 * emulator executable and a phone system image, and a deploy folder holding two devices. It then
 * opens a project and points the settings at both folders. It replays a scripted user session
 * through the device manager action while capturing what the harness prints to Main.out, and reads
 * "hdc list targets" before and after the project is disposed. It then checks the rows printed,
 * the files left and the targets shown. It goes on to check repeated listings and cache clearing.
 * The smaller tests each exercise one UI or model class: the type list, the camera options, the
 * width field, the hardware preview and the density setter.
 */
package com.huawei.tools.idea.hvdmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.hvigor.HvigorProjects;
import com.huawei.tools.idea.hvdmanager.hardware.Hardware;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.utils.DeviceManagerSettings;
import com.huawei.tools.idea.hvdmanager.utils.HvdManagerConnection;
import com.huawei.tools.idea.hvdmanager.utils.LocalDeviceConnection;
import com.huawei.tools.idea.ux.ConfigureHvdOptionsPanel;
import com.huawei.tools.idea.ux.DeviceDefinitionPreview;
import com.huawei.tools.idea.ux.HvdDeviceObserveData;
import com.huawei.tools.idea.ux.HvdOptionDataModel;
import com.huawei.tools.idea.ux.TextToIntObservable;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.idea.UserInput;
import com.intellij.openapi.util.Disposer;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The device manager from the start, as a user uses it: it lists the local devices (the .ini folders of the deployed
 * folder), starts one through the SDK's emulator (the stand-in, whose device then shows on hdc) and deletes the other;
 * the started device stops when the project closes.
 */
public class HvdManagerJobTest {
    @Test
    public void listsStartsAndDeletesLocalDevices() throws Exception {
        // The SDK layout the tools are looked up in: 8/toolchains for hdc, hmscore/emulator for
        // the emulator, and hmscore/3.1/system-image/phone_x86 for the image.
        Path sdk = Files.createTempDirectory("sdk");
        Path toolchains = Files.createDirectories(sdk.resolve("8/toolchains"));
        // COPY_ATTRIBUTES carries the file's attributes over; on POSIX file systems these include
        // the executable bit that ProcessBuilder needs to start it.
        Files.copy(Paths.get("..", "stubs", "hdc", "hdc"), toolchains.resolve("hdc"), StandardCopyOption.COPY_ATTRIBUTES);
        Path emulator = Files.createDirectories(sdk.resolve("hmscore/emulator"));
        Files.copy(Paths.get("..", "stubs", "emulator", "Emulator.exe"), emulator.resolve("Emulator.exe"),
            StandardCopyOption.COPY_ATTRIBUTES);
        Files.writeString(emulator.resolve("uni-package.json"), "{\"path\": \"emulator\", \"version\": \"3.1.0.200\","
            + " \"displayName\": \"Emulator\", \"meta\": {\"metaVersion\": \"3.0.0\"}}");
        Path image = Files.createDirectories(sdk.resolve("hmscore/3.1/system-image/phone_x86"));
        Files.writeString(image.resolve("uni-package.json"), "{\"path\": \"system-image,phone_x86\", \"apiVersion\": 9,"
            + " \"version\": \"3.1.0.300\", \"displayName\": \"Phone\", \"meta\": {\"metaVersion\": \"3.0.0\"}}");
        // Two devices, First and Second, each an .ini file next to a folder of the same name (see
        // device below).
        Path deployed = Files.createTempDirectory("deployed");
        device(deployed, "First");
        device(deployed, "Second");

        Main main = HvigorProjects.open();
        PropertiesComponent.getInstance().setValue("huawei.sdk.location", sdk.toString());
        PropertiesComponent.getInstance().setValue("deveco.user.country.region", "CN");
        DeviceManagerSettings.getInstance().setEmulatorDeployPath(deployed.toString());
        // The replayed session, grouped by window title in brackets. In Device Manager it starts
        // First, waits, refreshes and deletes Second. In the Delete Device dialog it confirms with
        // Yes. Back in Device Manager it waits and refreshes again.
        Path input = Files.createTempFile("input", ".txt");
        Files.writeString(input, "[Device Manager]\ncell = First/Start this device\nwait = 3\npress = Refresh\n"
            + "cell = Second/Delete\n[Delete Device]\npress = Yes\n[Device Manager]\nwait = 1\npress = Refresh\n");
        UserInput.read(input);
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The harness's output is captured so that the printed tables can be matched below. In
        // finally it is restored and echoed to the real stream, so it stays visible when an
        // assertion fails.
        PrintStream out = Main.out;
        Main.out = new PrintStream(printed, true, StandardCharsets.UTF_8);
        String targets;
        String closed;
        try {
            main.action("IDE.Huawei.RunHuaweiHvdManager", null);
            targets = hdc(toolchains);
            // the project closes (as the IDE's exit closes it): the manager's window closes with it and exits the
            // emulator tool, which stops the device it started
            Disposer.dispose(main.project());
            closed = hdc(toolchains);
            for (int wait = 0; wait < 50 && closed.contains("127.0.0.1:"); wait++) {
                Thread.sleep(200);
                closed = hdc(toolchains);
            }
        } finally {
            Main.out = out;
            out.print(printed.toString(StandardCharsets.UTF_8));
            // Running the emulator with "exit" in finally stops a device left running when a step
            // above throws.
            new ProcessBuilder(emulator.resolve("Emulator.exe").toString(), "exit").start().waitFor();
        }
        String shown = printed.toString(StandardCharsets.UTF_8);
        // Only the text before the first "input: filling" line is the listing shown before any
        // scripted input, so both devices must still appear there as "off".
        String listed = shown.substring(0, shown.indexOf("input: filling"));
        // (?s) lets ".*" span lines. "[^\n]*" skips the columns between the ABI and the status at
        // the end of the same row.
        assertTrue(listed, listed.matches("(?s).*\\| First \\| 480dpi \\| 9 \\| x86 \\|[^\n]*\\| off\n.*"));
        assertTrue(listed, listed.matches("(?s).*\\| Second \\| 480dpi \\| 9 \\| x86 \\|[^\n]*\\| off\n.*"));
        // After the last Refresh the table has a single row, Second being deleted, with First
        // shown as running.
        assertTrue(shown, shown.matches("(?s).*rows: 1\n    \\| First \\| 480dpi \\| 9 \\| x86 \\|[^\n]*\\| running\n.*"));
        assertTrue(targets, targets.contains("127.0.0.1:"));
        assertFalse(Files.exists(deployed.resolve("Second.ini")));
        assertTrue(Files.exists(deployed.resolve("First.ini")));
        assertFalse(closed, closed.contains("127.0.0.1:"));

        // a device replaced by another between two listings (as many as before) leaves the list
        HvdManagerConnection connection = HvdManagerConnection.getInstance();
        connection.getLocalHvdInfos(true);
        Files.delete(deployed.resolve("First.ini"));
        device(deployed, "Third");
        assertEquals(List.of("Third"), connection.getLocalHvdInfos(true).stream().map(HvdInfo::getName).toList());

        // clearing the emulator cache with the devices in a folder of the user's keeps the user's other files there
        Path personal = Files.createTempDirectory("personal");
        Files.writeString(personal.resolve("notes.txt"), "mine");
        LocalDeviceConnection local = new LocalDeviceConnection();
        local.setLocalEmulatorDeployedPath(personal.resolve("deployed").toString());
        local.clearEmulatorCache();
        assertTrue(Files.exists(personal.resolve("notes.txt")));
    }

    @Test
    public void aResetTypeListDrawsAllAsTheSelectedType() throws Exception {
        // the user picks Phone, then the list is reset: All is drawn as the selection, Phone no longer
        NewHvdDevicesTypeList types = new NewHvdDevicesTypeList(new ArrayList<>(), "Local Emulator");
        // Runs the events posted while the list was built, before a row is selected.
        SwingUtilities.invokeAndWait(() -> { });
        types.setRowSelectionInterval(2, 2);
        // Row 2 is the Phone row and row 1 the All row, as the assertions below expect.
        types.prepareRenderer(types.getCellRenderer(2, 0), 2, 0);
        assertEquals("Phone", types.getSelectedType());
        types.reset();
        SwingUtilities.invokeAndWait(() -> { });
        // After reset, rendering row 1 must use the selection background and row 2 the plain
        // background.
        Component all = types.prepareRenderer(types.getCellRenderer(1, 0), 1, 0);
        Component phone = types.prepareRenderer(types.getCellRenderer(2, 0), 2, 0);
        assertEquals(types.getSelectionBackground(), all.getBackground());
        assertEquals(types.getBackground(), phone.getBackground());
    }

    @Test
    public void theCameraChoiceLeavesTheBackCamera() throws Exception {
        // the one camera combo sets the front camera only
        HvdOptionDataModel model = new HvdOptionDataModel(null);
        new ConfigureHvdOptionsPanel(model);
        // Setting the front camera and letting the queued listeners run must leave the back camera
        // at "none".
        model.frontCamera().set("webcam0");
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("none", model.backCamera().get());
    }

    @Test
    public void aScreenSizeFieldGetsItsNumberBackWhenALetterIsTyped() throws Exception {
        // the hardware profile's width field, as its bindings read it on each change
        JTextField width = new JTextField();
        TextToIntObservable observable = new TextToIntObservable(width);
        // The listener reads the value on each change, as the bindings do. Typing "1080x" must
        // then put "1080" back in the field.
        observable.addChangeListener(observable::get);
        observable.set(1080);
        width.setText("1080x");
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("1080", width.getText());
    }

    @Test
    public void theHardwarePreviewDrawsAWidthOfZero() {
        HvdDeviceObserveData data = new HvdDeviceObserveData();
        data.getScreenWidth().set(0);
        DeviceDefinitionPreview preview = new DeviceDefinitionPreview(data);
        preview.setSize(400, 300);
        preview.paint(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).createGraphics());
    }

    @Test
    public void aPresetDensityAfterACustomOneIsTheDpiWritten() {
        // the density a device's config.ini gets (hw.lcd.density) is the preset chosen last, as the one shown
        Hardware hardware = new Hardware("Phone");
        // A custom density of 700 followed by the preset 480 must leave 480 as both the screen's
        // dpi and the density string "480dpi".
        hardware.setDensity(700);
        hardware.setDensity(480);
        assertEquals(480, hardware.getScreen().getDpi());
        assertEquals("480dpi", hardware.getDensity());
    }

    /**
     * Writes NAME.ini holding "path=" and the device folder. The folder gets a config.ini with the
     * device's type, density, screen size, API level, ABI and image directory, plus a 1024-byte
     * userdata.img of zeros.
     */
    private static void device(Path deployed, String name) throws IOException {
        Path folder = Files.createDirectories(deployed.resolve(name));
        Files.writeString(deployed.resolve(name + ".ini"), "path=" + folder + "\n");
        Files.writeString(folder.resolve("config.ini"), "name=" + name + "\nuuid=" + name + "\ndeviceType=phone\nhw.lcd.density=480\n"
            + "hw.lcd.width=1080\nhw.lcd.height=2340\nhmApiVersion=9\nhmAbi=x86\nhvd.path=" + folder
            + "\nimage.sysdir.1=system-image/phone_x86/\n");
        Files.write(folder.resolve("userdata.img"), new byte[1024]);
    }

    /**
     * Runs "hdc list targets", waits for it to exit, and returns its standard output decoded as
     * UTF-8.
     */
    private static String hdc(Path toolchains) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(toolchains.resolve("hdc").toString(), "list", "targets").start();
        process.waitFor();
        return new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
