/*
 * Shortcut entry with no UI of its own: it starts CommIntroActivity only when StyleMainActivity is
 * not already running in this package, then finishes.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import net.sytador.common.qstyle.activitys.StyleMainActivity;
import net.sytador.common.utils.QstyleUtils;

public abstract class ShortCutInterfaceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        if (!QstyleUtils.isActivityRunning(getApplicationContext(),
                getPackageName(), StyleMainActivity.class.getName())) {
            Intent introIntent = new Intent(this, CommIntroActivity.class);
            startActivity(introIntent);
        }

        finish();
    }

}
