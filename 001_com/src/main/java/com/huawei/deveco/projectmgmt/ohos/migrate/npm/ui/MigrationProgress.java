/*
 * Shows migration log lines in a progress panel, replacing the inherited info and warn output with
 * lines wrapped in a div whose class is info or warn. Each line is colored through the panel's
 * setDocs, which is scheduled on the Swing event thread.
 */
package com.huawei.deveco.projectmgmt.ohos.migrate.npm.ui;

import com.huawei.deveco.projectmgmt.ohos.progress.PanelProgress;
import com.huawei.deveco.projectmgmt.ohos.progress.ProgressPanel;
import com.huawei.deveco.projectmgmt.ohos.setting.nodejs.util.UIHelper;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;

/**
 * 工程迁移日志显示
 *
 */
public class MigrationProgress extends PanelProgress {
    /**
     * 构造函数
     *
     * @param progressPanel 日志panel
     */
    public MigrationProgress(ProgressPanel progressPanel) {
        super(progressPanel);
    }

    @Override
    public void info(String msg) {
        appendInfoText(msg);
    }

    @Override
    public void warn(String msg) {
        appendWarnText(msg);
    }

    private void appendInfoText(String msg) {
        // Escapes XML entities in the message, so "a<b" is placed inside the div as "a&lt;b".
        appendText("<div class=\"info\">" + StringUtil.escapeXmlEntities(msg) + "</div>", UIHelper.LOG_INFO_COLOR);
    }

    private void appendWarnText(String msg) {
        appendText("<div class=\"warn\">" + "Warn: " + msg + "</div>", UIHelper.LOG_WARN_COLOR);
    }

    private void appendText(String msg, Color col) {
        UIUtil.invokeLaterIfNeeded(() -> progressPanel.setDocs(msg, col, false, ideFontSize));
    }
}
