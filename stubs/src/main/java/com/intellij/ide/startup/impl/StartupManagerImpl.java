/*
 * Stand-in for the IDE's start-up manager of a project: the start opens the project and runs its start-up before the
 * plug-in's code can ask, so what is handed over runs at once (in the calling thread).
 */
package com.intellij.ide.startup.impl;

import com.intellij.openapi.startup.StartupManager;

import kotlinx.coroutines.Job;

public class StartupManagerImpl extends StartupManager {
    @Override
    public void registerStartupActivity(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void registerPostStartupActivity(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void runAfterOpened(Runnable runnable) {
        runnable.run();
    }

    @Override
    public boolean postStartupActivityPassed() {
        return true;
    }

    @Override
    public void runWhenProjectIsInitialized(Runnable runnable) {
        runnable.run();
    }

    @Override
    public Job getAllActivitiesPassedFuture() {
        return null;
    }
}
