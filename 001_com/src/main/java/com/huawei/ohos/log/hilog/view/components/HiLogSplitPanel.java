package com.huawei.ohos.log.hilog.view.components;

import com.huawei.ohos.log.core.utils.LogPrinter;
import com.huawei.ohos.log.core.utils.ThreadUtil;
import com.huawei.ohos.log.hilog.view.filter.CustomizationFilter;
import com.huawei.ohos.log.view.interfaces.IContentContainer;
import com.huawei.ohos.log.view.interfaces.IContentElement;
import com.huawei.ohos.log.view.interfaces.IContentPage;
import com.huawei.ohos.log.view.interfaces.ISplitContainer;
import com.huawei.ohos.log.view.listeners.IViewContentPageChangedListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * HiLogSplitPanel
 *
 */
public class HiLogSplitPanel extends JPanel implements ISplitContainer {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(HiLogSplitPanel.class);

    private Project project = null;
    private List<IContentPage> contentPages = new ArrayList<>();
    /**
     * Fair lock guarding additions to, removals from and clearing of contentPages.
     */
    private Lock pagesLock = new ReentrantLock(true);
    private SplitMode splitMode = SplitMode.VERTICAL;
    private List<IViewContentPageChangedListener> pageChangedListeners = new ArrayList<>();

    /**
     * create method
     *
     * @param project Project
     * @return HiLogSplitPanel container
     */
    public static HiLogSplitPanel create(@NotNull Project project) {
        return new HiLogSplitPanel(project);
    }

    /**
     * get Element Type
     *
     * @return Type
     */
    @Override
    public IContentElement.Type getElementType() {
        return IContentElement.Type.CONTAINER;
    }

    /**
     * get content pages
     *
     * @return content pages
     */
    public List<IContentPage> getContentPages() {
        return contentPages;
    }

    /**
     * get project
     *
     * @return Related project
     */
    @Override
    public Project getProject() {
        return project;
    }

    /**
     * get container type
     *
     * @return ContainerType Container Type
     */
    @Override
    public IContentContainer.ContainerType getContainerType() {
        return IContentContainer.ContainerType.SPLIT;
    }

    /**
     * add content
     *
     * @param page content page
     */
    @Override
    public void addContent(IContentPage page) {
        // Lock is tried for up to 100 ms; notifications and the layout rebuild run after the
        // unlock.
        ThreadUtil.tryLock(pagesLock, 100L);
        contentPages.add(page);
        ThreadUtil.tryUnLock(pagesLock);
        notifyPageNumChanged();
        update();
    }

    /**
     * add contents
     *
     * @param pages contents pages
     */
    @Override
    public void addContents(List<IContentPage> pages) {
        // Longer timeout of 200 ms here than the 100 ms used for single changes.
        ThreadUtil.tryLock(pagesLock, 200L);
        pages.forEach(page -> {
            contentPages.add(page);
        });
        ThreadUtil.tryUnLock(pagesLock);
        notifyPageNumChanged();
        update();
    }

    /**
     * close content page
     *
     * @param page content page
     */
    @Override
    public void closeContent(IContentPage page) {
        ThreadUtil.tryLock(pagesLock, 100L);
        contentPages.remove(page);
        ThreadUtil.tryUnLock(pagesLock);
        // The page is removed at once, but closePage and dispose run in the background; for
        // HiLogPanel, closePage can wait up to 1000 ms for the receiver.
        ThreadUtil.runInBackground(ApplicationManager.getApplication(), () -> {
            page.closePage(page.getSelectedDevice());
            page.dispose();
        });

        notifyPageNumChanged();
        update();
    }

    /**
     * close all contents
     */
    @Override
    public void closeAllContents() {
        contentPages.forEach(page -> {
            // With a null device, a HiLogPanel stops nothing and only records its run time; pages
            // are not disposed here.
            page.closePage(null);
        });
        ThreadUtil.tryLock(pagesLock, 100L);
        contentPages.clear();
        ThreadUtil.tryUnLock(pagesLock);
        notifyPageNumChanged();
        update();
    }

    /**
     * add content page changed listener
     *
     * @param listener content page changed listener
     */
    @Override
    public void addContentPageChangedListener(IViewContentPageChangedListener listener) {
        pageChangedListeners.add(listener);
    }

    /**
     * remove content page changed listener
     *
     * @param listener content page changed listener
     */
    @Override
    public void removeContentPageChangedListener(IViewContentPageChangedListener listener) {
        pageChangedListeners.remove(listener);
    }

    /**
     * when custom filter changed, need refresh every content page with new filter
     *
     * @param newFilters custom filter list
     * @param hiLogPage current page
     */
    @Override
    public void onCustomFilterChanged(List<CustomizationFilter.Properties> newFilters, IContentPage hiLogPage) {
        for (IContentPage page : contentPages) {
            // Identity check skips the page that raised the change, so it does not reset its own
            // filters.
            if (page == hiLogPage) {
                continue;
            }
            page.resetFilters(newFilters);
        }
    }

    /**
     * get split mode
     *
     * @return split mode
     */
    @Override
    public SplitMode getSplitMode() {
        return splitMode;
    }

    /**
     * set split mode
     *
     * @param mode mode
     */
    @Override
    public void setSplitMode(SplitMode mode) {
        splitMode = mode;
        // A mode change rebuilds the layout at once.
        update();
    }

    /**
     * dispose
     */
    @Override
    public void dispose() {
        contentPages.forEach(page -> {
            page.dispose();
        });
        contentPages.clear();
        pageChangedListeners.clear();
        project = null;
    }

    /**
     * constructor
     *
     * @param project Project
     */
    private HiLogSplitPanel(@NotNull Project project) {
        this.project = project;
        init();
    }

    /**
     * init
     */
    private void init() {
        setLayout(new BorderLayout());
    }

    /**
     * notify content page number changed
     */
    private void notifyPageNumChanged() {
        pageChangedListeners.forEach(listener -> {
            // Listeners get the page count after the change.
            listener.pageCountChanged(contentPages.size());
        });
    }

    /**
     * update
     */
    private void update() {
        // Layout rebuild: one page is added directly, several go into a ContentPageSplitter, and
        // zero leaves the panel empty.
        removeAll();
        if (contentPages.size() == 1) {
            // Pages must be AWT components for this cast; HiLogPanel is a JPanel.
            add((Component) contentPages.get(0), BorderLayout.CENTER);
        } else if (contentPages.size() > 1) {
            add(ContentPageSplitter.create(this, contentPages, splitMode), BorderLayout.CENTER);
        } else {
            LOGGER.info("has no any content page.");
        }
        validateContainer();
    }

    /**
     * validate container
     */
    private void validateContainer() {
        // Net size is unchanged; growing and shrinking the height by one pixel makes the panel go
        // through a resize before validate.
        setSize(getWidth(), getHeight() + 1);
        setSize(getWidth(), getHeight() - 1);
        validate();
    }
}
