package net.sytador.qlibrary.contents;

/**
 * Called by ContentsManager.initializeContetns once the bundled contents are installed. isInstalled
 * is false when copying the bundle failed.
 */
public interface OnContentsPreInstalledListener {
    void onPreInstalled(boolean isInstalled);
}
