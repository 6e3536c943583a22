/*
 * Registers references inside oh-package.json5 through the base contributor, using the reference
 * variant of the pattern factory.
 */
package com.huawei.deveco.res.ohos.pm.oh;

import com.huawei.deveco.res.ohos.pm.BasePackageJsonReferenceContributor;

/**
 * reference provider.
 */
public class OhPackageJson5ReferenceContributor extends BasePackageJsonReferenceContributor {
    /**
     * 构造函数.
     */
    public OhPackageJson5ReferenceContributor() {
        super(new OhPackageJson5PatternFactory(true));
    }
}
