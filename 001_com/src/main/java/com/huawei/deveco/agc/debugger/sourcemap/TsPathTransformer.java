package com.huawei.deveco.agc.debugger.sourcemap;

import com.huawei.dap.util.ConsolePrinter;
import com.huawei.deveco.agc.debugger.DebugLogger;
import com.intellij.openapi.util.SystemInfo;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * TS Transformer
 */
public class TsPathTransformer {
    private final DebugLogger logger;

    String sourceRoot;

    String outputRoot;

    String remoteRoot;

    /**
     * Source URL to every bundle containing it. Stays empty when no source-map transformer is
     * given.
     */
    Map<String, List<SourceMapIndexInfo>> sourceToBundle = new HashMap<>();

    /**
     * The transformer for TS
     *
     * @param sourceMapTransformer the sourceMapTransformer
     * @param consolePrinter the console printer
     */
    public TsPathTransformer(TsSourceMapTransformer sourceMapTransformer, ConsolePrinter consolePrinter) {
        logger = DebugLogger.getLogger(TsPathTransformer.class, consolePrinter);
        if (sourceMapTransformer != null) {
            sourceToBundle = sourceMapTransformer.sourcePathResolve();
        }
    }

    /**
     * Resolve the remote to source-output
     *
     * @param remoteUrl a remote url
     * @return a source file full url
     */
    public String resolveRemoteToSourceOutput(String remoteUrl) {
        return resolveRemote(sourceRoot, remoteRoot, remoteUrl);
    }

    /**
     * Resolve the remote to output
     *
     * @param remoteUrl a remote url
     * @return a output file full url
     */
    public String resolveRemoteToOutput(String remoteUrl) {
        return resolveRemote(outputRoot, remoteRoot, remoteUrl);
    }

    /**
     * Resolve the remote
     *
     * @param base base path
     * @param more more path
     * @param remote remote
     * @return a output file full url
     */
    private String resolveRemote(String base, String more, String remote) {
        try {
            // Joins the three parts in order: base, then remote root, then the remote path.
            Path path = Paths.get(base, more, remote);
            Path realPath;
            // Only Windows resolves the real path, which needs the file to exist. Elsewhere the
            // joined path is used as is, with no file access.
            if (SystemInfo.isWindows) {
                realPath = path.toRealPath();
            } else {
                realPath = path;
            }
            return realPath.toUri().toString();
        } catch (IOException e) {
            // Reached only on Windows when toRealPath fails. The remote path is returned
            // unchanged.
            return remote;
        }
    }

    /**
     * Resolve source to a source map info
     *
     * @param url a source file url
     * @return a list of source map info
     */
    public List<SourceMapIndexInfo> resolveSourceToSourceMapInfo(String url) {
        // Lookup by exact URL string, so the URL must be in the same form as the source-map source
        // URLs.
        List<SourceMapIndexInfo> sourceMapIndexInfos = sourceToBundle.get(url);
        if (sourceMapIndexInfos == null || sourceMapIndexInfos.isEmpty()) {
            logger.info("cannot find source map by url: " + url);
        }
        // Never returns null. A missing entry gives an empty list.
        return Objects.requireNonNullElseGet(sourceMapIndexInfos, ArrayList::new);
    }
}
