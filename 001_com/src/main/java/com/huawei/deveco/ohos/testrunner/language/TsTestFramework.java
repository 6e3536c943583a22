/*
 * The TypeScript framework shares the JavaScript defaults but creates its files through
 * CreateTsGenerator.
 */
package com.huawei.deveco.ohos.testrunner.language;

public class TsTestFramework extends TestFramework {
    @Override
    public String getName() {
        return "TypeScript";
    }

    @Override
    public CreateGenerator getGenerator() {
        return new CreateTsGenerator();
    }
}
