package com.huawei.deveco.agc.debugger.sourcemap;

import com.huawei.dap.util.ConsolePrinter;
import com.huawei.deveco.agc.debugger.DebugLogger;
import com.huawei.deveco.sourcemap.GeneratedPositionSearchParam;
import com.intellij.util.Url;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.debugger.sourcemap.MappingEntry;
import org.jetbrains.debugger.sourcemap.SourceMap;

/**
 *  TS SourceMap Transformer
 */
public class TsSourceMapTransformer {
    private final DebugLogger logger;
    private final Map<String, SourceMap> sourceMapDict;

    /**
     * A new TS source map transformer
     *
     * @param sourceRoot the source root
     * @param outputRoot the output root
     * @param consolePrinter the console printer
     */
    public TsSourceMapTransformer(String sourceRoot, String outputRoot, ConsolePrinter consolePrinter) {
        logger = DebugLogger.getLogger(TsSourceMapTransformer.class, consolePrinter);
        // All source maps are loaded once, here. No map is added later.
        sourceMapDict = new TsSourceMapProcessor(sourceRoot, outputRoot, consolePrinter).getSourceMapDict();
    }

    /**
     * Resolve the generate to source
     *
     * @param remote the remote
     * @param line the line
     * @param column the column
     * @return the location info
     */
    public LocationInfo resolveGenerateToSource(String remote, int line, int column) {
        // Returns null when the script has no map or no mapping at that position.
        SourceMap sourceMap = this.sourceMapDict.get(remote);
        if (sourceMap == null) {
            return null;
        }
        MappingEntry entry = sourceMap.getGeneratedMappings().get(line, column);
        if (entry == null) {
            return null;
        }
        String sourceUrl = sourceMap.getSources()[entry.getSource()].toString();
        if (sourceUrl == null) {
            return new LocationInfo(remote, line, column);
        }
        // Source line and column come from the map entry. The URL comes from the map's sources
        // array.
        return new LocationInfo(sourceUrl, entry.getSourceLine(), entry.getSourceColumn());
    }

    /**
     * Resolve the source location to generate
     *
     * @param bundleUrl the bundle url
     * @param sourceIndex the source index
     * @param line the line
     * @param column the column
     * @return an mapping instance
     */
    public MappingEntryWrapper resolveSourceLocationToGenerate(String bundleUrl, int sourceIndex, int line, int column) {
        // Keeps the requested source line and column, which the wrapper's adjust policy uses.
        GeneratedPositionSearchParam param = new GeneratedPositionSearchParam(line, column);
        MappingEntry entry = doResolveSourceLocationToGenerate(bundleUrl, sourceIndex, line, column);
        if (entry == null) {
            return null;
        }

        return new MappingEntryWrapper(entry, param, 0);
    }

    /**
     * Resolve the source location to generate
     *
     * @param bundleUrl the bundle url
     * @param sourceIndex the source index
     * @param line the line
     * @param column the column
     * @return an mapping instance
     */
    private MappingEntry doResolveSourceLocationToGenerate(String bundleUrl, int sourceIndex, int line, int column) {
        // sourceIndex must be the index recorded for this bundle in sourcePathResolve.
        return this.sourceMapDict.get(bundleUrl).findSourceMappings(sourceIndex).get(line, column);
    }

    /**
     * Path Resolve source to a dictionary
     *
     * @return the source to a bundle dictionary
     */
    public Map<String, List<SourceMapIndexInfo>> sourcePathResolve() {
        // Inverts the maps: one source can appear in several bundles, so each source URL keeps a
        // list.
        Map<String, List<SourceMapIndexInfo>> sourceToBundle = new ConcurrentHashMap<>();
        sourceMapDict.entrySet().stream().parallel().forEach(entry -> {
            String key = entry.getKey();
            SourceMap value = entry.getValue();

            List<String> urlList = Arrays.stream(value.getSources())
                .map(Url::toString)
                .toList();

            // Index i is the source's position in this bundle's sources array. For bundle A with
            // sources [x.ts, y.ts], y.ts maps to (y.ts, A, 1).
            for (int i = 0; i < urlList.size(); i++) {
                String sourceUrl = urlList.get(i);
                List<SourceMapIndexInfo> sourceMapIndexInfoSet = Collections.synchronizedList(new ArrayList<>());
                if (sourceUrl != null) {
                    SourceMapIndexInfo sourceMapIndexInfo = new SourceMapIndexInfo(sourceUrl, key, i);
                    sourceToBundle.computeIfAbsent(sourceUrl, k -> sourceMapIndexInfoSet).add(sourceMapIndexInfo);
                }
            }
        });

        return sourceToBundle;
    }
}
