/*
 * A web screen that reloads its root page whenever a new intent reaches the activity while it is
 * already running.
 */
package net.sytador.common.qstyle.activitys;

import android.content.Intent;

import net.sytador.common.newweb.StyleWebActivity;

public class StyleTodayActivity extends StyleWebActivity {

    public StyleTodayActivity() {
        super();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        reLoadRootUrl();
    }
}
