/*
 * Gathers static file helpers: size checks and formatting, recursive delete, move and copy on
 * java.nio paths, SHA-256 digests, byte-wise picture comparison, INI reading, and writes that go
 * through the IDE's virtual file system and documents. The NIO helpers touch the disk directly,
 * while writeTextToFile, copyFile, makeDir and reformatFile run inside WriteCommandAction so the
 * IDE's VFS, documents and PSI stay in step with the disk. The public writeTextToFile overloads
 * all funnel through EdtThreadUtil into writeTextToFileInEDT, and reformatFile queues itself onto
 * the EDT when called from another thread. getParentDir is shared by the VFS write and copy paths
 * to create missing parent folders before a child is made.
 */
package com.huawei.deveco.projectmgmt.ohos.utils;

import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.arrangement.engine.ArrangementEngine;
import com.intellij.util.IncorrectOperationException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * Matches Windows line endings only; a lone \r is left unchanged by the replacement in
     * writeTextToFileInEDT.
     */
    private static final Pattern NEWLINE_PATTERN = Pattern.compile("\r\n");

    private static final Logger LOGGER = Logger.getInstance(FileUtils.class);

    /**
     * 文件大小单位
     */
    public enum FileSizeUnit {
        /**
         * KB
         */
        KB(1024),
        /**
         * MB
         */
        MB(1024 * 1024),
        /**
         * GB
         */
        GB(1024 * 1024 * 1024);

        /**
         * Multiplier from the unit to bytes; GB is 1073741824, which still fits in an int.
         */
        final int bytes;

        FileSizeUnit(int bytes) {
            this.bytes = bytes;
        }
    }

    /**
     * 比较文件大小
     *
     * @param fileSize     文件大小
     * @param comparedSize 待比较大小
     * @param unit         文件大小单位
     * @return {@code true}：小于指定大小；{@code false}：大于或等于指定大小
     */
    public static boolean sizeLessThan(long fileSize, long comparedSize, final FileSizeUnit unit) {
        // comparedSize is a long, so the int multiplier is widened before the multiply; for
        // example 2 with MB gives 2097152, and a 1048576-byte file is then less than it.
        return fileSize < comparedSize * unit.bytes;
    }

    /**
     * 格式化文件大小
     *
     * @param fileSize 文件大小
     * @return 格式化后的文件大小
     */
    public static String formatFileSize(long fileSize) {
        // Zero and negative sizes share this result.
        String wrongSize = "0B";
        if (fileSize <= 0) {
            return wrongSize;
        }
        // The pattern always prints two decimals, and the unit is the largest one the size
        // reaches, so 1536 takes the KB branch and formats as 1.50KB, while 512 gives 512.00B.
        DecimalFormat df = new DecimalFormat("#.00");
        if (fileSize < FileSizeUnit.KB.bytes) {
            return df.format((double)fileSize) + "B";
        } else if (fileSize < FileSizeUnit.MB.bytes) {
            return df.format((double)fileSize / FileSizeUnit.KB.bytes) + "KB";
        } else if (fileSize < FileSizeUnit.GB.bytes) {
            return df.format((double)fileSize / FileSizeUnit.MB.bytes) + "MB";
        } else {
            return df.format((double)fileSize / FileSizeUnit.GB.bytes) + "GB";
        }
    }

    /**
     * 删除文件或文件夹，不抛异常
     *
     * @param fileOrDir 文件或文件夹
     * @return {@code true}：删除成功；{@code false}：删除失败
     */
    public static boolean deleteFileOrDirWithResult(Path fileOrDir) {
        // Any IOException from the recursive delete, including one partway through a tree, becomes
        // false; entries deleted before the failure stay deleted.
        try {
            deleteFileOrDir(fileOrDir);
        } catch (IOException exception) {
            return false;
        }
        return true;
    }

    /**
     * 删除文件或文件夹，抛异常
     *
     * @param fileOrDir 文件或文件夹
     * @throws IOException 文件无法删除
     */
    public static void deleteFileOrDir(Path fileOrDir) throws IOException {
        // A missing path counts as success, so deleting twice does not throw.
        if (!Files.exists(fileOrDir)) {
            return;
        }
        if (!Files.isDirectory(fileOrDir)) {
            Files.delete(fileOrDir);
            return;
        }

        // 使用栈删除文件夹
        Deque<File> stack = new ArrayDeque<>();
        // The walk never recurses: a folder with content is pushed back below its subfolders, so
        // each subfolder is emptied and removed before its parent is popped again and found empty.
        // For A holding file f and empty folder B: pop A, re-push A, delete f, push B; pop B and
        // delete it; pop A, now empty, and delete it.
        stack.push(fileOrDir.toFile());
        while (!stack.isEmpty()) {
            File root = stack.pop();
            File[] files = root.listFiles();
            // A null listing (a plain file or a folder that can't be listed) and an empty folder
            // both go to Files.delete, which throws if a folder still has content.
            if (files == null || files.length == 0) {
                // 是文件或空文件夹
                Files.delete(root.toPath());
                continue;
            }

            // The folder is re-pushed before its subfolders so it is popped again only after they
            // are gone.
            stack.push(root);
            for (File file : files) {
                if (!file.isDirectory()) {
                    Files.delete(file.toPath());
                } else {
                    stack.push(file);
                }
            }
        }
    }

    /**
     * 移动文件或文件夹
     *
     * @param src 源路径
     * @param des 目标路径
     * @throws IOException 移动文件失败
     */
    public static void move(Path src, Path des) throws IOException {
        // Files.move is called without options, so it fails if des already exists; only the
        // missing parent folders are created beforehand.
        ensureParentDirs(des);
        Files.move(src, des);
    }

    /**
     * 确保父目录存在
     *
     * @param path 路径
     * @throws IOException 文件夹无法创建
     */
    public static void ensureParentDirs(Path path) throws IOException {
        Objects.requireNonNull(path, "path should not be null");
        // A path with no parent, such as a bare file name or a root, yields null, which
        // createDirectories ignores.
        Path parent = path.getParent();
        createDirectories(parent);
    }

    /**
     * 递归创建文件夹
     *
     * @param path 路径
     * @throws IOException 文件夹无法创建
     */
    public static void createDirectories(Path path) throws IOException {
        // When the path already exists, even as a plain file, nothing is done and no exception is
        // raised.
        if (path != null && !Files.exists(path)) {
            Files.createDirectories(path);
        }
    }

    /**
     * 判断是否是一个空文件夹
     *
     * @param path 文件路径
     * @return 是否是空文件夹
     */
    public static boolean isEmptyDirectory(Path path) {
        // Non-directories and missing paths give false; a directory whose listing returns null is
        // reported as empty.
        if (Files.isDirectory(path)) {
            File dir = path.toFile();
            File[] files = dir.listFiles();
            return files == null || files.length == 0;
        }
        return false;
    }

    /**
     * 递归判断文件目录是否存在，不存在则递归创建目录，并且拷贝文件到目录
     *
     * @param src 原始路径
     * @param des 目的路径
     * @throws IOException IO异常
     **/
    public static void recursiveCopy(Path src, Path des) throws IOException {
        // For a folder, the destination folder is set up through FilePermissionUtil first, then
        // each child is copied into des under the same name by recursion.
        if (Files.isDirectory(src)) {
            FilePermissionUtil.createDirWithPermission(src, des);

            File[] files = src.toFile().listFiles();
            // An empty source folder still leaves the created destination folder behind.
            if (files == null || files.length <= 0) {
                return;
            }
            for (File child : files) {
                File newDest = new File(des.toFile(), child.getName());
                recursiveCopy(child.toPath(), newDest.toPath());
            }
        }

        // Only regular files are copied, and an existing destination file is kept rather than
        // overwritten, so rerunning the copy fills in only what is missing.
        if (Files.isRegularFile(src) && !Files.exists(des)) {
            FilePermissionUtil.copyFileWithPermission(src, des);
        }
    }

    /**
     * sha256
     *
     * @param downloadLocation 文件路径
     * @return sha256值
     * @throws IOException io exception
     */
    public static String hash256(Path downloadLocation) throws IOException {
        // The stream opens the normalized path, while the size check below uses the path as given.
        try (
            InputStream in = new BufferedInputStream(Files.newInputStream(downloadLocation.normalize()))
        ) {
            Hasher sha256 = Hashing.sha256()
                .newHasher();
            // A 5 KB read buffer; feeding the hasher chunk by chunk gives the same digest as
            // hashing the whole file at once.
            byte[] buf = new byte[5 * 1024];
            // 空文件不读取内容
            if (Files.size(downloadLocation) != 0) {
                int bytesRead;
                while ((bytesRead = in.read(buf)) > 0) {
                    sha256.putBytes(buf, 0, bytesRead);
                }
            }
            // The digest is returned as lowercase hexadecimal text, the same form the byte-array
            // overload gives.
            return sha256.hash().toString()
                .toLowerCase(Locale.ENGLISH);
        }
    }

    /**
     * sha256
     *
     * @param buf 字节数组
     * @return sha256值
     */
    public static String hash256(byte[] buf) {
        Hasher sha256 = Hashing.sha256()
            .newHasher();
        // An empty array is not fed to the hasher, so the result is the SHA-256 of no input,
        // matching the Path overload on an empty file.
        if (buf.length != 0) {
            sha256.putBytes(buf, 0, buf.length);
        }
        return sha256.hash().toString()
            .toLowerCase(Locale.ENGLISH);
    }

    /**
     * 写文件内容到文件里,默认在默认project里写。
     * 此方法是线程安全的函数
     *
     * @param target target
     * @param context 需要写入文件里的文本内容
     */
    public static void writeTextToFile(@NotNull File target, @NotNull String context) {
        // Writes through the default project, so the PSI commit later applies to that project
        // rather than to any open one.
        writeTextToFile(target, context, ProjectManager.getInstance().getDefaultProject());
    }

    /**
     * 写文件内容到文件里
     * 此方法是线程安全的函数
     *
     * @param target target
     * @param context 需要写入文件里的文本内容
     * @param project 需要在哪个project里写
     */
    public static void writeTextToFile(@NotNull File target, @NotNull String context, @NotNull Project project) {
        // Uses the default modality state for the EDT hand-off.
        writeTextToFile(target, context, project, ModalityState.defaultModalityState());
    }

    /**
     * 写文件内容到文件里
     * 此方法是线程安全的函数
     *
     * @param target target
     * @param context 需要写入文件里的文本内容
     * @param project 需要在哪个project里写
     * @param modalityState 模式
     * @return {@code true}：写入成功，false：写入失败
     */
    public static boolean writeTextToFile(@NotNull File target, @NotNull String context, @NotNull Project project, ModalityState modalityState) {
        // Starts false, so the method returns false unless writeTextToFileInEDT ran and reported
        // success before the flag is read.
        AtomicBoolean result = new AtomicBoolean();
        // EdtThreadUtil.invokeAndWaitIfNeed receives the write together with the modality state;
        // the lambda stores the write's outcome in result.
        EdtThreadUtil.invokeAndWaitIfNeed(() -> result.set(writeTextToFileInEDT(target, context, project)), modalityState);
        return result.get();
    }

    /**
     * 写文件内容到文件里
     * 该方法会执行IDEA的WriteCommandAction写文件命令，所以必须在EDT线程中执行
     *
     * @param target target
     * @param context 需要写入文件里的文本内容，跟随系统换行符
     * @param project 需要在哪个project里写
     * @return {@code true}：写入成功，false：写入失败
     */
    private static boolean writeTextToFileInEDT(@NotNull File target, @NotNull String context, @NotNull Project project) {
        // The whole write runs as one write command with no project; Boolean.TRUE.equals turns a
        // null command result into false.
        return Boolean.TRUE.equals(WriteCommandAction.runWriteCommandAction(null, (Computable<Boolean>)() -> {
            try {
                LOGGER.info(String.format(Locale.ENGLISH, "write file start %1$s", target.getName()));
                LocalFileSystem localFileSystem = LocalFileSystem.getInstance();
                // Refreshing during the lookup lets a file created on disk outside the IDE be
                // found; if none is found, the file is created below.
                VirtualFile virtualFile = localFileSystem.refreshAndFindFileByIoFile(target);
                if (virtualFile != null) {
                    // 同步刷新，确保内存中的virtual file 与本地文件一致
                    virtualFile.refresh(false, false);
                }
                // A file the VFS knows but that no longer exists is recreated too; getParentDir
                // creates missing parent folders and throws if the target has no parent.
                if (virtualFile == null || !virtualFile.exists()) {
                    VirtualFile parentDir = getParentDir(target);
                    virtualFile = parentDir.createChildData(localFileSystem, target.getName());
                    LOGGER.info(String.format(Locale.ENGLISH, "create file %1$s", target.getName()));
                }
                FileDocumentManager fileDocumentManager = FileDocumentManager.getInstance();
                Document document = fileDocumentManager.getDocument(virtualFile);
                // A null document is turned into an IOException so the command logs it and returns
                // false.
                if (document == null) {
                    throw new IOException("document is null");
                }
                // Example: "a\r\nb" becomes "a\nb".
                String resultContext = NEWLINE_PATTERN.matcher(context).replaceAll("\n");
                // Documents hold text with \n only, hence the conversion above; saving right after
                // setting the text writes it to disk before the VFS is refreshed again.
                document.setText(resultContext);
                fileDocumentManager.saveDocument(document);
                // 同步刷新，确保内存中的virtual file与本地文件一致
                virtualFile.refresh(false, false);
                PsiDocumentManager psiDocumentManager = PsiDocumentManager.getInstance(project);
                // The commit happens only for an initialized project, so for a project still
                // opening the PSI is not synced here.
                if (project.isInitialized()) {
                    psiDocumentManager.commitDocument(document);
                }
                // 避免数据进入队列
                psiDocumentManager.doPostponedOperationsAndUnblockDocument(document);
                LOGGER.info(String.format(Locale.ENGLISH, "write file success %1$s", target.getName()));
                return true;
            } catch (IOException exception) {
                // Only the message is logged; the caller learns of the failure through the false
                // return.
                LOGGER.error("write file error " + target.getName(), exception.getMessage());
                return false;
            }
        }));
    }

    /**
     * 拷贝本地文件
     *
     * @param target target
     * @param source source
     */
    public static void copyFile(@NotNull File target, @NotNull File source) {
        // The command's Boolean outcome is not returned; a failure is only logged.
        WriteCommandAction.runWriteCommandAction(null, (Computable<Boolean>)() -> {
            try {
                LOGGER.info("copy file start " + target.getName());
                LocalFileSystem localFileSystem = LocalFileSystem.getInstance();
                // The source must be found in the VFS after refresh; a null result becomes an
                // IOException that is logged.
                VirtualFile sourceVirtualFile = localFileSystem.refreshAndFindFileByIoFile(source);
                if (sourceVirtualFile == null) {
                    throw new IOException("copy file error cause: source virtual file is null " + source.getName());
                }
                VirtualFile parentDir = getParentDir(target);
                // The copy is written into the target's parent, created beforehand by
                // getParentDir, under the target's own name.
                VfsUtilCore.copyFile(localFileSystem, sourceVirtualFile, parentDir, target.getName());
                LOGGER.info("copy file success " + target.getName());
                return true;
            } catch (IOException exception) {
                LOGGER.error("copy file error " + target.getName(), exception.getMessage());
                return false;
            }
        });
    }

    /**
     * 创建文件夹
     *
     * @param dir dir
     */
    public static void makeDir(@NotNull File dir) {
        WriteCommandAction.runWriteCommandAction(null, (Computable<Boolean>)() -> {
            try {
                // An existing folder is logged as an error rather than treated as success.
                if (dir.isDirectory()) {
                    throw new IOException("make Dir exist " + dir.getName());
                }
                LOGGER.info("make Dir start " + dir.getName());
                // getCanonicalPath resolves relative parts and can itself throw IOException;
                // createDirectoryIfMissing also creates missing parents and returns null on
                // failure.
                VirtualFile directory = VfsUtil.createDirectoryIfMissing(dir.getCanonicalPath());
                if (directory == null) {
                    throw new IOException("make Dir error " + dir.getName());
                }
                LOGGER.info("make Dir success " + dir.getName());
                return true;
            } catch (IOException exception) {
                LOGGER.error("make Dir error " + dir.getName(), exception.getMessage());
                return false;
            }
        });
    }

    /**
     * 文件格式化
     *
     * @param fileToReformat 待格式化的文件
     * @param project        项目对象
     */
    public static void reformatFile(@NotNull File fileToReformat, @NotNull Project project) {
        // List.of rejects null, so a null file throws here before any formatting.
        reformatFile(List.of(fileToReformat), project);
    }

    /**
     * 文件格式化
     *
     * @param fileToReformatList 待格式化的文件
     * @param project            项目对象
     */
    public static void reformatFile(@NotNull List<File> fileToReformatList, @NotNull Project project) {
        Application application = ApplicationManager.getApplication();
        // On the EDT the files are formatted right away; from any other thread the call returns at
        // once and the formatting happens later.
        if (application.isDispatchThread()) {
            reformatFileInEDT(fileToReformatList, project);
        } else {
            // 非UI线程中。将文件格式化操作加入 application 的 EDT 队列中
            application.invokeLater(() -> reformatFileInEDT(fileToReformatList, project));
        }
    }

    /**
     * 该方法用于将文件格式化加入EDT进程中
     * 该方法会执行IDEA的WriteCommandAction写文件命令，所以必须在EDT线程中执行
     *
     * @param fileToReformatList 待格式化的文件
     * @param project            项目对象
     */
    private static void reformatFileInEDT(@NotNull List<File> fileToReformatList, @NotNull Project project) {
        // All files are handled in one write command under the project; a file that fails any
        // check is logged and skipped without stopping the rest.
        WriteCommandAction.runWriteCommandAction(project, () -> {
            LocalFileSystem localFileSystem = LocalFileSystem.getInstance();
            for (File file : fileToReformatList) {
                if (!file.isFile()) {
                    LOGGER.warn("reformat file error. file: " + file.getName() + " cause: file is not exist");
                    continue;
                }
                // findFileByIoFile does not refresh, so a file on disk that the VFS has not seen
                // yet is skipped.
                VirtualFile virtualFile = localFileSystem.findFileByIoFile(file);
                if (virtualFile == null) {
                    LOGGER.warn("reformat file error. file: " + file.getName() + " cause: virtual file is null");
                    continue;
                }
                try {
                    // Checks that write access is held before any PSI change.
                    ApplicationManager.getApplication().assertWriteAccessAllowed();
                    FileDocumentManager fileDocumentManager = FileDocumentManager.getInstance();
                    Document document = fileDocumentManager.getDocument(virtualFile);
                    if (document == null) {
                        LOGGER.warn("reformat file error. file: " + file.getName() + " cause: document is null");
                        continue;
                    }
                    PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
                    if (psiFile == null) {
                        LOGGER.warn("reformat file error. file: " + file.getName() + " cause: psiFile is not exist");
                        continue;
                    }

                    PsiDocumentManager psiDocumentManager = PsiDocumentManager.getInstance(project);
                    // Committing first makes the PSI tree reflect the latest document text before
                    // the reformat reads it.
                    psiDocumentManager.commitDocument(document);

                    TextRange oldTextRange = psiFile.getTextRange();

                    // 文件格式化
                    CodeStyleManager codeStyleManager = CodeStyleManager.getInstance(project);
                    // The range spans the whole file, so all of it is reformatted.
                    codeStyleManager.reformatText(psiFile, java.util.Collections.singleton(oldTextRange));

                    // 避免数据进入队列
                    psiDocumentManager.doPostponedOperationsAndUnblockDocument(document);

                    // The range is read again because reformatting can change the file's length;
                    // the arrangement then covers the whole new text.
                    TextRange newTextRange = psiFile.getTextRange();

                    // 元素排序
                    final ArrangementEngine arrangementEngine = ArrangementEngine.getInstance();
                    arrangementEngine.arrange(psiFile, java.util.Collections.singleton(newTextRange));
                } catch (IncorrectOperationException exception) {
                    LOGGER.warn("reformat file error. file: " + file.getName() + " cause: " + exception.getMessage());
                }
            }
        });
    }

    /**
     * Turns the target's parent folder into a VFS directory, creating missing folders; a target
     * with no parent, or a parent that can't be made a directory, throws IOException so callers
     * log it and return false.
     */
    private static VirtualFile getParentDir(@NotNull File target) throws IOException {
        File parentFile = target.getParentFile();
        if (parentFile == null) {
            throw new IOException("target parent file is null");
        }
        VirtualFile parentDir = VfsUtil.createDirectoryIfMissing(parentFile.getCanonicalPath());
        if (parentDir == null || !parentDir.isDirectory()) {
            throw new IOException("target parent dir is null");
        }
        return parentDir;
    }

    /**
     * 比较两张图片内容是否相等
     *
     * @param img1 图片1
     * @param img2 图片2
     * @return 是否相等
     */
    public static boolean comparePictures(VirtualFile img1, VirtualFile img2) {
        try {
            try (InputStream is1 = img1.getInputStream(); InputStream is2 = img2.getInputStream()) {
                // Streams whose available() counts differ are treated as unequal; otherwise bytes
                // are compared one by one until both end.
                if (is1.available() != is2.available()) {
                    return false;
                }
                int c1;
                do {
                    c1 = is1.read();
                    // A length mismatch shows up here as one stream returning -1 while the other
                    // still returns a byte.
                    if (c1 != is2.read()) {
                        return false;
                    }
                } while (c1 != -1);

                return true;
            }
        } catch (IOException e) {
            // Any read failure counts as not equal.
            return false;
        }
    }

    /**
     * 判断路径是否包含中文字符或中文标点
     *
     * @param path 路径
     * @return boolean
     */
    public static boolean isContainChinese(String path) {
        // Null and empty strings give false.
        if (StringUtil.isEmpty(path)) {
            return false;
        }
        // The class holds a CJK ideograph range plus a set of Chinese and full-width punctuation
        // marks, and is compiled anew on each call; find succeeds on any single one of them
        // anywhere in the path.
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5" +
            "\u3002\uff1f\uff01\uff0c" +
            "\u3001\uff1b\uff1a\u201c\u201d" +
            "\u2018\u2019\uff08\uff09" +
            "\u300a\u300b\u3008\u3009" +
            "\u3010\u3011\u300e\u300f" + "\u300c\u300d\ufe43\ufe44" +
            "\u3014\u3015\u2026\u2014" +
            "\uff5e\ufe4f\uffe5]");

        Matcher matcher = pattern.matcher(path);
        return matcher.find();
    }

    /**
     * Converts file system path to IDEA URL.
     *
     * @param path the path
     * @return local URL
     */
    @NotNull
    public static String pathToIdeaUrl(@NotNull File path) {
        return VirtualFileManager
            .constructUrl("file", FileUtil.toSystemIndependentName(path.getPath()));
    }

    /**
     * 读取本地INI文件
     *
     * @param path   path
     * @return map
     * @throws IOException ioexception
     */
    public static Map<String, String> readIniFile(Path path) throws IOException {
        // Insertion order is kept; a repeated key keeps its first position but takes the later
        // value.
        Map<String, String> map = new LinkedHashMap<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(path.normalize().toFile()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Only lines with '=' start an entry; a line without one is dropped even if it
                // ends with a backslash.
                if (!line.contains("=")) {
                    continue;
                }
                // Trailing backslashes pull in the following lines first, so "k=a\" followed by
                // "b" yields the entry k=ab.
                line = mergeLine(reader, line);
                // Splitting at the first '=' keeps any later '=' inside the value; keys and values
                // are not trimmed.
                String[] split = line.split("=", 2);
                // An entry with an empty value, such as "k=", is skipped.
                if (split.length != 2 || StringUtil.isEmpty(split[1])) {
                    continue;
                }
                map.put(split[0], split[1]);
            }
        }
        return map;
    }

    /**
     * Recursively drops a trailing backslash and appends the next line until a line no longer ends
     * in one; at end of input the backslash is kept. The caller passes only lines containing '=',
     * so the line is never empty here.
     */
    private static String mergeLine(BufferedReader reader, String line) throws IOException {
        char ch = line.charAt(line.length() - 1);
        if (ch != '\\') {
            return line;
        }
        String nextLine = reader.readLine();
        if (nextLine == null) {
            return line;
        }
        String result = line.substring(0, line.length() - 1) + nextLine;
        return mergeLine(reader, result);
    }
}
