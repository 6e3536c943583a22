/*
 * Ties an app-multiplier session to a project and one PSI file, and runs a fixed init,
 * build-arguments, send-message sequence on request. The constructor registers the service with
 * the project's Disposer, so dispose runs no later than project disposal. The constructor also
 * fetches the file's document on the event dispatch thread inside a read action. start and stop
 * run the same three steps, each with a fresh empty JSON object.
 */
package com.huawei.deveco.previewer.hos.appmultiplier.service;

import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Disposer;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class AppMultiplierService implements Disposable {
    public AppMultiplierService(@NotNull Project project, @NotNull PsiFile file) {
        // Registering under the project makes the Disposer call dispose when the project is
        // disposed, if nothing has disposed this service first.
        Disposer.register(project, this);
        // invokeAndWait blocks the calling thread until the read action has run on the event
        // dispatch thread.
        ApplicationManager.getApplication().invokeAndWait(() -> ApplicationManager.getApplication().runReadAction((Computable<Document>) () -> PsiDocumentManager.getInstance(project).getDocument(file)));
    }

    public void start() {
        init();
        JSONObject args = getArgs();
        sendMessage(args);
    }

    public void stop() {
        init();
        JSONObject args = getArgs();
        sendMessage(args);
    }

    private void init() {
    }

    private JSONObject getArgs() {
        return new JSONObject();
    }

    private void sendMessage(JSONObject args) {
    }

    @Override
    public void dispose() {
    }
}
