/*
 * Displays one news item whose HTML body, title, time and image id arrive as intent extras,
 * rendering the body in a WebView and the picture through ImageLoader. onCreate measures the
 * screen, narrows a side panel on wide screens, and reads the extras into a NewsInfo before init
 * fills the views from it. The right bottom button opens a full-screen share popup that is created
 * once and reused. Its channel buttons only print which one was tapped, and tapping its backdrop
 * closes it. Back navigation, from either the key or the left button, goes through
 * CommonConstants.back.
 */
package com.valrerel.main;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrerel.bean.NewsInfo;
import com.valrerel.constants.ScreenInfo;
import com.valrerel.mobi.CommonConstants;
import com.valrerel.utils.Utils;
import com.valrerel.view.BottomView;

/**
 * 内容页面
 * */
public class CommontContentActivity extends SherlockActivity implements OnClickListener{
	private BottomView bottom_view;
	
	private TextView news_time;
	private TextView news_title;
	private WebView news_content;
	private ImageView news_img;
	
	/**
	 * Filled only by getBundleData, and only when extras exist. init reads it without a null
	 * check, so the activity expects to be started with extras.
	 */
	private NewsInfo info;
	/**
	 * Created by the first showPopMenu call and reused afterwards; the backdrop listener dismisses
	 * it.
	 */
	private PopupWindow mpopupWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.ac_news);
		// 初始化屏幕宽度
		Utils.initScreen(getApplicationContext());
		// screen_width is set by Utils.initScreen just above, so that call must come first. On
		// screens wider than 1100 pixels, the side layout is fixed to 400 dp converted to pixels
		// and stretched to full height.
		if(ScreenInfo.screen_width > 1100){
			
			RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.CommonMetroUILeftRightLayout);
			ViewGroup.LayoutParams slideShowViewparams = relativeLayout.getLayoutParams();
			slideShowViewparams.width = Utils.dip2px(400);
			slideShowViewparams.height=LayoutParams.MATCH_PARENT;
			relativeLayout.setLayoutParams(slideShowViewparams);
		}
		
		// The extras have to be in info before init reads title, time, content and image from it.
		getBundleData();
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		bottom_view = (BottomView)findViewById(R.id.bottom_view);
		news_title = (TextView)findViewById(R.id.news_title);
		news_time = (TextView)findViewById(R.id.news_time);
		news_content = (WebView)findViewById(R.id.news_content);

		news_img = (ImageView)findViewById(R.id.news_img);
		news_title.setText(info.getTitle());
		news_time.setText(info.getTime());
		WebSettings settings = news_content.getSettings();
		// 支持缩放
		settings.setSupportZoom(true);
		
		// Values 1, 2 and 3 give smaller, normal and larger text; any other value keeps the
		// default size.
		int fontSize = CommonConstants.getTextSize();
		switch (fontSize) {
		case 1:
			settings.setTextSize(WebSettings.TextSize.SMALLER);
			break;
		case 2:
			settings.setTextSize(WebSettings.TextSize.NORMAL);
			break;
		case 3:
			settings.setTextSize(WebSettings.TextSize.LARGER);
			break;
		default:
			break;
		}
		
		
	
		news_content.getSettings().setDefaultTextEncodingName("UTF-8");
		// The body is an HTML string taken from the extras rather than a URL. With a null base
		// URL, relative links and images inside it have no base to resolve against.
		news_content.loadDataWithBaseURL(null, info.getContent(), "text/html", "UTF-8", null);
		// Loads the picture asynchronously into news_img, using the shared display options from
		// CommonConstants.
		ImageLoader.getInstance().displayImage(info.getImage() , news_img , CommonConstants.displayContentImageOptions);
		bottom_view.setLeftImgOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 返回
				CommonConstants.back(CommontContentActivity.this);
			}
		});
		
		
		
		bottom_view.setRightImgOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopMenu();
			}
		});
	}
	
	/**
	 * 读取传入的新闻内容
	 * */
	@SuppressWarnings("deprecation")
	private void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			info = new NewsInfo();
			info.setContent(bundle.getString("content"));
			// getInt yields 0 when srcId is absent.
			info.setImgSrcId(bundle.getInt("srcId"));
			info.setTitle(bundle.getString("title"));
			info.setTime(bundle.getString("time"));
		}
	}
	
	/**
	 * Each call inflates a new share layout, wires it, animates it and shows it in the shared
	 * popup anchored at the bottom center.
	 */
	private void showPopMenu() {
		View view = View.inflate(getApplicationContext(), R.layout.pop_share, null);
		// 微信分享
    	FrameLayout wei_chat_layout = (FrameLayout)view.findViewById(R.id.wei_chat_layout);
    	// 朋友圈
    	FrameLayout friend_circle = (FrameLayout)view.findViewById(R.id.friend_circle);
    	// 微博分享
    	FrameLayout sina = (FrameLayout)view.findViewById(R.id.sina);
    	// QQ分享
    	FrameLayout qq = (FrameLayout)view.findViewById(R.id.qq);
    	// QQ空间
    	FrameLayout qq_zone = (FrameLayout)view.findViewById(R.id.qq_zone);
    	// 收藏文章
    	FrameLayout collect_article = (FrameLayout)view.findViewById(R.id.collect_article);
    	
    	friend_circle.setOnClickListener(this);
    	sina.setOnClickListener(this);
    	qq.setOnClickListener(this);
    	qq_zone.setOnClickListener(this);
    	collect_article.setOnClickListener(this);
    	
    	wei_chat_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("您点击了微信分享");
			}
		});
    	
    	// Tapping the backdrop closes the popup. mpopupWindow is assigned further down, before the
    	// popup is shown, so it is set by the time this can run.
    	view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
    	// 加载动画效果
    	view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
    	LinearLayout share_popup = (LinearLayout)view.findViewById(R.id.share_popup);
    	share_popup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_in));
    	
    	// Built once; the empty background lets focus and outside-touch dismissal take effect, and
    	// the content view is replaced on every call.
    	if (null == mpopupWindow) {
    		mpopupWindow = new PopupWindow(this);
    		mpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
    		mpopupWindow.setHeight(LayoutParams.MATCH_PARENT);
    		mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
    		mpopupWindow.setFocusable(true);
		    mpopupWindow.setOutsideTouchable(true);
		    mpopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    	}
    	mpopupWindow.setContentView(view);
		mpopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		mpopupWindow.update();

	}

	@Override
	public void onClick(View v) {
		// Dispatches the channel buttons by id; each one only logs to standard output, and the
		// popup stays open.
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
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through CommonConstants.back, and returning true stops the default back
		// handling; other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonConstants.back(this);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
