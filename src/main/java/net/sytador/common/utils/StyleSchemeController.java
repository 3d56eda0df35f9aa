package net.sytador.common.utils;

import android.net.Uri;
import android.text.TextUtils;

import net.sytador.common.CommApplication;

/**
 * The scheme handler of the main screen and the scheme receiver. The scheme link is parsed by
 * SchemeActionController.init (method name and query values; "execute" gives type and url).
 * "execute" and "moveTab" links arrive here as _execute (a tab index is a move type the main
 * screen takes: "0" to "3"); "search" and "searchCategory" arrive as _execute with the site page
 * the app opens for a keyword and for a category. scanQR is ignored: the app has no scanner.
 */
public abstract class StyleSchemeController extends SchemeActionController {

    @Override
    public void execute(String type, String url) {
        _execute(type, url);
    }

    @Override
    public void moveTab(String index, String url) {
        _execute(index, url);
    }

    @Override
    public void search(String searchStr) {
        // The keyword's search page, as NewSearchTotalActivity gives it.
        _execute(null, CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Search/Default.aspx?keyword=" + Uri.encode(searchStr));
    }

    @Override
    public void searchCategory(CategoryInfoEntity categoryInfoEntity) {
        // The category's page, built from its codes as SearchCategoryActivity builds it.
        String url = CommApplication.sApplicationInfo.getSiteUrl();
        if (TextUtils.isEmpty(categoryInfoEntity.getGdlc_cd()) && TextUtils.isEmpty(categoryInfoEntity.getGdmc_cd())
                && TextUtils.isEmpty(categoryInfoEntity.getGdsc_cd())) {
            url += "/gmkt.inc/Mobile/Category/Group.aspx?g=" + categoryInfoEntity.getGroup_cd();
        } else {
            url += "/gmkt.inc/Mobile/Category/Default.aspx?";
            if (!TextUtils.isEmpty(categoryInfoEntity.getGdlc_cd())) {
                url += "gdlc_cd=" + categoryInfoEntity.getGdlc_cd();
            }
            if (!TextUtils.isEmpty(categoryInfoEntity.getGdmc_cd())) {
                url += "&gdmc_cd=" + categoryInfoEntity.getGdmc_cd();
            }
            if (!TextUtils.isEmpty(categoryInfoEntity.getGdsc_cd())) {
                url += "&gdsc_cd=" + categoryInfoEntity.getGdsc_cd();
            }
        }
        _execute(null, url);
    }

    @Override
    public void executeScanQR() {
    }

    public abstract void _execute(String moveType, String moveUrl);
}
