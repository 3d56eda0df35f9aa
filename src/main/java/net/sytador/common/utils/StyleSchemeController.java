package net.sytador.common.utils;

/**
 * The scheme handler of the main screen and the scheme receiver. The scheme link is parsed by
 * SchemeActionController.init (method name and query values; "execute" gives type and url).
 * "execute" and "moveTab" links arrive here as _execute (a tab index is a move type the main
 * screen takes: "0" to "3"); the links that these callers don't take (search, searchCategory,
 * scanQR) are ignored.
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
    }

    @Override
    public void searchCategory(CategoryInfoEntity categoryInfoEntity) {
    }

    @Override
    public void executeScanQR() {
    }

    public abstract void _execute(String moveType, String moveUrl);
}
