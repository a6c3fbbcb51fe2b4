/*
 * Builds the auto-scrolling banner carousel. The constructor inflates the layout and sizes it to
 * the screen, adds one indicator dot per banner, and gives the adapter one page per banner with
 * its image, link and download button. Each page's button gets a BannerDownload that
 * DownloadManager fills with that URL's download info, and refreshview repeats that lookup on
 * existing pages. The pager and the data list are static, so the most recently constructed view
 * replaces them for the whole class.
 */
package com.privoto.gamelist.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privoto.gamelist.R;
import com.privoto.gamelist.activity.base.WebViewActivity;
import com.privoto.gamelist.adapter.AutoScrollViewPagerAdapter;
import com.privoto.gamelist.bean.BannerInFo;
import com.privoto.gamelist.download.BannerDownload;
import com.privoto.gamelist.download.DownloadManager;
import com.privoto.gamelist.view.ProgressButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 平台热点
 * 
 */
public class BannerFocusView extends LinearLayout {

	public static AutoScrollViewPager mAutoScrollViewPager;

	private Context mContext;

	public static LinkedList<BannerInFo> mDataList = new LinkedList<BannerInFo>();

	private LinearLayout mFocusIndicator;

	private AutoScrollViewPagerAdapter mPagerAdapter;
	ImageButton xiazai;
	private int mRealPageCount;

	public BannerFocusView(Context context, LinkedList<BannerInFo> list) {
		super(context);
		mContext = context;
		mDataList = list;
		LayoutInflater.from(mContext).inflate(R.layout.hospital_focus_view, this, true);
		// builder must be set before init(), because init builds the pages and displayImage reads
		// it.
		builder = ImageHelper.getInstance().getDisplayBuilder();
		init();
	}
	
	ImageLoadUtils imageLoadUtils = new ImageLoadUtils();

	protected DisplayImageOptions.Builder builder;
	
	private void init() {
		LinearLayout focusLayout = (LinearLayout) findViewById(R.id.focusLayout);
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.width = width;
		// Keeps the banner at a 1080:515 ratio; for example, a 720-px-wide screen gives
		// 720*515/1080 = 343 px after integer division.
		params.height = width * 515 / 1080;
		focusLayout.setLayoutParams(params);

		mAutoScrollViewPager = (AutoScrollViewPager) findViewById(R.id.autoScrollViewPager);

		mFocusIndicator = (LinearLayout) findViewById(R.id.focusIndicator);

		// At least one dot is added even with no data, so the indicator row is never empty.
		int count = 1;
		if (mDataList != null && mDataList.size() > 0) {
			count = mDataList.size();
		}
		for (int i = 0; i < count; i++) {
			View v = new View(mContext);
			v.setBackgroundResource(R.drawable.point_bg);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(12, 12);
			layoutParams.setMargins(4, 4, 4, 4);
			mFocusIndicator.addView(v, layoutParams);
		}

		mPagerAdapter = new AutoScrollViewPagerAdapter(mContext) {
			@Override
			public List<View> buildViews() {
				return addView();
			}
		};
		mAutoScrollViewPager.setAdapter(mPagerAdapter);
		// onPageSelected takes pager positions modulo this count to find the banner index.
		mRealPageCount = mPagerAdapter.getRealPageCount();
		mAutoScrollViewPager.setInterval(5000);
		mAutoScrollViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mAutoScrollViewPager.setAutoScrollDurationFactor(1.0);
		// Auto-scroll starts only with two or more banners; with one banner or none, scrolling is
		// turned off.
		if (mDataList != null && mDataList.size() > 1) {
			mAutoScrollViewPager.start();

		} else {
			mAutoScrollViewPager.setScrooll(false);
		}
	}

	private List<View> addView() {

		List<View> list = new ArrayList<View>();
		if (mDataList != null && mDataList.size() > 0) {
			for (int i = 0; i < mDataList.size(); i++) {
				// Inflated with attachToRoot false, so the page gets this view's layout params but
				// is not attached here.
				View view = LayoutInflater.from(mContext).inflate(R.layout.banner_tool, this, false);
				ImageView bannerimageView = (ImageView) view.findViewById(R.id.banner_image);
				ProgressButton bannerprbtn = (ProgressButton) view.findViewById(R.id.banner_operation);
				bannerimageView.setOnClickListener(new MyViewOnclicklistener(mDataList.get(i).getActiveLink(), i,mDataList.get(i).getTopicId()));
				displayImage(mDataList.get(i).getTopicUrl(), bannerimageView, R.color.transparent);

				// The download button shows only when the banner has a download URL.
				if (!TextUtils.isEmpty(mDataList.get(i).getDownloadUrl())) {
					bannerprbtn.setVisibility(View.VISIBLE);
				} else {
					bannerprbtn.setVisibility(View.GONE);
				}

				BannerDownload bannerDownload = new BannerDownload(bannerprbtn, mContext);

				bannerDownload.setBanner(mDataList.get(i));
				// bannerDownload is passed as the receiver of this URL's download info, and it
				// also handles the button's clicks below.
				DownloadManager.getInstance().getDownloadInfo(mDataList.get(i).getDownloadUrl(), bannerDownload);
				bannerprbtn.setOnProgressButtonClickListener(bannerDownload);
				list.add(view);

			}
		}
		return list;
	}
	/**
	 * 显示图片
	 * 
	 * @param url
	 * @param view
	 * @param nullPic
	 */
	protected void displayImage(String url, ImageView view, int nullPic) {
		// nullPic is used for an empty URI, a failed load and the loading state. The shared
		// builder is changed on each call, so each build() carries the latest values.
		builder.showImageForEmptyUri(nullPic);
		builder.showImageOnFail(nullPic);
		builder.showImageOnLoading(nullPic);
		ImageHelper.getInstance().displayImage(url, view, builder.build());
	}

    /**
     * Rebinds each existing page's button to a new BannerDownload so it reflects current download
     * state. The banner index wraps with i % size; for example, page 5 with 3 banners reads banner
     * 2.
     */
    public void refreshview(){
    	for(int i=0;i<mPagerAdapter.getViewList().size();i++){
    		View view=mPagerAdapter.getViewList().get(i);
    		BannerInFo info=mDataList.get(i%mDataList.size());
    		ProgressButton bannerprbtn = (ProgressButton) view.findViewById(R.id.banner_operation);
    		BannerDownload bannerDownload = new BannerDownload(bannerprbtn, mContext);
			bannerDownload.setBanner(info);
			DownloadManager.getInstance().getDownloadInfo(info.getDownloadUrl(), bannerDownload);
    	}
    }
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// For example, position 7 with 3 real pages enables dot 1.
			int pos = position % mRealPageCount;
			// Every dot is disabled first, so only the selected one stays enabled.
			for (int i = 0; i < mFocusIndicator.getChildCount(); i++) {
				mFocusIndicator.getChildAt(i).setEnabled(false);
			}
			mFocusIndicator.getChildAt(pos).setEnabled(true);
		}

	}

	/**
	 * Reports the topic click and then opens the banner's link in WebViewActivity; a banner with
	 * no link does nothing on click.
	 */
	class MyViewOnclicklistener implements View.OnClickListener {
		private String activeLink;
		private int index;
		private String topicId;

		public MyViewOnclicklistener(String activeLink, int i,String topicId) {
			this.activeLink = activeLink;
			index = i;
			this.topicId=topicId;
		}

		@Override
		public void onClick(View v) {
			if (!TextUtils.isEmpty(activeLink)) {
				UpdateNetDownloadState.getBusinessTopicClick(mContext,topicId);
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", activeLink);
				mContext.startActivity(intent);
			}
		}
	}
}
