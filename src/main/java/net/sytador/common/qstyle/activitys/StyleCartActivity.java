/*
 * Shows the style cart in the web view inherited from StyleWebActivity. A new intent reloads the
 * root page.
 */
package net.sytador.common.qstyle.activitys;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.utils.QstyleUtils;

import org.apache.http.util.EncodingUtils;

/**
 * 스타일 장바구니 페이지 표시.
 */
public class StyleCartActivity extends StyleWebActivity {

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        reLoadRootUrl();
    }

    @Override
    protected void shouldOverrideUrlLoadingForUi(WebView view, String url) {
        super.shouldOverrideUrlLoadingForUi(view, url);

        // Once the user leaves the root page, the cart button is armed to return to it. The
        // handler clears itself after one use.
        if (!mLoadUrl.equals(url)) {
            mBottomNavigation.setOnCartButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getApplicationContext().getPackageName().equals("net.sytador.qstyle.hub")) {
                        // For this package the return is a POST that carries an AppUrl built from
                        // the app's scheme.
                        String postData = "AppUrl=" + QstyleUtils.getSchemeString(getApplicationContext()) + "://kcppay";
                        webviewPostUrl(mLoadUrl, EncodingUtils.getBytes(postData, "UTF-8"));
                    } else {
                        webviewLoadUrl(mLoadUrl);
                    }
                    mBottomNavigation.setOnCartButtonClickListener(null);
                }
            });
        }
    }
}
