/*
 * Collects the app's generated R resource ids for the ad and push views into nested constant
 * holders, so ad code names them through Res instead of the app's own R class. Each constant just
 * copies an R field. Moving this code to another app means changing the single R import, and every
 * resource named here must exist in that app or the build fails.
 */
package com.solbelor.bannerad;

import com.gaemlknktack.rakingmotk.R;

/**
 * The app resources the ad views use.
 */
public final class Res {
	/**
	 * The dialog theme that PromoDialog's constructor passes to Dialog.
	 */
	public static final class Styles {
		public static final int adDialog = R.style.AdDialog;
	}

	public static final class Layouts {
		public static final int adDialog = R.layout.ad_dialog;
		public static final int exitAdDialog = R.layout.exit_ad_dialog;
		public static final int adItem = R.layout.ad_item;
		public static final int adItemCompact = R.layout.ad_item_compact;
		public static final int slideLayout = R.layout.slide_layout;
		public static final int pushAdNotification = R.layout.push_ad_notification;
	}

	public static final class Ids {
		public static final int titleBar = R.id.ad_title_bar;
		public static final int contentLayout = R.id.ad_content_layout;
		public static final int adList = R.id.ad_list;
		public static final int progressBar = R.id.ad_progress_bar;
		public static final int closeButton = R.id.ad_close_button;
		public static final int moreButton = R.id.ad_more_button;
		public static final int exitButton = R.id.ad_exit_button;
		public static final int itemLayout = R.id.ad_item_layout;
		public static final int icon = R.id.ad_icon;
		public static final int title = R.id.ad_title;
		public static final int subtitle = R.id.ad_subtitle;
		public static final int getButton = R.id.ad_get_button;
		public static final int desc = R.id.ad_desc;
		public static final int action = R.id.ad_action;
		public static final int pushAdIconView = R.id.push_ad_icon_view;
		public static final int pushAdTitle = R.id.push_ad_title;
		public static final int pushAdDescription = R.id.push_ad_description;
	}

	/**
	 * AdPopup, EnableAdDialog and PromoDialog read their button and dialog texts from these
	 * strings.
	 */
	public static final class Strings {
		public static final int exitTitle = R.string.exitTitle;
		public static final int exitConfirm = R.string.exitConfirm;
		public static final int cancel = R.string.cancel;
		public static final int enableAdTitle = R.string.enable_ad_title;
		public static final int enableAdMessage = R.string.enable_ad_message;
		public static final int ok = R.string.ok;
	}

	public static final class Drawables {
		public static final int pushAdIcon = R.drawable.push_ad_icon;
	}
}
