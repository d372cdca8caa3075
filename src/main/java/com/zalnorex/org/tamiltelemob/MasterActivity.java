/*
 * Base activity that adds a short toast helper, a television check through UiModeManager, and a
 * back-key dialog offering CANCEL or QUIT.
 */
package com.zalnorex.org.tamiltelemob;

import android.app.UiModeManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

public class MasterActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showMessageToUser(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * True only when the current UI mode type is television; phones and tablets report the normal
     * type.
     */
    public boolean isTVDevice() {
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher).setTitle(getString(R.string.app_name))
                .setMessage("What do you want to do?")
                .setNegativeButton("CANCEL", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                }).setPositiveButton("QUIT", (dialogInterface, i) -> {
                    // QUIT ends the whole process through System.exit(0) instead of finishing only
                    // this activity.
                    System.exit(0);
                    finishAffinity();
                });
        AlertDialog alertDialog = alertDialogBuilder.show();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
