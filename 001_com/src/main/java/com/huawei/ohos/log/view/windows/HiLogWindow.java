/*
 * Builds the HiLog tool window: it registers a PreviewerManager under the project's location hash,
 * then puts a menu bar above a split content container and opens one HiLog panel in it. A
 * page-count listener on the container enables the menu bar's new-page action only while fewer
 * than MAX_PAGE_NUM pages are open. dispose disposes the container, releases the project's tracing
 * and removes the PreviewerManager added by initWindow.
 */
package com.huawei.ohos.log.view.windows;

import com.huawei.ohos.log.core.device.previewer.PreviewerManager;
import com.huawei.ohos.log.core.utils.LogPrinter;
import com.huawei.ohos.log.core.utils.TraceUtil;
import com.huawei.ohos.log.hilog.view.components.HiLogMenuBar;
import com.huawei.ohos.log.hilog.view.components.HiLogPanel;
import com.huawei.ohos.log.hilog.view.components.HiLogSplitPanel;
import com.huawei.ohos.log.view.interfaces.IContentContainer;
import com.huawei.ohos.log.view.interfaces.IContentMenuBar;
import com.huawei.ohos.log.view.listeners.IViewContentPageChangedListener;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import java.awt.BorderLayout;
import java.awt.Component;

/**
 * Hilog toolwindow
 *
 */
public class HiLogWindow extends BaseWindow implements Disposable {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(HiLogWindow.class);
    private static final int MAX_PAGE_NUM = 2;

    private IContentMenuBar menuBar = null;
    private IContentContainer contentContainer = null;

    public HiLogWindow(Project project) {
        super(project);
    }

    public void initWindow() {
        // The manager is registered before init, so it already exists when the first HiLog panel
        // is created.
        PreviewerManager.addPreviewerManager(project.getLocationHash(), new PreviewerManager(project));
        this.init();
    }

    @Override
    public void dispose() {
        if (contentContainer != null) {
            Disposer.dispose(contentContainer);
        }
        TraceUtil.releaseTraceProject(project);
        PreviewerManager.removePreviewerManager(project.getLocationHash());
    }

    private void init() {
        this.setLayout(new BorderLayout());
        this.contentContainer = HiLogSplitPanel.create(this.project);
        this.menuBar = HiLogMenuBar.create(this.contentContainer, this.project);
        // Each part is added to the layout only if it is a Component; the interface types alone do
        // not guarantee that.
        if (this.menuBar instanceof Component) {
            this.add((Component) this.menuBar, BorderLayout.NORTH);
        }
        if (this.contentContainer instanceof Component) {
            this.add((Component) this.contentContainer, BorderLayout.CENTER);
        }
        this.contentContainer.addContentPageChangedListener(new IViewContentPageChangedListener() {
            @Override
            public void pageCountChanged(int pageCount) {
                // 限制工具栏添加按钮
                if (menuBar != null) {
                    // With MAX_PAGE_NUM 2, one open page keeps "new" enabled, and a second page
                    // disables it.
                    menuBar.enableNew(pageCount < MAX_PAGE_NUM);
                }
            }
        });
        Disposer.register(this, this.menuBar);
        Disposer.register(this, this.contentContainer);
        // The window starts with a single HiLog panel in the container.
        this.startNewWindow();
    }

    private void startNewWindow() {
        HiLogPanel hiLogPanel = HiLogPanel.create(this.contentContainer, this.project);
        this.contentContainer.addContent(hiLogPanel);
    }
}
