package com.huawei.deveco.sourcemap.util;

import com.huawei.deveco.ace.exception.AceDebugException;
import com.intellij.ide.actions.RevealFileAction;
import com.intellij.idea.LoggerFactory;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.PathUtil;
import com.intellij.util.Urls;
import com.intellij.util.io.URLUtil;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Locale;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * FileUtils
 */
public class FileUtils {
    private static final Logger LOG = Logger.getInstance(FileUtils.class);

    /**
     * Matches a leading drive letter followed by a colon, such as "C:"; because of the ^ anchor,
     * find() only tests the start of the string.
     */
    private static final Pattern DRIVER_PATH_PATTERN = Pattern.compile("^[a-zA-Z]:");

    private static final String COLLECT_LOGS = "collect logs";

    /**
     * 获取文件名
     *
     * @param path 路径
     * @return 文件名
     */
    @NotNull
    public static String parseBaseName(@NotNull final String path) {
        final String systemDependentName = PathUtil.toSystemDependentName(path);
        // With no separator the index is -1, so substring(0) keeps the whole string. On a "/"
        // system, "/src/pages/index.ets" gives "index.ets" and then "index"; "main.js" gives
        // "main".
        int index = systemDependentName.lastIndexOf(File.separatorChar);
        if (index == -1) {
            LOG.info("FileUtils error: File delimiter not found for path");
        }
        String fileName = path.substring(index + 1);
        return FileUtil.getNameWithoutExtension(fileName);
    }

    /**
     * 解析成标准路径
     *
     * @param urlOrPath 未标准化的路径
     * @return canonicalized file path
     */
    public static String canonicalizeUrl(@NotNull String urlOrPath) {
        final String tempUrlOrPath = fileUrlToPath(urlOrPath);
        String tempString = tempUrlOrPath;
        if (tempUrlOrPath.contains("?")) {
            tempString = tempUrlOrPath.split("\\?")[0];
        }
        // "/"必须去掉，如果有的话
        tempString = stripTrailingSlash(tempString);

        // 通过 FileUtils 将大写的驱动器号修改为小写
        tempString = fixDriveLetterAndSlashes(tempString);
        return tempString;
    }

    /**
     * 标准路径解析
     *
     * @param urlOrPath 未标准化的路径
     * @return canonicalized file path
     */
    public static String fileUrlToPath(String urlOrPath) {
        String tempUrlOrPath = urlOrPath;
        if (isFileUrl(tempUrlOrPath)) {
            // 取出file:///后的内容
            tempUrlOrPath = tempUrlOrPath.replace("file:///", "");
            try {
                // If decoding fails, the warning is logged and the undecoded text is kept, so
                // escapes such as "%20" stay in the result.
                tempUrlOrPath = urlDecoding(tempUrlOrPath);
            } catch (AceDebugException exception) {
                String message = tempUrlOrPath + " path decode fail.";
                LOG.warn(message, exception);
            }

            // 入参的url起始都去除了'/'，如果不是驱动器路径头部，就把'/'加上
            if (tempUrlOrPath.charAt(0) != '/' && !DRIVER_PATH_PATTERN.matcher(tempUrlOrPath).find()) {
                tempUrlOrPath = "/" + tempUrlOrPath;
            }

            // windows和mac都可以解析为同一份sourcemap
            tempUrlOrPath = fixDriveLetterAndSlashes(tempUrlOrPath);
        }

        return tempUrlOrPath;
    }

    /**
     * 路径转URL
     *
     * @param path 路径
     * @return URL
     */
    public static String pathToFileUrl(@NotNull final String path) {
        final String independentName = FileUtil.toSystemIndependentName(path);
        try {
            String url = new URL("file:///" + independentName).toString();
            return Urls.newFromEncoded(url).toString();
        } catch (MalformedURLException exception) {
            LOG.info("FileUtils#pathToFileUrl error: Failed to construct the URL.");
            return path;
        }
    }

    /**
     * url前缀为file:///
     *
     * @param candidate 需要判断的url
     * @return 是否为file url
     */
    public static boolean isFileUrl(@NotNull String candidate) {
        return candidate.startsWith("file:///");
    }

    /**
     * 统一转换为系统路径分隔符, 驱动器号统一改为小写字母
     *
     * @param aPath 未标准化的路径
     * @return 标准路径
     */
    public static String fixDriveLetterAndSlashes(String aPath) {
        String tempPath = fixDriveLetter(aPath);
        int prefixLen = "file:///".length();
        // URLUtil.FILE_URL_PATTERN判断的是是否为正规的file url 而不是是否包含 file url
        if (URLUtil.FILE_URL_PATTERN.matcher(tempPath).find() && tempPath.length() >= prefixLen + 1) {
            // prefixLen:index of first character after file:///
            String filePrefix = tempPath.substring(0, prefixLen + 1);
            String absolutePath = tempPath.substring(prefixLen + 1);
            // 参数path为路径，直接转为对应的系统路径
            tempPath = filePrefix + FileUtil.toSystemDependentName(absolutePath);
        } else if (DRIVER_PATH_PATTERN.matcher(tempPath).find()) {
            // 参数path为路径，直接转为对应的系统路径
            tempPath = FileUtil.toSystemDependentName(tempPath);
        } else {
            LOG.info("FileUtils#fixDriveLetterAndSlashes info: url doesn't match");
        }
        return tempPath;
    }

    /**
     * 从aPath的开头取出盘符，如果是大写就转为小写。
     *
     * @param aPath 未标准化的路径
     * @return 带盘符的标准路径
     */
    public static String fixDriveLetter(String aPath) {
        String tempPath = aPath;
        int prefixLen = "file:///".length();
        if (URLUtil.FILE_URL_PATTERN.matcher(aPath).find() && aPath.length() >= prefixLen + 1) {
            // prefixLen:index of driver letter
            char one = aPath.charAt(prefixLen);
            char other = Character.toLowerCase(one);
            tempPath = "file:///" + other + aPath.substring(prefixLen + 1);
        } else if (DRIVER_PATH_PATTERN.matcher(tempPath).find()) {
            // windows: 统一将大写的驱动器号修改为小写
            String driveLetter = String.valueOf(tempPath.charAt(0)).toLowerCase(Locale.ROOT);
            // 除去第一位
            tempPath = driveLetter + aPath.substring(1);
        } else {
            // 既不是 fileUrl, windows 下也不是 "D:" 风格的 path
            LOG.info("FileUtils#fixDriveLetter info: url doesn't match");
        }
        return tempPath;
    }

    /**
     * 去除路径根目录符号以及根字符
     *
     * @param aPath 未标准化的路径
     * @return url without last '/' if any
     */
    public static String stripTrailingSlash(String aPath) {
        // Each regex removes at most one character: first a trailing "/", then a trailing "\". So
        // "a/b//" becomes "a/b/", "a\/" becomes "a", and a lone "/" becomes an empty string.
        return aPath.replaceAll("\\/$", "").replaceAll("\\\\$", "");
    }

    /**
     * 打开日志文件
     *
     * @param notification 日志
     */
    public static void openLogFile(@NotNull final Notification notification) {
        // The action is only attached, and the caller still has to show the notification. Clicking
        // "collect logs" opens the IDE log file through RevealFileAction.
        notification.addAction(new NotificationAction(COLLECT_LOGS) {
            @Override
            public void actionPerformed(@NotNull final AnActionEvent e, @NotNull final Notification notification) {
                RevealFileAction.openFile(LoggerFactory.getLogFilePath());
            }
        });
    }

    /**
     * URL解码
     *
     * @param url url
     * @return url
     * @throws AceDebugException exception
     */
    public static String urlDecoding(String url) throws AceDebugException {
        // Null or empty input returns "" before any reflection is attempted.
        if (StringUtil.isEmpty(url)) {
            return "";
        }
        try {
            Class<URI> uriClass = URI.class;
            Constructor<URI> constructor = uriClass.getDeclaredConstructor(String.class);
            // The URI built from "" only serves as the receiver for the reflective call. The
            // decoding is done by URI's declared one-argument decode method, made accessible and
            // invoked on the text, for example "a%20b" to "a b". Reflection failures are rethrown
            // as AceDebugException, which fileUrlToPath catches.
            URI uri = constructor.newInstance("");
            Method decode = uriClass.getDeclaredMethod("decode", String.class);
            decode.setAccessible(true);
            return decode.invoke(uri, url).toString();
        } catch (NoSuchMethodException exception) {
            throw new AceDebugException("URI#decode method not found.", exception);
        } catch (InvocationTargetException | InstantiationException | IllegalAccessException exception) {
            throw new AceDebugException("newInstance method exception.", exception);
        }
    }
}
