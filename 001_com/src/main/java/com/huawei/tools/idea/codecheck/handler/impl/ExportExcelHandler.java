/*
 * Writes the cached defects of a project's result panel to a spreadsheet file that the user picks,
 * in answer to the browser query registered as "ExportExcel". onQuery only schedules doExport on
 * the application's event queue, so the file chooser and the notifications run there rather than
 * on the calling thread. doExport picks a target path, makes sure the file exists, and writes the
 * defects through ExcelUtil. It then adjusts the file's permissions and reports success or failure
 * in a balloon notification.
 */
package com.huawei.tools.idea.codecheck.handler.impl;

import com.huawei.tools.idea.codecheck.handler.AbstractCefQueryHandler;
import com.huawei.tools.idea.codecheck.i18n.CodeCheckBundle;
import com.huawei.tools.idea.codecheck.notification.BalloonNotifications;
import com.huawei.tools.idea.codecheck.result.ResultContentPanel;
import com.huawei.tools.idea.codecheck.utils.DateUtil;
import com.huawei.tools.idea.codecheck.utils.ExcelUtil;
import com.huawei.tools.idea.codecheck.utils.FileChooserUtil;
import com.huawei.tools.idea.codecheck.utils.FilePermissionUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Optional;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * Class for exporting excel
 */
public class ExportExcelHandler extends AbstractCefQueryHandler {
    private static final Logger LOG = Logger.getInstance(ExportExcelHandler.class);
    /**
     * Format pattern for the file name added when a directory is chosen: %s takes the continuous
     * time stamp from DateUtil, and the leading slash joins it to the directory path.
     */
    private static final String RESULT_FILE_REGEX = "/result%s.xlsx";

    /**
     * init
     */
    public static void init() {
        ExportExcelHandler handler = new ExportExcelHandler();
        // Registers the handler under the query name the browser page sends, and init must run
        // before the page can reach it.
        handler.register("ExportExcel");
    }

    @Override
    public void onQuery(@NotNull Project project, @NotNull String data,
        @NotNull CefQueryCallback callback) {
        // The payload and the callback are not used, so this handler never answers the query.
        exportToExcel(project);
    }

    private void exportToExcel(@NotNull Project project) {
        LOG.info("enter excel export");
        // invokeLater with the default modality defers the export, so the chooser dialog opens on
        // the UI event thread.
        ApplicationManager.getApplication().invokeLater(() -> doExport(project),
            ModalityState.defaultModalityState());
    }

    private void doExport(@NotNull Project project) {
        String filePath = "";
        // The project base path serves both as the null guard and as the chooser's starting
        // directory.
        if (project == null || (filePath = project.getBasePath()) == null) {
            LOG.info("project object is null");
            return;
        }
        Optional<String> optionalFileName = FileChooserUtil.chooseSingleFile(project, "Code Linter",
            CodeCheckBundle.message("select.exist.excel.file"), filePath);
        if (optionalFileName.isEmpty()) {
            LOG.info("no file has been chosen");
            return;
        }
        String filename = optionalFileName.get();
        File file = new File(filename);
        // A chosen directory gets a generated name, so the directory /work/out becomes
        // /work/out/result<time>.xlsx.
        if (file.isDirectory()) {
            String timeFmt = String.format(Locale.ROOT, RESULT_FILE_REGEX, DateUtil.getCurrentContinuousTime());
            filename += timeFmt;
            file = new File(filename);
        }
        try {
            if (!file.exists()) {
                // The result of createNewFile is only logged, and the write below goes ahead
                // either way.
                boolean isSuccess = file.createNewFile();
                String msg = isSuccess ? "success" : "failed";
                LOG.debug("create file {}", msg);
            }
            ResultContentPanel resultPanel = ResultContentPanel.getResultPanel(project)
                .orElseThrow(() -> new IllegalStateException(CodeCheckBundle.message("resultpanel.not.avilabel")));
            ExcelUtil.writeDefectsToExcelEx(resultPanel.getCachedDefects(), filename);
        } catch (IOException | IllegalStateException e) {
            LOG.error(e.getMessage(), e);
            BalloonNotifications.showWarnNotification(e.getMessage(), project, "Export Failed!", true);
            return;
        }
        // Permissions are changed only after a write that succeeded, because any failure returns
        // early.
        FilePermissionUtil.changeFilePermission(filename);
        String message = "Succeed to export: " + filename;
        BalloonNotifications.showSuccessNotification(message, project, "Code Linter", false);
    }
}
