/*
 * Common contract of the four converter states: startModel advances a state, and a state without a
 * given process returns null for it.
 */
package com.huawei.deveco.common.model.state;

import com.huawei.deveco.common.model.Model;
import com.huawei.deveco.common.model.ModelProcess;

public interface ModelState<I, O, T extends Model> {
    void startModel();

    void setModelProcess(ModelProcess<I, O, T> modelProcess);

    ModelProcess<I, O, T> getModelProcess();

    void setOldModelProcess(ModelProcess<I, O, T> oldModelProcess);

    ModelProcess<I, O, T> getOldModelProcess();
}
