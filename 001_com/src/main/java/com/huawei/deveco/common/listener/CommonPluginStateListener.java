/*
 * Reacts to a plug-in uninstall by deleting this plug-in's work directory, retrying for about
 * three seconds. If deletion still fails, it logs the path and shows an error dialog. Install
 * events are ignored.
 */
package com.huawei.deveco.common.listener;

import com.huawei.deveco.common.utils.FileUtils;
import com.huawei.deveco.common.utils.LoggerUtils;
import com.huawei.deveco.common.utils.PathUtils;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.ide.plugins.PluginStateListener;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.PluginDescriptor;
import com.intellij.openapi.ui.Messages;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * plugin state listener
 */
public class CommonPluginStateListener implements PluginStateListener {
    private static final Logger log = Logger.getInstance(CommonPluginStateListener.class);
    /**
     * Delete attempts made in each pass of removeModelFile; the timed loop in removeModelFiles
     * repeats whole passes.
     */
    private final int retryTimes = 3;

    @Override
    public void install(@NotNull IdeaPluginDescriptor ideaPluginDescriptor) {
    }

    @Override
    public void uninstall(@NotNull IdeaPluginDescriptor ideaPluginDescriptor) {
        // Every plug-in's uninstall reaches this listener; only this plug-in's removes the files.
        PluginDescriptor own = PluginManager.getPluginByClass(CommonPluginStateListener.class);
        // If no plug-in descriptor is found for this class, nothing is deleted.
        if (own != null && own.getPluginId().equals(ideaPluginDescriptor.getPluginId())) {
            removeModelFiles();
        }
    }

    private void removeModelFiles() {
        log.info("start to remove model files.");
        long deleteModelTimeout = 3000L;
        long startTime = System.currentTimeMillis();
        StringBuilder errMsgBuilder;
        do {
            // A fresh builder on each pass keeps only the last pass's failures, so the dialog
            // lists the path once, not once per pass.
            errMsgBuilder = new StringBuilder("Failed to delete the following files:");
            if (removeModelsInUserHome(errMsgBuilder)) {
                log.info("Delete all model files successful.");
                return;
            }
        } while (System.currentTimeMillis() - startTime <= deleteModelTimeout);
        // processCrlf is applied only to the logged copy; the dialog shows the raw text.
        log.warn(LoggerUtils.processCrlf(errMsgBuilder.toString()));
        Messages.showMessageDialog(errMsgBuilder.toString(), "DevEcoWhitzard: Delete model file failed",
            Messages.getErrorIcon());
    }

    private boolean removeModelsInUserHome(StringBuilder errMsgBuilder) {
        File file = new File(PathUtils.getWorkDir());
        return removeModelFile(file, errMsgBuilder);
    }

    private boolean removeModelFile(File file, StringBuilder errMsgBuilder) {
        if (!file.exists()) {
            // A work directory that does not exist counts as already removed, which is success.
            return true;
        }
        for (int i = 0; i < retryTimes; i++) {
            if (file.exists() && FileUtils.deleteFile(file)) {
                return true;
            }
        }
        appendErrMsgBuilder(errMsgBuilder, file);
        return false;
    }

    private void appendErrMsgBuilder(StringBuilder errMsgBuilder, File file) {
        errMsgBuilder.append(System.lineSeparator()).append("    ").append(file.getPath());
    }
}
