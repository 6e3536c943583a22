package com.huawei.deveco.projectmgmt.ohos.template.freemarker;

import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import freemarker.cache.TemplateLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * The freemarker template loader.
 *
 */
public class RenderTemplateLoader implements TemplateLoader {
    /**
     * Prefix of names resolved against the template root dir.
     */
    private static final String ROOT = "root://";

    private final File templateRootDir;

    /**
     * Base directory for names without the prefix, including relative files passed to
     * findRelativePath.
     */
    private final File currentTemplateDir;

    public RenderTemplateLoader(String templateRootDir, String currentTemplateDir) {
        this(new File(templateRootDir), new File(currentTemplateDir));
    }

    public RenderTemplateLoader(File templateRootDir, File currentTemplateDir) {
        this.templateRootDir = templateRootDir;
        this.currentTemplateDir = currentTemplateDir;
    }

    @Override
    public Object findTemplateSource(String name) throws IOException {
        // Null when the resolved path is not an existing regular file. FreeMarker treats null as
        // template not found.
        return TemplateSource.create(resolveName(name));
    }

    @Override
    public long getLastModified(Object templateSource) {
        if (templateSource instanceof TemplateSource) {
            return ((TemplateSource) templateSource).getLastModified();
        }
        // -1 tells FreeMarker the modification time is unknown.
        return -1;
    }

    @Override
    public Reader getReader(Object templateSource, String encoding) throws IOException {
        if (templateSource instanceof TemplateSource) {
            return new InputStreamReader(((TemplateSource) templateSource).getInputStream(), encoding);
        }
        throw new IOException("templateSource is not type of TemplateSource: " + templateSource.getClass().getName());
    }

    @Override
    public void closeTemplateSource(Object templateSource) throws IOException {
        // Sources of any other type are ignored.
        if (templateSource instanceof TemplateSource) {
            ((TemplateSource) templateSource).getInputStream().close();
        }
    }

    /**
     * Find relative path of @code file@, and start with prefix @code ROOT@
     *
     * @param file template file
     * @return file path
     * @throws IOException io exception
     */
    public String findRelativePath(@NotNull File file) throws IOException {
        File myFile = file;
        if (!myFile.isAbsolute()) {
            myFile = resolveName(myFile.getPath());
        }

        String relative = FileUtil.getRelativePath(templateRootDir, myFile);
        if (relative != null) {
            // Forward slashes keep the name the same on every OS.
            return ROOT + FileUtil.toSystemIndependentName(relative);
        }
        throw new IOException("Can not find file " + myFile);
    }

    /**
     * Get the real file, if name start with @code ROOT@, use @code templateRootDir@ to resolve.
     *
     * @param name template file name
     * @return file
     * @throws IOException io exception
     */
    public File resolveName(@NotNull String name) throws IOException {
        File file;
        if (StringUtil.startsWith(name, ROOT)) {
            file = new File(templateRootDir, FileUtil.toCanonicalPath(name.substring(ROOT.length()))).getCanonicalFile();
        } else {
            file = new File(currentTemplateDir, FileUtil.toCanonicalPath(name)).getCanonicalFile();
        }
        return file;
    }

    /**
     * Inner class template source
     */
    private static final class TemplateSource {
        private final long lastModifiedTime;

        private final InputStream inputStream;

        private TemplateSource(long lastModified, InputStream inputStream) {
            this.lastModifiedTime = lastModified;
            this.inputStream = inputStream;
        }

        /**
         * create template source, if template source not exists, return null
         *
         * @param file template file
         * @return create
         * @throws IOException when error occurs
         */
        public static TemplateSource create(@NotNull File file) throws IOException {
            Objects.requireNonNull(file, "file should not be null");
            // Missing paths and directories give null rather than an exception.
            if (!file.exists() || !file.isFile()) {
                return null;
            }
            // The stream is opened here and stays open until closeTemplateSource. getReader wraps
            // this same stream, so it can be read only once.
            return new TemplateSource(file.lastModified(), new FileInputStream(file));
        }

        public long getLastModified() {
            return lastModifiedTime;
        }

        public InputStream getInputStream() {
            return this.inputStream;
        }
    }
}
