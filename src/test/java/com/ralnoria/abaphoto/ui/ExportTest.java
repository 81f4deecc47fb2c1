/*
 * Robolectric tests for exporting a sheet to an .xls workbook, and for Compress.reSize. Each
 * export test writes a sheet folder's index, comment array and photos directly, then opens
 * MainActivity on that folder. It clicks the fab, waits for the threads the click starts, and
 * reads the workbook back with Apache POI to check pictures, comments, sizes and the view intent.
 * The resize test compares a scaled copy and an unscaled copy of one large JPEG.
 */
package com.ralnoria.abaphoto.ui;

import static com.ralnoria.abaphoto.ui.Sheets.jpeg;
import static com.ralnoria.abaphoto.ui.Sheets.joinNewThreads;
import static com.ralnoria.abaphoto.ui.Sheets.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;

import com.ralnoria.abaphoto.BlockStorage;
import com.ralnoria.abaphoto.Config;
import com.ralnoria.abaphoto.R;
import com.ralnoria.abaphoto.tools.image.Compress;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    /** A sheet with a portrait photo in cell (0,0), a landscape one in (1,2) and a comment at (3,4). */
    private static MainActivity openSheet(String name) throws Exception {
        File dir = Sheets.dir(name);
        // The index holds one [col,row] pair per photo in file order, so 0.jpg (300x600) belongs
        // to cell (0,0) and 1.jpg (600x300) to cell (1,2).
        BlockStorage.saveObject(dir + "/index", new ArrayList<>(Arrays.asList(new int[]{0, 0}, new int[]{1, 2})));
        // The array is indexed [column][row]: comments[3][4] is read back below from row 4, cell
        // 3.
        String[][] comments = new String[16][99];
        comments[3][4] = "crack";
        BlockStorage.saveObject(dir + "/comment", comments);
        Sheets.write(new File(dir, "0.jpg"), jpeg(300, 600));
        Sheets.write(new File(dir, "1.jpg"), jpeg(600, 300));
        return open(name).get();
    }

    private static void export(MainActivity activity) throws InterruptedException {
        // The click does its work on new threads, and joinNewThreads waits for them. The looper
        // idle then runs work queued on the main thread, which the progress-bar check needs.
        joinNewThreads(() -> activity.findViewById(R.id.fab).performClick());
        ShadowLooper.idleMainLooper();
    }

    private static HSSFSheet read(String path) throws Exception {
        try (InputStream in = new FileInputStream(path)) {
            return new HSSFWorkbook(in).getSheetAt(0);
        }
    }

    @Test
    public void theButtonExportsPhotosAndCommentsAndOpensTheWorkbook() throws Exception {
        MainActivity activity = openSheet("export");
        export(activity);

        String xls = Config.AppFolder + "export.xls";
        HSSFSheet sheet = read(xls);
        assertEquals(2, sheet.getWorkbook().getAllPictures().size());
        assertEquals("crack", sheet.getRow(4).getCell(3).getStringCellValue());
        // POI column widths are in 1/256 of a character, so 5700 is about 22 characters. These two
        // bounds limit the column holding the 300x600 photo and the row holding the 600x300 one.
        assertTrue(sheet.getColumnWidth(0) < 5700);
        assertTrue(sheet.getRow(2).getHeightInPoints() < 120);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        // The view URI's path can equal the absolute file path because getUriForFile here puts
        // that path into the content URI.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.ms-excel", view.getType());
        assertEquals(new File(xls).getAbsolutePath(), view.getData().getPath());
    }

    @Test
    public void aSecondExportTakesTheNextNameAndLeavesOutDeletedPhotos() throws Exception {
        MainActivity activity = openSheet("again");
        export(activity);
        // The index entry for 1.jpg stays in place. The second workbook having one picture shows
        // that an entry whose file is gone is skipped.
        new File(Config.AppFolder + "again/1.jpg").delete();
        // again.xls already exists, so this export is written as again_1.xls, and the first
        // workbook keeps its two pictures.
        export(activity);

        assertEquals(2, read(Config.AppFolder + "again.xls").getWorkbook().getAllPictures().size());
        assertEquals(1, read(Config.AppFolder + "again_1.xls").getWorkbook().getAllPictures().size());
    }

    @Test
    public void reSizeBoundsTheLongerSideOnlyWhenScaling() throws Exception {
        File dir = Sheets.dir("resize");
        File big = new File(dir, "big.jpg");
        Sheets.write(big, jpeg(3000, 1500));
        File scaled = new File(dir, "scaled.jpg");
        File kept = new File(dir, "kept.jpg");
        // For the 3000 px side the sample size doubles 1→2→4: 3000/1 and 3000/2 = 1500 both exceed
        // 1280, but 3000/4 = 750 does not. The copy is therefore decoded at a quarter size, about
        // 750x375.
        Compress.reSize(big.getPath(), scaled.getPath(), true, 75);
        Compress.reSize(big.getPath(), kept.getPath(), false, 75);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without pixels. The same options
        // object is reused for the second file, so its values overwrite the first.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(scaled.getPath(), options);
        assertTrue(Math.max(options.outWidth, options.outHeight) <= 1280);
        assertTrue(scaled.length() < big.length());
        BitmapFactory.decodeFile(kept.getPath(), options);
        assertEquals(3000, options.outWidth);
        assertEquals(1500, options.outHeight);
    }
}
