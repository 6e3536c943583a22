/*
 * Runs the Jest command line under Node.js for one run configuration and turns its report into the
 * IDE's test results tree. runAllTests first checks the root folder and the describe and test
 * names against a strict pattern, then builds the command, starts it in the root folder, and
 * drains stdout and stderr on two threads. The last stdout line is read as Jest's JSON report, and
 * stderr text feeds the duration parser and error output. Each suite in the report becomes a file
 * node holding describe groups or direct tests; durations roll up through three shared counter
 * fields. The parsers built after a run answer the later resolve calls until clear drops them.
 */
package com.huawei.deveco.ohos.testrunner.runners.jest;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.ace.language.psi.impl.JavaScriptCallExpressionImpl;
import com.huawei.deveco.ohos.testrunner.proc.TestProcessHandler;
import com.huawei.deveco.ohos.testrunner.runconfig.LiveTestConsoleProperties;
import com.huawei.deveco.ohos.testrunner.runconfig.LiveTestLocationProvider;
import com.huawei.deveco.ohos.testrunner.runconfig.LiveTestRunnerRunConfig;
import com.huawei.deveco.ohos.testrunner.runners.GutterContext;
import com.huawei.deveco.ohos.testrunner.runners.LineContext;
import com.huawei.deveco.ohos.testrunner.runners.TestRunner;
import com.huawei.deveco.ohos.testrunner.runners.common.PsiTestIndexProvider;
import com.huawei.deveco.ohos.testrunner.utils.AssertionResultStatusEnum;
import com.huawei.deveco.ohos.testrunner.utils.Constant;
import com.huawei.deveco.ohos.testrunner.utils.JestUtils;
import com.huawei.deveco.ohos.testrunner.utils.PsiParseUtils;
import com.huawei.deveco.ohos.testrunner.utils.TestBundle;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.testframework.sm.runner.SMTestProxy;
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerConsoleView;
import com.intellij.execution.testframework.sm.runner.ui.SMTestRunnerResultsForm;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Create jest process and parse the result of jest execution
 */
public class JestTestRunner implements TestRunner {
    private static final Logger LOG = Logger.getInstance(JestTestRunner.class);

    /**
     * Function names handed to PsiTestIndexProvider when it is created after each run.
     */
    private static final List<String> TEST_FUNC_NAMES = Arrays.asList("it", "test");

    /**
     * Matches a whole stack line whose location has no parentheses and ends the line, such as "
     * at src/a.js:3:7"; failureMessageFilter sends such lines to addBracesToPath.
     */
    private static final String REGEX_AT_NO_BRACES_PATH = ".*at(.*)?\\.js:[0-9]+:[0-9]+$";
    /**
     * Matches a stack line with the location in parentheses, such as "at fn (src/a.js:3:7)";
     * failureMessageFilter sends such lines to getComplementPath.
     */
    private static final String REGEX_AT_BRACES_PATH = ".*at.*\\(.*\\.js:[0-9]+:[0-9]+\\)";
    /**
     * Accepted suite and test names: one or more dots, underscores, digits or ASCII letters and
     * nothing else, since both ends are anchored. "suite_1.a" passes, "my suite" fails on the
     * space.
     */
    private static final Pattern SUITE_AND_TEST_NAME = Pattern.compile("^[\\.\\_0-9a-zA-Z]+$");
    private static final String COLON_SLASH_DOUBLE = "://";
    private static final String COLON_SPACE = ": ";

    // console with smt results tree
    private final SMTRunnerConsoleView console;

    /**
     * Source of root folder, category, file, suite and test names, and the framework path for
     * every run.
     */
    private final LiveTestRunnerRunConfig config;

    /**
     * Results viewer of the console; it receives the suite and test started, failed and finished
     * events while the tree is built.
     */
    private final SMTestRunnerResultsForm form;

    /**
     * Lookbehind on "(" and lookahead on ".js:line:col)" capture the path without its extension,
     * for example "src/a" from "at f (src/a.js:3:7)".
     */
    private String regexAtBracesPathFindStr = "(?<=\\().*?(?=\\.js:[0-9]+:[0-9]+\\))";
    /**
     * Captures lazily from after "at" up to the first ".js:line:col", for example " src/a.js:3:7"
     * (with its leading space) from "    at src/a.js:3:7".
     */
    private String regexAtNoBracesPathFindStr = "(?<=at).*?\\.js:[0-9]+:[0-9]+";

    /**
     * Built from the JSON report after a run with output; resolve(VirtualFile, int) returns null
     * while it is null, before any run or after clear.
     */
    private JestParser parser;

    /**
     * Created after each finished process; resolve(PsiElement) does nothing while it is null.
     */
    private PsiTestIndexProvider psiTestIndexProvider;

    /**
     * Built from stderr text; getTreeDurationData maps each file name to test full names, each
     * with a queue of times.
     */
    private JestDurationParser jestDurationParser;

    /**
     * Root of the results tree, read from the form at the start of runAllTests and used by every
     * tree-building method.
     */
    private SMTestProxy.SMRootTestProxy root;

    /**
     * Scratch holder for the last "name: status" line; it is overwritten for each node and carries
     * nothing between calls.
     */
    private String myPrint;

    /**
     * Working folder of the Jest process, the prefix cut from report file names, and the prefix
     * put before relative stack paths.
     */
    private String rootDir;

    /**
     * Stderr text of the last run; reset to empty in getProcessResult, then appended by the error
     * reader thread.
     */
    private String meta;

    /**
     * Last stdout line of the last run; reset to empty in getProcessResult and overwritten for
     * each line read.
     */
    private String json;

    /**
     * Set from numTotalTests only when a report is parsed and has suites; a zero after the run
     * makes runAllTests print stderr.
     */
    private int totalTestNum = 0;

    /**
     * Sum of all file durations, set as the root node's duration.
     */
    private int totalRootSuiteTime = 0;

    /**
     * Duration of the file being built; it is zero on entry to buildTreeSuit and reset to zero at
     * its end.
     */
    private int totalFileSuiteTime = 0;

    /**
     * Sum of test and describe group times inside the current file, reset to zero after each file.
     */
    private int totalTestNodeTime = 0;

    /**
     * Jest process handle, kept so destroy can kill it; null until the process starts.
     */
    private Process process;

    /**
     * Start true and are only set to false by checkClassValid, never back to true, so one bad name
     * fails every later check on this instance.
     */
    private boolean isValidSuiteAndTestNameOfClass;

    /**
     * Start true and are only set to false by checkSuiteValid; they are never reset, the same as
     * the class flag.
     */
    private boolean isValidSuiteAndTestNameOfSuite;

    public JestTestRunner(LiveTestRunnerRunConfig config, ConsoleView console) {
        this.config = config;
        // A console that is already a SMTRunnerConsoleView is reused; any other console is
        // replaced by a new one built from LiveTestConsoleProperties.
        if (console instanceof SMTRunnerConsoleView) {
            this.console = (SMTRunnerConsoleView) console;
        } else {
            LiveTestConsoleProperties consoleProperties = new LiveTestConsoleProperties(config, "test",
                    new DefaultRunExecutor());
            this.console = new SMTRunnerConsoleView(consoleProperties);
        }
        form = this.console.getResultsViewer();
        isValidSuiteAndTestNameOfClass = true;
        isValidSuiteAndTestNameOfSuite = true;
    }

    @Override
    public void runAllTests() {
        rootDir = config.getRootDir();
        root = form.getTestsRootNode();
        // An invalid root folder ends the run before any name checks or process start.
        if (!JestUtils.verifyRootDir(config.getProject(), rootDir)) {
            LOG.error("Root folder invalid.");
            runProcessTerminate();
            return;
        }
        // Set testSuiteName and testTestName of config
        if ("Test Suite".equals(config.getTestCategory()) || "Test Name".equals(config.getTestCategory())) {
            setSuiteAndTestName();
        }
        // 查找所有测试用例名称，进行校验
        if (!isValidSuiteAndTestName()) {
            runProcessTerminate();
            return;
        }
        try {
            // Null means Node.js, the Jest path or the file name failed a check.
            ProcessBuilder processBuilder = getProcessBuilder(config);
            if (processBuilder == null) {
                console.print("get processBuilder failed!" + Constant.NEW_LINE, ConsoleViewContentType.ERROR_OUTPUT);
                runProcessTerminate();
                return;
            }
            process = processBuilder.directory(new File(rootDir)).start();
            // Count of two, one per reader thread; each thread counts down in a finally block, so
            // the await returns even when a read fails.
            CountDownLatch latch = new CountDownLatch(2);
            getProcessResult(process, latch);
            latch.await();
            // Built before the empty-report check because buildTreeSuit reads durations from it.
            jestDurationParser = new JestDurationParser(meta, rootDir);
            psiTestIndexProvider = new PsiTestIndexProvider(TEST_FUNC_NAMES);
            // An empty string or "{}" means Jest printed no usable report, so the tree is closed
            // as failed and stderr is shown instead.
            if (json == null || "".equals(json) || "{}".equals(json)) {
                testErrorFinishedEndTree();
                console.print(meta, ConsoleViewContentType.ERROR_OUTPUT);
                runProcessTerminate();
                return;
            }
            parser = new JestParser(json);
            updateConsoleWithResult(json, rootDir);
            // No tests counted (including when the report could not be parsed) means stderr is
            // printed to explain why.
            if (totalTestNum == 0) {
                console.print(meta, ConsoleViewContentType.ERROR_OUTPUT);
            }
            runProcessTerminate();
        } catch (IOException | InterruptedException e) {
            LOG.error("test process exception!");
            console.print("test process exception!", ConsoleViewContentType.ERROR_OUTPUT);
            testErrorFinishedEndTree();
            runProcessTerminate();
        }
    }

    /**
     * Runs inside a read action because it reads PSI through PsiParseUtils. For "Test Suite" the
     * whole test name becomes the suite name; for "Test Name" it is split into suite and test
     * parts by findSetSuiteAndTestName. A null test name leaves the config unchanged.
     */
    private void setSuiteAndTestName() {
        ReadAction.run(() -> {
            String testName = config.getTestName();
            if (testName == null) {
                return;
            }
            if ("Test Suite".equals(config.getTestCategory())) {
                config.setTestSuiteName(testName);
            }
            if ("Test Name".equals(config.getTestCategory())) {
                String testFilePath = config.getTestFile();
                List<String> testSuiteNames = PsiParseUtils.getSuiteOrTestNames(
                        config.getProject(), testFilePath, "describe");
                List<String> testTestNames = PsiParseUtils.getSuiteOrTestNames(
                        config.getProject(), testFilePath, "test");
                findSetSuiteAndTestName(testName, testSuiteNames, testTestNames);
            }
        });
    }

    /**
     * Tries each describe name as a prefix of testName and drops the prefix plus one separator
     * character; the rest counts only if it is a known test name. Example: "Calc add" with suites
     * ["Calc"] and tests ["add"] gives substring(5) = "add", so suite "Calc", test "add". Because
     * the loop does not stop, a later matching suite overwrites an earlier one; with no match the
     * config is left as it was.
     */
    private void findSetSuiteAndTestName(String testName, List<String> testSuiteNames, List<String> testTestNames) {
        for (String testSuiteName : testSuiteNames) {
            // The not-equal check keeps testName at least one character longer than the suite
            // name, so the substring below stays in range.
            if (testName.startsWith(testSuiteName) && !testName.equals(testSuiteName)) {
                String testTestNameTemp = testName.substring(testSuiteName.length() + 1);
                if (testTestNames.contains(testTestNameTemp)) {
                    config.setTestSuiteName(testSuiteName);
                    config.setTestTestName(testTestNameTemp);
                }
            }
        }
    }

    /**
     * Picks the check by category. "Test Suite" with an empty suite name or file path passes
     * unchecked, "Test Name" with no suite checks only the test name, and an unknown category is
     * logged and fails.
     */
    private boolean isValidSuiteAndTestName() {
        if ("All Tests".equals(config.getTestCategory())) {
            return isAllTestValid();
        }
        if ("Test File".equals(config.getTestCategory())) {
            // 获取运行的文件
            checkClassValid(config.getTestFile());
            return isValidSuiteAndTestNameOfClass;
        }
        if ("Test Suite".equals(config.getTestCategory())) {
            String testSuiteName = config.getTestSuiteName();
            String testFilePath = config.getTestFile();
            if (StringUtils.isNotEmpty(testSuiteName) && StringUtils.isNotEmpty(testFilePath)) {
                checkSuiteValid(testFilePath, testSuiteName);
                return isValidSuiteAndTestNameOfSuite;
            } else {
                return true;
            }
        }
        if ("Test Name".equals(config.getTestCategory())) {
            String testSuiteName = config.getTestSuiteName();
            String testTestName = config.getTestTestName();
            if (testSuiteName == null) {
                // A null test name fails here without printing to the console.
                return isValidTestTestName(testTestName);
            } else {
                return isValidTestSuiteName(testSuiteName) && isValidTestTestName(testTestName);
            }
        }
        LOG.warn("abnormal testCategory: " + config.getTestCategory());
        return false;
    }

    /**
     * Checks every file found under the test folder of the root folder, not stopping at the first
     * failure, so every invalid file prints its message. The result is the class flag, which stays
     * false once any file fails.
     */
    private boolean isAllTestValid() {
        String testFolder = config.getRootDir() + "\\/src/test";
        Set<String> dirFilePathList = getAllFileInDir(testFolder);
        for (String filePath : dirFilePathList) {
            checkClassValid(filePath);
        }
        if (!isValidSuiteAndTestNameOfClass) {
            return false;
        }
        return true;
    }

    private Set<String> getAllFileInDir(String dirPath) {
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(dirPath);
        // A missing folder gives an empty set, so "All Tests" then passes validation.
        if (virtualFile == null) {
            return new HashSet<>();
        }
        return PsiParseUtils.getAllFileInDir(virtualFile);
    }

    /**
     * Runs in a read action: it resolves the file to PSI, collects every call expression in it,
     * and gathers the names under the keys "describe" and "test". A missing file or PSI prints
     * "file not exist", and the first invalid name clears the class flag, ends the run and returns
     * without checking more names.
     */
    private void checkClassValid(String testFilePath) {
        ReadAction.run(() -> {
            VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(testFilePath);
            if (virtualFile == null) {
                isValidSuiteAndTestNameOfClass = false;
                console.print(TestBundle.message("file.not.exist", testFilePath),
                        ConsoleViewContentType.ERROR_OUTPUT);
                runProcessTerminate();
                return;
            }
            PsiFile psiFile = PsiManager.getInstance(config.getProject()).findFile(virtualFile);
            if (psiFile == null) {
                isValidSuiteAndTestNameOfClass = false;
                console.print(TestBundle.message("file.not.exist", testFilePath),
                        ConsoleViewContentType.ERROR_OUTPUT);
                runProcessTerminate();
                return;
            }
            // js文件的所有函数调用
            Collection<JavaScriptCallExpressionImpl> jsCallExpImpls = PsiTreeUtil.
                    findChildrenOfAnyType(psiFile, JavaScriptCallExpressionImpl.class);
            Set<String> suiteNames = PsiParseUtils.getSuiteOrTestNames(jsCallExpImpls, "describe");
            Set<String> testNames = PsiParseUtils.getSuiteOrTestNames(jsCallExpImpls, "test");
            for (String suiteName : suiteNames) {
                if (!isValidTestSuiteName(suiteName)) {
                    isValidSuiteAndTestNameOfClass = false;
                    runProcessTerminate();
                    return;
                }
            }
            for (String testName : testNames) {
                if (!isValidTestTestName(testName)) {
                    isValidSuiteAndTestNameOfClass = false;
                    runProcessTerminate();
                    return;
                }
            }
        });
    }

    /**
     * Same steps as checkClassValid for one suite: it checks that the file exists, then the suite
     * name, then each test name PsiParseUtils finds inside that suite. Any failure clears the
     * suite flag and ends the run.
     */
    private void checkSuiteValid(String testFilePath, String testSuiteName) {
        ReadAction.run(() -> {
            VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(testFilePath);
            if (virtualFile == null) {
                isValidSuiteAndTestNameOfSuite = false;
                console.print(TestBundle.message("file.not.exist", testFilePath),
                        ConsoleViewContentType.ERROR_OUTPUT);
                runProcessTerminate();
                return;
            }
            PsiFile psiFile = PsiManager.getInstance(config.getProject()).findFile(virtualFile);
            if (psiFile == null) {
                isValidSuiteAndTestNameOfSuite = false;
                console.print(TestBundle.message("file.not.exist", testFilePath),
                        ConsoleViewContentType.ERROR_OUTPUT);
                runProcessTerminate();
                return;
            }
            if (!isValidTestSuiteName(testSuiteName)) {
                isValidSuiteAndTestNameOfSuite = false;
                runProcessTerminate();
                return;
            }
            List<String> testNodeNames = PsiParseUtils.getTestNamesOfSuite(
                    config.getProject(), testFilePath, testSuiteName);
            for (String testName : testNodeNames) {
                if (!isValidTestTestName(testName)) {
                    isValidSuiteAndTestNameOfSuite = false;
                    runProcessTerminate();
                    return;
                }
            }
        });
    }

    /**
     * A null name is only logged; a name that breaks SUITE_AND_TEST_NAME prints a localized
     * console message naming it.
     */
    private boolean isValidTestTestName(String testTestName) {
        if (testTestName == null) {
            LOG.warn("testTestName is null");
            return false;
        }
        if (!SUITE_AND_TEST_NAME.matcher(testTestName).find()) {
            console.print(TestBundle.message("live.test.test.check", testTestName),
                    ConsoleViewContentType.ERROR_OUTPUT);
            return false;
        }
        return true;
    }

    /**
     * Same rules as isValidTestTestName, with the describe-specific message.
     */
    private boolean isValidTestSuiteName(String testSuiteName) {
        if (testSuiteName == null) {
            LOG.warn("testSuiteName is null");
            return false;
        }
        if (!SUITE_AND_TEST_NAME.matcher(testSuiteName).find()) {
            console.print(TestBundle.message("live.test.describe.check", testSuiteName),
                    ConsoleViewContentType.ERROR_OUTPUT);
            return false;
        }
        return true;
    }

    @Override
    public void destroy() {
        // Only acts once runAllTests has started a process.
        if (process != null) {
            process.destroy();
        }
    }

    /**
     * Ends the run through the root node's handler, only when that handler is a
     * TestProcessHandler. It can be called more than once per run, for example by a failed check
     * and then by runAllTests.
     */
    private void runProcessTerminate() {
        ProcessHandler processHandler = form.getTestsRootNode().getHandler();
        if (processHandler instanceof TestProcessHandler) {
            ((TestProcessHandler) processHandler).destroyProcessImpl();
        }
    }

    /**
     * Resets both outputs, then drains stderr and stdout on separate threads at the same time, so
     * a full pipe on one stream cannot stall the child while the other is read. Both threads are
     * joined before returning. An interrupt is only logged, so the caller goes on with whatever
     * was collected.
     */
    private void getProcessResult(Process proc, CountDownLatch latch) {
        try {
            json = "";
            meta = "";
            ProcessErrorStreamGobbler errorGobbler = new ProcessErrorStreamGobbler(proc.getErrorStream(), latch);
            ProcessInputStreamGobbler outputGobbler = new ProcessInputStreamGobbler(proc.getInputStream(), latch);
            errorGobbler.start();
            outputGobbler.start();
            errorGobbler.join();
            outputGobbler.join();
        } catch (InterruptedException e) {
            LOG.error("Test result get failed!");
        }
    }

    /**
     * Reads stdout as UTF-8 and keeps only the last line in json, so Jest's --json report is
     * expected to be the final stdout line.
     */
    class ProcessInputStreamGobbler extends Thread {
        InputStream is;
        CountDownLatch latch;

        ProcessInputStreamGobbler(InputStream is, CountDownLatch latch) {
            this.is = is;
            this.latch = latch;
        }

        @Override
        public void run() {
            Thread.currentThread().setName("ProcessInputStreamGobbler");
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    json = line;
                }
            } catch (IOException exception) {
                LOG.error("The thread get test result failed!");
            } finally {
                latch.countDown();
            }
        }
    }

    /**
     * Collects all of stderr as UTF-8 with the platform line separator and appends it to meta
     * once, after end of stream.
     */
    class ProcessErrorStreamGobbler extends Thread {
        InputStream is;
        CountDownLatch latch;

        ProcessErrorStreamGobbler(InputStream is, CountDownLatch latch) {
            this.is = is;
            this.latch = latch;
        }

        @Override
        public void run() {
            Thread.currentThread().setName("ProcessErrorStreamGobbler");
            try (BufferedReader errorReader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = errorReader.readLine()) != null) {
                    sb.append(line).append(System.lineSeparator());
                }
                meta += sb.toString();
            } catch (IOException exception) {
                LOG.error("The thread get test result failed!");
            } finally {
                latch.countDown();
            }
        }
    }

    /**
     * Parses the report with Gson; bad JSON is logged and, like an empty suite list, returns
     * without finishing the root, leaving totalTestNum at zero. Otherwise each non-null suite
     * becomes a file node, the root is marked failed when the report says it did not succeed, and
     * the root gets the summed file durations.
     */
    private void updateConsoleWithResult(String json, String rootDir) {
        if (json == null || "".equals(json)) {
            testErrorFinishedEndTree();
            return;
        }
        Gson gson = new Gson();
        JestOutput results = null;
        try {
            results = gson.fromJson(json, JestOutput.class);
        } catch (JsonSyntaxException e) {
            LOG.error("Test result to JSON failed!");
        }
        if (results == null) {
            return;
        }
        boolean isTestSuccess = results.isSuccess();
        ArrayList<JestSuite> testResults = results.getTestResults();
        if (testResults.isEmpty()) {
            return;
        }
        for (JestSuite suite : testResults) {
            if (suite != null) {
                buildTreeSuit(suite, root, rootDir);
            }
        }
        if (!isTestSuccess) {
            root.setTestFailed("", "", false);
        }
        root.setDuration(totalRootSuiteTime);
        root.setFinished();
        printTestTotalResult(results);
    }

    /**
     * Closes the tree as failed and tells the form testing finished; it is used when there is no
     * report at all.
     */
    private void testErrorFinishedEndTree() {
        root.setTestFailed("", "", false);
        root.setFinished();
        form.onTestingFinished(root);
    }

    /**
     * Also stores the total test count for runAllTests. The failed count is computed from the
     * assertion results rather than read from a summary field.
     */
    private void printTestTotalResult(JestOutput result) {
        console.print("num files: " + result.getNumTotalTestSuites() + Constant.NEW_LINE, ConsoleViewContentType.NORMAL_OUTPUT);
        totalTestNum = result.getNumTotalTests();
        console.print("numTotalTests: " + totalTestNum + Constant.NEW_LINE, ConsoleViewContentType.NORMAL_OUTPUT);
        console.print("numPassedTests: " + result.getNumPassedTests() + Constant.NEW_LINE, ConsoleViewContentType.NORMAL_OUTPUT);
        console.print("numFailedTests: " + countFailedTests(result) + Constant.NEW_LINE, ConsoleViewContentType.NORMAL_OUTPUT);
    }

    /**
     * Counts assertions whose status equals the FAILED status text, skipping null suites and null
     * assertions.
     */
    private int countFailedTests(JestOutput result) {
        int failed = 0;
        for (JestSuite suite : result.getTestResults()) {
            if (suite == null) {
                continue;
            }
            for (JestAssertionResult assertion : suite.getAssertionResults()) {
                if (assertion != null && AssertionResultStatusEnum.FAILED.getStatus().equals(assertion.getStatus())) {
                    failed++;
                }
            }
        }
        return failed;
    }

    private void buildTreeSuit(@NotNull JestSuite suite, @NotNull SMTestProxy.SMRootTestProxy root, String rootDir) {
        String fileName = suite.getName();
        String fileMessage = suite.getMessage();
        String fileStatus = suite.getStatus();
        String fileTargetPath = getFileTargetPath(fileName, rootDir);
        String locationUrl = "live-test" + COLON_SLASH_DOUBLE + fileName + "|";
        SMTestProxy fileTest = new SMTestProxy(fileTargetPath, false, locationUrl, false);
        fileTest.setParent(root);
        fileTest.setStarted();
        form.onSuiteStarted(fileTest);
        myPrint = fileTargetPath + COLON_SPACE + fileStatus + Constant.NEW_LINE;
        fileTest.addStdOutput(myPrint);
        if (!getStatusOfString(fileStatus)) {
            fileTest.setTestFailed(myPrint, failureMessageFilter(fileMessage), false);
        }
        ArrayList<JestAssertionResult> fileResults = suite.getAssertionResults();
        if (!fileResults.isEmpty()) {
            Map<String, Queue<Integer>> testTimes = jestDurationParser.getTreeDurationData().get(fileName);
            // LinkedHashSet keeps each group key once, in first-seen order, which sets the order
            // of describe nodes.
            Set<String> resultList = new LinkedHashSet<>();
            for (JestAssertionResult joResult : fileResults) {
                if (joResult == null) {
                    continue;
                }
                // A missing full name or an empty queue gives 0. poll removes the value, so
                // repeated full names take successive times, for example a queue [12, 7] gives 12
                // to the first and 7 to the second.
                int time = Optional.of(testTimes).map(e -> e.get(joResult.getFullName())).map(Queue::poll).orElse(0);
                joResult.setTime(time);
                ArrayList<String> ancestorTitles = joResult.getAncestorTitles();
                if (ancestorTitles.isEmpty()) {
                    setChildTestSuit(joResult, fileTest, fileName);
                } else {
                    // Titles are joined with no separator, for example ["Outer", "Inner"] gives
                    // "OuterInner", and that string is the group key and node name.
                    String ancestorTitle = String.join("", ancestorTitles);
                    resultList.add(ancestorTitle);
                }
            }
            setDescribeTestSuite(fileName, fileTest, fileResults, resultList);
        }
        // Example: tests of 5 and 7 give totalTestNodeTime 12, so the file duration is 12 and the
        // root total grows by 12. The counters are reset so the next file starts from zero.
        totalFileSuiteTime += totalTestNodeTime;
        fileTest.setDuration(totalFileSuiteTime);
        totalRootSuiteTime += totalFileSuiteTime;
        totalFileSuiteTime = 0;
        totalTestNodeTime = 0;
        fileTest.setFinished();
        form.onSuiteFinished(fileTest);
        // Lets the file node navigate from its location URL.
        fileTest.setLocator(LiveTestLocationProvider.INSTANCE);
        root.addChild(fileTest);
    }

    private void setDescribeTestSuite(String fileName, SMTestProxy fileTest,
                                      ArrayList<JestAssertionResult> fileResults, Set<String> resultList) {
        for (String ancestorTitle : resultList) {
            // create new suite
            String parentLocationUrl = "live-test" + COLON_SLASH_DOUBLE + fileName +
                    "." + ancestorTitle + "()";
            SMTestProxy testParent = new SMTestProxy(ancestorTitle, false, parentLocationUrl, false);
            int parentTime = 0;
            String parentStatus = AssertionResultStatusEnum.PASSED.getStatus();
            boolean isFlag = false;
            for (JestAssertionResult joResult : fileResults) {
                String status = joResult.getStatus();
                // Pending tests get no node and no time, so a group of only pending tests is never
                // attached.
                if (AssertionResultStatusEnum.PENDING.getStatus().equals(status)) {
                    continue;
                }
                ArrayList<String> joAncestorTitles = joResult.getAncestorTitles();
                if (joAncestorTitles.isEmpty()) {
                    continue;
                }
                String joAncestorTitle = String.join("", joAncestorTitles);
                if (!ancestorTitle.equals(joAncestorTitle)) {
                    continue;
                }
                String title = joResult.getTitle();
                String testStatus = joResult.getStatus();
                if (AssertionResultStatusEnum.FAILED.getStatus().equals(testStatus)) {
                    parentStatus = AssertionResultStatusEnum.FAILED.getStatus();
                }
                ArrayList<String> failureMessages = joResult.getFailureMessages();
                String childLocationUrl = "live-test" + COLON_SLASH_DOUBLE + fileName +
                        "#" + ancestorTitle + "#" + title + "()";
                SMTestProxy testSuite = new SMTestProxy(title, false, childLocationUrl, false);
                myPrint = title + COLON_SPACE + testStatus + Constant.NEW_LINE;
                testSuite.addStdOutput(myPrint);
                parentTime += joResult.getTime();
                updateTestInfo(failureMessages, testStatus, testSuite, testParent,
                        joResult.getTime());
                isFlag = true;
            }
            if (isFlag) {
                myPrint = ancestorTitle + COLON_SPACE + parentStatus + Constant.NEW_LINE;
                testParent.addStdOutput(myPrint);
                updateTestInfoDescribe(parentStatus, testParent, fileTest, parentTime);
                totalTestNodeTime += parentTime;
            }
        }
    }

    private void setChildTestSuit(@NotNull JestAssertionResult result, @NotNull SMTestProxy fileTest, String fileName) {
        // create new suite
        String fullName = result.getFullName();
        String testStatus = result.getStatus();
        if (testStatus.equals(AssertionResultStatusEnum.PENDING.getStatus())) {
            return;
        }
        String locationUrl = "live-test" + COLON_SLASH_DOUBLE + fileName +
                "." + fullName + "()";
        SMTestProxy testSuite = new SMTestProxy(fullName, false, locationUrl, false);
        myPrint = fullName + COLON_SPACE + testStatus + Constant.NEW_LINE;
        testSuite.addStdOutput(myPrint);
        totalTestNodeTime += result.getTime();
        ArrayList<String> failureMessages = result.getFailureMessages();
        updateTestInfo(failureMessages, testStatus, testSuite, fileTest, result.getTime());
    }

    /**
     * Attaches the node and fires the started event. For any status other than "passed", it sets
     * the joined filtered messages as the failure (only if there are messages) and fires the
     * failed event. Otherwise it marks the node finished. Duration, the finished event and the
     * locator are then set for both cases.
     */
    private void updateTestInfo(@NotNull ArrayList<String> failureMessages, @NotNull String testStatus,
                                @NotNull SMTestProxy testSuite, @NotNull SMTestProxy fileTest, int time) {
        testSuite.setParent(fileTest);
        testSuite.setStarted();
        form.onTestStarted(testSuite);
        if (!getStatusOfString(testStatus)) {
            StringBuilder failureStr = new StringBuilder();
            if (!failureMessages.isEmpty()) {
                for (String str : failureMessages) {
                    failureStr.append(failureMessageFilter(str));
                }
                testSuite.setTestFailed("", failureStr.toString(), false);
            }
            form.onTestFailed(testSuite);
        } else {
            testSuite.setFinished();
        }
        testSuite.setDuration(time);
        form.onTestFinished(testSuite);
        testSuite.setLocator(LiveTestLocationProvider.INSTANCE);
        fileTest.addChild(testSuite);
    }

    /**
     * Only the exact text "passed" counts as success; null, empty, "failed", "pending" and
     * anything else give false.
     */
    private boolean getStatusOfString(String fileStatus) {
        if (fileStatus == null || "".equals(fileStatus)) {
            return false;
        }
        return "passed".equals(fileStatus);
    }

    /**
     * Assumes fileName starts with rootDir and one separator, for example rootDir "/p" and
     * "/p/src/test/a.test.js" give "src/test/a.test.js". A null on either side gives null.
     */
    @Nullable
    private String getFileTargetPath(String fileName, String rootDir) {
        if (fileName == null || rootDir == null) {
            return null;
        }
        return fileName.substring(rootDir.length() + 1);
    }

    @Override
    public LineContext resolve(VirtualFile file, int lineNumber) {
        // Asks the report parser using the file's presentable URL; null before any run or after
        // clear.
        return parser == null ? null : parser.getLineContext(file.getPresentableUrl(), lineNumber);
    }

    /**
     * Indexes the tests of the element's file as a side effect and always returns null.
     */
    @Override
    public GutterContext resolve(PsiElement element) {
        PsiFile psiFile = element.getContainingFile();
        if (psiTestIndexProvider == null) {
            return null;
        }
        psiTestIndexProvider.storeTestIndexes(psiFile);
        return null;
    }

    @Override
    public LiveTestRunnerRunConfig getConfig() {
        return config;
    }

    /**
     * Drops the per-run parsers, so both resolve methods answer nothing until the next run.
     */
    @Override
    public void clear() {
        parser = null;
        jestDurationParser = null;
        psiTestIndexProvider = null;
    }

    /**
     * Splits on "\n" and rewrites stack lines one at a time. A bare location is first put in
     * parentheses, and the same line can then be matched by the second check and made absolute.
     * Each line is followed by Constant.NEW_LINE, including the last.
     */
    private String failureMessageFilter(@NotNull String message) {
        StringBuilder failureStr = new StringBuilder();
        String[] messageArrays = message.split("\n");
        for (String str : messageArrays) {
            if (Pattern.matches(REGEX_AT_NO_BRACES_PATH, str)) {
                str = addBracesToPath(str);
            }
            if (Pattern.matches(REGEX_AT_BRACES_PATH, str)) {
                str = getComplementPath(str);
            }
            failureStr.append(str).append(Constant.NEW_LINE);
        }
        return failureStr.toString();
    }

    /**
     * Example: "    at src/a.js:3:7" gives path " src/a.js:3:7" and prefix "    at", so the result
     * is "    at  (src/a.js:3:7)", which REGEX_AT_BRACES_PATH then matches. If nothing is found
     * the line becomes empty.
     */
    private String addBracesToPath(String str) {
        Pattern pattern = Pattern.compile(regexAtNoBracesPathFindStr);
        Matcher matcher = pattern.matcher(str);
        if (!matcher.find()) {
            return "";
        }
        String path = matcher.group();
        String preStr = str.substring(0, str.indexOf(path));
        String sufStr = str.substring(str.indexOf(path)).trim();
        return preStr + "  (" + sufStr + ")";
    }

    /**
     * Takes the path before ".js" inside the parentheses. One that holds ":" (such as a drive
     * letter) is returned unchanged; otherwise rootDir and a separator are put in front and
     * backslashes become "/". Example: rootDir "/p" turns "at f (src/a.js:3:7)" into "at f
     * (/p/src/a.js:3:7)".
     */
    private String getComplementPath(String str) {
        Pattern pattern = Pattern.compile(regexAtBracesPathFindStr);
        Matcher matcher = pattern.matcher(str);
        if (!matcher.find()) {
            return str;
        }
        String path = matcher.group();
        if (path != null) {
            if (path.contains(":")) {
                return str;
            }
            String preStr = str.substring(0, str.indexOf(path));
            String sufStr = str.substring(str.indexOf(path));
            return (preStr + rootDir + File.separator + sufStr).replace("\\", "/").replace("\\\\", "/");
        }
        return str;
    }

    /**
     * Get processBuilder instance
     */
    public ProcessBuilder getProcessBuilder(LiveTestRunnerRunConfig model) {
        // Returns null after logging or printing when Node.js is missing, the Jest path fails
        // verification, or the test file name is rejected.
        String node = JestUtils.getNodeJSPath();
        if (StringUtils.isEmpty(node)) {
            LOG.error("The node path fails to be verified or the node cannot be found.");
            return null;
        }
        String testFrameworkPath = model.getTestFrameworkPath();
        if (!JestUtils.verifyJestPath(config.getProject(), testFrameworkPath)) {
            LOG.error("Framework path invalid.");
            return null;
        }
        String testFile = model.getTestFile();
        String fileName = "";
        if (StringUtils.isNotEmpty(testFile)) {
            // Separators are normalized first so the "/src/test" split works on Windows paths. The
            // part after the last "/src/test", for example "/a.test.js", is what is passed to
            // Jest; a path without it is passed whole.
            testFile = PsiParseUtils.replaceBackSlashOfSlash(model.getTestFile());
            String[] split = testFile.split("/src/test");
            fileName = split[split.length - 1];
            if (!JestUtils.verifyFileName(fileName)) {
                console.print("Test file invalid." + Constant.NEW_LINE, ConsoleViewContentType.ERROR_OUTPUT);
                return null;
            }
        }
        String testName;
        // Arguments are node, the framework script, an optional file and optional
        // --testNamePattern, then --json so the report lands on stdout, --verbose, and
        // --color=false so the output has no color codes. "All Tests" and any other category get
        // no file argument.
        switch (model.getTestCategory()) {
            case "Test File":
                return new ProcessBuilder(
                        node, testFrameworkPath, fileName, "--json", "--verbose", "--color=false");
            case "Test Suite":
                testName = "--testNamePattern=" + JestUtils.createTestSuitePattern(model.getTestSuiteName());
                return new ProcessBuilder(
                        node, testFrameworkPath, fileName, testName, "--json", "--verbose", "--color=false");
            case "Test Name":
                testName = "--testNamePattern=" + JestUtils.createTestTestPattern(model.getTestSuiteName(), model.getTestTestName());
                return new ProcessBuilder(
                        node, testFrameworkPath, fileName, testName, "--json", "--verbose", "--color=false");
            default:
                return new ProcessBuilder(
                        node, testFrameworkPath, "--json", "--verbose", "--color=false");
        }
    }

    /**
     * Closes a describe group node: it is marked failed for any status but "passed", and is then
     * always set finished with its summed time and locator. Unlike updateTestInfo, it fires no
     * failed or finished event on the form.
     */
    private void updateTestInfoDescribe(@NotNull String testStatus, @NotNull SMTestProxy testSuite,
                                        @NotNull SMTestProxy fileTest, int time) {
        testSuite.setParent(fileTest);
        testSuite.setStarted();
        form.onTestStarted(testSuite);
        if (!getStatusOfString(testStatus)) {
            testSuite.setTestFailed("", "", false);
        }
        testSuite.setFinished();
        testSuite.setDuration(time);
        testSuite.setLocator(LiveTestLocationProvider.INSTANCE);
        fileTest.addChild(testSuite);
    }
}
