package net.sytador.common.pagelog.data;

/**
 * One page log entry, kept as Gson JSON in the preferences: the page's screenshot file, title and
 * address.
 */
public class PageLogData {

    private String imgPath;
    private String title;
    private String uri;

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getImagePath() {
        return imgPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
