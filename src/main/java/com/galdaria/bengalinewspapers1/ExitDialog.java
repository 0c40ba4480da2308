/*
 * Title-less two-button dialog whose stay and exit actions come from the caller. The caller must
 * pass listeners through setButtonListeners before the dialog is first shown, because onCreate
 * reads the stored listeners only once, when it wires the buttons.
 */
package com.galdaria.bengalinewspapers1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

class ExitDialog extends Dialog {

    private Activity activity;
    private View.OnClickListener stayListener, exitListener;

    ExitDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView; requesting them after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exit_dialog_no_ad);
        setCancelable(true);

        Button btnStay = findViewById(R.id.btn_stay);
        Button btnExit = findViewById(R.id.btn_exit);

        btnStay.setOnClickListener(stayListener);
        btnExit.setOnClickListener(exitListener);
    }

    /**
     * Calls made after onCreate has run only change the fields; the buttons keep the listeners
     * they were given.
     */
    void setButtonListeners(View.OnClickListener stayListener, View.OnClickListener exitListener) {
        this.stayListener = stayListener;
        this.exitListener = exitListener;
    }

    private boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
