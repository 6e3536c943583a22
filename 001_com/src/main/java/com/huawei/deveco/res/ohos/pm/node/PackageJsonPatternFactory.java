package com.huawei.deveco.res.ohos.pm.node;

import com.huawei.deveco.res.ohos.pm.BasePackageJsonPatternFactory;

/**
 * package.json patterns.
 */
public class PackageJsonPatternFactory extends BasePackageJsonPatternFactory {
    /**
     * Constructor
     *
     * @param isPatternForReference whether the pattern is used for references
     */
    public PackageJsonPatternFactory(boolean isPatternForReference) {
        // Binds the base patterns to files named package.json.
        super(PackageJsonConstant.PACKAGE_JSON, isPatternForReference);
    }
}
