package net.sytador.common.jsonentity.qstyle;

/**
 * A PM notice ("PMNoticeInfo" in an answer). GsonRequest parses into it in place of the asked
 * class, so GsonResponseListener can tell a notice from a result.
 */
public class NoticeInformation extends SytadorAppInformation {
}
