/*
 * Writes scan defects to an .xlsx file with a single sheet named "Defects". Row 0 is a merged
 * summary cell holding the number of defect files and the current time. Row 1 is a styled header
 * with four column names, and from row 2 on there is one row per defect. The whole workbook is
 * built in memory, then written to the output file in one call. Column widths are set after the
 * data rows exist, so auto-sizing measures real content.
 */
package com.huawei.tools.idea.codecheck.utils;

import com.huawei.tools.idea.codecheck.model.CodeMarsResult;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelUtil {

    /**
     * POI column widths are in units of 1/256 of a character, so this is 56 characters for the
     * source file column and 80 for the detail column below.
     */
    private static final int FIRST_COLUMN_WIDTH = 256 * 56;

    private static final int THREE_COLUMN_WIDTH = 256 * 80;

    /**
     * Highest row index that may get a defect row; since rows 0 and 1 hold the summary and header,
     * at most 9999 defects (indexes 2 to 10000) are written.
     */
    private static final int MAX_LINE = 10000;

    private static final String[] EXCEL_COLS = {"Source File", "Line", "Detail", "Severity",};

    /**
     * Matched by index to EXCEL_COLS; a 0 entry means the column is auto-sized to its content
     * instead of given a fixed width.
     */
    private static final int[] EXCEL_COL_WIDTH = {FIRST_COLUMN_WIDTH, 0, THREE_COLUMN_WIDTH, 0,};

    /**
     * 把扫描结果写入Excel
     *
     * @param defects        细节
     * @param excelFilePath  文件路径
     * @throws IOException   写文件失败
     */
    public static void writeDefectsToExcelEx(List<CodeMarsResult.DefectFile> defects, String excelFilePath) throws IOException {
        // The stream is closed by try-with-resources even when building or writing the workbook
        // throws.
        try (FileOutputStream fos = new FileOutputStream(excelFilePath)) {
            XSSFWorkbook wb = createWorkbookEx(defects);
            wb.write(fos);
        }
    }

    private static XSSFWorkbook createWorkbookEx(List<CodeMarsResult.DefectFile> defects) {
        XSSFWorkbook xssfWorkbook = new XSSFWorkbook();
        XSSFSheet sheet = xssfWorkbook.createSheet("Defects");

        //创建头行
        createSummaryRowEx(defects, sheet);

        // With no defect files the sheet holds only the summary row, with no header row.
        if (!defects.isEmpty()) {
            createDefectRowsEx(defects, xssfWorkbook, sheet);
        }
        return xssfWorkbook;
    }

    /**
     * Cells are filled left to right starting at column 0; a null or empty list leaves the row
     * without cells.
     */
    private static void generateRowCells(List<String> datas, XSSFRow secondRow, XSSFCellStyle cellStyle) {
        if (CollectionUtils.isEmpty(datas)) {
            return;
        }
        int index = 0;
        for (String data : datas) {
            XSSFCell cell = secondRow.createCell(index, CellType.STRING);
            cell.setCellValue(data);
            cell.setCellStyle(cellStyle);
            index++;
        }
    }

    private static void createDefectRowsEx(List<CodeMarsResult.DefectFile> defects, XSSFWorkbook xssfWorkbook, XSSFSheet sheet) {
        // After the header row is created below, rowIndex is 2, the first data row.
        int rowIndex = 1;
        final int columnCount = EXCEL_COLS.length;
        //创建第二行(第一行是合并行）
        XSSFRow secondRow = sheet.createRow(rowIndex++);

        //冻结row
        sheet.createFreezePane(columnCount, rowIndex);
        //create header row cell style
        XSSFCellStyle cellStyle = xssfWorkbook.createCellStyle();
        cellStyle.setAlignment(HorizontalAlignment.CENTER);
        cellStyle.setFillBackgroundColor(IndexedColors.LIGHT_GREEN.getIndex());
        cellStyle.setFillPattern(FillPatternType.LEAST_DOTS);
        for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
            String column = EXCEL_COLS[columnIndex];
            //create header cell
            XSSFCell cell = secondRow.createCell(columnIndex, CellType.STRING);
            cell.setCellValue(column);
            cell.setCellStyle(cellStyle);
        }

        //create cell style
        XSSFCellStyle cellStyle1 = xssfWorkbook.createCellStyle();
        cellStyle1.setAlignment(HorizontalAlignment.LEFT);
        cellStyle1.setVerticalAlignment(VerticalAlignment.CENTER);
        cellStyle1.setWrapText(true);

        //create detail row
        createRow(defects, sheet, rowIndex, cellStyle1);
        //column width
        IntStream.range(0, columnCount).forEach(index -> {
            if (EXCEL_COL_WIDTH[index] == 0) {
                //按内容调整列宽
                sheet.autoSizeColumn(index);
            } else
                sheet.setColumnWidth(index, EXCEL_COL_WIDTH[index]);
        });
    }

    private static void createRow(List<CodeMarsResult.DefectFile> defects, XSSFSheet sheet, int rowIndex, XSSFCellStyle cellStyle) {
        for (CodeMarsResult.DefectFile defect : defects) {
            String filePath = defect.getFilePath();
            for (CodeMarsResult.DefectInfo issue : defect.getDefects()) {
                // Checked before each defect, so reaching the limit stops all remaining files too,
                // not just the current one.
                if (rowIndex > MAX_LINE) {
                    return;
                }
                XSSFRow secondRow = sheet.createRow(rowIndex++);
                //创建单元格
                List<String> datas = Arrays.asList(filePath, String.valueOf(issue.getReportLine()),
                        issue.getDescription(), CodeCheckUtil.getSeverity(issue.getSeverity()));
                generateRowCells(datas, secondRow, cellStyle);
            }
        }
    }

    private static void createSummaryRowEx(List<CodeMarsResult.DefectFile> defects, XSSFSheet sheet) {
        // Counts defect files, not individual defects: two files with three defects each show a
        // summary of 2.
        int total = defects.size();
        final int columnCount = EXCEL_COLS.length;
        // Spans row 0 over columns 0 to 3, so the summary text sits across the whole table width.
        CellRangeAddress cellAddresses = new CellRangeAddress(0, 0, 0, columnCount - 1);
        sheet.addMergedRegion(cellAddresses);
        //冻结row
        sheet.createFreezePane(columnCount, 0);
        XSSFRow firstRow = sheet.createRow(0);
        //第一行
        XSSFCell firstCell = firstRow.createCell(0, CellType.STRING);
        StringBuilder sb = new StringBuilder();
        sb.append("summary： ").append(total).append("               data： ").
                append(DateUtil.getCurrentTime());
        firstCell.setCellValue(sb.toString());
    }

}
