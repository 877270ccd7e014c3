/*
 * A dialog that lists at most two ads. showAds binds the views, then loadImages fills the static
 * shownAds and loads icons on a background thread, and uiHandler attaches the list to the adapter
 * and shows it. Because shownAds is static, only the first fill loads anything; later dialogs
 * reuse the same items. show does not display the dialog but hands the exit to the SDK.
 */
package com.solbelor.bannerad;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.solbelor.ads.api.model.AdInfo;
import com.solbelor.bannerad.menu.SdkBridge;
import com.solbelor.net.util.AdSource;
import com.gamemenu.engine.SDK;

import java.util.LinkedList;
import java.util.List;

public class BannerAdDialog extends Dialog {
	/**
	 * Shared by every instance of this dialog and its subclasses, and never cleared here.
	 */
	protected static List<AdItem> shownAds = new LinkedList<AdItem>();
	protected RelativeLayout titleBar;
	protected Button closeButton;
	protected ProgressBar progressBar;
	protected RelativeLayout contentLayout;
	protected ListView adListView;
	protected Context context;
	protected List<AdInfo> pendingAds = null;
	protected AdListAdapter adapter = null;
	
	public BannerAdDialog(Context context) {
		super(context, Res.Styles.adDialog);
		setContentView(Res.Layouts.adDialog);
		this.context = context;
		adapter = new AdListAdapter(this.context);
	}

	/**
	 * Must run before uiHandler's message 1 is handled, because the handler uses adListView,
	 * contentLayout and progressBar.
	 */
	public void bindViews() {
		titleBar = (RelativeLayout) findViewById(Res.Ids.titleBar);
		contentLayout = (RelativeLayout) findViewById(Res.Ids.contentLayout);
		if (AdImages.titleBarBackground != null) {
			titleBar.setBackgroundDrawable(AdImages.titleBarBackground);
		}
		adListView = (ListView) findViewById(Res.Ids.adList);
		progressBar = (ProgressBar) findViewById(Res.Ids.progressBar);
		adListView.setVisibility(View.GONE);
		if (adapter != null)
			adListView.setAdapter(adapter);
		adListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position indexes shownAds, which is also the adapter's list after
				// message 1.
				dismiss();
				
				SdkBridge.launch(context, shownAds.get(position).info.packageName, shownAds.get(position).info.promoTitle, shownAds.get(position).info.promoDesc);
				try {
					if (shownAds != null) {
						AdItem item = shownAds.get(position);
					}
				} catch (NullPointerException npe) {
					npe.printStackTrace();
				}
			}
		});
		closeButton = (Button) findViewById(Res.Ids.closeButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void showAds(List<AdInfo> newAds) {
		bindViews();
		loadImages(newAds);
	}

	/**
	 * newAds must be non-empty, since get(0) is unconditional. Only the first one or two items are
	 * taken. Icons load on a background thread, and message 1 then updates the views through
	 * uiHandler.
	 */
	public void loadImages(List<AdInfo> newAds) {
		// Once shownAds holds items, newAds is ignored and the existing items are just shown
		// again.
		if (shownAds.size() == 0) {
			pendingAds = new LinkedList<AdInfo>();
			if (newAds.size() < 2) {
				pendingAds.add(newAds.get(0));
			} else {
				pendingAds.add(newAds.get(0));
				pendingAds.add(newAds.get(1));
			}
			if (pendingAds != null && pendingAds.size() > 0) {
				for (AdInfo info : pendingAds) {
					AdItem item = new AdItem();
					item.info = info;
					shownAds.add(item);
				}
				// Each item gets its icon; a banner is loaded only when AdSource.isValid accepts
				// the banner URL.
				Thread iconThread = new Thread() {
					public void run() {
						for (AdItem item : shownAds) {
							item.icon = AdManager.loadBitmap(item.info.iconUrl);
							if (AdSource.isValid(item.info.bannerUrl))
								item.banner = AdManager.loadBitmap(item.info.bannerUrl);
						}
						uiHandler.sendEmptyMessage(1);
					}
				};
				iconThread.start();
			}
		} else {
			uiHandler.sendEmptyMessage(1);
		}

	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the dialog, so
	 * message 1 runs there.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.setItems(shownAds);
				adListView.setAdapter(adapter);
				adListView.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Overridden so that showing this dialog calls SDK.onExit instead of displaying it.
	 */
	@Override
	public void show() {
		SDK.onExit();
	}
}
