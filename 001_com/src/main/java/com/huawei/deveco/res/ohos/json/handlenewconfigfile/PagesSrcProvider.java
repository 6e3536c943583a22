/*
 * Supplies code completion for page source paths in JSON config files. addCompletions first
 * rejects files outside a profile root or inside node/oh modules. It then branches on whether the
 * file is a valid "forms" profile. ArkTS forms get the children of the directory typed so far.
 * Other forms get js/supervisual page paths. Every other config file gets page paths chosen by the
 * module's UI language. Each branch walks the virtual file system under the root from
 * JsonConfigUtil.getRootDir and adds the paths it finds as lookup strings.
 */
package com.huawei.deveco.res.ohos.json.handlenewconfigfile;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.res.ohos.json.schema.loader.JsonConfigUtil;
import com.huawei.deveco.res.ohos.utils.FormUtil;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.utils.ProfileUtils;
import com.huawei.deveco.res.utils.FileExtensions;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionUtilCore;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VFileProperty;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * ohos json provider of pages path
 *
 */
public class PagesSrcProvider extends CompletionProvider<CompletionParameters> {
    /**
     * When true, completion runs even if ProfileUtils.allowPagesCompletion rejects the position.
     */
    private final boolean isRelativePath;

    /**
     * constructor
     *
     * @param isRelativePath is relative path or not
     */
    public PagesSrcProvider(boolean isRelativePath) {
        this.isRelativePath = isRelativePath;
    }

    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
        // The method returns only when both conditions hold, so an instance created with
        // isRelativePath set to true always goes on past this check.
        if (!ProfileUtils.allowPagesCompletion(parameters) && !this.isRelativePath) {
            return;
        }

        final PsiFile originalFile = parameters.getOriginalFile();
        VirtualFile virtualFile = originalFile.getVirtualFile();

        // All later lookups resolve paths relative to this root; without it there is nothing to
        // complete against.
        final VirtualFile profileDir = JsonConfigUtil.getRootDir(virtualFile);
        if (profileDir == null) {
            return;
        }
        if (FileExtensions.isInNodeOrOhModules(originalFile)) {
            return;
        }

        Project project = originalFile.getProject();
        if (JsonConfigUtil.isValidConfigFileUnderProfile("forms", project, virtualFile)) {
            final PsiElement positionElement = parameters.getPosition();
            String pageUri = StringUtil.unquoteString(positionElement.getText());
            // Form page values must be written as "./"-relative paths; any other text gets no
            // suggestions.
            if (!pageUri.startsWith("./")) {
                return;
            }
            if (FormUtil.isArkTsForm(positionElement)) {
                // The completion engine puts a dummy identifier at the caret, so this keeps only
                // the text typed before the caret.
                String preInfo = StringUtil.substringBefore(pageUri, CompletionUtilCore.DUMMY_IDENTIFIER);
                if (StringUtil.isEmpty(preInfo)) {
                    return;
                }
                // For preInfo "./pages/Wid", the last "/" is at index 7, so prePath is "./pages/"
                // (the directory to list) and prefix is "Wid" (the part used for matching).
                int index = preInfo.lastIndexOf("/");
                String prePath = StringUtils.substring(preInfo, 0, index + 1);
                VirtualFile curVf = profileDir.findFileByRelativePath(prePath);
                String prefix = StringUtils.substring(preInfo, index + 1);
                // The matcher is replaced so that suggestions are filtered by the last path
                // segment instead of by the whole quoted string.
                result = result.withPrefixMatcher(prefix);
                addCompletionForArkTsFormSrc(project, curVf, result);
            } else {
                addCompletionForFormsSrc(result, profileDir);
            }
            return;
        }
        addCompletionForPagesSrc(result, originalFile, profileDir);
    }

    /**
     * Lists one directory level: visible subdirectories except "resources", plus .ets files. Each
     * is added with its PSI icon, and an invalid or unresolved directory yields nothing.
     */
    private void addCompletionForArkTsFormSrc(Project project, VirtualFile curVf, CompletionResultSet result) {
        if (curVf == null || !curVf.isValid()) {
            return;
        }
        List<VirtualFile> children = VfsUtil.getChildren(curVf, file -> {
            if (file.is(VFileProperty.HIDDEN)) {
                return false;
            }
            if (file.isDirectory()) {
                return !StringUtil.equals(file.getName(), "resources");
            }
            return StringUtil.equals(file.getExtension(), "ets");
        });

        PsiManager psiManager = PsiManager.getInstance(project);
        for (VirtualFile vf : children) {
            PsiNamedElement pe = vf.isDirectory() ? psiManager.findDirectory(vf) : psiManager.findFile(vf);
            if (pe == null) {
                continue;
            }
            LookupElementBuilder item = LookupElementBuilder.createWithIcon(pe);
            result.addElement(item);
        }
    }

    /**
     * Uses the project-wide module list instead of the model found for the file. It takes the
     * first module with the same name, and that module's language decides the page directory and
     * file extension.
     */
    private void addCompletionForPagesSrc(@NotNull CompletionResultSet result, PsiFile originalFile, VirtualFile profileDir) {
        ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(originalFile);
        OhosModuleModel ohosModule = (moduleModel instanceof OhosModuleModel) ? (OhosModuleModel) moduleModel : null;
        if (ohosModule == null) {
            return;
        }

        List<ModuleModel> moduleModelList = ProjectModelManager.getInstance().getTargetProjectModel(originalFile.getProject()).getModuleModelList();
        List<ModuleModel> moduleModelsMatchedName = moduleModelList.stream().filter(
                moduleModel1 -> moduleModel1 != null && ohosModule.getModuleName().equals(moduleModel1.getModuleName())
        ).collect(Collectors.toList());
        if (moduleModelsMatchedName.isEmpty()) {
            return;
        }
        ModuleModel ohosModuleModel = moduleModelsMatchedName.get(0);
        if (!(ohosModuleModel instanceof OhosModuleModel)) {
            return;
        }
        String uiSyntax4pages = ohosModuleModel.getLanguage();
        // Any language other than "ets", including null, falls back to the js directory and .hml
        // pages.
        String pageDirName = ("ets".equals(uiSyntax4pages)) ? "ets" : "js";
        String extension = ("ets".equals(uiSyntax4pages)) ? "ets" : "hml";

        // The named child directory only gates the scan; addElementUnderDir itself walks the whole
        // root and filters by path.
        VirtualFile profilePagesDir = profileDir.findChild(pageDirName);
        if (profilePagesDir == null) {
            return;
        }
        addElementUnderDir(result, profileDir, extension);
    }

    /**
     * Gathers every file under the js and supervisual children of the root. Only non-directory
     * files whose path contains "pages" are kept.
     */
    private void addCompletionForFormsSrc(@NotNull CompletionResultSet result, VirtualFile profileDir) {
        List<VirtualFile> completions = new ArrayList<>();
        VirtualFile jsDir = profileDir.findChild("js");
        if (jsDir != null) {
            completions.addAll(VfsUtil.collectChildrenRecursively(jsDir));
        }
        VirtualFile superVisualDir = profileDir.findChild("supervisual");
        if (superVisualDir != null) {
            completions.addAll(VfsUtil.collectChildrenRecursively(superVisualDir));
        }
        completions.forEach(virtualFile -> {
            String filePath = virtualFile.getCanonicalPath();
            if (filePath == null || virtualFile.isDirectory() || !filePath.contains("pages")) {
                return;
            }
            // A .visual file is reported under its js path:
            // ".../src/main/supervisual/pages/index/index.visual" becomes "js/pages/index/index".
            // After the rewrite the path still ends in .visual, so the .hml branch below does not
            // add it again.
            if (filePath.contains("src/main/supervisual") && filePath.endsWith(".visual")) {
                filePath = filePath.replace("src/main/supervisual", "src/main/js");
                result.addElement(LookupElementBuilder.create(StringUtils.substring(filePath,
                        filePath.indexOf("src/main") + "src/main".length() + 1,
                        filePath.lastIndexOf(".visual"))));
            }
            // For ".../src/main/js/default/pages/index/index.hml" the suggestion is
            // "js/default/pages/index/index", the text after "src/main/" with the extension
            // removed.
            if (filePath.contains("src/main/js") && filePath.endsWith(".hml")) {
                result.addElement(LookupElementBuilder.create(StringUtils.substring(filePath,
                        filePath.indexOf("src/main") + "src/main".length() + 1,
                        filePath.lastIndexOf(".hml"))));
            }
        });
    }

    /**
     * Walks all files under the root and keeps those whose path contains "pages" and the matching
     * src/main subtree, and whose extension equals the requested one exactly.
     */
    private void addElementUnderDir(@NotNull CompletionResultSet result, VirtualFile profileDir, String extension) {
        List<VirtualFile> virtualFiles = VfsUtil.collectChildrenRecursively(profileDir);
        for (VirtualFile virtualFile : virtualFiles) {
            String filePath = virtualFile.getCanonicalPath();
            if (filePath == null || virtualFile.isDirectory() || !filePath.contains("pages")) {
                continue;
            }

            // "visual" selects supervisual; the callers in this class pass only "ets" or "hml", so
            // "hml" always maps to src/main/js.
            String srcMainSyntaxPath = extension.equals("visual") ? "src/main/supervisual" :
                    (extension.equals("ets") ? "src/main/ets" : "src/main/js");
            if (!filePath.contains(srcMainSyntaxPath)) {
                continue;
            }

            String fileExtension = virtualFile.getExtension();
            if (fileExtension == null || !fileExtension.equals(extension)) {
                continue;
            }

            // The "+ 1" skips the slash after the subtree and lastIndexOf drops the extension, so
            // ".../src/main/ets/pages/Index.ets" yields "pages/Index".
            result.addElement(LookupElementBuilder.create(StringUtils.substring(filePath,
                    filePath.indexOf(srcMainSyntaxPath) + srcMainSyntaxPath.length() + 1,
                    filePath.lastIndexOf("." + fileExtension))));
        }
    }
}
