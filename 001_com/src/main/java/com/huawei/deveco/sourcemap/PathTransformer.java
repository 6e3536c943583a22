/*
 * Converts between a remote URL, an output file under outputRoot joined with remoteRoot, and
 * source paths indexed by the source map transformer. resolveRemoteToOutput joins outputRoot,
 * remoteRoot and the remote URL into a file URI, and resolveOutputToRemote reverses this by taking
 * the path relative to that same joined base. sourceToBundle is filled once at construction and
 * the getter hands out that same map. isLegalPath checks that a path lies under a module root or
 * under outputRoot.
 */
package com.huawei.deveco.sourcemap;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public class PathTransformer {

    private static final Logger LOG = Logger.getInstance(PathTransformer.class);

    /**
     * Empty map when no transformer was given; otherwise whatever sourcePathResolve returns at
     * construction.
     */
    private final Map<String, Set<SourceMapIndexInfo>> sourceToBundle;
    private final String sourceRoot;

    private final String outputRoot;

    private final String remoteRoot;

    /**
     * Only the first element of each pair, a module root path, is read, and only when more than
     * one pair exists.
     */
    private final List<Pair<String, String>> multiModulePath;

    public PathTransformer(String sourceRoot, String outputRoot, String remoteRoot,
                           SourceMapTransformer sourceMapTransformer, List<Pair<String, String>> multiModulePath) {
        this.sourceRoot = sourceRoot;
        this.outputRoot = outputRoot;
        this.remoteRoot = remoteRoot;
        if (null != sourceMapTransformer) {
            this.sourceToBundle = sourceMapTransformer.sourcePathResolve();
        } else {
            this.sourceToBundle = new LinkedHashMap<>();
        }
        this.multiModulePath = multiModulePath;
    }

    public Map<String, Set<SourceMapIndexInfo>> getSourceToBundle() {
        return sourceToBundle;
    }

    public String getSourceRoot() {
        return sourceRoot;
    }

    public String getOutputRoot() {
        return outputRoot;
    }

    public String getRemoteRoot() {
        return remoteRoot;
    }

    public Set<SourceMapIndexInfo> resolveSourceToSourceMapInfo(String sourcePath) {
        // Exact string match on the source path; null when it has no entry.
        return sourceToBundle.get(sourcePath);
    }

    public String resolveRemoteToOutput(String remoteUrl) {
        // These two bracketed names are not file paths, so they are returned unchanged instead of
        // being joined to the roots.
        if ("<embedded>".equals(remoteUrl) || "<input>".equals(remoteUrl)) {
            return remoteUrl;
        }
        try {
            // outputRoot + remoteRoot + remoteUrl
            Path path = Paths.get(this.outputRoot, this.remoteRoot, remoteUrl);
            // Resolve the real path on Windows
            Path realPath = SystemInfo.isWindows ? path.toRealPath() : path;
            return realPath.toUri().toString();
        } catch (IOException | InvalidPathException exception) {
            String message = "PathTransformer#resolveRemoteToOutput error: Failed to obtain the actual URL path. remoterUrl:" + remoteUrl;
            LOG.info(message);
            return remoteUrl;
        }
    }

    public String resolveOutputToRemote(String outputUrl) {
        try {
            // Same base that resolveRemoteToOutput joins to, so a URI it produced maps back to the
            // original relative URL.
            final File base = Paths.get(this.outputRoot, this.remoteRoot).toFile();
            final File file;
            // Only file URIs in triple-slash form are parsed as URLs; anything else is taken as a
            // plain file system path.
            if (outputUrl.startsWith("file:///")) {
                file = Paths.get(new URL(outputUrl).toURI()).toFile();
            } else {
                file = Paths.get(outputUrl).toFile();
            }
            String relative = FileUtil.getRelativePath(base, file);
            // An empty or null relative path throws, as do the URL and URI syntax errors below;
            // unlike the other resolve methods there is no fallback value.
            if (StringUtil.isEmpty(relative)) {
                throw new IllegalArgumentException(
                        "PathTransformer#resolveOutputToRemote error: Failed to obtain the actual URL path.");
            }
            return FileUtil.toSystemIndependentName(relative);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("PathTransformer#resolveOutputToRemote error: The URL format is incorrect.");
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(
                    "PathTransformer#resolveOutputToRemote error: Unable to resolve string to URI reference");
        }
    }

    /**
     * Returns the URI of the joined output and remote root directory itself; the remote URL only
     * passes through when it is <embedded> and serves as the fallback on failure, while <input> is
     * not passed through.
     */
    public String resolveRemoteToSourceOutput(String remoteUrl) {
        if ("<embedded>".equals(remoteUrl)) {
            return remoteUrl;
        }
        try {
            // outputRoot + remoteRoot
            Path path = Paths.get(this.outputRoot, this.remoteRoot);
            // Resolve the real path on Windows
            Path realPath = SystemInfo.isWindows ? path.toRealPath() : path;
            return realPath.toUri().toString();
        } catch (MalformedURLException e) {
            LOG.info("PathTransformer#resolveOutputToRemote error: The URL format is incorrect.");
            return remoteUrl;
        } catch (InvalidPathException exception) {
            LOG.info("PathTransformer#resolveOutputToRemote error: path get fail");
            return remoteUrl;
        } catch (IOException exception) {
            LOG.info("PathTransformer#resolveOutputToRemote error: path read fail");
            return remoteUrl;
        }
    }

    /**
     * With more than one module, true when the path starts with any module root; otherwise,
     * including a single module, true only when it starts with outputRoot. Example:
     * /out/entry/a.js with outputRoot /out gives true.
     */
    public boolean isLegalPath(String realPath) {
        AtomicBoolean isLegalPathFlag = new AtomicBoolean(false);
        // With several modules, the path is legal if it lies under any module path
        if (this.multiModulePath.size() > 1) {
            // Every pair is checked even after a match, and each non-matching root logs a line;
            // the flag only moves from false to true.
            this.multiModulePath.forEach(strPair -> {
                String bundleJsFilePath1 = Paths.get(realPath).toString();
                String bundleJsFilePathSystem1 = FileUtil.toSystemDependentName(bundleJsFilePath1);
                String bundleJsPath = Paths.get(strPair.first).toString();
                String bundleJsPathSystem = FileUtil.toSystemDependentName(bundleJsPath);
                if (bundleJsFilePathSystem1.startsWith(bundleJsPathSystem)) {
                    isLegalPathFlag.set(true);
                } else {
                    LOG.info("PathTransformer#isLegalPath error:Other unexpected situations");
                }
            });
            return isLegalPathFlag.get();
        }
        String bundleJsFilePath = Paths.get(realPath).toString();
        String bundleJsFilePathSystem = FileUtil.toSystemDependentName(bundleJsFilePath);
        String bundleOhosTestPath = Paths.get(this.outputRoot).toString();
        String bundleOhosTestSystem = FileUtil.toSystemDependentName(bundleOhosTestPath);
        boolean isContainOutput = bundleJsFilePathSystem.startsWith(bundleOhosTestSystem);
        isLegalPathFlag.set(isContainOutput);
        return isLegalPathFlag.get();
    }

    public  String deleteLastUnderline(@NotNull String url) {
        // Example: pages/index_.js becomes pages/index.js; names not ending in _.js come back
        // unchanged.
        return url.endsWith("_.js") ? url.replace("_.js", ".js") : url;
    }
}
