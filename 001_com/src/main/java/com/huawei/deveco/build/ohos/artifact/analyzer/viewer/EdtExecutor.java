/*
 * Adapts the IDE's invokeLater to java.util.concurrent.Executor so callbacks can run later on the
 * event dispatch thread; one shared instance.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.viewer;

import com.intellij.openapi.application.ApplicationManager;

import java.util.concurrent.Executor;

/**
 * EdtExecutor
 *
 */
public class EdtExecutor implements Executor {
    public static final EdtExecutor INSTANCE = new EdtExecutor();

    @Override
    public void execute(@org.jetbrains.annotations.NotNull Runnable command) {
        ApplicationManager.getApplication().invokeLater(command);
    }
}
