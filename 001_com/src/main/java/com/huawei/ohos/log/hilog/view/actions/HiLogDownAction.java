/*
 * Page-down button for the hilog console: it moves the caret forward by a fixed
 * CONSOLE_PAGE_OFFSET step and selects the line it lands on.
 */
package com.huawei.ohos.log.hilog.view.actions;

import com.huawei.ohos.log.core.utils.LanguageProperties;
import com.huawei.ohos.log.hilog.view.components.HiLogConsole;
import com.huawei.ohos.log.view.LogIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.VisualPosition;

import org.jetbrains.annotations.NotNull;

public class HiLogDownAction extends ConsoleBaseAction {
    public HiLogDownAction(HiLogConsole console) {
        super(console, LanguageProperties.message("button.page_down"), "", LogIcons.ICON_MOVE_DOWN);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        pageDown();
    }

    private void pageDown() {
        VisualPosition pos = hiLogConsole.getEditor().getCaretModel().getVisualPosition();
        int startPosition = hiLogConsole.getEditor().visualPositionToOffset(pos);
        int contentLength = hiLogConsole.getEditor().getDocument().getTextLength();
        Caret caret = hiLogConsole.getEditor().getCaretModel().getCurrentCaret();
        // Step forward by CONSOLE_PAGE_OFFSET unless that would pass the end, in which case clamp
        // to the text length. For example, with 10000 characters, offset 3000 becomes 7096, while
        // offset 7000 becomes 10000.
        startPosition = startPosition < contentLength - CONSOLE_PAGE_OFFSET
            ? startPosition + CONSOLE_PAGE_OFFSET : contentLength;
        caret.moveToOffset(startPosition);
        caret.selectLineAtCaret();
    }
}
