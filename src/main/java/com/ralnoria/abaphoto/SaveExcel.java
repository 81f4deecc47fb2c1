/*
 * Builds Excel 97 (.xls) workbooks with Apache POI HSSF and writes them to a file path. An
 * instance owns one sheet whose columns and rows are pre-sized by the constructor. importText
 * fills its cells. The three-argument exportExcelFile places JPEG images in three passes: preInset
 * measures them, resetWidthAndHeight resizes, and doInset places them. These passes share XPix,
 * YPix and InsetSize, and save then writes the workbook. The static exportExcelFile0 and the
 * two-argument exportExcelFile build and write separate workbooks of their own and show a toast on
 * success.
 */
package com.ralnoria.abaphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class SaveExcel {

    String[] str = {"one","two","three","four","five","six","seven","eight","nine","ten"};
    /**
     * Width and height pairs appended by preInset in call order; exportExcelFile reads them back
     * by a running index, so the two must stay aligned.
     */
    private ArrayList<int[]> InsetSize=new ArrayList<>();
    private HSSFWorkbook wb;
    private HSSFSheet sh ;
    private HSSFPatriarch patriarch;
    /**
     * Per-column and per-row largest image extent found by preInset, where 0 means no image was
     * measured; resetWidthAndHeight turns these into sheet sizes.
     */
    private int[] XPix ;
    private int[] YPix ;
    /**
     * Default column width in POI 1/256-character units and default row height in points; both
     * also act as the full-cell scale in the image size formulas.
     */
    private  static int FIXED_X=5700;
    private  static int FIXED_Y=120;



    /**
     * x and y are the column and row counts, and they fix the lengths of XPix and YPix, so later
     * column or row indices must stay below them.
     */
    public SaveExcel(int x, int y){
         wb= new HSSFWorkbook();
         sh = wb.createSheet("ABA Photo Report");
         patriarch = sh.createDrawingPatriarch();
         XPix =new int[x];
         YPix=new int[y];
        for (int i1 = 0; i1 < x; i1++) {

            sh.setColumnWidth(i1,FIXED_X);
            XPix[i1]=0;
        }

        for (int j1= 0; j1 < y; j1++) {
            // Every row is created here, which lets resetWidthAndHeight call sh.getRow(i) without
            // a null check.
            Row row=sh.createRow(j1);
            row.setHeightInPoints(FIXED_Y);//设置行高
            YPix[j1]=0;
        }


    }

    public static ArrayList<String> scanTable(String file){
        ArrayList<String> failList=new ArrayList<>();

        return failList;
    }

    public void exportExcelFile(Context context) {
        //默认文件名
        String path = Config.AppFolder + "textExcel.xls";
        exportExcelFile(context, path);
    }

    /**
     * Writes a fixed 10x10 grid in which every row holds str[0..9], into a new workbook rather
     * than wb. Write errors are only printed, with no toast.
     */
    public void exportExcelFile(Context context, String path) {

        Log.w("path","0");
        Log.w("path",path);

        Workbook  wkb = new HSSFWorkbook();
        Sheet sheet = wkb.createSheet();

        for (int j = 0; j < 10; j++) {
            Row row = sheet.createRow(j);
            for (int i1=0;i1<10;i1++){
                Cell cell = row.createCell(i1);
                cell.setCellValue(str[i1]);
            }

        }

        try (FileOutputStream fileOutputStream = new FileOutputStream(new File(path))) {
            wkb.write(fileOutputStream);
            fileOutputStream.close();
            Toast.makeText(context.getApplicationContext(),
                "导出成功", Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each entry in p is {column, row}, and a negative column skips it. The entry's list index is
     * written as text into that cell, and indices that share a cell are joined with commas; for
     * example, entries 2 and 5 at the same cell give "2,5".
     */
    public static void exportExcelFile0(Context context, String path, ArrayList<int[]> p) {

        Log.w("path","0");
        Log.w("path",path);

        Workbook  wkb = new HSSFWorkbook();
        Sheet sheet = wkb.createSheet();

        for (int i = 0; i < p.size(); i++) {
            int[] y = p.get(i);
            if (y[0]>-1) {
                Row row = sheet.getRow(y[1]);
                if (row ==null)
                    row = sheet.createRow(y[1]);

                Cell x = row.getCell( y[0]);
                if (x ==null){
                    Cell newcell = row.createCell( y[0]) ;
                    // stored as text so further indices can be appended
                    newcell.setCellValue(String.valueOf(i));
                }else {
                    // Every cell here was created with a string value, so getStringCellValue reads
                    // the text built so far.
                    x.setCellValue(x.getStringCellValue()+","+i);
                }
            }

        }

        try (FileOutputStream fileOutputStream = new FileOutputStream(new File(path))) {
            wkb.write(fileOutputStream);
            fileOutputStream.close();
            Toast.makeText(context.getApplicationContext(),
                    "导出成功", Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only columns or rows whose measured size is below the default shrink, and those at or above
     * it keep the constructor size. width and height are not reset between iterations, so an
     * unmeasured entry takes the last smaller value seen. For example, XPix {3000, 0, 6000} gives
     * widths 3000, 3000 and an unchanged 5700.
     */
    public void resetWidthAndHeight(){
        int width = FIXED_X;
        int height = FIXED_Y;

            for (int i = 0; i < XPix.length; i++) {
                if (XPix[i] < FIXED_X) {
                    if (XPix[i] != 0)
                        width = XPix[i];
                    sh.setColumnWidth(i, width);
                }
            }
            for (int i = 0; i < YPix.length; i++) {
                if (YPix[i] < FIXED_Y) {
                    if (YPix[i] != 0)
                        height = YPix[i];
                    sh.getRow(i).setHeightInPoints(height);
                }
            }


    }

    /**
     * Image files are read from path + "small/" + index + ".jpg". All images are measured before
     * any column or row is resized, so each cell is sized for its largest image before any anchor
     * is computed.
     */
    public void exportExcelFile(Context context, String path, ArrayList<int[]> p) {

        Log.w("path","0");

        for (int i = 0; i < p.size(); i++) {
            int[] xy = p.get(i);
            if (xy[0]>-1) {
                preInset(path + "small/" + i + ".jpg", xy[0],xy[1]);
            }

        }
        resetWidthAndHeight();
        // j counts only the placed entries, matching the order in which preInset appended to
        // InsetSize during this call.
        int j=0;
        for (int i = 0; i < p.size(); i++) {
            int[] xy = p.get(i);
            if (xy[0]>-1) {
                    doInset(path + "small/" + i + ".jpg", InsetSize.get(j), xy[0],xy[1]);
                j++;
            }
        }

    }

    /**
     * all is indexed [column][row], and the row count is taken from all[0].length. Null entries
     * leave the cell untouched.
     */
    public boolean importText(String[][] all){
            for (int y = 0; y < all[0].length; y++) {
                Row row = sh.getRow(y);
                if (row==null)
                    row = sh.createRow(y);
                for (int x = 0; x < all.length; x++) {
                    if (all[x][y]!=null){
                        Cell cell=row.getCell( x );
                        if (cell ==null){
                            cell=row.createCell( x );
                            cell.setCellValue(all[x][y]);
                        }else {
                            cell.setCellValue(all[x][y]);
                        }
                    }
                }
            }

        return false;
    }

    /**
     * Returns true once wb is written, and false if the file cannot be opened or written.
     */
    public boolean save(String path){
        Log.w("path",path);
        File file = new File(path);
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            wb.write(fileOutputStream);
            fileOutputStream.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads only the image bounds. A portrait 300x400 image raises the column need to 5700*300/400
     * = 4275 and keeps its row at 120. A landscape 400x300 image sets the row to 120*300/400 = 90
     * and keeps its column at 5700.
     */
    private void preInset(String inf, int x, int y){
        try {
            //获取图片的尺寸
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = true;//只读边,不读内容
            Bitmap bitmap = BitmapFactory.decodeFile(inf, newOpts);
            if (bitmap == null) {
                //图片为空

                Log.i("inset()","为空");

            }

            int outHeight = newOpts.outHeight;//图片高度
            int outWidth = newOpts.outWidth;//图片宽度

            Log.i("inset()","图片大小width:"+outWidth+" height: "+outHeight);

            if (outHeight>outWidth){//图片为竖屏
                XPix[x]=Math.max(XPix[x],FIXED_X*outWidth/outHeight);
                YPix[y]=FIXED_Y;
            }else{//图片为横屏
                YPix[y]=Math.max(YPix[y],FIXED_Y*outHeight/outWidth);
                XPix[x]=FIXED_X;
            }
            InsetSize.add(new int[]{outWidth,outHeight});
        }  catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * HSSF anchors measure offsets within a cell as 0..1023 across and 0..255 down. For a portrait
     * image, the anchor spans the full row height and dx2/1023 of the column. For a landscape
     * image, it spans the full column width and dy2/255 of the row.
     */
    private void doInset(String inf , int[] size, int x, int y){
        try {
            int outHeight = size[1];//图片高度
            int outWidth = size[0];//图片宽度

            int dx2, dy2;
            HSSFClientAnchor anchor;
            Log.w("cal","FIXED_X*1023 = "+(FIXED_X*1023)+"\nFIXED_X*1023 * outWidth = "+(FIXED_X*1023*outWidth)+
                    "\nFIXED_X*1023 * outWidth / outHeight = "+(FIXED_X*1023*outWidth/outHeight)+
                    "\nFIXED_X*1023 * outWidth / outHeight/XPix[x] = "+(FIXED_X*1023*outWidth/outHeight/XPix[x]));
            if (outHeight>outWidth) {//图片为竖屏
                //生成控制插入图片宽度的算式
                dx2=FIXED_X*1023 /XPix[x] * outWidth / outHeight;
                if (dx2 > 1023) {
                    Log.e("SaveExvel.doInset()","dx2="+dx2+">1023, XPix[x]="+XPix[x]);
                    dx2 = 1023;
                }
                anchor = new HSSFClientAnchor(0,0,dx2,0, (short)x, y, (short)x, y+1);
            }else {
                //生成控制插入图片高度的算式
                dy2=FIXED_Y*outHeight / YPix[y]*255/outWidth;
                if(dy2>255 ) {
                    Log.e("SaveExvel.doInset()","dy2="+dy2+">255, YPix[y]="+YPix[y]);
                    dy2=255;
                }
                anchor = new HSSFClientAnchor(0,0,0,dy2, (short)x, y, (short)(x+1), y);
            }



            // The whole file is buffered into memory because addPicture takes a byte array.
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(inf));
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
            byte[] buf = new byte[1024];
            int b;
            while ((b = bis.read(buf)) != -1) {
                baos.write(buf, 0, b);
            }
            bis.close();

            anchor.setAnchorType(ClientAnchor.AnchorType.MOVE_DONT_RESIZE);
            patriarch.createPicture(anchor, wb.addPicture(
                    baos.toByteArray(), HSSFWorkbook.PICTURE_TYPE_JPEG));
        }  catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Measures and places a single image in one step. The offset is taken relative to the default
     * cell size, and the anchor uses DONT_MOVE_AND_RESIZE instead of MOVE_DONT_RESIZE.
     */
    private   void inset(String inf , int x, int y){
        try {
            //获取图片的尺寸
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = true;//只读边,不读内容
            Bitmap bitmap = BitmapFactory.decodeFile(inf, newOpts);
            if (bitmap == null) {
                //图片为空

                Log.i("inset()","为空");

            }

            int outHeight = newOpts.outHeight;//图片高度
            int outWidth = newOpts.outWidth;//图片宽度

            Log.i("inset()","图片大小width:"+outWidth+" height: "+outHeight);


            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(inf));
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
            byte[] buf = new byte[1024];
            int b;
            while ((b = bis.read(buf)) != -1) {
                baos.write(buf, 0, b);
            }
            bis.close();

            HSSFClientAnchor anchor;
            if (outHeight>outWidth) {//图片为竖屏
                XPix[x]=Math.max(XPix[x],FIXED_X*outWidth/outHeight);
                YPix[y]=FIXED_Y;
                anchor = new HSSFClientAnchor(0,0,outWidth*1023/outHeight,0, (short)x, y, (short)x, y+1);

            }else {
                YPix[y]=Math.max(YPix[y],FIXED_Y*outWidth/outHeight);
                XPix[x]=FIXED_X;
                anchor = new HSSFClientAnchor(0,0,0,outHeight*255/outWidth, (short)x, y, (short)(x+1), y);

            }

            anchor.setAnchorType(ClientAnchor.AnchorType.DONT_MOVE_AND_RESIZE);
            patriarch.createPicture(anchor, wb.addPicture(
                    baos.toByteArray(), HSSFWorkbook.PICTURE_TYPE_JPEG));
        }  catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stretches the image over exactly one cell, from the corner of (x, y) to the corner of (x+1,
     * y+1), in whatever workbook and drawing are passed in.
     */
    private static void inset(Workbook wkb, Drawing patriarch, String inf , int x, int y){
        try {

            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(inf));
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
            byte[] buf = new byte[1024];
            int b;
            while ((b = bis.read(buf)) != -1) {
                baos.write(buf, 0, b);
            }
            bis.close();

            HSSFClientAnchor anchor;
            anchor = new HSSFClientAnchor(0,0,0,0, (short)x, y, (short)(x+1), y+1);
            anchor.setAnchorType(ClientAnchor.AnchorType.MOVE_DONT_RESIZE);
            patriarch.createPicture(anchor, wkb.addPicture(
                    baos.toByteArray(), HSSFWorkbook.PICTURE_TYPE_JPEG));
        }  catch (Exception e) {
            e.printStackTrace();
        }

    }

}
