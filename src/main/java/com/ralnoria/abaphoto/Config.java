/*
 * Shared settings: the app's storage folder on external storage, plus a colour count and a colour
 * table.
 */
package com.ralnoria.abaphoto;

import android.os.Environment;

public class Config {
    public static String AppFolder = Environment.getExternalStorageDirectory().getPath()+"/ABA photo/";
    public static int colorSize=6;
    public static int[] colorSet={0xffffffff,0xfff8f8f8,0xfff0f0f0,0xffe8e8e8,0xffe0e0e0,0xffd8d8d8,
            0xffd0d0d0,0xfffcfcfc,0xfff0f0f0,0xffeaeaea,0xffdcdcdc,0xffbbbbbb};
}
