/*
 * Writes .xls reports with jxl. initExcel, initExcelCustom, initHumitureExcel and initRouteExcel
 * each create a new workbook at filePath containing only a header block. writeObjListToExcel
 * reopens that file and adds data rows below whatever the first sheet already holds, so an init
 * call must come first. Every method logs and swallows exceptions; writeObjListToExcel alone
 * signals failure, by returning 0.
 */
package com.raldeno.jiutong.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.raldeno.jiutong.bean.FileDownloadBean;
import com.raldeno.jiutong.bean.HumitureCheckBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * 导出 .xls 报表（jxl）。先用 initXxx 建好带表头的工作簿，再用 writeObjListToExcel 把数据行追加到第一个
 * 工作表已有内容之后。
 */
public final class ExcelUtils {

    private static final String TAG = "ExcelUtils";
    /**
     * Used both when creating and when reading workbooks, through settings().
     */
    private static final String ENCODING = "UTF-8";

    private ExcelUtils() {
    }

    /**
     * 新建只有一行表头的工作簿，工作表名为“报表”。
     */
    public static void initExcel(String filePath, String[] colName) {
        initExcelCustom(filePath, colName, "报表");
    }

    /**
     * 新建只有一行表头的工作簿，工作表名由调用方给出。
     */
    public static void initExcelCustom(String filePath, String[] colName, String sheetName) {
        WritableWorkbook workbook = null;
        try {
            workbook = Workbook.createWorkbook(new File(filePath), settings());
            WritableSheet sheet = workbook.createSheet(sheetName, 0);
            writeHeader(sheet, 0, colName);
            workbook.write();
        } catch (Exception e) {
            Log.e(TAG, "initExcel failed: " + filePath, e);
        } finally {
            close(workbook);
        }
    }

    /**
     * 温湿度报表：标题、时间范围、最高/最低值三行说明，然后是按导出选项排列的表头
     * （序号、车牌号、时间、温度、传感器编号、湿度、速度、备注、位置，未勾选的列不出现），曲线图片放在表格右侧。
     *
     * @param maxMin 温度1、温度2、湿度的最高/最低值，依次为 [最高, 最低] 三对
     */
    public static void initHumitureExcel(String filePath, FileDownloadBean bean, String pngPath, float[] maxMin) {
        // A null check bean includes every column; otherwise a column appears only when its flag
        // is 1.
        HumitureCheckBean check = bean.getCheckBean();
        List<String> cols = new ArrayList<>();
        cols.add("序号");
        if (check == null || check.getVehicle_name_check() == 1) cols.add("车牌号");
        if (check == null || check.getLocDate_check() == 1) cols.add("时间");
        if (check == null || check.getTemperatude_check() == 1) cols.add("温度(℃)");
        if (check == null || check.getSensor_id_check() == 1) cols.add("传感器编号");
        if (check == null || check.getHumidity_check() == 1) cols.add("湿度(%RH)");
        if (check == null || check.getSpeed_check() == 1) cols.add("速度(km/h)");
        if (check == null || check.getText_check() == 1) cols.add("备注");
        if (check == null || check.getLoc_check() == 1) cols.add("位置");

        String extremes = null;
        // 最高最低值是画曲线图时算出的，没有生成曲线图就不写这一行
        if (maxMin != null && maxMin.length >= 6 && !TextUtils.isEmpty(pngPath)) {
            // A fixed locale keeps a dot as the decimal separator; %% prints a literal percent
            // sign.
            extremes = String.format(Locale.CHINA, "温度1 最高 %.1f℃ 最低 %.1f℃；温度2 最高 %.1f℃ 最低 %.1f℃；湿度 最高 %.1f%%RH 最低 %.1f%%RH",
                    maxMin[0], maxMin[1], maxMin[2], maxMin[3], maxMin[4], maxMin[5]);
        }
        initReport(filePath, bean, "温湿度报表", extremes, cols.toArray(new String[0]), pngPath, null);
    }

    /**
     * 轨迹报表：标题、时间范围两行说明，固定十列表头，温湿度和速度曲线图片放在表格右侧。
     */
    public static void initRouteExcel(String filePath, FileDownloadBean bean, String humiturePngPath, String speedPngPath) {
        String[] cols = {"序号", "车牌号", "时间", "经度", "纬度", "温度(℃)", "传感器编号", "湿度(%RH)", "速度(km/h)", "位置"};
        initReport(filePath, bean, "轨迹报表", null, cols, humiturePngPath, speedPngPath);
    }

    /**
     * 把数据行追加到工作簿第一个工作表的已有内容之后，每个元素是一行的各列文字。
     *
     * @param textView 触发导出的按钮（可为 null），写完后恢复可点击
     * @return 写入的行数；出错返回 0
     */
    public static int writeObjListToExcel(List<? extends List<String>> rows, String filePath, Context context,
                                          TextView textView) {
        // Nothing to write: returns 0 without opening the file or changing the textView.
        if (rows == null || rows.isEmpty() || filePath == null) {
            return 0;
        }
        Workbook source = null;
        WritableWorkbook workbook = null;
        int written = 0;
        try {
            File file = new File(filePath);
            // 读取会把文件里的 WriteAccess 记录写进 settings，复制时再写回会超出记录长度，所以读写各用一份
            source = Workbook.getWorkbook(file, settings());
            workbook = Workbook.createWorkbook(file, source, settings());
            WritableSheet sheet = workbook.getSheet(0);
            // The first empty row follows the header block. A humiture report with an extremes
            // line uses rows 0 to 3, so data starts at row 4.
            int start = sheet.getRows();
            WritableCellFormat format = cellFormat(false);
            for (int i = 0; i < rows.size(); i++) {
                List<String> row = rows.get(i);
                // A null row is skipped without using a sheet row, because written only counts
                // rows that were added.
                if (row == null) {
                    continue;
                }
                for (int j = 0; j < row.size(); j++) {
                    String value = row.get(j) == null ? "" : row.get(j);
                    sheet.addCell(new Label(j, start + written, value, format));
                    // 列宽跟随最长内容，汉字按两个字符算
                    int width = displayWidth(value) + 2;
                    // Column widths are stored in 1/256 of a character. A column only widens,
                    // capped at 60 characters. For example, "车牌号12" measures 6+2, plus 2 gives 10,
                    // so the column widens if it is under 2560.
                    if (sheet.getColumnView(j).getSize() < width * 256) {
                        sheet.setColumnView(j, Math.min(width, 60));
                    }
                }
                written++;
            }
            workbook.write();
        } catch (Exception e) {
            Log.e(TAG, "writeObjListToExcel failed: " + filePath, e);
            // A failure reports 0 rows even if some cells were already added before the exception.
            written = 0;
        } finally {
            // The writable copy is closed before the source workbook it was copied from.
            close(workbook);
            if (source != null) {
                source.close();
            }
            // The button is re-enabled whether the write succeeded or failed.
            if (textView != null) {
                textView.setEnabled(true);
            }
        }
        return written;
    }

    private static void initReport(String filePath, FileDownloadBean bean, String title, String extraLine,
                                   String[] cols, String pngPath1, String pngPath2) {
        WritableWorkbook workbook = null;
        try {
            workbook = Workbook.createWorkbook(new File(filePath), settings());
            WritableSheet sheet = workbook.createSheet(title, 0);
            int row = 0;
            String carNum = bean.getCarNum() == null ? "" : bean.getCarNum();
            // Row 0 holds the car number and the title in the bold header format; the lines after
            // it use the plain format.
            sheet.addCell(new Label(0, row++, carNum + " " + title, cellFormat(true)));
            sheet.addCell(new Label(0, row++, "时间范围：" + nonNull(bean.getBeginTime()) + " 至 "
                    + nonNull(bean.getEndTime()), cellFormat(false)));
            if (extraLine != null) {
                sheet.addCell(new Label(0, row++, extraLine, cellFormat(false)));
            }
            writeHeader(sheet, row, cols);
            // 图片放在表格右边一列开始，上下排列
            int imageCol = cols.length + 1;
            double imageRow = 0;
            for (String png : new String[]{pngPath1, pngPath2}) {
                // A missing path or file is skipped, so the next image takes its place at the top.
                if (png != null && new File(png).exists()) {
                    sheet.addImage(new WritableImage(imageCol, imageRow, 10, 20, new File(png)));
                    imageRow += 22;
                }
            }
            workbook.write();
        } catch (Exception e) {
            Log.e(TAG, "initReport failed: " + filePath, e);
        } finally {
            close(workbook);
        }
    }

    private static void writeHeader(WritableSheet sheet, int row, String[] colName) throws Exception {
        if (colName == null) {
            return;
        }
        WritableCellFormat format = cellFormat(true);
        for (int i = 0; i < colName.length; i++) {
            sheet.addCell(new Label(i, row, colName[i], format));
            // Header columns are as wide as the text plus 4, and at least 10 characters.
            sheet.setColumnView(i, Math.max(displayWidth(colName[i]) + 4, 10));
        }
    }

    private static WritableCellFormat cellFormat(boolean bold) throws Exception {
        // Header cells use 12pt bold on a GRAY_25 background; data cells use 10pt plain. A new
        // format object is built on every call.
        WritableFont font = new WritableFont(WritableFont.ARIAL, bold ? 12 : 10,
                bold ? WritableFont.BOLD : WritableFont.NO_BOLD);
        WritableCellFormat format = new WritableCellFormat(font);
        format.setAlignment(Alignment.LEFT);
        if (bold) {
            format.setBackground(Colour.GRAY_25);
        }
        return format;
    }

    private static WorkbookSettings settings() {
        WorkbookSettings settings = new WorkbookSettings();
        settings.setEncoding(ENCODING);
        return settings;
    }

    private static int displayWidth(String s) {
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            // Characters above 0xFF count as two columns, so "车牌号" measures 6 and "km" measures 2.
            w += s.charAt(i) > 0xFF ? 2 : 1;
        }
        return w;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static void close(WritableWorkbook workbook) {
        if (workbook != null) {
            try {
                workbook.close();
            } catch (Exception e) {
                Log.e(TAG, "close failed", e);
            }
        }
    }
}
