package net.sytador.common.qstyle.side;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.SideLiveForum;
import net.sytador.common.utils.SytadorURL;
import net.sytador.common.utils.QstyleUtils;

public abstract class LiveForumHolder extends RecyclerView.ViewHolder {

    private ListView mListView;
    private ForumAdapter mAdapter;

    public LiveForumHolder(View itemView) {
        super(itemView);
        mListView = (ListView) itemView.findViewById(R.id.forum_list);
    }

    /**
     * The first call wraps a copy of list in a new adapter. Later calls clear the adapter and add the new
     * items.
     */
    public void bindData(final SideLiveForum list) {
        if(mAdapter == null) {
            mAdapter = new ForumAdapter(itemView.getContext(), 0,  new ArrayList<SideLiveForum.LiveForumData>(list));
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.clear();
            mAdapter.addAll(list);
        }

        // Forces the list to be measured again for the new number of rows.
        mListView.requestLayout();
    }

    public abstract void startWebActivity(String url);

    public class ForumAdapter extends ArrayAdapter<SideLiveForum.LiveForumData> {

        public ForumAdapter(Context context, int resource, List<SideLiveForum.LiveForumData> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_side_live_forum, parent, false);
            }
            TextView title = (TextView) convertView.findViewById(R.id.forum_title);
            TextView count = (TextView) convertView.findViewById(R.id.forum_count);

            title.setText(getItem(position).getForumTitle());

            // Joined counts above 99 are capped in the label. For example, 150 shows "99+" and 42
            // shows "42".
            if (getItem(position).getForumJoinedCount() > 99) {
                count.setText("99+");
            } else {
                count.setText(""+getItem(position).getForumJoinedCount());
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String connect = getItem(position).getConnectUrl();
                    // Live chat rooms open in the Qtalk app instead of the web view
                    if (connect.contains("livechat") && !connect.contains("http://")) {
                        // The chat room needs the app with package net.sytador.qpost. Without it,
                        // the user is sent to the store page for that package instead.
                        boolean isInstall = QstyleUtils.isInstalledApplication(itemView.getContext(), "net.sytador.qpost");

                        if (!isInstall) {
                            QstyleUtils.movePlayStoreForQShoppingAppDownload(itemView.getContext(), "net.sytador.qpost");
                        } else {
                            // The link is encoded with SytadorURL first and then URI-encoded, so it
                            // fits as a single room_no query value.
                            String scheme = "qtalk://liveqtalk?room_no=" + Uri.encode(SytadorURL.encode(connect));
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(scheme));
                            itemView.getContext().startActivity(i);
                        }

                    } else {
                        // Any other link is treated as a path and prefixed with the site URL.
                        String url = CommApplication.sApplicationInfo.getSiteUrl() + getItem(position).getConnectUrl();
                        startWebActivity(url);
                    }
                }
            });

            return convertView;
        }
    }
}
