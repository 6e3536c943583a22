/*
 * Parses one stack frame of an FA-model project and resolves it to a source location. The
 * constructor classifies the frame as incorrect, release, debug or other. Debug frames point
 * straight at a source file. Release frames later get a source map through initSourceMap and then
 * getSourceInfo, which Analyze calls in that order on the bundle path that getBundlePath builds.
 * The module type decides the cache directory and how the bundle path under it is formed.
 */
package com.huawei.deveco.debugger.ohos.analyzestack;

import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.debugger.ohos.util.PathUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.sourcemap.LocationInfo;
import com.huawei.deveco.sourcemap.SourceMapTransformer;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.apache.commons.compress.utils.Lists;

public class FaModeStackInfo extends StackInfoBase {
    /**
     * FaModeStackInfo Constructor
     *
     * @param rawStack            the stack read from stacktrace editor
     * @param project             the current project
     * @param moduleModelList     ModuleModelList of the current project
     * @param outputToModuleModel map between stack and ModuleModel
     */
    public FaModeStackInfo(String rawStack, Project project, List<ModuleModel> moduleModelList, Map<String, ModuleModel> outputToModuleModel) {
        super(rawStack, project, moduleModelList, outputToModuleModel);
        stackType = getStackType();
        if (stackType.equals("Incorrect path format")) {
            errorMessage = DebugMessageBundle.message("INCORRECT_FORMAT");
            stackToPrint = rawStack;
        } else if (stackType.equals("Release")) {
            initReleaseInfo();
        } else if (stackType.equals("Debug")) {
            initDebugInfo();
        } else {
            // Any other frame type keeps the raw line and sets no error.
            stackToPrint = rawStack;
        }
    }

    private void initDebugInfo() {
        rawPath = getRawPath();
        rawPosInfo = getPosInfo();
        moduleType = "neither";  // Debug directly finds source file rather than source map
        // A path that exists as written is used directly; otherwise a relative path is resolved
        // against the project directory.
        if (new File(rawPath).exists()) {
            sourceInfo = new LocationInfo(rawPath, rawPosInfo[0], rawPosInfo[1]);
        } else {
            sourceInfo = new LocationInfo(Path.of(rawPath).isAbsolute() ? rawPath : Path.of(projectPath, rawPath).toString(),
                    rawPosInfo[0], rawPosInfo[1]);
        }
        if (!hasSourceFile()) {
            errorMessage = DebugMessageBundle.message("FAILED_TO_FIND_SOURCE_FILE");
            stackToPrint = rawStack;
        } else {
            stackToPrint = String.join("", rawStack.substring(0, rawStack.indexOf("(") + 1), sourceInfo.url(), ":", String.valueOf(sourceInfo.line()), ":", String.valueOf(sourceInfo.column()), ")");
        }
    }

    @Override
    protected String getRawPath() {
        // Rebuilds the base path through Path.of so it takes the platform's path form before it is
        // compared with projectPath.
        return Path.of(super.getRawPath()).toString();
    }

    private String getStackType() {
        String stackType = getStackFormat();

        // A format already decided from the line's text is returned as is; only "Not_Decided" goes
        // on to the path checks.
        if (!"Not_Decided".equals(stackType)) {
            return stackType;
        }
        Path path = Path.of(getRawPath());
        if (path.startsWith(projectPath)) {                    // Case when projectPath is part of stack
            return getPathType(path.toString());
        } else if (!new File(path.toString()).exists() && !path.isAbsolute()) {
            return getPathType(Path.of(projectPath, path.toString()).toString());
        } else {
            return "Debug";
        }
    }

    @Override
    protected String getModuleType() {
        // A path that already contains the project path is used as is; others are taken relative
        // to it.
        String tempPath = rawPath.contains(projectPath) ? rawPath : Path.of(projectPath, rawPath).toString();
        ModuleModel moduleModel = myStackToModuleModel.get(myOutputDir);
        // Output under the module's js directory counts as JS, everything else as ETS; the
        // matching cache path is set only when the output directory maps to a module.
        if (tempPath.startsWith(Path.of(myOutputDir, "js").toString())) {
            if (moduleModel != null) {
                myCatchDir = PathUtil.getJsSuperVisualCachePath(moduleModel, false);
            }
            return "faMode_js";
        } else {
            if (moduleModel != null) {
                myCatchDir = PathUtil.getEtsSuperVisualCachePath(moduleModel, false);
            }
            return "faMode_ets";
        }
    }

    @Override
    protected String getBundlePath() {
        String bundle = "";
        // Debug frames set moduleType "neither" and get no bundle.
        if (moduleType.equals("neither")) {  // moduleType not found
            return bundle;
        }
        String tempPath = rawPath.contains(projectPath) ? rawPath : Path.of(projectPath, rawPath).toString();

        if (moduleType.equals("stageMode")) {
            // Replaces the output directory with the releaseAssets folder under the cache
            // directory.
            bundle = tempPath.replace(myOutputDir, Path.of(myCatchDir, "releaseAssets").toString());
        } else {
            int relativePathStart;
            // Example: output directory O and path O/js/default/pages/index_.js skip to "default",
            // copied up to the next separator as the ability name, giving
            // C/default/releaseAssets/default/pages/index.js once "_.js" becomes ".js".
            if (moduleType.equals("faMode_js")) {
                relativePathStart = tempPath.indexOf(myOutputDir) + myOutputDir.length() + 4; // 4 is length of /js/
            } else {
                relativePathStart = tempPath.indexOf(myOutputDir) + myOutputDir.length() + 5; // 5 is length of /ets/
            }
            StringBuffer abilityName = new StringBuffer();
            for (int i = relativePathStart; i < tempPath.length() && tempPath.charAt(i) != File.separatorChar; i++) {
                abilityName.append(tempPath.charAt(i));
            }

            bundle = Path.of(myCatchDir, abilityName.toString(), "releaseAssets", tempPath.substring(relativePathStart)).toString();
        }
        return bundle.replace("_.js", ".js");
    }

    @Override
    protected SourceMapTransformer initSourceMap() {
        // The bundle's parent folder is passed as both directory arguments; the transformer is
        // stored and also returned so Analyze can cache it per bundle path.
        SourceMapTransformer tempSourceMap = new SourceMapTransformer(Path.of(projectPath, "null", "null").toString(), Path.of(bundlePath).getParent().toString(), moduleType.equals("faMode_js") ? 15 : 1, Path.of(bundlePath).getParent().toString(), "", Lists.newArrayList());
        tempSourceMap.init(isEsModule);
        sourceMapTransformer = tempSourceMap;
        return sourceMapTransformer;
    }

    @Override
    protected void getSourceInfo() {
        // The bundle path is passed as a file URI, and the last argument is true only for frames
        // from ETS output.
        LocationInfo locationInfo = sourceMapTransformer.resolveGenerateToSource(Path.of(bundlePath).toUri().toString(), rawPosInfo[0], rawPosInfo[1], moduleType.equals("faMode_ets"));
        isResolve = !locationInfo.url().equals(Path.of(bundlePath).toUri().toString()); // the bundle url comes back unchanged when the source map can't resolve it
        initSourceInfo(isResolve, locationInfo);
    }
}
