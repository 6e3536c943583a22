package com.huawei.deveco.projectmgmt.agc.upload;

/**
 * AGCAppInfoColumn for customize the column of TableWithGridView which display the AGCAppInfo
 */
abstract class AGCAppInfoColumn<T> extends Colum<T, String, String> {
    public AGCAppInfoColumn(String name, int width) {
        super(name, width);
    }

    /**
     * Values are shown in a TextAreaCell, so a "\n" in the text starts a new line.
     */
    @Override
    public Cell<String> getCell(String s) {
        return new TextAreaCell(s);
    }
}
