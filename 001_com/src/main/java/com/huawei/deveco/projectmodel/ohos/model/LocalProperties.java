/*
 * Reads and writes keys of a project's local.properties through DocumentUtil, keeping an in-memory
 * Properties copy. Each get, set and remove call first runs checkAndLoadProperties, which reloads
 * the copy whenever the document's modify time differs from documentTime. Writes then store the
 * whole copy back as text. These three methods are synchronized, so a reload and a write on one
 * instance cannot interleave.
 */
package com.huawei.deveco.projectmodel.ohos.model;

import com.huawei.deveco.projectmodel.ohos.util.DocumentUtil;
import com.huawei.deveco.projectmodel.ohos.util.MessageBundle;
import com.intellij.openapi.diagnostic.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * LocalProperties
 *
 */
public class LocalProperties {
    private static final Logger LOGGER = Logger.getInstance(LocalProperties.class);
    private final String localPath;
    private Properties properties;
    private final long documentTime;

    /**
     * 构造函数
     *
     * @param projectPath 工程路径
     */
    public LocalProperties(@NotNull String projectPath) {
        localPath = projectPath + "/local.properties";
        properties = new Properties();
        // Long.MIN_VALUE is the modify time that fileExist treats as a missing document, and it is
        // the value compared against the document's modify time.
        documentTime = Long.MIN_VALUE;
    }

    /**
     * 设置properties文件
     *
     * @param localKey local.properties文件中key
     * @param value local.properties文件中的value
     */
    public synchronized void setProperty(@NotNull LocalKey localKey, @NotNull String value) {
        checkAndLoadProperties();
        // A property is written only when local.properties already exists. Otherwise the call just
        // reloads and returns.
        if (fileExist()) {
            properties.setProperty(localKey.toString(), value);
            save();
        }
    }

    /**
     * 获取Properties文件中的key对应的value
     * @param localKey local.properties文件中key
     * @return local.properties文件中key对应的value
     */
    public synchronized String getProperty(@NotNull LocalKey localKey) {
        checkAndLoadProperties();
        return properties.getProperty(localKey.toString());
    }

    /**
     * 删除Properties文件中key
     * @param localKey local.properties文件中key
     */
    public synchronized void removeProperty(@NotNull LocalKey localKey) {
        checkAndLoadProperties();
        properties.remove(localKey.toString());
        save();
    }

    /**
     * 判断local.properties文件是否存在
     *
     * @return local.properties文件是否存在
     */
    public boolean fileExist() {
        long time = DocumentUtil.getDocumentModifyTime(localPath);
        return time != Long.MIN_VALUE;
    }

    /**
     * 文件修改时间与documentTime不同时重新加载properties
     */
    private void checkAndLoadProperties() {
        // When the modify time matches, the current copy is kept. Otherwise a fresh Properties
        // replaces it, and it stays empty when no text comes back or parsing fails.
        if (documentTime == DocumentUtil.getDocumentModifyTime(localPath)) {
            return;
        }
        final String text = DocumentUtil.getDocumentString(localPath);
        this.properties = new Properties();
        if (text != null) {
            try (StringReader reader = new StringReader(text)) {
                this.properties.load(reader);
            } catch (IOException e) {
                LOGGER.warn("load local.properties failed");
            }
        }
    }

    /**
     * 保存Properties文件
     */
    private void save() {
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
            // Properties.store writes the comment header and all entries, with special characters
            // escaped, into the buffer. The buffer is then decoded and saved through DocumentUtil.
            properties.store(byteArrayOutputStream, MessageBundle.message("model.local.properties.comment"));
            final String text = byteArrayOutputStream.toString(StandardCharsets.UTF_8);
            DocumentUtil.saveDocument(localPath, text);
        } catch (IOException e) {
            LOGGER.warn("set local.properties failed");
        }
    }
}
