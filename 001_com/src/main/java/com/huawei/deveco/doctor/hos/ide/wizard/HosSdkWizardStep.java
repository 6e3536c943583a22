/*
 * Shows a wizard page where the user picks an SDK folder and sees which SDK components will be
 * installed, the total download size and the free disk space. Setting the folder, either on
 * entering the step or through the browse dialog, triggers refresh. Refresh blocks navigation, has
 * the step model recompute on a pooled thread, then fills the labels and HTML pane on the UI
 * thread. Going forward is allowed when validation passes or when the scene is offline with no
 * local SDK. When the step finishes, the folder and the model's results are copied into the task
 * data, and a license agreement step sharing the same task is declared as dependent.
 */
package com.huawei.deveco.doctor.hos.ide.wizard;

import com.huawei.deveco.doctor.hos.ide.res.bundle.HosDoctorIdeBundle;
import com.huawei.deveco.doctor.ide.wizard.WizardStep;
import com.huawei.deveco.doctor.ide.wizard.WizardTask;
import com.huawei.deveco.projectmgmt.ohos.wizard.binding.BooleanObserveValue;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;
import com.huawei.deveco.sdkmanager.hos.idea.bundle.HosSdkIdeaBundle;
import com.huawei.deveco.sdkmanager.hos.idea.ui.welcome.HosSdkUpdateInfoDialog;
import com.huawei.deveco.sdkmanager.hos.idea.ui.wizard.HosSdkComponentsStepModel;
import com.huawei.deveco.sdkmanager.hos.idea.util.SdkUtil;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.ui.HtmlHyperlinkLabel;
import com.huawei.deveco.sdkmanager.idea.validator.IdeSdkValidation;
import com.intellij.CommonBundle;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.text.HtmlBuilder;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.AsyncProcessIcon;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Insets;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;

/**
 * 本文件定义了Harmony OS SDK的页面
 */
public class HosSdkWizardStep extends WizardStep<HosSdkWizardTask> {
    private JPanel rootPanel;
    private JTextPane sdkComponentsTextPane;
    private HtmlHyperlinkLabel alarmLinkLabel;
    private TextFieldWithBrowseButton sdkLocationTextField;
    private JBLabel installPackagesSize;
    private JBLabel availableDiskSpace;
    private JLabel headLabel;
    private JPanel loadingPanel;
    private JLabel loadingLabel;
    private AsyncProcessIcon loadingIcon;
    /**
     * Observable flags handed to the wizard framework; refresh clears both while loading and sets
     * them again once the model has finished.
     */
    private final BooleanObserveValue canGoBack;
    private final BooleanObserveValue canGoForward;

    /**
     * Holds the remote, local and required components, the install size and the free space;
     * refresh reads them after recomputation.
     */
    private final HosSdkComponentsStepModel hosSdkStepModel;

    /**
     * Order matters: the UI must be built before initComponent touches its fields, and the model
     * needs the already created alarmLinkLabel. The model can also call back into refresh through
     * the runnable.
     */
    public HosSdkWizardStep() {
        super(new HosSdkWizardTask(), HosDoctorIdeBundle.message("wizard.hos.sdk.step.title"));
        canGoBack = new BooleanObserveValue();
        canGoForward = new BooleanObserveValue();
        $$$setupUI$$$();
        initComponent();
        hosSdkStepModel = new HosSdkComponentsStepModel();
        hosSdkStepModel.setAlarmLinkLabel(alarmLinkLabel);
        hosSdkStepModel.setRefreshDialogRunnable(this::refresh);
    }

    private void initComponent() {
        headLabel.setText(HosDoctorIdeBundle.message("wizard.hos.sdk.step.head"));
        loadingLabel.setText(HosDoctorIdeBundle.message("wizard.hos.sdk.step.loading.text"));
        sdkLocationTextField.addBrowseFolderListener(HosSdkIdeaBundle.message("sdk.choose.title"),
                HosSdkIdeaBundle.message("sdk.choose.description"),
                null, FileChooserDescriptorFactory.createSingleFolderDescriptor());
        // The path can change only through the browse dialog or onEntering, so every change passes
        // through the document listener below.
        sdkLocationTextField.setEditable(false);
        sdkLocationTextField.getTextField().getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(@NotNull DocumentEvent event) {
                // Document events also fire when the text is cleared, and an empty path must not
                // start a load.
                if (StringUtil.isEmpty(sdkLocationTextField.getText())) {
                    return;
                }
                refresh();
            }
        });
        // JBDimension scales the 600 width; -1 is passed as the height.
        alarmLinkLabel.setPreferredSize(new JBDimension(600, -1));
    }

    /**
     * Navigation and the path field stay disabled until the background refresh completes, which
     * prevents a second refresh or leaving the step mid-load.
     */
    private void refresh() {
        canGoForward.set(false);
        canGoBack.set(false);
        sdkLocationTextField.setEnabled(false);
        loadingPanel.setVisible(true);
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            // Runs off the UI thread because the model may query remote and local SDK data.
            hosSdkStepModel.refresh(sdkLocationTextField.getText());
            // The stateForComponent modality lets the update run while the dialog containing
            // rootPanel is modal; without it the update could wait until the dialog closes.
            ApplicationManager.getApplication().invokeLater(() -> {
                canGoForward.set(getGoForwardStatus());
                canGoBack.set(true);
                sdkLocationTextField.setEnabled(true);
                loadingPanel.setVisible(false);
                installPackagesSize.setText(getTotalSizeText());
                availableDiskSpace.setText(getFreeDiskSpaceText());
                sdkComponentsTextPane.setText(getDownloadComponentsInfo());
            }, ModalityState.stateForComponent(rootPanel));
        });
    }

    /**
     * For example, scene ERROR_OFFLINE_AND_NO_LOCAL still returns true, while any other validation
     * error returns false.
     */
    private boolean getGoForwardStatus() {
        IdeSdkValidation validate = hosSdkStepModel.validate();
        if (!validate.validateError()) {
            return true;
        }
        if (validate.getScene() == IdeSdkValidation.Scene.ERROR_OFFLINE_AND_NO_LOCAL) {
            return true;
        }
        return false;
    }

    /**
     * Yields one of three outputs: a failure notice when neither remote nor local components were
     * found, an empty paragraph when nothing needs installing, or a titled list of the components
     * to install.
     */
    private String getDownloadComponentsInfo() {
        Collection<Component> remoteComponents = hosSdkStepModel.getRemoteComponents();
        Collection<Component> localComponents = hosSdkStepModel.getLocalComponents();
        if (ContainerUtil.isEmpty(remoteComponents) && ContainerUtil.isEmpty(localComponents)) {
            return getNonRemoteHtml();
        }
        Collection<Component> installComponents = hosSdkStepModel.getRequiredComponent().getInstallComponents();
        if (installComponents == null || installComponents.isEmpty()) {
            return HtmlChunk.p().toString();
        }
        HtmlChunk.Element body = HtmlChunk.body();
        body = body.addRaw(getComponentsInfoTitle(installComponents));
        body = body.addRaw(HosSdkUpdateInfoDialog.assembleInstallCompsHtmlText(installComponents));
        // Adds the label font and foreground as CSS so the HTML pane matches the surrounding
        // labels.
        HtmlChunk.Element head = HtmlChunk.head()
            .addRaw(UIUtil.getCssFontDeclaration(UIUtil.getLabelFont(), UIUtil.getLabelForeground(), null, null));
        return HtmlChunk.html().child(head).child(body).toString();
    }

    private String getNonRemoteHtml() {
        HtmlChunk.Element body = HtmlChunk.body();
        // The failure reason is shown in red, and the suggestion that follows names the settings
        // dialog title.
        body = body.addRaw(HtmlChunk.p().attr("color", "#BF5155")
                .addRaw(HosDoctorIdeBundle.message("wizard.hos.sdk.loadRemoteFail.reason")).toString());
        body = body.addRaw(HtmlChunk.p()
                .addRaw(HosDoctorIdeBundle.message("wizard.hos.sdk.loadRemoteFail.suggest",
                        CommonBundle.settingsTitle())).toString());
        HtmlChunk.Element head = HtmlChunk.head()
            .addRaw(UIUtil.getCssFontDeclaration(UIUtil.getLabelFont(), UIUtil.getLabelForeground(), null, null));
        return HtmlChunk.html().child(head).child(body).toString();
    }

    private String getComponentsInfoTitle(Collection<Component> installComps) {
        String title;
        // For example, two components get the multi title; one component gets the single title.
        if (installComps.size() > 1) {
            title = IdeaBundle.message("sdk.download.multi.title") + ":";
        } else {
            title = IdeaBundle.message("sdk.download.single.title") + ":";
        }
        // The zero bottom margin keeps the bold title directly above the component list appended
        // after it.
        return HtmlChunk.p().style("margin-block-end:0px")
                .child(HtmlChunk.tag("strong").addRaw(title)).toString();
    }

    private String getTotalSizeText() {
        // Produces an HTML body like the total size message, a non-breaking space, then the
        // formatted byte count.
        return new HtmlBuilder()
                .append(IdeaBundle.message("sdk.components.total.size")).append(HtmlChunk.nbsp())
                .append(FileUtils.formatFileSize(hosSdkStepModel.getInstallComponentSize()))
                .wrapWithHtmlBody().toString();
    }

    private String getFreeDiskSpaceText() {
        long freeDiskSpace = hosSdkStepModel.getFreeDiskSpace();
        String spaceText = FileUtils.formatFileSize(freeDiskSpace);
        // The formatted size is inserted into the bundle message pattern, always using the English
        // locale.
        return String.format(Locale.ENGLISH, IdeaBundle.message("available.disk.space.info"), spaceText);
    }

    /**
     * Called first in the UI setup because these two components are placed into panels there.
     */
    private void createUIComponents() {
        loadingIcon = new AsyncProcessIcon("loading ...");
        alarmLinkLabel = new HtmlHyperlinkLabel();
    }

    @Override
    public @NotNull
    JComponent getComponent() {
        return rootPanel;
    }

    @Override
    public void dispose() {
        // Both components are created here, so this step releases them.
        loadingIcon.dispose();
        alarmLinkLabel.dispose();
    }

    @Override
    protected void onEntering(Set<WizardTask<?>> tasks) {
        // On first entry the field is empty: filling it fires the document listener, which runs
        // refresh. On later entries the text is already set, so refresh is called directly.
        if (StringUtil.isEmpty(sdkLocationTextField.getText())) {
            sdkLocationTextField.setText(SdkUtil.getSdkLocation());
        } else {
            refresh();
        }
    }

    @Override
    protected boolean doAfterStepRun(Set<WizardTask<?>> tasks) {
        // Later steps read the location, required components and sizes from this shared task data,
        // not from the model.
        HosSdkWizardTaskData data = getTask().getDataContext();
        data.setSdkLocation(sdkLocationTextField.getText());
        data.setRequiredComponent(hosSdkStepModel.getRequiredComponent());
        data.setInstallComponentSize(hosSdkStepModel.getInstallComponentSize());
        data.setFreeDiskSpace(hosSdkStepModel.getFreeDiskSpace());
        return true;
    }

    @Override
    protected BooleanObserveValue canGoBack() {
        return canGoBack;
    }

    @Override
    protected @NotNull BooleanObserveValue canGoForward() {
        return canGoForward;
    }

    @Override
    protected Collection<? extends WizardStep<?>> createDependentSteps() {
        // The license step receives the same task instance, so it sees the data stored in
        // doAfterStepRun.
        return List.of(new HosSdkLicenseAgreementStep(getTask()));
    }

    /**
     * Builds the step's form: the heading, the SDK location, the loading row, the components to
     * install, the download and disk sizes, and the alarm link.
     */
    private void $$$setupUI$$$() {
        createUIComponents();
        headLabel = new JLabel();
        sdkLocationTextField = new TextFieldWithBrowseButton();
        loadingLabel = new JLabel();
        loadingPanel = new JPanel(new BorderLayout());
        loadingPanel.add(loadingIcon, BorderLayout.WEST);
        loadingPanel.add(loadingLabel, BorderLayout.CENTER);
        sdkComponentsTextPane = new JTextPane();
        sdkComponentsTextPane.setContentType("text/html");
        installPackagesSize = new JBLabel();
        availableDiskSpace = new JBLabel();
        // The heading, path field and loading row sit on top, the HTML component list fills the
        // middle, and the size labels and alarm link sit at the bottom.
        JPanel north = new JPanel(new BorderLayout());
        north.add(headLabel, BorderLayout.NORTH);
        north.add(sdkLocationTextField, BorderLayout.CENTER);
        north.add(loadingPanel, BorderLayout.SOUTH);
        JPanel south = new JPanel(new BorderLayout());
        south.add(installPackagesSize, BorderLayout.NORTH);
        south.add(availableDiskSpace, BorderLayout.CENTER);
        south.add(alarmLinkLabel, BorderLayout.SOUTH);
        rootPanel = new JPanel(new BorderLayout());
        rootPanel.add(north, BorderLayout.NORTH);
        rootPanel.add(sdkComponentsTextPane, BorderLayout.CENTER);
        rootPanel.add(south, BorderLayout.SOUTH);
    }
}
