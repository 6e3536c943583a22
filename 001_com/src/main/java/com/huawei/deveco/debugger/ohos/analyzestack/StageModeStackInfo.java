/*
 * Handles stack lines from stage-model modules, where every parsable location is treated as a
 * release bundle path. The constructor classifies the line and, for release lines, runs
 * initReleaseInfo, whose getModuleType call finds the owning module and its cache dir.
 * initSourceMap builds a SourceMapTransformer over that cache dir. getSourceInfo then uses it to
 * resolve the parsed path, line and column, and records whether resolution succeeded.
 */
package com.huawei.deveco.debugger.ohos.analyzestack;

import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.debugger.ohos.util.PathUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.sourcemap.LocationInfo;
import com.huawei.deveco.sourcemap.SourceMapTransformer;
import com.intellij.openapi.project.Project;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.apache.commons.compress.utils.Lists;

/**
 * StageMode stack info.
 */
public class StageModeStackInfo extends StackInfoBase {
    /**
     * Instantiates a new Stage mode stack info.
     *
     * @param rawStack            the raw stack
     * @param project             the project
     * @param moduleModelList     the module model list
     * @param outputDirToModuleIndex the output dir to module index
     */
    public StageModeStackInfo(final String rawStack, final Project project,
                              final List<ModuleModel> moduleModelList,
                              final Map<String, ModuleModel> outputDirToModuleIndex) {
        super(rawStack, project, moduleModelList, outputDirToModuleIndex);
        stackType = getStackType();
        // Stage-model sources are handled as ES modules, and initSourceMap passes this flag to the
        // transformer.
        isEsModule = true;
        if (stackType.equals(StackInfoConstants.INCORRECT_FORMAT)) {
            errorMessage = DebugMessageBundle.message("INCORRECT_FORMAT");
            stackToPrint = rawStack;
        } else if (stackType.equals(StackInfoConstants.RELEASE)) {
            initReleaseInfo();
        } else {
            // Lines that are not stacks, and Java lines, are printed unchanged with no error
            // message.
            stackToPrint = rawStack;
        }
    }

    /**
     * Gets stack type.
     *
     * @return the stack type
     */
    private String getStackType() {
        final String stackType = super.getStackFormat();
        if (!StackInfoConstants.NOT_DECIDED.equals(stackType)) {
            return stackType;
        }
        // A NOT_DECIDED result becomes RELEASE, so this class never reports DEBUG.
        return StackInfoConstants.RELEASE;
    }

    /**
     * get module type.
     *
     * @return the module type
     */
    @Override
    protected String getModuleType() {
        // A relative path such as "entry/x.ts" is joined onto the project root, while a path
        // already containing the project path is used as is.
        final String tempPath = rawPath.contains(projectPath) ? rawPath : Path.of(projectPath, rawPath).toString();
        ModuleModel moduleModel = null;
        // There is no break, so when several keys prefix the path, the last match in the map's
        // iteration order wins.
        for (String modulePath : myStackToModuleModel.keySet()) {
            if (tempPath.startsWith(modulePath)) {
                moduleModel = myStackToModuleModel.get(modulePath);
            }
        }
        if (moduleModel != null) {
            // myCatchDir must be set here because initSourceMap passes it as several of the
            // transformer's directory arguments.
            myCatchDir = PathUtil.getEtsSuperVisualCachePath(moduleModel, false);
            return StackInfoConstants.STAGE_MODE;
        } else {
            return StackInfoConstants.NO_MODULE;
        }
    }

    /**
     * Gets bundle path.
     *
     * @return the bundle path
     */
    @Override
    protected String getBundlePath() {
        return getRawPath();
    }

    /**
     * Init sourceMapTransformer.
     *
     * @return SourceMapTransformer
     */
    @Override
    protected SourceMapTransformer initSourceMap() {
        SourceMapTransformer tempSourceMap = new SourceMapTransformer(Path.of(projectPath).toString(), myCatchDir,
                StackInfoConstants.PANDA_ETS_OFFSET, myCatchDir, myCatchDir, Lists.newArrayList());
        tempSourceMap.init(isEsModule);
        sourceMapTransformer = tempSourceMap;
        return sourceMapTransformer;
    }

    /**
     * get sourceInfo.
     */
    @Override
    protected void getSourceInfo() {
        // This dereferences the transformer field, so initSourceMap must have run first.
        final LocationInfo locationInfo = sourceMapTransformer
                .resolveGenerateToSource(rawPath, rawPosInfo[0], rawPosInfo[1], true);
        // Resolution counts as successful only when the returned url differs from the generated
        // path. Otherwise initStackToPrint keeps the raw line and reports the source-map error.
        isResolve = !locationInfo.url().equals(rawPath);
        initSourceInfo(isResolve, locationInfo);
    }
}
