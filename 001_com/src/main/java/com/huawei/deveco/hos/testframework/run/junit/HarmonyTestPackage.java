package com.huawei.deveco.hos.testframework.run.junit;

import com.huawei.deveco.hos.testframework.utils.CreateTestUtils;
import com.intellij.execution.junit.JUnitConfiguration;
import com.intellij.execution.junit.TestClassFilter;
import com.intellij.execution.junit.TestObject;
import com.intellij.execution.runners.ExecutionEnvironment;

/**
 * A HarmonyOS JUnit run of the tests of a package: those of its search scope outside the modules' instrumented (ohosTest)
 * sources, which run on a device.
 */
public class HarmonyTestPackage extends TestObject {
    public HarmonyTestPackage(JUnitConfiguration configuration, ExecutionEnvironment environment) {
        super(configuration, environment);
    }

    @Override
    public TestClassFilter getClassFilter() {
        return CreateTestUtils.getTestClassFilter(super.getClassFilter(), getConfiguration());
    }
}
