/*
 * Base class for a remote test runner: it collects instrumentation arguments, runs a set of shell
 * commands on a device, and reports any failure to an optional parser. Setters such as
 * setClassName, setDebug and setCoverage store key/value pairs in argMap, and getArgsCommand turns
 * those pairs into " -s key value" text for subclasses. run takes the commands that
 * getAmInstrumentCommands returns and runs them one at a time, in map order, each with its own
 * output receiver and the configured time limits. When a command fails, run logs the failure and
 * passes it to the parser set through setParser, then moves on to the next command. cancel is
 * forwarded to that same parser.
 */
package com.huawei.deveco.hos.testframework.run.testrunner;

import com.android.ddmlib.AdbCommandRejectedException;
import com.android.ddmlib.IShellEnabledDevice;
import com.android.ddmlib.IShellOutputReceiver;
import com.android.ddmlib.Log;
import com.android.ddmlib.ShellCommandUnresponsiveException;
import com.android.ddmlib.TimeoutException;
import com.android.ddmlib.testrunner.IRemoteAndroidTestRunner;
import com.android.ddmlib.testrunner.ITestRunListener;
import com.android.ddmlib.testrunner.InstrumentationResultParser;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.hos.testframework.utils.HarmonyHintBundle;
import com.huawei.deveco.hos.testframework.utils.HarmonyLogBundle;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 远程部署运行器抽象基类
 * 核心运行方法为：run、addInstrumentationArg、setClassName、createHOSParser
 */
public abstract class IHarmonyTestRemoteRunner implements IRemoteAndroidTestRunner {
    /** Default runner name used if one not specified */
    private static final String HARMONY_RUNNER_NAME = "harmony.test.InstrumentationTestRunner";
    /**
     * Used in getRunnerPath and in every warning that run logs.
     */
    private String packageName;
    /**
     * A null value here means getRunnerName returns HARMONY_RUNNER_NAME instead.
     */
    private String runnerName;
    /**
     * Maps each instrumentation argument name to its value; a second add under the same name
     * replaces the first.
     */
    private Map<String, String> argMap;
    private IShellEnabledDevice remoteDevice;
    /**
     * May be null; every use in this class checks for null first, so run and cancel still work
     * when no parser has been set.
     */
    private InstrumentationResultParser parser;
    /**
     * Both limits start at 0 and are passed unchanged to executeShellCommand in milliseconds until
     * a setter changes them.
     */
    private long maxTimeoutMs = 0;
    private long maxTimeToOutputResponseMs = 0;
    private String runName = null;
    /**
     * Only stored and returned by this class; nothing here reads it.
     */
    private boolean isEnforceTimeStamp = false;

    /**
     * 获取运行名字
     *
     * @return 运行名字
     */
    public String getRunName() {
        return runName;
    }

    /**
     * 判断是否采用时间戳
     *
     * @return true：采用，false：否
     */
    public boolean getIsEnforceTimeStamp() {
        return isEnforceTimeStamp;
    }

    /**
     * 获取命令行命令集
     *
     * @return 命令行命令集
     */
    public abstract LinkedHashMap<String, IShellOutputReceiver> getAmInstrumentCommands();

    /**
     * 创建测试结果解析器
     *
     * @param runName 运行名称
     * @param listeners 结果回调监听器
     * @return 测试结果解析器实例
     */
    public InstrumentationResultParser createParser(String runName, Collection<ITestRunListener> listeners) {
        // The parser is not stored; a caller must pass it to setParser before run and cancel can
        // use it.
        return new InstrumentationResultParser(runName, listeners);
    }

    /**
     * 创建适配新插桩的解析类
     *
     * @param testModuleName 测试运行名称
     * @param listeners 结果回调监听器
     * @param launchAppInfo 基本信息
     * @param printer 日志打印
     * @param launchStatus 启动启动状态
     * @return Harmony测试结果解析器
     */
    public HarmonyTestResultParser createHOSParser(String testModuleName, Collection<ITestRunListener> listeners,
        LaunchAppInfo launchAppInfo, ProcessHandlerConsolePrinter printer, ProcessHandlerLaunchStatus launchStatus) {
        return new HarmonyTestResultParser(testModuleName, listeners, launchAppInfo, printer, launchStatus);
    }

    /**
     * Default constructor.
     *
     * @param packageName the Android application package to test
     * @param runnerName the instrumentation test runner to execute,
     * or <code>null</code> to use default runner
     * @param remoteDevice the Android device to execute tests on
     */
    public IHarmonyTestRemoteRunner(String packageName, String runnerName, IShellEnabledDevice remoteDevice) {
        this.packageName = packageName;
        // setRunnerName is final, so this constructor call can never reach a subclass override.
        setRunnerName(runnerName);
        this.remoteDevice = remoteDevice;
        // Hashtable rejects null keys and values, and addInstrumentationArg checks for both before
        // putting.
        argMap = new Hashtable<String, String>();
    }

    /**
     * 获取包名
     *
     * @return 安装包名称
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 获取运行器名称
     *
     * @return 运行器名称
     */
    public String getRunnerName() {
        return runnerName == null ? HARMONY_RUNNER_NAME : runnerName;
    }

    /**
     * 获取运行器路径
     *
     * @return 包名与运行器名称拼接的路径
     */
    protected String getRunnerPath() {
        // Uses the host's File.separator: package "com.example" with no runner set gives
        // "com.example/harmony.test.InstrumentationTestRunner" where the separator is "/".
        return getPackageName() + File.separator + getRunnerName();
    }

    @Override
    public void setClassNames(String[] classNames) {
        // Joins the names with commas, for example {"A", "B"} becomes "A,B"; an empty array stores
        // an empty string.
        StringBuilder testClassArgs = new StringBuilder();
        for (int i = 0; i < classNames.length; i++) {
            if (i != 0) {
                testClassArgs.append(',');
            }
            testClassArgs.append(classNames[i]);
        }
        setClassName(testClassArgs.toString());
    }

    @Override
    public void setClassName(String className) {
        // Replaces any earlier "class" value, including one set by setClassNames or setMethodName.
        addInstrumentationArg("class", className);
    }

    @Override
    public void setMethodName(String className, String testName) {
        // For example, "Foo" and "testBar" are stored as class "Foo#testBar".
        setClassName(className + "#" + testName);
    }

    @Override
    public void setTestPackageName(String packageName) {
        addInstrumentationArg("package", packageName);
    }

    /**
     * 设置InstrumentationRunner name
     *
     * @param runnerName InstrumentationRunner name
     */
    public final void setRunnerName(String runnerName) {
        this.runnerName = runnerName;
    }

    /**
     * 获取解析器
     *
     * @return 测试结果解析器
     */
    public InstrumentationResultParser getParser() {
        return parser;
    }

    /**
     * 设置解析器
     *
     * @param parser 测试结果解析器
     */
    public void setParser(InstrumentationResultParser parser) {
        this.parser = parser;
    }

    /**
     * 远程执行测试用例，可变参数形式的重载
     *
     * @param listeners 结果回调监听器列表
     */
    public void run(ITestRunListener... listeners) {
        run(Arrays.asList(listeners));
    }

    /**
     * 远程执行测试用例
     *
     * @param listeners 结果回调列表
     */
    public void run(Collection<ITestRunListener> listeners) {
        // Commands run one after another in the LinkedHashMap's insertion order; an exception is
        // caught inside the lambda, so one failed command does not stop the rest.
        getAmInstrumentCommands().forEach((testRunCmd, testReceiver) -> {
            Log.i("RemoteHarmonyTest", String.format(Locale.ROOT, HarmonyLogBundle.message("running.on"),
                testRunCmd, remoteDevice.getName()));
            try {
                // Blocks until the command ends or one of the two millisecond limits stops it;
                // output goes only to that command's receiver.
                remoteDevice.executeShellCommand(testRunCmd, testReceiver, maxTimeoutMs,
                    maxTimeToOutputResponseMs, TimeUnit.MILLISECONDS);
            } catch (IOException ioException) {
                logIoException(ioException);
                if (parser != null) {
                    parser.handleTestRunFailed(ioException.toString());
                }
            } catch (ShellCommandUnresponsiveException unresponsiveException) {
                logShellCommandUnresponsive(unresponsiveException);
                if (parser != null) {
                    // This message reports the output-response limit in milliseconds, not the
                    // exception text.
                    parser.handleTestRunFailed(String.format(Locale.ROOT,
                        HarmonyHintBundle.message("failed.receive.hdc.test"), maxTimeToOutputResponseMs));
                }
            } catch (TimeoutException timeoutException) {
                logTimeout();
                if (parser != null) {
                    parser.handleTestRunFailed(timeoutException.toString());
                }
            } catch (AdbCommandRejectedException rejectedException) {
                logCommandRejected(rejectedException);
                if (parser != null) {
                    parser.handleTestRunFailed(rejectedException.toString());
                }
            }
        });
    }

    private void logCommandRejected(AdbCommandRejectedException rejectedException) {
        Log.w("RemoteHarmonyTest", String.format(Locale.ROOT,
            HarmonyLogBundle.message("hdc.command.reject.exception"), rejectedException.toString(),
            getPackageName(), remoteDevice.getName()));
    }

    private void logTimeout() {
        Log.w("RemoteHarmonyTest", String.format(Locale.ROOT,
            HarmonyLogBundle.message("timeout.exception"),
            getPackageName(), remoteDevice.getName()));
    }

    private void logShellCommandUnresponsive(ShellCommandUnresponsiveException unresponsiveException) {
        Log.w("RemoteHarmonyTest", String.format(Locale.ROOT,
            HarmonyLogBundle.message("shell.command.unresponsive.exception"),
            unresponsiveException.toString(), getPackageName(), remoteDevice.getName()));
    }

    private void logIoException(IOException ioException) {
        Log.w("RemoteHarmonyTest", String.format(Locale.ROOT,
            HarmonyLogBundle.message("ioexception.when.running.tests"),
            ioException.toString(), getPackageName(), remoteDevice.getName()));
    }

    /**
     * 获取已设置参数拼接成的命令
     *
     * @return 设置的参数命令
     */
    protected String getArgsCommand() {
        StringBuilder commandBuilder = new StringBuilder();
        for (Map.Entry<String, String> argPair : argMap.entrySet()) {
            // Each pair adds a leading space, so {class=A,B} gives " -s class A,B"; with no
            // arguments the result is an empty string. Hashtable iteration follows no set order,
            // so the order of the pairs is not the order in which they were added.
            String argCmd = String.format(Locale.ROOT, " -s %1$s %2$s", argPair.getKey(), argPair.getValue());
            commandBuilder.append(argCmd);
        }
        return commandBuilder.toString();
    }

    @Override
    public void addInstrumentationArg(String name, String value) {
        // Checking here gives a message from the bundle before the Hashtable would throw on null.
        if (name == null || value == null) {
            throw new IllegalArgumentException(HarmonyHintBundle.message("name.or.value.cannot.null"));
        }
        argMap.put(name, value);
    }

    @Override
    public void removeInstrumentationArg(String name) {
        if (name == null) {
            throw new IllegalArgumentException(HarmonyHintBundle.message("name.argument.cannot.null"));
        }
        // Removing a name that is not present leaves the map unchanged.
        argMap.remove(name);
    }

    /**
     * 添加boolean类型参数
     *
     * @param name 参数key
     * @param value 参数value
     */
    public void addBooleanArg(String name, boolean value) {
        // Stored as the text "true" or "false".
        addInstrumentationArg(name, Boolean.toString(value));
    }

    @Override
    public void setLogOnly(boolean logOnly) {
        addBooleanArg("log", logOnly);
    }

    @Override
    public void setDebug(boolean debug) {
        addBooleanArg("debug", debug);
    }

    @Override
    public void setCoverage(boolean isCoverage) {
        addBooleanArg("coverage", isCoverage);
    }

    @Override
    public void setCoverageReportLocation(String coverageFilePath) {
        addInstrumentationArg("coverageFile", coverageFilePath);
    }

    @Override
    public CoverageOutput getCoverageOutputType() {
        return CoverageOutput.FILE;
    }

    public void setEnforceTimeStamp(boolean timestamp) {
        isEnforceTimeStamp = timestamp;
    }

    public abstract void setTestSize(TestSize size);

    @Override
    public void setTestCollection(boolean collect) {
        // Collection mode sets log=true and raises the output limit to 120000 ms. Because
        // getApiLevel returns -1 when the level is unknown, delay_msec=15 is also added whenever
        // the device's level cannot be read.
        if (collect) {
            setLogOnly(true);
            setMaxTimeToOutputResponse(120_000, TimeUnit.MILLISECONDS);

            if (getApiLevel() < 16) {
                addInstrumentationArg("delay_msec", "15");
            }
        } else {
            setLogOnly(false);
            setMaxTimeToOutputResponse(maxTimeToOutputResponseMs, TimeUnit.MILLISECONDS);

            if (getApiLevel() < 16) {
                removeInstrumentationArg("delay_msec");
            }
        }
    }

    /**
     * Reads ro.build.version.sdk and blocks on the Future until it completes. The method returns
     * -1 if there is no device, the Future is null, the value is null or empty, the value is not a
     * number, or the wait is interrupted or fails. For example, "15" gives 15.
     */
    private int getApiLevel() {
        try {
            if (remoteDevice == null) {
                return -1;
            }
            Future<String> future = remoteDevice.getSystemProperty("ro.build.version.sdk");
            if (future == null) {
                return -1;
            }
            String apiLevelString = future.get();
            if (apiLevelString == null || "".equals(apiLevelString)) {
                return -1;
            }
            return Integer.parseInt(apiLevelString);
        } catch (NumberFormatException | InterruptedException | ExecutionException e) {
            return -1;
        }
    }

    @Deprecated
    public void setMaxtimeToOutputResponse(int maxTimeToOutputResponse) {
        // The int value is treated as milliseconds.
        setMaxTimeToOutputResponse(maxTimeToOutputResponse, TimeUnit.MILLISECONDS);
    }

    @Override
    public void setMaxTimeToOutputResponse(long maxTimeToOutputResponse, TimeUnit maxTimeUnits) {
        // Stored in milliseconds: 2 with TimeUnit.MINUTES becomes 120000.
        this.maxTimeToOutputResponseMs = maxTimeUnits.toMillis(maxTimeToOutputResponse);
    }

    @Override
    public void setMaxTimeout(long maxTimeout, TimeUnit maxTimeUnits) {
        this.maxTimeoutMs = maxTimeUnits.toMillis(maxTimeout);
    }

    /**
     * 设置运行名称
     *
     * @param runName 运行名称
     */
    public void setRunName(String runName) {
        this.runName = runName;
    }

    @Override
    public void cancel() {
        // Does nothing when no parser has been set.
        if (parser != null) {
            parser.cancel();
        }
    }
}
