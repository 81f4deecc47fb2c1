package com.ralnoria.abaphoto.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.ralnoria.abaphoto.Config;
import com.ralnoria.abaphoto.NameSet;
import com.ralnoria.abaphoto.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/** Test helpers: sheet files, the activity and its background threads, touches and the camera's part. */
final class Sheets {

    static File dir(String name) {
        File dir = new File(Config.AppFolder + name);
        dir.mkdirs();
        return dir;
    }

    /**
     * A plain one-colour JPEG at quality 90 of the given size.
     */
    static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366AA);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    static void write(File file, byte[] bytes) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /** Builds the sheet's MainActivity as the launcher starts it and waits for its startup threads. */
    static ActivityController<MainActivity> open(String name) throws InterruptedException {
        // The lambda cannot assign a local variable, so the controller is passed out through a
        // one-element array.
        final ActivityController<MainActivity>[] controller = new ActivityController[1];
        joinNewThreads(() -> controller[0] = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("name", name)).setup());
        return controller[0];
    }

    /** Runs action, then waits for the threads that it started. */
    static void joinNewThreads(Runnable action) throws InterruptedException {
        // Threads started and finished within action are not in the second list, but they are done
        // already.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        action.run();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only threads with default names ("Thread-N") are joined, which leaves out runner and
            // JVM threads. Each join waits at most 20 s.
            if (!before.contains(thread) && thread.getName().startsWith("Thread-"))
                thread.join(20000);
        }
    }

    static NameSet nameSet(MainActivity activity) throws ReflectiveOperationException {
        // The field is private and looked up by name, so renaming it breaks this only when the
        // test runs.
        Field field = MainActivity.class.getDeclaredField("nameSet");
        field.setAccessible(true);
        return (NameSet) field.get(activity);
    }

    /** A tap on cell (col, row) of the table: the stand-in draws a 16 px row-number column, two 28 px title rows, then 50 dp cells. */
    static void tapCell(MainActivity activity, int col, int row) {
        // These are the centre of the cell: (2,1) gives x 141, y 131.
        float x = 16 + 50 * col + 25;
        float y = 56 + 50 * row + 25;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // Down and up 50 ms apart make one single tap for the table's gesture detector.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        activity.findViewById(R.id.table).dispatchTouchEvent(down);
        activity.findViewById(R.id.table).dispatchTouchEvent(up);
    }

    /** Plays the camera app: writes the photo through the EXTRA_OUTPUT URI (unless null) and returns resultCode. */
    static void camera(MainActivity activity, byte[] photo, int resultCode) throws IOException {
        // Fails unless the tap started the camera with request code 0.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        assertEquals(0, started.requestCode);
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        if (photo != null) {
            // The write goes through the content resolver to the provider's openFile, so it lands
            // in the file the app chose.
            try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
                out.write(photo);
            }
        }
        // The result carries no data intent, so the photo reaches the app only through
        // EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(started.intent, resultCode, null);
    }
}
