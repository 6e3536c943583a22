/*
 * Static helpers for debugger source-map handling: they resolve a module's directory and name,
 * classify the bundle behind a paused stack, and decide whether a module uses ets. Module lookups
 * branch on ModuleWrapper. Ohos modules read OhosModuleModel, and the others fall back to the
 * IntelliJ Module and its first content root. The bundle checks look only at the top stack frame's
 * source path, either comparing it with the launcher output root or testing whether it exists on
 * disk. Failures are logged at info level and return an empty string or false instead of throwing.
 */
package com.huawei.deveco.sourcemap.util;

import com.huawei.dap.framework.LauncherParamBase;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosJsComponent;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosJsComponentMode;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.eclipse.lsp4j.debug.Source;
import org.eclipse.lsp4j.debug.StackFrame;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProjectUtils {

    private static final Logger LOG = Logger.getInstance(ProjectUtils.class);

    /**
     * get current module absolute path
     *
     * @param module The double encapsulated current module object
     * @return absolute path
     */
    public static String getModuleDir(ModuleWrapper module) {
        // A null wrapper yields "" so callers can treat an empty path as no module without their
        // own null checks.
        if (null == module) {
            LOG.info("ProjectUtils#getModuleDir error: module is null");
            return "";
        }
        if (module.isOhosModule()) {
            OhosModuleModel ohosModule = module.getOhosModule();
            if (null == ohosModule) {
                LOG.info("ProjectUtils#getModuleDir error: ohosModule is null");
                return "";
            }
            return ohosModule.getModulePath();
        } else {
            // Non-ohos modules go to the Module overload, which itself turns a null getHosModule()
            // result into "".
            com.intellij.openapi.module.Module hosModule = module.getHosModule();
            return getModuleDir(hosModule);
        }


    }

    /**
     * get current module absolute path
     *
     * @return absolute path
     */
    public static String getModuleDir(com.intellij.openapi.module.Module module) {
        // The result is the canonical path of the module's first content root, or "" when the
        // module is null, has no content roots, or the path is null or empty.
        if (null == module) {
            LOG.info("ProjectUtils#getModuleDir error: hosModule is null");
            return "";
        }
        ModuleRootManager moduleRootManager
                = ModuleRootManager.getInstance(module);
        VirtualFile[] moduleRoots = moduleRootManager.getContentRoots();

        if (moduleRoots.length == 0) {
            return "";
        }
        // Only the first content root is used, so a module with several roots resolves to
        // whichever one the root manager lists first.
        VirtualFile virtualFile = moduleRoots[0];
        if (null == virtualFile){
            LOG.info("ProjectUtils#getModuleDir error: virtualFile is null");
            return "";
        }
        String canonicalPath = virtualFile.getCanonicalPath();
        return StringUtil.isEmpty(canonicalPath) ? "" : canonicalPath;
    }

    /**
     * get current module name
     *
     * @return module name
     */
    public static String getModuleName(ModuleWrapper module) {
        if (null == module) {
            LOG.info("ProjectUtils#getModuleName error: module is null");
            return "";
        }
        // Ohos modules report the model's own module name and the others the IntelliJ module name;
        // a missing model or module gives "".
        if (module.isOhosModule()) {
            OhosModuleModel ohosModule = module.getOhosModule();
            if (null == ohosModule) {
                LOG.info("ProjectUtils#getModuleName error: ohosModule is null");
                return "";
            }
            return ohosModule.getModuleName();
        } else {
            com.intellij.openapi.module.Module hosModule = module.getHosModule();
            if (null == hosModule) {
                LOG.info("ProjectUtils#getModuleName error: hosModule is null");
                return "";
            }
            return hosModule.getName();
        }
    }

    /**
     * Display an error notification
     *
     * @param notificationTitle Notification Box Title
     * @param content           Notification Content
     * @param project           current project
     */
    public static void notifyError(@NotNull String notificationTitle, @NotNull String content, @Nullable Project project) {
        // The title is passed both as the notification group id and as the displayed title.
        Notification notification = new Notification(
                notificationTitle, notificationTitle, content, NotificationType.ERROR);
        FileUtils.openLogFile(notification);
        // A null project is accepted, and the notification is then posted at application level.
        Notifications.Bus.notify(notification, project);
    }

    /**
     * Is js resource bundle
     *
     * @param launcherParam launcher param
     * @return true if it is a js asset bundle
     */
    public static boolean isJsBundle(@NotNull LauncherParamBase launcherParam, @NotNull StackFrame[] frames) {
        // Only the top frame at index 0 decides the answer, and an empty frame array counts as not
        // a bundle.
        if (frames.length == 0) {
            return false;
        }
        Source source = frames[0].getSource();
        if (null == source) {
            LOG.info("ProjectUtils#isJsBundle error: source is null");
            return false;
        }
        try {
            java.lang.String path = source.getPath();
            Path moduleFile = Paths.get(path);
            File canonicalPath = moduleFile.toFile();
            // A source path with no file on the local disk cannot be resolved against the output
            // root, so the method returns false.
            if (!canonicalPath.exists()) {
                LOG.info("ProjectUtils#isJsBundle error: file is not exist");
                return false;
            }
            String filePath = canonicalPath.getCanonicalPath();
            if (StringUtil.isEmpty(filePath)) {
                LOG.info("ProjectUtils#isJsBundle error: The file path is empty.");
                return false;
            }
            String resourcePathInfo = launcherParam.getOutputRoot();
            // Both paths are converted to system-dependent separators before the test, so an
            // output root of "C:/proj/build" becomes "C:\proj\build" and matches inside
            // "C:\proj\build\default\app.js", which returns true.
            filePath = FileUtil.toSystemDependentName(filePath);
            resourcePathInfo = FileUtil.toSystemDependentName(resourcePathInfo);
            // This is a substring test rather than a prefix check, so the output root may appear
            // anywhere in the canonical path.
            return filePath.contains(resourcePathInfo);
        } catch (IOException exception) {
            LOG.info("ProjectUtils#isJsBundle error: Failed to obtain the absolute path of the file.");
            return false;
        }
    }

    /**
     * Judging whether the module uses ets syntax
     *
     * @param module Ohos module
     * @return true if the module uses ets
     */
    public static boolean isEts(OhosModuleModel module) {
        // apiType is mapped through ModuleApiType. FA-mode modules are judged by their JS
        // component list, stage-mode modules by the language "ets", and any other mode counts as
        // not ets.
        String apiType = module.getApiType();
        ModuleApiType moduleApiType = ModuleApiType.getModuleApiType(apiType);
        switch (moduleApiType) {
            case FaMode:
                return isEtsConfig(module.getOhosJsComponent());
            case StageMode:
                return "ets".equals(module.getLanguage());
            default:
                return false;
        }
    }

    /**
     * Judging whether the config file contains ets syntax
     *
     * @param array ohosJsComponent array
     * @return true if it contains ets syntax
     */
    public static boolean isEtsConfig(List<OhosJsComponent> array) {
        // Only the first component is inspected. Without a mode object, the component type
        // "declarative" counts as ets; otherwise the mode's syntax must be "ets".
        if (array.isEmpty()) {
            return false;
        }
        OhosJsComponent jsComponentObject = array.get(0);
        OhosJsComponentMode modeObject = jsComponentObject.getOhosJsComponentMode();
        if (null == modeObject) {
            return "declarative".equals(jsComponentObject.getType());
        }
        return "ets".equals(modeObject.getSyntax());
    }

    /**
     * Determine whether the resource package is generated in Es Module mode
     *
     * @return true if the resource bundle is an esModule resource bundle
     */
    public static boolean isEsModuleBundle(@NotNull StackFrame[] frames) {
        if (frames.length == 0) {
            return false;
        }
        Source source = frames[0].getSource();
        if (null == source) {
            LOG.info("ProjectUtils#isEsModuleBundle error: source is null");
            return false;
        }
        // The classification rests on absence: a top-frame source path with no file on disk is
        // taken as an es-module bundle and returns true. An empty frame array or a null source
        // returns false.
        String path = source.getPath();
        boolean fileExist = FileUtil.exists(path);
        return !fileExist;
    }
}
