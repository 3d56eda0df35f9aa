package net.sytador.common.utils;

/**
 * Lets a view ask its screen to open a web page.
 */
public interface ActivityStartListener {
    void startWebActivity(String url);
}
