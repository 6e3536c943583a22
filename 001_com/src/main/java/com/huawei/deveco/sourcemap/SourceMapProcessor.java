/*
 * Builds tables from compiled output to decoded source maps. getSourceMapDict walks outputRoot for
 * .js files whose last line carries a sourceMappingURL comment, resolves that reference next to
 * the script, decodes each map and keys it by the script URL. In low-code mode it instead walks
 * etsSuperVisualCachePath for .visual.js.map files and keys each decoded map by its first source.
 * getMergeSourceMap walks a given directory for merged map files, each a JSON object whose values
 * are separate source maps. Directory walks and decoding run inside read actions, and results keep
 * discovery order in LinkedHashMaps.
 */
package com.huawei.deveco.sourcemap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.ace.exception.AceDebugException;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Url;
import com.intellij.util.Urls;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.debugger.sourcemap.OneLevelSourceMap;
import org.jetbrains.debugger.sourcemap.SourceMap;
import org.jetbrains.debugger.sourcemap.SourceMapDataCache;
import org.jetbrains.debugger.sourcemap.SourceMapDataEx;
import org.jetbrains.debugger.sourcemap.SourceMapDataImpl;
import org.jetbrains.debugger.sourcemap.SourceMapDecoderKt;
import org.jetbrains.debugger.sourcemap.SourceResolver;

public class SourceMapProcessor {

    private static final Logger LOG = Logger.getInstance(SourceMapProcessor.class);

    private static final Pattern EMPTY_LINE_PATTERN = Pattern.compile("^\\s+$");
    // sourceMapUrl
    private static final Pattern SOURCEMAP_FILE_URL_PATTERN = Pattern.compile("^//[#@] ?sourceMappingURL=(.+)$");

    /**
     * Matching uses endsWith, so any file name ending in one of these two names counts as a merged
     * map.
     */
    private static final String MERGED_FILE = "sourceMaps.json";

    private static final String HOT_RELOAD_FILE = "sourceMaps.map";

    /**
     * Root scanned in normal mode, and the base URL for resolving sources when decoding in both
     * modes.
     */
    private final String outputRoot;

    /**
     * Root scanned instead of outputRoot in low-code mode.
     */
    private final String etsSuperVisualCachePath;

    public SourceMapProcessor(String outputRoot, String etsSuperVisualCachePath) {
        this.outputRoot = outputRoot;
        this.etsSuperVisualCachePath = etsSuperVisualCachePath;
    }

    /**
     * Finds all output files recursively and creates a mapping of JS file URLs to their corresponding source map files.
     *
     * @return A mapping of JS file URLs to source map files.
     */
    private Map<String, VirtualFile> findAllOutputFile(boolean lowCode) {
        Map<String, VirtualFile> bundleToSourceMapUrl = new LinkedHashMap<>();
        String outputRootPath = lowCode ? etsSuperVisualCachePath : outputRoot;
        // The refresh lets files written since the last scan be seen; a missing root gives an
        // empty map.
        VirtualFile rootDir = LocalFileSystem.getInstance().refreshAndFindFileByPath(outputRootPath);
        if (null == rootDir) {
            return bundleToSourceMapUrl;
        }

        // The recursive walk reads the virtual file system, so it runs under a read action; the
        // visitor fills the outer map, which is then returned.
        return ApplicationManager.getApplication().<Map<String, VirtualFile>>runReadAction(() -> {
            VfsUtil.processFileRecursivelyWithoutIgnored(rootDir, virtualFile -> {
                // .visual.js.map
                if (lowCode && virtualFile.getName().endsWith(".visual.js.map")) {
                    // Get the absolute path of the .map file.
                    Path path = Paths.get(virtualFile.getPath());
                    VirtualFile fileByPath = LocalFileSystem.getInstance().findFileByPath(path.toString());
                    if (null != fileByPath) {
                        // In low-code mode the key is the map file's own URL rather than a script
                        // URL.
                        String urlPath = Urls.newFromEncoded(virtualFile.getUrl()).toString();
                        bundleToSourceMapUrl.put(urlPath, fileByPath);
                    } else {
                        LOG.info("SourceMapProcessor#findAllOutputFile error: The *.visual.js.map file cannot be found");
                    }
                    return true;
                }
                // .js
                try {
                    // The reference must sit on the script's last line; an empty file gives an
                    // empty string, which fails to match and is only logged.
                    if (!lowCode && virtualFile.getName().endsWith(".js")) {
                        // read last line
                        String lastLine = readLastLine(virtualFile);
                        // match lines like: //# sourceMappingURL=0.04a9921f4fa8c6a6bc9f929a4492e782.js.map
                        Matcher matcher = SOURCEMAP_FILE_URL_PATTERN.matcher(lastLine);
                        sourceMapUrlAdd(bundleToSourceMapUrl, virtualFile, lastLine, matcher);
                    }
                    return true;
                } catch (AceDebugException exception) {
                    LOG.info(exception.getMessage());
                    // Returning false when a script cannot be read stops the whole walk, so later
                    // files are not indexed and the map holds only what was found so far.
                    return false;
                }
            });
            return bundleToSourceMapUrl;
        });
    }

    /**
     * Resolves the captured reference relative to the script's directory and, when that file
     * exists, maps the script URL to it. Example: /out/pages/index.js ending in //#
     * sourceMappingURL=index.js.map maps to /out/pages/index.js.map. A failed match, missing
     * parent or missing map file is only logged.
     */
    private void sourceMapUrlAdd(Map<String, VirtualFile> bundleToSourceMapUrl,
                                 VirtualFile virtualFile, String lastLine, Matcher matcher) {
        if (matcher.find()) {
            String sourceMapUrl = matcher.group(1);
            // Concatenate the relative URL based on the current js file.
            VirtualFile parent = virtualFile.getParent();
            if (null != parent) {
                Path path = Paths.get(parent.getPath(), sourceMapUrl);
                VirtualFile fileByPath = LocalFileSystem.getInstance().findFileByPath(path.toString());
                //  Get the absolute url of the .map file.
                if (null != fileByPath) {
                    String urlPath = Urls.newFromEncoded(virtualFile.getUrl()).toString();
                    bundleToSourceMapUrl.put(urlPath, fileByPath);
                } else {
                    LOG.info("SourceMapProcessor#findAllOutputFile error: The *.map file cannot be found.");
                }
            } else {
                LOG.info("SourceMapProcessor#findAllOutputFile error: The parent directory does not exist.");
            }
        } else {
            String message = "SourceMapProcessor#findAllOutputFile error: lastLine not matcher, lastLine is "
                    + lastLine;
            LOG.info(message);
        }
    }

    /**
     * Loads the whole file to return its final line; an IOException becomes AceDebugException so
     * the walk can stop on it.
     */
    private String readLastLine(VirtualFile virtualFile) throws AceDebugException {
        String path = virtualFile.getPath();
        try {
            List<String> fileContent = FileUtil.loadLines(path);
            if (fileContent.isEmpty()) {
                return "";
            }
            return fileContent.get(fileContent.size() - 1);
        } catch (IOException exception) {
            throw new AceDebugException("Failed to read the file content. file name:" + virtualFile.getName());
        }
    }

    /**
     * Obtains the mapping between the bundlejs URL and sourceMaps.
     *
     * @param lowCode Indicates whether the project is a low-code project.
     */

    public Map<String, SourceMap> getSourceMapDict(boolean lowCode) {
        // Discovery runs first in its own read action; decoding then happens in a second one.
        Map<String, VirtualFile> dict = findAllOutputFile(lowCode);
        return ApplicationManager.getApplication().<Map<String, SourceMap>>runReadAction(() -> {
            // Construct the mapping between the URLs of the bundle js and sourcemaps.
            Map<String, SourceMap> bundleToSourceMap = new LinkedHashMap<>();
            // Get the mapping between the bundle URL and the *.map URL.
            dict.forEach((key, value) -> {
                // Mapping between bundle JS and sourcemap
                Document document = FileDocumentManager.getInstance().getDocument(value);
                LOG.info("document get success");
                // A null document means the file could not be loaded as text; that map is skipped
                // with a log line.
                if (null != document) {
                    CharSequence charsSequence = document.getCharsSequence();
                    // Sources are resolved against outputRoot in both modes; a null result is
                    // logged and the entry skipped.
                    SourceMap map = SourceMapDecoderKt
                            .decodeSourceMapSafely(charsSequence, false, Urls.newLocalFileUrl(outputRoot), false);
                    if (null != map) {
                        if (lowCode) {
                            // A map with no sources adds nothing, and two maps sharing a first
                            // source leave only the later one.
                            Url[] sources = map.getSources();
                            // Key the map by its first source file.
                            Arrays.stream(sources).findFirst().ifPresent(url -> bundleToSourceMap.put(url.toString(), map));
                        } else {
                            bundleToSourceMap.put(key, map);
                        }
                    } else {
                        LOG.info("SourceMapProcessor#getSourceMapDict error: Failed to parse the sourceMap.");
                    }
                } else {
                    LOG.info("SourceMapProcessor#getSourceMapDict error: Failed to load the text file content.");
                }
            });
            return bundleToSourceMap;
        });
    }

    /**
     * Parse sourcemap data.
     *
     * @param sourceMapData The JSON content string obtained after sourcemap is parsed.
     * @param sourceResolverFactory Creates the SourceResolver from the list of sources.
     * @return SourceMap instance, or null if the data cannot be parsed.
     */
    private SourceMap decodeSourceMap(String sourceMapData,
                                      Function1<List<String>, SourceResolver> sourceResolverFactory
    ) {
        // A null result makes the method return null, and the caller then drops that entry.
        SourceMapDataEx data = SourceMapDataCache.INSTANCE.getOrCreate(sourceMapData, null);
        if (null != data) {
            SourceMapDataImpl mapData = data.getSourceMapData();
            List<String> sources = mapData.getSources();

            // The factory gets the map's raw sources list and builds the resolver that turns those
            // entries into URLs.
            SourceResolver sourceResolver = sourceResolverFactory.invoke(sources);
            return new OneLevelSourceMap(data, sourceResolver);
        }
        return null;
    }


    /**
     * Decodes every merged map file found under mergedUrl; each top-level key becomes a result
     * key, and a later file overwrites an earlier key with the same name.
     */
    public Map<String, SourceMap> getMergeSourceMap(@NotNull final String mergedUrl) {
        Map<String, VirtualFile> dict = findMergerMap(mergedUrl);

        return ApplicationManager.getApplication().<Map<String, SourceMap>>runReadAction(() -> {
            // Construct the map between the bundle js and sourcemaps.
            Map<String, SourceMap> bundleToSourceMap = new LinkedHashMap<>();
            dict.forEach((url, value) -> {
                if (url.endsWith(MERGED_FILE) || url.endsWith(HOT_RELOAD_FILE)) {
                    Document document = FileDocumentManager.getInstance().getDocument(value);
                    if (null != document) {
                        CharSequence content = document.getCharsSequence();
                        JSONObject parseObject;
                        try {
                            // A parse failure or null result skips only this file, because the
                            // return leaves the lambda, not the method.
                            parseObject = JSON.parseObject(content.toString());
                        } catch (JSONException exception) {
                            LOG.info("SourceMapProcessor#getMergeSourceMap error: Failed to parse the merged sourceMap.");
                            return;
                        }
                        if (null == parseObject) {
                            return;
                        }
                        parseObject.forEach((key, jsonValue) -> {
                            // Each value is turned back into JSON text so it can be decoded as a
                            // standalone map, with sources resolved against outputRoot; entries
                            // that fail to decode are dropped without a log line.
                            SourceMap map = decodeSourceMap(jsonValue.toString(),
                                    sourceUrls -> new SourceResolver(sourceUrls, false,
                                            Urls.newLocalFileUrl(outputRoot), false)
                            );
                            if (null != map) {
                                bundleToSourceMap.put(key, map);
                            }
                        });
                    }
                }
            });
            return bundleToSourceMap;
        });
    }

    /**
     * Collects merged and hot-reload map files under mergedUrl, keyed by file URL; unlike
     * findAllOutputFile the walk never stops early, and a missing root yields an empty map.
     */
    private Map<String, VirtualFile> findMergerMap(String mergedUrl) {
        Map<String, VirtualFile> mergeSourceMap = new LinkedHashMap<>();
        VirtualFile rootDir = LocalFileSystem.getInstance().refreshAndFindFileByPath(mergedUrl);
        if (null == rootDir) {
            return mergeSourceMap;
        }
        return ApplicationManager.getApplication().<Map<String, VirtualFile>>runReadAction(() -> {
            VfsUtil.processFileRecursivelyWithoutIgnored(rootDir, virtualFile -> {
                String name = virtualFile.getName();
                if (name.endsWith(MERGED_FILE) || name.endsWith(HOT_RELOAD_FILE)) {
                    Path path = Paths.get(virtualFile.getPath());
                    // A file the path lookup cannot find is skipped without a log line.
                    VirtualFile fileByPath = LocalFileSystem.getInstance().findFileByPath(path.toString());
                    if (null != fileByPath) {
                        String urlToString = Urls.newFromEncoded(fileByPath.getUrl()).toString();
                        mergeSourceMap.put(urlToString, fileByPath);
                    }
                }
                return true;
            });
            return mergeSourceMap;
        });
    }
}
