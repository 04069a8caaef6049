/*
 * Runs the home screen: a static index page followed by pages of eight app slots that the user can
 * rearrange, drag into a trash icon, or fill from a pop-up picker. onCreate may seed the database,
 * then loads the home items and the picker items. It splits the home items into lists, one list
 * per grid page padded with placeholder slots, and builds one screen per page inside lst_views.
 * Picking an app in the pop-up sends a local broadcast, which the receiver registered here
 * handles: it places the item, rebuilds every page with CleanItems and writes all pages back with
 * saveStatus. A main-thread handler receives the weather JSON, the recommended-image list and the
 * two-second ticks that turn the image pager, while Configure's static fields (countPages,
 * currentPage, isanimation, removeItem) carry page and edit state between these callbacks and
 * DragGrid.
 */
package com.valrerel.main;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.valrerel.adapter.DragGridAdapter;
import com.valrerel.adapter.DragGridAdapter.OnImageClickListener;
import com.valrerel.adapter.MyAdapter;
import com.valrerel.bean.ContentItem;
import com.valrerel.bean.RecInfoResult;
import com.valrerel.database.LaucherDataBase;
import com.valrerel.mobi.CommonConstants;
import com.valrerel.nettask.GetHeadImgAsync;
import com.valrerel.utils.Configure;
import com.valrerel.utils.Data;
import com.valrerel.utils.DragGrid;
import com.valrerel.utils.MemeberKeeper;
import com.valrerel.utils.MyAnimations;
import com.valrerel.utils.ScrollLayout;
import com.valrerel.utils.ScrollLayout.PageListener;
import com.valrerel.utils.Utils;
import com.valrerel.view.HomeUiItem;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "ShowToast" })
public class laucherActiity extends SherlockActivity implements
		OnClickListener {
	// Slots per home grid page. initData, resetNull and the receiver all pad a page up to this
	// count, and grids show it in two columns.
	public static final int PAGE_SIZE = 8;
	// Items per pop-up picker page, shown in three columns. Unlike home pages, the last picker
	// page is not padded.
	public static final int POP_SIZE = 6;

	// Built with the activity as context during field initialisation. Every use below wraps its
	// calls in open() and close(), so no connection stays open between callbacks.
	LaucherDataBase database = new LaucherDataBase(this);
	// Shared filler sentinel, whose text "none" is set in onCreate. The same object is inserted at
	// many slots, so the code recognises it by its text, never by identity.
	ContentItem map_none = new ContentItem();
	// Shared empty-slot sentinel with null text. Tapping it opens the picker, and a deleted item's
	// slot becomes this object.
	ContentItem map_null = new ContentItem();
	// onCreate points this at the same list object as lstDate. After CleanItems gives lstDate a
	// new list, this field still holds the one loaded at start.
	ArrayList<ContentItem> addDate = new ArrayList<ContentItem>();

	private ImageView ui_lanuage_btn;
	private LinearLayout lanuage_layout;
	private LinearLayout set_layout;
	private LinearLayout person_layout;
	private TextView weather_text;
	private ImageView weather_img;
	private Thread thread;
	// Copied into each pop-up grid adapter when it is built, so the picker follows the language
	// chosen on the home screen.
	private boolean isChinese = true;
	private List<RecInfoResult> recInfoResults = new ArrayList<RecInfoResult>();

	private List<ImageView> imageViews; // 滑动的图片集合
	private ScheduledExecutorService scheduledExecutorService;
	private ViewPager viewPager;
	// Index of the pager image to show next. The executor thread advances it in ScrollTask, and
	// the main thread overwrites it when the user swipes.
	private int currentItem = 0;

	private HomeUiItem news_img, gxsb_item, gx_item, kjdsc_item, xnrjy_img,
			rjy_item;
	private Resources resources;
	private Configuration config;
	private DisplayMetrics dm;
	// Its parity picks the next language. The value starts at 1, so the first tap switches to
	// Locale.US and makes it 2; the second tap goes back to the default locale and makes it 3.
	private int lanuage = 1;
	private ArrayList<Drawable> text_info;
	private ArrayList<Drawable> text_info_en;
	private Vibrator vibrator;
	private DragGrid gridView;
	private DragGridAdapter mAdapter;
	public int PAGE_COUNT = 2;
	public int PAGE_CURRENT = 0;
	ArrayList<DragGrid> gridviews = new ArrayList<DragGrid>();
	int rockCount = 0;
	// 容纳首页 应用panel的view
	private ScrollLayout lst_views;
	// 弹出窗口中应用panel的view
	private ScrollLayout pop_list;
	// 首页每一页的 数据集合(使用时分多页重新赋值)
	ArrayList<ArrayList<ContentItem>> lists = new ArrayList<ArrayList<ContentItem>>();
	// 首页 应用的数据
	ArrayList<ContentItem> lstDate = new ArrayList<ContentItem>();
	// 弹出窗口每一页的 数据集合(使用时分多页重新赋值)
	ArrayList<ArrayList<ContentItem>> pop_lists = new ArrayList<ArrayList<ContentItem>>();
	// 弹出窗口 应用的数据
	ArrayList<ContentItem> pop_Date = new ArrayList<ContentItem>();
	// 应用首页选中项目 应用的数据
	ArrayList<ContentItem> laucher_items = new ArrayList<ContentItem>();
	// layout 参数
	LayoutParams param;
	private ImageView runImage;
	TextView tv_page;
	private ImageView delImage;

	Animation down;
	Animation up;
	TranslateAnimation right;
	TranslateAnimation left;
	// addPage and addPosition record the home slot that was tapped before the picker opened. The
	// broadcast receiver tries that slot first when it places the picked item.
	int addPage = 0;
	int addPosition = 0;

	float bitmap_width;
	float bitmap_height;

	IntentFilter setPositionFilter;
	private PopupWindow mpopupWindow;
	BroadcastReceiver setpositionreceiver;
	// Time of the last Back press. Starting at 0 makes the first press always show the exit hint
	// instead of exiting.
	private long ExitTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.home_ui);
		Utils.initScreen(getApplicationContext());
		// Tablets use the views1 container and phones use views. The other one is hidden, and
		// lst_views always names the visible one.
		if (Utils.isPad(laucherActiity.this)) {
			lst_views = (ScrollLayout) findViewById(R.id.views1);
			ScrollLayout lst_phone_views = (ScrollLayout) findViewById(R.id.views);
			lst_phone_views.setVisibility(View.GONE);
			lst_views.setVisibility(View.VISIBLE);
		} else {
			lst_views = (ScrollLayout) findViewById(R.id.views);
			ScrollLayout lst_phone_views = (ScrollLayout) findViewById(R.id.views1);
			lst_phone_views.setVisibility(View.GONE);
			lst_views.setVisibility(View.VISIBLE);
		}
		if (Utils.isPad(laucherActiity.this)) {
			Toast.makeText(
					getApplicationContext(),
					"欢迎使用平板版"
							+ getResources().getString(R.string.app_name),
					3).show();
		}

		// The update check shows its dialog only for statuses 0 and 2. It ignores 1, 3 and any
		// other value.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0:
					UmengUpdateAgent.showUpdateDialog(laucherActiity.this,
							updateInfo);
					break;
				case 1:
					break;
				case 2:
					UmengUpdateAgent.showUpdateDialog(laucherActiity.this,
							updateInfo);
					break;
				case 3:
					break;
				}
			}

		});
		UmengUpdateAgent.update(this);

		// The task is given the handler, whose what == 111 branch accepts a List<RecInfoResult>
		// and builds the image pager from it.
		new GetHeadImgAsync(this.getApplicationContext(), handler).execute();
		// Must run before the database reads below so a first launch finds seeded rows. It must
		// also run before the next line, because it reads the isGuide flag that the next line
		// sets.
		checkItems();
		// From now on, checkItems takes its second branch and seeds only when the launcher table
		// is empty.
		CommonConstants.setSharedPBoolean("isGuide", true);
		findViewById(R.id.info_img).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(laucherActiity.this,
								QrCodeActivity.class);
						startActivity(intent);
					}
				});
		vibrator = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);

		// getLauncher fills the home items and getTestItem fills the picker items. Both must be
		// loaded before initData splits lstDate into pages.
		database.open();
		lstDate = database.getLauncher();
		pop_Date = database.getTestItem();
		addDate = lstDate;
		database.close();

		map_none.setText("none");
		map_null.setText(null);

		// Order matters here. init finds tv_page and the weather views that later steps write to,
		// and initData fills lists before initLayout builds screens from it. requestWeather comes
		// after init because its result lands in weather_text.
		init();

		initData();
		initBroadCast();
		requestWeather();
		// lists always holds a grid page, empty or not, so the grid, trash animation and language
		// listener are always set up.
		if (lists.size() != 0) {
			initLayout();
			// 设置首页页 的翻页监听，用以 实现页码切换
			lst_views.setPageListener(new PageListener() {

				@Override
				public void page(int page) {
					setCurPage(page);
				}
			});
			// 加载首页垃圾桶 动画
			runImage = (ImageView) findViewById(R.id.run_image);
			runAnimation();

			delImage = (ImageView) findViewById(R.id.dels);

			// initLayout forced the locale to ENGLISH while building the index page. These lines
			// set it back to the device default before the language button is wired.
			resources = getResources();
			initTextInfo(resources);
			config = resources.getConfiguration();
			dm = resources.getDisplayMetrics();
			config.locale = Locale.getDefault();
			resources.updateConfiguration(config, dm);
			// Each tap flips the resource locale, swaps the button image, and tells the adapter of
			// gridView to redraw labels in the other language. gridView refers to the most
			// recently built home grid, so only that grid's adapter is told.
			lanuage_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 切换语言
					if (lanuage % 2 == 0) {
						lanuage++;
						ui_lanuage_btn
								.setBackgroundResource(R.drawable.home_lanuage_en);
						config.locale = Locale.getDefault();
						resources.updateConfiguration(config, dm);
						setHomeText(true);
						isChinese = true;
						((DragGridAdapter) gridView.getAdapter())
								.setIsChinese(true);
					} else {
						config.locale = Locale.US;
						resources.updateConfiguration(config, dm);
						ui_lanuage_btn
								.setBackgroundResource(R.drawable.home_lanuage_ch);
						lanuage++;
						setHomeText(false);
						isChinese = false;
						((DragGridAdapter) gridView.getAdapter())
								.setIsChinese(false);
					}
				}
			});
		}

	}

	// page is the zero-based screen index, so screen 0 (the index page) shows "1". The label is
	// changed in the end callback of the first scale animation, so the new number appears only
	// when the second animation starts.
	public void setCurPage(final int page) {
		Animation propertyAnim = MyAnimations.getScaleAnimation(1, 0, 1, 1, 300);
		propertyAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tv_page.setText((page + 1) + "");
				Animation propertyAnim = MyAnimations.getScaleAnimation(0, 1, 1, 1, 300);
				tv_page.startAnimation(propertyAnim);
			}
		});
		tv_page.startAnimation(propertyAnim);
	}

	// Configure.inits runs first, before views are looked up. The page label starts at "1" because
	// the index screen is shown first.
	public void init() {
		Configure.inits(laucherActiity.this);
		tv_page = (TextView) findViewById(R.id.tv_page);
		ui_lanuage_btn = (ImageView) findViewById(R.id.ui_lanuage_btn);
		lanuage_layout = (LinearLayout) findViewById(R.id.lanuage_layout);
		person_layout = (LinearLayout) findViewById(R.id.person_layout);
		set_layout = (LinearLayout) findViewById(R.id.set_layout);

		weather_text = (TextView) findViewById(R.id.weather_text);
		weather_img = (ImageView) findViewById(R.id.weather_img);

		person_layout.setOnClickListener(this);
		set_layout.setOnClickListener(this);
		tv_page.setText("1");
	}

	/**
	 * 数据处理逻辑
	 */
	public void initData() {
		// 2.根据数据集合大小限定首页首页页数
		Configure.countPages = Math.max(1, (int) Math.ceil(lstDate.size()
				/ ((float) PAGE_SIZE)));

		// countPages is the number of grid pages plus one, because screen 0 is the static index
		// layout. Example: 11 items give ceil(11 / 8) = 2 grid pages, so countPages = 3. lists
		// gets a page of 8 and a page of 3. The short page is padded with one map_null and then
		// four map_none. If the item count is a multiple of 8, the last page is already full and
		// gets no empty slot. With no items there is still one grid page: one map_null and seven
		// map_none.
		if (Configure.countPages != 0) {
			Configure.countPages = Configure.countPages + 1;
			// 3.将为首页每面 赋值
			lists = new ArrayList<ArrayList<ContentItem>>();
			for (int i = 0; i < Configure.countPages - 1; i++) {
				lists.add(new ArrayList<ContentItem>());
				// The upper bound is min((i + 1) * PAGE_SIZE, lstDate.size()). For 11 items, page
				// 0 copies indices 0 to 7 and page 1 copies indices 8 to 10.
				for (int j = i * PAGE_SIZE; j < (((i + 1) * PAGE_SIZE) > lstDate
						.size() ? lstDate.size() : ((i + 1) * PAGE_SIZE)); j++) {
					lists.get(i).add(lstDate.get(j));
				}
			}
			// 4.将最后一面 不足的位置补齐（先补一个null，其余补none）
			boolean isLast = true;
			// Configure.countPages - 2 is the index of the last grid page in lists, because
			// countPages also counts the index screen. Padding starts at that page's current size.
			for (int i = lists.get(Configure.countPages - 2).size(); i < PAGE_SIZE; i++) {
				System.out.println("lists.get(Configure.countPages - 2).size()"+ lists.get(Configure.countPages - 2).size());
				if (isLast) {
					lists.get(Configure.countPages - 2).add(map_null);
					isLast = !isLast;
				} else {
					lists.get(Configure.countPages - 2).add(map_none);
				}

			}
		}
	}

	/**
	 * 弹出窗口 数据 处理逻辑
	 */
	public void initPopData() {

		// Clears the picker's old page views. showPopMenu adds fresh grids after this returns; the
		// call from a picker tap clears them just before the window is dismissed.
		pop_list.removeAllViews();
		// 2.根据数据集合大小限定弹出窗口页数
		Configure.count_pop_pages = (int) Math.ceil(pop_Date.size()
				/ ((float) POP_SIZE));

		// No Math.max is applied here, so an empty picker list gives 0 pages and pop_lists keeps
		// its previous contents. With 13 items, ceil(13 / 6) = 3 pages of 6, 6 and 1.
		if (Configure.count_pop_pages != 0) {
			// 3.将为弹出窗口每面 赋值
			pop_lists = new ArrayList<ArrayList<ContentItem>>();
			for (int i = 0; i < Configure.count_pop_pages; i++) {
				pop_lists.add(new ArrayList<ContentItem>());
				for (int j = i * POP_SIZE; j < (((i + 1) * POP_SIZE) > pop_Date
						.size() ? pop_Date.size() : ((i + 1) * POP_SIZE)); j++) {
					pop_lists.get(i).add(pop_Date.get(j));
				}
			}
		}
	}

	public void initTextInfo(Resources resources) {
	}

	// Must run after the index layout is inflated into lst_views, because these ids come from that
	// layout. Each tile gets its own listener instance, and every instance dispatches on the view
	// id.
	public void initIndex() {
		news_img = (HomeUiItem) findViewById(R.id.news_img);
		gxsb_item = (HomeUiItem) findViewById(R.id.gxsb_item);
		gx_item = (HomeUiItem) findViewById(R.id.gx_item);
		kjdsc_item = (HomeUiItem) findViewById(R.id.kjdsc_item);
		xnrjy_img = (HomeUiItem) findViewById(R.id.xnrjy_img);
		rjy_item = (HomeUiItem) findViewById(R.id.rjy_item);

		news_img.setOnClickListener(new ImageOnClickListener());
		gxsb_item.setOnClickListener(new ImageOnClickListener());
		gx_item.setOnClickListener(new ImageOnClickListener());
		kjdsc_item.setOnClickListener(new ImageOnClickListener());
		xnrjy_img.setOnClickListener(new ImageOnClickListener());
		rjy_item.setOnClickListener(new ImageOnClickListener());
	}

	// Makes one ImageView per recommended result, showing ic_launcher while the image loads, on
	// failure and on cancel. The pager adapter is given recInfoResults; imageViews mainly supplies
	// the count that ScrollTask wraps around. This runs from initLayout when results already
	// exist, and again from the handler when they arrive.
	public void initIndexXml() {
		viewPager = (ViewPager) findViewById(R.id.view_img);
		if (recInfoResults.size() != 0) {
			imageViews = new ArrayList<ImageView>();
			// 初始化图片资源
			for (int i = 0; i < recInfoResults.size(); i++) {
				final ImageView imageView = new ImageView(this);
				ImageLoader.getInstance().loadImage(
						recInfoResults.get(i).getImg(),
						CommonConstants.displayContentImageOptions,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {
								imageView
										.setImageResource(R.drawable.ic_launcher);
							}

							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {
								imageView
										.setImageResource(R.drawable.ic_launcher);
							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
								imageView.setImageBitmap(arg2);
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {
								imageView
										.setImageResource(R.drawable.ic_launcher);
							}
						});
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageViews.add(imageView);
			}
			// findViewById returns null if no view_img is in the hierarchy yet. In that case the
			// pager is left unset and ScrollTask keeps skipping.
			if (viewPager != null) {
				viewPager.setOnPageChangeListener(new MyPageChangeListener());
				viewPager.setAdapter(new MyAdapter(laucherActiity.this,
						recInfoResults));
			}
		}
	}

	private void setHomeText(boolean isChinese) {
	}

	// Screen 0 is the inflated index layout; screen i > 0 is a drag grid over lists.get(i - 1).
	// With countPages = 3, this builds the index screen, then grids for pages 0 and 1.
	public void initLayout() {
		// 判断首页应用项目数量，生成页面，2 ，3 ，4 ...
		boolean isFirst = true;
		for (int i = 0; i < Configure.countPages; i++) {
			// 设置首页第一页 的 界面 均为静态xml文本view
			if (i == 0 && isFirst) {
				if (Utils.isPad(laucherActiity.this)) {
					LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					mInflater.inflate(R.layout.index_ipad, lst_views);
					initIndex();
				} else {
					LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					mInflater.inflate(R.layout.index, lst_views);
					initIndex();
				}
				if (recInfoResults.size() != 0) {
					initIndexXml();
				}

				resources = getResources();
				config = resources.getConfiguration();
				dm = resources.getDisplayMetrics();

				// onCreate sets the locale back to the device default right after its own call to
				// this method.
				config.locale = Locale.ENGLISH;
				resources.updateConfiguration(config, dm);
			}
			// 首页其他页 界面均 为自定义gridview
			if (i > 0) {
				// The second argument 1 selects the draggable home grid type in addGridView.
				lst_views.addView(addGridView(i - 1, 1));
			}
		}
	}

	/**
	 * 对 首页应用数据重新 按顺序整理，用以 保证 存入数据库的 时候 顺序 正确
	 */
	public void CleanItems() {
		// Rebuilds lstDate from every page in order, dropping both placeholder kinds, then re-pads
		// and recreates every screen, the index page included. Example: pages [A, B, empty,
		// filler...] and [C, filler...] become lstDate A, B, C, and then a single page [A, B, C,
		// empty, four fillers].
		lstDate = new ArrayList<ContentItem>();
		for (int i = 0; i < lists.size(); i++) {
			for (int j = 0; j < lists.get(i).size(); j++) {
				if (lists.get(i).get(j).getText() == null
						|| lists.get(i).get(j).getText().equals("none")) {

				} else {
					lstDate.add(lists.get(i).get(j));
				}
			}
		}
		// initData resets lists and countPages, and gridviews is emptied before initLayout so that
		// the new grids are appended from index 0.
		initData();
		lst_views.removeAllViews();
		gridviews = new ArrayList<DragGrid>();
		initLayout();
	}

	public void initBroadCast() {
		// Handles the "intentToAddLauncher" broadcast that a pop-up grid tap sends. text names the
		// picked app, and icon is a resource id or -1.
		setpositionreceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String text = intent.getStringExtra("text");
				int iconId = intent.getIntExtra("icon", -1);
				boolean isExit = false;
				// 1.首先遍历所有应用 确定没有 当前文本
				Configure.countPages = lists.size();
				for (int i = 0; i < lists.size(); i++) {
					for (int j = 0; j < lists.get(i).size(); j++) {
						if (lists.get(i).get(j).getText() == null) {
							// 排除nullitem
						} else if (lists.get(i).get(j).getText()
								.equals(text)) {
							// 当前 应用已经在 首页中已经有了
							isExit = true;

							// An app already on the home pages is taken off instead of added
							// twice. Inserting the empty sentinel at j shifts the item to j + 1,
							// and that item is then removed, so the slot becomes empty and
							// CleanItems compacts the pages.
							lists.get(i).add(j, map_null);
							lists.get(i).remove(j + 1);
							((DragGridAdapter) gridviews.get(i).getAdapter())
									.notifyDataSetChanged();
							CleanItems();
						}
					}
				}
				if (!isExit) {
					ContentItem item = new ContentItem();
					item.setText(text);
					database.open();
					// Uses the icon id carried by the intent when there is one; otherwise it looks
					// up the icon stored in the database under this text.
					if (iconId != -1) {
						item.setIcon(iconId);
					} else {
						item.setIcon(database.getItemsUrl(text));
					}

					database.close();
					// 2.优先放到点击的空位，否则放到最后一页的空位
					if (lists.get(addPage).get(addPosition).getText() == null) {
						// The slot the user tapped is used first if it is still empty. resetNull
						// then makes sure the last page keeps an empty slot for the next add.
						lists.get(addPage).set(addPosition, item);
						resetNull(lists.size() - 1);
						((DragGridAdapter) gridviews.get(addPage)
								.getAdapter()).notifyDataSetChanged();
						CleanItems();
						// 存储数据
						saveStatus();
					} else {
						// 获取最后一页 有位置的 nonestirn
						if (getFristNonePosition(lists.get(lists.size() - 1)) > 0) {
							lists.get(lists.size() - 1).set(
									getFristNonePosition(lists
											.get(lists.size() - 1)), item);
							resetNull(lists.size() - 1);
							((DragGridAdapter) gridviews.get(
									gridviews.size() - 1).getAdapter())
									.notifyDataSetChanged();
							CleanItems();
							saveStatus();
						} else {// 如果获取最后一页 没有位置
								// 看还有没有nulltirn
							if (getFristNullPosition(lists
									.get(lists.size() - 1)) > 0) {
								lists.get(lists.size() - 1).set(
										getFristNullPosition(lists
												.get(lists.size() - 1)),
										item);
								resetNull(lists.size() - 1);
								((DragGridAdapter) gridviews
										.get(gridviews.size() - 1)
										.getAdapter())
										.notifyDataSetChanged();
								CleanItems();
								saveStatus();
							} else {// 新找到一页
								// When the last page has no free slot, a new page is made with the
								// item at slot 0 and seven fillers. Its grid index is the old
								// Configure.countPages, which equals the old lists.size().
								lists.add(new ArrayList<ContentItem>());
								lists.get(lists.size() - 1).add(item);
								for (int i = 1; i < PAGE_SIZE; i++) {
									lists.get(lists.size() - 1).add(
											map_none);
								}
								lst_views
										.addView(addGridView(
												Configure.countPages, 1));
								// countPages grows by one to count the page just added to lists.
								Configure.countPages++;
								CleanItems();
								saveStatus();
							}
						}
					}
				}
			}
		};
		// The action string must match the one used by the pop-up grid's click handler in
		// addGridView.
		setPositionFilter = new IntentFilter("intentToAddLauncher");
		LocalBroadcastManager.getInstance(this).registerReceiver(
				setpositionreceiver, setPositionFilter);
	}

	/**
	 * 检测当前页面的 nullitem是否合法，不合法则删除或添加 相应的item赋予其合法的
	 * 
	 * @param position
	 */
	public void resetNull(int position) {
		// 一：判断当前页应该添加几个拖动null
		// 1.判断当前有没有拖动null
		// 2.没有 且当前页有None：把第一个none的位置换成null
		if (getFristNonePosition(lists.get(position)) > 0
				&& getFristNullPosition(lists.get(position)) < 0) {
			// A page keeps one empty slot so the user can tap to add. If the page has a filler but
			// no empty slot, its first filler becomes the empty sentinel. For example, [A, B,
			// filler, filler...] becomes [A, B, empty, filler...].
			lists.get(position).set(getFristNonePosition(lists.get(position)),
					map_null);
		}

		// 当前页既没有none也没有null时
		if (getFristNonePosition(lists.get(position)) < 0
				&& getFristNullPosition(lists.get(position)) < 0) {
			// 如果当前位于 最后一页 建立一新页存储
			if (position == Configure.countPages - 1) {
				// A full last page gets a new page after it, holding one empty slot and seven
				// fillers, plus a new grid screen. If the full page is not the last, the last page
				// gets this new page only when it is also full; otherwise its first filler is
				// converted.
				lists.add(new ArrayList<ContentItem>());
				lists.get(lists.size() - 1).add(map_null);
				for (int i = 1; i < PAGE_SIZE; i++) {
					lists.get(lists.size() - 1).add(map_none);
				}
				lst_views.addView(addGridView(Configure.countPages, 1));
				Configure.countPages++;
			} else {
				// 判断最后一页的 nonstrim
				if (getFristNullPosition(lists.get(lists.size() - 1)) < 0
						&& getFristNonePosition(lists.get(lists.size() - 1)) < 0) {
					lists.add(new ArrayList<ContentItem>());
					lists.get(lists.size() - 1).add(map_null);
					for (int i = 1; i < PAGE_SIZE; i++) {
						lists.get(lists.size() - 1).add(map_none);
					}
					lst_views.addView(addGridView(Configure.countPages, 1));
					Configure.countPages++;
				} else {
					// 判断最后一页有没有nonstirn 如全为nullitem 则不需响应
					// 如有nonstrim 则将其替换
					if (getFristNonePosition(lists.get(lists.size() - 1)) > 0
							&& getFristNullPosition(lists.get(lists.size() - 1)) < 0) {
						lists.get(lists.size() - 1).set(
								getFristNonePosition(lists.get(lists.size() - 1)),
								map_null);
						((DragGridAdapter) gridviews.get(lists.size() - 1)
								.getAdapter()).notifyDataSetChanged();
					}
				}

			}
		}
	}

	/**
	 * 获取当前集合中第一个nonestrim
	 * 
	 * @param array
	 * @return 位置，没有则为 -1
	 */
	public int getFristNonePosition(ArrayList<ContentItem> array) {
		// Returns the index of the first item whose text equals "none", or -1. Null entries and
		// items with null text are skipped.
		for (int i = 0; i < array.size(); i++) {
			if (array.get(i) != null && array.get(i).getText() != null) {
				if (array.get(i).getText().equals("none")) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 获取当前集合中第一个nullstrim
	 * 
	 * @param array
	 * @return 位置，没有则为 -1
	 */
	public int getFristNullPosition(ArrayList<ContentItem> array) {
		// Returns the index of the first non-null item whose text is null, meaning the empty-slot
		// sentinel, or -1.
		for (int i = 0; i < array.size(); i++) {
			if (array.get(i) != null) {
				if (array.get(i).getText() == null) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 
	 * @param pageCount
	 *            第几页
	 * @param typeLauncher
	 *            首页显示，弹出窗口显示
	 */
	public LinearLayout addGridView(int pageCount, int typeLauncher) {
		// With type 1 it builds a draggable home grid over lists.get(pageCount); with any other
		// type it builds a picker grid over pop_lists.get(pageCount). Both kinds are appended to
		// gridviews and wrapped in a new LinearLayout that becomes one screen.
		LinearLayout linear = new LinearLayout(laucherActiity.this);
		// 若是类型为 首页 使用 带拖拽 DragGrid
		if (typeLauncher == 1) {
			// The gridView and mAdapter fields are overwritten on each call, so afterwards they
			// refer to the last home grid built.
			gridView = new DragGrid(this, vibrator, 0);
			mAdapter = new DragGridAdapter(this, lists.get(pageCount));
			mAdapter.setOnImageClickListener(new OnImageClickListener() {

				@Override
				public void delete(int position) {
					// Configure.currentPage - 1 is used as the index into lists here, as in the
					// drag callbacks below.
					String info = lists.get(Configure.currentPage - 1)
							.get(position).getText();
					System.out.println("回调中 info信息：" + info);
				}
			});
			gridView.setAdapter(mAdapter);
			gridView.setNumColumns(2);
			if (Utils.isPad(laucherActiity.this)) {
				gridView.setHorizontalSpacing(-Utils.dip2px(15));
				gridView.setHorizontalSpacing(-Utils.dip2px(110));
				gridView.setVerticalSpacing(Utils.dip2px(8));
			} else {
				gridView.setHorizontalSpacing(-Utils.dip2px(15));
				gridView.setVerticalSpacing(0);
			}
			 // The page index is copied into a final local so the click listener reads the page
			 // this grid was built for.
			 final int ii = pageCount;
			gridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 如果点击的位置无数据
					String text = lists.get(ii).get(position).getText();
					// Tapping an empty slot outside edit mode records the slot and opens the
					// picker. Fixed labels open a web view with a fixed address, the feedback
					// screen, or another installed app. In edit mode, tapping a filler slot leaves
					// edit mode.
					if (text == null && !Configure.isanimation) {
						addPage = ii;
						addPosition = position;
						showPopMenu();
					} else if (!Configure.isanimation
							&& text.equals("高新人才")) {
						// 高新人才
						Bundle bundle = new Bundle();
						bundle.putString("web_sign","http://jobs.example");
						CommonConstants.toActivity(laucherActiity.this,
								CommonWebViewActivity.class, bundle);
					} else if (!Configure.isanimation
							&& text.equals("西安创业园")) {
						// 西安创业园
						Bundle bundle = new Bundle();
						bundle.putString("web_sign", "http://incubator.example/");
						CommonConstants.toActivity(laucherActiity.this,
								CommonWebViewActivity.class, bundle);
					} else if (!Configure.isanimation
							&& text.equals("信用服务")) {
						// 信用服务
						Bundle bundle = new Bundle();
						bundle.putString("web_sign", "http://credit.example/");
						CommonConstants.toActivity(laucherActiity.this,
								CommonWebViewActivity.class, bundle);
					} else if (!Configure.isanimation
							&& text.equals("用户建议")) {
						// 用户建议
						Bundle bundle = null;
						CommonConstants.toActivity(laucherActiity.this,
								FeedBackActivity.class, bundle);
					} else if (!Configure.isanimation
							&& text.equals("高新圈")) {
						// 高新圈
						Bundle bundle = new Bundle();
						bundle.putString("web_sign", "http://community.example/");
						CommonConstants.toActivity(laucherActiity.this,
								CommonWebViewActivity.class, bundle);
					} else if (!Configure.isanimation
							&& text.equals("聚智")) {
						// 聚智
						Bundle bundle = new Bundle();
						bundle.putInt("skip_sign", 8);
						CommonConstants.PACKAGENAME = "com.valrerel.juzhi";
						CommonConstants.toAnotherApp(
								getApplicationContext(),
								CommonConstants.PACKAGENAME, bundle,
								laucherActiity.this);
					} else if ("none".equals(text) && Configure.isanimation) {
						// Leaving edit mode redraws the current page's adapter, hides delete marks
						// on gridView's adapter and clears Configure.isanimation. This happens
						// only when the grid has a layout animation.
						if (gridView.getLayoutAnimation() != null) {
							((DragGridAdapter) gridviews.get(
									Configure.currentPage - 1).getAdapter())
									.notifyDataSetChanged();
							((DragGridAdapter) gridView.getAdapter())
									.setIsShowDelete(false);
							Configure.isanimation = !Configure.isanimation;
						}
					}
				}
			});
			gridView.setSelector(R.drawable.selector_null);
			gridView.setPageListener(new DragGrid.G_PageListener() {

				@Override
				public void page(int cases, int page) {
					// DragGrid reports numbered events: 0 means turn to a page, 1 means a drag
					// started, 2 and 3 mean the item is over or off the trash, 4 means the drag
					// ended, and 5 means the item was dropped on the trash.
					switch (cases) {
					case 0: {// 翻页操作
						// After the screen snaps and the label updates, Configure.isChangingPage
						// is cleared 800 ms later on the main thread.
						lst_views.snapToScreen(page);
						setCurPage(page);
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								Configure.isChangingPage = false;
							}
						}, 800);
					}
						break;
					case 1: {// 拖动操作响应
						// The trash icon appears and slides in with the up animation. The end
						// listener of the down animation, set in runAnimation, hides it again.
						delImage.setBackgroundResource(R.drawable.del);
						delImage.setVisibility(View.VISIBLE);
						delImage.startAnimation(up);
					}
						break;
					case 2: {// 当拖动到 垃圾桶 变黑
						delImage.setBackgroundResource(R.drawable.del_check);
						Configure.isDelDark = true;
					}
						break;
					case 3: {// 当拖动到 垃圾桶 变白
						delImage.setBackgroundResource(R.drawable.del);
						Configure.isDelDark = false;
					}
						break;
					case 4: {// 拖动结束动画响应
						delImage.startAnimation(down);
					}
						break;
					case 5: {// 拖入垃圾桶后删除该项
						delImage.startAnimation(down);
						System.out.println("Configure.currentPage"+ Configure.currentPage);
						// Deletes in place. Example: removeItem = 2 on [A, B, C, ...] gives [A, B,
						// empty, C, ...] after the insert. Text "C" is read at index 3 and
						// returned to the picker's table, then index 3 is removed, giving [A, B,
						// empty, ...].
						lists.get(Configure.currentPage - 1).add(
								Configure.removeItem, map_null);
						String info = lists.get(Configure.currentPage - 1)
								.get(Configure.removeItem + 1).getText();
						updatePopData(info);
						lists.get(Configure.currentPage - 1).remove(
								Configure.removeItem + 1);
						CleanItems();
						saveStatus();
					}
					default:
						break;
					}
				}
			});
			gridView.setOnItemChangeListener(new DragGrid.G_ItemChangeListener() {

				@Override
				public void change(int from, int to, int count) {
					// Swaps slot from on the page that lies count pages before the current one
					// with slot to on the current page. Each add and remove pair replaces one slot
					// in place. With count = 0, both slots are on the same page.
					ContentItem map_from = lists.get(Configure.currentPage - 1
							- count).get(from);
					lists.get(Configure.currentPage - 1 - count).add(from,
							lists.get(Configure.currentPage - 1).get(to));
					lists.get(Configure.currentPage - 1 - count).remove(
							from + 1);
					lists.get(Configure.currentPage - 1).add(to, map_from);
					lists.get(Configure.currentPage - 1).remove(to + 1);
					((DragGridAdapter) gridviews.get(
							Configure.currentPage - 1 - count).getAdapter())
							.notifyDataSetChanged();
					((DragGridAdapter) gridviews.get(Configure.currentPage - 1)
							.getAdapter()).notifyDataSetChanged();
				}
			});
			param = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			gridviews.add(gridView);
			linear.addView(gridView, param);
		} else {
			// Picker grids use DragGrid mode 1 and three columns. Their page and change callbacks
			// do nothing.
			DragGrid gridView_pop = new DragGrid(this, vibrator, 1);
			gridView_pop.setAdapter(new DragGridAdapter(this,
					pop_lists.get(pageCount)));
			gridView_pop.setNumColumns(3);
			gridView_pop.setHorizontalSpacing(0);
			gridView_pop.setVerticalSpacing(0);
			 final int ii = pageCount;
			gridView_pop.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String text = pop_lists.get(ii).get(position).getText();
					if (text == null || !text.equals("none")) {
						// Any slot except a filler is sent to the home receiver.
						// LocalBroadcastManager.sendBroadcast delivers asynchronously on the main
						// thread, so the receiver runs after this handler has deleted the item
						// from the picker table and dismissed the window.
						Intent intent = new Intent("intentToAddLauncher");
						intent.putExtra("text",
								pop_lists.get(ii).get(position)
										.getText());
						intent.putExtra("icon", Data.getIconId(pop_lists.get(ii).get(position)
								.getText()));
						LocalBroadcastManager.getInstance(laucherActiity.this)
								.sendBroadcast(intent);

						laucher_items.add(pop_lists.get(ii).get(position));
						database.open();
						database.deleteTest(text);
						pop_Date = database.getTestItem();
						database.close();
						initPopData();
						mpopupWindow.dismiss();
					}
				}
			});
			gridView_pop.setPageListener(new DragGrid.G_PageListener() {

				@Override
				public void page(int cases, int page) {
				}
			});
			gridView_pop.setOnItemChangeListener(new DragGrid.G_ItemChangeListener() {

				@Override
				public void change(int from, int to, int count) {
				}
			});
			param = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// Uneven margins: 40 px on the left and 20 px on the right of each picker grid.
			param.rightMargin = 20;
			param.leftMargin = 40;
			gridviews.add(gridView_pop);
			linear.addView(gridView_pop, param);
			((DragGridAdapter) gridView_pop.getAdapter())
					.setIsChinese(isChinese);
		}
		return linear;
	}

	/**
	 * 加载 垃圾桶 动画
	 */
	public void runAnimation() {
		// Both trash animations must be loaded before any drag event, because page-listener cases
		// 1, 4 and 5 start them on delImage.
		down = AnimationUtils.loadAnimation(this, R.anim.griditem_del_down);
		up = AnimationUtils.loadAnimation(this, R.anim.griditem_del_up);
		down.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				delImage.setVisibility(View.GONE);
			}
		});
		// 加载帧动画
		runImage.setImageResource(R.drawable.bg_animation);
		// The cast holds because bg_animation is set as the image just above and is expected to be
		// a frame animation.
		AnimationDrawable animationDrawable = (AnimationDrawable) runImage
				.getDrawable(); // 获取图片中的帧动画
		animationDrawable.start(); // 开始播放动画
	}

	/**
	 * 弹出窗口 数据更新
	 * 
	 * @param info
	 */
	public void updatePopData(String info) {
		// The deleted home item goes back to the picker with its bottom-bar icon.
		ContentItem temp = new ContentItem();
		temp.setText(info);
		temp.setIcon(Data.getIconBottomId(info));
		database.open();
		// Because the list was just cleared, the branch below runs on every call. It reloads the
		// picker items, appends the item, and replaces the whole bottom table with that list.
		pop_Date.clear();
		if (pop_Date.size() == 0) {
			pop_Date = database.getTestItem();
			pop_Date.add(temp);
			database.deleteBottomItem();
			database.insertTestItem(pop_Date);
			database.close();
		}
	}

	public void checkItems() {
		// Seeds the database. bottom_items holds the default picker entries and laucher_items
		// holds the default home entries.
		HashMap<String, Integer> hash = new HashMap<String, Integer>();
		database.open();
		boolean isLaucher = database.hasLauncher();
		database.close();
		ArrayList<ContentItem> bottom_items = new ArrayList<ContentItem>();
		for (int i = 0; i < Data.ItemBottom.length; i++) {
			ContentItem item = new ContentItem();
			item.setChoice(true);
			item.setText(Data.ItemBottom[i]);
			item.setIcon(Data.ItemBottom_icon[i]);
			bottom_items.add(item);
		}
		// The default home items are written when isGuide is still unset, or later when the
		// launcher table is empty. In both cases, writing is skipped once the islaucher flag has
		// been saved by the exit path.
		if (!CommonConstants.getSharedPBoolean("isGuide")) {
			for (int j = 0; j < Data.Item0.length; j++) {
				ContentItem item = new ContentItem();
				item.setFrom("");
				item.setIcon(Data.Item0_icon[j]);
				item.setText(Data.Item0[j]);
				item.setChoice(true);
				laucher_items.add(item);
			}
			if (!CommonConstants.getSharedPBoolean("islaucher")) {
				database.open();
				database.insertLauncher(laucher_items);
				database.deleteBottomItem();
				database.insertTestItem(bottom_items);
			}
			database.close();
			return;
		} else {
			if (!isLaucher) {
				for (int j = 0; j < Data.Item0.length; j++) {
					ContentItem item = new ContentItem();
					item.setFrom("");
					item.setIcon(Data.Item0_icon[j]);
					item.setText(Data.Item0[j]);
					item.setChoice(true);
					laucher_items.add(item);
				}
				if (!CommonConstants.getSharedPBoolean("islaucher")) {
					database.open();
					database.insertLauncher(laucher_items);
					database.deleteBottomItem();
					database.insertTestItem(bottom_items);
				}
				database.close();
			}
		}
	}

	/**
	 * 弹出pop 窗口加载
	 */
	private void showPopMenu() {

		// A fresh view is inflated on every opening, so the picker pages always reflect pop_Date
		// as it is now.
		View view = View.inflate(getApplicationContext(), R.layout.pop_menu,
				null);
		Button bt_cancle = (Button) view.findViewById(R.id.bt_cancel);
		// pop_list must be assigned before initPopData, which clears its children.
		pop_list = (ScrollLayout) view.findViewById(R.id.popviews);
		initPopData();
		for (int i = 0; i < Configure.count_pop_pages; i++) {
			pop_list.addView(addGridView(i, 2));
		}
		// Picker page turns update the same tv_page label the home screens use.
		pop_list.setPageListener(new PageListener() {

			@Override
			public void page(int page) {
				setCurPage(page);
			}
		});

		// 取消按钮
		bt_cancle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				mpopupWindow.dismiss();
			}
		});

		// 点击弹出框空白处
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				mpopupWindow.dismiss();
			}
		});

		view.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in));
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.push_bottom_in));

		// The window is created once and reused; each opening only swaps its content view. A
		// background drawable is set so that taps outside and the Back key can dismiss it.
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(this);
			// 设置属性
			mpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(LayoutParams.MATCH_PARENT);
			// 　　设置背景
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 　　设置点击menu以外其他地方以及返回键退出
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
			mpopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		mpopupWindow.setContentView(view);

		mpopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		mpopupWindow.update();
	}

	private void saveStatus() {
		// Uses its own helper instance and replaces the whole launcher table with every page in
		// order, placeholder entries included. Callers run CleanItems first, so lists is freshly
		// compacted and padded.
		LaucherDataBase database = new LaucherDataBase(laucherActiity.this);
		database.open();
		database.deleteLauncher();
		for (int i = 0; i < lists.size(); i++) {
			database.insertLauncher(lists.get(i));
		}
		database.close();
	}

	@Override
	protected void onStart() {
		// 当Activity显示出来后，每两秒切换一次图片显示
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// A new executor is made on each start because onStop shuts the old one down and it cannot
		// be restarted. The first tick comes after 1 second, then one every 2 seconds.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// 当Activity不可见的时候停止切换
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in initBroadCast.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				setpositionreceiver);
		super.onDestroy();
	}

	/** 换行切换任务 */
	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			// Runs on the executor thread. Until the recommended images have arrived it does
			// nothing, so the turning starts with them whenever they come.
			if (viewPager == null || imageViews == null || imageViews.size() == 0) {
				return;
			}
			synchronized (viewPager) {
				// Wraps around the image count: with 3 images the index goes 0, 1, 2, 0.
				// obtainMessage leaves what at 0, so the handler takes its pager branch.
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}

	/**
	 * 处理天气结果、推荐图片数据，并切换当前显示的图片
	 */
	private Handler handler = new Handler() {
		// Created during field initialisation on the main thread, so every message is handled on
		// the UI thread. what == 1 carries weather JSON, what == 111 carries the recommended-image
		// list, and anything else turns the pager.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				JSONObject jsonobject = (JSONObject) msg.obj;
				refreshUI(jsonobject);
				// join blocks the UI thread until the weather thread ends. That thread has nothing
				// left to do after sending this message.
				try {
					// 等待天气线程结束
					thread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 111) { 
				// Replaces the list and rebuilds the pager images; until then ScrollTask finds no
				// images and skips.
				recInfoResults = (List<RecInfoResult>) msg.obj;
				initIndexXml();
			} else {
				// Shows the page that ScrollTask selected.
				viewPager.setCurrentItem(currentItem);// 切换当前显示的图片
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Two Back presses within 2000 ms exit. Example: presses at t and t + 1.5 s exit; a
			// second press at t + 2.5 s only shows the hint again and restarts the window.
			if ((System.currentTimeMillis() - ExitTime) > 2000) {
				Toast.makeText(
						getApplicationContext(),
						"再按一次,退出"
								+ getResources().getString(R.string.app_name),
						3).show();
				ExitTime = System.currentTimeMillis();
			} else {
				// Before exiting, if home items were loaded but the launcher table is empty, the
				// default home items and the current picker list are written, and islaucher is set
				// so checkItems skips reseeding.
				database.open();
				// 点击退出之前 判断有没有存储
				if (lstDate.size() > 0 && !database.hasLauncher()) {
					database.deleteLauncher();
					database.insertLauncher(laucher_items);
					database.deleteBottomItem();
					database.insertTestItem(pop_Date);
					CommonConstants.setSharedPBoolean("islaucher", true);
				}
				database.close();
				// The process is killed right after finish, so nothing queued after this point
				// runs.
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		}
		// Only Back is consumed here; other keys, such as volume, keep their default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * 首页ui替换的 listener
	 */
	private class ImageOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// bundle stays null for tiles that pass no extras, including gx_item.
			Bundle bundle = null;
			switch (v.getId()) {
			case R.id.news_img:
				bundle = new Bundle();
				bundle.putString("web_sign", "http://bulletin.example");
				CommonConstants.toActivity(laucherActiity.this,
						CommonWebViewActivity.class, bundle);
				break;
			case R.id.gx_item:
				CommonConstants.toActivity(laucherActiity.this,
						GoHighTechMainActivity.class, bundle);
				break;
			case R.id.rjy_item:
				CommonConstants.toActivity(laucherActiity.this,
						JoinActivity.class, null);
				break;
			case R.id.gxsb_item:
				// 高新认定
				bundle = new Bundle();
				bundle.putString("web_sign","http://certification.example");
				CommonConstants.toActivity(laucherActiity.this,
						CommonWebViewActivity.class, bundle);
				break;
			case R.id.kjdsc_item:
				// 科技大市场
				bundle = new Bundle();
				bundle.putString("web_sign", "http://techmarket.example/");
				CommonConstants.toActivity(laucherActiity.this,
						CommonWebViewActivity.class, bundle);
				break;
			case R.id.xnrjy_img:
				// 软件园
				bundle = new Bundle();
				bundle.putString("web_sign", "http://devcampus.example/");
				CommonConstants.toActivity(laucherActiity.this,
						CommonWebViewActivity.class, bundle);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 当ViewPager切换页面时的监听器
	 * 
	 */
	private class MyPageChangeListener implements OnPageChangeListener {

		private int oldPosition = 0;

		public void onPageSelected(int position) {
			// Copies the user's swipe into currentItem so the automatic turning continues from the
			// page now on screen.
			currentItem = position;

			oldPosition = position;
		}

		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_layout:
			// Opens the login screen when no OAuth data is stored, and the personal screen
			// otherwise.
			if (MemeberKeeper.getOauth(getApplicationContext()) == null) {
				CommonConstants.toActivity(this, LoginActicity.class, null);
			} else {
				CommonConstants.toActivity(this, PersonalActivity.class, null);
			}
			break;
		case R.id.set_layout:
			CommonConstants.toActivity(this, SettingActivity.class, null);
			break;
		default:
			break;
		}
	}

	/**
	 * 向服务器发出获取天气的请求
	 */
	private void requestWeather() {
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				String url = "http://api.map.baidu.com/telematics/v3/weather?location=%E8%A5%BF%E5%AE%89&output=json&ak=YOUR_BAIDU_AK";
				// Runs on its own thread because the request blocks. Only a successful parse
				// reaches the handler.
				HttpClient client = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(url);
				String sbuf = null;
				try {
					HttpResponse response = client.execute(httpget);
					HttpEntity httpentity = response.getEntity();
					if (httpentity != null) {
						BufferedReader br = new BufferedReader(
								new InputStreamReader(httpentity.getContent(),
										"utf-8"));
						// Only the first line of the body is parsed, so the JSON must arrive on
						// one line. Failures, an empty body or none included, are only logged and
						// the weather views keep their layout defaults.
						sbuf = br.readLine();
					}
					// Takes the first element of the results array as the weather data passed to
					// refreshUI.
					JSONObject data = new JSONObject(sbuf == null ? "" : sbuf)
							.getJSONArray("results").getJSONObject(0);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = data;
					handler.sendMessage(msg);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	/**
	 * 根据返回结果刷新UI
	 * 
	 * @param jsonData
	 */
	private void refreshUI(JSONObject jsonData) {
		try {
			// Uses the first entry of weather_data. Any missing key or type mismatch is caught
			// below, leaving the views as they were.
			String temperature = jsonData.getJSONArray("weather_data")
					.getJSONObject(0).getString("temperature");
			if (temperature != null && !TextUtils.isEmpty(temperature)) {
				weather_text.setText(temperature);
			}
			String weather = jsonData.getJSONArray("weather_data")
					.getJSONObject(0).getString("weather");
			//天气对应的 图片！
			if (weather.indexOf("晴") >= 0) {
				// The checks run in order and later matches override earlier ones. For example, a
				// description containing both 雷 and 雨 first sets weather4, then ends with
				// weather2.
				weather_img.setImageResource(R.drawable.weather1);
			}
			if (weather.indexOf("雨") >= 0) {
				weather_img.setImageResource(R.drawable.weather4);
			}
			if (weather.indexOf("雷") >= 0) {
				weather_img.setImageResource(R.drawable.weather2);
			}
			if (weather.indexOf("雪") >= 0) {
				weather_img.setImageResource(R.drawable.weather3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 天气转换状态
	private int parseIcon(String strIcon) {
		if ("d2.gif".equals(strIcon)) {
			return R.drawable.weather3;
		}
		return 0;
	}
}
