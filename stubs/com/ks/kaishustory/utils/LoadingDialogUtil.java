// Stand-in for the host app's loading dialog.
package com.ks.kaishustory.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialogUtil {
    private static final LoadingDialogUtil INSTANCE = new LoadingDialogUtil();

    public static LoadingDialogUtil get() {
        return INSTANCE;
    }

    public void showLoadingDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading");
        dialog.show();
    }
}
