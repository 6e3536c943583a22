/*
 * A wizard step panel where the user picks an SDK location and sees how much the required
 * components will download against the free disk space. The constructor builds the form, then
 * wires a listener so that each non-empty edit of the location starts `refresh`. `refresh` reloads
 * the subclass-supplied step model on a pooled thread, then updates buttons and size labels back
 * on the UI thread. While that runs, `isRefreshing` makes `validate` fail. Subclasses must supply
 * the model through `getStepModel` and fill the centre area by calling `initCenterPanel`.
 */
package com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog;

import com.huawei.deveco.sdkmanager.core.util.FileUtils;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.ui.HtmlHyperlinkLabel;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.SdkWizardStep;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.ui.Splitter;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.HtmlBuilder;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.components.JBLoadingPanel;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractSdkComponentsStep extends SdkWizardStep {
    protected TextFieldWithBrowseButton sdkLocationTextField;
    protected JPanel contentPanel;
    protected JLabel descriptionLabel;
    protected JLabel sdkLocationLabel;
    /**
     * Created in `initCenterPanel`, not in the form setup. `refresh` starts and stops it, so
     * `initCenterPanel` must have run before the location text first changes.
     */
    protected JBLoadingPanel loadingPanel;
    protected HtmlHyperlinkLabel alarmLinkLabel;

    /**
     * Set when `refresh` starts and cleared in its UI-thread callback. Both writes happen on the
     * UI thread. While it is true, `validate` returns false, so the wizard cannot move on with a
     * model that is still loading.
     */
    private boolean isRefreshing = false;
    private JPanel rootPanel;
    private JLabel installPackagesSize;
    private JLabel availableDiskSpace;

    public AbstractSdkComponentsStep(String title, String sdkLocation) {
        super(title);
        // Order matters here. `$$$setupUI$$$` creates the labels and text field that
        // `initComponent` configures, so swapping these calls would dereference null fields.
        $$$setupUI$$$();
        initComponent();
        refreshSdkPathInVfsIfNeed(sdkLocation);
    }

    /**
     * Only on macOS, this asks the virtual file system to refresh and find the SDK directory
     * inside a write command. The returned file is discarded, so the call is kept only for its
     * refresh.
     */
    private void refreshSdkPathInVfsIfNeed(String sdkLocation) {
        if (SystemInfo.isMac) {
            WriteCommandAction.runWriteCommandAction(null, (Runnable) () ->
                    LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(sdkLocation)));
        }
    }

    private void initComponent() {
        descriptionLabel.setText(IdeaBundle.message("sdk.component.description"));

        Font smallLabelFont = JBUI.Fonts.smallFont();
        installPackagesSize.setFont(smallLabelFont);
        // Both size labels start with a formatted zero until the first refresh completes.
        installPackagesSize.setText(getTotalSizeText(0));
        availableDiskSpace.setFont(smallLabelFont);
        availableDiskSpace.setText(getFreeDiskSpaceText(0));

        sdkLocationLabel.setText(IdeaBundle.message("oh.component.sdk.Location"));
        sdkLocationTextField.getTextField().getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(@NotNull DocumentEvent event) {
                // Clearing the field does not start a refresh. Every other edit, including each
                // keystroke, starts a full model reload.
                if (StringUtil.isEmpty(sdkLocationTextField.getText())) {
                    return;
                }

                refresh();
            }
        });
    }

    /**
     * Called first from `$$$setupUI$$$` so that `alarmLinkLabel` exists before it is added to the
     * size panel. The preferred width is 720 scaled units; the -1 height is passed to
     * `JBDimension` as is.
     */
    private void createUIComponents() {
        alarmLinkLabel = new HtmlHyperlinkLabel();
        alarmLinkLabel.setPreferredSize(new JBDimension(720, -1));
    }

    @Override
    public JComponent getComponent() {
        return this.rootPanel;
    }

    protected void refresh() {
        // The location field is disabled while the background load runs, so the path cannot change
        // under it. `disableGoNext` keeps the wizard from advancing before the model has fresh
        // data.
        isRefreshing = true;
        loadingPanel.startLoading();
        sdkStepAbstractWizard.disableGoNext();

        sdkLocationTextField.setEnabled(false);
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            // This is a blocking model reload done off the UI thread. It uses the field's text at
            // the moment the task runs.
            getStepModel().refresh(sdkLocationTextField.getText());

            UIUtil.invokeLaterIfNeeded(() -> {
                isRefreshing = false;
                // Button state is recomputed from the step position, not simply re-enabled, so
                // Next or Finish reflect where the wizard is.
                sdkStepAbstractWizard.updateButtonState(sdkStepAbstractWizard.isFirstStep(), sdkStepAbstractWizard.isLastStep());
                loadingPanel.stopLoading();

                sdkLocationTextField.setEnabled(true);

                updateSdkAndDiskSize();
            });
        });
    }

    @Override
    public boolean validate() {
        if (isRefreshing) {
            return false;
        }

        return !getStepModel().validate().validateError();
    }

    // 各个组件界面更新
    public void updateSdkAndDiskSize() {
        installPackagesSize.setText(getTotalSizeText(getStepModel().getInstallComponentSize()));
        availableDiskSpace.setText(getFreeDiskSpaceText(getStepModel().getFreeDiskSpace()));
    }

    /**
     * Builds an HTML body of the form "label&nbsp;size". The non-breaking space keeps the label
     * and the size on one line.
     */
    private String getTotalSizeText(long totalDownloadSize) {
        return new HtmlBuilder().append(IdeaBundle.message("sdk.components.total.size"))
                .append(HtmlChunk.nbsp())
                .append(FileUtils.formatFileSize(totalDownloadSize))
                .wrapWithHtmlBody().toString();
    }

    private String getFreeDiskSpaceText(long freeDiskSpace) {
        String val = FileUtils.formatFileSize(freeDiskSpace);
        // The bundle message is used as a format pattern that receives the formatted size.
        // `Locale.ENGLISH` keeps the formatting independent of the user's default locale.
        return String.format(Locale.ENGLISH, IdeaBundle.message("available.disk.space.info"), val);
    }

    // 初始化界面
    protected final void initCenterPanel(String sdkToolText, String sdkToolHtml) {
        // The checkbox is always selected and disabled, so it only shows the tool as included and
        // cannot be changed.
        JCheckBox sdkToolCheckBox = new JCheckBox();
        sdkToolCheckBox.setSelected(true);
        sdkToolCheckBox.setOpaque(false);
        sdkToolCheckBox.setEnabled(false);

        JLabel sdkToolCheckBoxName = new JLabel(sdkToolText);

        JPanel sdkToolNamePanel = new JPanel(new BorderLayout());
        sdkToolNamePanel.add(sdkToolCheckBox, BorderLayout.WEST);
        sdkToolNamePanel.add(sdkToolCheckBoxName);

        BorderLayout loadingPanelLayout = new BorderLayout();
        // Passing `this` as the parent ties the loading panel's lifetime to this step.
        loadingPanel = new JBLoadingPanel(loadingPanelLayout, this);
        loadingPanel.add(sdkToolNamePanel, BorderLayout.NORTH);

        // Horizontal split starting at half width. The user can drag the divider only between 30%
        // and 70%.
        Splitter splitter = new Splitter(false, 0.5f, 0.3f, 0.7f);
        splitter.setFirstComponent(ScrollPaneFactory.createScrollPane(loadingPanel, false));

        JTextPane sdkToolTextPane = new JTextPane();
        sdkToolTextPane.setFont(UIUtil.getLabelFont());
        sdkToolTextPane.setEditable(false);
        sdkToolTextPane.setText(sdkToolHtml);
        splitter.setSecondComponent(ScrollPaneFactory.createScrollPane(sdkToolTextPane, false));

        contentPanel.add(splitter);
    }

    @Override
    public boolean canBeLastStep() {
        // Uses the component lists from the model's last refresh. Before any refresh these are
        // empty, so the result follows the model's rule for empty input.
        return getStepModel().skipMinimalDownload();
    }

    @NotNull
    protected abstract AbstractSdkComponentsStepModel getStepModel();

    /**
     * Builds the step's form: the description, the SDK location row, the content panel that
     * initCenterPanel fills, the download and disk sizes, and the alarm link.
     */
    private void $$$setupUI$$$() {
        // `createUIComponents` must run first: it creates `alarmLinkLabel`, which is placed in the
        // size panel at the end.
        createUIComponents();
        rootPanel = new JPanel(new BorderLayout(0, 8));
        descriptionLabel = new JLabel();
        sdkLocationLabel = new JLabel();
        sdkLocationTextField = new TextFieldWithBrowseButton();
        JPanel locationPanel = new JPanel(new BorderLayout(8, 0));
        locationPanel.add(sdkLocationLabel, BorderLayout.WEST);
        locationPanel.add(sdkLocationTextField, BorderLayout.CENTER);
        JPanel northPanel = new JPanel(new BorderLayout(0, 8));
        northPanel.add(descriptionLabel, BorderLayout.NORTH);
        northPanel.add(locationPanel, BorderLayout.SOUTH);
        rootPanel.add(northPanel, BorderLayout.NORTH);
        contentPanel = new JPanel(new BorderLayout());
        rootPanel.add(contentPanel, BorderLayout.CENTER);
        installPackagesSize = new JLabel();
        availableDiskSpace = new JLabel();
        JPanel sizePanel = new JPanel(new BorderLayout());
        sizePanel.add(installPackagesSize, BorderLayout.NORTH);
        sizePanel.add(availableDiskSpace, BorderLayout.CENTER);
        sizePanel.add(alarmLinkLabel, BorderLayout.SOUTH);
        rootPanel.add(sizePanel, BorderLayout.SOUTH);
    }
}
