/*
 * Shows the signed-in user's name, a grade badge and a prime-club icon, all filled from a
 * LoginInfoData by initUserState, and turns taps on them into navigation. The name color and badge
 * image are chosen from the grade string. setGradeIcon stores a relative link path in the badge's
 * view tag, and onClick later appends that path to the site URL. Tapping the name opens
 * QboxActivity, while the badge and prime icon open StyleWebActivity with a URL.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.LoginInfoData;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.activitys.QboxActivity;

public class UserStateView extends RelativeLayout implements View.OnClickListener {

    private TextView mUserName;
    private ImageView mGradeIcon;
    private ImageView mQprimeIcon; //우측 qPrim 아이콘

    public UserStateView(Context context) {
        super(context);
        init();
    }

    public UserStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflates the layout into this view, so the three findViewById lookups below must follow
        // it; taps on all three children are routed to onClick.
        LayoutInflater.from(getContext()).inflate(R.layout.qstyle_view_signin, this, true);

        mUserName = (TextView) findViewById(R.id.user_name);
        mGradeIcon = (ImageView) findViewById(R.id.grade_icon);
        mQprimeIcon = (ImageView) findViewById(R.id.qprime_icon);

        mUserName.setOnClickListener(this);
        mGradeIcon.setOnClickListener(this);
        mQprimeIcon.setOnClickListener(this);
    }

    /**
     * A null loginInfo leaves the view as it was. The local named email first holds the user name
     * and falls back to the email only when the name is null or empty.
     */
    public void initUserState(LoginInfoData loginInfo) {
        if (loginInfo != null) {
            String email = loginInfo.getUserName();
            if (TextUtils.isEmpty(email)) {
                email = loginInfo.getUserEmail();
            }
            setUserName(loginInfo.isMember(), loginInfo.getUserGrade(), email);
            setGradeIcon(loginInfo.isMember(), loginInfo.getUserGrade());
            setQprimeIcon(loginInfo.isPrimeClubUser(), loginInfo.getUserGrade());
        }
    }

    public void setUserName(boolean isMemberKind, String grade, String userName) {
        // Replacing a null or empty grade with "" lets the equals chain below run without a null
        // check.
        if (TextUtils.isEmpty(grade))
            grade = "";
        int textColor;
        // Non-members and members whose grade is outside V1, V2, R1 and N1 both end up with the
        // same fallback color.
        if (isMemberKind) {
            if (grade.equals("V1"))
                textColor = Color.parseColor("#ff8a00");
            else if (grade.equals("V2"))
                textColor = Color.parseColor("#8a20dc");
            else if (grade.equals("R1"))
                textColor = Color.parseColor("#00a9e1");
            else if (grade.equals("N1"))
                textColor = Color.parseColor("#00b325");
            else
                textColor = Color.parseColor("#009bce");
        } else {
            textColor = Color.parseColor("#009bce");
        }

        // The shown text is the name, a space and the welcome suffix string; a null name would
        // appear as "null" through string concatenation.
        mUserName.setText(userName + " " + getResources().getString(R.string.welcome_end));
        mUserName.setTextColor(textColor);
    }

    public void setQprimeIcon(boolean isQprime, String grade) {
        // "V2".equals tolerates a null grade. A prime user with grade V2 gets no prime icon, e.g.
        // (true, "V2") hides it while (true, "V1") shows it.
        if (isQprime && !"V2".equals(grade)) {
            mQprimeIcon.setVisibility(View.VISIBLE);
        } else {
            mQprimeIcon.setVisibility(View.GONE);
        }
    }

    public void setGradeIcon(boolean isMemberKind, String grade) {
        if (TextUtils.isEmpty(grade))
            grade = "";
        // A tagImage of 0 means no badge; it stays 0 for non-members and unknown grades, which
        // hides the icon below.
        int tagImage = 0;
        String tag = "";

        if (isMemberKind) {
            if (grade.equals("V1")) {
                tagImage = R.drawable.comm_qbox_tag_gold;
                tag = "/gmkt.inc/Mobile/Event/Funzone.aspx#reward";
            } else if (grade.equals("V2")) {
                tagImage = R.drawable.comm_qbox_tag_vip;
                tag = "/gmkt.inc/Mobile/Event/Funzone.aspx#reward";
            } else if (grade.equals("R1")) {
                tagImage = R.drawable.comm_qbox_tag_silver;
                tag = "/gmkt.inc/Mobile/Event/Funzone.aspx#reward";
            } else if (grade.equals("N1")) {
                // N1 gets a badge image but its tag stays "", so tapping that badge opens nothing.
                tagImage = R.drawable.comm_qbox_tag_green;
            }
        }
        if (tagImage != 0) {
            mGradeIcon.setVisibility(VISIBLE);
            mGradeIcon.setImageResource(tagImage);
            // The tag holds the relative path that onClick appends to the site URL.
            mGradeIcon.setTag(tag);
        } else {
            mGradeIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base URL is read from the application info on every click, not cached in the view.
        String webServerUrl = CommApplication.sApplicationInfo.getSiteUrl();

        if (v == mUserName) {
            moveToQbox();
        } else if (v == mGradeIcon) {
            // An empty or null tag, as set for N1, makes a badge tap do nothing.
            if (!TextUtils.isEmpty((String) v.getTag())) {
                String url = webServerUrl + v.getTag();
                popupActivity(url);
            }
        } else if (v == mQprimeIcon) {
            String url = webServerUrl + "/gmkt.inc/Mobile/QPrimeClub/QPrimeClub.aspx";
            popupActivity(url);
        }
    }

    public void moveToQbox() {
        Intent qboxIntent = new Intent(getContext(), QboxActivity.class);
        // REORDER_TO_FRONT brings an existing QboxActivity instance forward instead of stacking a
        // new one.
        qboxIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getContext().startActivity(qboxIntent);
    }

    public void popupActivity(String openUrl) {
        Intent webIntent = new Intent(getContext(), StyleWebActivity.class);
        // The page to open travels under the "url" extra key.
        webIntent.putExtra("url", openUrl);
        getContext().startActivity(webIntent);
    }
}
