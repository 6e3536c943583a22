package com.huawei.deveco.projectmgmt.ohos.wizard.validate;

/**
 * 校验项函数式接口
 *
 */
public interface ValidateFunction<T> {
    /**
     * 校验值，并返回校验结果
     * @param value 被校验的值
     * @return 值校验结果
     */
    ValidateResult validate(T value);
}
