package net.sytador.common.activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Takes a link with the app's scheme (QstyleUtils.getSchemeString) from a page or another app and
 * hands it on as the broadcast StyleSchemeBroadCastReciever takes: action = the package name,
 * extra "scheme_info_param" = the link. It shows nothing and finishes.
 */
public class SchemeInterfaceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri data = getIntent().getData();
        if (data != null) {
            Intent broadCast = new Intent(getPackageName());
            broadCast.putExtra("scheme_info_param", data.toString());
            sendBroadcast(broadCast);
        }

        finish();
    }
}
