/*
 * State with only the new model: startModel creates a process if none was handed over and
 * initialises it unless it is already running. Its old-process setter does nothing and its getter
 * returns null.
 */
package com.huawei.deveco.common.model.state;

import com.huawei.deveco.common.model.Model;
import com.huawei.deveco.common.model.ModelProcess;

public final class HasNewNoOldModelState<I, O, T extends Model> implements ModelState<I, O, T> {
    private final ModelStateConverter<I, O, T> modelStateConverter;
    private volatile ModelProcess<I, O, T> modelProcess;

    public HasNewNoOldModelState(ModelStateConverter<I, O, T> modelStateConverter) {
        this.modelStateConverter = modelStateConverter;
    }

    @Override
    public synchronized void startModel() {
        if (modelProcess == null) {
            modelProcess = modelStateConverter.getModelProcessFactory().newModelProcess();
        }
        if (modelProcess.isInited()) {
            return;
        }
        // The init result is ignored; on failure the state stays, and the next startModel retries
        // with the same process.
        modelProcess.initModel(modelStateConverter.getModel());
    }

    @Override
    public void setModelProcess(ModelProcess<I, O, T> modelProcess) {
        this.modelProcess = modelProcess;
    }

    @Override
    public ModelProcess<I, O, T> getModelProcess() {
        return this.modelProcess;
    }

    @Override
    public void setOldModelProcess(ModelProcess<I, O, T> oldModelProcess) {
    }

    @Override
    public ModelProcess<I, O, T> getOldModelProcess() {
        return null;
    }
}
