/*
 * EventBus subscriber that ties IDE lifecycle events to the shared completion model manager. Frame
 * creation and retry requests start the model, while project close and uninstall stop all models.
 * A completion request sets the file suffix on the shared config adapter, queries the model, and
 * then completes the request's future with the suggestions.
 */
package com.huawei.deveco.pacore;

import com.huawei.deveco.common.events.ProjectEvents;
import com.huawei.deveco.pacore.model.ApiModelCommunicator;
import com.huawei.deveco.pacore.predict.ApiCompleteEvents;
import com.intellij.openapi.diagnostic.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApiCompleteListener {

    private static final Logger log = Logger.getInstance(ApiCompleteListener.class);

    /**
     * Guards the suffix-set-then-query pair, because the suffix is held on a shared adapter.
     */
    private static final Object SUFFIX_LOCK = new Object();

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void ideStart(ProjectEvents.AppFrameCreated init) {
        log.info("start api complete module.");
        ApiModelCommunicator.INSTANCE.getModelManager().startIdeRelatedModel();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void retryApiFlow(ProjectEvents.RetryApiFlow retryApiFlow) {
        log.info("Retry api complete flow.");
        ApiModelCommunicator.INSTANCE.getModelManager().startIdeRelatedModel();
    }

    /**
     * ASYNC runs this on the bus's background pool, so requests can overlap. The lock keeps
     * another request from replacing the suffix between setSuffix and the model call, and the
     * future is completed after the lock is released.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void codeComplete(ApiCompleteEvents.Recommend recommend) {
        List<String> backMsgSet;
        synchronized (SUFFIX_LOCK) {
            ApiModelCommunicator.INSTANCE.getModelConfigAdapter().setSuffix(recommend.getFileSuffix());
            backMsgSet = formatBackMsg(
                    ApiModelCommunicator.INSTANCE.getModelManager().communicateWithModel(recommend.getInput()));
        }
        recommend.getPredictResult().complete(backMsgSet);
    }

    /**
     * With no thread mode, these handlers run on the posting thread, so the models stop before the
     * post call returns.
     */
    @Subscribe
    public void appWillBeClosed(ProjectEvents.ProjectClosed projectClosed) {
        ApiModelCommunicator.INSTANCE.getModelManager().stopAllModel();
    }

    @Subscribe
    public void uninstallPlugin(ProjectEvents.UninstallPlugin uninstall) {
        ApiModelCommunicator.INSTANCE.getModelManager().stopAllModel();
    }

    /**
     * An empty Optional becomes a new empty list, so the future is never completed with null.
     */
    private List<String> formatBackMsg(final Optional<List<String>> completionOptional) {
        final List<String> completion = completionOptional.orElse(null);
        if (completion == null){
            return new ArrayList<>();
        }
        return completion;
    }

}
