/*
 * Base for share entry screens: startShareActionView opens the given text as a URI with
 * ACTION_VIEW, then finishes so nothing stays behind.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public abstract class ShareBaseActivity extends Activity {

    /**
     * 전달받은 주소를 Intent.ACTION_VIEW로 띄우고 현재 액티비티를 종료한다.
     */
    protected void startShareActionView(String content) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(content));
        startActivity(i);
        finish();
    }
}
