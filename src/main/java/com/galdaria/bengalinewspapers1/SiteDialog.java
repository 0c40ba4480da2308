/*
 * Title-less dialog offering a web or an epaper choice; MainActivity creates it, passes the two
 * click listeners, then shows it. Listeners must be set first because onCreate attaches them to
 * the buttons once, when the dialog is first created.
 */
package com.galdaria.bengalinewspapers1;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

class SiteDialog extends Dialog {

    private View.OnClickListener webListener, epaperListener;

    SiteDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        setCancelable(true);

        Button openWeb = findViewById(R.id.btn_web);
        Button openEpaper = findViewById(R.id.btn_epaper);

        openWeb.setOnClickListener(webListener);
        openEpaper.setOnClickListener(epaperListener);
    }

    /**
     * Calls made after creation do not reach the buttons.
     */
    void setButtonListeners(View.OnClickListener webListener, View.OnClickListener epaperListener) {
        this.webListener = webListener;
        this.epaperListener = epaperListener;
    }
}
