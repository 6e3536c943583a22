/*
 * Runs Gradle tasks for a project through the Android Gradle tasks executor and reports their
 * progress to the IDE build view. invoke turns a GradleTaskSettings into a build request, attaches
 * a new GradleStatusListener, remembers the settings, and queues the executor. The listener
 * forwards start, status, output and finish events to a build event dispatcher. It also records
 * start and end times for the whole build and for each reported sub-event, and hands them to the
 * callback on success. rebuild reuses the remembered settings with extra leading arguments, so
 * invoke must have run first.
 */
package com.huawei.deveco.hos.harmony.project.gradle.task;

import com.android.tools.idea.gradle.project.build.attribution.BuildAttributionOutputLinkFilter;
import com.android.tools.idea.gradle.project.build.attribution.BuildAttributionUtil;
import com.android.tools.idea.gradle.project.build.invoker.BuildStopper;
import com.android.tools.idea.gradle.project.build.invoker.GradleBuildInvoker;
import com.android.tools.idea.gradle.project.build.invoker.GradleTasksExecutor;
import com.android.tools.idea.gradle.project.build.invoker.GradleTasksExecutorFactory;
import com.android.tools.idea.gradle.project.build.output.BuildOutputParserManager;
import com.android.tools.idea.gradle.util.GradleUtil;
import com.huawei.deveco.hos.hap.actions.HapBuildAction;
import com.huawei.deveco.hos.harmony.project.gradle.filters.OhosReRunBuildFilter;
import com.huawei.deveco.hos.harmony.project.gradle.task.data.TaskData;
import com.intellij.build.BuildConsoleUtils;
import com.intellij.build.BuildEventDispatcher;
import com.intellij.build.BuildViewManager;
import com.intellij.build.DefaultBuildDescriptor;
import com.intellij.build.events.BuildEvent;
import com.intellij.build.events.FinishEvent;
import com.intellij.build.events.StartEvent;
import com.intellij.build.events.impl.FailureResultImpl;
import com.intellij.build.events.impl.FinishBuildEventImpl;
import com.intellij.build.events.impl.SkippedResultImpl;
import com.intellij.build.events.impl.StartBuildEventImpl;
import com.intellij.build.events.impl.SuccessResultImpl;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationEvent;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationListener;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationListenerAdapter;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskType;
import com.intellij.openapi.externalSystem.model.task.event.ExternalSystemBuildEvent;
import com.intellij.openapi.externalSystem.model.task.event.ExternalSystemTaskExecutionEvent;
import com.intellij.openapi.externalSystem.service.execution.ExternalSystemEventDispatcher;
import com.intellij.openapi.externalSystem.task.TaskCallback;
import com.intellij.openapi.externalSystem.util.ExternalSystemUtil;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.gradle.tooling.BuildException;
import org.jetbrains.annotations.NotNull;

/**
 * gradle task invoke master ,main class of task service
 */
public class GradleTaskInvoker {
    private final Project project;

    private final GradleTasksExecutorFactory gradleTasksExecutorFactory;
    /**
     * One stopper instance is passed to every executor this invoker creates.
     */
    private final BuildStopper stopper;

    /**
     * Settings of the most recent invoke; null until then, so rebuild needs a prior invoke.
     */
    private GradleTaskSettings lastTaskSettings;

    public GradleTaskInvoker(Project project) {
        this.project = project;
        this.gradleTasksExecutorFactory = new GradleTasksExecutorFactory();
        this.stopper = new BuildStopper();
    }

    public static GradleTaskInvoker getInstance(Project project) {
        // Project-level service lookup, so one invoker and its remembered settings serve each
        // project.
        return project.getService(GradleTaskInvoker.class);
    }
    
    /**
     * start gradle task invoke
     *
     * @param gradleTaskSettings gradle task settings instance
     */
    public void invoke(GradleTaskSettings gradleTaskSettings) {
        // A fresh task id per call ties the request, its listener and the build view events to
        // this one run.
        ExternalSystemTaskId externalSystemTaskId = ExternalSystemTaskId.create(GradleUtil.GRADLE_SYSTEM_ID, 
           ExternalSystemTaskType.EXECUTE_TASK, project);
        GradleBuildInvoker.Request request = new GradleBuildInvoker.Request(project, gradleTaskSettings.getPath(),
            gradleTaskSettings.getTasks(), externalSystemTaskId);
        // A new listener per invoke means its timing cache and failure flag start empty for every
        // build.
        ExternalSystemTaskNotificationListener buildTaskListener = createListener(project, externalSystemTaskId,
            gradleTaskSettings.getCallback());
        request.setTaskListener(buildTaskListener);
        request.setJvmArguments(gradleTaskSettings.getVmOptions());
        request.setCommandLineArguments(gradleTaskSettings.getArguments());
        // Stored before the tasks run, so a later rebuild reuses these exact settings, callback
        // included.
        lastTaskSettings = gradleTaskSettings;
        executeTasks(request, gradleTaskSettings.getTasks());
    }

    private void executeTasks(GradleBuildInvoker.Request request, List<String> list) {
        // An empty task list queues nothing, so no listener event fires and the callback is never
        // called.
        if (list.isEmpty()) {
            return;
        }
        // create build task executor.
        GradleTasksExecutor executor = gradleTasksExecutorFactory.create(request, stopper);
        // Open editors are saved first so Gradle reads the current file contents from disk.
        FileDocumentManager.getInstance().saveAllDocuments();
        executor.queue();
    }

    private ExternalSystemTaskNotificationListener createListener(Project project, ExternalSystemTaskId id,
        TaskCallback taskCallback) {
        BuildViewManager buildViewManager = ServiceManager.getService(project, BuildViewManager.class);
        // The dispatcher routes events for this task id into the build view.
        BuildEventDispatcher eventDispatcher = new ExternalSystemEventDispatcher(id, buildViewManager);
        return new GradleStatusListener(eventDispatcher, buildViewManager, taskCallback);
    }

    public void rebuild(List<String> options) {
        // The options list is kept. getArguments returns it followed by the stored arguments.
        lastTaskSettings.setReBuildArgs(options);
        // The same settings object is reused, so the rebuild arguments stay attached until the
        // next rebuild replaces them; passing null restores the plain arguments.
        invoke(lastTaskSettings);
    }

    /**
     * listener to handle task error
     */
    private class GradleStatusListener extends ExternalSystemTaskNotificationListenerAdapter {
        @NotNull
        private BuildEventDispatcher myBuildEventDispatcher;
        private BuildViewManager buildViewManager;
        private TaskCallback taskCallback;
        /**
         * Set by onFailure and read by the completion handler registered in onEnd to decide
         * whether build failure metrics are sent.
         */
        private boolean isMyBuildFailed = false;
        /**
         * Keyed by the string "FullBuildId" for the whole build and by each start event's id for
         * sub-events; each value holds a message and its start and end times.
         */
        private Map<Object, TaskData> cache;

        public GradleStatusListener(@NotNull BuildEventDispatcher eventDispatcher, BuildViewManager buildViewManager,
            TaskCallback taskCallback) {
            myBuildEventDispatcher = eventDispatcher;
            this.buildViewManager = buildViewManager;
            this.taskCallback = taskCallback;
            this.cache = new HashMap<>();
        }

        @Override
        public void onStart(@NotNull ExternalSystemTaskId id, String workingDir) {
            this.isMyBuildFailed = false;
            long eventTime = System.currentTimeMillis();
            // Whole-build timing entry; onSuccess fills in its end time, so onStart must run
            // before onSuccess.
            this.cache.put("FullBuildId", new TaskData("fullBuild", eventTime));
            DefaultBuildDescriptor buildDescriptor =
                new DefaultBuildDescriptor(id, "Build", workingDir, eventTime);
            if (BuildAttributionUtil.isBuildAttributionEnabledForProject(project)) {
                buildDescriptor.withExecutionFilter(new BuildAttributionOutputLinkFilter());
            }
            // Unlike the attribution filter, this rerun filter is added to every build.
            buildDescriptor.withExecutionFilter(new OhosReRunBuildFilter(workingDir));
            StartBuildEventImpl event = new StartBuildEventImpl(buildDescriptor,
                "running...");
            myBuildEventDispatcher.onEvent(id, event);
        }

        @Override
        public void onStatusChange(@NotNull ExternalSystemTaskNotificationEvent event) {
            if (event instanceof ExternalSystemBuildEvent) {
                BuildEvent buildEvent = ((ExternalSystemBuildEvent)event).getBuildEvent();
                // Start events open a timing entry under their id; a finish event expects an entry
                // with the same id to be cached already.
                if (buildEvent instanceof StartEvent) {
                    cache.put(buildEvent.getId(), new TaskData(buildEvent.getMessage(), buildEvent.getEventTime()));
                }
                if (buildEvent instanceof FinishEvent) {
                    TaskData taskData = cache.get(buildEvent.getId());
                    taskData.setEndTime(buildEvent.getEventTime());
                }
                // Build events are forwarded after timing is recorded, while plain execution
                // events are first converted to build events.
                myBuildEventDispatcher.onEvent(event.getId(), buildEvent);
            } else if (event instanceof ExternalSystemTaskExecutionEvent) {
                BuildEvent buildEvent = ExternalSystemUtil.convert((ExternalSystemTaskExecutionEvent)event);
                myBuildEventDispatcher.onEvent(event.getId(), buildEvent);
            }
        }

        @Override
        public void onTaskOutput(@NotNull ExternalSystemTaskId id, @NotNull String text, boolean stdOut) {
            // The stream flag is set before appending so the text is shown as stdout or stderr.
            myBuildEventDispatcher.setStdOut(stdOut);
            myBuildEventDispatcher.append(text);
        }

        @Override
        public void onEnd(@NotNull ExternalSystemTaskId id) {
            // The latch lets onEnd wait until the dispatcher's completion handler has run.
            CountDownLatch eventDispatcherFinished = new CountDownLatch(1);
            myBuildEventDispatcher.invokeOnCompletion((t) -> {
                if (isMyBuildFailed) {
                    BuildOutputParserManager buildOutputParserManager =
                        ServiceManager.getService(project, BuildOutputParserManager.class);
                    buildOutputParserManager.sendBuildFailureMetrics();
                }
                eventDispatcherFinished.countDown();
            });
            // Closing after the handler is registered lets the dispatcher finish its queued events
            // and then run the handler.
            myBuildEventDispatcher.close();
            // Wait for the build event dispatcher to finish processing events that arrived just before the onEnd call.
            if (ApplicationManager.getApplication().isUnitTestMode()) {
                try {
                    // Only unit-test mode waits, for at most 10 seconds; the await result is
                    // ignored, so a timeout goes on silently, while an interrupt becomes a
                    // BuildException.
                    eventDispatcherFinished.await(10, TimeUnit.SECONDS);
                }
                catch (InterruptedException e) {
                    throw new BuildException("Timeout waiting for event dispatcher to finish.", e);
                }
            }

            // Manually issue an asynchronous VFS refresh
            VirtualFileManager.getInstance().asyncRefresh(null);
        }

        @Override
        public void onSuccess(@NotNull ExternalSystemTaskId id) {
            // The attribution link is written before the finish event so it lands in the build
            // output.
            addBuildAttributionLinkToTheOutput(id);
            this.cache.get("FullBuildId").setEndTime(System.currentTimeMillis());
            FinishBuildEventImpl event = new FinishBuildEventImpl(id, null, System.currentTimeMillis(),
                "finished",
                new SuccessResultImpl());
            myBuildEventDispatcher.onEvent(id, event);
            if (taskCallback != null) {
                // Only the HAP callback receives the timing map, and it gets this listener's cache
                // object itself.
                if (taskCallback instanceof HapBuildAction.TaskCallbackHap) {
                    ((HapBuildAction.TaskCallbackHap) taskCallback).setTaskDataMap(this.cache);
                }
                taskCallback.onSuccess();
            }
        }

        private void addBuildAttributionLinkToTheOutput(@NotNull ExternalSystemTaskId id) {
            if (BuildAttributionUtil.isBuildAttributionEnabledForProject(project)) {
                String buildAttributionTabLinkLine = BuildAttributionUtil.buildOutputLine();
                onTaskOutput(id, System.lineSeparator() + buildAttributionTabLinkLine, true);
            }
        }

        @Override
        public void onFailure(@NotNull ExternalSystemTaskId id, @NotNull Exception e) {
            // Read later by the completion handler that onEnd registers.
            isMyBuildFailed = true;
            String title = "Build failed";
            DataContext dataContext = BuildConsoleUtils.getDataContext(id, buildViewManager);
            FailureResultImpl failureResult = ExternalSystemUtil
                .createFailureResult(title, e, GradleUtil.GRADLE_SYSTEM_ID, project, dataContext);
            myBuildEventDispatcher.onEvent(id,
                new FinishBuildEventImpl(id, null, System.currentTimeMillis(), "failed", failureResult));
            if (taskCallback != null) {
                // On failure the callback gets no timing data.
                taskCallback.onFailure();
            }
        }

        @Override
        public void onCancel(@NotNull ExternalSystemTaskId id) {
            // Unlike success and failure, cancellation calls no callback, and it closes the
            // dispatcher itself.
            super.onCancel(id);
            FinishBuildEventImpl event = new FinishBuildEventImpl(id, null, System.currentTimeMillis(),
                "cancelled", new SkippedResultImpl());
            myBuildEventDispatcher.onEvent(id, event);
            myBuildEventDispatcher.close();
        }
    }
}
