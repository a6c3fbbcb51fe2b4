/*
 * Loads a remote image into an ImageView through the Universal Image Loader singleton. One
 * placeholder drawable shows while loading, for an empty URI and on failure, and caching is on in
 * both memory and disk.
 */
package com.privoto.gamelist.utils;

import android.content.Context;
import android.widget.ImageView;

import com.privoto.gamelist.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoadUtils {

	/**
	 * 加载图片
	 * @param imgUrl
	 * @param imageView
	 * @param context
	 * */
	public static void setImage(String imgUrl, ImageView imageView, Context context)
	{
		ImageLoader mImageLoader = ImageLoader.getInstance();

		// Runs before displayImage on every call, because the shared loader must be configured
		// before it can display anything.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(context));

		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.pic_notloaded_l).showImageForEmptyUri(R.mipmap.pic_notloaded_l)
				.showImageOnFail(R.mipmap.pic_notloaded_l).cacheInMemory(true).cacheOnDisk(true).build();

		mImageLoader.displayImage(imgUrl, imageView, mOptions, null);
	}

}
