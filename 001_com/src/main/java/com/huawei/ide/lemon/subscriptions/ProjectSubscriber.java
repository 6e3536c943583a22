/*
 * Subscriber tagged with component type "project", so its logTheEvent keys begin with "project";
 * it keeps the project it was created for.
 */
package com.huawei.ide.lemon.subscriptions;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

/**
 * Project Event Subscriber
 */
public class ProjectSubscriber extends Subscriber {
    private static final Logger LOG = Logger.getInstance(ProjectSubscriber.class);

    private Project project;

    public ProjectSubscriber(Project project) {
        super("project");
        LOG.info("Project Subscriber start");
        this.project = project;
    }
}
