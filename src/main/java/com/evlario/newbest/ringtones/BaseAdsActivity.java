/*
 * Shows a banner ad in subclass screens only while the network is available. onResume calls onAds,
 * which looks up the ad layouts once, hides the adViewContainer layout and loads an AdMob banner
 * whose listener reveals the ad layouts when an ad arrives. onPause pauses the banner, and
 * onDestroy calls offAds to destroy it.
 */
package com.evlario.newbest.ringtones;

import android.view.View;
import android.view.ViewGroup;

import com.evlario.newbest.ringtones.ads.InterstitialAdManager;
import com.evlario.newbest.ringtones.startup.NetworkUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * Activity chuẩn có quảng cáo
 */
public abstract class BaseAdsActivity extends BaseActivity {
	protected AdView mAdView = null;
	protected View mLayoutAdmob = null;
	protected View mLayoutAdd = null;
	protected ViewGroup mLayoutContain = null;

	protected boolean isAddAdmob = false;

	protected boolean isInitAdmob = false;

	/**
	 * Khởi tạo
	 */
	protected void initAds() {
		// The subclass layout must contain layout_ad, because onAds uses mLayoutAdd without a null
		// check.
		mLayoutAdd = findViewById(R.id.layout_ad);
		mLayoutAdmob = findViewById(R.id.layout_gms_ads);
		mLayoutContain = (ViewGroup) findViewById(R.id.adViewContainer);
	}

	/**
	 * Khởi tạo Admob
	 */
	private void initAdViewAdmob() {

		//layout fan add ẩn
		if (mLayoutContain != null) {
			mLayoutContain.setVisibility(View.GONE);
		}

		if (mLayoutAdmob != null) {

			mAdView = (AdView) mLayoutAdmob.findViewById(R.id.ad_detail);
			// The listener is attached once until offAds clears this flag, but a new ad request is
			// sent on every resume.
			if (!isAddAdmob) {
				isAddAdmob = true;
				mAdView.setAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
					}

					@Override
					public void onAdLoaded() {
						// The layouts stay hidden until a banner actually loads, so no empty ad
						// area is shown.
						mLayoutAdd.setVisibility(View.VISIBLE);
						mLayoutAdmob.setVisibility(View.VISIBLE);

						super.onAdLoaded();
					}
				});
			}
			mAdView.loadAd(InterstitialAdManager.buildAdRequest());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		onAds();
	}

	/**
	 * Bật quảng cáo
	 */
	public void onAds() {
		//Init
		if (mLayoutAdd == null) {
			// mLayoutAdd stays null until the first lookup, so the views are found only once.
			initAds();
		}

		//Nếu có kết nối mạng thì bật quảng cáo
		if (NetworkUtil.isNetworkAvailable(this)) {

			//Layout add ẩn
			mLayoutAdd.setVisibility(View.INVISIBLE);

			//Khởi tạo Admob
			initAdViewAdmob();

		} else {
			// GONE frees the ad area's space entirely while offline.
			mLayoutAdd.setVisibility(View.GONE);
		}
	}

	/**
	 * Tắt quảng cáo
	 */
	public void offAds() {

		// Clearing the flag lets a later onAds attach the listener again.
		isAddAdmob = false;

		//Tắt admob
		if (mAdView != null) {
			mAdView.destroy();
		}
		if (mLayoutAdd != null) {
			mLayoutAdd.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		offAds();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}
}
