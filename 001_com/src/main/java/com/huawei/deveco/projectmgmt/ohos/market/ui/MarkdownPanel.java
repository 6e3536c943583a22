/*
 * Shows a template's description as rendered markdown inside a wrapper panel that callers embed at
 * once. The constructor works on a pooled thread, where market templates have their remote .md
 * file downloaded to a temp file. It then goes back to the event dispatch thread, in rootPanel's
 * modality, to load the Document and attach an HTML panel from an available markdown provider.
 * Local templates instead read description.md from the template directory inside a write action.
 * updateHtml falls back to the template's plain description when no markdown can be rendered. It
 * also skips redrawing when the HTML is the same as last time.
 */
package com.huawei.deveco.projectmgmt.ohos.market.ui;

import com.huawei.deveco.projectmgmt.ohos.market.domain.MarketTemplate;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.io.HttpRequests;
import com.intellij.util.ui.JBDimension;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;
import org.intellij.plugins.markdown.settings.MarkdownApplicationSettings;
import org.intellij.plugins.markdown.ui.preview.MarkdownHtmlPanel;
import org.intellij.plugins.markdown.ui.preview.MarkdownHtmlPanelProvider;
import org.intellij.plugins.markdown.ui.preview.html.MarkdownUtil;

/**
 * Description markdown 组件
 *
 */
public class MarkdownPanel implements Disposable {
    private static final Logger LOGGER = Logger.getInstance(MarkdownPanel.class);

    /**
     * 临时文件列表
     */
    public static final List<File> TEMP_FILES = new CopyOnWriteArrayList<>();
    /**
     * Connect timeout in milliseconds for the markdown download.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    private static final String PREFIX = "stream2file";
    private static final String SUFFIX = ".md";
    private static final String MD_FILE_NAME = "description.md";
    /**
     * Created at once so callers can embed it before the markdown panel is attached
     * asynchronously.
     */
    private final JPanel htmlPanelWrapper;
    private VirtualFile virtualFile;
    private final MarketTemplate marketTemplate;
    private final boolean isMarket;
    /**
     * Last HTML passed to the panel, used by updateHtml to skip redundant redraws.
     */
    private String historyHtml = "";
    /**
     * Stays null until attachHtmlPanel finds an available provider, and updateHtml does nothing
     * while it is null.
     */
    private MarkdownHtmlPanel panel;
    private Document document;
    private Document remoteDocument;
    private VirtualFile remoteFile;

    /**
     * markdown 初始化构造函数
     *
     * @param marketTemplate 模板信息
     * @param isMarket 标识，true为市场模板
     * @param rootPanel 父容器
     */
    public MarkdownPanel(MarketTemplate marketTemplate, boolean isMarket, JPanel rootPanel) {
        this.marketTemplate = marketTemplate;
        this.isMarket = isMarket;
        htmlPanelWrapper = new JPanel(new BorderLayout());
        // A width of -1 leaves the minimum width unset; the height floor is a scaled 180.
        htmlPanelWrapper.setMinimumSize(new JBDimension(-1, 180));
        // The download runs off the event dispatch thread, and the UI step is queued only after it
        // ends, so remoteFile is already set when loadHtmlPanel reads it.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            if (isMarket) {
                getRemoteFileByUrl(marketTemplate.getContentUrl());
            }
            Application application = ApplicationManager.getApplication();
            // Using rootPanel's modality state lets the runnable run while that panel's modal
            // dialog is open.
            application.invokeLater(() -> loadHtmlPanel(application), ModalityState.stateForComponent(rootPanel));
        });
    }

    private void loadHtmlPanel(Application application) {
        if (isMarket) {
            setDocument();
            attachHtmlPanel();
        } else {
            // Local files are refreshed and found inside a write action before the document is
            // loaded.
            application.runWriteAction(() -> {
                virtualFile = LocalFileSystem.getInstance()
                    .refreshAndFindFileByIoFile(new File(marketTemplate.getLocation()
                        .resolve(MD_FILE_NAME).toString()));
                setDocument();
                attachHtmlPanel();
            });
        }
    }

    private void getRemoteFileByUrl(String mdUrl) {
        try {
            // Only non-blank URLs ending in .md are fetched; otherwise, or on IOException,
            // remoteFile is null and the plain description is shown.
            if (StringUtils.isNotBlank(mdUrl) && mdUrl.endsWith(SUFFIX)) {
                remoteFile = getVirtualFileByUrl(mdUrl);
            } else {
                remoteFile = null;
            }
        } catch (IOException exception) {
            LOGGER.warn(exception.getMessage());
            remoteFile = null;
        }
    }

    private void setDocument() {
        if (isMarket) {
            if (remoteFile != null) {
                remoteDocument = FileDocumentManager.getInstance().getDocument(remoteFile);
            }
        } else {
            if (virtualFile != null) {
                document = FileDocumentManager.getInstance().getDocument(virtualFile);
            }
        }
    }

    public JComponent getPanel() {
        return htmlPanelWrapper;
    }

    private void attachHtmlPanel() {
        MarkdownApplicationSettings settings = MarkdownApplicationSettings.getInstance();
        MarkdownHtmlPanelProvider markdownHtmlPanelProvider = retrievePanelProvider(settings);
        if (markdownHtmlPanelProvider == null) {
            LOGGER.warn("No provider available");
            return;
        }
        panel = markdownHtmlPanelProvider.createHtmlPanel();
        htmlPanelWrapper.add(panel.getComponent(), BorderLayout.CENTER);
        htmlPanelWrapper.repaint();
        // Confirms the event dispatch thread before updateHtml touches Swing components.
        ApplicationManager.getApplication().assertIsDispatchThread();
        updateHtml();
    }

    /**
     * 更新html
     */
    public void updateHtml() {
        if (panel == null) {
            return;
        }
        String html = null;
        if (isMarket) {
            // The file must still be valid and its document loaded; otherwise html stays null and
            // the description is used.
            if (remoteFile != null && remoteFile.isValid() && remoteDocument != null) {
                html = MarkdownUtil.INSTANCE.generateMarkdownHtml(remoteFile, remoteDocument.getText(), null);
            }
        } else {
            if (virtualFile != null && virtualFile.isValid() && document != null) {
                html = MarkdownUtil.INSTANCE.generateMarkdownHtml(virtualFile, document.getText(), null);
            }
        }
        if (StringUtils.isBlank(html)) {
            html = marketTemplate.getDescription();
        }
        if (historyHtml.equals(html)) {
            return;
        }
        historyHtml = html;
        // Wraps the HTML in the bundle's market.html.tag pattern before handing it to the panel.
        String currentHtml = String.format(Locale.ENGLISH, ProjectMgmtBundle.message("market.html.tag"), html);
        panel.setHtml(currentHtml, 0);
        JComponent component = panel.getComponent();
        component.revalidate();
        component.repaint();
        component.updateUI();
    }

    /**
     * 模板更新信息
     *
     * @param marketTemplate 模板数据
     */
    public void successUpdate(MarketTemplate marketTemplate) {
        // Bundle templates re-resolve description.md, since their location may have changed after
        // the update.
        if (marketTemplate.isBundleTemplate()) {
            virtualFile = LocalFileSystem.getInstance()
                .refreshAndFindFileByIoFile(new File(marketTemplate.getLocation().resolve(MD_FILE_NAME).toString()));
        }
        if (virtualFile != null && !isMarket) {
            // Synchronous, non-recursive refresh, so the document read under the read action
            // reflects the updated file.
            virtualFile.refresh(false, false);
            ReadAction.run(() -> {
                document = FileDocumentManager.getInstance().getDocument(virtualFile);
                updateHtml();
            });
        }
    }

    /**
     * 刷新虚拟文档
     */
    public void refreshDocument() {
        // Refreshes the file and reloads the document without redrawing; updateHtml must be called
        // to show it.
        if (virtualFile != null) {
            virtualFile.refresh(false, false);
            ReadAction.run(() -> document = FileDocumentManager.getInstance().getDocument(virtualFile));
        }
    }

    /**
     * Prefers the provider chosen in markdown settings and falls back to the first available one;
     * returns null when none is available.
     */
    private MarkdownHtmlPanelProvider retrievePanelProvider(MarkdownApplicationSettings settings) {
        MarkdownHtmlPanelProvider.ProviderInfo providerInfo = settings.getMarkdownPreviewSettings()
            .getHtmlPanelProviderInfo();
        MarkdownHtmlPanelProvider provider = MarkdownHtmlPanelProvider.createFromInfo(providerInfo);
        if (provider.isAvailable() == MarkdownHtmlPanelProvider.AvailabilityInfo.AVAILABLE) {
            return provider;
        }
        return Arrays.stream(MarkdownHtmlPanelProvider.getProviders())
            .filter(ele -> ele.isAvailable() == MarkdownHtmlPanelProvider.AvailabilityInfo.AVAILABLE)
            .findFirst()
            .orElse(null);
    }

    /**
     * Downloads with the product name as user agent into a new stream2file*.md temp file. The file
     * is recorded in TEMP_FILES before saving and returned as a refreshed VirtualFile, or null if
     * saving fails.
     */
    private VirtualFile getVirtualFileByUrl(String mdUrl) throws IOException {
        return HttpRequests.request(mdUrl)
            .productNameAsUserAgent()
            .connectTimeout(CONNECT_TIMEOUT)
            .connect(request -> {
                try {
                    File tempFile = Files.createTempFile(PREFIX, SUFFIX).toFile();
                    TEMP_FILES.add(tempFile);
                    return LocalFileSystem.getInstance().refreshAndFindFileByIoFile(request.saveToFile(tempFile, null));
                } catch (IOException exception) {
                    LOGGER.warn("load markdown file error");
                    return null;
                }
            });
    }

    @Override
    public void dispose() {
        if (panel != null) {
            Disposer.dispose(panel);
        }
    }
}
