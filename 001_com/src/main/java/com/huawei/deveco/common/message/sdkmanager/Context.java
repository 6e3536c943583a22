package com.huawei.deveco.common.message.sdkmanager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 安装和卸载过程中的上下文
 *
 */
public class Context {
    // 是否成功的标识
    private boolean isSuccess;
    /**
     * HashMap accepts null keys and values; adding an existing key replaces its earlier value.
     */
    private final Map<String, Object> param = new HashMap<>();

    /**
     * 构造函数
     *
     * @param isSuccess 是否成功
     */
    public Context(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    /**
     * 是否成功
     *
     * @return 返回成功与否的标识
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * 设置成功与否，与已有结果合并，一旦失败则保持失败
     *
     * @param isSuccess 是否成功
     */
    public void setSuccess(boolean isSuccess) {
        // AND makes failure sticky: once false, later true calls never restore success.
        this.isSuccess = this.isSuccess && isSuccess;
    }

    /**
     * 增加参数
     *
     * @param key   参数key
     * @param value 参数value
     */
    public void addParam(String key, Object value) {
        this.param.put(key, value);
    }

    /**
     * 获得参数
     *
     * @return param 参数
     */
    public Map<String, Object> getParams() {
        // The read-only view still reflects later addParam calls.
        return Collections.unmodifiableMap(this.param);
    }
}
