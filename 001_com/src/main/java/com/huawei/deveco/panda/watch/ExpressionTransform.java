/*
 * Converts debugger watch expressions and breakpoint conditions by running an external shell
 * transform, either the es2abc command or the other shell command, chosen from the SDK version,
 * module runtime and compile SDK version. Accepted results are cached per project. initWatch
 * prepares the shell session and starts the background watch service. transformWatchExpression and
 * transformConditionBreakpoints fill the cache ahead of time, and getTransformedWatchExpression
 * reads it, transforming on a miss. Each transform goes through watchTransformRetry, and a result
 * is stored only when checkWatchExpressionSupport and then checkWatchExpressionSuccess both accept
 * it. Output reporting an uninitialized service makes checkServiceFail restart that service,
 * bounded by a static counter shared by all projects.
 */
package com.huawei.deveco.panda.watch;

import com.google.common.util.concurrent.Uninterruptibles;
import com.huawei.dap.framework.LauncherParamBase;
import com.huawei.deveco.panda.config.WatchTransformEntity;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sourcemap.util.ProjectUtils;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.impl.XDebuggerManagerImpl;
import com.intellij.xdebugger.impl.XDebuggerWatchesManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * This class will be used to convert expression for debugger watch
 */
public class ExpressionTransform {
    /**
     * the es2abc tool translate watch expression to abc file
     */
    public static final String WATCH_ABC_FILE = "watch_expressions.abc";

    /**
     * the tsc tool translate watch expression to js file
     */
    public static final String WATCH_JS_FILE = "watch_expressions.js";

    /**
     * the error output of the watch expression transform
     */
    public static final String WATCH_ERR_FILE = "watch_expressions.err";

    /**
     * The single shared instance; because of it, watchMap is one cache for every open project.
     */
    private static final ExpressionTransform INSTANCE = new ExpressionTransform();

    private static final Logger LOG = Logger.getInstance(ExpressionTransform.class);

    /**
     * Upper bound on service restarts requested by checkServiceFail; nothing in this class resets
     * the counter, so at most five restarts happen across all projects.
     */
    private static final int MAX_RESTART_SERVICE = 5;

    /**
     * Attempts per transform in watchTransformRetry, counting the first one.
     */
    private static final int WATCH_TRANSFORM_RETRY_COUNT = 3;

    /**
     * Static and not synchronized; read and incremented only in checkServiceFail.
     */
    private static int countRestartService = 0;

    /**
     * Project to (original expression to transformed output); inner maps are created only in
     * putWatchVariableToMap and dropped all at once by clearWatchMap.
     */
    private final Map<Project, Map<String, String>> watchMap = new ConcurrentHashMap<>();


    private ExpressionTransform() {
    }

    /**
     * get watch expression transform instance
     *
     * @return ExpressionTransform instance
     */
    public static ExpressionTransform getInstance() {
        return INSTANCE;
    }

    /**
     * Initialize the shell session used during debugging.
     *
     * @param moduleModel the debug module
     * @param isHarmonyRunTime whether runtime is HarmonyOS
     */
    public void initWatch(OhosModuleModel moduleModel, boolean isHarmonyRunTime) {
        // With no SDK handler nothing is initialized and the watch service is not started either.
        Optional<SdkInfoHandler> sdkHandlerMap = ShellCommandsUtils.getInstance().getSdkInfoHandler(isHarmonyRunTime);
        if (sdkHandlerMap.isEmpty()) {
            LOG.warn("Failed to obtain SDK information.");
            return;
        }
        SdkInfoHandler sdkInfoHandler = sdkHandlerMap.get();
        ShellCommandsUtils.getInstance().initialWatch(moduleModel, sdkInfoHandler);
        startWatchService(moduleModel);
    }

    /**
     * Convert conditional expressions of watch_expressions.
     *
     * @param moduleModel the debug module
     * @param isEts whether use the ts watch
     * @param sdkVersion sdkVersion
     * @param sdkPath sdkPath
     */
    public void transformWatchExpression(OhosModuleModel moduleModel, boolean isEts, String sdkVersion, String sdkPath) {
        // The default project has no real debugger state, so nothing is transformed for it.
        if (moduleModel.getProjectModel().getProject().isDefault()) {
            return;
        }
        // A set of lists, so if the two watch lists below are equal they are processed once.
        Set<List<XExpression>> watches = new HashSet<>();
        XDebuggerManagerImpl debuggerManager = null;
        if (XDebuggerManager.getInstance(moduleModel.getProjectModel().getProject()) instanceof XDebuggerManagerImpl) {
            debuggerManager = (XDebuggerManagerImpl) XDebuggerManager.getInstance(moduleModel.getProjectModel().getProject());
            XDebuggerWatchesManager watchesManager = debuggerManager.getWatchesManager();
            watches.add(watchesManager.getWatches(moduleModel.getModuleName()));
            // Watches may be stored under the plain module name or under the name with the
            // "(PandaDebugger)" suffix, so both lists are collected.
            watches.add(watchesManager.getWatches(moduleModel.getModuleName() + "(PandaDebugger)"));
            boolean isHarmonyModule = ShellCommandsUtils.getInstance().isHarmonyRunTime(moduleModel);
            int compileSdkVersion = moduleModel.getProjectModel().getCompileSdkVersion();
            watches.forEach(xExpressions -> {
                for (XExpression xExpression : xExpressions) {
                    // The second argument is the inverse of the Harmony runtime check;
                    // getTransformedWatchExpression passes the launcher's isOhosModule flag in the
                    // same position.
                    boolean isSupportEs2Abc =
                            ShellCommandsUtils.getInstance().isEsToAbcTransformsSupport(sdkVersion, !isHarmonyModule, compileSdkVersion);
                    String expression = xExpression.getExpression();
                    WatchTransformEntity watchTransformEntity = new WatchTransformEntity(moduleModel, isEts, expression, sdkPath);
                    String result = watchTransformRetry(isSupportEs2Abc, watchTransformEntity);
                    LOG.info("transformWatchExpression: es2abc transform");
                    // The support check runs first and rejects null or empty output, so the
                    // success check never scans an empty result.
                    if (checkWatchExpressionSupport(result) && checkWatchExpressionSuccess(result)) {
                        putWatchVariableToMap(moduleModel.getProjectModel().getProject(), xExpression.getExpression(), result);
                    }
                }
            });
        }
    }

    /**
     * Convert conditional breakpoints of debugging.
     *
     * @param project the debug project
     * @param sdkPath sdkPath
     */
    public void transformConditionBreakpoints(Project project, String sdkPath) {
        if (project.isDisposed()) {
            return;
        }
        // One-element array holder so the read-action lambda can hand the breakpoints back to the
        // enclosing lambda.
        XBreakpoint<?>[][] breakpoints = new XBreakpoint[1][];
        executeTransformationOnPoolThread(() -> {
            ApplicationManager.getApplication().runReadAction(() -> {
                // The breakpoint list is read inside a read action because this code runs on a
                // pooled thread, not the UI thread.
                breakpoints[0] = XDebuggerManager.getInstance(project).getBreakpointManager().getAllBreakpoints();
            });
            List<ModuleModel> moduleModelList = ProjectModelManager.getInstance().getTargetProjectModel(project).getModuleModelList();
            // Only the first module is used to choose the SDK settings for all breakpoints; an
            // empty list does nothing, and a non-Ohos first module is only logged.
            if (moduleModelList.size() > 0) {
                ModuleModel model = moduleModelList.get(0);
                if (model instanceof OhosModuleModel ohosModuleModel) {
                    processBreakpoint(project, breakpoints[0], ohosModuleModel, sdkPath);
                } else {
                    LOG.info("moduleModelList is not OhosModuleModel");
                }
            }
        });
    }

    private void processBreakpoint(Project project, XBreakpoint<?>[] breakpoints, OhosModuleModel moduleModel,
            String sdkPath) {
        // Breakpoints without a condition are skipped; each conditional one is transformed and
        // cached by the text of its condition.
        Arrays.stream(breakpoints)
            .filter(xBreakpoint -> xBreakpoint.getConditionExpression() != null)
            .forEach(xBreakpoint -> {
                boolean isEts = ProjectUtils.isEts(moduleModel);
                String sdkVersion = ShellCommandsUtils.getInstance().getOhosSdkVersion(moduleModel, isEts);
                boolean isHarmonyModule = ShellCommandsUtils.getInstance().isHarmonyRunTime(moduleModel);
                int compileSdkVersion = moduleModel.getProjectModel().getCompileSdkVersion();
                boolean isSupportEs2Abc =
                        ShellCommandsUtils.getInstance().isEsToAbcTransformsSupport(sdkVersion, !isHarmonyModule, compileSdkVersion);
                String expression = xBreakpoint.getConditionExpression().toString();
                WatchTransformEntity watchTransformEntity = new WatchTransformEntity(moduleModel, isEts, expression, sdkPath);
                String result = watchTransformRetry(isSupportEs2Abc, watchTransformEntity);
                LOG.info("processBreakpoint : es2abc transform");
                if (checkWatchExpressionSupport(result) && checkWatchExpressionSuccess(result)) {
                    putWatchVariableToMap(project, xBreakpoint.getConditionExpression().toString(), result);
                }
            });
    }

    /**
     * get watch expression transformer
     *
     * @param expression watch expression
     * @param project the debug project
     * @param isEts use the ets watch to transform or not
     * @param launcherParam LauncherParamBase
     * @return watch expression transformer
     */
    public String getTransformedWatchExpression(String expression, Project project, boolean isEts, LauncherParamBase launcherParam) {
        Map<String, String> transformWatchMap = watchMap.get(project);
        // A hit returns the cached transform directly; on a miss the expression is transformed
        // with settings taken from the launcher parameters.
        if (transformWatchMap == null || !transformWatchMap.containsKey(expression)) {
            String result;
            ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
            if (projectModel.getModuleModelList().isEmpty()) {
                return null;
            }
            OhosModuleModel moduleModel = null;
            // If the first module is not an OhosModuleModel, the entity is built with a null
            // module.
            if (projectModel.getModuleModelList().get(0) instanceof OhosModuleModel) {
                moduleModel = (OhosModuleModel) projectModel.getModuleModelList().get(0);
            }
            String sdkVersion = launcherParam.getSdkVersion();
            boolean isOhosModule = launcherParam.isOhosModule();
            int compileSdkVersion = launcherParam.getSdkCompileVersion();
            String sdkPath = launcherParam.getSdkPath();
            boolean isSupportEs2Abc = ShellCommandsUtils.getInstance().isEsToAbcTransformsSupport(sdkVersion, isOhosModule, compileSdkVersion);
            WatchTransformEntity watchTransformEntity = new WatchTransformEntity(moduleModel, isEts, expression, sdkPath);
            result = watchTransformRetry(isSupportEs2Abc, watchTransformEntity);
            LOG.info("getTransformedWatchExpression : es2abc transform");
            // restart service
            if (checkServiceFail(result, project, isEts, isOhosModule)) {
                return expression;
            }
            if (checkWatchExpressionSupport(result) && checkWatchExpressionSuccess(result)) {
                putWatchVariableToMap(project, expression, result);
            }
        }
        // A result rejected by the checks was never cached, so this yields null for it.
        Map<String, String> cachedMap = watchMap.get(project);
        return cachedMap != null ? cachedMap.get(expression) : null;
    }

    /**
     * Builds the same key as the service maps, for example compile SDK version, then ace type,
     * then "|true" for a non-Harmony module; returns silently when no WatchApiAndPath is
     * registered under that key.
     */
    private void startWatchService(OhosModuleModel module) {
        executeTransformationOnPoolThread(() -> {
            String isOhosModule = "|" + (!ShellCommandsUtils.getInstance().isHarmonyRunTime(module));
            String compileSdkVersion = String.valueOf(module.getProjectModel().getCompileSdkVersion());
            String moduleSdk = compileSdkVersion + ShellCommandsUtils.getInstance().getAceType(module) + isOhosModule;
            WatchApiAndPath watchApiAndPath =
                    ShellCommandsUtils.getInstance().getServiceMap().get(moduleSdk);
            // A missing entry counts as not started.
            Boolean hasStartService = ShellCommandsUtils.getInstance().getServiceStartMap().get(moduleSdk);
            if (watchApiAndPath == null) {
                return;
            }
            // Before starting watch service, check if service had already started
            if (hasStartService == null || !hasStartService) {
                RunShellUtils.getInstance().deleteFiles(watchApiAndPath);
                // Fixed 500 ms pause between deleting the old files and launching the service
                // asynchronously.
                Uninterruptibles.sleepUninterruptibly(500, TimeUnit.MILLISECONDS);
                LOG.info(String.format(Locale.ENGLISH, "%s start watch service at %s", "ark watch:", watchApiAndPath.getIndex()));
                RunShellUtils.getInstance().executeShellCommandAsyncModule(true, watchApiAndPath, moduleSdk, module, ShellCommandsUtils.getInstance());
            }
        });
    }

    /**
     * execute on pooled thread
     *
     * @param runnable runnable
     */
    public static void executeTransformationOnPoolThread(Runnable runnable) {
        ApplicationManager.getApplication().executeOnPooledThread(runnable);
    }

    /**
     * Clear watch map for exiting.
     */
    public void clearWatchMap() {
        watchMap.clear();
    }

    /**
     * Check whether watch expression is transform success.
     *
     * @param expression the expression
     * @return whether watch expression is transform success
     */
    public boolean checkWatchExpressionSuccess(String expression) {
        // Counts single quotes; an odd count means an unterminated literal, for example "'abc" has
        // 1 and fails, while "a == 'x'" has 2 and continues to the "failed" check.
        int count = 0;
        for (char singleChar : expression.toCharArray()) {
            if (singleChar == '\'') {
                count++;
            }
        }
        if (count % 2 != 0) {
            String message =
                    String.format(Locale.ENGLISH, "checkWatchExpressionSuccess: expression is illegal, expression is %s", expression);
            LOG.info(message);
            return false;
        }
        // Any output containing "failed" is rejected, even when the text appears inside a string
        // literal.
        if (expression.contains("failed")) {
            String message =
                    String.format(Locale.ENGLISH, "checkWatchExpressionSuccess: expression transformed failed, expression is %s", expression);
            LOG.info(message);
            return false;
        }
        return true;
    }

    /**
     * Check whether watch expression is support transform.
     *
     * @param expression the expression
     * @return whether watch expression is support transform
     */
    public boolean checkWatchExpressionSupport(String expression) {
        // Rejects null or empty output, which is also what watchTransformRetry returns after three
        // empty attempts.
        if (StringUtil.isEmpty(expression)) {
            LOG.warn("checkWatchExpressionSupport: expression is null or empty string");
            return false;
        }
        else if (expression.contains("Error: Could not resolve the path") || expression.contains("Expression expected.")) {
            String message = String.format(Locale.ENGLISH, "expression transform not support, expression is %s", expression);
            LOG.info(message);
            return false;
        }
        return true;
    }

    private boolean checkServiceFail(String expression, Project project, boolean isEts, boolean isOhosModule) {
        // Returns true whenever the output reports "has not been initialized", even when no
        // restart is issued, so the caller falls back to the raw expression.
        if (!expression.contains("has not been initialized")) {
            return false;
        }
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        String ohosModuleBool = "|" + isOhosModule;
        // The key takes the form compile SDK version + "ets" or "js" + "|" + flag; for example 10,
        // ets and true give "10ets|true".
        String modeFlag = isEts ? "ets" + ohosModuleBool : "js" + ohosModuleBool;
        String moduleSdk = projectModel.getCompileSdkVersion() + modeFlag;
        WatchApiAndPath watchApiAndPath =
                ShellCommandsUtils.getInstance().getServiceMap().get(moduleSdk);
        // With no service registered under the key there is nothing to restart.
        if (watchApiAndPath == null) {
            return true;
        }
        // A restart deletes the old files and launches the service again with a null module; after
        // five restarts only the fallback remains.
        if (countRestartService < MAX_RESTART_SERVICE) {
            countRestartService++;
            LOG.info(String.format(Locale.ENGLISH, "%s restarting watch service begin now...", "ark watch:"));
            RunShellUtils.getInstance().deleteFiles(watchApiAndPath);
            RunShellUtils.getInstance().executeShellCommandAsyncModule(true, watchApiAndPath, moduleSdk, null, ShellCommandsUtils.getInstance());
        }
        return true;
    }

    /**
     * Synchronized so that two threads cannot both create an inner map for the same project, where
     * the second put would overwrite the first thread's entry.
     */
    private synchronized void putWatchVariableToMap(Project project, String variable, String transformWatch) {
        if (watchMap.containsKey(project)) {
            if (watchMap.get(project) != null) {
                watchMap.get(project).put(variable, transformWatch);
            }
            else {
                Map<String, String> transformMap = new ConcurrentHashMap<>();
                transformMap.put(variable, transformWatch);
                watchMap.put(project, transformMap);
            }
        }
        else {
            Map<String, String> transformMap = new ConcurrentHashMap<>();
            transformMap.put(variable, transformWatch);
            watchMap.put(project, transformMap);
        }
    }

    /**
     * Calls the es2abc command or the other shell command, depending on isSupportEs2Abc, with the
     * entity's module, mode, expression and SDK path.
     */
    private String watchTransformRetry(boolean isSupportEs2Abc, @NotNull WatchTransformEntity watchTransformEntity) {
        OhosModuleModel moduleModel = watchTransformEntity.getModule();
        boolean isEts = watchTransformEntity.isEts();
        String expression = watchTransformEntity.getCommands();
        String sdkPath = watchTransformEntity.getSdkPath();
        ShellCommandsUtils instance = ShellCommandsUtils.getInstance();
        String result = "";
        int retryCount = 0;
        // Stops at the first non-empty result; for example empty, empty, then output returns on
        // the third call, and three empty results end the loop.
        while (retryCount < WATCH_TRANSFORM_RETRY_COUNT) {
            if (isSupportEs2Abc) {
                result =
                        RunShellUtils.getInstance().executeEsToAbcShellCommand(moduleModel, isEts, expression, sdkPath, instance);
            }
            else {
                result =
                        RunShellUtils.getInstance().executeShellCommand(moduleModel, isEts, expression, sdkPath, instance);
            }
            if (!StringUtil.isEmpty(result)) {
                break;
            }
            retryCount++;
            String message =
                    String.format(Locale.ENGLISH, "watchTransformRetry : watch transform fail. expression is %s, retry count is %s.", expression, retryCount);
            LOG.info(message);
        }
        // May be empty; callers rely on checkWatchExpressionSupport to reject it.
        return result;
    }
}
