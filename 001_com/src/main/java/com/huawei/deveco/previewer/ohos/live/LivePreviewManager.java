/*
 * Project service holding the hot-reload switch, which starts enabled. The toolbar action it
 * creates flips the switch, swaps the icon and sends a trace event, while EditorContentListener
 * reads getHotMode to decide whether saves trigger recompiles.
 */
package com.huawei.deveco.previewer.ohos.live;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.trace.Trace;
import com.huawei.deveco.previewer.ohos.util.IconUtils;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Live preview管理类
 */
public class LivePreviewManager {
    private static final String ACTION_TEXT = "LivePreview";
    private static final String ACTION_DESCRIPTION = "Change Load Status";

    // Icon初始配置值
    private boolean isHotIconFlg = true;

    /**
     * Used only to look up the trace service when the action fires.
     */
    private Project project;

    private LivePreviewManager(@NotNull Project project) {
        this.project = project;
    }

    public static LivePreviewManager getInstance(@NotNull Project project) {
        // Fetched from the project's service container rather than constructed, since the
        // constructor is private.
        return project.getService(LivePreviewManager.class);
    }

    /**
     * 获取热加载状态
     *
     * @return true 为支持热加载，false 为不支持
     */
    public boolean getHotMode() {
        return isHotIconFlg;
    }

    /**
     * Each call creates a new action whose initial icon reflects the switch at that moment.
     */
    public AnAction livePreviewButtonAction() {
        return new ChangeHotAction();
    }

    private class ChangeHotAction extends AnAction {
        ChangeHotAction() {
            super.getTemplatePresentation().setText(ACTION_TEXT);
            super.getTemplatePresentation().setDescription(ACTION_DESCRIPTION);
            super.getTemplatePresentation().setIcon(isHotIconFlg ? IconUtils.WHITE_HOTRELOAD_ENABLE : IconUtils.WHITE_HOTRELOAD_DISABLE);
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent actionEvent) {
            // 获取Action显示
            final Presentation presentation = actionEvent.getPresentation();

            // Reports the state being switched to, which is the negation of the current flag.
            trace(!isHotIconFlg);

            // 根据isHotIconFlg切换热加载状态
            if (isHotIconFlg) {
                presentation.setIcon(IconUtils.WHITE_HOTRELOAD_DISABLE);
                isHotIconFlg = false;
            } else {
                presentation.setIcon(IconUtils.WHITE_HOTRELOAD_ENABLE);
                isHotIconFlg = true;
            }
        }

        private void trace(boolean isVisible) {
            JSONObject traceInfo = new JSONObject();
            traceInfo.put("Status", isVisible);
            // The event is sent only when a Trace instance exists for the project.
            Trace.getInstance(project).ifPresent(trace -> trace.trace("ClickChangeHot", traceInfo));
        }
    }
}
