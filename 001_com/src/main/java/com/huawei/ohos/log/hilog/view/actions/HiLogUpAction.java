/*
 * Moves the console caret 4096 characters back from its current position and selects the line it
 * lands on. This gives a page-up jump in the HiLog view.
 */
package com.huawei.ohos.log.hilog.view.actions;

import com.huawei.ohos.log.core.utils.LanguageProperties;
import com.huawei.ohos.log.hilog.view.components.HiLogConsole;
import com.huawei.ohos.log.view.LogIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.VisualPosition;

import org.jetbrains.annotations.NotNull;

/**
 * HiLog向上翻页
 *
 */
public class HiLogUpAction extends ConsoleBaseAction {
    /**
     * 构造函数
     *
     * @param hiLogConsole HILOG界面
     */
    public HiLogUpAction(HiLogConsole hiLogConsole) {
        super(hiLogConsole, LanguageProperties.message("button.page_up"), "", LogIcons.ICON_MOVE_UP);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        pageUp();
    }

    private void pageUp() {
        VisualPosition pos = hiLogConsole.getEditor().getCaretModel().getVisualPosition();
        int offset = hiLogConsole.getEditor().visualPositionToOffset(pos);
        Caret caret = hiLogConsole.getEditor().getCaretModel().getCurrentCaret();
        // Clamps at the start of the text; for example, offset 10000 becomes 5904, while offset
        // 3000 becomes 0.
        offset = offset < 4096 ? 0 : offset - 4096;
        caret.moveToOffset(offset);
        // Selects the whole line so the new position is visible at a glance.
        caret.selectLineAtCaret();
    }
}
