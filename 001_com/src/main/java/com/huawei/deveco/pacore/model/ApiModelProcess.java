/*
 * Loads the API-completion model parts and serves predictions from them for the shared model
 * manager. initModel clears the ready flag, then loads the encoder graph, the decoder, the BPE
 * tokenizer and three vocabularies with the plugin class loader as context loader. It then logs
 * and notifies success or failure. getRecommendation runs one OnnxPredict under a lock and returns
 * results only when init succeeded and the prediction took at most one second. The volatile
 * isInited flag is the state these two paths share.
 */
package com.huawei.deveco.pacore.model;

import com.huawei.deveco.Initializer;
import com.huawei.deveco.common.model.ModelNotifier;
import com.huawei.deveco.common.model.ModelProcess;
import com.huawei.deveco.common.trace.CompleteStatus;
import com.huawei.deveco.common.trace.TraceAction;
import com.huawei.deveco.common.trace.TraceUtils;
import com.huawei.deveco.common.utils.LoggerUtils;
import com.huawei.deveco.pacore.config.ApiModelConfig;
import com.huawei.deveco.pacore.config.ApiModelConfigAdapter;
import com.huawei.deveco.pacore.predict.ApiPredictInput;
import com.huawei.deveco.pacore.predict.OnnxPredict;
import com.huawei.deveco.pacore.predict.ResourcesManager;
import com.huawei.deveco.pacore.tfdecoder.DecoderLoader;
import com.huawei.deveco.pacore.tfencoder.TfEncoderLoader;
import com.huawei.deveco.pacore.utils.TokenizeUtils;
import com.intellij.openapi.diagnostic.Logger;

import java.util.List;
import java.util.Optional;

public class ApiModelProcess implements ModelProcess<ApiPredictInput, List<String>, ApiModelConfig.ApiModel> {
    private static final Logger log = Logger.getInstance(ApiModelProcess.class);

    /**
     * Serializes predictions so only one OnnxPredict runs at a time on this process.
     */
    private final Object communicateLock = new Object();

    /**
     * Volatile so a thread reading isInited sees the value written by initModel on another thread.
     */
    private volatile boolean isInited = false;

    @Override
    public boolean initModel(ApiModelConfig.ApiModel model) {
        // Cleared first, so a failed or null-model reinit reports not initialized instead of
        // keeping an earlier success.
        isInited = false;

        if (model == null) {
            log.warn("model is null");
            return isInited;
        }

        // load the model with the plugin classloader as thread context classloader, restored afterwards
        ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
        ClassLoader classLoader = Initializer.class.getClassLoader();
        try {
            // Every loader runs even after one fails, because &= does not short-circuit; the flag
            // ends true only if all four calls return true.
            boolean isLocalInitFlag = true;
            ApiModelConfigAdapter modelConfigAdapter = ApiModelCommunicator.INSTANCE.getModelConfigAdapter();
            Thread.currentThread().setContextClassLoader(classLoader);
            isLocalInitFlag &= TfEncoderLoader.initInference(modelConfigAdapter.getGraphOnnxFullPath(model));
            isLocalInitFlag &= DecoderLoader.initInference(modelConfigAdapter.getDecoderOnnxFullPath(model));
            isLocalInitFlag &= TokenizeUtils.INSTANCE.init(modelConfigAdapter.getBpeJsonFullPath(model));
            isLocalInitFlag &= ResourcesManager.INSTANCE.initResources(
                    modelConfigAdapter.getInputVocabularyTxtFullPath(model),
                    modelConfigAdapter.getOutputVocabularyTxtFullPath(model),
                    modelConfigAdapter.getVariableNameVocabularyTxtFullPath(model));
            // If a loader throws, this line is skipped and the finally still restores the context
            // class loader; the exception propagates and isInited stays false.
            isInited = isLocalInitFlag;
        } finally {
            Thread.currentThread().setContextClassLoader(contextClassLoader);
        }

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
        return isInited;
    }

    @Override
    public void shutDownModel() {
        // intentionally empty
    }

    @Override
    public Optional<List<String>> getRecommendation(ApiPredictInput requestData) {
        synchronized (communicateLock) {
            if (!isInited) {
                return Optional.empty();
            }
            TraceUtils.sendCompleteTraceData(ApiModelCommunicator.INSTANCE.getModelConfigAdapter(), TraceAction.API_COMPLETE, CompleteStatus.START, null);
            Long startTime = System.currentTimeMillis();
            OnnxPredict onnxPredict = new OnnxPredict();
            List<String> result = onnxPredict.getPredictions(requestData);
            Long duration = System.currentTimeMillis() - startTime;
            // With a 1200 ms prediction the result is dropped and neither the debug log nor the
            // duration trace is sent; exactly 1000 ms still returns results.
            if (duration > 1000L) { // if time-consuming exceeds 1000ms(1s), don't return recommend results
                return Optional.empty();
            }
            log.debug("retrieve API Completion cost: {}", duration);
            TraceUtils.sendDurationTraceData(ApiModelCommunicator.INSTANCE.getModelConfigAdapter(), TraceAction.API_DURATION, duration);
            return Optional.of(result);
        }
    }

    private String getInitModelTips(ApiModelConfig.ApiModel model) {
        return "Init api complete model " + (isInited ? "succeed" : "failed") + ". Model language is " +
                model.getLanguageType() + ". Model version is " + model.getModelVersion();
    }
}
