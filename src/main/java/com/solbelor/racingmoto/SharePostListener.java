/*
 * Listens for the feed share dialog to close. It toasts success only when the bundle holds a
 * "post_id". A closed dialog or a null bundle shows nothing, and the error argument is never read.
 */
package com.solbelor.racingmoto;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.widget.WebDialog;
import com.gaemlknktack.rakingmotk.R;

class SharePostListener implements WebDialog.OnCompleteListener {
    
    final RacingMotoActivity activity;
    
    SharePostListener(RacingMotoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onComplete(Bundle values, FacebookException error) {
        if (values != null) {
            if (values.getString("post_id") != null) {
                Toast.makeText(activity.getApplicationContext(),
                                activity.getString(R.string.share_success),
                                Toast.LENGTH_SHORT).show();
            }
        }
    }
    
}
