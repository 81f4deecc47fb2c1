/*
 * Robolectric tests of MainActivity's sheet behaviour: loading a saved sheet, photographing a
 * tapped cell, dropping cancelled or tiny shots, comment mode, and saving on stop. Tests tap the
 * table through Sheets.tapCell, answer the capture intent through Sheets.camera, and read the
 * private nameSet by reflection. Each test uses its own sheet name, so each gets its own folder
 * under Config.AppFolder.
 */
package com.ralnoria.abaphoto.ui;

import static com.ralnoria.abaphoto.ui.Sheets.camera;
import static com.ralnoria.abaphoto.ui.Sheets.jpeg;
import static com.ralnoria.abaphoto.ui.Sheets.nameSet;
import static com.ralnoria.abaphoto.ui.Sheets.open;
import static com.ralnoria.abaphoto.ui.Sheets.tapCell;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.ralnoria.abaphoto.BlockStorage;
import com.ralnoria.abaphoto.NameSet;
import com.ralnoria.abaphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SheetTest {

    /**
     * Comment mode must already be on; otherwise a tap starts the camera, as
     * tappingACellTakesAPhotoForIt shows.
     */
    private static void comment(MainActivity activity, int col, int row, String text) {
        tapCell(activity, col, row);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Comment:" + col + "-" + row, shadowOf(dialog).getTitle().toString());
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void openingASheetCountsPhotosLoadsCommentsAndCompresses() throws Exception {
        File dir = Sheets.dir("open");
        // Cell (0,0) has two entries, matching 0.jpg and 1.jpg, and (2,3) has one, whose 2.jpg is
        // never written.
        BlockStorage.saveObject(dir + "/index", new ArrayList<>(Arrays.asList(
                new int[]{0, 0}, new int[]{0, 0}, new int[]{2, 3})));
        String[][] comments = new String[16][99];
        comments[1][1] = "wall";
        BlockStorage.saveObject(dir + "/comment", comments);
        Sheets.write(new File(dir, "0.jpg"), jpeg(40, 30));
        Sheets.write(new File(dir, "1.jpg"), jpeg(30, 40));

        MainActivity activity = open("open").get();

        // Cell (0,0) counts its two existing photos, while (2,3) counts 0 because 2.jpg is
        // missing.
        assertEquals(2, (int) activity.tableData.getData()[0][0]);
        assertEquals(0, (int) activity.tableData.getData()[2][3]);
        NameSet nameSet = nameSet(activity);
        // The entry whose photo is missing stays in the list, but each coordinate becomes
        // -(value+1): (2,3) turns into (-3,-4).
        assertArrayEquals(new int[]{-3, -4}, nameSet.getName_list().get(2));
        assertEquals("wall", nameSet.getComment(1, 1));
        // Opening writes copies under small/ only for photos that exist. The 100-byte bound only
        // tells a written JPEG from an empty file.
        assertTrue(new File(dir, "small/0.jpg").length() > 100);
        assertTrue(new File(dir, "small/1.jpg").length() > 100);
        assertFalse(new File(dir, "small/2.jpg").exists());
    }

    @Test
    public void tappingACellTakesAPhotoForIt() throws Exception {
        MainActivity activity = open("photo").get();
        // Cell (2,1) becomes tap point x = 16+100+25 = 141, y = 56+50+25 = 131.
        tapCell(activity, 2, 1);
        camera(activity, jpeg(40, 30), Activity.RESULT_OK);

        assertTrue(new File(Sheets.dir("photo"), "0.jpg").length() > 100);
        // The first photo of a sheet is saved as 0.jpg, and its cell becomes the first name-list
        // entry.
        assertEquals(-1, (int) activity.tableData.getData()[2][1]);
        assertArrayEquals(new int[]{2, 1}, nameSet(activity).getName_list().get(0));
    }

    @Test
    public void aCancelledOrTinyShotIsDroppedAndTheCountStays() throws Exception {
        MainActivity activity = open("fail").get();
        tapCell(activity, 1, 1);
        camera(activity, jpeg(40, 30), Activity.RESULT_OK);

        tapCell(activity, 1, 1);
        // A cancelled shot writes nothing, so the list size and the cell value stay as they were
        // after the first shot.
        camera(activity, null, Activity.RESULT_CANCELED);
        assertEquals(1, nameSet(activity).getName_list().size());
        assertEquals(-1, (int) activity.tableData.getData()[1][1]);

        tapCell(activity, 1, 1);
        // A 50-byte file is dropped even though it comes back with RESULT_OK. No 1.jpg, the name
        // the second photo would take, is kept.
        camera(activity, new byte[50], Activity.RESULT_OK);
        assertFalse(new File(Sheets.dir("fail"), "1.jpg").exists());
        assertEquals(1, nameSet(activity).getName_list().size());
        assertEquals(-1, (int) activity.tableData.getData()[1][1]);
    }

    @Test
    public void commentModeEditsAndClearsCellComments() throws Exception {
        MainActivity activity = open("comment").get();
        // A long click toggles comment mode; the long click at the end of this test turns it off
        // again.
        activity.findViewById(R.id.fab).performLongClick();
        assertTrue(activity.commentMode);
        assertEquals("备注模式", ShadowToast.getTextOfLatestToast());

        comment(activity, 3, 2, "north wall");
        assertEquals("north wall", nameSet(activity).getComment(3, 2));
        // A whitespace-only answer clears the comment to the empty string, not to null.
        comment(activity, 3, 2, "   ");
        assertEquals("", nameSet(activity).getComment(3, 2));
        // No camera intent was started, so in comment mode taps open the comment dialog only.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.fab).performLongClick();
        assertFalse(activity.commentMode);
    }

    @Test
    public void stoppingKeepsPhotosAndCommentsForTheNextOpening() throws Exception {
        ActivityController<MainActivity> controller = open("keep");
        MainActivity activity = controller.get();
        tapCell(activity, 0, 4);
        camera(activity, jpeg(40, 30), Activity.RESULT_OK);
        activity.findViewById(R.id.fab).performLongClick();
        comment(activity, 5, 6, "door");
        // The reopened activity is a new instance that reads the sheet folder. This checks that
        // pause and stop write the index and comments to disk.
        controller.pause().stop();

        MainActivity reopened = open("keep").get();
        assertEquals(1, (int) reopened.tableData.getData()[0][4]);
        assertEquals("door", nameSet(reopened).getComment(5, 6));
    }
}
