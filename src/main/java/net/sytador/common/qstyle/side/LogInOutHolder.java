/*
 * Recycler row with one sign-in/sign-out button whose label and action follow the state set by
 * changeState. When signed in, a tap runs a web logout with a loading dialog. After the logout
 * finishes, it closes the live forum if it was open and asks the owner to refresh. When signed
 * out, a tap opens the login page on the site's SSL URL.
 */
package net.sytador.common.qstyle.side;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.WebLogoutHelper;
import net.sytador.common.views.CommLoadingDaialog;

public abstract class LogInOutHolder extends RecyclerView.ViewHolder {

    private Button mSignInOutBtn;
    private Context mContext;
    /**
     * Both flags start false, so until changeState runs, a tap takes the sign-in path.
     */
    private Boolean isLogin = false;
    private Boolean isOpenLiveForum = false;

    public LogInOutHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mSignInOutBtn = (Button) itemView.findViewById(R.id.login_out_btn);
        init();
    }

    private void init() {
        mSignInOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    WebLogoutHelper helper = new WebLogoutHelper(mContext, new CommLoadingDaialog(mContext)) {
                        @Override
                        public void logOutFinished() {
                            // isOpenLiveForum is read when the logout finishes, not when the tap
                            // happened, so a changeState call in between decides whether the forum
                            // is closed.
                            if (isOpenLiveForum) {
                                closeLiveForum();
                            }
                            // refreshView runs after closeLiveForum, so the owner refreshes with
                            // the forum already closed.
                            refreshView();
                        }
                    };
                    helper.logout();

                } else {
                    // The fixed login page path is appended to the SSL site URL from the
                    // application info.
                    String url = CommApplication.sApplicationInfo.getSiteSSLUrl() + "/gmkt.inc/Mobile/Login/Login.aspx";
                    startWebActivity(url);
                }
            }
        });
    }

    public abstract void startWebActivity(String url);
    public abstract void refreshView();
    public abstract void closeLiveForum();

    /**
     * The tap handler reads these flags, so this method is what keeps the button label and its
     * action in step.
     */
    public void changeState(boolean isLogin, boolean open) {
        this.isLogin = isLogin;
        isOpenLiveForum = open;
        setLoginText(isLogin);
    }

    private void setLoginText(boolean isLogin) {
        if (isLogin) {
            mSignInOutBtn.setText(mContext.getResources().getString(R.string.sign_out));
        } else {
            mSignInOutBtn.setText(mContext.getResources().getString(R.string.sign_in));
        }
    }
}
