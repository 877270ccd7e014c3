package com.solbelor.offerwall.gl3d;

import android.widget.Toast;

import com.solbelor.glengine3d.framework.GLGameActivity;
import com.solbelor.glengine3d.framework.view.ReplicaView;
import com.tapjoy.TapjoyNotifier;

/**
 * The game activity with offer walls. The subclass builds its layout in initView, which must
 * set replicaView; the engine then renders into that view. Points reported by the offer wall
 * are handed to onPointsEarned and shown with getPointsMessage.
 */
public abstract class FTOfferWallActivity extends GLGameActivity implements TapjoyNotifier,
		com.sponsorpay.publisher.a.b
{
	protected ReplicaView replicaView;

	protected abstract void initView();

	public abstract String getPointsMessage(float rewardPoints);

	public abstract void onPointsEarned(int points);

	public abstract String getOfferWallAppId();

	public abstract String getOfferWallAppKey();

	@Override
	protected void setupView()
	{
		initView();
		view = replicaView;
	}

	/**
	 * Asks the offer wall for points earned while the game was away, e.g. on its offers page.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		OfferWall.queryTapPoints(this);
	}

	@Override
	public void getUpdatePoints(String currencyName, final int pointTotal)
	{
		if (pointTotal <= 0)
		{
			return;
		}
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				onPointsEarned(pointTotal);
				Toast.makeText(FTOfferWallActivity.this, getPointsMessage(pointTotal),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void getUpdatePointsFailed(String error)
	{
	}
}
