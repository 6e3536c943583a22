/*
 * Rewrites code for a cloud function directory from the triggers in its config. For each trigger
 * that has definitions, it renders one internal template into the directory's handler .js file and
 * another into an .ets file under the project's cloudlibrary components path. Both templates get
 * the same attribute map, which holds a FunctionName wrapper, the trigger definition and its
 * params. The user must confirm the overwrite before anything is written, and all writes run
 * inside one write action. The entry is visible and enabled only when isFunctionDir accepts the
 * event.
 */
package com.huawei.deveco.projectmgmt.agc.action;

import com.huawei.deveco.projectmgmt.agc.model.CloudFunctionInfo;
import com.huawei.deveco.projectmgmt.agc.model.Trigger;
import com.huawei.deveco.projectmgmt.agc.model.TriggerDefine;
import com.huawei.deveco.projectmgmt.agc.resources.UnifiedDevelopeBundle;
import com.huawei.deveco.projectmgmt.agc.util.FileUtil;
import com.intellij.CommonBundle;
import com.intellij.configurationStore.ConfigurationStoreBundle;
import com.intellij.ide.IdeBundle;
import com.intellij.ide.IdeView;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Generate cloud function code menu function. The handler and the ets stub code are generated locally from the triggers of the function.json configuration file.
 *
 */
public class CloudFunctionGenerateCodeAction extends AgcCloudDevelopAction {
    /**
     * Backslashes become the platform separator, so on Unix this is
     * "/cloudlibrary/src/main/ets/components/cloudfunctions". Its leading separator lets it be
     * appended straight to the project base path.
     */
    private static final String PATH = "\\cloudlibrary\\src\\main\\ets\\components\\cloudfunctions".replace("\\", File.separator);

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        Project project = event.getData(CommonDataKeys.PROJECT);
        if (project == null) {
            return;
        }
        final PsiDirectory directory = getPsiDirectory(event.getDataContext());
        IdeView view = event.getData(LangDataKeys.IDE_VIEW);
        if (directory == null || view == null) {
            return;
        }

        final String functionName = directory.getName();
        // Only an explicit Cancel stops the action. Any other result, such as Overwrite, goes on
        // to write files.
        final int result = showOkCancelDialog(project, functionName + ".js");
        if (result == Messages.CANCEL) {
            return;
        }
        // File and PSI changes must run inside a write action. A single write action wraps the
        // whole loop over triggers.
        ApplicationManager.getApplication().runWriteAction(() -> {
            final CloudFunctionInfo cloudFunctionInfo = FileUtil.getFunctionConfigJson(directory.getVirtualFile());
            for (Trigger trigger : cloudFunctionInfo.getTriggers()) {
                Map<String, Object> attr = new HashMap<>();
                final TriggerDefine define = trigger.getDefinitions();
                // A trigger without definitions is skipped, so no file is rendered for it.
                if (define == null) {
                    continue;
                }
                // The templates are rendered with the keys "function", "trigger" and "params".
                // Renaming a key changes what the templates can refer to.
                attr.put("function", new FunctionName(functionName));
                attr.put("trigger", define);
                attr.put("params", define.getParams());
                final PsiFile handlerJs = directory.findFile(functionName + ".js");
                this.overwriteHandler(project, handlerJs, attr);
                // The handler is rendered again for every defined trigger, because it is looked up
                // by the same name "<function>.js" on each pass.
                view.selectElement(handlerJs);
                // The target folder is the components path plus a subfolder named after the
                // function. For function "my-func" that is
                // <base>/cloudlibrary/src/main/ets/components/cloudfunctions/my-func.
                VirtualFile etsFile =
                    createEmptyFile(project.getBasePath() + PATH + File.separator + functionName, functionName, ".ets");
                this.genStickCode(project, etsFile, attr);
                view.selectElement(findFile(project, etsFile));
            }
        });
    }

    /**
     * Shows a warning dialog whose title and Overwrite button text come from IDE bundles and whose
     * message comes from the plugin bundle, each formatted with the file name. It returns
     * Messages.CANCEL when the user cancels.
     */
    private int showOkCancelDialog(Project project, String fileName) {
        String message = UnifiedDevelopeBundle.message("agc.overwrite.handle.js.message", fileName);
        return Messages.showOkCancelDialog(project, message, ConfigurationStoreBundle.message("prompt.overwrite.settings.file", fileName), IdeBundle
            .message("action.overwrite"), CommonBundle.getCancelButtonText(),  Messages.getWarningIcon());
    }

    /** Generate the method name. */
    public static class FunctionName {
        /** Name. */
        private final String name;

        /**
         * Null until getUpperCamelCase first computes and caches it.
         */
        private String upperCamelCase;

        /**
         * Null until getLowerCamelCase first computes and caches it.
         */
        private String lowerCamelCase;

        /**
         * FunctionName.
         *
         * @param name name
         */
        public FunctionName(String name) {
            this.name = name;
        }

        /**
         * Converting the Function Name to the upper camel Case.
         *
         * @return The name is named according to the upper camel case.
         */
        public String getUpperCamelCase() {
            // The conversion runs at most once per instance, and later calls return the cached
            // string.
            if (upperCamelCase == null) {
                upperCamelCase = toUpperCamelCase(name);
            }
            return upperCamelCase;
        }

        /**
         * Converting the Function Name to the lower camel Case.
         *
         * @return The name is named according to the lower camel case.
         */
        public String getLowerCamelCase() {
            if (lowerCamelCase == null) {
                lowerCamelCase = toLowerCamelCase(name);
            }
            return lowerCamelCase;
        }

        public String getName() {
            return name;
        }

        private String toUpperCamelCase(String string) {
            // The upper form is the lower form with its first character upper-cased:
            // "my-cloud-func" gives "myCloudFunc" and then "MyCloudFunc". charAt(0) needs a
            // conversion result of at least one character, so a name that is empty or just "-"
            // throws here.
            String name = toLowerCamelCase(string);
            return Character.toUpperCase(name.charAt(0)) + name.substring(1);
        }

        /**
         * Each '-' is dropped and the next character is upper-cased, so "my-cloud-func" becomes
         * "myCloudFunc". The first character is never lower-cased: "My-func" gives "MyFunc". A
         * trailing '-' is dropped.
         */
        private String toLowerCamelCase(String string) {
            char[] temp = string.toCharArray().clone();
            StringBuilder builder = new StringBuilder();
            int i = 0;
            while (i < temp.length) {
                // The character after a dash is always consumed, even when it is another dash.
                // "a--b" becomes "a-b", because the second '-' is upper-cased (no change) and
                // appended.
                if (temp[i] == '-') {
                    if (i + 1 < temp.length) {
                        builder.append(Character.toUpperCase(temp[i + 1]));
                    }
                    i = i + 2;
                } else {
                    builder.append(temp[i]);
                    i++;
                }
            }
            return builder.toString();
        }
    }

    private void overwriteHandler(Project project, PsiFile handlerJs, Map<String, Object> attr) {
        // The handler body comes wholly from the internal template
        // "cloud_function_empty_handler.js", replacing the file's existing text.
        FileTemplate template = getInternalTemplate(project, "cloud_function_empty_handler.js");
        saveText(handlerJs, render(template, attr));

    }

    private void genStickCode(Project project, VirtualFile etsFile, Map<String, Object> attr) {
        FileTemplate template = getInternalTemplate(project, "cloud_function_stick_layer_code.ets");
        // The .ets VirtualFile is resolved to a PSI file before the rendered text is saved into
        // it.
        saveText(findFile(project, etsFile), render(template, attr));
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        // Outside a function directory the entry is hidden rather than greyed out.
        event.getPresentation().setEnabledAndVisible(isFunctionDir(event));
        super.update(event);
    }
}
