/*
 * State with neither model: it fetches the new model file when missing. Once the file is there, it
 * moves to has-new-no-old with no process, so that state creates and initialises one.
 */
package com.huawei.deveco.common.model.state;

import com.huawei.deveco.common.model.Model;
import com.huawei.deveco.common.model.ModelFile;
import com.huawei.deveco.common.model.ModelProcess;

public final class NoNewNoOldModelState<I, O, T extends Model> implements ModelState<I, O, T> {
    private final ModelStateConverter<I, O, T> modelStateConverter;

    public NoNewNoOldModelState(ModelStateConverter<I, O, T> modelStateConverter) {
        this.modelStateConverter = modelStateConverter;
    }

    @Override
    public synchronized void startModel() {
        T model = modelStateConverter.getModel();
        ModelFile<T> modelFile = modelStateConverter.getModelFile();
        boolean hasModel = modelFile.modelExists(model);
        if (!hasModel) {
            // A failed fetch leaves the state unchanged, for the next start to retry.
            if (!modelFile.fetchModelFile(model)) {
                return;
            }
        }
        modelStateConverter.toHasNewNoOldModelState(null);
        // Runs after the transition call returns, that is, after the new state's init attempt.
        modelStateConverter.getModelFile().deleteInvalidModel(model);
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
        return null;
    }
}
