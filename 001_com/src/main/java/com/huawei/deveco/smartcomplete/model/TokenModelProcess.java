/*
 * Runs the token model behind the ModelProcess interface. initModel loads a TokenParser from three
 * paths given by the shared config adapter, getRecommendation feeds request content to the parser,
 * and shutDownModel releases it. Recommendation and shutdown share communicateLock, so teardown
 * cannot run in the middle of an inference and each call sees a consistent isInited. A
 * recommendation is returned only if the model is loaded, inference raises no TranslateException,
 * and the call finishes within 220 ms.
 */
package com.huawei.deveco.smartcomplete.model;

import ai.djl.translate.TranslateException;

import com.huawei.deveco.common.model.ModelNotifier;
import com.huawei.deveco.common.model.ModelProcess;
import com.huawei.deveco.common.trace.CompleteStatus;
import com.huawei.deveco.common.trace.TraceAction;
import com.huawei.deveco.common.trace.TraceUtils;
import com.huawei.deveco.common.utils.LoggerUtils;
import com.huawei.deveco.smartcomplete.CompletionRequestData;
import com.huawei.deveco.smartcomplete.config.TokenModelConfig;
import com.huawei.deveco.smartcomplete.model.bean.TokenCompletion;
import com.huawei.deveco.smartcomplete.model.parser.TokenParser;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Optional;

public class TokenModelProcess
        implements ModelProcess<CompletionRequestData, TokenCompletion, TokenModelConfig.TokenModel> {

    private static final Logger log = Logger.getInstance(TokenModelProcess.class);
    private final TokenParser tokenParser = new TokenParser();
    private final Object communicateLock = new Object();
    /**
     * Volatile because initModel writes it without holding communicateLock while other threads
     * read it.
     */
    private volatile boolean isInited = false;

    @Override
    public boolean initModel(TokenModelConfig.TokenModel model) {
        if (model == null) {
            log.warn("model is null");
            // A null model leaves the current state untouched, so a model that is already loaded
            // still reports true.
            return isInited;
        }
        isInited = tokenParser.initModel(TokenModelCommunicator.INSTANCE.getModelConfigAdapter().getBpeJsonFullPath(model),
                TokenModelCommunicator.INSTANCE.getModelConfigAdapter().getModelInitOnnxFullPath(model),
                TokenModelCommunicator.INSTANCE.getModelConfigAdapter().getModelOnnxFullPath(model));
        // Built after isInited is assigned, because getInitModelTips reads it to choose between
        // succeed and failed.
        String logInfo = LoggerUtils.processCrlf(getInitModelTips(model));
        if (isInited) {
            log.info(logInfo);
            ModelNotifier.INIT_MODEL_SUCCESSFULLY.notify(model);
        } else {
            log.warn(logInfo);
            ModelNotifier.INIT_MODEL_FAILED.notify(model);
        }
        return isInited;
    }

    @Override
    public boolean isInited() {
        return this.isInited;
    }

    @Override
    public void shutDownModel() {
        synchronized (this.communicateLock) {
            isInited = false;
            tokenParser.shutDownModel();
        }
    }

    @Override
    public Optional<TokenCompletion> getRecommendation(CompletionRequestData requestData) {
        synchronized (this.communicateLock) {
            if (!isInited) {
                return Optional.empty();
            }
            // The START trace is sent on every call with a loaded model, even when the result is
            // later dropped. The duration trace below is sent only for results that are kept.
            TraceUtils.sendCompleteTraceData(TokenModelCommunicator.INSTANCE.getModelConfigAdapter(),
                    TraceAction.TOKEN_COMPLETE, CompleteStatus.START, null);
            Long startTime = System.currentTimeMillis();
            TokenCompletion tokenCompletion;
            try {
                tokenCompletion = tokenParser.getRecommendation(requestData.getContent());
            } catch (TranslateException exception) {
                log.warn("Get recommendation failed, " + exception.getMessage());
                return Optional.empty();
            }
            // Measures the wall-clock time of the parser call only, in ms. A 221 ms run is dropped
            // below, while a run of exactly 220 ms is kept.
            Long duration = System.currentTimeMillis() - startTime;
            // Results that took too long are dropped
            if (duration > 220L) {
                return Optional.empty();
            }
            log.debug("retrieveCompletion cost: {}", duration);
            TraceUtils.sendDurationTraceData(TokenModelCommunicator.INSTANCE.getModelConfigAdapter(),
                    TraceAction.TOKEN_DURATION, duration);
            return Optional.of(tokenCompletion);
        }
    }

    private String getInitModelTips(TokenModelConfig.TokenModel model) {
        return "Init smart complete model " + (isInited ? "succeed" : "failed") + ". Model language is "
                + model.getLanguageType() + ". Model version is " + model.getModelVersion();
    }
}
