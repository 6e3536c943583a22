/*
 * Asks the user whether to turn a visual file into source files and, on confirmation, writes them
 * and removes the visual file. The generated text arrives as a map keyed by file type display
 * name. showConvertDialog picks one of three confirmation dialogs from which entries are
 * non-empty. On OK, a write action saves the target files next to the path from the project's
 * ConfigProvider, notifies CodeConvertTopic listeners, deletes the visual file and then closes the
 * optional parent dialog. Every dialog shares one panel layout that ends in a feedback link
 * opening the system browser.
 */
package com.huawei.bitfun.uidesigner.dialog;

import com.huawei.ace.language.CssFileType;
import com.huawei.ace.language.HmlFileType;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptFileType;
import com.huawei.bitfun.uidesigner.manager.VisualProjectManager;
import com.huawei.bitfun.uidesigner.tools.ConfigProvider;
import com.huawei.bitfun.uidesigner.utils.PluginFileUtil;
import com.huawei.bitfun.uidesigner.utils.TemplateUtil;
import com.huawei.deveco.common.message.supervisual.CodeConvertListener;
import com.huawei.deveco.common.message.supervisual.CodeConvertTopic;
import com.intellij.json.JsonFileType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogBuilder;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.VerticalFlowLayout;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.JBColor;
import com.intellij.util.ui.JBUI;

import java.awt.Desktop;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

import org.jetbrains.annotations.NotNull;

/**
 * Show convert information
 */
class ConvertCodeInfo {
    private static final Logger logger = Logger.getInstance(ConvertCodeInfo.class);

    /**
     * These display names are the keys looked up in codesText, so the map producer must use the
     * same file type display names.
     */
    private static final String HML_TYPE_NAME = HmlFileType.INSTANCE.getDisplayName();

    private static final String CSS_TYPE_NAME = CssFileType.INSTANCE.getDisplayName();

    private static final String ETS_TYPE_NAME = ExtendTypeScriptFileType.INSTANCE.getDisplayName();

    private static final String JSON_TYPE_NAME = JsonFileType.INSTANCE.getDisplayName();

    @NotNull
    private final ConfigProvider configProvider;

    @NotNull
    private final Project project;

    @NotNull
    private final VirtualFile file;

    @NotNull
    private final Map<String, String> codesText;

    /**
     * Optional; closeParentDialog skips it when it is null or already disposed.
     */
    private final DialogWrapper parentDialog;

    private final boolean isCustom;

    /**
     * construction
     *
     * @param project      project
     * @param file         origin file
     * @param codesText    generated file contents keyed by file type name
     * @param parentDialog dialog closed after a successful conversion, may be null
     * @param isCustom     whether the visual file is a custom component
     */
    protected ConvertCodeInfo(@NotNull Project project, @NotNull VirtualFile file, @NotNull Map<String, String> codesText,
                              DialogWrapper parentDialog, boolean isCustom) {
        // The provider is looked up by the project's base path and later supplies the target path
        // prefix for the generated files.
        this.configProvider = VisualProjectManager.getProvider(project.getBasePath());
        this.project = project;
        this.file = file;
        this.codesText = codesText;
        this.parentDialog = parentDialog;
        this.isCustom = isCustom;
    }

    protected void showConvertDialog() {
        // Optional.map yields an empty Optional when the key is missing or maps to null, so a
        // missing entry becomes "" rather than null.
        String etsContent = Optional.of(codesText).map(value -> value.get(ETS_TYPE_NAME)).orElse("");

        // ArkTS output wins: when it is non-empty, any HML, CSS or JSON entries are ignored.
        if (!etsContent.isEmpty()) {
            createETSPanel(etsContent);
            return;
        }

        String hmlContent = Optional.of(codesText).map(value -> value.get(HML_TYPE_NAME)).orElse("");
        String cssContent = Optional.of(codesText).map(value -> value.get(CSS_TYPE_NAME)).orElse("");
        String jsonContent = Optional.of(codesText).map(value -> value.get(JSON_TYPE_NAME)).orElse("");

        // A non-empty JSON entry selects the three-file form conversion; otherwise only HML and
        // CSS are written, even if both are empty.
        if (jsonContent.isEmpty()) {
            createJsPanel(hmlContent, cssContent);
        } else {
            createFormPanel(hmlContent, cssContent, jsonContent);
        }
    }

    protected void createJsPanel(String hmlContent, String cssContent) {
        // The dialog is built and shown later on the event thread, so showConvertDialog returns
        // before the user answers.
        ApplicationManager.getApplication().invokeLater(() -> {
            String message = "Do you want to convert visual file to HML and CSS files ?";
            JPanel contentPanel = createContentPanelLabel(message);
            DialogBuilder builder = new DialogBuilder(project).centerPanel(contentPanel);
            builder.setTitle("Convert to HML and CSS files");
            builder.addOkAction().setText("Convert");
            builder.addCancelAction();
            // show() is modal and returns the exit code; only OK converts, while Cancel or closing
            // the window leaves everything untouched.
            int dialog = builder.show();
            if (dialog == DialogWrapper.OK_EXIT_CODE) {
                convertToJSFile(hmlContent, cssContent, "");
                // Runs after convertToJSFile returns, because runWriteAction executes its body
                // synchronously on this thread.
                closeParentDialog();
            }
        });
    }

    protected void createFormPanel(String hmlContent, String cssContent, String jsonContent) {
        ApplicationManager.getApplication().invokeLater(() -> {
            String message = "Do you want to convert visual file to HML CSS and JSON files ?";
            JPanel contentPanel = createContentPanelLabel(message);
            DialogBuilder builder = new DialogBuilder(project).centerPanel(contentPanel);
            builder.setTitle("Convert to HML CSS and JSON files");
            builder.addOkAction().setText("Convert");
            builder.addCancelAction();
            int dialog = builder.show();
            if (dialog == DialogWrapper.OK_EXIT_CODE) {
                convertToJSFile(hmlContent, cssContent, jsonContent);
                closeParentDialog();
            }
        });
    }

    protected JPanel createContentPanelLabel(String message) {
        JLabel mainLabel = new JLabel();
        mainLabel.setText(message);

        return createContentPanel(mainLabel);
    }

    protected void convertToJSFile(@NotNull String hmlContent, @NotNull String cssContent, @NotNull String jsonContent) {
        // Each extension is appended straight onto this prefix with no separator added; when the
        // provider yields nothing, all three paths become "".
        Optional<String> filePath = this.configProvider.getOriginFilePathWithDot("js", this.file);
        String hmlFilePath = filePath.map(it -> it.concat("hml")).orElse("");
        String cssFilePath = filePath.map(it -> it.concat("css")).orElse("");
        String jsonFilePath = filePath.map(it -> it.concat("json")).orElse("");
        // For the JS flow a non-empty JSON text means a form, which adds a third file and keeps
        // the parent directory.
        boolean isForm = !jsonContent.isEmpty();
        // Captured before the write action so the failure message can still name the visual file
        // after it is deleted.
        String visualFilePath = FileUtil.normalize(this.file.getPath());
        ApplicationManager.getApplication().runWriteAction(() -> {
            PluginFileUtil.saveFile(hmlContent, hmlFilePath);
            PluginFileUtil.saveFile(cssContent, cssFilePath);
            if (isForm) {
                PluginFileUtil.saveFile(jsonContent, jsonFilePath);
            }
            // An empty path from an absent prefix also fails here, since new File("").exists() is
            // false; the visual file is then kept and no event is published.
            if (!new File(hmlFilePath).exists() || !new File(cssFilePath).exists()
                || (isForm && !new File(jsonFilePath).exists())) {
                TemplateUtil.promptDialog("File writing failed, please check the target file format", "Warning");
                return;
            }

            try {
                if (!this.project.isDisposed()) {
                    // Listeners are notified synchronously and before the visual file is deleted;
                    // the check skips publishing on a disposed project.
                    this.project.getMessageBus().syncPublisher(CodeConvertTopic.TOPIC).convert();
                }

                if (file.exists()) {
                    file.delete(this);
                }

                if (!isForm) {
                    // Only the HML and CSS flow removes the visual file's parent directory, and
                    // only when PluginFileUtil finds it empty.
                    PluginFileUtil.deleteEmptyDirectory(file.getParent(), this);
                }
            } catch (IOException exception) {
                logger.error("delete visual file failed", exception);
                // The new files already exist at this point, so success is still reported,
                // followed by a prompt to delete the visual file by hand.
                ApplicationManager.getApplication().invokeLater(() -> {
                    String text = isForm ? "Convert visual to HML CSS and JSON files successfully" : "Convert visual to HML and CSS files successfully";
                    Messages.showInfoMessage(text, "Success");
                    Messages.showWarningDialog("Failed to delete " + visualFilePath + ", please delete manually.", "Warning");
                });
                return;
            }

            // Messages are queued until after the write action ends rather than shown from inside
            // it.
            ApplicationManager.getApplication().invokeLater(() -> {
                String text = isForm ? "Convert visual to HML CSS and JSON files successfully" : "Convert visual to HML and CSS files successfully";
                Messages.showInfoMessage(text, "Success");
            });
        });
    }

    private void createETSPanel(@NotNull String etsContent) {
        ApplicationManager.getApplication().invokeLater(() -> {
            String message = "Do you want to convert visual file to ArkTS files ?";
            JPanel contentPanel = createContentPanelLabel(message);
            // Custom components get an extra red warning line appended below the shared panel
            // contents.
            if (this.isCustom) {
                setCustomComponentConvertMessage(contentPanel);
            }
            DialogBuilder builder = new DialogBuilder(project).centerPanel(contentPanel);
            builder.setTitle("Convert to ArkTS files");
            builder.addOkAction().setText("Convert");
            builder.addCancelAction();
            int dialog = builder.show();
            if (dialog == DialogWrapper.OK_EXIT_CODE) {
                convertToETSFile(etsContent);
                closeParentDialog();
            }
        });
    }

    private void closeParentDialog() {
        if (this.parentDialog != null && !this.parentDialog.isDisposed()) {
            this.parentDialog.close(DialogWrapper.OK_EXIT_CODE);
        }
    }

    private void convertToETSFile(@NotNull String etsContent) {
        String visualFilePath = FileUtil.normalize(this.file.getPath());
        // Synchronous refresh of the local file system before the write action, so the virtual
        // file view matches disk before the ETS file is saved.
        LocalFileSystem.getInstance().refresh(false);
        ApplicationManager.getApplication().runWriteAction(() -> {
            // Same prefix rule as the JS flow but with the "ets" key; an absent prefix gives "",
            // which fails the existence check below.
            String etsFilePath = this.configProvider.getOriginFilePathWithDot("ets", this.file).map(it -> it.concat("ets")).orElse("");
            PluginFileUtil.saveFile(etsContent, etsFilePath);
            File targetFile = new File(etsFilePath);
            if (!targetFile.exists()) {
                TemplateUtil.promptDialog("File writing failed, please check the target ETS file format", "Warning");
                return;
            }
            try {
                if (!this.project.isDisposed()) {
                    this.project.getMessageBus().syncPublisher(CodeConvertTopic.TOPIC).convert();
                }
                if (this.file.exists()) {
                    this.file.delete(this);
                }
            } catch (IOException exception) {
                // Unlike the JS flow, the exception is not passed to the logger, and both prompts
                // are shown directly from inside the write action.
                logger.error("delete visual file failed");
                TemplateUtil.promptDialog("Convert visual to ArkTS files successfully", "Success");
                TemplateUtil.promptDialog("Failed to delete " + visualFilePath + ", please delete manually.", "Warning");
                return;
            }

            TemplateUtil.promptDialog("Convert visual to ArkTS files successfully", "Success");
        });
    }

    private void setCustomComponentConvertMessage(JPanel contentPanel) {
        JLabel message = new JLabel();
        message.setText("After the conversion, this custom component cannot be used by other components.");
        message.setForeground(JBColor.RED);
        contentPanel.add(message);
    }

    JPanel createContentPanel(JLabel mainLabel) {
        // Panel order is main message, gray non-restorable notice, advisor text, then the feedback
        // link, stacked by VerticalFlowLayout.
        mainLabel.setLabelFor(null);

        // sub label
        JLabel subLabel = new JLabel();
        String message = "The file can not be restored to visual file after successful conversion";
        subLabel.setText(message);
        Border border = subLabel.getBorder();
        // Adds 20 pixels of empty space below the notice while keeping the label's existing border
        // as the outer part.
        Border margin = JBUI.Borders.emptyBottom(20);
        subLabel.setBorder(new CompoundBorder(border, margin));
        subLabel.setFont(new Font("SansSerif", Font.PLAIN, 13));
        subLabel.setForeground(JBColor.GRAY);

        // hint label
        JLabel advisorLabel = new JLabel();
        String advisorMessage = "You can give the suggestion so that we can improve the SuperVisual plugin";
        advisorLabel.setText(advisorMessage);

        // content panel
        JPanel contentPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.MIDDLE));
        contentPanel.add(mainLabel);
        contentPanel.add(subLabel);
        contentPanel.add(advisorLabel);

        // link label
        JLabel jLabel = new JLabel();
        String linkName = "Feed Back";
        jLabel.setText("<HTML><U><SPAN STYLE=\"COLOR:#1091F2\">" + linkName + "</SPAN></U></HTML>");

        // handle link
        jLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                // The URL is read from config.properties on every click, so a changed or missing
                // property takes effect without rebuilding the panel.
                String feedBackUrl = PluginFileUtil.getConfigProperty("config.properties", "feed_back_url");
                openDesktopBrowser(feedBackUrl);
            }
        });

        // handle style
        Border emptyLeft = JBUI.Borders.empty(10, 0);
        jLabel.setBorder(new CompoundBorder(null, emptyLeft));
        jLabel.setFont(new Font("SansSerif", Font.PLAIN, 15));
        jLabel.setForeground(JBColor.BLUE);
        jLabel.setHorizontalAlignment(SwingConstants.LEFT);

        contentPanel.add(jLabel);

        return contentPanel;
    }

    void openDesktopBrowser(String url) {
        // Empty or null URLs are ignored silently.
        if (StringUtil.isEmpty(url)) {
            return;
        }
        String urlRegex = "^http[s]?://([\\w]*[.])+[\\w]+(/[\\w|#]+)+";
        if (!Pattern.matches(urlRegex, url)) {
            return;
        }
        try {
            URI uri = new URI(url);
            Desktop.getDesktop().browse(uri);
        } catch (IOException | URISyntaxException exception) {
            logger.error("open desktop browser failed", exception);
        }
    }
}
