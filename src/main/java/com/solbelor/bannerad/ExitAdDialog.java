/*
 * A variant of the ad dialog with compact rows, its own layout and an exit button that only
 * dismisses it. exitApp ignores its callback and leaves the exit to the SDK.
 */
package com.solbelor.bannerad;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.gamemenu.engine.SDK;

public class ExitAdDialog extends BannerAdDialog {
	protected Button moreButton;
	protected Button exitButton;

	public ExitAdDialog(Context context) {
		super(context);
		// Replaces the layout set by the parent constructor, so later bindViews lookups find this
		// layout's views.
		setContentView(Res.Layouts.exitAdDialog);
		adapter.setCompact(true);
	}

	@Override
	public void bindViews() {
		super.bindViews();
		moreButton = (Button) findViewById(Res.Ids.moreButton);
		exitButton = (Button) findViewById(Res.Ids.exitButton);
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	public void exitApp(final AdCallback callback) {
		SDK.onExit();
	}
}
