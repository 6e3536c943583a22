/*
 * Base for runners that send test commands to a device shell. A subclass supplies the command
 * list. run creates a result parser for the listeners, then sends each command with a three-minute
 * timeout and passes its output to that parser. Extra "-s name value" options are collected in a
 * map, and subclasses render them with getArgsCommand.
 */
package com.huawei.deveco.ohos.testframework.run.testrunner;

import com.huawei.deveco.debugger.ohos.run.app.info.OpenHarmonyLaunchAppInfo;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.hdclib.ohos.hdc.Hilog;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyConsolePrinter;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyLaunchStatus;
import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyHintBundle;
import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyLogBundle;

import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class RemoteTestRunner {
    private static final int TIME_OUT = 180_000;
    private static final String REMOTE_HARMONY_TEST = "RemoteHarmonyTest";
    private Devices device;
    /**
     * A later value for the same name replaces the earlier one. With several entries, their order
     * in the command follows the map's iteration order, not the order they were added.
     */
    private Map<String, String> argMap;
    private OhosTestResultParser parser;
    private OpenHarmonyLaunchAppInfo appInfo;
    private String runnerName;
    private OpenHarmonyLaunchStatus launchStatus;
    private OpenHarmonyConsolePrinter printer;

    public abstract List<String> getInstrumentCommands();

    public RemoteTestRunner(OpenHarmonyLaunchAppInfo appInfo, String runnerName, Devices device, OpenHarmonyLaunchStatus launchStatus,
        OpenHarmonyConsolePrinter printer) {
        this.appInfo = appInfo;
        this.runnerName = runnerName;
        this.device = device;
        argMap = new Hashtable<>();
        this.launchStatus = launchStatus;
        this.printer = printer;
    }

    public void setTestPackageName(String packageName) {
        addInstrumentationArg("package", packageName);
    }

    public void setClassName(String className) {
        addInstrumentationArg("class", className);
    }

    /**
     * Null names or values are rejected here with the bundle's own message.
     */
    public void addInstrumentationArg(String name, String value) {
        if (name == null || value == null) {
            throw new IllegalArgumentException(OpenHarmonyHintBundle.message("name.or.value.arguments.cannot.null"));
        }
        argMap.put(name, value);

    }

    /**
     * The instrumentation arguments for a subclass to append to its command: each entry adds a
     * leading space, so class=A gives " -s class A", and no arguments give "".
     *
     * @return the arguments as command text
     */
    protected String getArgsCommand() {
        StringBuilder commandBuilder = new StringBuilder();
        for (Map.Entry<String, String> argPair : argMap.entrySet()) {
            commandBuilder.append(String.format(Locale.ROOT, " -s %1$s %2$s", argPair.getKey(), argPair.getValue()));
        }
        return commandBuilder.toString();
    }

    public void run(TestRunnerListener... listeners) {
        run(Arrays.asList(listeners));
    }

    /**
     * The parser is named after runnerName, or after the bundle name when no runner name was
     * given. A null command list means the subclass refused to build a command, so nothing is
     * sent.
     */
    public void run(Collection<TestRunnerListener> listeners) {
        parser =
            new OhosTestResultParser(runnerName == null ? appInfo.getBundleName() : runnerName, listeners,
                launchStatus, appInfo, printer);
        List<String> instrumentCommands = getInstrumentCommands();
        if (instrumentCommands == null) {
            return;
        }
        // send each instrument command to the device, output goes to the parser
        for (String command : instrumentCommands) {
            Hilog.info(REMOTE_HARMONY_TEST, String.format(Locale.ROOT, OpenHarmonyLogBundle.message("running"), command,
                device.getName()));
            device.getClient().sendShellCommand(command, TIME_OUT, parser);
        }
    }
}
