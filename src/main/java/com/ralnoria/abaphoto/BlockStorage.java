/*
 * Saves any serializable object with Java object serialization and reads it back, either from the
 * app's private file area through a Context or from a plain filesystem path. Each method opens a
 * file stream, wraps it in an object stream and closes both in finally. Errors are printed and
 * swallowed, so a save that fails returns normally and a read that fails returns null. An object
 * is found again only when it is read with the same file name and the same kind of storage it was
 * saved to.
 */
package com.ralnoria.abaphoto;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class BlockStorage {
    
    /**
     * Save the object to name of fileName in privateData
     * @param context Context
     * @param fileName name of file: "text.obj"
     * @param obj the object to save
     */
    public static void saveObject(Context context, String fileName,Object obj) {
        ObjectOutputStream outStream = null;
        FileOutputStream file = null;
        try {
            // MODE_PRIVATE replaces any earlier file with the same name, so each save keeps only
            // the latest object.
            file = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            outStream = new ObjectOutputStream(file);
            outStream.writeObject(obj);
            // Pushes the buffered object bytes into the file stream, which the finally block
            // closes before the object stream.
            outStream.flush();
        } catch (Exception e) {

            e.printStackTrace();

        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
    }
    
    /**
     * get the object from name of fileName in privateData
     * @param context
     * @param fileName name of file: "text.obj"
     * @return the stored object, or null
     */
    public static Object getObject(Context context, String fileName){
        Object obj=null;
        FileInputStream file = null;
        ObjectInputStream inStream = null;
        try {
            // A missing file throws FileNotFoundException here, which the catch below turns into a
            // null result.
            file = context.openFileInput(fileName);
            inStream = new ObjectInputStream(file);
            // Any ClassNotFoundException or corrupt data is caught as well, and the caller has to
            // cast the returned Object.
            obj = inStream.readObject();
            
        } catch (Exception e) {

            e.printStackTrace();

        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null means either a failed read or a stored null; callers can't tell the two apart.
        return obj;
    }

    public static void saveObject(String fileName,Object obj) {
        ObjectOutputStream outStream =null;
        FileOutputStream file = null;
        try {
            // Creates or truncates the file at the path; if the parent folder is missing the
            // exception is printed and nothing is written.
            file = new FileOutputStream(new File(fileName));
            outStream = new ObjectOutputStream(file);
            outStream.writeObject(obj);
            outStream.flush();
        } catch (Exception e) {

            e.printStackTrace();

        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * get the object from the file at fileName
     * @param fileName path of file: "text.obj"
     * @return the stored object, or null
     */
    public static Object getObject(String fileName){
        Object obj=null;
        FileInputStream file = null;
        ObjectInputStream inStream = null;
        try {
            File f = new File(fileName);
            // A missing path or a directory returns null at once; finally still runs but finds
            // both streams null.
            if(!f.exists()||f.isDirectory())
                return obj;
            file =new FileInputStream(f);
            inStream = new ObjectInputStream(file);
            obj = inStream.readObject();

        } catch (Exception e) {

            e.printStackTrace();

        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }

}
