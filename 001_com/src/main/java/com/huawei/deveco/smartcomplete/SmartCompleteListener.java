/*
 * Connects IDE lifecycle events on the event bus to the token model. Frame creation and
 * RetryTokenFlow start the model on async threads, while project close and plugin uninstall stop
 * all models on the posting thread. Completion requests also run asynchronously, but they are
 * serialized so that each sets the file suffix on the shared config adapter and then predicts with
 * it.
 */
package com.huawei.deveco.smartcomplete;

import com.huawei.deveco.common.events.ProjectEvents;
import com.huawei.deveco.smartcomplete.event.CompleteEvents;
import com.huawei.deveco.smartcomplete.model.TokenModelCommunicator;
import com.intellij.openapi.diagnostic.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 接收智能补全的事件回调处理。
 */
public class SmartCompleteListener {
    private final static Logger log = Logger.getInstance(SmartCompleteListener.class);

    /**
     * Static, so it is shared by every listener instance.
     */
    private final static Object SUFFIX_LOCK = new Object();

    /**
     * IDE启动完成事件，启动模型。
     *
     * @param init IDE初始化完成事件
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void ideStart(ProjectEvents.AppFrameCreated init) {
        log.info("start smart complete module.");
        TokenModelCommunicator.INSTANCE.getModelManager().startIdeRelatedModel();
    }

    /**
     * 调用补全模型, 获取补全结果。
     *
     * @param codeRecommendStart 补全请求事件
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void codeComplete(CompleteEvents.CodeRecommendStart codeRecommendStart) {
        // Setting the suffix and predicting must happen under one lock; otherwise a concurrent
        // request could change the suffix between the two calls.
        synchronized (SUFFIX_LOCK) {
            // 记录当前文件后缀
            TokenModelCommunicator.INSTANCE.getModelConfigAdapter().setSuffix(codeRecommendStart.getFileSuffix());
            CompleteManager.COMPLETE.onPredicting(codeRecommendStart);
        }
    }

    /**
     * 应用程序关闭事件，关闭模型。
     *
     * @param projectClosed 应用程序关闭事件
     */
    @Subscribe
    public void appWillBeClosed(ProjectEvents.ProjectClosed projectClosed) {
        TokenModelCommunicator.INSTANCE.getModelManager().stopAllModel();
    }

    /**
     * 卸载插件事件，关闭模型。
     *
     * @param uninstall 关闭插件事件
     */
    @Subscribe
    public void uninstallPlugin(ProjectEvents.UninstallPlugin uninstall) {
        TokenModelCommunicator.INSTANCE.getModelManager().stopAllModel();
    }

    /**
     * 重试token补全流程，重新启动模型。
     *
     * @param retryTokenFlow 重试token补全流程事件
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void retryTokenFlow(ProjectEvents.RetryTokenFlow retryTokenFlow) {
        log.info("Retry token complete flow.");
        // RetryTokenFlow is posted by TokenModelConfigAdapter when fetching the online
        // configuration fails.
        TokenModelCommunicator.INSTANCE.getModelManager().startIdeRelatedModel();
    }
}
