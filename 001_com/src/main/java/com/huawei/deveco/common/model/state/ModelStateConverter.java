/*
 * Drives the lifecycle of one model pair as a state machine. The constructor picks the starting
 * state from whether an old model was given and whether the new model file exists, and
 * startModelSync runs that state's startModel. States move the machine through the package-private
 * to* methods, each of which swaps the current state and starts it at once. One call can therefore
 * pass through several states, for example from no-new-no-old to has-new-no-old after a download.
 * The process getters and stopModel read whichever state is current.
 */
package com.huawei.deveco.common.model.state;

import com.huawei.deveco.common.model.Model;
import com.huawei.deveco.common.model.ModelFile;
import com.huawei.deveco.common.model.ModelProcess;
import com.huawei.deveco.common.model.ModelProcessFactory;

public final class ModelStateConverter<I, O, T extends Model> {
    /**
     * Built before the constructor body runs; the states only keep this reference and read the
     * factory, file and models later. Each state object lives as long as the converter, so a state
     * that is entered again keeps its processes.
     */
    private final ModelState<I, O, T> noNewNoOldModelState = new NoNewNoOldModelState<>(this);
    private final ModelState<I, O, T> hasNewNoOldModelState = new HasNewNoOldModelState<>(this);
    private final ModelState<I, O, T> noNewHasOldModelState = new NoNewHasOldModelState<>(this);
    private final ModelState<I, O, T> hasNewHasOldModelState = new HasNewHasOldModelState<>(this);
    private final ModelProcessFactory<I, O, T> modelProcessFactory;
    private final ModelFile<T> modelFile;
    private final T model;
    private final T oldModel;
    /**
     * Never null after construction, since initModelState runs in the constructor.
     */
    private volatile ModelState<I, O, T> modelState;

    public ModelStateConverter(ModelProcessFactory<I, O, T> modelProcessFactory, ModelFile<T> modelFile, T model,
            T oldModel) {
        this.modelProcessFactory = modelProcessFactory;
        this.modelFile = modelFile;
        this.model = model;
        this.oldModel = oldModel;
        initModelState();
    }

    public ModelProcessFactory<I, O, T> getModelProcessFactory() {
        return modelProcessFactory;
    }

    public T getModel() {
        return model;
    }

    public T getOldModel() {
        return oldModel;
    }

    public ModelFile<T> getModelFile() {
        return modelFile;
    }

    public ModelProcess<I, O, T> getModelProcess() {
        return modelState.getModelProcess();
    }

    public ModelProcess<I, O, T> getOldModelProcess() {
        return modelState.getOldModelProcess();
    }

    public void startModelSync() {
        modelState.startModel();
    }

    /**
     * Only the current state's processes are stopped; a process the state reports as null is
     * skipped.
     */
    public void stopModel() {
        ModelProcess<I, O, T> oldModelProcess = modelState.getOldModelProcess();
        ModelProcess<I, O, T> modelProcess = modelState.getModelProcess();
        if (oldModelProcess != null) {
            oldModelProcess.shutDownModel();
        }
        if (modelProcess != null) {
            modelProcess.shutDownModel();
        }
    }

    void toNoNewNoOldModelState() {
        modelState = noNewNoOldModelState;
        modelState.startModel();
    }

    /**
     * Null is allowed and makes the new state create its own process.
     */
    void toHasNewNoOldModelState(ModelProcess<I, O, T> modelProcess) {
        hasNewNoOldModelState.setModelProcess(modelProcess);
        modelState = hasNewNoOldModelState;
        modelState.startModel();
    }

    void toHasNewHasOldModelState(ModelProcess<I, O, T> oldModelProcess) {
        hasNewHasOldModelState.setOldModelProcess(oldModelProcess);
        modelState = hasNewHasOldModelState;
        modelState.startModel();
    }

    private void initModelState() {
        boolean hasOldModel = false;
        if (oldModel != null) {
            hasOldModel = true;
        }
        boolean hasNewModel = modelFile.modelExists(model);
        if (hasNewModel && hasOldModel) {
            modelState = hasNewHasOldModelState;
        } else if (hasNewModel && !hasOldModel) {
            modelState = hasNewNoOldModelState;
        } else if (!hasNewModel && hasOldModel) {
            modelState = noNewHasOldModelState;
        } else {
            modelState = noNewNoOldModelState;
        }
    }
}
