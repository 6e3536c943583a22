package com.huawei.ace.utils;

import com.google.common.collect.ObjectArrays;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Tool for file path
 *
 */
public class FilePathUtil {
    /**
     * Lines read by readFromFile are joined with this, so its output always uses "\n" whatever the
     * source line endings were.
     */
    public static final String LINE_SEPARATOR = "\n";
    private static final String COLON_URL_CODE = "%3A";
    private static final String COLON = ":";
    private static final String SPACE_ENCODED = "%20";
    private static final String SPACE = " ";
    private static final String HASH = "#";
    private static final String HASH_ENCODED = "%23";
    private static final String PERCENT = "%";
    private static final String PERCENT_ENCODED = "%25";
    private static final String LEFT_BRACKET = "[";
    private static final String LEFT_BRACKET_ENCODED = "%5B";
    private static final String RIGHT_BRACKET = "]";
    private static final String RIGHT_BRACKET_ENCODED = "%5D";
    private static final String BACK_QUOTE = "`";
    private static final String BACK_QUOTE_ENCODED = "%60";
    private static final String HAT = "^";
    private static final String HAT_ENCODED = "%5E";
    private static final String LEFT_BRACE = "{";
    private static final String LEFT_BRACE_ENCODED = "%7B";
    private static final String RIGHT_BRACE = "}";
    private static final String RIGHT_BRACE_ENCODED = "%7D";

    /**
     * 1. Converting PsiElement to uri and completing the path by replacing "%3A"
     * 2. Obtaining a projectUri from the project's presentable URL and getting the file path after the projectUri
     * 3. The locationString that is finally returned is relative to the project path: \\src\\main\\......
     * 4. If the path contains "%20" or other encoded special characters, decoding them
     * 5. If the projectUri is not found in the uri, getLocationStringByPsiElement is used
     *
     * @param element the psiElement
     * @return locationString the locationString of Location, or null if the paths are unavailable
     */
    public static String getLocationString(PsiElement element) {
        Project project = element.getProject();
        VirtualFile file = element.getContainingFile().getVirtualFile();
        if (file == null) {
            return null;
        }
        // Both paths are brought to the platform separator first, so the substring search below
        // compares like with like.
        String uri = getRealFilePath(org.wso2.lsp4intellij.utils.FileUtils.VFSToURI(file));
        String projectUri = getRealFilePath(project.getPresentableUrl());
        if (uri != null && projectUri != null) {
            // Only the first encoded colon is restored, e.g. "C%3A\proj" becomes "C:\proj"; any
            // later "%3A" is left encoded.
            uri = uri.replaceFirst(COLON_URL_CODE, COLON);
            uri = decodeUri(uri);
            projectUri = decodeUri(projectUri);
            // The last occurrence of the project path is used, and the result keeps the leading
            // separator, e.g. "\src\main\a.ets" for a project at "C:\proj".
            int projectUriIndex = uri.lastIndexOf(projectUri);
            return projectUriIndex != -1 ? uri.substring(projectUriIndex + projectUri.length()) : getLocationStringByPsiElement(element);
        } else {
            return null;
        }
    }

    /**
     * Decode special character
     *
     * @param uri This is a file path
     * @return The file path with special character decode
     */
    private static String decodeUri(@NotNull String uri) {
        // Only these nine escapes are decoded; any other percent sequence stays in the path.
        return uri.replace(SPACE_ENCODED, SPACE).replace(HASH_ENCODED, HASH)
                .replace(LEFT_BRACKET_ENCODED, LEFT_BRACKET).replace(RIGHT_BRACKET_ENCODED, RIGHT_BRACKET)
                .replace(HAT_ENCODED, HAT).replace(BACK_QUOTE_ENCODED, BACK_QUOTE)
                .replace(LEFT_BRACE_ENCODED, LEFT_BRACE).replace(RIGHT_BRACE_ENCODED, RIGHT_BRACE)
                .replace(PERCENT_ENCODED, PERCENT);
    }

    /**
     * Fallback path: relative to the library root when the file belongs to a library, otherwise
     * the full canonical path. Returns "" when there is no virtual file or canonical path.
     */
    private static String getLocationStringByPsiElement(PsiElement psiElement) {
        ProjectFileIndex fileIndex = ProjectRootManager.getInstance(psiElement.getProject()).getFileIndex();
        VirtualFile vFile = psiElement instanceof PsiFile ? ((PsiFile) psiElement).getVirtualFile()
                : psiElement.getContainingFile().getVirtualFile();
        if (vFile == null) {
            return "";
        }
        String locationString = vFile.getCanonicalPath();
        if (locationString == null) {
            return "";
        }
        // The first order entry that yields a non-empty path wins.
        if (fileIndex.isInLibrarySource(vFile) || fileIndex.isInLibraryClasses(vFile)) {
            for (OrderEntry order : fileIndex.getOrderEntriesForFile(vFile)) {
                String orderLocationString = getOrderEntryLocationString(order, locationString);
                if (!"".equals(orderLocationString)) {
                    return orderLocationString;
                }
            }
        }
        // Separators become backslashes on every platform, not just Windows.
        return locationString.replace("/", "\\");
    }

    private static String getOrderEntryLocationString(OrderEntry order, String locationString) {
        if (order instanceof LibraryOrderEntry) {
            String[] sourceUrls = ((LibraryOrderEntry) order).getRootUrls(OrderRootType.SOURCES);
            String[] classUrls = ((LibraryOrderEntry) order).getRootUrls(OrderRootType.CLASSES);
            // Source roots come before class roots, so a file under both is resolved against its
            // source root.
            String[] urlList = ObjectArrays.concat(sourceUrls, classUrls, String.class);
            for (String url : urlList) {
                url = url.substring(url.indexOf("//") + 2);
                if (locationString.startsWith(url)) {
                    return locationString.substring(url.length()).replace("/", "\\");
                }
            }
        }
        return "";
    }

    /**
     * Get the real file path.
     * Replace: "/" to "\" in windows system and "/" to "/" in unix system
     *
     * @param path the path to convert
     * @return the path with system separators, or null if path is null
     */
    public static String getRealFilePath(String path) {
        // A null path stays null; callers treat that as "no location".
        if (path == null) {
            return null;
        }
        // On Windows, "/" becomes "\" and then a doubled "\\" collapses to one. On Unix every "\"
        // becomes "/", so the last replace has nothing left to match.
        return path.replace("/", File.separator).replace("\\", File.separator).replace("\\\\", File.separator);
    }

    /**
     * Read file to String
     *
     * @param clazz    Produce this read resource class
     * @param fileName Read file name
     * @return The file string
     */
    public static String readFromFile(Class<?> clazz, @NonNls String fileName) {
        try {
            // A null resource is allowed in try-with-resources and is not closed. A missing
            // resource is turned into an IOException just below.
            try (final InputStream stream = clazz.getClassLoader().getResourceAsStream(fileName);
                 final LineNumberReader lineNumberReader = (stream == null) ?
                         null : new LineNumberReader(new InputStreamReader(stream, StandardCharsets.UTF_8))
            ) {
                if (lineNumberReader == null) {
                    throw new IOException("Resource not found: " + fileName);
                }
                StringBuilder result = new StringBuilder();
                String line;
                // Every line gets a trailing separator, including the last one.
                while ((line = lineNumberReader.readLine()) != null) {
                    result.append(line);
                    result.append(LINE_SEPARATOR);
                }
                return result.toString();
            }
        } catch (IOException e) {
            // A missing resource and a read failure both give "", which is indistinguishable from
            // an empty file.
            return "";
        }
    }

    /**
     * Returns ":N" with a 1-based line number, e.g. document line 0 gives ":1". Returns "" when
     * the element has no file or document.
     */
    public static String getLineNumber(@NotNull PsiElement element) {
        return Optional.of(element)
                .map(PsiElement::getContainingFile)
                .map(PsiFile::getViewProvider)
                .map(FileViewProvider::getDocument)
                .map(document -> document.getLineNumber(element.getTextOffset()))
                .map(lineNumber -> ":" + (lineNumber + 1))
                .orElse("");
    }
}
