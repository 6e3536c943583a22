/*
 * Application-level service that creates event subscribers: one ApplicationSubscriber on request
 * and one ProjectSubscriber for each project passed in. getInstance fetches the service from the
 * IntelliJ application, and the subscribers are held only through weak references.
 */
package com.huawei.ide.lemon.services;

import com.huawei.ide.lemon.subscriptions.ApplicationSubscriber;
import com.huawei.ide.lemon.subscriptions.ProjectSubscriber;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.util.containers.WeakList;

import java.lang.ref.WeakReference;

/**
 * ECApplicationService monitors the application and project events
 */
public class ECApplicationService {
    private WeakReference<ApplicationSubscriber> applicationSubscriber;
    private WeakList<ProjectSubscriber> projectSubscribers = new WeakList<>();

    public static ECApplicationService getInstance() {
        return ApplicationManager.getApplication().getService(ECApplicationService.class);
    }

    public void subscribeOnApplicationEvents() {
        // Constructing the subscriber registers its listeners and schedules its tasks, so a repeat
        // call registers them all again.
        applicationSubscriber = new WeakReference<>(new ApplicationSubscriber());
    }

    public void subscribeOnProjectEvents(Project project) {
        projectSubscribers.add(new ProjectSubscriber(project));
    }
}
