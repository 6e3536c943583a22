package com.huawei.deveco.debugger.hos.debug;

import com.android.ddmlib.Client;
import com.android.ddmlib.ClientData;
import com.android.sdklib.AndroidVersion;
import com.android.tools.idea.run.editor.AndroidDebugger;
import com.android.tools.idea.run.editor.AndroidDebuggerState;
import com.android.tools.idea.run.editor.AndroidJavaDebugger;
import com.android.tools.idea.run.tasks.DebugConnectorTask;
import com.huawei.deveco.debugger.hos.utils.DebuggerUtils;
import com.huawei.deveco.debugger.hos.utils.ProjectUtils;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.Set;

import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Class <code>HarmonyAutoDebugger</code>
 */
public class HarmonyAutoDebugger extends AndroidJavaDebugger {
    /**
     * The constant of AUTO_DEBUG_TYPE.
     */
    public static final String ID = "Auto";
    private static final String DISPLAY_NAME = "Detect Automatically";
    private static final Logger LOG = Logger.getInstance(HarmonyAutoDebugger.class);

    /**
     * The native debugger api level
     */
    private static final int NATIVE_DEBUGGER_API_LEVEL = 24;
    private AndroidDebugger nativeDebugger;
    private AndroidJavaDebugger javaDebugger;
    private JsDebugger jsDebugger;
    private DualJsDebugger dualJsDebugger;
    private AndroidDebugger dualNativeDebugger;
    private AndroidDebugger internalDebugger;

    /**
     * Gets id.
     *
     * @return the id
     */
    @Override
    public String getId() {
        return ID;
    }

    /**
     * Gets display name.
     *
     * @return the display name
     */
    @Override
    public String getDisplayName() {
        return DISPLAY_NAME;
    }

    /**
     * Should be default boolean.
     *
     * @return the boolean
     */
    public boolean shouldBeDefault() {
        return true;
    }

    /**
     * Gets internal debugger.
     *
     * @param debugModule the debug module
     * @return the internal debugger
     */
    @Nullable
    public AndroidDebugger getInternalDebugger(Module debugModule) {
        // Caches the choice for getConnectDebuggerTask. A null version skips the API-level test,
        // so a native module can pick the native debugger whatever the device.
        internalDebugger = getInternalDebugger(debugModule, null);
        return internalDebugger;
    }

    /***
     * Create the connector to attach the debugger.
     *
     * @param env the execution environment
     * @param version the device api level
     * @param applicationIds application ids
     * @param facet the android facet
     * @param state the AndroidDebuggerState
     * @return the connector to attach the debugger
     */
    @Override
    public DebugConnectorTask getConnectDebuggerTask(@NotNull ExecutionEnvironment env,
                                                     @Nullable AndroidVersion version,
                                                     @NotNull Set<String> applicationIds,
                                                     @NotNull AndroidFacet facet,
                                                     @NotNull AndroidDebuggerState state,
                                                     @NotNull String runConfigTypeId) {
        // The debuggee module defaults to the facet's module only when none is set; an explicit
        // choice is kept.
        if (state.getDebuggeeModule() == null) {
            // auto select module to debug
            state.setDebuggeeModule(facet.getModule());
        }
        // Relies on getInternalDebugger(Module) having run first, since internalDebugger is only
        // assigned there and starts out null.
        return internalDebugger.getConnectDebuggerTask(env, version, applicationIds, facet, state, runConfigTypeId);
    }

    @Override
    public void attachToClient(@NotNull Project project, @NotNull Client client) {
        ClientData clientData = client.getClientData();
        if (clientData == null) {
            return;
        }

        if (clientData.getClientDescription() == null) {
            return;
        }

        Module module = DebuggerUtils.getSelectedModule(project);
        if (module == null) {
            DebuggerUtil.notifyError("Module to debug is empty", project);
        }

        // The device's version is passed, so native debugging is chosen only on feature level 24
        // or above.
        AndroidDebugger debugger = getInternalDebugger(module, client.getDevice().getVersion());
        debugger.attachToClient(project, client);
    }

    /**
     * Picks one debugger from three flags. Native and js both true matches no branch and falls
     * through to the java debugger, as does neither being true. Example: a native, non-lite module
     * on level 23 fails the native test and gets the java debugger.
     */
    private synchronized AndroidDebugger getInternalDebugger(Module debuggeeModule,
                                                             @Nullable AndroidVersion version) {
        findDebuggers();

        boolean hasUseNativeDebugger = (nativeDebugger != null) && (ProjectUtils.isNativeModule(debuggeeModule)) &&
                (version == null || version.getFeatureLevel() >= NATIVE_DEBUGGER_API_LEVEL);
        // Java applies to every module that is not lite-device supported; with native or js also
        // set, the dual variant is used instead of the single one.
        boolean isUseJavaDebugger = !ProjectUtils.isLiteDeviceSupported(debuggeeModule);
        boolean isUseJsDebugger = ProjectUtils.isAceModule(debuggeeModule);

        // try to use native debugger
        if (!isUseJavaDebugger && hasUseNativeDebugger && !isUseJsDebugger) {
            return nativeDebugger;
        }

        // try to use js debugger
        if (!isUseJavaDebugger && !hasUseNativeDebugger && isUseJsDebugger) {
            return jsDebugger;
        }

        // try to use Dual native debugger
        if (isUseJavaDebugger && hasUseNativeDebugger && !isUseJsDebugger) {
            return dualNativeDebugger;
        }

        // try to use Dual javascript debugger
        if (isUseJavaDebugger && !hasUseNativeDebugger && isUseJsDebugger) {
            return dualJsDebugger;
        }

        // otherwise debug with java only
        return javaDebugger;
    }

    /**
     * Scans the extensions only while any of the five is still null; once all are found later
     * calls return at once. A later extension of the same kind overwrites an earlier one.
     */
    private synchronized void findDebuggers() {
        if (nativeDebugger != null && javaDebugger != null && jsDebugger != null
            && dualJsDebugger != null && dualNativeDebugger != null) {
            return;
        }

        for (AndroidDebugger androidDebugger : AndroidDebugger.EP_NAME.getExtensions()) {
            // Id checks come before the type checks. DualJsDebugger is tested before JsDebugger so
            // that one which is also a JsDebugger is not stored as the js debugger.
            if (androidDebugger.getId().equals("Dual")) {
                // Dual native debugger is identified by its id
                dualNativeDebugger = androidDebugger;
            } else if (androidDebugger.getId().equals("Native")) {
                // native debugger is identified by its id
                nativeDebugger = androidDebugger;
            } else if (androidDebugger instanceof DualJsDebugger) {
                // Dual js debugger is only DualJsDebugger extension
                dualJsDebugger = (DualJsDebugger) androidDebugger;
            } else if (androidDebugger instanceof JsDebugger) {
                // js debugger is a JsDebugger extension
                jsDebugger = (JsDebugger) androidDebugger;
            } else if ((androidDebugger instanceof AndroidJavaDebugger)
                && (androidDebugger.getClass() == AndroidJavaDebugger.class)) {
                // java debugger is AndroidJavaDebugger but not subclass, otherwise getClass will not equal the class
                javaDebugger = (AndroidJavaDebugger) androidDebugger;
            } else {
                // Subclasses of AndroidJavaDebugger, including this class and SuperAppDebugger,
                // fail the exact-class test and end up here.
                LOG.info("The debug type is auto.");
            }
        }
    }
}
