/*
 * Attaches the platform's scroll-to-end toolbar toggle to the HiLog console editor passed in,
 * adding no behaviour of its own.
 */
package com.huawei.ohos.log.hilog.view.actions;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.actions.ScrollToTheEndToolbarAction;

import org.jetbrains.annotations.NotNull;

/**
 * 滑动到HiLog的末尾
 *
 */
public class HiLogScrollToEndAction extends ScrollToTheEndToolbarAction {
    /**
     * 构造函数
     *
     * @param editor The editor
     */
    public HiLogScrollToEndAction(@NotNull Editor editor) {
        super(editor);
    }
}
