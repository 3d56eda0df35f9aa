package net.sytador.common.jsonentity.qstyle;

/**
 * Answers of the push receive-flag methods; the public fields are named as the answer's keys.
 */
public class PushSettingData {

    /**
     * GetPushRecvFlag: the flags as "YY"/"NY", the first one for promotion pushes.
     */
    public static class GetPushRecvData {
        public String getPushResult;
    }

    /**
     * SetPushRecvFlag: 0 when the flags were saved.
     */
    public static class SetPushRecvData {
        public int resultCode;
    }
}
