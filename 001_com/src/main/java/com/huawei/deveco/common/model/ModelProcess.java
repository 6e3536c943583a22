package com.huawei.deveco.common.model;

import java.util.Optional;

/**
 * One loaded model. ModelManager sends a request to a process only while isInited returns true.
 */
public interface ModelProcess<I, O, T extends Model> {
    /**
     * 加载model返回true或false
     *
     * @param model 加载model
     *
     * @return 是否加载成功
     */
    boolean initModel(T model);

    /**
     * 关闭已经开启的service
     */
    void shutDownModel();

    /**
     * model状态
     *
     * @return true or false
     */
    boolean isInited();

    /**
     * 接收任务并返回结果
     *
     * @param request 任务
     *
     * @return 结果
     */
    Optional<O> getRecommendation(I request);
}
