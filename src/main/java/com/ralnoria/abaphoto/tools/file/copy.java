/*
 * Copies one file to another path through NIO channels. Failures are only printed, and both
 * channels are closed in finally.
 */
package com.ralnoria.abaphoto.tools.file;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class copy {
    public static void copyFile(String oldPath, String newPath) {
        FileChannel sourceCh = null;
        FileChannel destCh = null;
        try {
            sourceCh = new FileInputStream(oldPath).getChannel();
            destCh = new FileOutputStream(newPath).getChannel();
            // Transfers sourceCh.size() bytes, starting from position 0 of the destination, which
            // FileOutputStream has already created or truncated.
            destCh.transferFrom(sourceCh, 0, sourceCh.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (sourceCh != null) {sourceCh.close();}
                if (destCh != null) {destCh.close();}
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
