package net.sytador.common.jsonentity.qstyle;

/**
 * A page title for the pages whose URL matches url; the public fields are named as the keys.
 */
public class WebPageTitleInfoData {
    public String url;
    public String title;
}
