/*
 * Soft-wrap toggle bound to one fixed console editor, using the console's soft-wrap setting. It
 * copies its text, icon and shortcut from the IDE's own soft-wrap action.
 */
package com.huawei.ohos.log.hilog.view.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.actions.AbstractToggleUseSoftWrapsAction;
import com.intellij.openapi.editor.impl.softwrap.SoftWrapAppliancePlaces;

import org.jetbrains.annotations.NotNull;

/**
 * 是否自动自动换行
 *
 */
public class HiLogSoftWrapAction extends AbstractToggleUseSoftWrapsAction {
    @NotNull
    private final Editor editor;

    /**
     * 构造函数
     *
     * @param editor The editor
     */
    public HiLogSoftWrapAction(@NotNull Editor editor) {
        super(SoftWrapAppliancePlaces.CONSOLE, true);
        this.editor = editor;
        // Copies presentation and shortcut from the registered "EditorToggleUseSoftWraps" action.
        ActionUtil.copyFrom(this, "EditorToggleUseSoftWraps");
    }

    @Override
    protected Editor getEditor(@NotNull AnActionEvent e) {
        // Always returns the console editor, whatever component the event came from.
        return editor;
    }
}
