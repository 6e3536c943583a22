/*
 * Builds and drives the options form for a virtual device: a scrollable column of name, hardware,
 * system image, memory, storage, CPU and camera rows beside a help panel, with a button under it
 * that shows or hides the memory, storage, CPU and camera rows. The constructor builds the
 * component tree first, then wraps it in a validation panel, binds widgets two-way to the shared
 * option model, registers validators and listeners, loads the existing device names and finally
 * fills the labels from the model. Validator rules read the model and the name set only when
 * checked, so each check sees current values. A global focus listener refreshes the hardware and
 * image labels whenever focus moves inside the panel, and dispose removes that listener and
 * disposes the validators, bindings and model together.
 */
package com.huawei.tools.idea.ux;

import com.google.common.collect.Lists;
import com.huawei.common.ui.binding.Bindings;
import com.huawei.common.ui.binding.BooleanObserveValue;
import com.huawei.common.ui.binding.ComBoxObservable;
import com.huawei.common.ui.binding.ObservableValue;
import com.huawei.common.ui.binding.StringObserveValue;
import com.huawei.common.ui.binding.TextObservable;
import com.huawei.common.ui.validate.Validator;
import com.huawei.common.ui.validate.ValidatorPanel;
import com.huawei.tools.idea.hvdmanager.hardware.Storage;
import com.huawei.tools.idea.hvdmanager.model.Device;
import com.huawei.tools.idea.hvdmanager.model.SystemImage;
import com.huawei.tools.idea.hvdmanager.utils.HvdIconPair;
import com.huawei.tools.idea.hvdmanager.utils.HvdManagerConnection;
import com.huawei.tools.idea.hvdmanager.utils.HvdNameVerifier;
import com.huawei.utils.HvdBundle;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.UIUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Panel to configure the name, hardware, system image, memory, CPU and
 * camera options of a virtual device.
 */
public class ConfigureHvdOptionsPanel extends JPanel implements Disposable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -27312222149476L;

    private static final String SHOW = HvdBundle.message("configure.option.panel.show.action");

    private static final String HIDE = HvdBundle.message("configure.option.panel.hide.action");

    /**
     * The two core counts the CPU combo box offers; initCpuComponent adds 4 then 8 and preselects
     * index 0, so a fresh form shows 4 cores.
     */
    private static final int CPU_CORE_4 = 4;

    private static final int CPU_CORE_8 = 8;

    private static final String NONE = "none";

    private static final String EMULATED = "emulated";

    private static final String WEBCAM0 = "webcam0";

    private static final String FOCUS_OWNER = "focusOwner";

    private static final String TITLE_KEY = "TITLE";

    /**
     * Names shorter than this are shown whole; longer ones are cut to 14 characters plus "...", so
     * the label text never exceeds 17 characters.
     */
    private static final int TEXT_MAX_LENGTH = 17;

    /**
     * Lower storage limits in GB: Wearable and TV devices may go down to the lite limit of 1, all
     * other device types need at least 3.
     */
    private static final long MIN_STORAGE_SIZE_GB = 3;
    private static final long MIN_LITE_STORAGE_SIZE_GB = 1;
    /**
     * Upper limits in GB, checked for every device type: 1023 for the data partition and 32 for
     * RAM.
     */
    private static final long MAX_STORAGE_SIZE_GB = 1023;
    private static final long MAX_RAM_SIZE_GB = 32;

    /**
     * Starts false, so the memory, storage, CPU and camera sections are hidden until the advanced
     * button is clicked.
     */
    private boolean isShowAdvancedSettings = false;

    private JPanel contentPanel;

    private final ValidatorPanel validatorPanel;

    /**
     * Right-hand column of the form, placed with a fixed 360-pixel width in the setup method.
     */
    HvdConfigurationOptionHelpPanel helpPanel;

    // region Fields
    private JPanel scrollContentPanel;

    private JTextField nameTextField;

    private JBLabel templateDeviceName;

    private JBLabel templateDeviceDetail;

    private JBLabel imageName;

    private JBLabel imageDetails;

    private JPanel cameraPanel;

    private JBLabel cameraTitle;

    private JComboBox<String> myFrontCameraCombo;

    private JPanel cpuPanel;

    private JComboBox<Integer> cpuCoreComboBox;

    private JPanel memoryPanel;

    /**
     * Edits the RAM size; it is bound both to the model's Storage value and, through its inner
     * text field, to ramStorageText.
     */
    private StorageEditField ramStorageField;

    private JPanel romStoragePanel;

    private JBLabel romStorageLabel;

    private StorageEditField romStorageEditField;

    private JBLabel romStorageSizeLabel;

    private JBLabel nameTitle;

    private JBLabel cpuTitle;

    private JBLabel memoryTitle;

    private JBLabel ramTitle;

    private JButton advancedButton;

    /**
     * The four sections toggled as one group by setAdvanceSettingsVisible; it must be filled
     * before initUI runs, as initUI hides them.
     */
    private final List<JComponent> advancedOptionComponents;

    // endregion

    private final transient Bindings binders;

    /**
     * Upper-cased with Locale.ROOT when loaded, so the duplicate-name rule compares names without
     * regard to case.
     */
    private final Set<String> existHvdNames;

    /**
     * Shared with the caller but disposed by this panel's dispose, so the model must not be used
     * after the panel is disposed.
     */
    final transient HvdOptionDataModel model;

    /**
     * Raw text of the RAM field, tracked apart from the parsed Storage so an empty field can be
     * reported as its own error.
     */
    private final transient StringObserveValue ramStorageText = new StringObserveValue();

    private final transient StringObserveValue romStorageText = new StringObserveValue();

    /**
     * Reads the model's current image and sets the same value back into it; when no image is
     * chosen it does nothing.
     */
    private final transient ActionListener imageChangeAction = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent arg0) {
            SystemImage systemImage = model.systemImage().get();
            if (systemImage == null) {
                return;
            }
            model.systemImage().set(systemImage);
        }
    };

    /**
     * Reads the model's current device and sets the same value back into it; when no device is
     * chosen it does nothing.
     */
    private final transient ActionListener deviceChangeAction = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent arg0) {
            Device device = model.getDevice().get();
            if (device == null) {
                return;
            }
            model.getDevice().set(device);
        }
    };

    /**
     * Registered on the global keyboard focus manager, so it sees every focus change in the
     * application; it acts only when the new focus owner lies inside this panel.
     */
    private final transient PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
            if (isAncestorOf(
                    (Component) propertyChangeEvent.getNewValue())) {
                // Re-reads the device and image from the model so the labels follow any change
                // made while focus was elsewhere.
                updateTemplateDevice(model.getDevice().get());
                updateSystemImage();
            }
        }
    };

    /**
     * Connects models to various buttons/etc on this panel
     *
     * @param model the model
     */
    public ConfigureHvdOptionsPanel(@NotNull HvdOptionDataModel model) {
        super();
        this.binders = new Bindings();
        this.existHvdNames = new HashSet<>();
        // Must run first: every component field used below, including contentPanel and the four
        // advanced sections, is created here.
        $$$setupUI$$$();
        Objects.requireNonNull(model, "HvdOptionDataModel should not be null");
        this.model = model;

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // The validation panel wraps the whole form and becomes this panel's first child in the
        // vertical box; the advanced button is appended below it later.
        validatorPanel = new ValidatorPanel(contentPanel);
        validatorPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        add(validatorPanel);
        // Built after the setup method so the list holds real panels rather than nulls.
        advancedOptionComponents = Lists.newArrayList(memoryPanel, romStoragePanel, cpuPanel, cameraPanel);
        initUI();
        bindComponents();
        addValidators();
        addListeners();
        // The names are loaded after the validators are registered, which is fine because the
        // duplicate rule reads the set only when a check runs; updateData then performs the first
        // check.
        Set<String> localHvdNames = HvdManagerConnection.getInstance().getLocalHvdNames();
        existHvdNames.addAll(localHvdNames.stream().map(name -> name.toUpperCase(Locale.ROOT)).collect(Collectors.toSet()));
        updateData();
    }

    /**
     * Refreshes the panel from the current model values and re-validates it.
     */
    public void updateData() {
        // Refreshes name and camera (both only in edit mode), then the hardware and image labels,
        // and last runs checkValue so the error state matches the values just written.
        Device device = model.getDevice().get();

        updateHvdName(device);

        updateCarmera(device);

        updateTemplateDevice(device);

        updateSystemImage();

        // Evaluates every registered validator against the current model values.
        validatorPanel.checkValue();
    }

    public void setPreferredFocusComponent() {
        // Deferred to a later turn of the event queue, so the request is made after the current
        // event finishes rather than while the window may still be building.
        ApplicationManager.getApplication().invokeLater(() -> nameTextField.requestFocusInWindow());
    }

    private void updateCarmera(@NotNull Device device) {
        // Only in edit mode are the camera settings copied from the device's hardware; otherwise
        // the model keeps its own values.
        if (model.isInEdit()) {
            // Each camera flag maps to "emulated" when in use and "none" otherwise.
            model.backCamera().set(
                    device.getHardware().getCamera().isUseBackCamera() ? EMULATED : "none");
            model.frontCamera().set(
                    device.getHardware().getCamera().isUseFrontCamera() ? EMULATED : "none");
            // The front-camera combo is disabled when the device does not use a front camera.
            myFrontCameraCombo.setEnabled(device.getHardware().getCamera().isUseFrontCamera());
        }
    }

    private void updateHvdName(@NotNull Device device) {
        // Only in edit mode is a default name derived; the result is "New_Device_from_" followed
        // by the hardware name after HvdNameVerifier strips characters it rejects.
        if (model.isInEdit()) {
            String templateName = device.getHardware().getName();
            String hvdName = HvdNameVerifier.stripBadCharacters(templateName);
            String hvdNameFormat = String.format(Locale.ROOT, "New_Device_from_%s",
                                                 hvdName);
            model.hvdDisplayName().set(hvdNameFormat);
        }
    }

    final void updateTemplateDevice(Device device) {
        // With no device the texts and tooltips are cleared, while the icons keep whatever they
        // were last given.
        if (device == null) {
            templateDeviceName.setText(null);
            templateDeviceName.setToolTipText(null);
            templateDeviceDetail.setText(null);
            templateDeviceDetail.setToolTipText(null);
            return;
        }
        String name = device.getName();
        // Null when no icon pair matches the device type, which leaves both labels without an
        // icon.
        Icon deviceIcon = getIconById(device.getDeviceType());
        templateDeviceName.setIcon(deviceIcon);
        // The system-image label shows the device's icon as well, so the image row carries the
        // device type's icon too.
        imageName.setIcon(deviceIcon);
        templateDeviceName.setToolTipText(name);
        // Example: a 20-character name is shown as its first 14 characters plus "...", while the
        // full name stays in the tooltip.
        if (name.length() < TEXT_MAX_LENGTH) {
            templateDeviceName.setText(device.getName());
        } else {
            templateDeviceName.setText(name.substring(0, TEXT_MAX_LENGTH - 3) + "...");
        }
        // Built as HTML so the label can break resolution and size onto two lines; the same text
        // is used as the tooltip.
        String deviceDetail = String.format(Locale.ENGLISH, "<html>resolution: %s<br>size: %s</html>",
                                            device.getScreenResolution(),
                                            device.getDeviceScreenSize());
        templateDeviceDetail.setText(deviceDetail);
        templateDeviceDetail.setToolTipText(deviceDetail);
    }

    @Nullable
    private Icon getIconById(String id) {
        // Linear scan over every icon pair, matching the code case-insensitively; a null id
        // matches nothing and so yields null.
        for (HvdIconPair value : HvdIconPair.values()) {
            if (value.getCode().equalsIgnoreCase(id)) {
                return value.getIcon();
            }
        }
        return null;
    }

    final void updateSystemImage() {
        SystemImage image = model.systemImage().get();
        // With no image the image texts and tooltips are cleared.
        if (image == null) {
            imageName.setText(null);
            imageName.setToolTipText(null);
            imageDetails.setText(null);
            imageDetails.setToolTipText(null);
            return;
        }

        String name = image.getName();
        // An image with an empty name returns early, so the labels keep whatever they showed
        // before.
        if (StringUtil.isEmpty(name)) {
            return;
        }
        imageName.setToolTipText(name);
        // Same truncation as the device name: under 17 characters shown whole, otherwise 14
        // characters plus "...".
        if (name.length() < TEXT_MAX_LENGTH) {
            imageName.setText(name);
        } else {
            imageName.setText(name.substring(0, TEXT_MAX_LENGTH - 3) + "...");
        }

        // HTML with line breaks puts version, API and architecture on separate lines; the text
        // doubles as the tooltip.
        String systemDetail = String.format(Locale.ROOT, "<html>version: %s <br>api: %s <br>arch: %s</html>", image.getVersion(),
                                            image.getHarmonyApi(), image.getAbi());
        imageDetails.setToolTipText(systemDetail);
        imageDetails.setText(systemDetail);
    }

    private void initUI() {
        // Titles and tooltips are set first so the TITLE_KEY client properties exist before the
        // hover listeners consult them.
        initUITitle();

        cameraTitle.setEnabled(true);
        cameraPanel.setEnabled(true);
        myFrontCameraCombo.setEnabled(true);

        romStorageLabel.setEnabled(true);
        romStorageSizeLabel.setEnabled(true);
        romStorageEditField.setEnabled(true);

        // Applies the starting state, false, so the advanced sections start hidden.
        setAdvanceSettingsVisible(this.isShowAdvancedSettings);

        // These steps replace the placeholder items from the setup method with the real choices
        // and add the advanced button below the form.
        initCpuComponent();
        initCameraComponent();
        initAdvancedButton();
    }

    private void setAdvanceSettingsVisible(boolean show) {
        // Toggles every advanced section together, so the four always share one visibility state.
        for (JComponent component : advancedOptionComponents) {
            component.setVisible(show);
        }
        // The preferred size is reset to what the layout now needs, so the scroll pane's view
        // grows or shrinks with the sections just shown or hidden.
        scrollContentPanel.setPreferredSize(scrollContentPanel.getLayout().preferredLayoutSize(scrollContentPanel));
    }

    private void initCpuComponent() {
        // Items are cleared first so repeated calls never duplicate the 4 and 8 entries.
        int selectCpuCore = 0;
        cpuCoreComboBox.removeAllItems();
        cpuCoreComboBox.addItem(CPU_CORE_4);
        cpuCoreComboBox.addItem(CPU_CORE_8);
        // Selects index 0, which is 4 cores.
        cpuCoreComboBox.setSelectedIndex(selectCpuCore);
    }

    private void initCameraComponent() {
        // The placeholder item "None" from the setup method is removed; the combo then offers only
        // "emulated" and "webcam0", with "emulated" selected.
        int selectCameraCore = 0;
        myFrontCameraCombo.removeAllItems();
        myFrontCameraCombo.addItem(EMULATED);
        myFrontCameraCombo.addItem(WEBCAM0);
        myFrontCameraCombo.setSelectedIndex(selectCameraCore);
    }

    private void initAdvancedButton() {
        // A new button is created here, outside the setup method, and added to this outer panel
        // rather than to the scrolled form, so it stays visible beneath it.
        advancedButton = new JButton();
        advancedButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Each click flips the flag, applies it to the sections, and swaps the caption
                // between the show and hide messages.
                isShowAdvancedSettings = !isShowAdvancedSettings;
                setAdvanceSettingsVisible(isShowAdvancedSettings);
                advancedButton.setText(isShowAdvancedSettings
                                               ? HvdBundle.message("create.options.step.advanced.settings.button.hide")
                                               : HvdBundle.message("create.options.step.advanced.settings.button.show"));
            }
        });
        advancedButton.putClientProperty("JButton.buttonType", "segmented-only");
        Font font;
        // Caps the caption font at 24 points: a label font of 24 or more is replaced by the same
        // face and style at 24, a smaller one is used as is.
        if (JBFont.label().getSize() >= 24) {
            font = new Font(JBFont.label().getName(), JBFont.label().getStyle(), 24);
        } else {
            font = JBFont.label();
        }
        advancedButton.setText(HvdBundle.message("create.options.step.advanced.settings.button.show"));
        advancedButton.setFont(font);
        advancedButton.setOpaque(true);
        advancedButton.setAlignmentX(Component.LEFT_ALIGNMENT);

        // A 10-pixel vertical gap separates the validation panel from the button in the vertical
        // box.
        add(Box.createVerticalStrut(10));
        add(advancedButton);
        add(Box.createHorizontalGlue());
    }

    private void initUITitle() {
        // The TITLE_KEY client property tags each component with its help title; setToolTipText
        // later identifies components by comparing this property to the same messages.
        ramStorageField.putClientProperty(TITLE_KEY,
                                          HvdBundle.message("configure.option.help.panel.ram.title"));
        nameTextField.putClientProperty(TITLE_KEY,
                                        HvdBundle.message("configure.option.help.panel.displayName.title"));
        cpuCoreComboBox.putClientProperty(TITLE_KEY,
                                          HvdBundle.message("configure.option.help.panel.coreCount.title"));
        myFrontCameraCombo.putClientProperty(TITLE_KEY,
                                             HvdBundle.message("configure.option.help.panel.frontCamera.title"));
        romStorageEditField.putClientProperty(TITLE_KEY,
                                              HvdBundle.message("configure.option.help.panel.romStorage.title"));
        templateDeviceDetail.putClientProperty(TITLE_KEY,
                                               HvdBundle.message("configure.option.help.panel.hardware.title"));
        imageDetails.putClientProperty(TITLE_KEY,
                                       HvdBundle.message("configure.option.help.panel.system.image.title"));
        // These texts overwrite the ones the setup method read straight from the resource bundle,
        // this time through HvdBundle.
        nameTitle.setText(HvdBundle.message("configure.option.help.panel.displayName.title"));
        nameTextField.setToolTipText(HvdBundle.message("configure.option.panel.tooltip.device.name"));
        cameraTitle.setText(HvdBundle.message("configure.option.panel.label.camera"));
        cpuTitle.setText(HvdBundle.message("configure.option.panel.lable.cpu"));
        memoryTitle.setText(HvdBundle.message("configure.option.panel.label.memory"));
        ramTitle.setText(HvdBundle.message("configure.option.panel.label.ram"));
        ramStorageField.setToolTipText(HvdBundle.message("configure.option.panel.tooltip.memory"));
        romStorageLabel.setText(HvdBundle.message("configure.option.panel.label.romStorage"));
        romStorageSizeLabel.setText(HvdBundle.message("configure.option.panel.label.ROM"));
        romStorageEditField.setToolTipText(HvdBundle.message("configure.option.panel.tooltip.romStorage"));
        myFrontCameraCombo.setToolTipText(HvdBundle.message("configure.option.help.panel.frontCamera.title1"));
    }

    private void addValidators() {
        // Registers name, device, image, RAM and storage checks in that order on the one
        // validation panel, which combines them into hasNotError.
        addHvdNameValidator();
        addDeviceValidator();
        addImageValidator();
        addRamStorageValidator();
        addRomStorageValidator();
    }

    private void addHvdNameValidator() {
        // Each constraint's predicate returns true when the value breaks the rule, and the paired
        // message is the error shown for it.
        Validator<String> nameValidators = new Validator<>(model.hvdDisplayName());
        // An empty or null name is an error.
        nameValidators.addConstrain(name -> StringUtil.isEmpty(name.get()),
                                    HvdBundle.message("hvd.name.empty.error" + "" + ".message"));

        // The first character must be a lower- or upper-case letter, so "1phone" or "_phone" is
        // rejected; an empty name is left to the rule above.
        nameValidators.addConstrain(nameObs -> {
            String name = nameObs.get();
            if (StringUtil.isNotEmpty(name)) {
                return !Character.isLowerCase(name.charAt(0)) && !Character.isUpperCase(name.charAt(0));
            }
            return false;
        }, HvdBundle.message("hvd.name.start.with.characters.message"));
        nameValidators.addConstrain(name -> !HvdNameVerifier.isValidForDevEcoNamed(name.get()),
                                    HvdBundle.message("hvd.name.allowed"));
        // Upper-cases the candidate the same way as the stored names, so "Phone" and "PHONE"
        // collide with an existing "phone".
        nameValidators.addConstrain(name -> existHvdNames.contains((name.get()).toUpperCase(Locale.ROOT)),
                                    HvdBundle.message("hvd.name.exist" + "" + ".error.message"));
        nameValidators.addConstrain(name -> !HvdNameVerifier.isAllowDeviceNameLength(name.get()),
                                    HvdBundle.message("hvd.name.too.long.error.message"));
        validatorPanel.addValidator(nameValidators);
    }

    private void addDeviceValidator() {
        // Flags an error when no device is selected.
        Validator<Device> deviceValidator = new Validator(model.getDevice());
        deviceValidator.addConstrain(ObservableValue::isEmpty,
                                     HvdBundle.message("hvd.select.device.empty.error"));

        validatorPanel.addValidator(deviceValidator);
    }

    private void addImageValidator() {
        Validator<SystemImage> imageValidator = new Validator(model.systemImage());
        // Flags an error when no system image is selected.
        imageValidator.addConstrain(ObservableValue::isEmpty,
                                    HvdBundle.message("hvd.select.image.empty.error"));
        // The image path must contain a comma followed by "type_arch", and the type must equal the
        // device type ignoring case; for example, ",wearable_x86" matches a "Wearable" device but
        // not a "Phone" one.
        imageValidator.addConstrain(image -> {
            String path = image.get().getPath();
            String typeArch = StringUtil.substringAfter(path, ",");
            // A path with no comma, or nothing after it, always counts as a mismatch.
            if (StringUtil.isEmpty(typeArch)) {
                return true;
            }
            String type = StringUtil.substringBefore(typeArch, "_");
            Device device = model.getDevice().get();
            // With no device selected this rule reports no mismatch, as the device validator
            // already flags that case.
            return device != null && !StringUtil.equalsIgnoreCase(device.getDeviceType(), type);
        }, HvdBundle.message("hvd.option.image.device.not.match"));

        validatorPanel.addValidator(imageValidator);
    }

    private void addRamStorageValidator() {
        // First validator checks only the raw text, so an emptied field reports the RAM-empty
        // message.
        Validator<String> storageTextValidator = new Validator(ramStorageText);
        storageTextValidator.addConstrain(text -> StringUtil.isEmpty(text.get()),
                                          HvdBundle.message("hvd.device.memory.ram.empty.message"));
        validatorPanel.addValidator(storageTextValidator);
        // Second validator checks the parsed size; its three rules cover lite minimum, normal
        // minimum and maximum.
        Validator<Storage> storageValidator = new Validator(model.ramStorage());
        // Applies only to Wearable and TV: below 1 GB is too small; every other type and a missing
        // device pass this rule.
        storageValidator.addConstrain(storage -> {
            Device device = model.getDevice().get();
            if (device == null) {
                return false;
            }
            String deviceType = device.getDeviceType();
            if ("Wearable".equalsIgnoreCase(deviceType) || "TV".equalsIgnoreCase(deviceType)) {
                return storage.get().getSizeAsUnit(Storage.Unit.GB) < MIN_LITE_STORAGE_SIZE_GB;
            }
            return false;
        }, String.format(Locale.ROOT, HvdBundle.message("hvd.device.memory.ram.too.small.message"), MIN_LITE_STORAGE_SIZE_GB + " " +
                Storage.Unit.GB));
        // Applies to every type except Wearable and TV: below 3 GB is too small, so 2 GB passes on
        // a Wearable but fails on another type.
        storageValidator.addConstrain(storage -> {
            Device device = model.getDevice().get();
            if (device == null) {
                return false;
            }
            String deviceType = device.getDeviceType();
            if ("Wearable".equalsIgnoreCase(deviceType) || "TV".equalsIgnoreCase(deviceType)) {
                return false;
            }
            return storage.get().getSizeAsUnit(Storage.Unit.GB) < MIN_STORAGE_SIZE_GB;
        }, String.format(Locale.ROOT, HvdBundle.message("hvd.device.memory.ram.too.small.message"), MIN_STORAGE_SIZE_GB + " " +
                Storage.Unit.GB));
        // Holds for every device type: more than 32 GB is rejected.
        storageValidator.addConstrain(storage -> storage.get().getSizeAsUnit(Storage.Unit.GB) > MAX_RAM_SIZE_GB,
                                      String.format(Locale.ROOT, HvdBundle.message("hvd.device.memory.ram.too.long.message"),
                                                    MAX_RAM_SIZE_GB + " " + Storage.Unit.GB));
        validatorPanel.addValidator(storageValidator);
    }

    private void addRomStorageValidator() {
        // Same pairing as for RAM: the raw text catches an empty field, the parsed data partition
        // size is checked against the limits.
        Validator<String> storageTextValidator = new Validator(romStorageText);
        storageTextValidator.addConstrain(text -> StringUtil.isEmpty(text.get()),
                                          HvdBundle.message("hvd.device.memory.rom.empty.message"));
        validatorPanel.addValidator(storageTextValidator);
        Validator<Storage> storageValidator = new Validator(model.dataPartitionSize());
        // Wearable and TV data partitions need at least 1 GB.
        storageValidator.addConstrain(storage -> {
            Device device = model.getDevice().get();
            if (device == null) {
                return false;
            }
            String deviceType = device.getDeviceType();
            if ("Wearable".equalsIgnoreCase(deviceType) || "TV".equalsIgnoreCase(deviceType)) {
                return storage.get().getSizeAsUnit(Storage.Unit.GB) < MIN_LITE_STORAGE_SIZE_GB;
            }
            return false;
        }, String.format(Locale.ROOT, HvdBundle.message("hvd.device.memory.rom.too.small.message"), MIN_LITE_STORAGE_SIZE_GB + " " +
                Storage.Unit.GB));
        // Other device types need at least 3 GB of data partition.
        storageValidator.addConstrain(storage -> {
            Device device = model.getDevice().get();
            if (device == null) {
                return false;
            }
            String deviceType = device.getDeviceType();
            if ("Wearable".equalsIgnoreCase(deviceType) || "TV".equalsIgnoreCase(deviceType)) {
                return false;
            }
            return storage.get().getSizeAsUnit(Storage.Unit.GB) < MIN_STORAGE_SIZE_GB;
        }, String.format(Locale.ROOT, HvdBundle.message("hvd.device.memory.rom.too.small.message"), MIN_STORAGE_SIZE_GB + " " +
                Storage.Unit.GB));
        // Any device type: a data partition over 1023 GB is rejected.
        storageValidator.addConstrain(storage -> storage.get().getSizeAsUnit(Storage.Unit.GB) > MAX_STORAGE_SIZE_GB,
                                      String.format(Locale.ROOT, HvdBundle.message("hvd.device.memory.rom.too.long.message"),
                                                    MAX_STORAGE_SIZE_GB + " " + Storage.Unit.GB));
        validatorPanel.addValidator(storageValidator);
    }

    private void bindComponents() {
        // Two-way bindings keep each widget and model value in step, whichever side changes.
        binders.bindTwoWay(new TextObservable(nameTextField),
                           model.hvdDisplayName());

        binders.bindTwoWay(new ComBoxObservable(cpuCoreComboBox),
                           model.cpuCores());

        binders.bindTwoWay(new ComBoxObservable(myFrontCameraCombo),
                           model.frontCamera());

        // The field is given the model's size before binding, and the text value is seeded with
        // the same size as text, so the empty-text check starts from a filled field.
        ramStorageField.setValue(model.ramStorage().get());
        binders.bindTwoWay(new StorageEditObserve(ramStorageField), model.ramStorage());
        ramStorageText.update(model.ramStorage().get().toString());
        // The inner text field is bound separately to ramStorageText so the empty check sees
        // exactly what is typed.
        binders.bindTwoWay(new TextObservable(ramStorageField.getValueField()), ramStorageText);

        // Same wiring as RAM, for the data partition size and its raw text.
        romStorageEditField.setValue(model.dataPartitionSize().get());
        binders.bindTwoWay(new StorageEditObserve(romStorageEditField), model.dataPartitionSize());
        romStorageText.update(model.dataPartitionSize().get().toString());
        binders.bindTwoWay(new TextObservable(romStorageEditField.getValueField()), romStorageText);
    }

    private void addListeners() {
        // Registered for the focus-owner property only; dispose removes it with the same property
        // name so the global manager no longer holds this panel.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(FOCUS_OWNER, propertyChangeListener);
        // Clicking a detail label asks for focus on it, which, if granted, fires the focus
        // listener above and refreshes the labels.
        templateDeviceDetail.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent mouseEvent) {
                templateDeviceDetail.requestFocusInWindow();
            }
        });
        imageDetails.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent mouseEvent) {
                imageDetails.requestFocusInWindow();
            }
        });
        // Tooltips for these three components are rebuilt on every mouse entry, so they describe
        // the current model values.
        addMouseHoverEvent(templateDeviceDetail);
        addMouseHoverEvent(imageDetails);
        addMouseHoverEvent(cpuCoreComboBox);
    }

    /**
     * Validation observable; can be listened to, to find out when the
     * panel goes from a state of having some errors to a state where
     * all errors have been cleared or vice versa
     *
     * @return the observableBoolean
     */
    public BooleanObserveValue hasNotError() {
        // Delegates to the validation panel; the value is true while no registered rule reports an
        // error.
        return validatorPanel.hasNotError();
    }

    public void dispose() {
        // Releases validators, bindings and the global focus listener, then disposes the model,
        // which ends the model's lifetime together with this panel.
        validatorPanel.dispose();
        binders.dispose();
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(FOCUS_OWNER, propertyChangeListener);
        Disposer.dispose(model);
    }

    private DialogWrapper getDialogWrapper(ChooseImagePanel chooseImagePanel) {
        return new SelectImageDialogWrapper(chooseImagePanel);
    }

    private DialogWrapper getDialogWrapper(ChooseDeviceTemplatePanel chooseDevicePanel) {
        return new SelectDeviceDialogWrapper(chooseDevicePanel);
    }

    private void addMouseHoverEvent(JComponent component) {
        // Only mouse entry is handled; the tooltip is recomputed each time the pointer enters the
        // component.
        component.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent event) {
                setToolTipText(component);
            }
        });
    }

    private void setToolTipText(JComponent component) {
        // Identifies the component by its TITLE_KEY property; the "" + concatenation turns a
        // missing property into "null", so no match occurs instead of a null dereference.
        if (HvdBundle.message("configure.option.help.panel.hardware.title").equals("" + component.getClientProperty(TITLE_KEY))) {
            // Device tooltip shows display name, resolution, screen size and density; with no
            // device the tooltip is left as it was.
            Device device = model.getDevice().get();
            if (device == null) {
                return;
            }
            component.setToolTipText(String.format(Locale.ROOT, HvdBundle.message("hvd.device.tooltip.device.name.description"),
                                                   device.getDisplayName(), device.getScreenResolution(), device.getDeviceScreenSize(),
                                                   device.getScreenDensity()));
        }
        if (HvdBundle.message("configure.option.help.panel.system.image.title").equals("" + component.getClientProperty(TITLE_KEY))) {
            // Image tooltip shows name, API, version and architecture; with no image the tooltip
            // is left as it was.
            SystemImage systemImage = model.systemImage().get();
            if (systemImage == null) {
                return;
            }
            component.setToolTipText(String.format(Locale.ROOT, HvdBundle.message("hvd.device.tooltip.system.image.description"),
                                                   systemImage.getName(), systemImage.getHarmonyApi(), systemImage.getVersion(),
                                                   systemImage.getAbi()));
        }
        if (HvdBundle.message("configure.option.help.panel.orientation.title").equals("" + component.getClientProperty(TITLE_KEY))) {
            component.setToolTipText(String.format(Locale.ROOT, HvdBundle.message("hvd.device.tooltip.orientation.description")));
        }
        // The CPU combo always gets the same fixed message, whatever is selected.
        if (HvdBundle.message("configure.option.help.panel.coreCount.title").equals("" + component.getClientProperty(TITLE_KEY))) {
            component.setToolTipText(String.format(Locale.ROOT, HvdBundle.message("configure.option.panel.tooltip.cpu.cores")));
        }
    }

    /**
     * Builds the component tree of the form.
     */
    private void $$$setupUI$$$() {
        // Root of the form: one row with two columns, the scrolled options on the left and the
        // help panel on the right.
        JPanel panel = new JPanel();
        contentPanel = panel;
        panel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel.setMinimumSize(new Dimension(-1, -1));
        panel.setPreferredSize(new Dimension(-1, -1));
        JBScrollPane pane = new JBScrollPane();
        pane.setAutoscrolls(true);
        // 30 and 20 are the Swing as-needed policies for the horizontal and vertical scroll bars.
        pane.setHorizontalScrollBarPolicy(30);
        pane.setVerticalScrollBarPolicy(20);
        panel.add(pane, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 7, null, null, null));
        JPanel panel1 = new JPanel();
        scrollContentPanel = panel1;
        // The scrolled column has nine rows: name, hardware, image, memory, storage, CPU, camera,
        // then a spacer in row 7.
        panel1.setLayout(new GridLayoutManager(9, 1, new Insets(3, 3, 3, 10), -1, -1, false, false));
        panel1.setMaximumSize(new Dimension(-1, -1));
        panel1.setMinimumSize(new Dimension(-1, -1));
        panel1.setPreferredSize(new Dimension(-1, -1));
        ((JScrollPane) pane).setViewportView(panel1);
        Container container = new JPanel();
        container.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // Each row is added with the trailing arguments 0 and true, giving the rows a shared
        // indent and column alignment.
        panel1.add(container, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, true));
        JBLabel label = new JBLabel();
        nameTitle = label;
        // Reads the label text directly from the bundle; initUITitle later sets it again through
        // HvdBundle.
        $$$loadLabelText$$$(label,
                ResourceBundle.getBundle("messages/HvdBundle")
                        .getString("configure.option.help.panel.displayName.title"));
        container.add(label, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, new Dimension(140, -1), null, null));
        JTextField field = new JTextField();
        nameTextField = field;
        field.setFocusCycleRoot(true);
        field.setText("");
        field.setToolTipText(ResourceBundle.getBundle("messages/HvdBundle")
                .getString("configure.option.panel.tooltip.device.name"));
        container.add(field, new GridConstraints(0, 1, 1, 1, 8, 1, 3, 0, null, null, null));
        Container container1 = new JPanel();
        container1.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(container1, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, true));
        JBLabel label1 = new JBLabel();
        templateDeviceName = label1;
        // Placeholder texts like this are replaced by updateTemplateDevice once a device is known.
        label1.setText("(Device Name)");
        container1.add(label1,
                new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, new Dimension(140, -1), null, new Dimension(140, -1)));
        // Every section puts a separator in its row 0 spanning both columns, so each section
        // starts with a horizontal rule.
        container1.add(new JSeparator(), new GridConstraints(0, 0, 1, 2, 1, 1, 3, 1, null, null, null));
        Container container2 = new JPanel();
        container2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        container1.add(container2, new GridConstraints(1, 1, 1, 1, 0, 3, 3, 3, null, null, null));
        JBLabel label2 = new JBLabel();
        templateDeviceDetail = label2;
        label2.setText("No Hardware Profile Selected");
        label2.setToolTipText("<html>Select the hardware for the emulator to use.<br>Format: resolution; density</html>");
        container2.add(label2, new GridConstraints(0, 0, 1, 1, 8, 0, 2, 0, null, null, null));
        Container container3 = new JPanel();
        container3.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(container3, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, true));
        JBLabel label3 = new JBLabel();
        imageName = label3;
        label3.setText("(Image Name)");
        container3.add(label3,
                new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, new Dimension(140, -1), null, new Dimension(140, -1)));
        container3.add(new JSeparator(), new GridConstraints(0, 0, 1, 2, 1, 1, 3, 1, null, null, null));
        Container container4 = new JPanel();
        container4.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        container3.add(container4, new GridConstraints(1, 1, 1, 1, 0, 3, 3, 3, null, null, null));
        JBLabel label4 = new JBLabel();
        imageDetails = label4;
        label4.setText("No System Image Selected");
        label4.setToolTipText("<html>Select the system image for the emulator to use.<br>Format: api; cpu/abi</html>");
        container4.add(label4, new GridConstraints(0, 0, 1, 1, 8, 0, 2, 0, null, null, null));
        JPanel panel2 = new JPanel();
        // memoryPanel and the three panels after it form the advanced sections that the toggle
        // shows and hides.
        memoryPanel = panel2;
        panel2.setLayout(new GridLayoutManager(2, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel2, new GridConstraints(3, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, true));
        JBLabel label5 = new JBLabel();
        memoryTitle = label5;
        label5.setEnabled(true);
        label5.setHorizontalTextPosition(10);
        $$$loadLabelText$$$(label5,
                ResourceBundle.getBundle("messages/HvdBundle").getString("configure.option.panel.label.memory"));
        panel2.add(label5, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, new Dimension(140, -1), null, null));
        Container container5 = new JPanel();
        container5.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel2.add(container5, new GridConstraints(1, 1, 1, 2, 0, 3, 3, 3, null, null, null));
        JBLabel label6 = new JBLabel();
        ramTitle = label6;
        $$$loadLabelText$$$(label6,
                ResourceBundle.getBundle("messages/HvdBundle").getString("configure.option.panel.label.ram"));
        container5.add(label6, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        StorageEditField field1 = new StorageEditField();
        ramStorageField = field1;
        field1.setToolTipText(ResourceBundle.getBundle("messages/HvdBundle")
                .getString("configure.option.panel.tooltip.memory"));
        // The storage field is given a preferred width of 320 pixels.
        container5.add(field1, new GridConstraints(0, 1, 1, 1, 4, 0, 3, 3, null, new Dimension(320, -1), null));
        panel2.add(new JSeparator(), new GridConstraints(0, 0, 1, 3, 0, 1, 0, 7, null, null, null));
        JPanel panel3 = new JPanel();
        romStoragePanel = panel3;
        panel3.setLayout(new GridLayoutManager(2, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel3, new GridConstraints(4, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, true));
        JBLabel label7 = new JBLabel();
        romStorageLabel = label7;
        label7.setEnabled(true);
        label7.setHorizontalTextPosition(10);
        $$$loadLabelText$$$(label7,
                ResourceBundle.getBundle("messages/HvdBundle").getString("configure.option.panel.label.romStorage"));
        panel3.add(label7, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, new Dimension(140, -1), null, null));
        Container container6 = new JPanel();
        container6.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel3.add(container6, new GridConstraints(1, 1, 1, 2, 0, 3, 3, 3, null, null, null));
        JBLabel label8 = new JBLabel();
        romStorageSizeLabel = label8;
        $$$loadLabelText$$$(label8,
                ResourceBundle.getBundle("messages/HvdBundle").getString("configure.option.panel.label.ROM"));
        container6.add(label8, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        StorageEditField field2 = new StorageEditField();
        romStorageEditField = field2;
        field2.setToolTipText(ResourceBundle.getBundle("messages/HvdBundle")
                .getString("configure.option.panel.tooltip.romStorage"));
        container6.add(field2, new GridConstraints(0, 1, 1, 1, 4, 0, 3, 3, null, new Dimension(320, -1), null));
        panel3.add(new JSeparator(), new GridConstraints(0, 0, 1, 3, 0, 1, 0, 7, null, null, null));
        JPanel panel4 = new JPanel();
        cpuPanel = panel4;
        panel4.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel4, new GridConstraints(5, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, true));
        panel4.add(new JSeparator(), new GridConstraints(0, 0, 1, 2, 0, 1, 0, 7, null, null, null));
        JBLabel label9 = new JBLabel();
        cpuTitle = label9;
        label9.setEnabled(true);
        label9.setHorizontalTextPosition(10);
        $$$loadLabelText$$$(label9,
                ResourceBundle.getBundle("messages/HvdBundle").getString("configure.option.panel.lable.cpu"));
        panel4.add(label9, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, new Dimension(140, -1), null, null));
        // Starts with an empty model; initCpuComponent fills in the core counts.
        JComboBox<Integer> box = new JComboBox<>();
        cpuCoreComboBox = box;
        box.setModel(new DefaultComboBoxModel<>());
        box.setToolTipText(ResourceBundle.getBundle("messages/HvdBundle")
                .getString("configure.option.panel.tooltip.cpu.cores"));
        panel4.add(box, new GridConstraints(1, 1, 1, 1, 8, 0, 3, 0, null, null, null));
        JPanel panel5 = new JPanel();
        cameraPanel = panel5;
        panel5.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel5, new GridConstraints(6, 0, 1, 1, 0, 3, 3, 3, null, null, null, 0, true));
        JBLabel label10 = new JBLabel();
        cameraTitle = label10;
        label10.setEnabled(true);
        label10.setFontColor(UIUtil.FontColor.NORMAL);
        label10.setHorizontalTextPosition(10);
        label10.setText("Camera");
        panel5.add(label10, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, new Dimension(140, -1), null, null));
        Container container7 = new JPanel();
        container7.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel5.add(container7, new GridConstraints(1, 1, 1, 1, 0, 3, 3, 3, null, null, null));
        JComboBox<String> box1 = new JComboBox<>();
        myFrontCameraCombo = box1;
        box1.setEnabled(true);
        // "None" is only a placeholder item; initCameraComponent removes it.
        DefaultComboBoxModel<String> cameraModel = new DefaultComboBoxModel<>();
        cameraModel.addElement("None");
        box1.setModel(cameraModel);
        box1.setToolTipText("<html>none - no camera installed for virtual device <br>emulated - use a simulated camera <br>webcam0 - use host computer webcam or built-in camera</html>");
        container7.add(box1, new GridConstraints(0, 0, 1, 1, 8, 0, 6, 0, null, null, null));
        panel5.add(new JSeparator(), new GridConstraints(0, 0, 1, 2, 0, 1, 0, 7, null, null, null));
        // The spacer in row 7 absorbs extra height so the sections stay packed at the top.
        panel1.add(new Spacer(), new GridConstraints(7, 0, 1, 1, 0, 2, 1, 6, null, null, null));
        HvdConfigurationOptionHelpPanel panel6 = new HvdConfigurationOptionHelpPanel();
        helpPanel = panel6;
        // The help panel's root gets 360 pixels as both minimum and preferred width in the
        // right-hand column.
        panel.add(panel6.$$$getRootComponent$$$(),
                new GridConstraints(0, 1, 1, 1, 0, 3, 0, 3, new Dimension(360, -1), new Dimension(360, -1), null));
        // Ties the name label to the text field, so the label's mnemonic moves focus to the field.
        label.setLabelFor(field);
        new ButtonGroup();
        new ButtonGroup();
        new ButtonGroup();
        new ButtonGroup();
    }

    public JComponent $$$getRootComponent$$$() {
        // Returns the form itself; the constructor wraps this same component in the validation
        // panel.
        return contentPanel;
    }

    /**
     * Sets the label text, using the first single '&' as the mnemonic marker.
     */
    private void $$$loadLabelText$$$(JLabel label, String text) {
        // Example: "&Name" gives text "Name" with mnemonic 'N' at index 0; "A&&B" gives "A&B" with
        // no mnemonic; a trailing "&" is dropped.
        StringBuffer result = new StringBuffer();
        boolean haveMnemonic = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                // Skips the '&' and looks at the character after it; if the '&' was last, the loop
                // ends without appending it.
                i++;
                if (i == text.length()) {
                    break;
                }
                // Only the first single '&' sets the mnemonic; a doubled "&&" leaves one literal
                // '&' in the text.
                if (!haveMnemonic && text.charAt(i) != '&') {
                    haveMnemonic = true;
                    mnemonic = text.charAt(i);
                    // The index is where the mnemonic character will land in the output, which can
                    // differ from its position in the input.
                    mnemonicIndex = result.length();
                }
            }
            result.append(text.charAt(i));
        }
        label.setText(result.toString());
        if (haveMnemonic) {
            label.setDisplayedMnemonic(mnemonic);
            label.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

    /**
     * Dialog wrapper for selecting a new image
     */
    private static class SelectImageDialogWrapper extends DialogWrapper {
        private final ChooseImagePanel chooseImagePanel;

        public SelectImageDialogWrapper(ChooseImagePanel chooseImagePanel) {
            // True allows this dialog to act as a parent for other dialogs.
            super(true);
            this.chooseImagePanel = chooseImagePanel;
            setTitle(HvdBundle.message("configure.select.system.image.title"));
            // init builds the dialog and calls createCenterPanel, so the panel field must be set
            // before this line.
            init();
            // OK is enabled only while an image is selected; the listener is attached before the
            // default is chosen so that choice already updates the button.
            chooseImagePanel.addSystemImageListener(selected -> setOKActionEnabled(selected != null));
            chooseImagePanel.selectDefaultImage();
            chooseImagePanel.setPreferredSize(new Dimension(850, 480));
        }

        @Nullable
        @Override
        protected JComponent createCenterPanel() {
            return chooseImagePanel;
        }
    }

    /**
     * Dialog wrapper for selecting a new device
     */
    private static class SelectDeviceDialogWrapper extends DialogWrapper {
        private final ChooseDeviceTemplatePanel chooseDevicePanel;

        public SelectDeviceDialogWrapper(ChooseDeviceTemplatePanel chooseDevicePanel) {
            super(true);
            this.chooseDevicePanel = chooseDevicePanel;
            setTitle(HvdBundle.message("configure.select.device.title"));
            init();
            chooseDevicePanel.setPreferredSize(new Dimension(850, 480));
            // OK is enabled only while a device is selected in the template panel.
            chooseDevicePanel.addDeviceListener(selected -> setOKActionEnabled(selected != null));
        }

        @Nullable
        @Override
        protected JComponent createCenterPanel() {
            return chooseDevicePanel;
        }
    }
}
