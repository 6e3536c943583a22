/*
 * Completes srcPath values in a JSON config by reading the srcLanguage property that sits beside
 * it. addCompletions picks a branch by the typed text: with no "/" addRootSrcPath lists the
 * top-level folders of the module's js or ets source root, otherwise addNextSrcPath lists the
 * folders under <config file's directory>/<srcLanguage>/<text before the last "/">.
 * addNextSrcPathAction builds one suggestion per folder and uses isChildFileDirectory to decide
 * whether picking it should be followed by "/" so the user can keep descending. Only directories
 * are ever suggested.
 */
package com.huawei.deveco.res.json.completion.configjson;

import com.huawei.deveco.res.common.MyInsertHandler;
import com.huawei.deveco.res.utils.FileExtensions;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.utils.ModulePathUtil;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.icons.AllIcons;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * 自动补全srcPath属性值
 */
public class SrcPathProvider extends CompletionProvider<CompletionParameters> {
    /**
     * Used only to note an srcLanguage value that is neither js nor ets.
     */
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(SrcPathProvider.class));

    private static final String FD_JS = "js";

    private static final String FD_ETS = "ets";

    /**
     * 补全SrcPath属性
     * SrcPath: "base/path"
     *
     * @param completionParameters 传递动作
     * @param processingContext    上下传递对象
     * @param completionResultSet  补全结果集
     */
    @Override
    protected void addCompletions(
            @NotNull CompletionParameters completionParameters,
            @NotNull ProcessingContext processingContext,
            @NotNull CompletionResultSet completionResultSet) {

        PsiElement psiElement = completionParameters.getPosition();
        // Quotes are stripped so the ":" and "/" checks see the typed text alone.
        String text = psiElement.getText().replace("\"", "");

        Module currentModule = ModuleUtilCore.findModuleForPsiElement(psiElement);
        // No suggestions outside a module, in node_modules, or after a leading ":".
        if (text.startsWith(":") || currentModule == null || FileExtensions.isInNodeModules(psiElement)) {
            return;
        }

        // Null when srcLanguage is absent, so srcPath is completed only once the language is set.
        String srcLanguage = getLanguageType(psiElement);
        if (StringUtil.isEmpty(srcLanguage)) {
            return;
        }
        // Example: "ma" lists root folders; "main/pa" lists folders under "main".
        if (!text.contains("/")) {
            addRootSrcPath(srcLanguage, currentModule, completionResultSet);
        } else {
            addNextSrcPath(srcLanguage, currentModule, completionResultSet, completionParameters);
        }
    }

    /**
     * 补全srcPath属性(下一级目录引用)
     *
     * @param completionResultSet 结果对象
     */
    private void addNextSrcPath(
            String srcLanguage,
            Module currentModule,
            CompletionResultSet completionResultSet,
            CompletionParameters completionParameters) {

        PsiElement psiElement = completionParameters.getPosition();
        String lastPackage;
        // Unquoting keeps the text before the last "/" usable as a relative path.
        String text = StringUtil.unquoteString(psiElement.getText());
        // A leading "/" means the path continues from the config's package name, e.g. package
        // "com.x" and text "/a/b" give "com.x/a".
        if (text.startsWith("/")) {
            String packageName = HosResourceUtil.getPackageFromConfig(psiElement.getContainingFile());
            if (StringUtil.isEmpty(packageName)) {
                return;
            }
            // 处理自定义属性输入/之后的最后引号路径
            lastPackage = packageName + text.substring(0, text.lastIndexOf("/"));
        } else if (text.startsWith("/")) {
            return;
        } else {
            // Example: "main/pa" and "main/" both give "main".
            lastPackage = text.substring(0, text.lastIndexOf("/"));
        }

        // listFiles gives null for a missing or non-directory path; Optional.map turns that into
        // empty, so the result is then an empty array and nothing is offered.
        File[] child = Optional.of(completionParameters.getOriginalFile())
                .map(PsiFile::getParent)
                .map(PsiDirectory::getVirtualFile).map(VirtualFile::getCanonicalPath)
                .map(item -> Paths.get(item, srcLanguage, lastPackage)).map(Path::toFile)
                .map(File::listFiles).orElse(new File[0]);
        Arrays.stream(child).forEach(childFile -> addNextSrcPathAction(currentModule, completionResultSet,
                lastPackage, childFile));
    }

    private void addNextSrcPathAction(
            Module currentModule,
            CompletionResultSet completionResultSet,
            String lastPackage,
            File childFile) {
        // Plain files are skipped; only folders become suggestions.
        if (childFile.isDirectory()) {
            String jsModuleName = childFile.getName();
            // The lookup string is the full path, e.g. "main/pages", so it matches what was typed,
            // while the list shows just the folder name.
            if (isChildFileDirectory(childFile)) {
                // 子目录中存在文件夹添加'/'
                completionResultSet.addElement(LookupElementBuilder
                        .create(lastPackage + "/" + jsModuleName)
                        .withIcon(AllIcons.Nodes.Folder)
                        .withInsertHandler(new MyInsertHandler(currentModule, "/"))
                        .withPresentableText(jsModuleName + "/"));
            } else {
                // 不添加'/'
                completionResultSet.addElement(LookupElementBuilder
                        .create(lastPackage + "/" + jsModuleName)
                        .withIcon(AllIcons.Nodes.Folder)
                        .withPresentableText(jsModuleName));
            }
        }
    }

    /**
     * 从srcLanguage对象中取srcLanguage值
     */
    private String getLanguageType(PsiElement psiElement) {
        // Climbs exactly three parents and expects the object that holds both srcPath and
        // srcLanguage.
        PsiElement partent = psiElement.getParent().getParent().getParent();
        String moduleType = null;
        if (partent instanceof JsonObject) {
            JsonProperty moduleTypeProperty = ((JsonObject) partent).findProperty("srcLanguage");
            if (moduleTypeProperty == null) {
                return null;
            }
            if (moduleTypeProperty.getValue() == null) {
                return null;
            }
            JsonValue jsonValue = moduleTypeProperty.getValue();
            if (jsonValue == null) {
                return null;
            }
            // The raw text still carries its quotes, e.g. "\"ets\""; they are removed on return,
            // giving ets.
            moduleType = jsonValue.getText();
        }
        if (moduleType != null && !"".equals(moduleType)) {
            return StringUtil.unquoteString(moduleType);
        } else {
            return null;
        }
    }

    /**
     * 判断该目录下是否存在文件夹
     *
     * @param childFile 文件
     * @return 是否存在
     */
    private boolean isChildFileDirectory(File childFile) {
        // A null or empty listing counts as having no subfolders.
        File[] lastFileList = childFile.listFiles();
        if (lastFileList == null || lastFileList.length == 0) {
            return false;
        }
        for (File lastFile : lastFileList) {
            if (lastFile.isDirectory()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 补全srcPath属性(根目录引用)
     *
     * @param srcLanguage         srcLanguage 的值
     * @param currentModule       当前的module对象
     * @param completionResultSet 结果对象
     */
    private void addRootSrcPath(String srcLanguage, Module currentModule,
                                CompletionResultSet completionResultSet) {
        // js/ets代码目录
        String mainPath = null;
        // Only "js" and "ets" map to a source root; any other value leaves mainPath null and ends
        // completion.
        if (FD_JS.equals(srcLanguage)) {
            mainPath = ModulePathUtil.getJsPath(currentModule);
        } else if (FD_ETS.equals(srcLanguage)) {
            mainPath = ModulePathUtil.getEtsPath(currentModule);
        } else {
            LOG.debug("srcLanguage is not js and ets.");
        }
        if (StringUtil.isEmpty(mainPath)) {
            return;
        }
        File filePath = new File(mainPath);
        if (!filePath.exists()) {
            return;
        }
        // Only the first level is listed; deeper folders come from the "/" branch.
        File[] childList = filePath.listFiles();
        if (childList == null || childList.length == 0) {
            return;
        }
        for (File childFile : childList) {
            if (childFile.isDirectory()) {
                String jsModuleName = childFile.getName();
                // Every root folder gets the handler configured with "/" and is shown with a
                // trailing "/", whether or not it has subfolders.
                completionResultSet.addElement(LookupElementBuilder
                        .create(jsModuleName)
                        .withIcon(AllIcons.Nodes.Folder)
                        .withInsertHandler(new MyInsertHandler(currentModule, "/"))
                        .withPresentableText(jsModuleName + "/"));
            }
        }
    }
}
