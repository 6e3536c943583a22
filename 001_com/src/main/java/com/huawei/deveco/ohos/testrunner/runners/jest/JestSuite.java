package com.huawei.deveco.ohos.testrunner.runners.jest;

import java.util.ArrayList;

/**
 * One test file of a jest run. Gson fills the fields by name from jest's JSON ("name" is the
 * file's path, "message" what jest printed for it, "status" passed or failed).
 */
public class JestSuite {
    private String name;

    private String message;

    private String status;

    private ArrayList<JestAssertionResult> assertionResults;

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public ArrayList<JestAssertionResult> getAssertionResults() {
        return assertionResults;
    }
}
