/*
 * Resolves resource references used by a designer file to absolute paths on disk. Each parse
 * method finds the module's src/main directory from the file's path, which must contain
 * "/src/main/supervisual". It then builds a candidate path under src/main and returns it only if
 * that file exists, otherwise an empty Optional. getImgBaseFile picks which virtual file such
 * lookups start from.
 */
package com.huawei.bitfun.uidesigner.utils;

import com.google.gson.JsonObject;
import com.huawei.bitfun.uidesigner.handler.router.MessageRouterHandler;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResourceUtil {

    private ResourceUtil() {

    }

    public static Optional<String> parseRPath(VirtualFile file, String rPath) {
        String filePath = file.getPath();
        // The greedy group 1 keeps everything through the last "/src/main/" that is followed by
        // supervisual.
        String pattern = "(.*/src/main/)supervisual";
        final Pattern ptn = Pattern.compile(pattern);
        Matcher matcher = ptn.matcher(filePath);
        // Takes the text between the first pair of single quotes; for example
        // "$r('app.media.icon')" gives "app.media.icon" and then "icon".
        String parseR1 = rPath.split("'")[1];
        // 从资源引用中取出资源名
        String parseR = parseR1.split("\\.")[2];
        String parsePath = "base";
        // Any text after the first ")" names the qualifier directory. With nothing after it, split
        // drops the trailing empty string, leaving one element and the default "base".
        String[] pathArr = rPath.split("\\)");
        // 获得资源基目录
        if (pathArr.length > 1) {
            parsePath = pathArr[1];
        }
        if (!matcher.find()) {
            return Optional.empty();
        }
        // Extensions are tried in IMAGE_TYPES order and the first existing file wins, for example
        // .../src/main/resources/base/media/icon.<ext>.
        for (String imageExtension : MessageRouterHandler.IMAGE_TYPES) {
            String absPath = matcher.group(1) + "resources" + File.separator + parsePath + File.separator + "media" + File.separator + parseR + "." + imageExtension;
            File imgFile = new File(absPath);
            if (imgFile.exists()) {
                return Optional.of(absPath);
            }
        }
        return Optional.empty();
    }

    public static Optional<String> parseRawfilePath(VirtualFile file, String rawfilePath) {
        String filePath = file.getPath();
        String pattern = "(.*/src/main/)supervisual";
        final Pattern ptn = Pattern.compile(pattern);
        Matcher matcher = ptn.matcher(filePath);
        String parseRawfile = rawfilePath.split("'")[1];
        String absPath = "";
        if (!matcher.find()) {
            return Optional.empty();
        }
        // The quoted part becomes a path below resources/rawfile; for example
        // "$rawfile('bg/a.png')" gives .../src/main/resources/rawfile/bg/a.png.
        absPath = matcher.group(1) + "resources/rawfile/" + parseRawfile;
        File imgFile = new File(absPath);
        if (imgFile.exists()) {
            return Optional.of(absPath);
        }

        return Optional.empty();
    }

    public static Optional<String> parseJsonPath(VirtualFile file, String jsonPath) {
        String filePath = file.getPath();
        String pattern = "(.*/src/main/)supervisual";
        final Pattern ptn = Pattern.compile(pattern);
        Matcher matcher = ptn.matcher(filePath);
        String parseR1 = jsonPath.split("'")[1];
        // 从资源引用中取出资源名
        String parseR = parseR1.split("\\.")[1];
        String parsePath = "base";
        String[] pathArr = jsonPath.split("\\)");
        // 获得资源基目录
        if (pathArr.length > 1) {
            parsePath = pathArr[1];
        }
        if (!matcher.find()) {
            return Optional.empty();
        }
        String absPath = matcher.group(1) + "resources" + File.separator + parsePath
                + File.separator + "element" + File.separator + parseR + ".json";
        File jsonFile = new File(absPath);
        if (jsonFile.exists()) {
            return Optional.of(absPath);
        }
        return Optional.empty();
    }

    public static Optional<String> parseSrcPath(VirtualFile file, String relativePath, String domainInfo,
                                                boolean isStage) {
        // Any path containing ":" is returned unchanged, without an existence check.
        if (relativePath.contains(":")) {
            return Optional.of(relativePath);
        }

        String path = file.getPath();
        // Group 2 is the first directory after supervisual, including both slashes, for example
        // "/pages/".
        String pattern = "(.*/src/main/)supervisual(/[^\\/]*/)";
        final Pattern ptn = Pattern.compile(pattern);
        Matcher matcher = ptn.matcher(path);
        // Stage 模型下文件可能直接位于 supervisual 目录下，放宽匹配
        if (!matcher.find() && isStage) {
            pattern = "(.*/src/main/)supervisual(/.*)";
        }
        // The matcher is rebuilt from the possibly widened pattern, because find() above has
        // already advanced the old one.
        matcher = Pattern.compile(pattern).matcher(path);
        boolean isAbsPath = false;
        String absPath = "";
        if (matcher.find()) {
            String dirName = matcher.group(2);
            // Stage 模型只保留路径开头的分隔符
            if (isStage && !dirName.isEmpty()) {
                dirName = dirName.substring(0, 1);
            }
            // Example: file .../src/main/supervisual/pages/index.visual, domainInfo "ets" and
            // relativePath "img/a.png" give .../src/main/ets/pages/img/a.png. When isStage is true
            // they give .../src/main/ets/img/a.png.
            absPath = matcher.group(1) + domainInfo + dirName + relativePath;
            File imgFile = new File(absPath);
            if (imgFile.exists()) {
                isAbsPath = true;
            }
        }
        if (isAbsPath) {
            return Optional.of(absPath);
        }
        return Optional.empty();
    }

    /**
     * A non-empty "filePath" member replaces the given file with the virtual file found at that
     * path. The result is null when no file exists there.
     */
    public static VirtualFile getImgBaseFile(JsonObject jsonObject, VirtualFile file) {
        VirtualFile baseFile = file;
        String filePath = jsonObject.get("filePath").getAsString();
        if (!"".equals(filePath)) {
            baseFile = LocalFileSystem.getInstance().refreshAndFindFileByPath(filePath);
        }
        return baseFile;
    }
}
