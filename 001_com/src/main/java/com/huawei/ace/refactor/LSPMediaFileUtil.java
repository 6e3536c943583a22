/*
 * Decides whether a PSI file is a static media file. Its extension, taken from the last dot in the
 * name, must be in a fixed list of image, audio/video and font suffixes, and its virtual file path
 * must contain src/main.
 */
package com.huawei.ace.refactor;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * 媒体文件工具类
 *
 */
public class LSPMediaFileUtil {
    // 静态文件后缀名
    private static final List<String> FILE_TYPES = Arrays.asList(
            /*图片类型*/
            ".png", ".jpg", ".bmp", ".svg", ".gif", ".webp",
            /*音视频*/
            ".3gp", ".mp4", ".webm",
            /*字体*/
            ".ttf", ".otf");
    private static final String DIR = "src/main";

    /**
     * 是否是媒体文件
     *
     * @param element psiElement
     * @return {@code Boolean}
     */
    public static boolean isMediaFile(@NotNull PsiElement element) {
        if (element instanceof PsiFile) {
            // A file with no virtual file gets an empty path and so fails the src/main check.
            String path = Optional.of((PsiFile) element)
                    .map(PsiFile::getVirtualFile)
                    .map(VirtualFile::getPath)
                    .orElse("");
            String name = ((PsiFile) element).getName();
            // idx > 0 rejects names with no dot and names whose only dot is first, such as .png;
            // the lookup is case-sensitive, so photo.PNG does not match.
            int idx = name.lastIndexOf(".");
            if (idx > 0) {
                name = name.substring(idx);
                return FILE_TYPES.contains(name) && path.contains(DIR);
            }
        }
        return false;
    }
}
