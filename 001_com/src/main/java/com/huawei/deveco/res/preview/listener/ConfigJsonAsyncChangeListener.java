/*
 * Watches file-system changes and asks the bound preview editor to refresh when its own
 * previewable file changes from outside the preview. prepareChange filters each batch: it skips
 * the batch when the editor is hidden, when no event is for this editor's file, or when the
 * preview itself wrote the change. Only when a refresh is due does it return a JsonChangeApplier,
 * which calls sendFileChangeEvent after the change is applied. The preview-origin flag is user
 * data on the PsiFile, keyed by a constant from ConfigJsonFormService.
 */
package com.huawei.deveco.res.preview.listener;

import com.huawei.deveco.res.preview.ConfigJsonFormService;
import com.huawei.deveco.res.preview.ConfigJsonPreviewEditor;
import com.huawei.deveco.res.preview.utils.PreviewUtil;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.AsyncFileListener;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.List;
import java.util.Locale;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * config.json文件变化监听
 */
public class ConfigJsonAsyncChangeListener implements AsyncFileListener {
    private static final Logger LOG = LogLabelUtil.getLogger(ConfigJsonAsyncChangeListener.class);

    private final ConfigJsonPreviewEditor configJsonPreviewEditor;

    /**
     * 实例化config.json文件变更监听
     *
     * @param configJsonPreviewEditor config.json文件编辑器
     */
    public ConfigJsonAsyncChangeListener(ConfigJsonPreviewEditor configJsonPreviewEditor) {
        this.configJsonPreviewEditor = configJsonPreviewEditor;
    }

    @Nullable
    @Override
    public ChangeApplier prepareChange(@NotNull List<? extends VFileEvent> events) {
        // Returning null tells the platform there is nothing to run after the change, so a hidden
        // editor skips both the filtering and the refresh.
        JComponent component = configJsonPreviewEditor.getComponent();

        // 当前编辑器未显示，则直接不响应了
        if (!component.isShowing()) {
            return null;
        }

        // Only the first content change on this editor's previewable file counts; later events in
        // the same batch are ignored.
        VFileContentChangeEvent changeEvent = null;
        for (VFileEvent event : events) {
            if (event instanceof VFileContentChangeEvent
                && PreviewUtil.isValidPreviewFile(((VFileContentChangeEvent) event).getFile())
                && configJsonPreviewEditor.getMyFile().equals(((VFileContentChangeEvent) event).getFile())) {
                changeEvent = (VFileContentChangeEvent) event;
                break;
            }
        }

        if (changeEvent == null) {
            return null;
        }

        VirtualFile virtualFile = changeEvent.getFile();
        VirtualFile editorFile = configJsonPreviewEditor.getMyFile();
        if (!editorFile.equals(virtualFile)) {
            LOG.info("Editor|editorFile is not equals change file.");
            return null;
        }
        PsiFile psiFile = PsiManager.getInstance(configJsonPreviewEditor.getMyProject()).findFile(virtualFile);

        // Without a PsiFile there is no flag to read, so the change is ignored.
        if (psiFile == null) {
            return null;
        }

        // 由预览界面触发的修改只复位标记，不再刷新
        String isPreviewModified = psiFile.getUserData(ConfigJsonFormService.CONFIG_JSON_MODIFIED_BY_PREVIEW);
        LOG.info(String.format(Locale.ROOT, "Editor|isPreviewModified:%s", isPreviewModified));

        // The flag is consumed here: resetting it to "NOT" means this change, written by the
        // preview, does not echo back into it, while the next outside change refreshes again.
        if (StringUtil.equals(isPreviewModified, "YES")) {
            psiFile.putUserData(ConfigJsonFormService.CONFIG_JSON_MODIFIED_BY_PREVIEW, "NOT");
            return null;
        }

        return new JsonChangeApplier();
    }

    /**
     * Runs after the VFS has applied the change, so the editor reads the new content when it
     * refreshes.
     */
    class JsonChangeApplier implements ChangeApplier {
        @Override
        public void afterVfsChange() {
            LOG.info("Editor|start to update visual....");

            configJsonPreviewEditor.sendFileChangeEvent();
        }
    }
}
