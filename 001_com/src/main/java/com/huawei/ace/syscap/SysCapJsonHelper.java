/*
 * Reads a module's syscap.json through the IDE virtual file system, parses it with Gson into a
 * SysCapBean, and turns that bean into a SysCap. getSysCapBean falls back to an empty bean when
 * the file is missing, blank or not valid JSON, so getLspInitSysCapParam must cope with null
 * sections; it substitutes empty lists, so the SysCap it builds never holds a null list.
 */
package com.huawei.ace.syscap;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.ace.lsp.imp.SysCap;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Helper for reading the syscap.json of a module
 */
public class SysCapJsonHelper {
    /**
     * syscap file name.
     */
    public static final String SYS_CAP_JSON = "syscap.json";

    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(SysCapJsonHelper.class));

    /**
     * src dir name
     */
    private static final String SRC = "src";

    /**
     * main dir name
     */
    private static final String MAIN = "main";

    /**
     * get syscap bean.
     *
     * @param modulePath modulePath of the project
     * @return SysCapBean
     */
    public static SysCapBean getSysCapBean(@NotNull String modulePath) {
        // For example, module path /a/entry resolves to /a/entry/src/main/syscap.json.
        Path sysCapPath = Paths.get(modulePath, SRC, MAIN, SysCapJsonHelper.SYS_CAP_JSON);
        // Refreshing first lets a file written to disk since the last VFS scan be found; null
        // means no file exists there.
        VirtualFile virtualFile = VirtualFileManager.getInstance().refreshAndFindFileByNioPath(sysCapPath);
        if (virtualFile == null) {
            LOG.warn("the syscap virtual file is null.");
            return new SysCapBean();
        }

        // Document lookup needs read access, so it runs inside a read action; the document also
        // reflects unsaved editor changes.
        Document document = ReadAction.compute(() -> FileDocumentManager.getInstance().getDocument(virtualFile));
        String text = document.getText();
        if (StringUtil.isEmpty(text)) {
            LOG.warn("the syscap content file is null.");
            return new SysCapBean();
        }

        SysCapBean sysCapBean;
        try {
            sysCapBean = new Gson().fromJson(text, SysCapBean.class);
        } catch (JsonSyntaxException jsonSyntaxException) {
            // Malformed JSON degrades to an empty bean instead of propagating the exception.
            sysCapBean = new SysCapBean();
            LOG.warn("parse the syscap.json error.");
        }
        // Gson yields null for blank input, so this keeps the result non-null.
        return sysCapBean == null ? new SysCapBean() : sysCapBean;
    }

    /**
     * get SysCap param of lsp init.
     *
     * @param sysCapBean sysCapBean
     * @return SysCap
     */
    public static SysCap getLspInitSysCapParam(@NotNull SysCapBean sysCapBean) {
        Devices devices = sysCapBean.getDevices();
        List<Map<String, List<String>>> custom = null;
        List<List<String>> baseNDeviceSysCaps = new ArrayList<>();
        if (devices != null) {
            custom = devices.getCustom();
        }
        // Each map entry contributes one copied list and its key is dropped; for example
        // [{"a":["x"]},{"b":["y","z"]}] yields [[x],[y,z]].
        if (custom != null && !custom.isEmpty()) {
            Optional.of(custom).get().forEach(map -> map.forEach((key, value) -> {
                baseNDeviceSysCaps.add(new ArrayList<>(value));
            }));
        }

        Development development = sysCapBean.getDevelopment();
        List<String> developmentAddedSysCaps = null;
        if (development != null) {
            developmentAddedSysCaps = development.getAddedSysCaps();
        }
        // Null and empty both become a fresh empty list, so the SysCap never receives null.
        if (developmentAddedSysCaps == null || developmentAddedSysCaps.isEmpty()) {
            developmentAddedSysCaps = new ArrayList<>();
        }

        SysCap syscap = new SysCap();
        syscap.setNDeviceSysCaps(baseNDeviceSysCaps);
        syscap.setAddedSysCaps(developmentAddedSysCaps);

        return syscap;
    }
}
