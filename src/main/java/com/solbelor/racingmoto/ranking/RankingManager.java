/*
 * Holds the friends' score ranking parsed from JSON, the current player's entry and a cache of
 * profile pictures. parseFriends rebuilds the list in descending score order, syncs the current
 * user, and then either posts a score message or starts picture loading. loadNextPicture posts a
 * download request for the first entry whose cached file is missing, and getPicture turns files on
 * disk into 50x50 texture regions when asked. Work outside this class goes through FacebookLogin's
 * static fields and handler messages 7 and 8. init must run before updateScore or parseFriends,
 * because both read FacebookLogin.currentUser.
 */
package com.solbelor.racingmoto.ranking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solbelor.glengine3d.opengl.texture2.Texture;
import com.solbelor.glengine3d.opengl.texture2.TextureManager;
import com.solbelor.glengine3d.opengl.texture2.TextureRegion;
import com.solbelor.glengine3d.opengl.texture2.TextureRegionCache;
import com.solbelor.util.prefs.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingManager {

    /**
     * Sorted highest score first; a new entry goes before the first one with an equal or lower
     * score, so equal scores end up in reverse arrival order.
     */
    private static ArrayList<RankEntry> entries = new ArrayList<RankEntry>();
    /**
     * Texture regions keyed by file path; a path is cached only after its file has been decoded
     * and wrapped.
     */
    private static HashMap<String, TextureRegion> pictures = new HashMap<String, TextureRegion>();

    /**
     * Index of the entry whose picture was last requested; parseFriends resets it to 0.
     */
    private static int currentIndex = 0;

    public static String cachePathFor(String url) {
        String parts[] = url.split("/");
        String file = parts[parts.length - 1];

        if (file != null && !file.equals(""))
            return FacebookLogin.cacheDir + file;
        else
            return "";
    }

    /**
     * Scans from index 0 on every call and requests only the first entry that has a non-empty path
     * and no file yet; once every such file exists, nothing is posted.
     */
    public static void loadNextPicture() {

        int size = entries.size();
        if (currentIndex < size) {
            for (int i = 0; i < size; i++) {
                RankEntry entry = entries.get(i);
                if (entry.picturePath != null && !entry.picturePath.equals("")) {
                    if (!fileExists(entry.picturePath)) {
                        currentIndex = i;
                        // pendingUrl is set before message 8 is posted, so the handler can read
                        // the URL from there.
                        FacebookLogin.pendingUrl = entry.pictureUrl;
                        FacebookLogin.handler.sendEmptyMessage(8);
                        return;
                    }
                }
            }
        }
    }

    public static void updateScore(int score) {
        // Only a higher score replaces the stored one. The in-memory score rises either way, but
        // message 7 is posted only when hasPermission is set.
        if (FacebookLogin.currentUser.score < score) {
            FacebookLogin.currentUser.score = score;
            if (FacebookLogin.hasPermission) {
                FacebookLogin.shownScore = FacebookLogin.currentUser.score;
                FacebookLogin.handler.sendEmptyMessage(7);
            }
        }
    }
    
    public static void init(Context context){
    	
    	// Replaces any existing current user with values read from preferences: score 0, an empty
    	// picture path and id, and the name "me" when nothing is stored.
    	FacebookLogin.currentUser = new RankEntry();
     
    FacebookLogin. currentUser.score = PreferenceStore.get(context,FacebookLogin.scoreKey, 0);
    FacebookLogin. currentUser.pictureUrl = "";
    FacebookLogin. currentUser.picturePath = PreferenceStore.get(context,FacebookLogin.pictureKey, "");
    FacebookLogin. currentUser.userId = PreferenceStore.get(context,FacebookLogin.userIdKey, "");
    FacebookLogin. currentUser.name = PreferenceStore.get(context,FacebookLogin.nameKey, "me");
    

    }

    public static void parseFriends(JSONArray data) {
        // The list is cleared even when data is null, which leaves an empty ranking.
        entries.clear();
        currentIndex = 0;

        if (data != null) {
            int jsize = data.length();

            // parsing
            for (int j = 0; j < jsize; j++) {

                try {
                    JSONObject obj = data.getJSONObject(j);
                    if (obj != null) {
                        // A missing user, score, id or name throws JSONException, so that friend
                        // is skipped and parsing goes on with the next one.
                        JSONObject user = obj.getJSONObject("user");
                        if (user != null) {
                            RankEntry entry = new RankEntry();
                            entry.score = obj.getInt("score");
                            entry.userId = user.getString("id");
                            entry.name = user.getString("name");

                            // A friend without a picture object, or without picture data, also
                            // throws here and is dropped entirely.
                            JSONObject pic = user.getJSONObject("picture");
                            if (pic != null) {
                                JSONObject picData = pic.getJSONObject("data");
                                if (picData != null && !picData.getBoolean("is_silhouette") && !picData.getString("url").equals("")) {
                                    entry.pictureUrl = picData.getString("url");
                                    // The cache path comes from the original URL, before the
                                    // scheme is changed.
                                    entry.picturePath = cachePathFor(entry.pictureUrl);
                                    if (entry.pictureUrl.charAt(4) == 's'){
                              	       entry.pictureUrl = entry.pictureUrl.replace("https:", "http:");
                                    }
                                }
                            }

                            // find the position to put it
                            int size = entries.size();
                            if (size != 0) {
                                RankEntry current = entries.get(0);
                                int i = 0;
                                // Moves past every entry with a strictly higher score; with scores
                                // [90, 50, 50], a new 50 stops at 1, and a new 10 runs off the end
                                // and is added at 3.
                                while (current.score > entry.score) {
                                    i++;
                                    if (i < size)
                                        current = entries.get(i);
                                    else
                                        break;
                                }
                                entries.add(i, entry);

                            } else {
                                entries.add(entry);
                            }
                        }
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }

        // record me-object info
        int count = entries.size();
        boolean needDraw = false;
        for (int j = 0; j < count; j++) {
            RankEntry entry = entries.get(j);

            // Only the first entry whose id matches the current user is used.
            if (entry.userId.equals(FacebookLogin.currentUser.userId)) {

                FacebookLogin.currentUser.name = entry.name;
                FacebookLogin.currentUser.pictureUrl = entry.pictureUrl;
                FacebookLogin.currentUser.picturePath = entry.picturePath;

                // A local score above the server's is kept and sent through message 7; otherwise
                // the server score replaces the local one.
                if (FacebookLogin.currentUser.score > entry.score) {
                    FacebookLogin.shownScore = FacebookLogin.currentUser.score;
                    FacebookLogin.handler.sendEmptyMessage(7);
                    needDraw = true;
                } else {

                    FacebookLogin.currentUser.score = entry.score;}
                break;
            }
        }

        // Picture loading starts only when no score message was posted, which includes the case
        // where no entry matched the current user.
        if (!needDraw)
            loadNextPicture();
    }

    public static int size() {
        return entries.size();
    }

    /**
     * Returns a boxed Boolean that callers unbox.
     */
    public static Boolean fileExists(String path) {
        File file = new File(path);
        if (file.exists())
            return true;
        else
            return false;
    }

    /**
     * Returns the cached region, or decodes the file into a texture and caches a 50x50 region
     * taken from its origin. It returns null when the file is missing, fails to decode or wrapping
     * throws; that failure is not cached, so the next call tries again.
     */
    public static TextureRegion getPicture(String path) {
        TextureRegion res = pictures.get(path);

        if (res == null) {

            if (fileExists(path)) {
                Bitmap bitmap = null;
                Texture texture = null;
                try {
                    bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap != null) {
                        texture = TextureManager.getInstance().wrapBitmap(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (texture != null) {
                    res = TextureRegionCache.getInstance().getRegion(texture, 0f, 0f, 50f, 50f);
                    pictures.put(path, res);
                }
            }
        }

        return res;
    }

    /**
     * Returns the live list, not a copy, so callers see every change and can alter the ranking.
     */
    public static ArrayList<RankEntry> getEntries() {
        return entries;
    }

}
