/*
 * Stand-in for the host's VirtualFileDeleteProvider: deletes the files the data context gives (VIRTUAL_FILE_ARRAY),
 * in a write action, as the IDE does after its confirmation (here the confirmation is the message dialog's default).
 */
package com.intellij.openapi.fileChooser.actions;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;

public final class VirtualFileDeleteProvider {
    public void deleteElement(DataContext dataContext) {
        VirtualFile[] files = CommonDataKeys.VIRTUAL_FILE_ARRAY.getData(dataContext);
        if (files == null || files.length == 0) {
            return;
        }
        WriteAction.runAndWait(() -> {
            for (VirtualFile file : files) {
                try {
                    if (file.isValid()) {
                        file.delete(this);
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        });
    }
}
