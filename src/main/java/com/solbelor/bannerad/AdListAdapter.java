package com.solbelor.bannerad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbelor.bannerad.menu.SdkBridge;

import java.util.List;

/**
 * items holds the caller's list itself, which is the static BannerAdDialog.shownAds when used from
 * that dialog.
 */
public class AdListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AdItem> items;
	private Context context;
	private boolean compact = false;

	public AdListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	private void onItemClicked(int position) {
		SdkBridge.launch(context, items.get(position).info.packageName, items.get(position).info.promoTitle, items.get(position).info.promoDesc);
	}

	public void setItems(List<AdItem> newItems) {
		items = newItems;
	}

	public void setCompact(boolean compact) {
		this.compact = compact;
	}

	@Override
	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A row is inflated only when convertView is null; a recycled view is filled again for
	 * position. Returns null when items is null. compact picks the layout, and an exception while
	 * filling still returns the partly built row.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = null;
		if (items == null) {
			row = null;
		} else {
			// Fill a row with data
			try {
				AdItem item = items.get(position);
				if (convertView != null)
					row = convertView;
				else if (compact)
					row = inflater.inflate(Res.Layouts.adItemCompact, parent, false);
				else {
					row = inflater.inflate(Res.Layouts.adItem, parent, false);
				}

				RelativeLayout itemLayout = (RelativeLayout) row
						.findViewById(Res.Ids.itemLayout);
				itemLayout.setBackgroundDrawable(AdImages.itemBackground);

				ImageView icon = (ImageView) row.findViewById(Res.Ids.icon);
				TextView title = (TextView) row.findViewById(Res.Ids.title);
				TextView subtitle = (TextView) row
						.findViewById(Res.Ids.subtitle);
				Button getBtn = (Button) row
						.findViewById(Res.Ids.getButton);

				icon.setImageBitmap(item.icon);

				if (AdImages.buttonBackground != null) {
					getBtn.setBackgroundDrawable(AdImages.buttonBackground);
				}
				title.setText(item.info.title);
				subtitle.setText(item.info.description);
				getBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// position is the one captured when the row was last filled.
						onItemClicked(position);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return row;
	}

}
