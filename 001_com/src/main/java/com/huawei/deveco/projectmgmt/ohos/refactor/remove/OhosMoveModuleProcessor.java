/*
 * Moves module directories with the platform's file-move refactoring and also keeps the matching
 * "srcPath" entries in the project's build-profile.json5 pointing at them. findUsages gathers one
 * srcPath reference per moved directory that is a known project module, then appends the base
 * class usages. retargetUsages lets the base class retarget its own usages first, then rebinds
 * each gathered srcPath reference to its module directory so the JSON text is rewritten. Moved
 * directories and build-profile entries are linked through the module name: directory canonical
 * path to module name, then module name to the entry's "name".
 */
package com.huawei.deveco.projectmgmt.ohos.refactor.remove;

import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.util.PsiJsonFileUtil;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.refactoring.move.MoveCallback;
import com.intellij.refactoring.move.moveFilesOrDirectories.MoveFilesOrDirectoriesProcessor;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OhosMoveModuleProcessor extends MoveFilesOrDirectoriesProcessor {
    /**
     * File reference for one srcPath segment, created by BuildProfileModuleSrcPathReferenceSet so
     * that renames keep a relative "./" form.
     */
    private static class BuildProfileModuleSrcPathReference extends FileReference {
        public BuildProfileModuleSrcPathReference(@NotNull FileReferenceSet fileReferenceSet, TextRange range, int index, String text) {
            super(fileReferenceSet, range, index, text);
        }

        @Override
        protected PsiElement rename(String newName) throws IncorrectOperationException {
            // Renaming to "entry" writes "./entry" into the JSON string instead of a bare "entry".
            return super.rename("./" + newName);
        }

        @Override
        public PsiElement bindToElement(@NotNull PsiElement target, boolean absolute) throws IncorrectOperationException {
            return super.bindToElement(target, absolute);
        }
    }

    private static class BuildProfileModuleSrcPathReferenceSet extends FileReferenceSet {
        public BuildProfileModuleSrcPathReferenceSet(@NotNull String srcPathValue, @NotNull PsiElement srcPathJsonValue, int startInElement,
            PsiReferenceProvider provider, boolean isCaseSensitive, boolean endingSlashNotAllowed) {
            // The + 1 skips the opening quote of the JSON string literal, so segment ranges start
            // on the path text; with the 0 passed by findBuildProfileUsages the offset is 1.
            super(srcPathValue, srcPathJsonValue, startInElement + 1, provider, isCaseSensitive, endingSlashNotAllowed);
        }

        @Override
        @Nullable
        public FileReference createFileReference(TextRange range, int index, String text) {
            // Every segment is built as BuildProfileModuleSrcPathReference, so each segment uses
            // the "./" rename rule.
            return new BuildProfileModuleSrcPathReference(this, range, index, text);
        }
    }

    /**
     * Usage that pairs a srcPath reference with the moved directory it must be bound to, which
     * retargetUsages reads back after the move.
     */
    private static class BuildProfileModuleSrcPathUsageInfo extends UsageInfo {
        private final PsiElement myTarget;
        private final PsiReference myReference;

        BuildProfileModuleSrcPathUsageInfo(@NotNull PsiReference reference, @NotNull PsiElement target) {
            super(reference);
            myReference = reference;
            myTarget = target;
        }

        @NotNull
        public PsiReference getReference() {
            return myReference;
        }

        public PsiElement getTarget() {
            return myTarget;
        }

        @Override
        public boolean equals(Object obj) {
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }
    }

    private final PsiElement[] sourceElements;
    private final Project project;

    public OhosMoveModuleProcessor(@NotNull Project project, PsiElement @NotNull [] elements, @NotNull PsiDirectory newParent, MoveCallback moveCallback, Runnable prepareSuccessfulCallback) {
        super(project, elements, newParent, false, false, moveCallback, prepareSuccessfulCallback);
        sourceElements = elements;
        this.project = project;
    }

    @Override
    protected UsageInfo @NotNull [] findUsages() {
        // The list comes from a fresh ArrayList, so addAll can extend it; build-profile usages
        // come first, before the base class usages.
        List<UsageInfo> usageInfoList = findBuildProfileUsages();
        usageInfoList.addAll(Arrays.asList(super.findUsages()));
        return usageInfoList.toArray(UsageInfo.EMPTY_ARRAY);
    }

    @Override
    protected void retargetUsages(UsageInfo @NotNull [] usageInfos, @NotNull Map<PsiElement, PsiElement> oldToNewMap) {
        // Base usages are retargeted before the srcPath references are rebound; other usage types
        // are left to the base class alone.
        super.retargetUsages(usageInfos, oldToNewMap);

        for (UsageInfo usage : usageInfos) {
            if (usage instanceof BuildProfileModuleSrcPathUsageInfo) {
                BuildProfileModuleSrcPathUsageInfo usageInfo = (BuildProfileModuleSrcPathUsageInfo)usage;
                PsiElement target = usageInfo.getTarget();
                PsiReference psiReference = usageInfo.getReference();
                PsiElement usageElement = psiReference.getElement();
                // The JSON element may no longer be valid after the move, and binding a reference
                // on it would fail, so it is skipped.
                if (!usageElement.isValid()) {
                    continue;
                }
                // Binding the last segment to the directory makes the file reference rewrite the
                // srcPath string for the directory's new location.
                psiReference.bindToElement(target);
            }
        }
    }

    private List<UsageInfo> findBuildProfileUsages() {
        List<UsageInfo> usageInfoList = new ArrayList<>();
        ProjectModel projectModel = CommonProjectUtil.getProjectModel(project);
        // Only OHOS project models have a build-profile to update; others contribute no extra
        // usages.
        if (!(projectModel instanceof OhosProjectModel)) {
            return usageInfoList;
        }

        JsonObject buildProfileJsonObject = PsiJsonFileUtil.findPsiFileJsonObject(project,
                Paths.get(projectModel.getProjectPath(), "build-profile.json5"));
        if (buildProfileJsonObject == null) {
            return usageInfoList;
        }
        JsonArray modulesJsonArray = PsiJsonFileUtil.getPsiJsonArray(buildProfileJsonObject, "modules");
        if (modulesJsonArray == null) {
            return usageInfoList;
        }

        Map<String, PsiElement> moduleNameMap = getMoveModuleNameMap(projectModel);
        for (JsonValue jsonValue : modulesJsonArray.getValueList()) {
            if (!(jsonValue instanceof JsonObject)) {
                continue;
            }

            JsonObject moduleJsonObject = (JsonObject)jsonValue;
            String moduleName = PsiJsonFileUtil.getPsiJsonString(moduleJsonObject, "name");
            // Entries whose name is not among the moved modules are ignored, so unrelated modules
            // keep their srcPath.
            PsiElement element = moduleNameMap.get(moduleName);
            if (element == null) {
                continue;
            }

            JsonValue srcPathJsonValue = PsiJsonFileUtil.getPsiJsonValue(moduleJsonObject, "srcPath");
            String srcPathValue = PsiJsonFileUtil.getPsiJsonString(moduleJsonObject, "srcPath");
            // Both the PSI value (to anchor the references) and a non-empty string (to split into
            // segments) are needed.
            if (srcPathJsonValue == null || StringUtil.isEmpty(srcPathValue)) {
                continue;
            }

            BuildProfileModuleSrcPathReferenceSet buildProfileModuleSrcPathReferenceSet =
                new BuildProfileModuleSrcPathReferenceSet(srcPathValue, srcPathJsonValue, 0, null, false, false);

            FileReference[] fileReferenceArray = buildProfileModuleSrcPathReferenceSet.getAllReferences();
            if (fileReferenceArray.length < 1) {
                continue;
            }

            // Only the last segment is used: for "./feature/entry" the segments are ".", "feature"
            // and "entry", and binding "entry" to the moved directory rewrites the path.
            usageInfoList.add(new BuildProfileModuleSrcPathUsageInfo(fileReferenceArray[fileReferenceArray.length - 1], element));
        }
        return usageInfoList;
    }

    @NotNull
    private Map<String, PsiElement> getMoveModuleNameMap(ProjectModel projectModel) {
        Map<String, String> moduleInfoMap = new HashMap<>();
        projectModel.getModuleModelList().forEach(moduleModel -> {
            // Paths are stored with forward slashes so they compare equal to the normalised
            // canonical paths below; if two modules share a path, the later one wins.
            moduleInfoMap.put(FileUtil.toSystemIndependentName(moduleModel.getModulePath()), moduleModel.getModuleName());
        });
        Map<String, PsiElement> moduleNameMap = new HashMap<>();
        for (PsiElement element : sourceElements) {
            // Moved plain files cannot be module roots and are skipped.
            if (!(element instanceof PsiDirectory)) {
                continue;
            }
            VirtualFile virtualFile = ((PsiDirectory)element).getVirtualFile();
            // A directory without a canonical path cannot be matched and is skipped.
            if (StringUtil.isEmpty(virtualFile.getCanonicalPath())) {
                continue;
            }
            String filePath = FileUtil.toSystemIndependentName(virtualFile.getCanonicalPath());
            // The match is an exact string comparison, so the module path and canonical path must
            // be identical after slash normalisation.
            if (moduleInfoMap.containsKey(filePath)) {
                moduleNameMap.put(moduleInfoMap.get(filePath), element);
            }
        }
        return moduleNameMap;
    }
}
