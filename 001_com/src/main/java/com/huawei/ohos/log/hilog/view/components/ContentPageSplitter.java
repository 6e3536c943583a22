package com.huawei.ohos.log.hilog.view.components;

import com.huawei.ohos.log.core.utils.ThreadUtil;
import com.huawei.ohos.log.view.interfaces.IContentElement;
import com.huawei.ohos.log.view.interfaces.IContentPage;
import com.huawei.ohos.log.view.interfaces.IContentPageSplitter;
import com.huawei.ohos.log.view.interfaces.ISplitContainer;
import com.intellij.openapi.project.Project;
import com.intellij.ui.OnePixelSplitter;

import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * Split content page container to multiple sub content page
 */
public final class ContentPageSplitter extends OnePixelSplitter implements IContentPageSplitter {
    /**
     * The full proportion of the splitter
     */
    private static final float FULL_PROP = 1.0f;

    /**
     * The minimum proportion of the splitter
     */
    private static final float MIN_PROP = 0.1f;

    /**
     * The maximum proportion of the splitter
     */
    private static final float MAX_PROP = 0.9f;

    /**
     * The project which page belong to
     */
    private Project project = null;

    /**
     * The split mode
     */
    private ISplitContainer.SplitMode splitMode = ISplitContainer.SplitMode.VERTICAL;

    /**
     * The parent content element
     */
    private IContentElement parent = null;

    private ContentPageSplitter(@NotNull IContentElement parent,
                                @NotNull List<IContentPage> pages,
                                @NotNull ISplitContainer.SplitMode mode) {
        // Each level gives its first page an equal share of the whole. With 4 pages the first gets
        // 1/4 = 0.25 and the nested splitter 0.75; the nested splitter then gives 1/3 of that
        // 0.75, which is again 0.25 of the whole. The share is bounded by MIN_PROP and MAX_PROP.
        super(mode == ISplitContainer.SplitMode.VERTICAL, FULL_PROP / pages.size(), MIN_PROP, MAX_PROP);
        project = parent.getProject();
        this.parent = parent;
        splitMode = mode;
        // Children are attached later on the UI thread, so they are not set yet when the
        // constructor returns. The list must hold at least two pages.
        load(pages);
    }

    /**
     * Create a splitter object
     *
     * @param parent The parent content element
     * @param pages  The children content pages
     * @param mode   The split mode
     * @return The instance
     */
    public static ContentPageSplitter create(@NotNull IContentElement parent,
                                             @NotNull List<IContentPage> pages,
                                             @NotNull ISplitContainer.SplitMode mode) {
        return new ContentPageSplitter(parent, pages, mode);
    }

    @Override
    public IContentElement.Type getElementType() {
        return IContentElement.Type.SPLITTER;
    }

    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public IContentElement getFirstElement() {
        // Both children are either content pages or nested splitters, so the cast expects every
        // child component to be an IContentElement.
        return (IContentElement) getFirstComponent();
    }

    @Override
    public IContentElement getSecondElement() {
        return (IContentElement) getSecondComponent();
    }

    @Override
    public IContentElement getParentElement() {
        return parent;
    }

    /**
     * Load the children content pages;
     *
     * @param pages The children content pages
     */
    private void load(List<IContentPage> pages) {
        // set the children on the UI thread
        ThreadUtil.runInUIThread(() -> {
            int index = 0;
            int lastIndex = pages.size() - 1;
            // set children pages
            setFirstComponent((JComponent) pages.get(index));
            // With exactly two pages left, the last page becomes the second child directly and the
            // recursion ends here.
            if (++index == lastIndex) {
                setSecondComponent((JComponent) pages.get(lastIndex));
                return;
            }

            // using current class object and set child pages and
            // split mode to build content container of tree structure
            setSecondComponent(new ContentPageSplitter(this, pages.subList(1, lastIndex + 1), splitMode));
        });
    }
}
