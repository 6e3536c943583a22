/*
 * Drives one live test run inside the IDE's process framework, with no operating-system process
 * behind it. At construction it collects every line marker provider and editor line painter that
 * implements Attachable. It then detaches whatever TestProcess the coverage and assertion
 * providers still hold for this project, attaches the new TestProcess to all collected providers,
 * and submits that process to a worker pool. Detaching stops the runner, unbinds the providers and
 * clears the runner before signalling the end, while destroying only signals it.
 */
package com.huawei.deveco.ohos.testrunner.proc;

import com.huawei.deveco.ohos.testrunner.gutter.AssertionLinePainter;
import com.huawei.deveco.ohos.testrunner.gutter.CoverageMarkerProvider;
import com.huawei.deveco.ohos.testrunner.runconfig.LiveTestRunnerRunConfig;
import com.huawei.deveco.ohos.testrunner.runners.TestProvider;
import com.intellij.codeInsight.daemon.LineMarkerProviders;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.lang.Language;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.EditorLinePainter;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.ide.PooledThreadExecutor;

public class TestProcessHandler extends ProcessHandler implements Externalizable {
    private static final long serialVersionUID = -460998585358106766L;
    private static final Logger LOG = Logger.getInstance(TestProcessHandler.class);
    /**
     * Each handler gets its own executor, backed by the IDE's pooled thread executor and capped at
     * two concurrent tasks.
     */
    private final ExecutorService myQueue = AppExecutorUtil.createBoundedApplicationPoolExecutor("LIVE-TEST-RUNNER",
        PooledThreadExecutor.INSTANCE, 2);
    private final TestProcess process;
    private final List<Attachable<TestProvider>> providers;
    private final Project project;

    public TestProcessHandler(LiveTestRunnerRunConfig conf, ConsoleView console,
        Project project) {
        this.project = project;

        // Only line marker providers registered for Language.ANY are considered; the cast to
        // Attachable<TestProvider> is unchecked.
        Stream<Attachable<TestProvider>> attachableLineMarkerProviders =
            LineMarkerProviders.getInstance().allForLanguage(Language.ANY).stream()
                .filter(line -> line instanceof Attachable)
                .map(line -> (Attachable<TestProvider>)line);

        Stream<Attachable<TestProvider>> attachableLinePainters =
            EditorLinePainter.EP_NAME.getExtensionList().stream().filter(line -> line instanceof Attachable)
                .map(line -> (Attachable<TestProvider>)line);

        this.providers = Stream.concat(attachableLineMarkerProviders, attachableLinePainters)
            .collect(Collectors.toList());

        this.process = new TestProcess(conf, console);

        // Unbinds the previous run's process for this project first, so the project maps only to
        // the new process and lookups by project cannot return the old one.
        this.providers.forEach(attachableProvider -> {
            TestProcess testProcess = null;

            if (attachableProvider instanceof CoverageMarkerProvider) {
                // Yields null when the provider's getAttachable is not a DefaultAttachable or when
                // nothing is bound to this project; in that case nothing is detached.
                testProcess = (TestProcess)Optional.ofNullable((CoverageMarkerProvider)attachableProvider)
                    .map(provider -> provider.getAttachable())
                    .filter(attachable -> attachable instanceof DefaultAttachable)
                    .map(attachable -> (DefaultAttachable)attachable)
                    .map(defaultAttachable -> defaultAttachable.getAttachedInstance(project)).orElse(null);
            }

            if (attachableProvider instanceof AssertionLinePainter) {
                testProcess = (TestProcess)Optional.ofNullable((AssertionLinePainter)attachableProvider)
                    .map(provider -> provider.getAttachable())
                    .filter(attachable -> attachable instanceof DefaultAttachable)
                    .map(attachable -> (DefaultAttachable)attachable)
                    .map(defaultAttachable -> defaultAttachable.getAttachedInstance(project)).orElse(null);
            }

            if (testProcess != null) {
                attachableProvider.detach(testProcess, project);
            }
        });

        // Every collected provider, including those not handled above, is bound to the new process
        // for this project.
        this.providers.forEach(provider -> provider.attach(this.process, this.project));

        // run the process in a separate thread
        Future<?> future = myQueue.submit(this.process);
        // submit returns at once, so the task is usually still pending and nothing is logged; the
        // future is not kept.
        if (future.isCancelled() || future.isDone()) {
            LOG.info("process is cancel or is done.");
        }
    }

    /**
     * Uses a fresh configuration, no console and the default project.
     */
    public TestProcessHandler() {
        this(new LiveTestRunnerRunConfig(), null, ProjectManager.getInstance().getDefaultProject());
    }

    /**
     * Only notifies listeners; the runner and the provider bindings are left untouched.
     */
    public void destroyProcessImpl() {
        notifyProcessDetached();
    }

    /**
     * Providers are unbound after the runner is destroyed and before it is cleared, so none is
     * still bound to this process when its results are cleared.
     */
    protected void detachProcessImpl() {
        this.process.getTestRunner().destroy();
        this.providers.forEach(provider -> provider.detach(this.process, this.project));
        this.process.getTestRunner().clear();
        notifyProcessDetached();
    }

    /**
     * Returning true makes stopping the run detach rather than destroy, so the cleanup in
     * detachProcessImpl runs.
     */
    public boolean detachIsDefault() {
        return true;
    }

    /**
     * There is no external process to write input to.
     */
    @Nullable
    public OutputStream getProcessInput() {
        return null;
    }

    /**
     * Nothing is written or read, so a deserialized handler holds only what its no-argument
     * constructor builds.
     */
    @Override
    public void writeExternal(ObjectOutput out) {
    }

    @Override
    public void readExternal(ObjectInput in) {
    }
}
