/*
 * Keeps one ModelStateConverter per configured model and sends each request to whichever of that
 * model's processes is running. startIdeRelatedModel builds the converter map once the adapter's
 * config is ready. It then picks the converter for the current suffix, or else the default model,
 * and starts it on the application pool. communicateWithModel looks up the suffix converter,
 * prefers an initialised old process over the new one, and records the chosen model on the adapter
 * before asking for a recommendation. stopAllModel shuts everything down and clears the ready flag
 * so the next start rebuilds the map.
 */
package com.huawei.deveco.common.model;

import com.huawei.deveco.common.model.state.ModelStateConverter;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ModelManager<I, O, T extends Model> {
    private static final Logger log = Logger.getInstance(ModelManager.class);
    private final ModelConfigAdapter<T> modelConfigAdapter;
    private final ModelProcessFactory<I, O, T> modelProcessFactory;
    private final ModelFile<T> modelFile;
    /**
     * Keyed by model; when a rebuild puts a converter under an existing key, the replaced
     * converter is stopped.
     */
    private volatile Map<T, ModelStateConverter<I, O, T>> modelStateConverterMap = new ConcurrentHashMap<>();
    /**
     * Set only to the result of setModelConfig, so while config loading keeps failing, each start
     * rebuilds the map; stopAllModel resets it to false.
     */
    private volatile boolean isCurrentConfigReady = false;
    /**
     * One worker and a one-slot queue: at most one SyncExec task runs and one waits, and a newer
     * task displaces the waiting one through discardOldestAndCancel.
     */
    private final ThreadPoolExecutor completeTaskExecutor = new ThreadPoolExecutor(1, 1, 100L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(1), ModelManager::discardOldestAndCancel);

    /**
     * Tasks queued via submit are futures, so cancelling the displaced one makes its caller's
     * get() throw, and that caller gets an empty result. The new task is then passed back to
     * execute, which queues it in the freed slot or, if the slot was taken again, comes back here.
     */
    private static void discardOldestAndCancel(Runnable task, ThreadPoolExecutor executor) {
        if (executor.isShutdown()) {
            return;
        }
        Runnable oldest = executor.getQueue().poll();
        if (oldest instanceof Future) {
            ((Future<?>) oldest).cancel(false);
        }
        executor.execute(task);
    }

    public ModelManager(ModelConfigAdapter<T> modelConfigAdapter, ModelProcessFactory<I, O, T> modelProcessFactory, ModelFile<T> modelFile) {
        this.modelConfigAdapter = modelConfigAdapter;
        this.modelProcessFactory = modelProcessFactory;
        this.modelFile = modelFile;
    }

    public void startIdeRelatedModel() {
        // Cheap unsynchronised check; initModelStateConverterMap checks the flag again under its
        // lock.
        if (!isCurrentConfigReady) {
            initModelStateConverterMap();
        }
        Optional<ModelStateConverter<I, O, T>> converterOptional = getModelStateConverter();
        if (converterOptional.isPresent()) {
            // Start runs off the caller's thread, so a request that arrives before the process is
            // initialised gets an empty result.
            startModelAsync(converterOptional.get());
        }
    }

    public void stopAllModel() {
        for (ModelStateConverter<I, O, T> modelStateConverter : modelStateConverterMap.values()) {
            modelStateConverter.stopModel();
        }
        modelStateConverterMap.clear();
        // Forces the next startIdeRelatedModel to rebuild the converters from fresh config.
        isCurrentConfigReady = false;
    }

    /**
     * Uses only the suffix lookup: when no model matches the suffix, the result is empty even if a
     * default model was started.
     */
    public Optional<O> communicateWithModel(I requestData) {
        Optional<ModelStateConverter<I, O, T>> converterOptional = getModelStateConverterBySuffix();
        if (!converterOptional.isPresent()) {
            return Optional.empty();
        }
        ModelStateConverter<I, O, T> modelStateConverter = converterOptional.get();
        ModelProcess<I, O, T> oldModelProcess = modelStateConverter.getOldModelProcess();
        ModelProcess<I, O, T> modelProcess = modelStateConverter.getModelProcess();
        if (oldModelProcess == null && modelProcess == null) {
            return Optional.empty();
        }
        // An initialised old process wins, so during an upgrade requests keep going to the old
        // model until the converter moves to a state whose old process is null.
        if (oldModelProcess != null && oldModelProcess.isInited()) {
            modelConfigAdapter.setCurrentModel(modelStateConverter.getOldModel());
            return getRecommendation(oldModelProcess, requestData);
        }
        if (modelProcess != null && modelProcess.isInited()) {
            modelConfigAdapter.setCurrentModel(modelStateConverter.getModel());
            return getRecommendation(modelProcess, requestData);
        }
        return Optional.empty();
    }

    private Optional<O> getRecommendation(ModelProcess<I, O, T> modelProcess, I requestData) {
        try {
            if (requestData.getClass().isAnnotationPresent(SyncExec.class)) {
                SyncExec syncExec = requestData.getClass().getAnnotation(SyncExec.class);
                if (syncExec.value()) {
                    return completeTaskExecutor.submit(() -> modelProcess.getRecommendation(requestData)).get();
                }
            }
            return modelProcess.getRecommendation(requestData);
        } catch (Throwable e) {
            return Optional.empty();
        }
    }

    /**
     * Synchronised, with the flag checked again inside, so concurrent starts build the map only
     * once.
     */
    private synchronized void initModelStateConverterMap() {
        if (isCurrentConfigReady) {
            return;
        }
        // The load result is kept, but the map is built either way from whatever getModelList
        // returns.
        boolean isReady = modelConfigAdapter.setModelConfig();
        for (T model : modelConfigAdapter.getModelList()) {
            // Each converter picks its starting state in its constructor from whether the adapter
            // reports an old model on disk and whether the new model file exists.
            ModelStateConverter<I, O, T> previous = modelStateConverterMap.put(model, new ModelStateConverter<>(
                    modelProcessFactory, modelFile, model, modelConfigAdapter.getOldModelInDisk(model).orElse(null)));
            if (previous != null) {
                previous.stopModel();
            }
        }
        isCurrentConfigReady = isReady;
    }

    private void startModelAsync(ModelStateConverter<I, O, T> modelStateConverter) {
        // Each call queues another startModelSync; overlapping runs on the same state object wait
        // on that state's lock.
        AppExecutorUtil.getAppExecutorService().execute(modelStateConverter::startModelSync);
    }

    private Optional<ModelStateConverter<I, O, T>> getModelStateConverter() {
        // Suffix match first, then the adapter's default model; both go through the map, so a
        // model missing from the config list yields empty.
        Optional<ModelStateConverter<I, O, T>> converterOptional = getModelStateConverterBySuffix();
        if (converterOptional.isPresent()) {
            return converterOptional;
        }
        T model = modelConfigAdapter.getDefaultModel().orElse(null);
        if (model == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(modelStateConverterMap.get(model));
    }

    private Optional<ModelStateConverter<I, O, T>> getModelStateConverterBySuffix() {
        T model = modelConfigAdapter.getModelBySuffix().orElse(null);
        if (model == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(modelStateConverterMap.get(model));
    }
}
