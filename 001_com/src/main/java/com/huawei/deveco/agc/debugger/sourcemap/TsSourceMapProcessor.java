/*
 * Builds a map from each compiled .js file under outputRoot to its decoded source map.
 * findAllOutputSourceMapFile walks the output tree, reads each .js file's last line for a
 * sourceMappingURL comment and resolves that URL against the .js file's folder. getSourceMapDict
 * then decodes each found map inside a read action and resolves its sources under sourceRoot. A
 * .js file is left out when it has no such comment, its map file is missing or has no document,
 * its map's folder path lacks "cloudfunctions", or its map fails to decode.
 */
package com.huawei.deveco.agc.debugger.sourcemap;

import com.huawei.dap.util.ConsolePrinter;
import com.huawei.deveco.agc.debugger.DebugLogger;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Urls;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.debugger.sourcemap.SourceMap;
import org.jetbrains.debugger.sourcemap.SourceMapDecoderKt;
import org.jetbrains.debugger.sourcemap.SourceResolver;

/**
 *  TS SourceMap processor:translate Source file into .js file
 */
public class TsSourceMapProcessor {
    private final String outputRoot;
    private final String sourceRoot;
    /**
     * The whole line must be the comment; for "//# sourceMappingURL=index.js.map" the captured
     * group is "index.js.map".
     */
    private static final Pattern SOURCEMAP_FILE_URL_PATTERN =
        Pattern.compile("^//# sourceMappingURL=(.+)$");

    private final DebugLogger logger;

    /**
     * A new TS SourceMap processor
     *
     * @param sourceRoot the source root
     * @param outputRoot the output root
     * @param consolePrinter the consolePrinter
     */
    public TsSourceMapProcessor(String sourceRoot, String outputRoot, ConsolePrinter consolePrinter) {
        logger = DebugLogger.getLogger(TsSourceMapProcessor.class, consolePrinter);
        this.outputRoot = outputRoot;
        this.sourceRoot = sourceRoot;
    }

    /**
     * Get the source map dict
     *
     * @return a source map data dictionary
     */
    Map<String, SourceMap> getSourceMapDict() {
        // 加载所有.js.map和.js文件, 到文件系统
        Map<String, VirtualFile> sourceMapFiles = findAllOutputSourceMapFile();
        // 加载所有map文件, 常驻内存, 供外部调用
        return ApplicationManager.getApplication().runReadAction((Computable<Map<String, SourceMap>>) () -> {
            // Keys are the .js file URLs in the encoded form produced by
            // findAllOutputSourceMapFile.
            Map<String, SourceMap> result = new ConcurrentHashMap<>();
            sourceMapFiles.forEach((outputJs, outputMap) -> {
                // A map file that cannot be loaded as a text document is skipped.
                Document document = FileDocumentManager.getInstance().getDocument(outputMap);
                if (document == null) {
                    return;
                }

                CharSequence content = document.getCharsSequence();
                String parent = outputMap.getParent().getCanonicalPath();
                // The map's directory part after the last "cloudfunctions" is appended to sourceRoot and
                // becomes the base that the map's sources resolve against. For example, a parent
                // of /out/cloudfunctions/fn/dist gives /fn/dist, so sources resolve under
                // sourceRoot/fn/dist.
                int index = parent.lastIndexOf("cloudfunctions");
                // A map whose folder path contains no "cloudfunctions" has no source base and is
                // left out.
                if (index < 0) {
                    return;
                }
                String subPath = parent.substring(index + "cloudfunctions".length());

                SourceMap sourceMap = SourceMapDecoderKt.decodeSourceMap(content,
                    sourceUrls -> new SourceResolver(sourceUrls, false,
                        Urls.newLocalFileUrl(Paths.get(sourceRoot, subPath).toString()), false));

                // A map that fails to decode comes back null and is left out of the result.
                if (sourceMap != null) {
                    logger.info("getSourceMapDict " + outputJs);
                    result.put(outputJs, sourceMap);
                }
            });
            logger.info("getSourceMapDict end.");
            return result;
        });
    }

    /**
     * find the all output source map file
     *
     * @return a source map data dictionary
     */
    private Map<String, VirtualFile> findAllOutputSourceMapFile() {
        // A missing output root gives an empty map, so no source maps are loaded at all.
        VirtualFile rootDir = LocalFileSystem.getInstance().refreshAndFindFileByPath(outputRoot);
        if (rootDir == null) {
            return new HashMap<>();
        }
        // The synchronous recursive refresh makes files written since the last scan visible before
        // the walk below.
        rootDir.refresh(false, true);
        logger.info("start to find all Output Source Map File.");
        return ApplicationManager.getApplication().runReadAction(
            (Computable<Map<String, VirtualFile>>) () -> {
                Map<String, VirtualFile> bundleToSourceMapUrl = new HashMap<>();

                VfsUtil.processFileRecursivelyWithoutIgnored(rootDir,
                    virtualFile -> {
                        // Returning true keeps the walk going, so directories are descended into
                        // while non-.js files are passed over.
                        if (!virtualFile.getName().endsWith(".js") || virtualFile.isDirectory()) {
                            return true;
                        }
                        // Only the last line is checked, so a sourceMappingURL comment placed on
                        // any earlier line is not found.
                        String lastLine = readLastLine(virtualFile);
                        Matcher matcher = SOURCEMAP_FILE_URL_PATTERN.matcher(lastLine);
                        if (matcher.find()) {
                            String sourceMapUrl = matcher.group(1);
                            // The map URL is taken relative to the .js file's folder: for
                            // /out/a/index.js and "index.js.map" this gives /out/a/index.js.map.
                            Path path = Paths.get(virtualFile.getParent().getPath(), sourceMapUrl);
                            VirtualFile fileByPath = LocalFileSystem.getInstance()
                                .findFileByPath(path.toString());
                            if (fileByPath != null) {
                                String source = Urls.newFromEncoded(virtualFile.getUrl()).toString();
                                logger.info("add source " + source);
                                bundleToSourceMapUrl.put(source, fileByPath);
                            }
                        }
                        return true;
                    });
                logger.info("find all Output Source Map File end.");
                return bundleToSourceMapUrl;
            });
    }

    /**
     * read the final line
     *
     * @param virtualFile a js file
     * @return the final line of js file
     */
    private String readLastLine(VirtualFile virtualFile) {
        // An empty string never matches the sourceMappingURL pattern, so a null or vanished file
        // is simply skipped.
        if (virtualFile == null) {
            return "";
        }
        File file = new File(virtualFile.getPath());
        if (!file.exists()) {
            return "";
        }
        try {
            List<String> lines = FileUtil.loadLines(file);
            return lines.size() > 0 ? lines.get(lines.size() - 1) : "";
        } catch (IOException e) {
            // A read failure is rethrown unchecked and aborts the whole walk, so getSourceMapDict
            // fails instead of returning a partial map.
            throw new IllegalStateException(e);
        }
    }
}
