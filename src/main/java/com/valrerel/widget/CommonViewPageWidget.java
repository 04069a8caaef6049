/*
 * Builds an auto-rotating image carousel. getView inflates the layout and finds the pager, the
 * title and eight dot views. OnCreate then turns each entry map into an ImageView, or uses three
 * named local drawables when the list is null, and wires the adapter and page listener. onStart
 * begins timed scrolling: a single-thread scheduler advances the shared currentItem every two
 * seconds and posts a message to a Handler, which moves the ViewPager. On each page selection the
 * listener syncs currentItem, shows a shortened title and moves the focused dot. Image clicks go
 * to an overridable hook.
 */
package com.valrerel.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.valrerel.constants.ScreenInfo;
import com.valrerel.interfaces.CommonDataInterface;
import com.valrerel.main.R;
import com.valrerel.util.imge.AsyncBitmapLoader;
import com.valrerel.util.imge.AsyncBitmapLoader.ImageCallBack;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

//基本的布局部分，返回View的部分需要具体的业务需求定
public class CommonViewPageWidget extends CommonDataInterface {
	private Activity mActivity;
	/**
	 * One map per slide; OnCreate reads the keys srcId (required, unboxed), image_path, image_url,
	 * image_path_demo and info_title.
	 */
	private ArrayList<HashMap<String,Object>> mViewPageList;
	private List<ImageView> imageViewsList;
	//异步下载图片
	private AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader();
	// 滚动条
	private ViewPager mViewPageVp; 
	private TextView mViewPageTitle;
	/**
	 * Slide count set in OnCreate, later overwritten by ViewPageAdapter.getCount with its capped
	 * value.
	 */
	private int num = 0;
	private View mViewPageInflateLayout;
	private String mNetworkAddress;
	/**
	 * Dot views for the current slide count; stays null when setDotByImageNumber never runs, which
	 * onPageSelected checks for.
	 */
	private List<View> dots;
	private String[] titles;
	private View v_dot0, v_dot1, v_dot2, v_dot3, v_dot4, v_dot5, v_dot6, v_dot7;
	private int mScreenWidth;
	/**
	 * Character limit for titles shown by onPageSelected, set by screemResolutionDo; zero until
	 * OnCreate runs.
	 */
	private int mViewPageTitleLength = 0;
	
	/**
	 * Only stores references; no views exist until getView inflates the layout, so OnCreate must
	 * not run before getView.
	 */
	public CommonViewPageWidget(Activity mActivity,
			Handler handler,ArrayList<HashMap<String, Object>> mViewPageList) {
		super(mActivity, handler);
		this.mActivity = mActivity;
		this.mHandler = handler;
		mScreenWidth = ScreenInfo.screen_width;
		this.mViewPageList = mViewPageList;
	}

	@Override
	public void OnCreate() {
		// Runs first so mViewPageTitleLength is ready before any page can be selected.
		screemResolutionDo();
		if (mViewPageList != null) {
			num = mViewPageList.size();
			imageViewsList = new ArrayList<ImageView>();
			for (int g = 0; g < num; g++) {
				String imagePath = (String) mViewPageList.get(g).get(
						"image_path");
				String imageUrl = (String) mViewPageList.get(g).get("image_url");
				// 本地图片地址
				String imagePathDemo = (String) (mViewPageList.get(g)
						.get("image_path_demo"));
				// Every entry must carry srcId: a missing key fails when the null Integer is
				// unboxed, and -1 means no built-in resource.
				int srcId = (Integer) mViewPageList.get(g).get("srcId");
				ImageView imageView = new ImageView(mActivity);
				System.out.println("srcId" + srcId);
				if(srcId != -1 ) { //使用内存中的资源，一般为在内存中已经写死的资源地址
					imageView.setImageResource(srcId);
				}else {
					if (StringUtils.isNotBlank(imagePath)) {
						// If loadBitmap returns a bitmap it is shown now; if it returns null the
						// launcher icon is shown and the callback can replace it once loading
						// finishes.
						Bitmap bitmap = asyncBitmapLoader.loadBitmap(
								imageView, imagePath, new ImageCallBack() {
									@Override
									public void imageLoad(ImageView imageView,
											Bitmap bitmap) {
										imageView.setImageBitmap(bitmap);
									}
								});
						if (bitmap == null) {
							imageView
									.setImageResource(R.drawable.ic_launcher);
						} else {
							imageView.setImageBitmap(bitmap);
						}
					} else if (!TextUtils.isEmpty(imagePathDemo)) {
						Integer temp = 0;
						Class drawable = R.drawable.class;
						try {
							// Looks up a drawable id by its field name in R.drawable; the field is
							// static, so the object passed to getInt is ignored. On a missing name
							// the exception is printed and the image stays blank.
							Field field = drawable
									.getDeclaredField(imagePathDemo);
							temp = field.getInt(temp);
							imageView.setImageDrawable(mActivity.getResources()
									.getDrawable(temp));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				}
				imageView.setScaleType(ScaleType.FIT_XY);
				imageView.setOnClickListener(mAdervertOnClickListener);
				// The click hook can read this URL back through v.getTag().
				imageView.setTag(imageUrl);
				imageViewsList.add(imageView);
			}
			titles = new String[num];
			for (int i = 0; i < num; i++) {
				titles[i] = (String) mViewPageList.get(i).get("info_title");
			}
			if (titles.length > 0) {
				// The first title uses a fixed limit of 10 characters, not the screen-based one: a
				// 14-character title shows its first 10 plus four dots.
				String title = titles[0].trim();
				if (!TextUtils.isEmpty(title)) {
					if (title.length() > 10) {
						title = title.substring(0, 10) + "....";
					}
					mViewPageTitle.setText(title);
				}
			}
			// Each call builds a fresh dots list, so only the last call, with k = num - 1, counts.
			// For 3 slides it shows v_dot0 to v_dot2, and with no slides dots is never set.
			for (int k = 0; k < num; k++) {
				setDotByImageNumber(k);
			}
			mViewPageVp.setAdapter(new ViewPageAdapter());
			mViewPageVp.setOnPageChangeListener(new ViewPageChangeListener());
		} else {//使用本地默认图片进行轮播显示
			// Fallback path: three placeholder titles and three drawables found by name. No tags
			// are set and setDotByImageNumber is not called here.
			titles = new String[3];
			for (int i = 0; i < 3; i++) {
				titles[i] = ".";
			}
			imageViewsList = new ArrayList<ImageView>();
			String[] imageName = new String[] { "welcome_start_01",
					"welcome_start_02", "welcome_start_03" };
			for (int g = 0; g < 3; g++) {
				ImageView imageView = new ImageView(mActivity);
				Integer temp = 0;
				Class drawable = R.drawable.class;
				try {
					Field field = drawable.getDeclaredField(imageName[g]);
					temp = field.getInt(temp);
					imageView.setImageDrawable(mActivity.getResources()
							.getDrawable(temp));
				} catch (Exception e) {
					e.printStackTrace();
				}
				imageView.setScaleType(ScaleType.FIT_XY);
				imageView.setOnClickListener(mAdervertOnClickListener);
				imageViewsList.add(imageView);
			}
			// getView normally sets the pager already; it is looked up here only if it is still
			// null, which needs mViewPageInflateLayout to exist.
			if (mViewPageVp != null) {
				mViewPageVp.setAdapter(new ViewPageAdapter());
				mViewPageVp.setOnPageChangeListener(new ViewPageChangeListener());
			} else {
				mViewPageVp = (ViewPager) mViewPageInflateLayout
						.findViewById(R.id.ViewPageWidget);
				mViewPageVp.setAdapter(new ViewPageAdapter());
				mViewPageVp.setOnPageChangeListener(new ViewPageChangeListener());
			}
		}
	}

	@Override
	public void OnResume() {

	}

	@Override
	public void OnPause() {

	}

	@Override
	public View getView(int key, int status) {
		// Each call inflates a new layout, reruns setup and starts a new timer. The title and dot
		// views must be found before OnCreate uses them.
		mViewPageInflateLayout = LayoutInflater.from(mActivity).inflate(
				R.layout.common_widget_viewpage, null);
		mViewPageVp = (ViewPager) mViewPageInflateLayout
				.findViewById(R.id.ViewPageWidget);
		mViewPageTitle = (TextView) mViewPageInflateLayout
				.findViewById(R.id.ViewPageShowTextView);
		setViewPageDot();	
		OnCreate();
		onStart();
		return mViewPageInflateLayout;
	}

	private void setViewPageDot() {
		v_dot0 = mViewPageInflateLayout.findViewById(R.id.v_dot0);
		v_dot1 = mViewPageInflateLayout.findViewById(R.id.v_dot1);
		v_dot2 = mViewPageInflateLayout.findViewById(R.id.v_dot2);
		v_dot3 = mViewPageInflateLayout.findViewById(R.id.v_dot3);
		v_dot4 = mViewPageInflateLayout.findViewById(R.id.v_dot4);
		v_dot5 = mViewPageInflateLayout.findViewById(R.id.v_dot5);
		v_dot6 = mViewPageInflateLayout.findViewById(R.id.v_dot6);
		v_dot7 = mViewPageInflateLayout.findViewById(R.id.v_dot7);	
	}

	/**
	 * Makes the first k + 1 dots visible and collects them in order; any k of 7 or more falls to
	 * the default case, showing all eight.
	 */
	private void setDotByImageNumber(int k) {
		dots = new ArrayList<View>();
		switch (k + 1) {
		case 1:
			v_dot0.setVisibility(View.VISIBLE);
			dots.add(v_dot0);
			break;
		case 2:
			v_dot0.setVisibility(View.VISIBLE);
			v_dot1.setVisibility(View.VISIBLE);
			dots.add(v_dot0);
			dots.add(v_dot1);
			break;
		case 3:
			v_dot0.setVisibility(View.VISIBLE);
			v_dot1.setVisibility(View.VISIBLE);
			v_dot2.setVisibility(View.VISIBLE);
			dots.add(v_dot0);
			dots.add(v_dot1);
			dots.add(v_dot2);
			break;
		case 4:
			v_dot0.setVisibility(View.VISIBLE);
			v_dot1.setVisibility(View.VISIBLE);
			v_dot2.setVisibility(View.VISIBLE);
			v_dot3.setVisibility(View.VISIBLE);
			dots.add(v_dot0);
			dots.add(v_dot1);
			dots.add(v_dot2);
			dots.add(v_dot3);
			break;
		case 5:
			v_dot0.setVisibility(View.VISIBLE);
			v_dot1.setVisibility(View.VISIBLE);
			v_dot2.setVisibility(View.VISIBLE);
			v_dot3.setVisibility(View.VISIBLE);
			v_dot4.setVisibility(View.VISIBLE);
			dots.add(v_dot0);
			dots.add(v_dot1);
			dots.add(v_dot2);
			dots.add(v_dot3);
			dots.add(v_dot4);
			break;
		case 6:
			v_dot0.setVisibility(View.VISIBLE);
			v_dot1.setVisibility(View.VISIBLE);
			v_dot2.setVisibility(View.VISIBLE);
			v_dot3.setVisibility(View.VISIBLE);
			v_dot4.setVisibility(View.VISIBLE);
			v_dot5.setVisibility(View.VISIBLE);
			dots.add(v_dot0);
			dots.add(v_dot1);
			dots.add(v_dot2);
			dots.add(v_dot3);
			dots.add(v_dot4);
			dots.add(v_dot5);
			break;
		case 7:
			v_dot0.setVisibility(View.VISIBLE);
			v_dot1.setVisibility(View.VISIBLE);
			v_dot2.setVisibility(View.VISIBLE);
			v_dot3.setVisibility(View.VISIBLE);
			v_dot4.setVisibility(View.VISIBLE);
			v_dot5.setVisibility(View.VISIBLE);
			v_dot6.setVisibility(View.VISIBLE);
			dots.add(v_dot0);
			dots.add(v_dot1);
			dots.add(v_dot2);
			dots.add(v_dot3);
			dots.add(v_dot4);
			dots.add(v_dot5);
			dots.add(v_dot6);
			break;
		default:
			v_dot0.setVisibility(View.VISIBLE);
			v_dot1.setVisibility(View.VISIBLE);
			v_dot2.setVisibility(View.VISIBLE);
			v_dot3.setVisibility(View.VISIBLE);
			v_dot4.setVisibility(View.VISIBLE);
			v_dot5.setVisibility(View.VISIBLE);
			v_dot6.setVisibility(View.VISIBLE);
			v_dot7.setVisibility(View.VISIBLE);
			dots.add(v_dot0);
			dots.add(v_dot1);
			dots.add(v_dot2);
			dots.add(v_dot3);
			dots.add(v_dot4);
			dots.add(v_dot5);
			dots.add(v_dot6);
			dots.add(v_dot7);
			break;
		}
	}

	@Override
	public void dataInterfaceDo(int key) {

	}
	
	 //利用线程池定时执行动画轮播
    public void onStart() {
        // First tick after one second, then every two seconds; each call replaces the field with a
        // new executor.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2, TimeUnit.SECONDS);
    }
    
    public void onStop(){
        // Needs onStart to have run first, since the field is null until then.
        scheduledExecutorService.shutdown();
    }
              
    private class ScrollTask implements  Runnable{         
        @Override
        public void run() {     
        	
                synchronized (mViewPageVp) {                  
                    // Runs on the scheduler thread, so it only changes the index and lets the
                    // Handler move the pager, because views must not be touched from this thread.
                    // With 3 images, index 2 wraps to 0.
                    currentItem = (currentItem+1)%imageViewsList.size();
                    handler.obtainMessage().sendToTarget();                   
                }       
        }       
    }
    
	/**
	 * Bound to the Looper of the thread that builds this object; the empty message only signals
	 * that currentItem changed.
	 */
	private Handler handler = new Handler(){		
		public void handleMessage(Message msg) {
			mViewPageVp.setCurrentItem(currentItem);
		}		
	};
    private ScheduledExecutorService scheduledExecutorService;
    private int currentItem = 0;
      
    private class ViewPageAdapter extends PagerAdapter {
    	
        @Override
        public int getCount() {
        	// Caps the page count at six, so with 9 images only the first 6 can be shown; it also
        	// writes the capped value back into num.
        	num = imageViewsList.size();
        	if(num > 6){
        		num = 6;
        	}
            return num;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Adds the prebuilt ImageView for this position and returns it as the key, which
         * isViewFromObject matches by identity.
         */
        @Override
        public Object instantiateItem(View viewPage, int position) {      	
            ((ViewPager)viewPage).addView(imageViewsList.get(position));     
            return imageViewsList.get(position);
        }

        @Override
        public void destroyItem(View viewPage, int position, Object object) {
            ((ViewPager) viewPage).removeView((View) object);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        	
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager keeps no adapter state across restores.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        	
        }

        @Override
        public void finishUpdate(View container) {
           
        }

    }


	private class ViewPageChangeListener implements OnPageChangeListener {

		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {

			// Syncing currentItem lets the timer continue from a page the user swiped to.
			currentItem = position;

			String title = titles[position].trim();
			if (!TextUtils.isEmpty(title)) {
				// On a 720-pixel-wide screen the limit is 24, so a 30-character title shows its
				// first 24 characters plus four dots.
				if (title.length() > mViewPageTitleLength) {
					title = title.substring(0, mViewPageTitleLength) + "....";
				}
				mViewPageTitle.setText(title);
			}
			if (dots != null) {
				// oldPosition starts at 0, so the first selection resets dot 0 before focusing the
				// new one.
				dots.get(oldPosition).setBackgroundResource(
						R.drawable.common_dot_normal);
				dots.get(position).setBackgroundResource(R.drawable.common_dot_focused);
			}
			oldPosition = position;
		}

	}

	/**
	 * Empty by default; subclasses override it to act on a tapped slide.
	 */
	protected void mAdervertOnClickListenerDo(View v) {
		
	}
	
	private OnClickListener mAdervertOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mAdervertOnClickListenerDo(v);
		}

	};

	/**
	 * Called at the start of OnCreate with the width captured in the constructor.
	 */
	public void screemResolutionDo() {
		// Title length by screen width: below 480 gives 16, 480–559 gives 20, 560–799 gives 24,
		// 800 and wider gives 28.
		if (mScreenWidth < 480) {
			mViewPageTitleLength = 16;
		} else if (mScreenWidth >= 480 && mScreenWidth < 560) {
			mViewPageTitleLength = 20;
		} else if (mScreenWidth >= 560 && mScreenWidth < 800) {
			mViewPageTitleLength = 24;
		} else if(mScreenWidth >= 800){
			mViewPageTitleLength = 28;
		}
	}
}
