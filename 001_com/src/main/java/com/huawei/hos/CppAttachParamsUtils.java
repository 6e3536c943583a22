/*
 * Builds the argument object for attaching an LLDB-based native debugger (type "cppmi", request
 * "attach") to a process on a remote device. The public factory fills fixed fields and then adds
 * three command lists: startup settings chosen by module kind, exec-search-path settings built
 * from the symbol directories, and post-attach commands. It also sets an STL visualisation flag.
 * The directories from the latest symbol search are kept in a static field that getSymbolDirs
 * returns, so it yields null until a search has run and afterwards reflects only the most recent
 * one.
 */
package com.huawei.hos;

import com.huawei.bitfun.intellij.utils.BalloonNotificationsUtils;
import com.huawei.bitfun.intellij.utils.PersistenceUtils;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.hos.setting.launch.NativeAppDebuggerState;
import com.huawei.ohos.CppAttachRequestArgs;
import com.huawei.ohos.LldbCommandHelper;
import com.huawei.ohos.OhAbi;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.android.facet.SourceProviderManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CppAttachParamsUtils {
    /**
     * Overwritten by each createAfterCommends call, including calls that go on to throw.
     */
    private static Set<File> symbolDirs;

    /**
     * Fails with a runtime exception if the lldb-mi executable is not readable and executable, if
     * no symbol directory is found, or if none of them matches the ABI. IOException comes from
     * resolving canonical paths.
     */
    public static HosCppAttachRequestArgs createHosCppAttachRequestParams(HosCppClient client, String connectAddress,
                                                                          NativeAppDebuggerState debuggerState, ModuleWrapper moduleWrapper,
                                                                          OhAbi abi) throws IOException {
        HosCppAttachRequestArgs attachArgs = new HosCppAttachRequestArgs();
        attachArgs.setName("(lldb) Attach");
        attachArgs.setRemoteAddress(connectAddress);
        attachArgs.setRequest("attach");
        attachArgs.setType("cppmi");
        attachArgs.setAttachStep("connectDbgServer");
        attachArgs.setRemote(true);
        // The container flag is set only for open clients; for other clients it keeps the default
        // of the args class.
        if (client.isOpenClient()) {
            attachArgs.setContainer(true);
        }
        attachArgs.setStopAtEntry(false);
        attachArgs.setExternalConsole(false);
        attachArgs.setShowStaticGlobalVars(debuggerState.getShowStaticGlobalVars());
        attachArgs.setCwd(HosFilePathUtils.getProject(moduleWrapper).getBasePath());
        attachArgs.setProcessId(String.valueOf(client.getPid()));
        String lldbMirDir = HosFilePathUtils.getLldbMiExecutablePath(moduleWrapper);
        File file = CodeCheckByPassUtils.createFile(lldbMirDir);
        if (!file.canRead() || !file.canExecute()) {
            throw CodeCheckByPassUtils.createRuntimeException("The debugger path cannot read or execute.");
        }
        attachArgs.setMiDebuggerPath(lldbMirDir);
        attachArgs.setRemotePlatform(moduleWrapper.isOhosModule() ? "remote-ohos" : "remote-hos");
        attachArgs.setStartupCommands(getStartUpCommands(debuggerState, moduleWrapper, client));
        attachArgs.setAfterConnectCommands(createAfterCommends(debuggerState, moduleWrapper, abi));
        attachArgs.setPostAttachCommands(LldbCommandHelper.getPostAttachCommands(debuggerState.getUserPostAttachCommands()));
        addStlVisualField(attachArgs, moduleWrapper);
        return attachArgs;
    }

    /**
     * A persisted VISUAL_STL_KEY value overrides the default of true. An Ohos module compiling
     * against SDK 8 is always forced to false, so a persisted true with compile SDK 8 still gives
     * false.
     */
    private static void addStlVisualField(CppAttachRequestArgs attachParams, ModuleWrapper moduleWrapper) {
        boolean isEnabled = true;
        Boolean isPersisted = PersistenceUtils.getBool("VISUAL_STL_KEY");
        if (isPersisted != null) {
            isEnabled = isPersisted;
        }
        if (moduleWrapper.isOhosModule() && moduleWrapper.getOhosModule().getProjectModel().getCompileSdkVersion() == 8) {
            isEnabled = false;
        }
        attachParams.setShowVisualSTL(isEnabled);
    }

    private static List<String> getStartUpCommands(NativeAppDebuggerState debuggerState, @NotNull ModuleWrapper moduleWrapper, @Nullable HosCppClient client) {
        List<String> userCommands = new ArrayList<>();

        // For non-Ohos modules the JIT breakpoint is on only when a client exists, it is
        // native-debuggable, and the facet has Java source directories. A missing facet counts as
        // no directories and gives "enable-jit-breakpoint false". Ohos modules turn the JIT loader
        // off entirely.
        if (!moduleWrapper.isOhosModule()) {
            AndroidFacet androidFacet = AndroidFacet.getInstance(moduleWrapper.getHosModule());
            Collection<VirtualFile> javaDirs = androidFacet != null ?
                    SourceProviderManager.getInstance(androidFacet).getSources().getJavaDirectories() : Collections.emptyList();

            boolean isJitEnabled = client != null && client.isNativeDebuggable() && !javaDirs.isEmpty();
            userCommands.add("settings set plugin.jit-loader.gdb.enable-jit-breakpoint " + isJitEnabled);
        } else {
            userCommands.add("settings set plugin.jit-loader.gdb.enable off");
        }
        // User startup commands go after the JIT setting, so they run later in the startup list.
        userCommands.addAll(LldbCommandHelper.getStartupCommands(debuggerState.getUserStartupCommands()));
        return userCommands;
    }

    private static List<String> createAfterCommends(NativeAppDebuggerState debuggerState, ModuleWrapper moduleWrapper, OhAbi ohAbi) throws IOException {
        HosSymbolFileSearcher symbolFileSearcher = new HosSymbolFileSearcher(debuggerState, ohAbi);

        List<String> afterConnectCommands = new ArrayList<>();
        // The field is assigned before the empty check, so a failed search still leaves an empty
        // set visible through getSymbolDirs.
        symbolDirs = symbolFileSearcher.getSymbolsDir(moduleWrapper);
        if (symbolDirs.isEmpty()) {
            throw CodeCheckByPassUtils.createRuntimeException(BalloonNotificationsUtils.getExceptionMessageWithCauseAndSolution("Can't find any .so file in current module",
                    "Please check whether the module is a C++ project and try to rebuild the project again."));
        }
        // Becomes true once any canonical path contains the ABI's string form. Every directory is
        // still added as a search path, including directories for other ABIs.
        boolean isContainsAbiPath = false;
        for (File path : symbolDirs) {
            String canonicalPath = path.getCanonicalPath();
            if (canonicalPath.contains(ohAbi.toString())) {
                isContainsAbiPath = true;
            }
            // The path is wrapped in double quotes so that a path containing spaces stays a single
            // setting value.
            afterConnectCommands.add("settings append target.exec-search-paths \"" + canonicalPath + "\"");
        }

        if (!isContainsAbiPath) {
            throw CodeCheckByPassUtils.createRuntimeException(BalloonNotificationsUtils.getExceptionMessageWithCauseAndSolution("No symbol directories found",
                    String.format(Locale.ENGLISH, "Please check your abiFilters config in current module, support abi is %s", ohAbi)));
        }
        return afterConnectCommands;
    }

    /**
     * Returns the set from the most recent search, or null if no search has run yet.
     */
    public static Set<File> getSymbolDirs() {
        return symbolDirs;
    }
}
