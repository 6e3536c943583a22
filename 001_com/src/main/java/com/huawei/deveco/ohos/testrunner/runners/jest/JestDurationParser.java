/*
 * Reads jest's human-readable console output once, in the constructor, and records how long each
 * reported test took, keyed by test file path. A PASS or FAIL line opens a file, other non-test
 * lines set the current describe name, and lines carrying a tick or cross mark become test
 * entries. Results are kept both as a flat list per file in output order and as per-file queues
 * keyed by describe-plus-test name, and the getters return these live maps.
 */
package com.huawei.deveco.ohos.testrunner.runners.jest;

import com.huawei.deveco.ohos.testrunner.utils.JestUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Parser for the test durations in the jest console output
 *
 */
public class JestDurationParser {
    private static final Logger LOG = Logger.getInstance(JestDurationParser.class);
    /**
     * One entry per PASS/FAIL file, holding test durations in the order their lines appear; a test
     * line without a "(N ms)" suffix adds 0.
     */
    private final Map<String, ArrayList<Integer>> durationData = new HashMap<>();
    /**
     * Per file, maps "describe test" full names to durations; a queue keeps tests that share a
     * full name in output order, e.g. two "math adds" lines with 3 ms and 7 ms give a queue with 3
     * at the head.
     */
    private final Map<String, Map<String, Queue<Integer>>> treeDurationData = new HashMap<>();

    private final Pattern fileLinePattern = Pattern.compile("(FAIL|PASS) (.*)");
    private final Pattern testLinePattern = Pattern.compile("([√×✓✕])", Pattern.CANON_EQ);
    private final Pattern durationPattern = Pattern.compile("\\((\\d+) ms\\)");
    /**
     * An indented line holding ○ is a skipped test; it is dropped and gets no duration entry.
     */
    private final Pattern skippedPattern = Pattern.compile("\\s+(○[\\s\\S]*)");
    private final Pattern describePattern = Pattern.compile("\\s+([\\s\\S]*)");

    public JestDurationParser(String meta, String rootDir) {
        String lineSeparator = System.lineSeparator();
        String[] arr = meta.split(lineSeparator);
        String file = "";
        String parentNode = "";

        for (String line : arr) {
            if (StringUtil.isEmpty(line)) {
                continue;
            }

            Matcher fileLineMatcher = fileLinePattern.matcher(line);
            // The path after PASS/FAIL is resolved against rootDir, e.g. "PASS src/a.test.js" with
            // rootDir /p gives /p/src/a.test.js; only the first sighting of a file resets state
            // and skips the line, while a repeated one falls through to the checks below.
            if (fileLineMatcher.find()) {
                file = Paths.get(rootDir, fileLineMatcher.group(2).trim()).toString();
                if(!this.durationData.containsKey(file)) {
                    this.durationData.put(file, new ArrayList<>());
                    this.treeDurationData.put(file, new HashMap<>());
                    // Clearing the describe name keeps one from the previous file from prefixing
                    // this file's tests.
                    parentNode = "";
                    continue;
                }
            }

            Matcher skippedMatcher = skippedPattern.matcher(line);
            if (skippedMatcher.find()) {
                continue;
            }

            Matcher testLineMatcher = testLinePattern.matcher(line);
            Matcher describeMatcher = describePattern.matcher(line);
            boolean isTestLine = testLineMatcher.find();
            // if the line is describeName, then get parentNode name
            // parentNode seems like describe
            if (!isTestLine && describeMatcher.find()) {
                // Any non-test line containing whitespace sets the name to the text after its
                // first whitespace run; only the most recent one is kept, so nested describes are
                // not joined.
                parentNode = describeMatcher.group(1);
            }
            Matcher durationMatcher = durationPattern.matcher(line);
            // Test lines seen before any PASS/FAIL line are ignored, since no file is open yet.
            if (isTestLine && !file.isEmpty()) {
                ArrayList<Integer> durations = this.durationData.get(file);
                int duration = 0;
                if (durationMatcher.find()) {
                    duration = JestUtils.parseInt(durationMatcher.group(1));
                }
                durations.add(duration);

                String testName = getTestName(line);
                // if parentNode not empty, combining parent node name with testName
                String fullName = StringUtils.isNotEmpty(parentNode) ?  parentNode + " " + testName : testName;
                Queue<Integer> queue = this.treeDurationData.get(file).get(fullName);
                if(queue == null) {
                    queue = new ArrayDeque<>();
                    this.treeDurationData.get(file).put(fullName, queue);
                }
                boolean isAddToQueue = queue.offer(duration);
                if(!isAddToQueue) {
                    LOG.error("JestDurationParser error, the queue is full");
                }
            }
        }
    }

    /**
     * Drops the two-character mark prefix and everything from the first "(" on, e.g. "  √ adds
     * numbers (5 ms)" gives "adds numbers"; a test name that itself contains "(" is cut there as
     * well.
     */
    private String getTestName(@NotNull String line) {
        String testName;
        if (line.contains("(")) {
            testName = line.substring(0, line.indexOf("(")).trim().substring(2);
        } else {
            testName = line.trim().substring(2);
        }
        return testName.trim();
    }

    public Map<String, ArrayList<Integer>> getDurationData() { return durationData; }

    public Map<String, Map<String, Queue<Integer>>> getTreeDurationData() {
        return treeDurationData;
    }
}
