package com.huawei.deveco.res.ohos.pm.node;

/**
 * package.json constant
 */
public interface PackageJsonConstant {
    /**
     * Level parent.
     */
    int LEVEL_PARENT = 1;

    /**
     * Level two.
     */
    int LEVEL_TWO = 2;

    /**
     * Level three.
     */
    int LEVEL_THREE = 3;

    /**
     * PACKAGE
     */
    String PACKAGE = "package";

    /**
     * PACKAGE_JSON
     */
    String PACKAGE_JSON = "package.json";

    /**
     * NODE_MODULES
     */
    String NODE_MODULES = "node_modules";

    /**
     * Dot
     */
    String DOT = ".";

    /**
     * property interface of package.json
     */
    interface Property {
        /**
         * DEPENDENCIES
         */
        String DEPENDENCIES = "dependencies";
        /**
         * DEV_DEPENDENCIES
         */
        String DEV_DEPENDENCIES = "devDependencies";
    }
}
