package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * GetLiveForumList2 answer: the live forums the user joined.
 */
public class SideLiveForum extends ArrayList<SideLiveForum.LiveForumData> {
    private static final long serialVersionUID = -3443478126809519894L;

    public static class LiveForumData {
        @SerializedName("forum_title")
        private String forumTitle;
        @SerializedName("forum_joined_count")
        private int forumJoinedCount;
        /**
         * A full URL, or a path under the site URL.
         */
        @SerializedName("connect_url")
        private String connectUrl;

        public String getForumTitle() {
            return forumTitle;
        }

        public int getForumJoinedCount() {
            return forumJoinedCount;
        }

        public String getConnectUrl() {
            return connectUrl;
        }
    }
}
