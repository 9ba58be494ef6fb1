/*
 * MobiSage ad-view callbacks for the detail screen. Each callback writes an info line, and the
 * show callback also shows the activity's ad poster when one is present.
 */
package com.braranor.read;

import com.mobisage.android.IMobiSageAdViewListener;
import com.braranor.fun.activity.FunDetailActivity;

/**
 * ad listener
 *
 */
public final class MobiSageAdListener3 implements IMobiSageAdViewListener {
	
	private FunDetailActivity activity;
    
    public MobiSageAdListener3(FunDetailActivity activity) {
    	this.activity = activity;
	}

	/*
	 * MobiSageAdView 的回调接口
	 * 
	 * 参数说明：
	 * adView：当前回调是由哪一个AdView产生的
	 */

	@Override
	public void onMobiSageAdViewClick(Object adView) {
		FunDetailActivity.getLogger().info("onMobiSageAdViewClick");
	}

	@Override
	public void onMobiSageAdViewClose(Object adView) {
		FunDetailActivity.getLogger().info("onMobiSageAdViewClose");
	}

	@Override
	public void onMobiSageAdViewError(Object adView) {
		FunDetailActivity.getLogger().info("onMobiSageAdViewHide");
	}

	/**
	 * 当广告被隐藏时的回调
	 */
	@Override
	public void onMobiSageAdViewHide(Object adView) {
		FunDetailActivity.getLogger().info("onMobiSageAdViewHide");
	}

	/**
	 * 当广告显示时的回调
	 */
	@Override
	public void onMobiSageAdViewShow(Object adView) {
		FunDetailActivity.getLogger().info("onMobiSageAdViewShow");
		// The poster is fetched from the activity on each call; when it is null, only the info
		// line is written.
		if (FunDetailActivity.getAdPoster(activity) != null) {
			FunDetailActivity.getAdPoster(activity).show();
		}
	}

}
