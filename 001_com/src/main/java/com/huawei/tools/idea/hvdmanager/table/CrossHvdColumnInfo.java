/*
 * Base class for table columns whose cell value is the HvdInfo itself. It stores one fixed width
 * for getWidth, and its comparator sorts rows by the name that valueOf yields.
 */
package com.huawei.tools.idea.hvdmanager.table;

import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.intellij.openapi.util.Comparing;
import com.intellij.util.ui.ColumnInfo;

import java.util.Comparator;

import javax.swing.JTable;

import org.jetbrains.annotations.Nullable;

/**
 * Cross Hvd ColumnInfo
 *
 */
public abstract class CrossHvdColumnInfo extends ColumnInfo<HvdInfo, HvdInfo> {
    private final int myWidth;

    /**
     * Constructor
     *
     * @param name String
     */
    public CrossHvdColumnInfo(String name) {
        // Without a width, -1 is stored and later returned by getWidth.
        this(name, -1);
    }

    /**
     * Constructor
     *
     * @param name  String
     * @param width int
     */
    public CrossHvdColumnInfo(String name, int width) {
        super(name);
        myWidth = width;
    }

    /**
     * getComparator
     *
     * @return Comparator<HvdInfo>
     */
    @Nullable
    @Override
    public Comparator<HvdInfo> getComparator() {
        return (hvdInfo1, hvdInfo2) -> {
            HvdInfo hvdInf1 = valueOf(hvdInfo1);
            HvdInfo hvdInf2 = valueOf(hvdInfo2);
            // When valueOf gives null for either row the pair counts as equal (0); otherwise rows
            // are ordered by name with Comparing.compare.
            return (hvdInf1 == null || hvdInf2 == null) ? 0 : Comparing.compare(hvdInf1.getName(), hvdInf2.getName());
        };
    }

    /**
     * getWidth
     *
     * @param table JTable
     * @return int
     */
    @Override
    public int getWidth(JTable table) {
        return myWidth;
    }
}
