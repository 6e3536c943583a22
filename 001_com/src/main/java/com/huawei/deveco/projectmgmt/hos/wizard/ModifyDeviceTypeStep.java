package com.huawei.deveco.projectmgmt.hos.wizard;

import com.huawei.deveco.projectmgmt.hos.wizard.npw.Device;
import com.huawei.common.ui.wizard.WizardModelStep;
import com.huawei.common.ui.binding.BooleanObserveValue;
import com.huawei.deveco.projectmgmt.ohos.wizard.validate.ValidatorPanel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.DeviceType;
import com.huawei.deveco.projectmodel.ohos.util.PsiJsonFileUtil;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElementGenerator;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.JBUI;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;

/**
 * 修改设备类型的向导步骤
 *
 */
public class ModifyDeviceTypeStep extends WizardModelStep.WithoutModel {
    /**
     * 设备容器左边填充距离
     */
    public static final int PADDING_TO_CONTAINER_WEST = 25;

    /**
     * 设备容器上边填充距离
     */
    public static final int PADDING_TO_CONTAINER_NORTH = 10;

    private static final Dimension MODULE_PANEL_SIZE = new Dimension(500, 120);
    private ArrayList<Device> devices;
    private ModuleModel myModule;
    private Project myProject;

    private BooleanObserveValue canGoForward;
    @NotNull
    private final ValidatorPanel myValidatorPanel;

    private JPanel rootPanel;
    private JBScrollPane devicePanel;

    public ModifyDeviceTypeStep(@NotNull String title, @NotNull ModuleModel module, Project project) {
        super(title);
        $$$setupUI$$$();
        devices = new ArrayList<>();
        canGoForward = new BooleanObserveValue(false);
        myModule = module;
        myProject = project;
        myValidatorPanel = new ValidatorPanel(rootPanel);
    }

    @NotNull
    public JComponent getComponent() {
        return myValidatorPanel;
    }

    /**
     * When the wizard pop up, calls back the method
     */
    @Override
    protected void onWizardStarting() {
        super.onWizardStarting();
        JPanel modulePanel = new JPanel();
        modulePanel.setBackground(JBColor.WHITE);
        SpringLayout layout = new SpringLayout();
        modulePanel.setLayout(layout);
        devices.addAll(createDevices());
        addLayoutConstraint(devices, layout, modulePanel);
        devicePanel.setViewportView(modulePanel);
    }

    protected boolean shouldShow() {
        return true;
    }

    /**
     * 是否可以进入下一步
     *
     * @return BooleanObserveValue 返回
     */
    @NotNull
    public BooleanObserveValue canGoForward() {
        return canGoForward;
    }

    /**
     * 点击结束 更新模型
     */
    @Override
    public void onFinish() {
        super.onFinish();
        boolean isFaMode = "faMode".equals(myModule.getApiType());
        String jsonFileName = isFaMode ? "config.json" : "module.json5";
        String propertyKey = isFaMode ? "deviceType" : "deviceTypes";
        Path jsonFilePath = Paths.get(myModule.getModulePath(), "src", "main", jsonFileName);
        JsonObject jsonObject = PsiJsonFileUtil.findPsiFileJsonObject(myProject, jsonFilePath);
        String deviceTypes = getConfigDeviceList().toString();
        replaceModuleJsonProperty(myProject, jsonObject, propertyKey, deviceTypes);
    }

    private static void addLayoutConstraint(ArrayList<Device> deviceList, SpringLayout layout, JPanel modulePanel) {
        modulePanel.setPreferredSize(JBUI.size(MODULE_PANEL_SIZE));
        for (int i = 0; i < deviceList.size(); i++) {
            Device device = deviceList.get(i);
            modulePanel.add(device);
            layout.putConstraint(
                SpringLayout.WEST, device,
                (int) device.getPreferredSize().getWidth() * i + PADDING_TO_CONTAINER_WEST * (i + 1),
                SpringLayout.WEST, modulePanel
            );
            layout.putConstraint(SpringLayout.NORTH, device, PADDING_TO_CONTAINER_NORTH, SpringLayout.NORTH, modulePanel);
        }
    }

    private ArrayList<Device> createDevices() {
        ArrayList<Device> deviceList = new ArrayList<>();

        // 将lite wearable 放在 wearable 之前。
        deviceList.add(new Device(DeviceType.LITE_WEARABLE.getDeviceId(), true, false));
        boolean isContainsWearable = myModule.getDeviceTypeList().contains(DeviceType.WEARABLE.getDeviceId().toLowerCase(Locale.ENGLISH));
        final Device device = new Device(DeviceType.WEARABLE.getDeviceId(), isContainsWearable, true);
        device.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent mouseEvent) {
               canGoForward.set(!CollectionUtils.isEqualCollection(myModule.getDeviceTypeList(), getDeviceList()));
                devicePanel.requestFocus();
            }
        });
        deviceList.add(device);
        return deviceList;
    }

    private void replaceModuleJsonProperty(Project project, JsonObject jsonObject, String propertyKey, String newValue) {
        JsonValue jsonValue = getModuleJsonDeviceArray(jsonObject, propertyKey);
        if (jsonValue == null) {
            return;
        }
        JsonElementGenerator jsonElementGenerator = new JsonElementGenerator(project);
        WriteCommandAction.runWriteCommandAction(project, () -> {
            jsonValue.replace(jsonElementGenerator.createValue(newValue));
        });
    }

    private JsonArray getModuleJsonDeviceArray(JsonObject jsonObject, String propertyKey) {
        if (jsonObject == null) {
            return null;
        }
        JsonObject moduleObject =  PsiJsonFileUtil.getPsiJsonObject(jsonObject, "module");
        if (moduleObject == null) {
            return null;
        }
        return PsiJsonFileUtil.getPsiJsonArray(moduleObject, propertyKey);
    }

    private List<String> getConfigDeviceList() {
        return devices.stream().filter(device -> device.isSelected()).map(device -> {
            String name = device.getName();
            if (DeviceType.WEARABLE.getDisplayName().equals(name)) {
                return "\"" + name.replace(DeviceType.WEARABLE.getDisplayName(), DeviceType.WEARABLE.getDeviceId()) + "\"";
            }
            if (DeviceType.LITE_WEARABLE.getDisplayName().equals(name)) {
                return "\"" + name.replace(DeviceType.LITE_WEARABLE.getDisplayName(), DeviceType.LITE_WEARABLE.getDeviceId()) + "\"";
            }
            return "\"" + name + "\"";
        }).collect(Collectors.toList());
    }

    private List<String> getDeviceList() {
        return devices.stream().filter(device -> device.isSelected()).map(device -> {
            String name = device.getName();
            if (DeviceType.WEARABLE.getDisplayName().equals(name)) {
                return name.replace(DeviceType.WEARABLE.getDisplayName(), DeviceType.WEARABLE.getDeviceId());
            }
            if (DeviceType.LITE_WEARABLE.getDisplayName().equals(name)) {
                return name.replace(DeviceType.LITE_WEARABLE.getDisplayName(), DeviceType.LITE_WEARABLE.getDeviceId());
            }
            return name;
        }).collect(Collectors.toList());
    }

    public void dispose() {
        myValidatorPanel.dispose();
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        devicePanel = new JBScrollPane();
        rootPanel.add(devicePanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
