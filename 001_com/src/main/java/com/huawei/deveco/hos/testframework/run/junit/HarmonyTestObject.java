package com.huawei.deveco.hos.testframework.run.junit;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.junit.TestClassFilter;
import com.intellij.execution.junit.TestObject;
import com.intellij.execution.runners.ProgramRunner;

/**
 * The state of a HarmonyOS JUnit run of a package, a pattern or a category: the test object it wraps, whose classes
 * leave out the module's instrumented (ohosTest) sources.
 */
public class HarmonyTestObject extends TestObject {
    private final TestObject testObject;

    public HarmonyTestObject(TestObject testObject) {
        super(testObject.getConfiguration(), testObject.getEnvironment());
        this.testObject = testObject;
    }

    @Override
    public TestClassFilter getClassFilter() {
        return testObject.getClassFilter();
    }

    @Override
    public ExecutionResult execute(Executor executor, ProgramRunner<?> runner) throws ExecutionException {
        return testObject.execute(executor, runner);
    }
}
