/*
 * The JavaScript framework inherits the shared defaults and creates its files through
 * CreateJsGenerator.
 */
package com.huawei.deveco.ohos.testrunner.language;

public class JsTestFramework extends TestFramework {
    @Override
    public String getName() {
        return "JavaScript";
    }

    @Override
    public CreateGenerator getGenerator() {
        return new CreateJsGenerator();
    }
}
