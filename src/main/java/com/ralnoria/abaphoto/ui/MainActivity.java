/*
 * Shows a grid of photo slots for one named set loaded from BlockStorage. Tapping a cell starts
 * the system camera to write that slot's JPG, or in comment mode opens a text editor for the cell.
 * Cell values encode state: zero is empty, a positive number is a photo count, and a negative
 * number marks the cell just shot that has not yet been left. A background pass copies the photos
 * into a small/ folder at startup. The button saves state, waits for that pass, compresses any new
 * photos and exports a spreadsheet; onStop persists the name list and comments.
 */
package com.ralnoria.abaphoto.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.draw.IDrawFormat;
import com.bin.david.form.data.style.LineStyle;
import com.bin.david.form.data.table.ArrayTableData;
import com.bin.david.form.data.table.TableData;
import com.bin.david.form.utils.DensityUtils;
import com.ralnoria.abaphoto.BlockStorage;
import com.ralnoria.abaphoto.Config;
import com.ralnoria.abaphoto.NameSet;
import com.ralnoria.abaphoto.R;
import com.ralnoria.abaphoto.SaveExcel;
import com.ralnoria.abaphoto.tools.image.Compress;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends Activity {
    /**
     * Column and row of the last tapped cell; it starts at 0,0, so the first tap on another cell
     * normalises cell 0,0.
     */
    private int[] lastPoint = new int[2];
    /**
     * Column and row of the cell whose last shot failed; -1,-1 (set in onCreate) matches no cell.
     */
    private int[] errorPoint = new int[2];
    public boolean commentMode = false;

    private ProgressBar progressBar;
    private SmartTable<Integer> table;
    ArrayTableData<Integer> tableData;


    private NameSet nameSet;
    private boolean loading;
    /**
     * Volatile because a worker thread sets it and the export thread polls it.
     */
    private volatile boolean isRunningCompresser;

    @Override
    protected void onStop() {

        // Writes to the same index and comment keys that onCreate reads, so state survives a
        // restart.
        BlockStorage.saveObject(Config.AppFolder + nameSet.getName() + "/index", nameSet.getName_list());
        BlockStorage.saveObject(Config.AppFolder + nameSet.getName() + "/comment", nameSet.getComment());
        Log.w("onStop", "saved");
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Intent intent = getIntent();
        String loadName = intent.getStringExtra("name");
        // The stored index is cast without a check to a list of int pairs, so whatever was saved
        // under that key must have that type.
        nameSet = new NameSet(loadName, (ArrayList<int[]>) BlockStorage.getObject(Config.AppFolder + loadName + "/index"));

        // Set here as well as inside runCompresser, so the flag is raised before the export
        // button can check it.
        isRunningCompresser = true;
        // The first pass runs with needSync false, so every listed photo is compressed again and
        // existing small/ copies are overwritten.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runCompresser(false);
            }
        }).start();
        progressBar = findViewById(R.id.progressBar);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hidden again on both the success path and the exception path below.
                progressBar.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Saved before export so the stored index and comments match the
                            // exported sheet.
                            BlockStorage.saveObject(Config.AppFolder + nameSet.getName() + "/index", nameSet.getName_list());
                            BlockStorage.saveObject(Config.AppFolder + nameSet.getName() + "/comment", nameSet.getComment());
                            // Waits for the startup compression thread so two passes never write
                            // into small/ at once. The flag is volatile, so this thread sees it
                            // drop.
                            while (isRunningCompresser)
                                Thread.sleep(300);
                            // needSync true skips files already in small/, so only photos added
                            // since startup are compressed.
                            runCompresser(true);

                            final String xls = nameSet.getXlsName();
                            // The calls run in order: build from the photo path and name list, add
                            // the comment text, then write to the xls path.
                            SaveExcel se = new SaveExcel(nameSet.getWidth(), nameSet.getHeight());
                            se.exportExcelFile(getApplicationContext(),nameSet.getPath(),nameSet.getName_list());
                            se.importText(nameSet.getComment());
                            final boolean result = se.save(xls);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    File file = new File(xls);
                                    // Both the save result and the file's existence are checked
                                    // before the file is offered to a viewer.
                                    if (result && file.exists()) {
                                        //调用系统方法打开文件
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // The grant flags let the chosen app read the content URI
                                        // that getUri makes on newer Android versions.
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        intent.setDataAndType(getUri(file), "application/vnd.ms-excel");
                                        startActivity(Intent.createChooser(intent, "打开文件"));

                                    } else {
                                        Toast.makeText(getApplicationContext(), "导出失败", Toast.LENGTH_SHORT).show();

                                    }
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(getApplicationContext(), "导出失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    }
                }).start();
            }
        });
        fab.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The draw format reads this flag, so the table is redrawn to switch cell colours
                // between modes.
                commentMode = !commentMode;
                if (commentMode)
                    Toast.makeText(MainActivity.this, "备注模式", Toast.LENGTH_SHORT).show();
                else Toast.makeText(MainActivity.this, "拍照模式", Toast.LENGTH_SHORT).show();
                table.notifyDataChanged();
                return true;
            }
        });

        table = findViewById(R.id.table);
        // Sets both entries to -1 so no cell draws in the error colour at first.
        errorPoint[1] = errorPoint[0] = -1;
        Integer[][] data = nameSet.createMatrix(16, 99);
        nameSet.setComment((String[][]) BlockStorage.getObject(Config.AppFolder + loadName + "/comment"));
        // The titles are numbered from 1, one per first-dimension entry of data; with three
        // entries they are "1", "2", "3".
        String[] yTitle = new String[data.length];
        for (int i = 1; i <= yTitle.length; i++) {
            yTitle[i - 1] = "" + i;
        }
        // Zero padding plus fixed 50dp measures below keep every cell a uniform square.
        table.getConfig().setHorizontalPadding(0);
        table.getConfig().setVerticalPadding(0);
        table.getConfig().setContentGridStyle(new LineStyle());
        table.getConfig().setFixedYSequence(true);
        tableData = ArrayTableData.create(loadName, yTitle, data,
                new IDrawFormat<Integer>() {


                    @Override
                    public int measureWidth(Column<Integer> column, int position, TableConfig config) {
                        return DensityUtils.dp2px(MainActivity.this, 50);
                    }

                    @Override
                    public int measureHeight(Column<Integer> column, int position, TableConfig config) {
                        return DensityUtils.dp2px(MainActivity.this, 50);
                    }

                    @Override
                    public void draw(Canvas c, Rect rect, CellInfo<Integer> cellInfo, TableConfig config) {

                        Paint paint = config.getPaint();
                        paint.setStyle(Paint.Style.FILL);
                        // A negative value is shown by its absolute value, so -3 and 3 both read
                        // "3张". Negative cells draw red if they are the error cell and cyan
                        // otherwise.
                        if (cellInfo.data != 0) {
                            if (cellInfo.data < 0) {
                                if (cellInfo.row == errorPoint[1] && cellInfo.col == errorPoint[0])
                                    paint.setColor(0xAACC0000);  //出现过错误的
                                else
                                    paint.setColor(0xAA00CCCC);  //已经拍完了
                            } else if (commentMode) {
                                paint.setColor(Color.YELLOW);
                            } else {
                                paint.setColor(Color.WHITE);
                            }
                            // The 2-pixel inset on each side leaves the grid lines visible between
                            // fills.
                            c.drawRect(rect.left + 2, rect.top + 2, rect.right - 2, rect.bottom - 2, paint);

                            paint.setColor(Color.DKGRAY);
                            paint.setTextAlign(Paint.Align.CENTER);
                            // The count label is passed to getComment as its third argument, so
                            // the text shown depends on how NameSet handles the cell's comment.
                            c.drawText(nameSet.getComment(cellInfo.col, cellInfo.row, Math.abs(cellInfo.data) + "张"), rect.centerX(), rect.centerY() + 7, paint);
                        } else {
                            // An empty cell is filled only when it is the selected cell or when
                            // comment mode is on; otherwise only its text is drawn.
                            if (cellInfo.row == lastPoint[1] && cellInfo.col == lastPoint[0]) {
                                paint.setColor(0xCC00CCCC);
                                c.drawRect(rect.left + 2, rect.top + 2, rect.right - 2, rect.bottom - 2, paint);
                            } else if (commentMode) {
                                paint.setColor(0xAAAAAACC);
                                c.drawRect(rect.left + 2, rect.top + 2, rect.right - 2, rect.bottom - 2, paint);
                            }
                            paint.setColor(Color.DKGRAY);
                            paint.setTextAlign(Paint.Align.CENTER);
                            c.drawText(nameSet.getComment(cellInfo.col, cellInfo.row), rect.centerX(), rect.centerY() + 7, paint);

                        }

                    }


                });
        tableData.setOnItemClickListener(new TableData.OnItemClickListener<Integer>() {
            @Override
            public void onClick(Column column, String value, Integer integer, int col, int row) {
                // On moving to a different cell, the old cell's value is made positive (for
                // example -2 becomes 2), which clears its just-shot highlight. Tapping the same
                // cell again keeps the sign.
                if (lastPoint[0] != col || lastPoint[1] != row) {

                    // The data is indexed [column][row], matching lastPoint's order.
                    tableData.getData()[lastPoint[0]][lastPoint[1]] = Math.abs(tableData.getData()[lastPoint[0]][lastPoint[1]]);
                    lastPoint[0] = col;
                    lastPoint[1] = row;

                }
                table.notifyDataChanged();
                // In comment mode a tap only edits text and never starts the camera.
                if (commentMode) {
                    editCell(col, row);
                } else
                    takePhoto(nameSet.getJpgName(col, row));
            }
        });
        table.setTableData(tableData);
        new Thread(new Runnable() {
            @Override
            public void run() {


            }
        }).start();

    }

    /**
     * Prefills the editor with the cell's current comment. Ok stores the text through addComment
     * and redraws the table. Cancel discards the edit.
     */
    private void editCell(final int x, final int y) {

        final EditText inputServer = new EditText(this);
        inputServer.setText(nameSet.getComment(x, y));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Comment:" + x + "-" + y).setIcon(android.R.drawable.ic_dialog_info).setView(inputServer)
                .setNegativeButton("Cancel", null);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                nameSet.addComment(x, y, inputServer.getText().toString());
                table.notifyDataChanged();

            }
        });
        builder.show();
    }

    private void runCompresser(boolean needSync) {
        // Raised again here so the flag is correct when the export thread calls this method
        // directly.
        isRunningCompresser = true;
        File small = new File(nameSet.getPath() + "small/");
        if (!small.exists())
            small.mkdirs();
        // Each file returned is written into small/ under the same file name.
        ArrayList<File> list = nameSet.parperLuban();
        // In sync mode a file that already has a small/ copy is skipped; otherwise every file is
        // compressed again.
        if (needSync) {
            for (File file : list) {
                final String newPath = nameSet.getPath() + "small/" + file.getName();
                File newFile = new File(newPath);
                if (newFile.exists())
                    continue;
                Compress.reSize(file.getAbsolutePath(), newPath, true, 75);

            }
        } else {
            for (File file : list) {
                final String newPath = nameSet.getPath() + "small/" + file.getName();
                Compress.reSize(file.getAbsolutePath(), newPath, true, 75);

            }
        }
        // Lowering the flag releases the export thread's wait loop.
        isRunningCompresser = false;
    }

    /**
     * From API 23 a content URI comes from FileProvider, whose authority string must match the
     * provider declared in the manifest. Older versions use a plain file URI.
     */
    private Uri getUri(File file) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            uri = FileProvider.getUriForFile(this, "com.ralnoria.abaphoto.ui.fileprovider", file);
        } else
            uri = Uri.fromFile(file);  //传递路径
        return uri;
    }

    private void takePhoto(String pathName) {
        Log.i("takePhoto()", pathName + "");
        if (pathName != null) {

            Intent intent = new Intent();
            //action是用来标识将要执行的动作，ACTION_IMAGE_CAPTURE表示通过调用硬件实现拍照功能
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            //类别，这里采用默认类别
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Any old file at the target path is deleted first, so the camera writes a fresh file
            // there.
            File fileImage = new File(pathName);
            if (fileImage.exists()) {
                fileImage.delete();
            }
            // EXTRA_OUTPUT makes the camera write the full image to this URI instead of returning
            // a thumbnail.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(fileImage));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);


            //以带返回值的方式打开系统相机app
            startActivityForResult(intent, 0);
        } else {
            Intent intent = new Intent();
            //action是用来标识将要执行的动作，ACTION_IMAGE_CAPTURE表示通过调用硬件实现拍照功能
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            //类别，这里采用默认类别
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            //以带返回值的方式打开系统相机app
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.w("onActivityResult", "系统相机拍照完成，requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Three failures are handled the same way: a cancelled camera, a missing file, or a file
        // under 100 bytes (which is deleted). Each drops the latest entry from NameSet and marks
        // the selected cell as the error cell.
        if (requestCode == 0) {
            // RESULT_CANCELED: the camera was backed out of, so the entry for the photo NameSet
            // just named is dropped and the cell is flagged red.
            if (resultCode == RESULT_CANCELED) {
                nameSet.remove();
                errorPoint[0] = lastPoint[0];
                errorPoint[1] = lastPoint[1];
            } else {

                File fil=new File(nameSet.getLastJpgName());
                if (!fil.exists())
                {
                    nameSet.remove();
                    errorPoint[0] = lastPoint[0];
                    errorPoint[1] = lastPoint[1];
                }
                else if(fil.length()<100){
                    fil.delete();
                    nameSet.remove();
                    errorPoint[0] = lastPoint[0];
                    errorPoint[1] = lastPoint[1];
                }else {
                    errorPoint[0] = -1;
                    errorPoint[0] = -1;
                }
            }
            // The cell is set to minus its photo count, so it draws as just shot; a count of 3
            // stores -3 and shows "3张". A count of zero leaves the cell empty.
            tableData.getData()[lastPoint[0]][lastPoint[1]] = 0 - nameSet.count(lastPoint[0], lastPoint[1]);
            table.notifyDataChanged();

        } else if (requestCode == 1) {
            // With no output file the camera may return its result in the intent data, which is
            // only logged here.
            if (data == null) {
                Log.e("onActivityResult", "data：null");    //没有返回
            } else {
                Log.i("onActivityResult", "默认content地址：" + data.getData());

            }
        }
    }

}
