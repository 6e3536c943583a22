/*
 * Converts between the editor's virtual files and PathString values, and tests whether a file lies
 * in a node_modules or oh_modules directory. toVirtualFile and toPathString translate in opposite
 * directions. getFileWithPaths resolves a root and a relative path on the local file system,
 * giving null for an invalid path or a file not found. The module checks match a substring of the
 * file's path; the element and PsiFile variants defer to the containing or original file, and the
 * combined checks OR the two. A null argument ends in reportNullArgument, which throws.
 */
package com.huawei.deveco.res.utils;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.VirtualFileSystem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileExtensions {
    private static final Logger LOG = LogLabelUtil.getLogger(FileExtensions.class);
    private static final String NODE_MODULES_DIR = "/node_modules/";
    private static final String OH_MODULES_DIR = "/oh_modules/";

    public FileExtensions() {
    }

    @Nullable
    public static VirtualFile toVirtualFile(@Nullable PathString pathString) {
        // A null PathString, a scheme with no registered file system, or a path not found in that
        // file system all give null.
        if (pathString == null) {
            return null;
        } else {
            VirtualFileSystem virtualFileSystem = VirtualFileManager.getInstance().getFileSystem(pathString.getFilesystemUri().getScheme());
            return Optional.ofNullable(virtualFileSystem).map((fileSystem) -> {
                return fileSystem.findFileByPath(pathString.getPortablePath());
            }).orElse(null);
        }
    }

    @NotNull
    public static PathString toPathString(@NotNull VirtualFile virtualFile) {
        if (virtualFile == null) {
            reportNullArgument(0);
        }

        // Pairs the file system's protocol, such as file for local files, with the file's path.
        String protocol = virtualFile.getFileSystem().getProtocol();
        String path = virtualFile.getPath();
        return new PathString(protocol, path);
    }

    @Nullable
    public static VirtualFile getFileWithPaths(@NotNull String rootPath, @NotNull String relativePath) {
        if (rootPath == null) {
            reportNullArgument(1);
        }

        if (relativePath == null) {
            reportNullArgument(2);
        }

        // Paths.get joins the two parts with the platform separator. A string that cannot form a
        // path throws InvalidPathException, which is logged without the path and turned into null.
        try {
            return LocalFileSystem.getInstance().findFileByNioFile(Paths.get(rootPath, relativePath));
        } catch (InvalidPathException exception) {
            LOG.warn("Invalid file path.");
            return null;
        }
    }

    public static boolean isInNodeModules(@NotNull PsiElement element) {
        if (element == null) {
            reportNullArgument(3);
        }

        // An element with no containing file is never reported as inside node_modules.
        PsiFile containingFile = element.getContainingFile();
        return containingFile == null ? false : isInNodeModules(containingFile);
    }

    public static boolean isInNodeModules(@NotNull PsiFile file) {
        if (file == null) {
            reportNullArgument(4);
        }

        // getOriginalFile makes a copied file be judged by where its original lives. A file that
        // has no virtual file gives false.
        return Optional.of(file.getOriginalFile()).map(PsiFile::getVirtualFile).map(VirtualFile::getPath).filter((path) -> {
            // The slashes on both sides match only a whole directory name: /p/node_modules/a
            // matches, but /p/my_node_modules/a does not, and neither does a path ending in
            // /node_modules.
            return path.contains("/node_modules/");
        }).isPresent();
    }

    public static boolean isInNodeModules(@NotNull VirtualFile file) {
        if (file == null) {
            reportNullArgument(5);
        }

        return Optional.of(file).map(VirtualFile::getPath).filter((path) -> {
            return path.contains("/node_modules/");
        }).isPresent();
    }

    public static boolean isInNodeOrOhModules(@NotNull PsiElement element) {
        if (element == null) {
            reportNullArgument(6);
        }

        // The oh_modules check runs only when the node_modules check fails.
        return isInNodeModules(element) || isInOhModules(element);
    }

    public static boolean isInNodeOrOhModules(@NotNull PsiFile file) {
        if (file == null) {
            reportNullArgument(7);
        }

        return isInNodeModules(file) || isInOhModules(file);
    }

    public static boolean isInNodeOrOhModules(@NotNull VirtualFile file) {
        if (file == null) {
            reportNullArgument(8);
        }

        return isInNodeModules(file) || isInOhModules(file);
    }

    public static boolean isInOhModules(@NotNull PsiElement element) {
        if (element == null) {
            reportNullArgument(9);
        }

        PsiFile containingFile = element.getContainingFile();
        // As in the node_modules variant, an element with no containing file gives false.
        return containingFile == null ? false : isInOhModules(containingFile);
    }

    public static boolean isInOhModules(@NotNull PsiFile file) {
        if (file == null) {
            reportNullArgument(10);
        }

        return Optional.of(file.getOriginalFile()).map(PsiFile::getVirtualFile).map(VirtualFile::getPath).filter((path) -> {
            return path.contains("/oh_modules/");
        }).isPresent();
    }

    public static boolean isInOhModules(@NotNull VirtualFile file) {
        if (file == null) {
            reportNullArgument(11);
        }

        return Optional.of(file).map(VirtualFile::getPath).filter((path) -> {
            // /p/oh_modules/a matches, but the oh_modules directory itself, with no trailing
            // slash, does not.
            return path.contains("/oh_modules/");
        }).isPresent();
    }

    @SuppressWarnings("PMD")
    private static void reportNullArgument(int parameterIndex) {
        Object[] arguments = new Object[3];
        switch(parameterIndex) {
            case 1:
                arguments[0] = "rootPath";
                break;
            case 2:
                arguments[0] = "relativePath";
                break;
            case 3:
            case 6:
            case 9:
                arguments[0] = "element";
                break;
            case 4:
            case 5:
            case 7:
            case 8:
            case 10:
            case 11:
                arguments[0] = "file";
                break;
            default:
                arguments[0] = "virtualFile";
        }

        arguments[1] = "com/huawei/deveco/res/utils/FileExtensions";
        switch(parameterIndex) {
            case 1:
            case 2:
                arguments[2] = "getFileWithPaths";
                break;
            case 3:
            case 4:
            case 5:
                arguments[2] = "isInNodeModules";
                break;
            case 6:
            case 7:
            case 8:
                arguments[2] = "isInNodeOrOhModules";
                break;
            case 9:
            case 10:
            case 11:
                arguments[2] = "isInOhModules";
                break;
            default:
                arguments[2] = "toPathString";
        }

        String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", arguments);
        throw new IllegalArgumentException(message);
    }
}
