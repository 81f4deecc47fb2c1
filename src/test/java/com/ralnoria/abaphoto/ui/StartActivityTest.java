/*
 * Drives StartActivity's name dialog through Robolectric. A blank answer must start nothing and
 * leave a dialog showing, and a real name must start MainActivity with that name and finish the
 * launcher. MainActivity is then built from that very intent to check that its table is visible
 * and its progress bar hidden.
 */
package com.ralnoria.abaphoto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ralnoria.abaphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * getLatestDialog returns the newest dialog, so after a blank answer this picks the dialog
     * askName showed again, not the dismissed one.
     */
    private static void answer(String name) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void okWithNameStartsTheSheetAndBlankNameAsksAgain() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Two spaces trim to an empty name.
        answer("  ");
        assertNull(shadowOf(start).getNextStartedActivity());
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());

        answer("start sheet");
        Intent started = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("start sheet", started.getStringExtra("name"));
        assertTrue(start.isFinishing());

        // Building MainActivity from the intent StartActivity produced checks the hand-off of the
        // "name" extra end to end.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        assertNotNull(main.tableData);
        assertEquals(View.VISIBLE, main.findViewById(R.id.table).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab).getVisibility());
    }
}
