/*
 * Reads and writes binary .xls workbooks through Apache POI's HSSF model for scripts. It offers
 * two styles of use. The first is one-shot calls that take a path: read returns all rows of a
 * sheet, and write stores a whole table and saves it at once. The second is a handle from open: an
 * ExcelObj holds the path, workbook and current sheet, the set, append and get methods change or
 * read it in memory, and syncDisk or close writes it back to the path. Values read go through
 * getCellValue, which evaluates formulas first. Values written go through toCellValue, so every
 * cell is stored as text.
 */
package com.lorrabex.mobileagent.engine.runtime.api;

import android.content.Context;

import com.lorrabex.mobileagent.engine.runtime.ScriptRuntime;
import com.lorrabex.mobileagent.engine.runtime.api.entity.ExcelObj;
import com.lorrabex.mobileagent.engine.runtime.exception.ScriptBizException;
import com.lorrabex.util.CollectionUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

public class Excel {

    static {
        // 工厂实现类
        System.setProperty("org.apache.poi.javax.xml.stream.XMLInputFactory", "com.fasterxml.aalto.stax.InputFactoryImpl");
        // These properties are set when the class loads, so they are in place before any
        // constructor or workbook call in this class runs.
        System.setProperty("org.apache.poi.javax.xml.stream.XMLOutputFactory", "com.fasterxml.aalto.stax.OutputFactoryImpl");
        System.setProperty("org.apache.poi.javax.xml.stream.XMLEventFactory", "com.fasterxml.aalto.stax.EventFactoryImpl");
    }

    private Context context;
    /**
     * The runtime supplies files.exists, which decides whether a path is loaded or a new workbook
     * is built.
     */
    private ScriptRuntime runtime;

    public Excel(Context ctx, ScriptRuntime runtime) {
        this.context = ctx;
        this.runtime = runtime;
    }


    /**
     * A null cell gives "". A whole number gives a Long
     * and a fractional number gives a Double. A date-formatted number gives a dd/MM/yy String, and
     * strings and booleans give Strings. Any other result type, and any exception during
     * evaluation, also gives "".
     */
    private Object getCellValue(Cell cell, FormulaEvaluator formulaEvaluator) {

        if (cell == null) {
            return "";
        }

        Object cellValue = "";

        try {
            // The evaluator returns the computed result for formula cells and the plain value for
            // other cells. If it returns null, the next call throws, and the catch leaves "".
            CellValue value = formulaEvaluator.evaluate(cell);
            switch (value.getCellType()) {
                case Cell.CELL_TYPE_NUMERIC:
                    // unwrap the date
                    if (HSSFDateUtil.isCellDateFormatted(cell)) {
                        // format in form of dd/MM/yy
                        double d = value.getNumberValue();
                        cellValue = (new SimpleDateFormat("dd/MM/yy"))
                                .format(HSSFDateUtil.getJavaDate(d));
                    } else {
                        // unwrap the normal numeric
                        double d = value.getNumberValue();
                        // Whole numbers become a Long: 3.0 casts to 3, 3 == 3.0 holds, and the
                        // cell gives Long 3. For 2.5, the cast gives 2, 2 != 2.5, and the cell
                        // gives Double 2.5.
                        long l = (long) d;
                        if (l == d) {
                            cellValue = l;
                        } else {
                            cellValue = d;
                        }
                    }
                    break;
                case Cell.CELL_TYPE_STRING:
                    cellValue = "" + value.getStringValue();
                    break;
                case Cell.CELL_TYPE_BOOLEAN:
                    cellValue = "" + value.getBooleanValue();
            }
        } catch (Exception e) {
        }
        return cellValue;

    }

    private Object getCellValue(Row row, int c, FormulaEvaluator formulaEvaluator) {
        // row.getCell returns null for a column with no cell, so a gap in a row reads as "".
        return getCellValue(row.getCell(c), formulaEvaluator);
    }


    /**
     * Returns null when the file or the named sheet is missing. Rows absent from the sheet are
     * skipped, not filled, so a list index can differ from the sheet's row index.
     */
    public List<List<Object>> read(String path, String sheetName) {

        if (!this.runtime.files.exists(path))
            return null;

        HSSFWorkbook workbook = null;
        try {
            workbook = new HSSFWorkbook(new FileInputStream(path));
        } catch (IOException e) {
            ScriptBizException.throwMsg("excel.write 读取异常 : " + e.getMessage());
        }

        HSSFSheet sheet = workbook.getSheet(sheetName);
        if (sheet == null)
            return null;

        // getLastRowNum is the zero-based index of the last row, which is why the loop runs with
        // <=.
        int rows = sheet.getLastRowNum();
        HSSFFormulaEvaluator formulaEvaluator = workbook.getCreationHelper()
                .createFormulaEvaluator();

        List<List<Object>> data = new ArrayList<>();
        for (int r = 0; r <= rows; r++) {
            Row row = sheet.getRow(r);
            if (row == null) {
                continue;
            }

            // getLastCellNum is one past the last used column. Cells only in columns 0 and 3 give
            // 4, so the list gets 4 entries, and columns 1 and 2 become "".
            int cells = row.getLastCellNum();
            List<Object> rowLine = new ArrayList<>();
            for (int c = 0; c < cells; c++) {
                rowLine.add(getCellValue(row, c, formulaEvaluator));
            }
            data.add(rowLine);
        }

        return data;
    }


    /////////////////////基于单元格追加/更改//////////////////


    public ExcelObj open(String path, String sheetName) {

        HSSFWorkbook workbook = null;
        if (this.runtime.files.exists(path)) {
            try {
                workbook = new HSSFWorkbook(new FileInputStream(path));
            } catch (IOException e) {
                ScriptBizException.throwMsg("excel.write 读取异常 : " + e.getMessage());
            }
        } else {
            workbook = new HSSFWorkbook();
        }

        HSSFSheet sheet = workbook.getSheet(sheetName);
        // A missing sheet is created, so the returned handle always has a sheet to write to.
        if (sheet == null)
            sheet = workbook.createSheet(sheetName);

        ExcelObj excelObj = new ExcelObj();
        excelObj.path = path;
        excelObj.workbook = workbook;
        excelObj.sheet = sheet;
        return excelObj;
    }

    /**
     * Later set, append and get calls act on the sheet chosen here. A name that doesn't exist adds
     * a new sheet.
     */
    public Boolean setActiveSheet(ExcelObj excelObj, String sheetName) {
        HSSFSheet sheet = excelObj.workbook.getSheet(sheetName);
        if (sheet == null) {
            sheet = excelObj.workbook.createSheet(sheetName);
        }
        excelObj.sheet = sheet;
        return true;
    }

    public Boolean setCell(ExcelObj excelObj, int row, int cell, String value) {
        HSSFRow targetRow = excelObj.sheet.getRow(row);
        if (targetRow == null) {
            targetRow = excelObj.sheet.createRow(row);
        }
        // createCell makes a new cell at this index in place of any cell already there. The new
        // value is stored as text.
        HSSFCell cellAt = targetRow.createCell(cell);
        cellAt.setCellValue(toCellValue(value));
        return true;
    }

    /**
     * Writes values from column 0 onward. Cells past values.length keep their old contents.
     */
    public Boolean setRow(ExcelObj excelObj, int row, String[] values) {
        HSSFRow targetRow = excelObj.sheet.getRow(row);
        if (targetRow == null) {
            targetRow = excelObj.sheet.createRow(row);
        }
        for (int c = 0; c < values.length; c++) {
            HSSFCell cellAt = targetRow.createCell(c);
            cellAt.setCellValue(toCellValue(values[c]));
        }
        return true;
    }

    public Boolean setRow(ExcelObj excelObj, int row, List<Object> values) {
        HSSFRow targetRow = excelObj.sheet.getRow(row);
        if (targetRow == null) {
            targetRow = excelObj.sheet.createRow(row);
        }
        for (int c = 0; c < values.size(); c++) {
            HSSFCell cellAt = targetRow.createCell(c);
            cellAt.setCellValue(toCellValue(values.get(c)));
        }
        return true;
    }

    public Boolean appendRow(ExcelObj excelObj, String[] values) {
        // getRowCount is used as the next free row index. With rows 0 to 4 present, it is 5, so
        // the new row is written at index 5, after the last row even if gaps exist above it.
        int rowCount = getRowCount(excelObj);
        HSSFRow targetRow = excelObj.sheet.getRow(rowCount);
        if (targetRow == null) {
            targetRow = excelObj.sheet.createRow(rowCount);
        }
        for (int c = 0; c < values.length; c++) {
            HSSFCell cellAt = targetRow.createCell(c);
            cellAt.setCellValue(toCellValue(values[c]));
        }
        return true;
    }

    public Boolean appendRow(ExcelObj excelObj, List<Object> values) {
        int rowCount = getRowCount(excelObj);
        HSSFRow targetRow = excelObj.sheet.getRow(rowCount);
        if (targetRow == null) {
            targetRow = excelObj.sheet.createRow(rowCount);
        }
        for (int c = 0; c < values.size(); c++) {
            HSSFCell cellAt = targetRow.createCell(c);
            cellAt.setCellValue(toCellValue(values.get(c)));
        }
        return true;
    }

    public int getRowCount(ExcelObj excelObj) {

        int count = excelObj.sheet.getLastRowNum();
        // getLastRowNum gives 0 both for an empty sheet and for a sheet with only row 0. The row 0
        // lookup tells the two apart: empty gives 0, a single row gives 0 + 1 = 1.
        if (count == 0 && excelObj.sheet.getRow(0) == null)
            return 0;
        return count + 1;
    }

    public Object getRow(ExcelObj excelObj, int row) {

        HSSFRow rowObj = excelObj.sheet.getRow(row);

        if (rowObj == null)
            return null;

        List<Object> rowValues = new ArrayList<>();


        // The iterator visits only cells that exist. Unlike read, it leaves out skipped columns
        // instead of filling them with "".
        Iterator<Cell> cellIterator = rowObj.iterator();
        // A new evaluator is made on each call, so results reflect the workbook's edits so far.
        HSSFFormulaEvaluator formulaEvaluator = excelObj.workbook.getCreationHelper()
                .createFormulaEvaluator();
        while (cellIterator.hasNext()) {
            Cell currentCell = cellIterator.next();
            Object value = getCellValue(currentCell, formulaEvaluator);
            rowValues.add(value);
        }


        return rowValues;
    }

    public Object getCell(ExcelObj excelObj, int row, int cell) {

        HSSFRow rowObj = excelObj.sheet.getRow(row);

        // A missing row gives null, while a missing cell in an existing row gives "" through
        // getCellValue.
        if (rowObj == null)
            return null;

        HSSFFormulaEvaluator formulaEvaluator = excelObj.workbook.getCreationHelper()
                .createFormulaEvaluator();
        return getCellValue(rowObj, cell, formulaEvaluator);

    }

    public Boolean syncDisk(ExcelObj excelObj) {
        return close(excelObj);
    }

    public Boolean close(ExcelObj excelObj) {
        // The whole workbook overwrites the file at excelObj.path. The handle stays usable
        // afterwards, so close and syncDisk behave the same.
        try (FileOutputStream fos = new FileOutputStream(excelObj.path)) {
            excelObj.workbook.write(fos);
        } catch (IOException e) {
            ScriptBizException.throwMsg("excel.write 写入异常 : " + e.getMessage());
            return false;
        }
        return true;
    }


    //////////////////////////整体写入///////////////////////

    public Boolean write(String path, String sheetName, String[][] data) {

        // Each String[] is wrapped as a list so the List overload does the work. The raw List type
        // lets it pass as List<List<Object>>.
        List rows = new ArrayList<>();
        for (String[] rowData : data) {
            rows.add(Arrays.asList(rowData));
        }
        return write(path, sheetName, rows);
    }

    public Boolean write(String path, String sheetName, List<List<Object>> data) {

        // Empty data returns false before any file is opened or written.
        if (CollectionUtil.isEmpty(data))
            return false;

        HSSFWorkbook workbook = null;
        if (this.runtime.files.exists(path)) {
            try {
                workbook = new HSSFWorkbook(new FileInputStream(path));
            } catch (IOException e) {
                ScriptBizException.throwMsg("excel.write 读取异常 : " + e.getMessage());
            }
        } else {
            workbook = new HSSFWorkbook();
        }

        HSSFSheet sheet = workbook.getSheet(sheetName);
        if (sheet == null)
            sheet = workbook.createSheet(sheetName);

        int r = 0;
        for (List<Object> rowCol : data) {

            // Rows are written from index 0 in the order given. Rows in an existing sheet past
            // data.size() are not touched, and other sheets are kept.
            HSSFRow row = sheet.createRow(r++);
            int c = 0;
            for (Object val : rowCol) {
                HSSFCell cell = row.createCell(c++);
                cell.setCellValue(toCellValue(val));
            }
        }

        try (FileOutputStream fos = new FileOutputStream(path)) {
            workbook.write(fos);
        } catch (IOException e) {
            ScriptBizException.throwMsg("excel.write 写入异常 : " + e.getMessage());
            return false;
        }


        return true;
    }


    /**
     * null becomes "" and anything else becomes its toString. Integer 5 is therefore stored as the
     * text "5", and read later returns the String "5", not a Long.
     */
    private String toCellValue(Object val) {
        if (val == null)
            return "";

        if (val instanceof String)
            return (String) val;
        return val.toString();

    }

}
