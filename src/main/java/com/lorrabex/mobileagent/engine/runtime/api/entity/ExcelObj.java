package com.lorrabex.mobileagent.engine.runtime.api.entity;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * An .xls workbook opened by Excel.open, with its file path and active sheet.
 */
public class ExcelObj {
    public String path;
    public HSSFWorkbook workbook;
    public HSSFSheet sheet;
}
