package com.huawei.deveco.ohos.testrunner.runners.jest;

import java.util.ArrayList;

/**
 * One test of a jest suite. Gson fills the fields by name from jest's JSON; a failed test's
 * messages hold its stack trace.
 */
public class JestAssertionResult {
    private ArrayList<String> failureMessages = new ArrayList<>();

    public ArrayList<String> getFailureMessages() {
        return failureMessages;
    }
}
