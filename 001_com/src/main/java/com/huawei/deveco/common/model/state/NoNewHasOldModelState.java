/*
 * State with an old model but no new model file. It starts the old process so that requests are
 * served, and downloads the new model if it is missing. Once the file exists, it hands the running
 * old process to the has-new-has-old state to upgrade. If the file is still absent, the state
 * stays, and the next start skips the init and retries the download.
 */
package com.huawei.deveco.common.model.state;

import com.huawei.deveco.common.model.Model;
import com.huawei.deveco.common.model.ModelFile;
import com.huawei.deveco.common.model.ModelProcess;

public final class NoNewHasOldModelState<I, O, T extends Model> implements ModelState<I, O, T> {
    private final ModelStateConverter<I, O, T> modelStateConverter;
    private volatile ModelProcess<I, O, T> oldModelProcess;

    public NoNewHasOldModelState(ModelStateConverter<I, O, T> modelStateConverter) {
        this.modelStateConverter = modelStateConverter;
    }

    @Override
    public synchronized void startModel() {
        T oldModel = modelStateConverter.getOldModel();
        // With no old model, fall back to the state that only fetches the new one.
        if (oldModel == null) {
            modelStateConverter.toNoNewNoOldModelState();
            return;
        }
        if (oldModelProcess == null) {
            oldModelProcess = modelStateConverter.getModelProcessFactory().newModelProcess();
        }
        if (!oldModelProcess.isInited()) {
            oldModelProcess.initModel(oldModel);
        }
        ModelFile<T> modelFile = modelStateConverter.getModelFile();
        T model = modelStateConverter.getModel();
        // Existence is checked again after the fetch rather than relying on fetchModelFile's
        // return value.
        if (!modelFile.modelExists(model)) {
            modelFile.fetchModelFile(model);
        }
        if (modelFile.modelExists(model)) {
            modelStateConverter.toHasNewHasOldModelState(oldModelProcess);
        }
    }

    @Override
    public void setModelProcess(ModelProcess<I, O, T> modelProcess) {
    }

    @Override
    public ModelProcess<I, O, T> getModelProcess() {
        return null;
    }

    @Override
    public void setOldModelProcess(ModelProcess<I, O, T> oldModelProcess) {
    }

    @Override
    public ModelProcess<I, O, T> getOldModelProcess() {
        return this.oldModelProcess;
    }
}
