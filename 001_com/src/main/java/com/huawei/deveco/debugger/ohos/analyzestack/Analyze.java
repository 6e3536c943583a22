/*
 * Turns a pasted stack trace into one whose frames point at source files, using source maps for
 * release builds. The constructor maps each module's output directory to its module, choosing the
 * key by the API type read from the first module. analyze checks that the project is supported,
 * then parseStacks builds one StackInfoBase per line through parseOneStack, which shares one
 * SourceMapTransformer per bundle path. Per-line errors are gathered into a single notification
 * whose action opens a help page.
 */
package com.huawei.deveco.debugger.ohos.analyzestack;

import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.debugger.ohos.util.PathUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.sourcemap.SourceMapTransformer;
import com.intellij.ide.BrowserUtil;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class Analyze {
    private static final Logger LOG = Logger.getInstance(Analyze.class);
    Project myProject;
    ProjectModel projectModel;
    List<ModuleModel> moduleModelList = new ArrayList<>();
    /**
     * Keys are module directories as path strings; the map is handed to each stack info so a
     * frame's output directory can be matched to its module.
     */
    Map<String, ModuleModel> stackToModuleModel = new HashMap<>();
    /**
     * Help page opened from notifications; it stays null when the address from the help URL
     * service isn't a valid URL.
     */
    URL url;
    /**
     * API type of the first module; it stays null when the project has no modules.
     */
    String apiType;

    /**
     * Analyze constructor
     *
     * @param project the current project info.
     */
    protected Analyze(Project project) {
        try {
            // A malformed help address is only logged, so construction doesn't fail on it.
            url = new URL(HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.stack.analyze.help"));
        } catch (MalformedURLException e) {
            LOG.warn(e.getMessage());
        }

        myProject = project;
        projectModel = ProjectModelManager.getInstance().getTargetProjectModel(myProject);
        if (projectModel != null) {
            moduleModelList = projectModel.getModuleModelList();
            if (!moduleModelList.isEmpty()) {
                apiType = moduleModelList.get(0).getApiType();
            }
            // Stage-mode projects key each module by project base path plus module name; other
            // projects key it by the module's compiled JS assets directory.
            if ("stageMode".equals(apiType)) {
                for (int i = 0; i < moduleModelList.size(); i++) {
                    stackToModuleModel.put(Path.of(project.getBasePath(), moduleModelList.get(i).getModuleName())
                        .toString(), moduleModelList.get(i));
                }
            } else {
                for (int i = 0; i < moduleModelList.size(); i++) {
                    stackToModuleModel.put(Path.of(PathUtil.getJsCompiledAssetsDir(moduleModelList.get(i))).toString(),
                        moduleModelList.get(i));
                }
            }
        }
    }

    /**
     * analyze the raw stack info and parse it
     *
     * @param rawStack the raw stack info.
     * @return parsed stack
     */
    protected String analyze(String rawStack) {
        // Unsupported setups get the input back unchanged. Returning early on an empty module list
        // also means parseOneStack only runs after apiType was read from the first module.
        if (projectModel == null || moduleModelList.isEmpty()) {
            return rawStack;
        } else if (!"java".equals(moduleModelList.get(0).getLanguage()) &&
            projectModel.getCompileSdkVersion() < 8) {
            // Non-Java projects below compile SDK 8 get a not-supported notification with the help
            // link instead of parsing.
            doNotify(DebugMessageBundle.message("NOTIFICATION_TITLE"), DebugMessageBundle.message("API_NOT_SUPPORT"),
                DebugMessageBundle.message("LINK"), url);
            return rawStack;
        }

        ArrayList<String> stackAfterParse = parseStacks(rawStack);
        StringBuffer stackToPrint = new StringBuffer();
        // Joins lines with the platform separator and adds no trailing one. An empty list gives an
        // empty string. For example, "a\nb" gives "a", separator,
        // "b".
        for (int i = 0; i < stackAfterParse.size() - 1; i++) {
            stackToPrint.append(stackAfterParse.get(i) + System.lineSeparator());
        }
        if (!stackAfterParse.isEmpty()) {
            stackToPrint.append(stackAfterParse.get(stackAfterParse.size() - 1));
        }
        return stackToPrint.toString();
    }

    private ArrayList<String> parseStacks(String rawStack) {
        // Splits on "\n" only, so a "\r" from Windows line ends stays at the end of each line, and
        // String.split drops trailing empty lines.
        String[] stackAfterSplit = rawStack.split("\n");
        List<StackInfoBase> stackInfos = new ArrayList<>();
        // Cache scoped to this call: frames from the same bundle reuse one parsed source map
        // instead of loading it again.
        Map<String, SourceMapTransformer> stackToSourceMap = new HashMap<>();
        int firstParsedLine = -1;
        int replacedLine = -1;
        ArrayList<String> stackAfterParse = new ArrayList<>();
        for (int i = 0; i < stackAfterSplit.length; i++) {
            StackInfoBase tempStackInfo = parseOneStack(stackAfterSplit[i], stackToSourceMap);
            // Records a frame that resolved to an existing source file, ending with the first one
            // after the marker line.
            if (firstParsedLine <= replacedLine && tempStackInfo.isResolve && tempStackInfo.hasSourceFile()) {
                firstParsedLine = i;
            }
            stackInfos.add(tempStackInfo);
            // Only the first line holding the marker text counts; later occurrences are ignored.
            if (replacedLine < 0 && stackAfterSplit[i].contains(DebugMessageBundle.message("REPLACED_LINE_INFO"))) {
                replacedLine = i;
            }
            // Index i always equals the list's size here, so this appends and keeps output lines
            // aligned with input lines.
            stackAfterParse.add(i, tempStackInfo.stackToPrint);
        }
        // Replace the marked line with the source of the first resolved frame after it
        if (replacedLine > -1 && firstParsedLine > replacedLine) {
            String sourceData = stackInfos.get(firstParsedLine).getSourceData();
            if (sourceData != null) {
                stackAfterParse.set(replacedLine, DebugMessageBundle.message("ERROR_LINE") + sourceData.strip());
            }
        }
        // Errors are reported once, after all lines are parsed, as one notification.
        notifyError(stackInfos);
        return stackAfterParse;
    }

    private StackInfoBase parseOneStack(String rawStack, Map<String, SourceMapTransformer> stackToSourceMap) {
        // Stage-mode projects parse with StageModeStackInfo, all others with FaModeStackInfo.
        StackInfoBase tempStackInfo = apiType.equals("stageMode")
            ? new StageModeStackInfo(rawStack, myProject, moduleModelList, stackToModuleModel)
            : new FaModeStackInfo(rawStack, myProject, moduleModelList, stackToModuleModel);
        // Only release frames go through source maps; debug, malformed and unrecognised frames
        // keep whatever their constructor set.
        if (!tempStackInfo.stackType.equals("Release")) {
            return tempStackInfo;
        }

        // Stage mode skips the bundle-file check; FA-mode frames without a bundle file get an
        // error and print unchanged.
        if (tempStackInfo.hasBundleFile() || apiType.equals("stageMode")) {
            // The first frame of a bundle builds its transformer and stores it; later frames of
            // the same bundle take the stored one.
            if (stackToSourceMap.get(tempStackInfo.bundlePath) == null) {
                stackToSourceMap.put(tempStackInfo.bundlePath, tempStackInfo.initSourceMap());
            } else {
                tempStackInfo.sourceMapTransformer = stackToSourceMap.get(tempStackInfo.bundlePath);
            }
            // Resolves the position through the transformer, then builds the printed line from the
            // result, so the transformer must be set before this.
            tempStackInfo.getSourceInfo();
            tempStackInfo.initStackToPrint();
        } else {
            tempStackInfo.errorMessage = DebugMessageBundle.message("FAILED_TO_FIND_BUNDLE_FILE");
            tempStackInfo.stackToPrint = tempStackInfo.rawStack;
        }
        return tempStackInfo;
    }

    private void notifyError(List<StackInfoBase> stackInfos) {
        StringBuffer errorToPrint = new StringBuffer();
        for (int i = 0; i < stackInfos.size(); i++) {
            if (!stackInfos.get(i).errorMessage.isEmpty()) {
                errorToPrint.append(String.join("", stackInfos.get(i).errorMessage, " in line ", String.valueOf(i + 1),
                        ":", " ", stackInfos.get(i).rawStack, System.lineSeparator()));
            }
        }
        if (errorToPrint.length() > 0) {
            // Cuts the separator after the last entry so the message doesn't end with an empty
            // line.
            errorToPrint.replace(errorToPrint.lastIndexOf(System.lineSeparator()), errorToPrint.length(), "");
            doNotify(DebugMessageBundle.message("NOTIFICATION_TITLE"), errorToPrint.toString(),
                    DebugMessageBundle.message("LINK"), url);
        }
    }

    private void doNotify(String notificationTitle, String errorToPrint, String link, URL url) {
        // The title doubles as the notification group id.
        Notification notification = new Notification(notificationTitle, notificationTitle, errorToPrint, NotificationType.ERROR);

        MyNotificationAction myNotificationAction = new MyNotificationAction(link, url);
        notification.addAction(myNotificationAction);
        Notifications.Bus.notify(notification, myProject);
    }

    /**
     * Notification button, labelled with the link text, that opens the stored help URL in the
     * system browser.
     */
    private static class MyNotificationAction extends NotificationAction {
        URL myUrl;
        MyNotificationAction(String link, URL url) {
            super(link);
            this.myUrl = url;
        }

        public void actionPerformed(@NotNull AnActionEvent event, @NotNull Notification notification) {
            BrowserUtil.browse(this.myUrl);
        }
    }
}
