/*
 * Shows a name dialog that cannot be cancelled by Back or an outside touch; OK with a non-blank
 * trimmed name starts MainActivity with it as "name" and finishes, while Cancel only finishes.
 */
package com.ralnoria.abaphoto.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The launcher: asks for the sheet name and hands it to MainActivity as the extra "name".
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        askName();
    }

    private void askName() {
        // A new, empty field is made on each call, and it is final so that the anonymous OK
        // listener below can read it.
        final EditText inputServer = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Name").setIcon(android.R.drawable.ic_dialog_info).setView(inputServer).setCancelable(false)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String name = inputServer.getText().toString().trim();
                // Trimming makes a spaces-only answer count as blank. The OK button has already
                // dismissed this dialog, so askName builds and shows a fresh one.
                if (name.length() == 0) {
                    Toast.makeText(StartActivity.this, "请输入名称", Toast.LENGTH_SHORT).show();
                    askName();
                } else {
                    Intent intent = new Intent(StartActivity.this, MainActivity.class);
                    intent.putExtra("name", name);
                    startActivity(intent);
                    // Finishing right after the start means Back from MainActivity does not come
                    // back to this prompt.
                    finish();
                }
            }
        });
        builder.show();
    }
}
