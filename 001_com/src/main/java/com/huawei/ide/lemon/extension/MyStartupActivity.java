/*
 * Runs for each opened project. It registers a disposal hook on the application and subscribes the
 * application service to that project's events. When the application is disposed with no project
 * open, the hook shuts down three executors used by the trace code, waits until they terminate and
 * logs the time taken. A hook is registered on every project start, so several may run at
 * disposal. A second shutdownNow on a pool that is already stopped just returns an empty list.
 */
package com.huawei.ide.lemon.extension;

import com.huawei.ide.lemon.services.ECApplicationService;
import com.huawei.ide.lemon.subscriptions.ApplicationSubscriber;
import com.huawei.ide.trace.util.ThreadUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.util.Disposer;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import org.jetbrains.annotations.NotNull;

/**
 * description:主要负责注册退出监听
 **/
public class MyStartupActivity  implements StartupActivity {
    private static final Logger LOG = Logger.getInstance(MyStartupActivity.class);
    @Override
    public void runActivity(@NotNull Project project) {
        LOG.info("TraceLog: project runActivity!");
        // 注册退出监听
        Disposer.register(ApplicationManager.getApplication(), () -> {
            LOG.info("TraceLog: The DevcoStudio tool starts to close.");
            Project[] openProjects = ProjectManager.getInstance().getOpenProjects();
            // Shutdown is skipped if any project is still open when the hook runs.
            boolean isLastProjectClosed = openProjects.length == 0;
            if (isLastProjectClosed) {
                long begin = System.currentTimeMillis();
                // 关闭线程池
                closeTraceTreadPool();
                long spend = System.currentTimeMillis() - begin;
                LOG.info(String.format("TraceLog: All threads of the TraceLog plug-in are closed. times: %sms", spend));
            }
        });

        ECApplicationService applicationService
                = ApplicationManager.getApplication().getService(ECApplicationService.class);
        applicationService.subscribeOnProjectEvents(project);
    }


    /**
     * description: 关闭插件中的线程和线程池
     */
    private void closeTraceTreadPool() {
        // 打点写入线程终止
        ThreadPoolExecutor threadPoolExecutor = ThreadUtil.POOL;
        // shutdownNow interrupts running tasks and returns the queued tasks that never started;
        // only their count is kept, for the log line.
        int writeWorkerSize = threadPoolExecutor.shutdownNow().size();


        // 插件页面通信线程池
        ScheduledExecutorService previewerThreadSize = ApplicationSubscriber.getScheduledExecutor();
        int PreviewerThreadSize = previewerThreadSize.shutdownNow().size();

        ThreadPoolExecutor poolSize = ApplicationSubscriber.getThreadPool();
        int size = poolSize.shutdownNow().size();

        LOG.info(String.format("TraceLog: Thread Pool Size, WriteWorkerSize: %s, PreviewerThreadSize: %s, poolSize: %s",
                writeWorkerSize, PreviewerThreadSize, size));

        // 等待所有线程池终止
        while (!threadPoolExecutor.isTerminated() || !poolSize.isTerminated() || !previewerThreadSize.isTerminated()) {
            LOG.info("TraceLog: Shutting down thread pool");
        }
    }
}
