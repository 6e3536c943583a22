/*
 * Contract for anything that can hand out a TestRunner.
 */
package com.huawei.deveco.ohos.testrunner.runners;

public interface TestProvider {
    TestRunner getTestRunner();
}
