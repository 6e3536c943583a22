package com.huawei.deveco.ohos.testrunner.runners.jest;

import java.util.ArrayList;

/**
 * One test of a jest suite. Gson fills the fields by name from jest's JSON; a failed test's
 * messages hold its stack trace; the describe blocks around it are its ancestor titles.
 */
public class JestAssertionResult {
    private ArrayList<String> ancestorTitles = new ArrayList<>();

    private String title;

    private String fullName;

    private String status;

    private ArrayList<String> failureMessages = new ArrayList<>();

    private int time;

    public ArrayList<String> getAncestorTitles() {
        return ancestorTitles;
    }

    public String getTitle() {
        return title;
    }

    public String getFullName() {
        return fullName;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The test's duration in milliseconds, as the runner measured it.
     *
     * @return the duration
     */
    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public ArrayList<String> getFailureMessages() {
        return failureMessages;
    }
}
