/*
 * Handles the "me" profile reply. It stores the user's id and name in FacebookLogin.currentUser
 * and in preferences. For a real profile picture it records a cache path and downloads the picture
 * on a background thread. On success it posts code 6 so the activity fetches friends' scores.
 * Otherwise it marks the user logged out and toasts a failure, but only while
 * FacebookLogin.requestCount is zero.
 */
package com.solbelor.racingmoto;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.solbelor.racingmoto.ranking.FacebookLogin;
import com.solbelor.racingmoto.ranking.RankingManager;
import com.solbelor.util.DownloadUtil;
import com.solbelor.util.prefs.PreferenceStore;
import com.gaemlknktack.rakingmotk.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class ProfileCallback implements Request.Callback {
    
    final RacingMotoActivity activity;
    
    ProfileCallback(RacingMotoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCompleted(Response response) {
        // Code 10 hides the progress dialog that onSessionStateChanged showed, before the reply is
        // even examined.
        FacebookLogin.handler.sendEmptyMessage(10);
        
        GraphObject graphObject = response.getGraphObject();
        
        if (graphObject != null) {
			String id = graphObject.getProperty("id").toString();
			// An empty id falls through to the failure branch below, just like a missing graph
			// object.
			if (id != null && !id.equals("")) {
				FacebookLogin.currentUser.userId = id;
				FacebookLogin.currentUser.name = graphObject.getProperty("name").toString();
				JSONObject picture = (JSONObject) graphObject
						.getProperty("picture");
				
				if (picture != null) {
					try {
						JSONObject data = picture.getJSONObject("data");
						if(data!=null){
							// Pictures flagged is_silhouette are skipped, so pictureUrl and
							// picturePath keep whatever values they already had.
							boolean isSilhouette=data.getBoolean("is_silhouette");
							if(!isSilhouette){
								FacebookLogin.currentUser.pictureUrl=data.getString("url");
								FacebookLogin.currentUser.picturePath=RankingManager.cachePathFor(FacebookLogin.currentUser.pictureUrl);
								// The cache path is saved before the download starts, so the
								// stored path can name a file that has not been written yet.
								PreferenceStore.putString(
                                        activity.getApplicationContext(), FacebookLogin.pictureKey, FacebookLogin.currentUser.picturePath);
								// The download runs on its own thread so the callback returns
								// without waiting on network I/O. It reads the currentUser fields
								// at the moment it runs, and an IOException is only printed.
								new Thread(new Runnable() {									
									@Override
									public void run() {
										 try {
			                                    DownloadUtil.download(FacebookLogin.currentUser.pictureUrl,FacebookLogin.currentUser.picturePath, false);
			                                } catch (IOException e) {
			                                    e.printStackTrace();
			                                }
										
									}
								}).start();
							}
						}
						
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
                PreferenceStore.putString(activity.getApplicationContext(), FacebookLogin.userIdKey,
                        FacebookLogin.currentUser.userId);
                PreferenceStore.putString(activity.getApplicationContext(), FacebookLogin.nameKey,
                        FacebookLogin.currentUser.name);
				// Code 6 makes FacebookLogin.handler request friends' scores. The return skips the
				// failure branch.
				FacebookLogin.handler.sendEmptyMessage(6);
				return;
			}
		}
        
        // Logout and the failure toast happen only when requestCount is zero. Otherwise a failed
        // reply is dropped without notice.
        if (FacebookLogin.requestCount == 0) {
            FacebookLogin.loggedIn = false;
            FacebookLogin.toastMessage = activity.getString(R.string.facebook_login_failed);
            FacebookLogin.handler.sendEmptyMessage(11);
        }
    }
    
}
