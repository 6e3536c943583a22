package com.huawei.deveco.ohos.testrunner.runners.jest;

import java.util.ArrayList;

/**
 * One test file of a jest run. Gson fills the fields by name from jest's JSON ("name" is the
 * file's path).
 */
public class JestSuite {
    private String name;

    private ArrayList<JestAssertionResult> assertionResults;

    public String getName() {
        return name;
    }

    public ArrayList<JestAssertionResult> getAssertionResults() {
        return assertionResults;
    }
}
