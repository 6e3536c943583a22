/*
 * Static file helpers for the designer plugin: creating and writing files on disk or through IDE
 * documents, reading bundled properties resources, decoding file URLs, resolving a directory path
 * and selecting files in the project view, rewriting blank lines, and removing empty directories.
 * Most methods catch their I/O failures, log them or send an error trace, and return a fallback
 * value instead of throwing. updateEtsContentTimestamp is the only method that declares
 * IOException. closeIo is the shared way the readers and writers here release their streams.
 */
package com.huawei.bitfun.uidesigner.utils;

import com.huawei.bitfun.uidesigner.manager.TraceManager;
import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.intellij.ide.impl.ProjectViewSelectInPaneTarget;
import com.intellij.ide.projectView.ProjectView;
import com.intellij.ide.projectView.impl.AbstractProjectViewPane;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.io.IOUtil;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Optional;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public class PluginFileUtil {
    /**
     * There is no leading dot, so isVisualFileValid accepts any path whose text ends in "visual".
     */
    public static final String VISUAL_FILE_EXT = "visual";
    private static final Logger logger = Logger.getInstance(PluginFileUtil.class);
    /**
     * Chunk size for the copy loop in writeContent.
     */
    private static final int BUFFER_SIZE = 1024;
    private static final String BREAK_LINE = "\n";

    private PluginFileUtil() {

    }

    /**
     * Returns true only when this call created a new file. It returns false for null, for an
     * existing file, or for an IOException, which is reported through TraceManager rather than
     * thrown.
     */
    public static boolean createFile(File file) {
        if (file == null) {
            return false;
        }
        boolean isSuccessful = false;
        try {
            isSuccessful = file.createNewFile();
        } catch (IOException exception) {
            String msg = exception.getMessage();
            TraceManager.sendErrorTrace("error", msg);
        }
        return isSuccessful;
    }

    /**
     * 创建一个文件，包含内容，如果已存在则覆盖
     */
    public static void createFile(File file, String content, @NotNull Project project) {
        // A failed create is only logged; the write below still runs, and its own failure is
        // logged too.
        if (!FileUtil.createIfNotExists(file)) {
            logger.error("Create file failed:", file.getPath());
        }
        // The write runs inside a write command on the given project. Files.newOutputStream
        // truncates, so any existing content is replaced with the UTF-8 text.
        WriteCommandAction.runWriteCommandAction(project, () -> {
            BufferedWriter bufferedWriter = null;
            try {
                Writer fileWriter = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8);
                bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.write(content);
            } catch (IOException exception) {
                logger.error("Write file failed:", file.getPath());
            } finally {
                closeIo(bufferedWriter);
                // The project model reload is requested in finally, so it happens even when
                // writing failed.
                OhosSyncInvoker.getInstance().doSync(project, SyncRequest.RELOAD_PROJECT_MODEL);
            }
        });
    }

    /**
     * Loads the named properties resource from the plugin classpath root and returns one value. An
     * empty file name or key gives "", a key absent from the file gives null, and an IOException
     * during load gives "".
     */
    public static String getConfigProperty(String configFileName, String configKey) {
        if (StringUtil.isEmpty(configFileName) || StringUtil.isEmpty(configKey)) {
            return "";
        }
        String configValue = "";
        InputStream in = null;
        try {
            in = PluginFileUtil.class.getResourceAsStream(FileUtil.normalize(File.separator.concat(configFileName)));
            Properties properties = new Properties();
            properties.load(in);
            configValue = properties.getProperty(configKey);
        } catch (IOException exception) {
            logger.error("load config Resource Failed");
        } finally {
            closeIo(in);
        }
        return configValue;
    }

    /**
     * Uses the same resource lookup as getConfigProperty but returns the whole Properties. If load
     * throws IOException, the object created before loading is still returned.
     */
    public static Properties getAllConfigProperties(String configFileName) {
        Properties properties = null;
        InputStream in = null;
        try {
            in = PluginFileUtil.class.getResourceAsStream(FileUtil.normalize(File.separator.concat(configFileName)));
            properties = new Properties();
            properties.load(in);
        } catch (IOException exception) {
            logger.error("load config Resource Failed");
        } finally {
            closeIo(in);
        }
        return properties;
    }


    /**
     * Percent-decodes a file URL path as UTF-8 and turns every backslash into a forward slash.
     */
    public static String decodeFileURL(String filePath) {
        if (StringUtil.isEmpty(filePath)) {
            return "";
        }
        String decodedPath = "";
        try {
            // A % not followed by two hex digits is first escaped to %25, so URLDecoder turns it
            // back into a literal % instead of rejecting it; for example "a%zz%41" becomes
            // "a%25zz%41" and then decodes to "a%zzA".
            decodedPath = filePath.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
            decodedPath = URLDecoder.decode(decodedPath, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException exception) {
            logger.error("decode file url failed.", exception);
        }

        // If decoding produced nothing, the raw input is used before slashes are normalized.
        final String result = StringUtil.isEmpty(decodedPath) ? filePath : decodedPath;
        return result.replaceAll("\\\\", "/");
    }

    /**
     * Closes a stream and tolerates null; an IOException is logged and swallowed.
     */
    public static void closeIo(final Closeable io) {
        if (io == null) {
            return;
        }
        try {
            io.close();
        } catch (IOException exception) {
            logger.error("close io failed");
        }
    }

    public static boolean isVisualFileValid(String visualFilePath, String rootPath) {
        // These are plain string prefix and suffix tests: "/proj/pages/a.visual" with root "/proj"
        // passes.
        return visualFilePath != null && visualFilePath.startsWith(rootPath) && visualFilePath.endsWith(VISUAL_FILE_EXT);
    }

    /**
     * Buffers the whole input in memory and then writes it to targetFile, replacing its content.
     * All streams are closed at the end, including the caller's input stream.
     */
    public static void writeContent(InputStream inStream, File targetFile) {
        FileOutputStream writeOutStream = null;
        ByteArrayOutputStream outStream = null;
        try {
            outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            while ((length = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, length);
            }
            writeOutStream = new FileOutputStream(targetFile);
            writeOutStream.write(outStream.toByteArray());
        } catch (IOException iOExceptione) {
            logger.error("Image read failed");
        } finally {
            IOUtil.closeSafe(logger, outStream, writeOutStream, inStream);
        }
    }

    /**
     * 返回选择文件所在目录路径
     */
    public static String getSelectedFilePath(final VirtualFile file) {
        String selectedPath = file.getCanonicalPath();
        if (selectedPath == null) {
            return "";
        }
        // For an existing regular file the parent directory is used; a directory, or a path that
        // is not on disk, is kept as is. For example "/p/src/a.ets" becomes "/p/src/".
        File selectedFile = new File(selectedPath);
        if (selectedFile.exists() && !selectedFile.isDirectory()) {
            selectedPath = FileUtil.toCanonicalPath(selectedFile.getParent());
        }
        // A trailing separator is always appended, so callers get a directory prefix.
        selectedPath = selectedPath + File.separator.charAt(0);
        return FileUtil.normalize(selectedPath);
    }

    /**
     * 文件树定位并选中文件
     */
    public static void selectInFileTree(Project project, VirtualFile file) {
        // Must be called with read access. Without a PSI file or an active project view pane it
        // does nothing.
        ApplicationManager.getApplication().assertReadAccessAllowed();
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        AbstractProjectViewPane currentPane = ProjectView.getInstance(project).getCurrentProjectViewPane();
        if (psiFile == null || currentPane == null) {
            return;
        }
        new ProjectViewSelectInPaneTarget(project, currentPane, true).select(psiFile, false);
    }

    /**
     * 重写文件内容：空行填充为空格，只含空白的行置空
     */
    public static void updateEtsContentTimestamp(File file) throws IOException {
        // Lines are read as UTF-8 and rejoined with "\n", so every line ending becomes "\n" and no
        // trailing newline is written.
        String content;
        try (Stream<String> lines = Files.lines(file.toPath())) {
            // Each call swaps empty and whitespace-only lines: ["a", "", "  "] becomes "a\n \n". A
            // file with blank lines therefore gets new contents on every call.
            content = lines
                .map(line -> {
                    // 空行时，把空行填充为空格，防止将空行作为内容进行处理
                    if (line.isEmpty()) {
                        return " ";
                    }
                    // 非空行时，把只包含空格的行置空
                    if (line.isBlank()) {
                        return "";
                    }
                    return line;
                })
                .collect(Collectors.joining(BREAK_LINE));
        }
        // Overwrites the file in UTF-8. An IOException from reading or writing reaches the caller.
        try (BufferedWriter out = new BufferedWriter(new FileWriter(file, StandardCharsets.UTF_8))) {
            out.write(content);
        }
    }

    /**
     * Writes through the IDE document, so open editors see the new text.
     */
    public static void saveFile(String fileContent, @NotNull String filePath) {
        File targetFile = new File(FileUtil.normalize(filePath));
        if (!FileUtil.createIfNotExists(targetFile)) {
            logger.error("Create file failed when perform escape");
            return;
        }
        FileDocumentManager fileDocumentManager = FileDocumentManager.getInstance();
        // refreshAndFindFileByIoFile makes the VFS see a file just created on disk. If no virtual
        // file or document is found, nothing is written and nothing is logged.
        Optional.of(targetFile)
                .map(LocalFileSystem.getInstance()::refreshAndFindFileByIoFile)
                .map(fileDocumentManager::getDocument)
                .ifPresent(doc -> {
                    doc.setText(fileContent);
                    fileDocumentManager.saveDocument(doc);
                });
    }

    public static void deleteEmptyDirectory(VirtualFile parentDir, Object requester) {
        if (parentDir == null) {
            return;
        }

        // Deletes only a directory with no children, so content is never removed recursively. A
        // delete failure is logged.
        if (parentDir.isDirectory() && parentDir.getChildren().length == 0) {
            try {
                parentDir.delete(requester);
            } catch (IOException e) {
                logger.error("delete empty parent directory failed", e);
            }
        }
    }
}
