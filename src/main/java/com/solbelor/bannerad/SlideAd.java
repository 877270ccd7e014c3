/*
 * Shows one ad from AdManager in a PopupWindow anchored under this view. loadAd or setAdInfo sets
 * the ad and starts a thread that loads its icon and banner bitmaps, then posts message 19 so
 * updateHandler rebuilds the layout on the handler's thread. showPopup does nothing until an ad is
 * set.
 */
package com.solbelor.bannerad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbelor.ads.api.model.AdInfo;
import com.solbelor.net.util.AdSource;
import com.solbelor.bannerad.menu.SdkBridge;
import com.solbelor.util.DisplayUtil;

public class SlideAd extends LinearLayout {
	private PopupWindow popup;
	private AdInfo adInfo;
	private Activity hostActivity;

	RelativeLayout rootLayout;
	ImageView icon;
	TextView titleView;
	TextView descView;
	Button actionButton;
	private boolean collapsed = false;

	private Bitmap iconBitmap;
	private Bitmap bannerBitmap;
	private int layoutMode;

	public SlideAd(Context context) {
		this(context, null);
	}

	public SlideAd(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context is cast to Activity, so this view needs an activity context; the activity
		// supplies display metrics and is passed on when the ad is launched.
		hostActivity = (Activity) context;
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		try {
			popup = new PopupWindow(context, attrs);
			rootLayout = (RelativeLayout) inflate(context,
					Res.Layouts.slideLayout, null);
			rootLayout.setBackgroundDrawable(AdImages.background);
			// Clicks on the whole layout and on the button both go through onAdClicked.
			rootLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onAdClicked();
				}
			});
			icon = (ImageView) rootLayout.findViewById(Res.Ids.icon);
			titleView = (TextView) rootLayout.findViewById(Res.Ids.title);
			descView = (TextView) rootLayout.findViewById(Res.Ids.desc);
			actionButton = (Button) rootLayout.findViewById(Res.Ids.action);
			if (AdImages.buttonBackground != null) {
				actionButton.setBackgroundDrawable(AdImages.buttonBackground);
			}

			actionButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onAdClicked();
				}
			});
			popup.setContentView(rootLayout);

			updatePopupSize();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updatePopupSize() {
		DisplayMetrics dm = new DisplayMetrics();
		hostActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Starting size is 100 raw pixels high and the full display width; setPopupHeight and
		// setPopupWidth override it.
		popup.setHeight(100);
		popup.setWidth(dm.widthPixels);
	}

	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 19:
				updateLayout();
				break;
			default:
				break;
			}
		};
	};

	private void updateLayout() {
		try {
			// Collapsed shows an 80 by 80 popup with the icon as background. Otherwise a valid
			// banner URL with a live banner bitmap fills the popup (layoutMode 6), and anything
			// else shows icon, title, description and button on the default background (layoutMode
			// 5).
			if (collapsed) {
				popup.setWidth(80);
				popup.setHeight(80);
				BitmapDrawable bitmapDrawable = new BitmapDrawable(iconBitmap);
				rootLayout.setBackgroundDrawable(bitmapDrawable);
				icon.setVisibility(View.GONE);
				titleView.setVisibility(View.GONE);
				descView.setVisibility(View.GONE);
				actionButton.setVisibility(View.GONE);
			} else {
				if (AdSource.isValid(adInfo.bannerUrl) && bannerBitmap != null
						&& !bannerBitmap.isRecycled()) {
					BitmapDrawable bitmapDrawable = new BitmapDrawable(
							bannerBitmap);
					rootLayout.setBackgroundDrawable(bitmapDrawable);
					icon.setVisibility(View.GONE);
					titleView.setVisibility(View.GONE);
					descView.setVisibility(View.GONE);
					actionButton.setVisibility(View.GONE);
					layoutMode = 6;
				} else {
					rootLayout.setBackgroundDrawable(AdImages.background);
					icon.setVisibility(View.VISIBLE);
					titleView.setVisibility(View.VISIBLE);
					descView.setVisibility(View.VISIBLE);
					actionButton.setVisibility(View.VISIBLE);
					icon.setImageBitmap(iconBitmap);
					descView.setText(adInfo.description);
					titleView.setText(adInfo.title);
					layoutMode = 5;
				}
			}
		} catch (OutOfMemoryError e) {
			adInfo = null;
		}
	}

	public void loadAd() {
		try {
			adInfo = AdManager.pickAd();
			loadImagesAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setPopupHeight(int height) {
		if (popup != null) {
			// Takes dip and converts to pixels, unlike setPopupWidth, which uses pixels as given.
			popup.setHeight(DisplayUtil.dipToPx(hostActivity, height));
		}
	}

	public void showPopup(int x, int y) {
		try {
			if (adInfo == null) {
				return;
			}
			popup.showAsDropDown(this, x, y);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setAdInfo(AdInfo adInfo) {
		this.adInfo = adInfo;
		try {
			loadImagesAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadImagesAsync() {
		// A new thread per call writes the bitmap fields off the UI thread; views change only when
		// updateHandler gets message 19. A null ad skips the loads and the message.
		new Thread() {
			public void run() {
				if (adInfo != null) {
					iconBitmap = AdManager.loadBitmap(adInfo.iconUrl);
					bannerBitmap = AdManager.loadBitmap(adInfo.bannerUrl);
					updateHandler.sendEmptyMessage(19);
				}
			}
		}.start();
	}

	public void setPopupWidth(int screenWidth) {
		if (popup != null) {
			popup.setWidth(screenWidth);
		}
	}

	public void dismissPopup() {
		if (popup != null) {
			popup.dismiss();
		}
	}

	public void onAdClicked() {
		// The popup is dismissed first, even when no ad is set and the method returns early.
		dismissPopup();
		try {
			if (adInfo == null) {
				return;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		SdkBridge.launch(hostActivity, adInfo.packageName, adInfo.linkUrl,
				adInfo.trackingId);

	}
}
