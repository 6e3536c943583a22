/*
 * Answers the "GetMdData" browser query with the text of a rule's documentation file. The base
 * class parses the payload into a defect file, and the first defect's rule document path is
 * resolved through CodeCheckAgentUtil. The file is then read with its blank lines kept and sent
 * back through the callback.
 */
package com.huawei.tools.idea.codecheck.handler.impl;

import com.huawei.tools.idea.codecheck.handler.AbstractCefQueryHandler;
import com.huawei.tools.idea.codecheck.model.CodeMarsResult;
import com.huawei.tools.idea.codecheck.utils.CodeCheckAgentUtil;
import com.huawei.tools.idea.codecheck.utils.FileUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.IOException;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * This class is used to handle event which is triggered from plugin's browser
 */
public class GetRuleDetailHandler extends AbstractCefQueryHandler {
    private static final Logger LOG = Logger.getInstance(GetRuleDetailHandler.class);

    /**
     * init
     */
    public static void init() {
        GetRuleDetailHandler handler = new GetRuleDetailHandler();
        handler.register("GetMdData");
    }

    @Override
    public void onQuery(@NotNull Project project, @NotNull String data,
        @NotNull CefQueryCallback callback) {
        CodeMarsResult.DefectFile defectFile = checkAndParseDefectInfo(data);
        if (defectFile == null) {
            LOG.warn("GetRuleDetail fail, defectFile is null");
            return;
        }
        // Only the first defect's rule is used, so the payload is expected to describe a single
        // defect.
        String ruleFilePath = defectFile.getDefects().get(0).getRuleDocPath();
        if (ruleFilePath == null) {
            LOG.warn("GetRuleDetail fail, ruleFilePath is null");
            return;
        }
        // A read failure leaves content null, and the reply becomes "No content" rather than an
        // error.
        String content = null;
        try {
            content = FileUtil.readFileWithBlankLine(CodeCheckAgentUtil.getRuleFilePath(ruleFilePath));
        } catch (IOException exp) {
            LOG.warn("failed to read rule file.", exp);
        }
        String ruleDetailContent = content == null ? "No content" : content;
        // Only this path answers the callback, because the earlier returns leave it unanswered.
        callback.success(ruleDetailContent);
    }
}
