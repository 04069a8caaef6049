/*
 * Shows a web page whose address and title arrive as intent extras, with a load progress bar, an
 * optional title line and a bottom bar for going back and sharing. onCreate reads the extras
 * first, and init then configures the WebView from them, so that order matters. The right bottom
 * button sends the title and address through the system share chooser, except on two fixed
 * description addresses, where the button is hidden. Both the back key and the left button go
 * through CommonConstants.back. A share popup with per-channel buttons can also be built; its
 * button clicks reach onClick, which only prints which button was pressed.
 */
package com.valrerel.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.valrerel.mobi.CommonConstants;
import com.valrerel.mobi.URLs;
import com.valrerel.view.BottomView;

import org.apache.commons.lang.StringUtils;

/**
 * Implements OnClickListener so that the popup's channel buttons share one handler, onClick, which
 * tells them apart by view id.
 */
public class CommonWebViewActivity extends SherlockActivity implements
		OnClickListener {
	private ProgressBar progressBar;
	private WebView webview;
	private BottomView bottom_view;
	/**
	 * This default is replaced in getBundleData whenever the intent carries any extras.
	 */
	private String URLString = "http://www.portal.example";
	/**
	 * Empty by default, so init leaves the title view alone unless an extra supplies a title.
	 */
	private String title = "";
	private TextView common_tit;

	/**
	 * Created on the first showPopMenu call and reused afterwards; only its content view changes
	 * between calls.
	 */
	private PopupWindow mpopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.common_webview);

		// The extras must be read before init, because init uses URLString and title to decide the
		// title visibility, the share button and the address to load.
		getBundleData();
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		progressBar = (ProgressBar) findViewById(R.id.webview_progressbar);
		webview = (WebView) findViewById(R.id.main_webview);
		bottom_view = (BottomView) findViewById(R.id.bottom_view);
		common_tit = (TextView) findViewById(R.id.common_tit);

		if (!StringUtils.isEmpty(title)) {
			common_tit.setVisibility(View.VISIBLE);
			common_tit.setText(title);
		}

		bottom_view.setLeftImgOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 返回
				CommonConstants.back(CommonWebViewActivity.this);
			}
		});

		// The two description pages get no share button, and every other address shares through
		// shareText. The comparison is exact string equality, so an address that differs by a
		// query string or a trailing slash still shows the button.
		if (URLString.equals(URLs.SEC_DES)
				|| URLString.equals(URLs.DESCRIPTION)) {
			bottom_view.isRightImg(false);
		} else {
			bottom_view.setRightImgOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					shareText();
				}
			});
		}

		webview.getSettings().setLoadsImagesAutomatically(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setJavaScriptEnabled(true);

		webview.getSettings().setDefaultTextEncodingName("utf-8");
		webview.getSettings().setLoadWithOverviewMode(true);

		// 字体大小
		int fontSize = CommonConstants.getTextSize();
		if (fontSize == 1) {
			webview.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
		}
		if (fontSize == 2) {
			webview.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		}
		if (fontSize == 3) {
			webview.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		}
		// The plugin state is set only on Froyo and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			webview.getSettings().setPluginState(PluginState.ON);
		}
		// indexOf > 0 matches "infoList" anywhere after the first character. For example, an
		// address ending in /infoList?page=1 gets a 200% initial zoom, while a string that starts
		// with it (index 0) or lacks it (-1) keeps the default scale.
		if (URLString.indexOf("infoList") > 0) {
			webview.setInitialScale(200);
		}
		// 为webview设置监听事件
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				// Each update shows the bar again and resets it to 0 before setting the new value,
				// so a later load makes the bar visible again. Reaching 100 hides the bar but
				// keeps its space in the layout.
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(0);
				progressBar.setProgress(progress);
				if (progress == 100) {
					progressBar.setVisibility(View.INVISIBLE);
				}
			}
		});
		// 为webview加入客户端
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// A load error only shows a short toast with the WebView's error description.
				Toast.makeText(CommonWebViewActivity.this, "ERROR "+description, Toast.LENGTH_SHORT)
				.show();
			}
		});
		webview.loadUrl(URLString);
	}

	/**
	 * Inflates a fresh share layout on each call, wires its channel buttons, starts the fade and
	 * slide-in animations, then shows the layout in the reusable full-screen popup anchored at the
	 * bottom center.
	 */
	private void showPopMenu() {
		View view = View.inflate(getApplicationContext(), R.layout.pop_share,
				null);
		// 微信分享
		FrameLayout wei_chat_layout = (FrameLayout) view
				.findViewById(R.id.wei_chat_layout);
		// 朋友圈
		FrameLayout friend_circle = (FrameLayout) view
				.findViewById(R.id.friend_circle);
		// 微博分享
		FrameLayout sina = (FrameLayout) view.findViewById(R.id.sina);
		// QQ分享
		FrameLayout qq = (FrameLayout) view.findViewById(R.id.qq);
		// QQ空间
		FrameLayout qq_zone = (FrameLayout) view.findViewById(R.id.qq_zone);
		// 收藏文章
		FrameLayout collect_article = (FrameLayout) view
				.findViewById(R.id.collect_article);

		friend_circle.setOnClickListener(this);
		sina.setOnClickListener(this);
		qq.setOnClickListener(this);
		qq_zone.setOnClickListener(this);
		collect_article.setOnClickListener(this);

		wei_chat_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "微信", Toast.LENGTH_SHORT).show();
				System.out.println("您点击了微信分享");

			}
		});

		// Absorbs taps on the popup backdrop so that they do nothing.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// 加载动画效果
		view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
		LinearLayout share_popup = (LinearLayout) view
				.findViewById(R.id.share_popup);
		share_popup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.push_bottom_in));
		if (null == mpopupWindow) {
			mpopupWindow = new PopupWindow(this);
			mpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(LayoutParams.MATCH_PARENT);
			// A non-null background is what lets the focusable, outside-touchable popup respond to
			// the back key and to outside touches.
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
			mpopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		// The content is swapped on every call, so each display uses the view just inflated and
		// animated.
		mpopupWindow.setContentView(view);
		mpopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		mpopupWindow.update();

	}

	@Override
	public void onClick(View v) {
		// Dispatches the five channel buttons registered in showPopMenu by view id; each case only
		// logs to standard output and leaves the popup open.
		switch (v.getId()) {
		case R.id.friend_circle:
			System.out.println("您点击了朋友圈分享");
			break;
		case R.id.sina:
			System.out.println("您点击了新浪分享");
			break;
		case R.id.qq:
			System.out.println("您点击了qq分享");
			break;
		case R.id.qq_zone:
			System.out.println("您点击了qq空间分享");
			break;
		case R.id.collect_article:
			System.out.println("您点击了收藏文章");
			break;

		default:
			break;
		}
	}

	/**
	 * 分享文本信息
	 */
	public void shareText() {
		// Builds a plain-text share of the title followed by the address, or a generic lead-in
		// when title is null. A null address shows a not-supported toast instead, and any
		// exception raised while building or starting the chooser shows a failure toast.
		try {
			if (URLString != null) {

				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				if (title != null) {
					intent.putExtra(Intent.EXTRA_TEXT, title + " " + URLString
							+ " (示例新区)");
				} else {
					intent.putExtra(Intent.EXTRA_TEXT, "分享一篇内容： " + URLString
							+ " (示例新区)");
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, "分享到"));
			} else {
				Toast.makeText(this, "该内容不支持分享", 2000).show();
			}
		} catch (Exception ex) {
			Toast.makeText(this, "分享失败", 2000).show();
		}
	}

	/**
	 * 读取传入的网址和标题
	 */
	private void getBundleData() {
		// getString returns null for a missing key, so when extras exist but lack web_sign or
		// title, that field becomes null rather than keeping its default.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			URLString = bundle.getString("web_sign");
			title = bundle.getString("title");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through CommonConstants.back. Returning true for it keeps the default
		// handling from also running, and other keys fall through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonConstants.back(this);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
