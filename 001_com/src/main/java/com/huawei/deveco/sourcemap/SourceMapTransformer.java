/*
 * Maps positions between generated bundle code and the original source files, using source maps
 * keyed by bundle URL plus an optional second layer of low-code maps keyed by source URI. init
 * must run before any lookup, since it fills sourceMapDict, lowCodeMap and
 * etsSuperVisualMapToBundle from one root or from every module; reload then layers hot-reload maps
 * on top. resolveGenerateToSource goes from bundle to source and resolveSourceLocationToGenerate
 * the other way, and both retry neighbouring lines with adjust policies when no exact entry
 * exists. Raw source strings from the maps become real file URIs through
 * extractSourcesWithSourceRoot, which sourcePathResolve also uses to build its source-to-bundle
 * index.
 */
package com.huawei.deveco.sourcemap;

import com.huawei.deveco.ace.exception.AceDebugException;
import com.huawei.deveco.sourcemap.util.FileUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.debugger.sourcemap.MappingEntry;
import org.jetbrains.debugger.sourcemap.Mappings;
import org.jetbrains.debugger.sourcemap.SourceMap;

public class SourceMapTransformer {
    private static final Logger LOG = Logger.getInstance(SourceMapTransformer.class);

    // key: bundleUrl
    // value: source map
    private Map<String, SourceMap> sourceMapDict = new LinkedHashMap<>();

    // low code sourceMap
    private Map<String, SourceMap> lowCodeMap = new LinkedHashMap<>();

    // key: low code url
    private Map<String, SourceMapIndexInfo> etsSuperVisualMapToBundle = new LinkedHashMap<>();

    /**
     * Chooses merged or per-output reading, and also switches off the grandparent-prefix retry in
     * extractSourcesWithSourceRoot.
     */
    private boolean isMerged = false;

    private final String sourceRoot;

    private final String outputRoot;

    /**
     * Subtracted from incoming generated lines before lookup and handed to MappingEntryWrapper for
     * the reverse direction.
     */
    private final int lineOffset;

    /**
     * An empty string means no low-code maps are read in single-module mode.
     */
    private final String etsSuperVisualCachePath;

    private final String mergedUrl;

    /**
     * Each pair is a module URL and its low-code cache path; with at most one entry the
     * single-root path is used instead.
     */
    private final List<Pair<String, String>> moduleList;

    public SourceMapTransformer(String sourceRoot, String outputRoot, int lineOffset, String etsSuperVisualCachePath, String mergedUrl, List<Pair<String, String>> moduleList) {
        this.sourceRoot = sourceRoot;
        this.outputRoot = outputRoot;
        this.lineOffset = lineOffset;
        this.etsSuperVisualCachePath = etsSuperVisualCachePath;
        this.mergedUrl = mergedUrl;
        this.moduleList = moduleList;
    }

    public String getSourceRoot() {
        return this.sourceRoot;
    }

    /**
     * isMerged is set first because readMultiModuleMap reads the field rather than the argument.
     * In the multi-module branch maps are added with putAll, so a later module replaces an earlier
     * one that shares a bundle URL.
     */
    public void init(boolean isMerger) {
        this.isMerged = isMerger;
        if (moduleList.size() <= 1) {
            String readOutPutPath = isMerger ? sourceRoot : outputRoot;
            processSourceMaps(readOutPutPath, isMerged);
        } else {
            moduleList.forEach(module -> readMultiModuleMap(module.first, module.second));
        }
    }

    /**
     * hot reload specify sourceMap
     *
     * @param hotReloadUrl hot reload cache url
     */
    public void reload(String hotReloadUrl) {
        // Always reads from sourceRoot. An empty result is only logged, and putAll replaces any
        // existing map for the same bundle URL.
        var processor = new SourceMapProcessor(sourceRoot, this.etsSuperVisualCachePath);
        Map<String, SourceMap> mapDict = processor.getMergeSourceMap(hotReloadUrl);
        if (mapDict.isEmpty()) {
            LOG.warn("SourceMapTransformer#reload error: Hot reload map has not been generated.");
        }
        this.sourceMapDict.putAll(mapDict);
    }

    /**
     * Replaces sourceMapDict outright rather than merging into it; low-code maps are replaced only
     * when a cache path is set.
     */
    private void processSourceMaps(String outputRoot, boolean isMerged) {
        var processor = new SourceMapProcessor(outputRoot, this.etsSuperVisualCachePath);
        if (isMerged) {
            this.sourceMapDict = processor.getMergeSourceMap(this.mergedUrl);
        } else {
            this.sourceMapDict = processor.getSourceMapDict(false);
        }
        if (!"".equals(this.etsSuperVisualCachePath)) {
            this.lowCodeMap = processor.getSourceMapDict(true);
            this.etsSuperVisualMapToBundle = etsSourcePathResolve(this.lowCodeMap);
        }
    }

    public LocationInfo resolveGenerateToSource(String bundleUrl, int line, int column, boolean isEts) {
        var param = new SourcePositionSearchParam(line - this.lineOffset, column);
        SourceMap sourceMap = this.sourceMapDict.get(bundleUrl);
        Mappings generatedMappings = null;
        MappingEntry entry = null;
        if (null != sourceMap) {
            generatedMappings = sourceMap.getGeneratedMappings();
        }
        if (null != generatedMappings) {
            entry = generatedMappings.get(param.getGeneratedLine(), param.getGeneratedColumn());
        }
        // For ETS the exact hit may be moved to a later entry on the same generated line.
        entry = getEntryByGenerateMapping(isEts, param, generatedMappings, entry);
        if (null == entry) {
            LOG.info("SourceMapTransformer#resolveGenerateToSource info: entry is null");
            // Fallback to the previous generated line with column -1; PlusOneAdjustPolicy then
            // corrects the source line for that one-line shift.
            param.setAdjustPolicy(new PlusOneAdjustPolicy());
            if (null != generatedMappings) {
                entry = generatedMappings.get(param.getGeneratedLine() - 1, -1);
            }
        }
        // Second fallback to the next generated line, corrected with MinusOneAdjustPolicy.
        if (null == entry) {
            param.setAdjustPolicy(new MinusOneAdjustPolicy());
            if (null != generatedMappings) {
                entry = generatedMappings.get(param.getGeneratedLine() + 1, -1);
            }
        }
        if (null == entry) {
            return new LocationInfo(bundleUrl, param.getGeneratedLine(), param.getGeneratedColumn());
        }
        // sourceMap cannot be null here, because a non-null entry needs non-null
        // generatedMappings.
        var sources = sourceMap.getSources();
        String urlString = sources[entry.getSource()].toString();
        String sourceUrl = extractSourcesWithSourceRoot(urlString);
        if (null == sourceUrl) {
            return new LocationInfo(bundleUrl, param.getGeneratedLine(), param.getGeneratedColumn());
        }
        // A low-code hit takes the source line from the low-code map but keeps the column from the
        // bundle entry, and applies no adjust policy.
        SourceMap etsSuperVisualMap = this.lowCodeMap.get(sourceUrl);
        if (null != etsSuperVisualMap) {
            Mappings visualMappings = etsSuperVisualMap.getGeneratedMappings();
            MappingEntry mappingEntry = visualMappings.get(entry.getSourceLine(), entry.getSourceColumn());
            if (null != mappingEntry) {
                return new LocationInfo(sourceUrl, mappingEntry.getSourceLine(), entry.getSourceColumn());
            }
        }
        GeneratedPositionAdjustPolicy adjustPolicy = param.getAdjustPolicy();
        int adjustSourceLine = adjustPolicy.adjustSourceLine(entry.getSourceLine());
        int adjustSourceColumn = adjustPolicy.adjustSourceColumn(entry.getSourceColumn());
        return new LocationInfo(sourceUrl, adjustSourceLine, adjustSourceColumn);
    }

    @Nullable
    private MappingEntry getEntryByGenerateMapping(boolean isEts, SourcePositionSearchParam param, Mappings generatedMappings, MappingEntry entry) {
        int nextLine;
        if (isEts && null != entry) {
            MappingEntry nextEntry = generatedMappings.getNext(entry);
            MappingEntry lastEntry = entry;
            // -2 marks that there is no next entry, which ends the loop for any non-negative
            // target line.
            nextLine = Objects.nonNull(nextEntry) ? nextEntry.getGeneratedLine() : -2;

            while (nextLine == param.getGeneratedLine()) {
                lastEntry = entry;
                entry = nextEntry;
                nextEntry = generatedMappings.getNext(entry);
                nextLine = Objects.nonNull(nextEntry) ? nextEntry.getGeneratedLine() : -2;
            }

            entry = lastEntry;
        }
        return entry;
    }

    /**
     * When the source has a low-code map and a known index, its line is first converted through
     * that map, while the original column is kept. Every other case searches the position as
     * given. Lookups then try exact, MinusOne and PlusOne policies in that order, and return null
     * if all three miss.
     */
    public MappingEntryWrapper resolveSourceLocationToGenerate(String bundleUrl, int sourceIndex, int sourceLine, int sourceColumn, String sourceUrl) {
        GeneratedPositionSearchParam param;
        SourceMap etsSuperVisualMap = this.lowCodeMap.get(sourceUrl);
        if (null == etsSuperVisualMap) {
            LOG.info("SourceMapTransformer#resolveSourceLocationToGenerate info: etsSuperVisualMap is null");
            param = new GeneratedPositionSearchParam(sourceLine, sourceColumn);
        } else {
            SourceMapIndexInfo sourceMapIndexInfo = this.etsSuperVisualMapToBundle.get(sourceUrl);
            if (null == sourceMapIndexInfo) {
                LOG.info("SourceMapTransformer#resolveSourceLocationToGenerate info: sourceMapIndexInfo is null");
                param = new GeneratedPositionSearchParam(sourceLine, sourceColumn);
            } else {
                int index = sourceMapIndexInfo.index();
                Mappings sourceMappings = etsSuperVisualMap.findSourceMappings(index);
                MappingEntry mappingEntry = sourceMappings.get(sourceLine, sourceColumn);
                if (null == mappingEntry) {
                    LOG.info("SourceMapTransformer#resolveSourceLocationToGenerate info: mappingEntry is null");
                    param = new GeneratedPositionSearchParam(sourceLine, sourceColumn);
                } else {
                    param = new GeneratedPositionSearchParam(mappingEntry.getGeneratedLine(), sourceColumn);
                }
            }
        }
        MappingEntry entry = this.doResolveSourceLocationToGenerate(bundleUrl, sourceIndex, param);
        if (null == entry) {
            LOG.info("SourceMapTransformer#resolveSourceLocationToGenerate info: entry is null");
            param.setAdjustPolicy(new MinusOneAdjustPolicy());
            entry = this.doResolveSourceLocationToGenerate(bundleUrl, sourceIndex, param);
        }
        if (null == entry) {
            param.setAdjustPolicy(new PlusOneAdjustPolicy());
            entry = this.doResolveSourceLocationToGenerate(bundleUrl, sourceIndex, param);
        }
        // The wrapper keeps the param, so the policy that matched and the line offset travel with
        // the entry.
        return null == entry ? null : new MappingEntryWrapper(entry, param, this.lineOffset);
    }

    /**
     * The policy shifts the requested source coordinates before lookup, so each retry searches a
     * neighbouring line.
     */
    private MappingEntry doResolveSourceLocationToGenerate(String bundleUrl, int sourceIndex, GeneratedPositionSearchParam param) {
        int line = param.getSourceLine();
        int column = param.getSourceColumn();
        GeneratedPositionAdjustPolicy adjustPolicy = param.getAdjustPolicy();
        int adjustSourceLine = adjustPolicy.adjustSourceLine(line);
        int adjustSourceColumn = adjustPolicy.adjustSourceColumn(column);
        return this.resolveSourceLocationToGenerate(bundleUrl, sourceIndex, adjustSourceLine, adjustSourceColumn);
    }

    /**
     * Returns null for an unknown bundle URL, which makes every retry in the caller miss.
     */
    private MappingEntry resolveSourceLocationToGenerate(String bundleUrl, int sourceIndex, int line, int column) {
        SourceMap sourceMap = sourceMapDict.get(bundleUrl);
        if (null == sourceMap) return null;
        Mappings sourceMappings = sourceMap.findSourceMappings(sourceIndex);
        return sourceMappings.get(line, column);
    }

    /**
     * Builds an index from resolved source URI to every bundle and source index that references
     * it. A source shared by several bundles gets one entry per bundle, and sources whose path
     * cannot be resolved are skipped.
     */
    public Map<String, Set<SourceMapIndexInfo>> sourcePathResolve() {
        Map<String, Set<SourceMapIndexInfo>> sourceToBundle = new LinkedHashMap<>();
        this.sourceMapDict.forEach((key, value) -> {
            List<String> sourceList = Arrays.stream(value.getSources()).map(Object::toString).toList();
            for (int sourceIndex = 0; sourceIndex < sourceList.size(); sourceIndex++) {
                String url = sourceList.get(sourceIndex);
                String sourceUrl = extractSourcesWithSourceRoot(url);
                if (null != sourceUrl) {
                    // key = source ; value = bundleUrl
                    SourceMapIndexInfo sourceMapIndexInfo = new SourceMapIndexInfo(sourceUrl, key, sourceIndex);
                    if (sourceToBundle.containsKey(sourceUrl)) {
                        sourceToBundle.get(sourceUrl).add(sourceMapIndexInfo);
                    } else {
                        Set<SourceMapIndexInfo> sourceMapIndexInfoSet = new LinkedHashSet<>();
                        sourceMapIndexInfoSet.add(sourceMapIndexInfo);
                        sourceToBundle.put(sourceUrl, sourceMapIndexInfoSet);
                    }
                }
            }
        });
        return sourceToBundle;
    }

    /**
     * Keys are the raw source strings, not normalised URIs. If the same string appears more than
     * once, the last occurrence wins.
     */
    private Map<String, SourceMapIndexInfo> etsSourcePathResolve(Map<String, SourceMap> lowCodeMap) {
        Map<String, SourceMapIndexInfo> sourceToBundle = new LinkedHashMap<>();
        lowCodeMap.forEach((key, value) -> {
            List<String> sourceList = Arrays.stream(value.getSources()).map(Object::toString).toList();
            for (int sourceIndex = 0; sourceIndex < sourceList.size(); sourceIndex++) {
                String url = sourceList.get(sourceIndex);
                // key = url ; value = bundleUrl
                sourceToBundle.put(url, new SourceMapIndexInfo(url, key, sourceIndex));
            }
        });
        return sourceToBundle;
    }

    public String extractSourcesWithSourceRoot(String sourceFromSourceMap) {
        String newSourceUrl = sourceFromSourceMap;
        if (sourceFromSourceMap.startsWith("file:///")) {
            String filePath = sourceFromSourceMap.replace("file:///", "");
            newSourceUrl = Paths.get(filePath).toString();
            if (!SystemInfo.isWindows && !newSourceUrl.startsWith(File.separator)) {
                newSourceUrl = File.separator + newSourceUrl;
            }
        }

        String actualPathString = newSourceUrl;
        if (newSourceUrl.startsWith("webpack:///")) {
            actualPathString = newSourceUrl.substring("webpack:///".length());
        }
        // The suffix test matches both .ts and .ets entries, and every "?entry" in the string is
        // removed.
        if (actualPathString.endsWith("ts?entry")) {
            actualPathString = actualPathString.replace("?entry", "");
        }
        actualPathString = FileUtil.toSystemDependentName(actualPathString);
        try {
            String actualPathStringTransformer = FileUtils.urlDecoding(actualPathString);
            // Unresolved paths are retried relative to the grandparent of sourceRoot, in
            // non-merged mode only. E.g. sourceRoot "/p/build/out" gives prefix "/p". The retry
            // joins the decoded path.
            if (!new File(actualPathStringTransformer).exists() && !this.isMerged) {
                String actualPrefix = Paths.get(this.sourceRoot).getParent().getParent().toString();
                actualPathStringTransformer = Paths.get(actualPrefix, actualPathStringTransformer).toString();
            }
            // toRealPath needs the file to exist, so an unresolvable path lands in the catch and
            // yields null. Success yields a file URI string.
            Path realPath = Paths.get(actualPathStringTransformer).toRealPath();
            return realPath.toUri().toString();
        } catch (IOException | InvalidPathException | AceDebugException exception) {
            LOG.info("SourceMapTransformer#extractSourcesWithSourceRoot error: Failed to obtain the actual file path.");
            return null;
        }
    }

    /**
     * In merged mode the module URL is passed as the merged map to read under sourceRoot;
     * otherwise the module directory itself is scanned. Results are merged into the shared maps
     * rather than replacing them.
     */
    private void readMultiModuleMap(String moduleUrl, String superVisualCachePath) {
        SourceMapProcessor processor;
        if (this.isMerged) {
            processor = new SourceMapProcessor(this.sourceRoot, superVisualCachePath);
        } else {
            processor = new SourceMapProcessor(moduleUrl, superVisualCachePath);
        }
        Map<String, SourceMap> multiDic;
        if (this.isMerged) {
            multiDic = processor.getMergeSourceMap(moduleUrl);
        } else {
            multiDic = processor.getSourceMapDict(false);
        }
        if (multiDic.isEmpty()) {
            LOG.warn("multiMap has not been generated.");
        }
        this.sourceMapDict.putAll(multiDic);
        if (!"".equals(superVisualCachePath)) {
            Map<String, SourceMap> multiLowMap = processor.getSourceMapDict(true);
            lowCodeMap.putAll(multiLowMap);
            Map<String, SourceMapIndexInfo> multiMapToBundle = etsSourcePathResolve(multiLowMap);
            etsSuperVisualMapToBundle.putAll(multiMapToBundle);
        }
    }
}
