package net.sytador.common.jsonentity.qstyle;

/**
 * The popup a push message asks for; the public fields are named as the message's keys.
 */
public class PushMessageInfo {
    public String title;
    public String content;
    public String actionParam;
    public String confirmButtonText;
    public String cancelButtonText;
}
