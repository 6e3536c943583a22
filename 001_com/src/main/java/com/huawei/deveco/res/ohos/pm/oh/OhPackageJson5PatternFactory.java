/*
 * Builds oh-package.json5 element patterns by fixing the file name in the shared base factory. The
 * flag selects the reference variant, passed as true by the reference contributor and false by the
 * completion contributor.
 */
package com.huawei.deveco.res.ohos.pm.oh;

import com.huawei.deveco.res.ohos.pm.BasePackageJsonPatternFactory;

/**
 * package工厂类.
 */
public class OhPackageJson5PatternFactory extends BasePackageJsonPatternFactory {
    /**
     * 构造函数.
     *
     * @param isPatternForReference 是否为引用类型
     */
    public OhPackageJson5PatternFactory(boolean isPatternForReference) {
        super("oh-package.json5", isPatternForReference);
    }
}
