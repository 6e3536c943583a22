/*
 * State for a converter whose new model file exists alongside an old one: it brings up the new
 * process and, on success, retires the old one. Upgrade notices are shown only when the old
 * process was running. After a successful init it deletes invalid model files and moves to the
 * has-new-no-old state.
 */
package com.huawei.deveco.common.model.state;

import com.huawei.deveco.common.model.Model;
import com.huawei.deveco.common.model.ModelNotifier;
import com.huawei.deveco.common.model.ModelProcess;

public final class HasNewHasOldModelState<I, O, T extends Model> implements ModelState<I, O, T> {
    private final ModelStateConverter<I, O, T> modelStateConverter;
    /**
     * Created lazily and kept across failed attempts, so a retry reuses the same instance.
     */
    private volatile ModelProcess<I, O, T> modelProcess;
    /**
     * Stays null when the converter starts directly in this state, so no upgrade notices are shown
     * then.
     */
    private volatile ModelProcess<I, O, T> oldModelProcess;

    public HasNewHasOldModelState(ModelStateConverter<I, O, T> modelStateConverter) {
        this.modelStateConverter = modelStateConverter;
    }

    @Override
    public synchronized void startModel() {
        // Captured before init so that the failure and success branches use the same answer.
        boolean isOldModelRun = (oldModelProcess != null && oldModelProcess.isInited());
        if (modelProcess == null) {
            modelProcess = modelStateConverter.getModelProcessFactory().newModelProcess();
        }
        T model = modelStateConverter.getModel();
        boolean isInited;
        if (modelProcess.isInited()) {
            isInited = true;
        } else {
            if (isOldModelRun) {
                notifyUpgradeStart(model);
            }
            isInited = modelProcess.initModel(model);
        }
        // On failure the state is left unchanged and the old process keeps serving; the next
        // startModel tries again.
        if (!isInited) {
            if (isOldModelRun) {
                notifyUpgradeFailed(model);
            }
            return;
        }
        if (isOldModelRun) {
            notifyUpgradeSuccessful(model);
            // The old process is shut down only after the new one is up.
            oldModelProcess.shutDownModel();
        }
        modelStateConverter.getModelFile().deleteInvalidModel(model);
        // The next state receives the initialised process, so its startModel returns at once.
        modelStateConverter.toHasNewNoOldModelState(modelProcess);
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
        this.oldModelProcess = oldModelProcess;
    }

    @Override
    public ModelProcess<I, O, T> getOldModelProcess() {
        return this.oldModelProcess;
    }

    private void notifyUpgradeStart(T model) {
        ModelNotifier.START_UPGRADE_MODEL.notify(ModelNotifier.getNotifyGroup(model));
    }

    private void notifyUpgradeFailed(T model) {
        ModelNotifier.UPGRADE_MODEL_FAILED.notify(ModelNotifier.getNotifyGroup(model));
    }

    private void notifyUpgradeSuccessful(T model) {
        ModelNotifier.UPGRADE_MODEL_SUCCESSFULLY.notify(ModelNotifier.getNotifyGroup(model));
    }
}
