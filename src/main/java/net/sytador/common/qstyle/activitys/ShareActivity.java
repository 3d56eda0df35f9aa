/*
 * Shows a dimmed share dialog for a product or special page, fills it from ShareInfoData JSON
 * passed in the launching intent, and hands the content to a chosen social app. onResume parses
 * the data and fills the price, reward and curator views. On the first display it requests a short
 * URL with code "U" so the copy field can show it. Each share button goes through
 * requestAPIGetShortUrl. If the parent activity is a StyleWebActivity, it asks that activity for
 * page share info, which comes back through setChangeShareData. Otherwise it posts to the
 * GetShareShortUrl API. Both paths end in sendMsg, which dispatches on the one-letter SNS code.
 */
package net.sytador.common.qstyle.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.net.URLEncoder;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.LoginInfoData;
import net.sytador.common.jsonentity.qstyle.ShareInfoData;
import net.sytador.common.jsonentity.qstyle.ShortUrlData;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.VolleyRequestManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;

import org.json.JSONObject;

public class ShareActivity extends Activity {
	/**
	 * The switch in onCreate tests the literal 2, which matches this value.
	 */
	public static int TYPE_SPECIAL = 2;
	public static int TYPE_NORMAL = 1;
	/**
	 * Chooses which content image and text views are bound and whether the product or special
	 * layout is shown.
	 */
	private int TYPE = TYPE_NORMAL;

	private ImageButton btnQtalk;
	private ImageButton btnFacebook;
	private ImageButton btnTwitter;
	private ImageButton btnLine;
	private ImageButton btnEtc;
	private ImageButton btnPost;
	private ImageButton mBtnClose;
	private Button mBtnJoin;
	private Button mBtnCopy;
	private ImageView mContentsImage;
	private TextView mContentsText;
	private TextView mCopyUrlText;
	/**
	 * Short URL from the most recent API response; it becomes the link in the outgoing share
	 * message.
	 */
	private String mAfterApiUrl;
	private TextView mExplainText;
	private TextView mCuratorText;
	private ImageView mProfileImage;
	private LinearLayout mCuratorAfterLayout;

	/**
	 * Short URL shown in the copy field. Every response sets it until the "U" response makes
	 * sendMsg set isCallShortUrl.
	 */
	private String mAfterCopyApiUrl;

	private ShareInfoData mShareData;
	/**
	 * Title plus hashtag text plus a trailing space. The link is appended to it, e.g. "Summer bag
	 * " + short URL.
	 */
	private String mApiContentsText;

	private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

	private boolean isAffiliate = false;
	private String keyword;

	private LinearLayout mShareAffLayout;
	private LinearLayout mShoppingTalkAffLayout;
	private LinearLayout mItemPriceLayout;
	private TextView mItemPriceText;
	private TextView mCuratorPriceText;
	private TextView mSharePriceText;
	private TextView mShoppingTalkText;
	private TextView mRewardInfoText;

	/**
	 * Set only when sendMsg handles "U". From then on onResume shows mAfterCopyApiUrl instead of
	 * requesting the short URL again.
	 */
	private boolean isCallShortUrl = false;
	/**
	 * Last code passed to requestAPIGetShortUrl; setChangeShareData uses it to pick the sendMsg
	 * branch.
	 */
	private String selectedSnsCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		// A dim amount of 0.75 with FLAG_DIM_BEHIND darkens the screen behind this dialog-style
		// window.
		getWindow().getAttributes().dimAmount = 0.75f;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// Pushes this activity onto the application stack; onDestroy removes the entry at the
		// current stack index.
		CommApplication.addStack(this);
		// Read here only to choose views; onResume reads it again from the same intent.
		TYPE = getIntent().getIntExtra("type", TYPE_NORMAL);
		
		// TYPE_NORMAL binds the first image/text pair; any other type binds the second pair.
		mContentsImage = (ImageView) findViewById(TYPE == TYPE_NORMAL ? R.id.contentsImage1 : R.id.contentsImage2);
		mContentsText = (TextView) findViewById(TYPE == TYPE_NORMAL ? R.id.contentsText1 : R.id.contentsText2);
		// Lets long titles scroll inside the text view instead of being cut off.
		mContentsText.setMovementMethod(ScrollingMovementMethod.getInstance());

		mExplainText = (TextView) findViewById(R.id.contentsText);
		mExplainText.setText(Html.fromHtml(getString(R.string.share_affiliate_coment)));

		mCuratorAfterLayout = (LinearLayout) findViewById(R.id.curatorAfterLayout);
		mProfileImage = (ImageView) findViewById(R.id.curatorProfileImage);
		mCuratorText = (TextView) findViewById(R.id.curatorText);

		mBtnJoin = (Button) findViewById(R.id.btnJoin);
		mBtnJoin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String url;
				// A signed-out user is sent to the SSL login page with ReturnUrl=close. A
				// signed-in user goes to reviewer registration. startWebPage then closes this
				// dialog.
				if (PreferenceLoginManager.getInstance(getApplicationContext()).isLogin() == false) {
					String webServerUrl = CommApplication.sApplicationInfo.getSiteSSLUrl();
					url = webServerUrl + "/gmkt.inc/Mobile/Login/Login.aspx?ReturnUrl=close&noback=Y";
				} else {
					url = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/My/RegisterReviewer.aspx";
				}
				startWebPage(url);
			}
		});

		mBtnClose = (ImageButton) findViewById(R.id.btnClose);
		mBtnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		mShareAffLayout = (LinearLayout) findViewById(R.id.share_aff_layout);
		mShoppingTalkAffLayout = (LinearLayout) findViewById(R.id.shoppingtalk_aff_layout);
		mItemPriceLayout = (LinearLayout) findViewById(R.id.itemPriceLayout);
		mItemPriceText = (TextView) findViewById(R.id.item_price_text);
		mCuratorPriceText = (TextView) findViewById(R.id.curator_price_text);
		mSharePriceText = (TextView) findViewById(R.id.share_price_text);
		mShoppingTalkText = (TextView) findViewById(R.id.shoppingtalk_price_text);
		mRewardInfoText = (TextView) findViewById(R.id.rewards_info_text);

		mCopyUrlText = (TextView) findViewById(R.id.copy_url_text);
		mBtnCopy = (Button) findViewById(R.id.copy_btn);
		mBtnCopy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Copies whatever the field shows: the full share URL until the short URL arrives.
				QstyleUtils.copyClipboard(getApplicationContext(), mCopyUrlText.getText().toString());
				Toast.makeText(getApplicationContext(), R.string.clipboard_text_copy, Toast.LENGTH_LONG).show();
			}
		});

		btnQtalk = (ImageButton) findViewById(R.id.btnShareQtalk);
		btnFacebook = (ImageButton) findViewById(R.id.btnShareFaceBook);
		btnTwitter = (ImageButton) findViewById(R.id.btnShareTwitter);
		btnLine = (ImageButton) findViewById(R.id.btnShareLine);
		btnEtc = (ImageButton) findViewById(R.id.btnShareEtc);
		btnPost = (ImageButton) findViewById(R.id.btnSharePost);

		// All six buttons share one listener, which tells them apart by comparing view identity.
		btnQtalk.setOnClickListener(shareButtonClickListener);
		btnFacebook.setOnClickListener(shareButtonClickListener);
		btnTwitter.setOnClickListener(shareButtonClickListener);
		btnLine.setOnClickListener(shareButtonClickListener);
		btnEtc.setOnClickListener(shareButtonClickListener);
		btnPost.setOnClickListener(shareButtonClickListener);

		// The Line button is hidden in the net.sytador.qstyle.sg package.
		if (getApplicationContext().getPackageName().equals("net.sytador.qstyle.sg")) {
			btnLine.setVisibility(View.GONE);
		}

		// Type 2 shows the special layout; every other value shows the product layout.
		switch (TYPE) {
		case 2:
			findViewById(R.id.layoutProduct).setVisibility(View.GONE);
			findViewById(R.id.layoutSpecial).setVisibility(View.VISIBLE);
			break;

		default:
			findViewById(R.id.layoutProduct).setVisibility(View.VISIBLE);
			findViewById(R.id.layoutSpecial).setVisibility(View.GONE);
			break;
		}
	}

	private boolean isInstalledApp(String packagename) {
		return QstyleUtils.isInstalledApplication(getApplicationContext(), packagename);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closing this dialog once SharePostActivity reports success returns the user straight to
		// the calling screen.
		if (requestCode == SharePostActivity.REQ && resultCode == Activity.RESULT_OK) {
			finish();
		}
	}

	private OnClickListener shareButtonClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {

			LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
			if (loginInfoData != null) {
				isAffiliate = loginInfoData.isAffiliateUser();
			}

			// mShareData is parsed in onResume, so clicks rely on onResume having run first.
			String shareUrl = mShareData.getUrl();

			if (view == btnQtalk) {
				// Each code (Q, F, T, L, E) selects the matching branch in sendMsg once a URL is
				// available.
				requestAPIGetShortUrl( shareUrl, "Q", mShareData.getTitle(), mApiContentsText);
			} else if (view == btnFacebook) {
				requestAPIGetShortUrl( shareUrl, "F", mShareData.getTitle(), mApiContentsText);
			} else if (view == btnTwitter) {
				requestAPIGetShortUrl( shareUrl, "T", mShareData.getTitle(), mApiContentsText);
			} else if (view == btnLine) {
				requestAPIGetShortUrl( shareUrl, "L", mShareData.getTitle(), mApiContentsText);
			} else if (view == btnEtc) {
				requestAPIGetShortUrl( shareUrl, "E", mShareData.getTitle(), mApiContentsText);
			} else if (view == btnPost) {
				// Posting skips the short-URL request and passes only the post number to
				// SharePostActivity.
				Intent intent = new Intent(ShareActivity.this, SharePostActivity.class);
				intent.putExtra("postNo", mShareData.getPostNo());
				startActivityForResult(intent, SharePostActivity.REQ);
			}
		}
	};

	/**
	 * The caller checks that the package is installed first, because the intent is limited to that
	 * one app.
	 */
	private void startIntentSend(String message, String packageName) {
		Intent targetIntent = new Intent(android.content.Intent.ACTION_SEND);
		targetIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		targetIntent.setType("text/plain");
		targetIntent.setPackage(packageName);
		
		startActivity(targetIntent);
	}

	private void startQtalkSend(String shortUrl) {
		String recommendLink = getApplicationContext().getString(R.string.page_link);
		String encodedContents = Uri.encode(mApiContentsText);
		String encodedShortUrl = Uri.encode(shortUrl);
		String encodedImageUrl =  Uri.encode(mShareData.getImage());
		String openPageType = mShareData.getOpenPageType();

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("qtalk://link?contents_title=" + recommendLink + "&contents=" + encodedContents + "&contents_url=" + encodedShortUrl
				+ "&img_url=" + encodedImageUrl + "&open_page_type=" + openPageType + "&contents_type=PS"));
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Login state is re-read on every resume, so signing in through the join page is reflected
		// when the user returns.
		LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
		String reviewerGrade = "";
		String reviewerType = "";
		if (loginInfoData != null) {
			isAffiliate = loginInfoData.isAffiliateUser();
			reviewerGrade = loginInfoData.getReviewerGrade();
			reviewerType = loginInfoData.getReviewerType();
		}

		TYPE = getIntent().getIntExtra("type", TYPE_NORMAL);
		// The "data" extra must hold ShareInfoData JSON. Re-parsing it on each resume replaces any
		// data set earlier by setChangeShareData.
		String data = getIntent().getStringExtra("data");
		mShareData = new Gson().fromJson(data, ShareInfoData.class);
		keyword = getIntent().getStringExtra("keyword");

		String shareUrl = mShareData.getUrl();
		// getHashTagString returns "", so the displayed text is just the title and the API text is
		// the title plus a space.
		String contentsText = mShareData.getTitle() + getHashTagString(keyword);
		mApiContentsText = (mShareData.getTitle() + getHashTagString(keyword)) + " ";
		mContentsText.setText(contentsText);

		mCopyUrlText.setText(shareUrl);

		// Only resumes before the "U" response has been handled call the API. Afterwards the
		// stored short URL is shown directly.
		if (!isCallShortUrl){
			requestAPIGetShortUrl(shareUrl, "U", mShareData.getTitle(), mApiContentsText);
		} else{
			mCopyUrlText.setText(mAfterCopyApiUrl);
		}

		String imagePath = mShareData.getImage();
		if (!TextUtils.isEmpty(imagePath)) {
			imageLoader.displayImage(imagePath, mContentsImage, CommApplication.getUniversalDisplayImageOptions());
		}

		// The post button needs both the display flag and a non-empty post number.
		if (mShareData.isPostDisplay() &&  !TextUtils.isEmpty(mShareData.getPostNo())){
			btnPost.setVisibility(View.VISIBLE);
		} else{
			btnPost.setVisibility(View.GONE);
		}

		double finalPrice = mShareData.getFinalPrice();
		String curatorPrice = mShareData.getCuratorAffiliateReward();
		// The price block needs priceShow plus a positive price or a curator reward. With price 0
		// and an empty reward it stays hidden and the rewards text is used instead.
		if(mShareData.isPriceShow() && (finalPrice > 0 || !TextUtils.isEmpty(curatorPrice))){
			mItemPriceLayout.setVisibility(View.VISIBLE);
			mItemPriceText.setText(PriceUtils.getCurrencyPrice(getApplicationContext(), finalPrice));
			mCuratorPriceText.setText(curatorPrice);

			if (!TextUtils.isEmpty(mShareData.getShareAffiliate())){
				mShareAffLayout.setVisibility(View.VISIBLE);
				mSharePriceText.setText(mShareData.getShareAffiliate());
			} else{
				mShareAffLayout.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(mShareData.getShoppingtalkAffiliate())){
				mShoppingTalkAffLayout.setVisibility(View.VISIBLE);
				mShoppingTalkText.setText(mShareData.getShoppingtalkAffiliate());
			} else{
				mShoppingTalkAffLayout.setVisibility(View.GONE);
			}

			mRewardInfoText.setVisibility(View.GONE);
		} else{
			mItemPriceLayout.setVisibility(View.GONE);

			// When the rewards text is empty, its view keeps whatever visibility it already had.
			if (!TextUtils.isEmpty(mShareData.getRewardsInfoText())){
				mRewardInfoText.setVisibility(View.VISIBLE);
				mRewardInfoText.setText(mShareData.getRewardsInfoText());
			}
		}

		// The curator panel replaces the join button only for affiliate users with a reviewer
		// grade.
		if (isAffiliate && !TextUtils.isEmpty(reviewerGrade)) {
			mCuratorAfterLayout.setVisibility(View.VISIBLE);
			mBtnJoin.setVisibility(View.GONE);

			// Default label colour. Only the shop-master label switches to red.
			String curatorColor = "#4e7ed6";
			if(loginInfoData != null) {

				String curator = "";
				// A non-empty reviewer type takes precedence over the grade when choosing the
				// label: C is curator and S is shop master. With an empty type, grade P, N or S
				// decides.
				if (!TextUtils.isEmpty(reviewerType)) {
					if ("C".equals(reviewerType)) {
						curator = getResources().getString(R.string.curator);
					} else if ("S".equals(reviewerType)) {
						curator = getResources().getString(R.string.inte_shop_master);
						curatorColor = "#ed2f3d";
					}

				} else {
					if ("P".equals(reviewerGrade)) {
						curator = getResources().getString(R.string.power_curator);
					} else if ("N".equals(reviewerGrade)) {
						curator = getResources().getString(R.string.curator);
					} else if ("S".equals(reviewerGrade)) {
						curator = getResources().getString(R.string.inte_shop_master);
						curatorColor = "#ed2f3d";
					}
				}


				String totalString = String.format(getResources().getString(R.string.share_curator_text), curator);
				SpannableString curatorSpText = new SpannableString(totalString);

				// With no matching code, curator is "" and indexOf returns 0. The index > 0 check
				// then skips both the spans and setText.
				int index = totalString.indexOf(curator);
				if (index > 0) {
					curatorSpText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), index, index + curator.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					curatorSpText.setSpan(new ForegroundColorSpan(Color.parseColor(curatorColor)), index, index + curator.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mCuratorText.setText(curatorSpText);
				}

				String profileImg = loginInfoData.getReviewerProfileImage();
				if (!TextUtils.isEmpty(profileImg)) {
					imageLoader.displayImage(profileImg, mProfileImage, CommApplication.getUniversalDisplayImageOptions(), new ImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// Wraps the loaded bitmap with a 36 dp corner radius and a 2 px margin
							// to give a round profile picture.
							Drawable roundedImage = new RoundedBitmapDisplayer.RoundedDrawable(loadedImage, QstyleUtils.dipToPx(getApplicationContext(), 36.0f), 2);
							mProfileImage.setImageDrawable(roundedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							// Clearing the image on cancel or failure avoids showing a picture
							// left over in the view.
							mProfileImage.setImageResource(0);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							mProfileImage.setImageResource(0);
						}

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
					});
				} else {
					mProfileImage.setImageResource(0);
				}
			}
		} else {
			// Non-affiliates see the join button. Signed-in users get a blue register button;
			// signed-out users get a sign-in button with red text.
			mCuratorAfterLayout.setVisibility(View.GONE);
			mBtnJoin.setVisibility(View.VISIBLE);
			if(loginInfoData != null) {
				mBtnJoin.setBackgroundResource(R.drawable.btn_share_blue);
				mBtnJoin.setText(R.string.share_register);
				mBtnJoin.setTextColor(Color.WHITE);
			}else{
				mBtnJoin.setBackgroundResource(R.drawable.btn_share_signin);
				mBtnJoin.setText(R.string.sign_in);
				mBtnJoin.setTextColor(Color.parseColor("#ff3f47"));
			}
		}
	}

	/**
	 * Returns "" for any input, so no hashtag text reaches any message.
	 */
	private String getHashTagString(String value) {

		return "";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Finishing after the launch closes the dialog, so the web page is not shown over it.
	 */
	private void startWebPage(String url) {
		Intent i = new Intent(getApplicationContext(), StyleWebActivity.class);
		i.putExtra("url", url);
		startActivity(i);

		finish();
	}

	/**
	 * When the parent is a StyleWebActivity, the parent is asked for page share info and the reply
	 * arrives in setChangeShareData. A "U" request sends nothing in that case, so the copy field
	 * keeps the full URL.
	 */
	private void requestAPIGetShortUrl(String url, final String snsCode, String title, final String message) {
		selectedSnsCode = snsCode;
		Activity parentActivty = CommApplication.getParentActivity();
		if (parentActivty != null && parentActivty instanceof StyleWebActivity) {
			if (!"U".equals(snsCode)) {
				((StyleWebActivity) parentActivty).getPageShareInfo(snsCode);
			}
		} else {
			// The login key, or "" when empty, and the open affiliate code let the API link the
			// short URL to the user.
			String key = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
			String affiliateContractCode = "";
			LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
			if (loginInfoData != null) {
				affiliateContractCode = loginInfoData.getOpenAffiliateCode();
			}

			String openApiURL = VolleyRequestManager.getOpenAPIFullUrl("GetShareShortUrl");

			CommJsonObject jObject = new CommJsonObject();

			if (TextUtils.isEmpty(key)){
				jObject.insert("key_value","");
			}else{
				jObject.insert("key_value", key);
			}

			jObject.insert("url", url);
			jObject.insert("sns_cd", snsCode);
			jObject.insert("title", title);
			jObject.insert("message", message);
			jObject.insert("affiliate_contract_cd", affiliateContractCode);

			// The GsonResponseListener is cast through a raw type to fit createJsonRequest's
			// JSONObject listener parameter.
			GsonRequest request = VolleyRequestManager.getInstance().createJsonRequest(openApiURL, ShortUrlData.class, jObject, (Response.Listener<JSONObject>) (Response.Listener) new GsonResponseListener<ShortUrlData>(getApplicationContext()) {
				@Override
				public void onResult(ShortUrlData response) {
					ShortUrlData urlData = response;
					// The share message joins the prepared text and the new short URL before
					// dispatch.
					mAfterApiUrl = urlData.getShortURL();
					if(!isCallShortUrl)
						mAfterCopyApiUrl = urlData.getShortURL();

					String shareMsg = mApiContentsText + mAfterApiUrl;
					sendMsg(snsCode, shareMsg, mAfterApiUrl, mShareData.getTitle());

				}
				@Override
				public void onPm() {

				}
			}, new CommNetWorkErrorListener() {
				// A network error is not reported, so that tap produces no share.
				@Override
				public void onNetworkError(VolleyError error) {
				}

			});

			// The tag lets onDestroy cancel every request this activity has queued.
			request.setTag(this);
			VolleyRequestManager.getVolleyRequestQueue().add(request);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling first keeps queued responses from calling sendMsg on a destroyed activity.
		VolleyRequestManager.getVolleyRequestQueue().cancelAll(this);

		// Removes the entry at the current stack index, taken as this activity's. A failure is
		// only printed, so destruction still completes.
		int currentActivityStackIndex = CommApplication.getCurrentActivityStackIndex();
		try {
			CommApplication.removeStack(currentActivityStackIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	/**
	 * Q needs the net.sytador.qpost app and otherwise opens its store page. F and T fall back to a
	 * web share URL, with the title URL-encoded for Facebook but raw for Twitter. L opens the
	 * store when missing. E shows the system share choice. U only fills the copy field.
	 */
	private void sendMsg(String snsCode, String shareMsg, String AfterApiUrl, String title ) {
		if (snsCode.equals("Q")) {
			if (isInstalledApp("net.sytador.qpost")) {
				startQtalkSend(AfterApiUrl);
			} else {
				QstyleUtils.movePlayStoreForQShoppingAppDownload(getApplicationContext(), "net.sytador.qpost");
			}
		} else if (snsCode.equals("F")) {
			if (isInstalledApp("com.facebook.katana")) {
				startIntentSend(shareMsg, "com.facebook.katana");
			} else {
				Uri uri = Uri.parse("http://www.facebook.com/sharer/sharer.php?u=" + AfterApiUrl + "&t=" + URLEncoder.encode(title) + getHashTagString(keyword));
				Intent shareIntent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(shareIntent);
			}
		} else if (snsCode.equals("T")) {
			if (isInstalledApp("com.twitter.android")) {
				startIntentSend(shareMsg, "com.twitter.android");
			} else {
				Uri uri = Uri.parse("http://twitter.com/share?url=" + AfterApiUrl + "&text=" + title + getHashTagString(keyword));
				Intent shareIntent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(shareIntent);
			}
		} else if (snsCode.equals("L")) {
			if (isInstalledApp("jp.naver.line.android")) {
				startIntentSend(shareMsg, "jp.naver.line.android");
			} else {
				QstyleUtils.movePlayStoreForQShoppingAppDownload(getApplicationContext(), "jp.naver.line.android");
			}
		} else if (snsCode.equals("E")) {
			Intent targetIntent = new Intent(android.content.Intent.ACTION_SEND);
			targetIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMsg);
			targetIntent.setType("text/plain");
			startActivity(targetIntent);
		} else if (snsCode.equals("U")) {
			// Setting the flag here, after the field is filled, is what stops onResume from
			// requesting the short URL again.
			mCopyUrlText.setText(mAfterCopyApiUrl);

			isCallShortUrl = true;
		}
	}

	/**
	 * Called with page share JSON when a StyleWebActivity parent handles the request. No short URL
	 * is fetched. The message carries the full URL with browser parameters, while the plain URL is
	 * passed for the link-only branches.
	 */
	public void setChangeShareData(String data){
		mShareData = new Gson().fromJson(data, ShareInfoData.class);

		String shareUrl = QstyleUtils.getWebBrowserUrlWithParams(getApplicationContext(), mShareData.getUrl());
		// Resets the message prefix to the new title plus a space, without hashtag text.
		mApiContentsText = mShareData.getTitle() + " ";
		String shareMsg = mApiContentsText + shareUrl;
		sendMsg(selectedSnsCode, shareMsg, mShareData.getUrl(), mShareData.getTitle());
	}
}
