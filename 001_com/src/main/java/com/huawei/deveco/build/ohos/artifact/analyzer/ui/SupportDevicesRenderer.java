/*
 * Paints device icons beside .hap entries using the device lists parsed from pack.info. Each call
 * to customizeCellRenderer stores the row's entry. When that entry is pack.info, the file is read
 * and parsed, and its device map is kept. doPaint then looks up a .hap entry's bare file name in
 * the kept map and paints one icon per device. The map carries over between rows, so .hap rows
 * show icons only after a pack.info row has been rendered successfully.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.ui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.parser.ParserConfig;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.ArchiveEntry;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.tree.ArchiveNode;
import com.huawei.deveco.build.ohos.artifact.analyzer.viewer.PackInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.ui.SimpleTextAttributes;

import java.awt.Graphics2D;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;

/**
 * Get device type of pack.info.
 *
 */
public class SupportDevicesRenderer extends ColoredTreeCellRenderer {
    private static final long serialVersionUID = -445915990795109624L;

    /**
     * Device lists keyed by .hap file name, taken from the last pack.info parsed to a non-null
     * object; replaced only by a later successful parse.
     */
    private Map<String, List<String>> deviceTypeListMap;
    /**
     * Entry from the latest ArchiveNode render, read by doPaint; null until the first one.
     */
    private ArchiveEntry entry;

    @Override
    public void customizeCellRenderer(
            @NotNull JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
        // Support device type.
        if (!(value instanceof ArchiveNode)) {
            return;
        }

        entry = ((ArchiveNode) value).getArchiveData();
        getDeviceType(entry);
        // The cell's text is empty; its visible content is the icons painted in doPaint.
        append("", SimpleTextAttributes.GRAY_ATTRIBUTES);
    }

    /**
     * Get device type.
     *
     * @param entry Archive entry.
     */
    private void getDeviceType(ArchiveEntry entry) {
        Path path = entry.getPath();
        Path file = path.getFileName();
        String fileName = file == null ? "" : file.toString();
        if (fileName.equals("pack.info")) {
            try {
                // The whole file is read and parsed again each time a pack.info row is rendered.
                String packInfoContent = Files.readString(path);
                // Adds the name to fastjson's global accept list, a setting shared by the whole
                // process.
                ParserConfig.getGlobalInstance().addAccept("com.huawei.editor.viewer.PackInfo");
                PackInfo packInfo = JSON.parseObject(packInfoContent, PackInfo.class);
                if (packInfo != null) {
                    deviceTypeListMap = packInfo.getSupportDevicesMap();
                }
            } catch (IOException | JSONException e) {
                // A read or parse failure is only logged, and the earlier map stays in use.
                Logger.getInstance(SupportDevicesRenderer.class).warn("Warn read the pack.info from app failed: " + e);
            }
        }
    }

    @Override
    protected void doPaint(Graphics2D g) {
        if (entry == null) {
            return;
        }

        // Get FileName name.
        Path path = entry.getPath();
        Path base = path.getFileName();
        String fileName = base == null ? "" : base.toString();
        // Keys are bare file names such as "entry.hap", so entries with other names paint nothing.
        if (!fileName.endsWith(".hap") || deviceTypeListMap == null || !deviceTypeListMap.containsKey(fileName)) {
            return;
        }

        List<String> mySupportDevices = deviceTypeListMap.get(fileName);
        if (mySupportDevices == null) {
            return;
        }

        // Get device Icon.
        for (int i = 0; i < mySupportDevices.size(); ++i) {
            // Icons go 25 px apart, so the third device starts at x 50. Each icon matches the
            // current theme and falls back to the help icon for unknown types.
            doPaintIcon(g, DeviceTypeEnum.getIconValue(mySupportDevices.get(i)), i * 25);
        }
    }
}
