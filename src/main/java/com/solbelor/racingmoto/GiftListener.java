/*
 * Listens for the gift request dialog to close. A short success toast shows only when the returned
 * bundle carries a "request" id. A null bundle, a bundle without the id, or an error shows
 * nothing.
 */
package com.solbelor.racingmoto;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.widget.WebDialog;
import com.gaemlknktack.rakingmotk.R;

class GiftListener implements WebDialog.OnCompleteListener {
    
    final RacingMotoActivity activity;
    
    GiftListener(RacingMotoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onComplete(Bundle values, FacebookException error) {
        if (values != null) {
            if (values.getString("request") != null) {
                Toast.makeText(activity.getApplicationContext(),
                                activity.getString(R.string.gift_success),
                                Toast.LENGTH_SHORT).show();
            }
        }
    }
    
}
