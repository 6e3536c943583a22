package com.huawei.tools.idea.ux;

import com.google.common.collect.Lists;
import com.huawei.common.ui.binding.Bindings;
import com.huawei.common.ui.binding.BooleanObserveValue;
import com.huawei.common.ui.binding.ComBoxObservable;
import com.huawei.common.ui.binding.SelectObservable;
import com.huawei.common.ui.binding.StringObserveValue;
import com.huawei.common.ui.binding.TextObservable;
import com.huawei.common.ui.validate.Validator;
import com.huawei.common.ui.validate.ValidatorPanel;
import com.huawei.common.ui.wizard.WizardModelStep;
import com.huawei.tools.idea.hvdmanager.hardware.DeviceType;
import com.huawei.tools.idea.hvdmanager.hardware.Storage;
import com.huawei.tools.idea.hvdmanager.model.DeviceTemplateManager;
import com.huawei.tools.idea.hvdmanager.model.ResolutionComboInfo;
import com.huawei.tools.idea.hvdmanager.utils.HvdNameVerifier;
import com.huawei.tools.idea.hvdmanager.utils.HvdWizardUtils;
import com.huawei.utils.HvdBundle;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.CollectionComboBoxModel;
import com.intellij.ui.JBColor;
import com.intellij.ui.SimpleListCellRenderer;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.StyleContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DeviceProfileEditOptionsStep extends WizardModelStep<ConfigureDeviceProfileModel> {

    /**
     * 屏幕尺寸最小值
     */
    private static final double SCREEN_SIZE_MIN = 6.0;
    /**
     * 屏幕尺寸最大值
     */
    private static final double SCREEN_SIZE_MAX = 6.6;

    /**
     * 存储容量最小值
     */
    private static final long MIN_STORAGE_SIZE_GB = 3;

    /**
     * Lite存储容量最小值
     */
    private static final long MIN_LITE_STORAGE_SIZE_GB = 1;

    /**
     * 存储容量最大值
     */
    private static final long MAX_STORAGE_SIZE_GB = 32;

    private JPanel contentPanel;

    /**
     * 选项栏
     */
    private JBScrollPane scrollPane;

    /**
     * 硬件配置名称
     */
    private JTextField deviceName;

    /**
     * 设备类型
     */
    private ComboBox<DeviceType> deviceTypeComboBox;

    /**
     * 屏幕尺寸
     */
    private JTextField diagonalScreenSize;

    /**
     * 自定义分辨率选项框
     */
    private JCheckBox useCustomResolutionCheckBox;

    /**
     * 屏幕分辨率
     */
    private JComboBox<String> resolutionComBox;

    /**
     * 屏幕宽度
     */
    private JTextField screenResolutionWidth;

    /**
     * 屏幕高度
     */
    private JTextField screenResolutionHeight;

    /**
     * 圆形屏
     */
    private JCheckBox useScreenRound;

    /**
     * 运行内存
     */
    private StorageEditField ramField;

    /**
     * 导航按钮
     */
    private JCheckBox showNavigationBar;

    /**
     * 模拟器预览
     */
    private JPanel devicePreview;

    /**
     * 提示文本
     */
    private JLabel tooltipLabel;
    private JPanel tooltipPanel;
    private JPanel emulatorPreviewTitlePanel;
    private JBLabel deviceNameTitle;
    private JBLabel deviceTypeTitle;
    private JBLabel screenTitle;
    private JBLabel screenSizeTitle;
    private JBLabel screenResolutionTitle;
    private JBLabel memoryTitle;
    private JBLabel ramTitle;
    private JBLabel inputTitle;
    private JLabel previewTitle;

    /**
     * 校验区域
     */
    private final ValidatorPanel validatorPanel;

    /**
     * 根节点
     */
    private final JPanel rootPanel;

    /**
     * 值关联
     */
    private final Bindings bindings;

    /**
     * 已经存在的设备模板
     */
    private final Set<String> existTemplateNames;

    /**
     * 分辨率补全信息
     */
    private final ResolutionComboInfo resolutionComboInfo;

    /**
     * 屏幕尺寸文本
     */
    private final StringObserveValue screenSizeText;

    /**
     * 存储容量文本
     */
    private final StringObserveValue ramStorageText;

    public DeviceProfileEditOptionsStep(@NotNull ConfigureDeviceProfileModel model) {
        super(model, HvdBundle.message("configure.hardware.profile.title"));
        $$$setupUI$$$();
        bindings = new Bindings();
        screenSizeText = new StringObserveValue();
        ramStorageText = new StringObserveValue();
        Objects.requireNonNull(model, "profile model should not be null");
        devicePreview.add(new DeviceDefinitionPreview(getModel().getDeviceObserveData()));
        validatorPanel = new ValidatorPanel(contentPanel);
        rootPanel = new JPanel(new BorderLayout());
        rootPanel.add(new JBScrollPane(validatorPanel));
        existTemplateNames = DeviceTemplateManager.getInstance().getAllDeviceName();
        if (model.isEditMode()) {
            existTemplateNames.remove(model.getDeviceObserveData().getName().get());
        }
        resolutionComboInfo = new ResolutionComboInfo();
        emulatorPreviewTitlePanel.setBackground(JBColor.background());
    }

    @Override
    protected void onWizardStarting() {
        deviceTypeComboBox.setModel(new CollectionComboBoxModel<>(Lists.newArrayList(DeviceType.PHONE)));
        deviceTypeComboBox.setRenderer(SimpleListCellRenderer.create("type", DeviceType::getValue));
        scrollPane.getVerticalScrollBar().setUnitIncrement(10);

        tooltipLabel.setBackground(JBColor.background());
        tooltipPanel.setBackground(JBColor.background());
        tooltipLabel.setForeground(JBColor.foreground());
        tooltipLabel.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 10));
        tooltipLabel.setFont(HvdWizardUtils.STANDARD_FONT);

        useScreenRound.setEnabled(false);

        resolutionComboInfo.getResolutionInfos().forEach(item -> resolutionComBox.addItem(item));
        setTileNameAndToolTip();
        addCustomResolutionListener();
        attachBindingsAndValidators();
    }

    @Override
    protected void onEntering() {
        HvdDeviceObserveData deviceModel = getModel().getDeviceObserveData();
        resolutionComBox.setSelectedItem(deviceModel.getScreenWidth().get() + " x "
                + deviceModel.getScreenHeight().get());
        validatorPanel.checkValue();
    }

    @Nullable
    @Override
    protected JComponent getPreferredFocusComponent() {
        ApplicationManager.getApplication().invokeLater(() -> deviceName.requestFocusInWindow());
        return rootPanel;
    }

    @NotNull
    @Override
    protected BooleanObserveValue canGoForward() {
        return validatorPanel.hasNotError();
    }

    /**
     * 添加自定义分辨率监听器
     */
    private void addCustomResolutionListener() {
        useCustomResolutionCheckBox.addChangeListener(ite -> {
            if (useCustomResolutionCheckBox.isSelected()) {
                screenResolutionHeight.setEnabled(true);
                screenResolutionWidth.setEnabled(true);
            } else {
                screenResolutionHeight.setEnabled(false);
                screenResolutionWidth.setEnabled(false);
            }
        });
    }

    /**
     * 设置页面所有标签的显示名称及提示
     */
    private void setTileNameAndToolTip() {
        deviceNameTitle.setText(HvdBundle.message("configure.option.panel.label.deviceName"));
        deviceTypeTitle.setText(HvdBundle.message("configure.option.panel.label.deviceType"));

        screenTitle.setText(HvdBundle.message("configure.option.panel.label.screen"));
        screenSizeTitle.setText(HvdBundle.message("configure.option.panel.label.size"));
        diagonalScreenSize.setToolTipText(HvdBundle.message("configure.option.panel.tooltip.size"));

        screenResolutionTitle.setText(HvdBundle.message("configure.option.panel.label.resolution"));
        resolutionComBox.setToolTipText(HvdBundle.message("configure.option.panel.tooltip.resolution"));
        screenResolutionWidth.setToolTipText(HvdBundle.message("configure.option.panel.tooltip.width"));
        screenResolutionHeight.setToolTipText(HvdBundle.message("configure.option.panel.tooltip.height"));
        useCustomResolutionCheckBox.setText(HvdBundle.message("configure.option.panel.lable.custom.resolution"));
        useScreenRound.setText(HvdBundle.message("configure.option.panel.label.round"));
        useScreenRound.setToolTipText(HvdBundle.message("configure.option.panel.tooltip.round"));

        memoryTitle.setText(HvdBundle.message("configure.option.panel.label.memory"));
        ramTitle.setText(HvdBundle.message("configure.option.panel.label.ram"));
        ramField.setToolTipText(HvdBundle.message("configure.option.panel.tooltip.memory"));

        inputTitle.setText(HvdBundle.message("configure.option.panel.label.inputStyle"));
        showNavigationBar.setText(HvdBundle.message("configure.option.panel.checkbox.navbar"));
        showNavigationBar.setToolTipText(HvdBundle.message("configure.option.panel.tooltip.checkbox.navbar"));

        previewTitle.setText(HvdBundle.message("device.previewer.title"));
    }

    /**
     * 绑定已有值到界面或模型的值
     */
    private void attachBindingsAndValidators() {
        HvdDeviceObserveData deviceObserveData = getModel().getDeviceObserveData();

        TextObservable nameObservable = new TextObservable(deviceName);
        nameObservable.set(deviceObserveData.getName().get());
        bindings.bindTwoWay(nameObservable, deviceObserveData.getName());

        bindings.bindTwoWay(new ComBoxObservable(deviceTypeComboBox), deviceObserveData.getDeviceType());

        ItemListener updateResolution = itemEvent -> {
            String item = resolutionComBox.getSelectedItem().toString();
            int index = resolutionComBox.getSelectedIndex();
            if (StringUtil.isEmpty(item)) {
                return;
            }
            Dimension resolutionValue = resolutionComboInfo.getResolutionValue(item);
            if (resolutionValue != null) {
                screenResolutionWidth.setText(String.valueOf(resolutionValue.width));
                screenResolutionHeight.setText(String.valueOf(resolutionValue.height));
            }
        };
        resolutionComBox.addItemListener(updateResolution);

        // 绑定屏幕尺寸
        TextToDoubleObservable diagonalObservable = new TextToDoubleObservable(diagonalScreenSize);
        diagonalObservable.set(deviceObserveData.getScreenSize().get());
        bindings.bind(diagonalObservable, deviceObserveData.getScreenSize());
        screenSizeText.update(deviceObserveData.getScreenSize().get().toString());
        bindings.bindTwoWay(new TextObservable(diagonalScreenSize), screenSizeText);

        // 屏幕宽度
        TextToIntObservable widthObservable = new TextToIntObservable(screenResolutionWidth);
        widthObservable.set(deviceObserveData.getScreenWidth().get());
        bindings.bind(widthObservable, deviceObserveData.getScreenWidth());

        // 屏幕高度
        TextToIntObservable heightObservable = new TextToIntObservable(screenResolutionHeight);
        heightObservable.set(deviceObserveData.getScreenHeight().get());
        bindings.bind(heightObservable, deviceObserveData.getScreenHeight());

        // 是否圆形屏幕
        bindings.bindTwoWay(new SelectObservable(useScreenRound), deviceObserveData.getScreenRound());

        // 双向绑定运行内存
        ramField.setValue(deviceObserveData.getRamStorage().get());
        bindings.bindTwoWay(new StorageEditObserve(ramField), deviceObserveData.getRamStorage());

        ramStorageText.update(ramField.getValueField().getText());
        bindings.bindTwoWay(new TextObservable(ramField.getValueField()), ramStorageText);

        // 侧键虚拟导航栏
        showNavigationBar.setSelected(deviceObserveData.getHasNavBar().get());
        bindings.bindTwoWay(new SelectObservable(showNavigationBar), deviceObserveData.getHasNavBar());

        deviceObserveData.getHasHardwareKeyboard().set(true);
        registerTest(deviceObserveData);
        addTooltipListener();
    }

    /**
     * 添加提示文本监听器
     */
    private void addTooltipListener() {
        ActionListener tooltipListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                if (!(event.getSource() instanceof JCheckBox)) {
                    return;
                }

                JCheckBox jCheckBox = (JCheckBox) event.getSource();
                if (jCheckBox.getToolTipText() == null) {
                    return;
                }
                if (jCheckBox.isSelected()) {
                    tooltipLabel.setText(jCheckBox.getToolTipText());
                } else {
                    tooltipLabel.setText(jCheckBox.getToolTipText().replace(
                            HvdBundle.message("hvd.device.tooltip.support.prompt"),
                            HvdBundle.message("hvd.device.tooltip.not.supported.prompt")));
                }
            }
        };
        showNavigationBar.addActionListener(tooltipListener);
        deviceName.addMouseListener(getMouseAdapter(deviceName));
        deviceTypeComboBox.addMouseListener(getMouseAdapter(deviceTypeComboBox));
        diagonalScreenSize.addMouseListener(getMouseAdapter(diagonalScreenSize));
        screenResolutionWidth.addMouseListener(getMouseAdapter(screenResolutionWidth));
        screenResolutionHeight.addMouseListener(getMouseAdapter(screenResolutionHeight));
        ramField.addMouseListener(getMouseAdapter(ramField));
    }

    private MouseAdapter getMouseAdapter(JComponent component) {
        return new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                tooltipLabel.setText(component.getToolTipText());
            }
        };
    }

    /**
     * 注册校验器
     *
     * @param deviceModel 设备信息
     */
    private void registerTest(HvdDeviceObserveData deviceModel) {
        addDeviceNameValidator(deviceModel);
        addRamStorageValidator(deviceModel);

        Validator<String> screenSizeTextValidator = new Validator<>(screenSizeText);
        screenSizeTextValidator.addConstrain(text -> StringUtil.isEmpty(text.get()),
                HvdBundle.message("hvd.screen.size.empty.error.message"));
        validatorPanel.addValidator(screenSizeTextValidator);

        Validator<Double> screenSizeValidator = new Validator<>(deviceModel.getScreenSize());
        screenSizeValidator.addConstrain(diagonalSize -> diagonalSize.get() > SCREEN_SIZE_MAX
                        || diagonalSize.get() < SCREEN_SIZE_MIN,
                HvdBundle.message("hvd.device.screenSize.error.massage"));
        validatorPanel.addValidator(screenSizeValidator);
    }

    /**
     * 添加设备名称校验器
     *
     * @param deviceData 设备模板数据
     */
    private void addDeviceNameValidator(HvdDeviceObserveData deviceData) {
        Validator<String> nameValidators = new Validator<>(deviceData.getName());
        //不能为空校验
        nameValidators.addConstrain(name -> StringUtil.isEmpty(name.get()),
                HvdBundle.message("hvd.name.empty.error.message"));

        // 首字符仅支持英文大小写字母
        nameValidators.addConstrain(nameObs -> {
            String name = nameObs.get();
            if (StringUtil.isNotEmpty(name)) {
                return !Character.isLowerCase(name.charAt(0)) && !Character.isUpperCase(name.charAt(0));
            }
            return false;
        }, HvdBundle.message("hvd.name.start.with.characters.message"));
        //名字字符合法性校验
        nameValidators.addConstrain(name -> !HvdNameVerifier.isValidForDevEcoNamed(name.get()),
                HvdBundle.message("hvd.name.allowed"));
        //名字不能与已存在的配置名重复
        nameValidators.addConstrain(name -> existTemplateNames.contains(name.get()),
                HvdBundle.message("hvd.name.exist.error.message"));
        //名字长度校验
        nameValidators.addConstrain(name -> !HvdNameVerifier.isAllowDeviceNameLength(name.get()),
                HvdBundle.message("hvd.name.too.long.error.message"));
        validatorPanel.addValidator(nameValidators);
    }

    /**
     * 运行内存校验规则
     *
     * @param deviceObserveData 设备数据模型
     */
    private void addRamStorageValidator(HvdDeviceObserveData deviceObserveData) {
        Validator<String> storageTextValidator = new Validator<>(ramStorageText);
        storageTextValidator.addConstrain(text -> StringUtil.isEmpty(text.get()),
                HvdBundle.message("hvd.device.memory.ram.empty.message"));
        validatorPanel.addValidator(storageTextValidator);

        Validator<Storage> storageValidator = new Validator<>(deviceObserveData.getRamStorage());
        //最小容量检测
        storageValidator.addConstrain(storage -> {
            DeviceType type = deviceObserveData.getDeviceType().get();
            if (type == DeviceType.WEAR || type == DeviceType.TV) {
                return storage.get().getSizeAsUnit(Storage.Unit.GB) < MIN_LITE_STORAGE_SIZE_GB;
            }
            return false;
        }, String.format(Locale.ROOT, HvdBundle.message("hvd.device.memory.ram.too.small.message"),
                MIN_LITE_STORAGE_SIZE_GB + " " + Storage.Unit.GB));
        storageValidator.addConstrain(storage -> {
            DeviceType type = deviceObserveData.getDeviceType().get();
            if (type == DeviceType.WEAR || type == DeviceType.TV) {
                return false;
            }
            return storage.get().getSizeAsUnit(Storage.Unit.GB) < MIN_STORAGE_SIZE_GB;
        }, String.format(Locale.ROOT, HvdBundle.message("hvd.device.memory.ram.too.small.message"),
                MIN_STORAGE_SIZE_GB + " " + Storage.Unit.GB));

        // 最大容量检测
        storageValidator.addConstrain(storage ->
                        storage.get().getSizeAsUnit(Storage.Unit.GB) > MAX_STORAGE_SIZE_GB,
                String.format(Locale.ROOT, HvdBundle.message("hvd.device.memory.ram.too.long.message"),
                        MAX_STORAGE_SIZE_GB + " " + Storage.Unit.GB));
        validatorPanel.addValidator(storageValidator);
    }

    @Override
    public @NotNull JComponent getComponent() {
        return rootPanel;
    }

    @Override
    public void dispose() {
        bindings.dispose();
        validatorPanel.dispose();
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     */
    private void $$$setupUI$$$() {
        contentPanel = new JPanel();
        contentPanel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, 0, false, false));
        contentPanel.setMaximumSize(new Dimension(1280, 768));
        scrollPane = new JBScrollPane();
        contentPanel.add(scrollPane, new GridConstraints(0, 0, 2, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW
                        | GridConstraints.SIZEPOLICY_WANT_GROW,
                null, null, null));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(12, 5, new Insets(5, 5, 5, 5), -1, 5, false, false));
        scrollPane.setViewportView(panel1);
        deviceName = new JTextField();
        deviceName.setToolTipText("");
        panel1.add(deviceName, new GridConstraints(0, 1, 1, 4, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW
                        | GridConstraints.SIZEPOLICY_WANT_GROW,
                null, new Dimension(49, 20), null));
        deviceNameTitle = new JBLabel();
        this.$$$loadLabelText$$$(deviceNameTitle,
                ResourceBundle.getBundle("messages/HvdBundle").getString("configure.option.panel.label.deviceName"));
        panel1.add(deviceNameTitle, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, new Dimension(100, 20), null));
        final JSeparator separator1 = new JSeparator();
        panel1.add(separator1, new GridConstraints(1, 0, 1, 5, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW
                        | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JSeparator separator2 = new JSeparator();
        panel1.add(separator2, new GridConstraints(8, 0, 1, 5, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW
                        | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JSeparator separator3 = new JSeparator();
        panel1.add(separator3, new GridConstraints(10, 0, 1, 5, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW
                        | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        useScreenRound = new JCheckBox();
        useScreenRound.setEnabled(false);
        useScreenRound.setSelected(false);
        useScreenRound.setText("Round");
        useScreenRound.setToolTipText("<html>Useful for wear devices with screens that can be round</html>");
        panel1.add(useScreenRound, new GridConstraints(7, 1, 1, 4, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        ramTitle = new JBLabel();
        this.$$$loadLabelText$$$(ramTitle,
                ResourceBundle.getBundle("messages/HvdBundle").getString("configure.option.panel.label.ram"));
        panel1.add(ramTitle, new GridConstraints(9, 1, 1, 2, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        ramField = new StorageEditField();
        ramField.setToolTipText(ResourceBundle.getBundle("messages/HvdBundle")
                .getString("configure.option.panel.tooltip.memory"));
        panel1.add(ramField, new GridConstraints(9, 3, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        memoryTitle = new JBLabel();
        this.$$$loadLabelText$$$(memoryTitle,
                ResourceBundle.getBundle("messages/HvdBundle").getString("configure.option.panel.label.memory"));
        panel1.add(memoryTitle, new GridConstraints(9, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        screenResolutionTitle = new JBLabel();
        this.$$$loadLabelText$$$(screenResolutionTitle,
                ResourceBundle.getBundle("messages/HvdBundle").getString("configure.option.panel.label.resolution"));
        panel1.add(screenResolutionTitle, new GridConstraints(5, 1, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));
        screenSizeTitle = new JBLabel();
        this.$$$loadLabelText$$$(screenSizeTitle,
                ResourceBundle.getBundle("messages/HvdBundle").getString("configure.option.panel.label.size"));
        panel1.add(screenSizeTitle, new GridConstraints(4, 1, 1, 2, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel2, new GridConstraints(4, 3, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JBLabel jBLabel1 = new JBLabel();
        this.$$$loadLabelText$$$(jBLabel1,
                ResourceBundle.getBundle("messages/HvdBundle").getString("configure.option.panel.label.inch"));
        panel2.add(jBLabel1, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        diagonalScreenSize = new JTextField();
        diagonalScreenSize.setColumns(5);
        diagonalScreenSize.setToolTipText(ResourceBundle.getBundle("messages/HvdBundle")
                .getString("configure.option.panel.tooltip.size"));
        panel2.add(diagonalScreenSize, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        screenTitle = new JBLabel();
        this.$$$loadLabelText$$$(screenTitle,
                ResourceBundle.getBundle("messages/HvdBundle").getString("configure.option.panel.label.screen"));
        panel1.add(screenTitle, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_WANT_GROW,
                null, new Dimension(100, -1), null));
        final JSeparator separator4 = new JSeparator();
        panel1.add(separator4, new GridConstraints(3, 0, 1, 5, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW
                        | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        deviceTypeTitle = new JBLabel();
        this.$$$loadLabelText$$$(deviceTypeTitle,
                ResourceBundle.getBundle("messages/HvdBundle").getString("configure.option.panel.label.deviceType"));
        panel1.add(deviceTypeTitle, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, new Dimension(100, 20), null));
        deviceTypeComboBox = new ComboBox();
        deviceTypeComboBox.setModel(new DefaultComboBoxModel());
        deviceTypeComboBox.setToolTipText("");
        panel1.add(deviceTypeComboBox, new GridConstraints(2, 1, 1, 4, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(49, -1), null));
        inputTitle = new JBLabel();
        this.$$$loadLabelText$$$(inputTitle,
                ResourceBundle.getBundle("messages/HvdBundle").getString("configure.option.panel.label.inputStyle"));
        panel1.add(inputTitle, new GridConstraints(11, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        showNavigationBar = new JCheckBox();
        showNavigationBar.setSelected(false);
        this.$$$loadButtonText$$$(showNavigationBar,
                ResourceBundle.getBundle("messages/HvdBundle").getString("configure.option.panel.checkbox.navbar"));
        showNavigationBar.setToolTipText(ResourceBundle.getBundle("messages/HvdBundle")
                .getString("configure.option.panel.tooltip.checkbox.navbar"));
        panel1.add(showNavigationBar, new GridConstraints(11, 1, 1, 4, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel3.setEnabled(false);
        panel1.add(panel3, new GridConstraints(6, 3, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        screenResolutionWidth = new JTextField();
        screenResolutionWidth.setColumns(5);
        screenResolutionWidth.setEnabled(false);
        screenResolutionWidth.setToolTipText(ResourceBundle.getBundle("messages/HvdBundle")
                .getString("configure.option.panel.tooltip.width"));
        panel3.add(screenResolutionWidth, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label1 = new JBLabel();
        label1.setText("x");
        panel3.add(label1, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        screenResolutionHeight = new JTextField();
        screenResolutionHeight.setColumns(5);
        screenResolutionHeight.setEnabled(false);
        screenResolutionHeight.setToolTipText(ResourceBundle.getBundle("messages/HvdBundle")
                .getString("configure.option.panel.tooltip.height"));
        panel3.add(screenResolutionHeight, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label2 = new JBLabel();
        label2.setText("px");
        panel3.add(label2, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        useCustomResolutionCheckBox = new JCheckBox();
        useCustomResolutionCheckBox.setEnabled(false);
        this.$$$loadButtonText$$$(useCustomResolutionCheckBox,
                ResourceBundle.getBundle("messages/HvdBundle")
                .getString("configure.option.panel.lable.custom.resolution"));
        panel1.add(useCustomResolutionCheckBox, new GridConstraints(6, 1, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel4, new GridConstraints(5, 3, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        resolutionComBox = new JComboBox();
        panel4.add(resolutionComBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        final JPanel panel5 = new JPanel();
        panel5.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPanel.add(panel5, new GridConstraints(0, 1, 2, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_FIXED,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                new Dimension(335, -1), new Dimension(335, -1), null));
        panel5.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createLineBorder(new Color(-4605511)), null,
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null,
                new Color(-2302756)));
        devicePreview = new JPanel();
        devicePreview.setLayout(new BorderLayout(0, 0));
        panel5.add(devicePreview, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, new Dimension(335, -1), null));
        emulatorPreviewTitlePanel = new JPanel();
        emulatorPreviewTitlePanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        devicePreview.add(emulatorPreviewTitlePanel, BorderLayout.NORTH);
        emulatorPreviewTitlePanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEmptyBorder(16, 16, 0, 0), null,
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        previewTitle = new JLabel();
        Font previewTitleFont = this.$$$getFont$$$(null, -1, 14, previewTitle.getFont());
        if (previewTitleFont != null) {
            previewTitle.setFont(previewTitleFont);
        }
        this.$$$loadLabelText$$$(previewTitle,
                ResourceBundle.getBundle("messages/HvdBundle").getString("device.previewer.title"));
        emulatorPreviewTitlePanel.add(previewTitle, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        final Spacer spacer1 = new Spacer();
        emulatorPreviewTitlePanel.add(spacer1, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        tooltipPanel = new JPanel();
        tooltipPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel5.add(tooltipPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, new Dimension(-1, 40), new Dimension(335, 40), null));
        tooltipLabel = new JLabel();
        tooltipLabel.setText("");
        tooltipLabel.setVerticalTextPosition(1);
        tooltipPanel.add(tooltipLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, new Dimension(-1, 40), new Dimension(335, 40), null));
        deviceNameTitle.setLabelFor(deviceName);
        deviceTypeTitle.setLabelFor(deviceTypeComboBox);
    }

    public JComponent $$$getRootComponent$$$() {
        return contentPanel;
    }

    private Font $$$getFont$$$(String fontName, int style, int size, Font currentFont) {
        if (currentFont == null) {
            return null;
        }
        String resultName;
        if (fontName == null) {
            resultName = currentFont.getName();
        }
        else {
            Font testFont = new Font(fontName, Font.PLAIN, 10);
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                resultName = fontName;
            }
            else {
                resultName = currentFont.getName();
            }
        }
        Font font = new Font(resultName, style >= 0 ? style : currentFont.getStyle(), size >= 0 ? size : currentFont.getSize());
        boolean isMac = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("mac");
        Font fontWithFallback = isMac ? new Font(font.getFamily(), font.getStyle(), font.getSize()) : new StyleContext().getFont(font.getFamily(), font.getStyle(), font.getSize());
        return fontWithFallback instanceof FontUIResource ? fontWithFallback : new FontUIResource(fontWithFallback);
    }

    /**
     * @noinspection ALL
     */
    private void $$$loadLabelText$$$(JLabel component, String text) {
        StringBuffer result = new StringBuffer();
        boolean haveMnemonic = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                if (i == text.length()) break;
                if (!haveMnemonic && text.charAt(i) != '&') {
                    haveMnemonic = true;
                    mnemonic = text.charAt(i);
                    mnemonicIndex = result.length();
                }
            }
            result.append(text.charAt(i));
        }
        component.setText(result.toString());
        if (haveMnemonic) {
            component.setDisplayedMnemonic(mnemonic);
            component.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

    /**
     * @noinspection ALL
     */
    private void $$$loadButtonText$$$(AbstractButton component, String text) {
        StringBuffer result = new StringBuffer();
        boolean haveMnemonic = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                if (i == text.length()) break;
                if (!haveMnemonic && text.charAt(i) != '&') {
                    haveMnemonic = true;
                    mnemonic = text.charAt(i);
                    mnemonicIndex = result.length();
                }
            }
            result.append(text.charAt(i));
        }
        component.setText(result.toString());
        if (haveMnemonic) {
            component.setMnemonic(mnemonic);
            component.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

}
