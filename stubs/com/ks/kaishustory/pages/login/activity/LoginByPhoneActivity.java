// Stand-in for the host app's phone login screen: an empty Activity.
package com.ks.kaishustory.pages.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class LoginByPhoneActivity extends Activity {
    public static void startActivity(Context context, int type) {
        context.startActivity(new Intent(context, LoginByPhoneActivity.class).putExtra("type", type));
    }
}
