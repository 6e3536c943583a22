/*
 * Contract for turning a request context into an engine task and an engine response into a unified
 * JSON string; both defaults throw, so implementers override what they support.
 */
package com.huawei.bitfun.search.engine.adapter;

import com.huawei.bitfun.search.context.Context;
import com.huawei.bitfun.search.engine.response.Response;
import com.huawei.bitfun.search.engine.supplier.EngineTypeSupplier;

/**
 * Adapter
 */
public interface Adapter<T> extends EngineTypeSupplier {
    /**
     * 根据操作适配引擎对应的任务实例，以便在此之上完成操作的任务提交
     *
     * @param context context
     * @return Returns T
     */
    default T engineAdaptedTask(Context context) {
        // Reached only when an implementer keeps this default.
        throw new UnsupportedOperationException("engine request adapter not be implement.");
    }

    /**
     * 根据引擎的响应，适配返回统一格式的响应
     *
     * @param response response
     * @return Returns String
     */
    default String engineAdaptedResponse(Response response) {
        throw new UnsupportedOperationException("engine response adapter not be implement.");
    }
}
