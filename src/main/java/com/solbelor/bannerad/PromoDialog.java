/*
 * The constructor builds a vertical layout of title, banner, description and a close button.
 * setContent fills these views and remembers the package name. Tapping the banner dismisses the
 * dialog and passes the package name, together with the title and description as displayed, to
 * SdkBridge.launch; the close button only dismisses.
 */
package com.solbelor.bannerad;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbelor.bannerad.menu.SdkBridge;

/**
 * One promoted game: its banner, title and description. A tap on the banner opens it.
 */
public class PromoDialog extends Dialog {
	private TextView titleView;
	private TextView descView;
	private ImageView bannerView;
	private String packageName;

	public PromoDialog(Context context) {
		super(context, Res.Styles.adDialog);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The background is read once here, so AdImages.loadImages must run before construction
		// for it to show.
		layout.setBackgroundDrawable(AdImages.popupBackground);
		titleView = new TextView(context);
		bannerView = new ImageView(context);
		bannerView.setAdjustViewBounds(true);
		descView = new TextView(context);
		Button closeButton = new Button(context);
		closeButton.setText(Res.Strings.cancel);
		layout.addView(titleView);
		layout.addView(bannerView);
		layout.addView(descView);
		layout.addView(closeButton);
		setContentView(layout);

		bannerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The texts are read back from the views, so they match the last setContent call.
				dismiss();
				SdkBridge.launch(getContext(), packageName, titleView.getText()
						.toString(), descView.getText().toString());
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setContent(String title, String desc, String packageName,
			Drawable banner) {
		// Call setContent before show: a banner tap before any setContent passes a null package
		// name.
		this.packageName = packageName;
		titleView.setText(title);
		descView.setText(desc);
		bannerView.setImageDrawable(banner);
	}
}
