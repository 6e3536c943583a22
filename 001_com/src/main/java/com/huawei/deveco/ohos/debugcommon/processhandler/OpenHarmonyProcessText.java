package com.huawei.deveco.ohos.debugcommon.processhandler;

import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.openapi.util.Key;

import java.util.ArrayList;
import java.util.List;

/**
 * The text a run's process handler has printed, kept so that a debug session that takes the run over can print it
 * again in its own console.
 */
public final class OpenHarmonyProcessText implements ProcessListener {
    private static final Key<OpenHarmonyProcessText> KEY = Key.create("OpenHarmonyProcessText");

    private final List<String> texts = new ArrayList<>();

    private final List<Key> outputTypes = new ArrayList<>();

    private OpenHarmonyProcessText() {
    }

    /**
     * Starts keeping what the handler prints.
     *
     * @param processHandler the run's process handler
     */
    public static void attach(ProcessHandler processHandler) {
        OpenHarmonyProcessText text = new OpenHarmonyProcessText();
        processHandler.addProcessListener(text);
        processHandler.putUserData(KEY, text);
    }

    /**
     * The text kept for the handler.
     *
     * @param processHandler the run's process handler
     * @return its text, or null when nothing was attached to it
     */
    public static OpenHarmonyProcessText get(ProcessHandler processHandler) {
        return processHandler == null ? null : processHandler.getUserData(KEY);
    }

    @Override
    public synchronized void onTextAvailable(ProcessEvent event, Key outputType) {
        texts.add(event.getText());
        outputTypes.add(outputType);
    }

    /**
     * Prints the kept text, with its output types, through another handler.
     *
     * @param processHandler the handler that takes it
     */
    public synchronized void printTo(ProcessHandler processHandler) {
        for (int i = 0; i < texts.size(); i++) {
            processHandler.notifyTextAvailable(texts.get(i), outputTypes.get(i));
        }
    }
}
