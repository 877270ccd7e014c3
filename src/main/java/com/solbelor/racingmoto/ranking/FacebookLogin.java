package com.solbelor.racingmoto.ranking;

import android.graphics.Paint;
import android.os.Handler;

import com.solbelor.glengine3d.core.ui.widget.text.glyph.GlyphCache;
import com.solbelor.glengine3d.d.k.a.text.BitmapTexture;

/**
 * The Facebook state shared by the activity, its callbacks and the screens. handler is the
 * activity's Facebook message handler (codes 0-11). loggedIn is set while the session is open;
 * hasPermission once it may publish as well.
 */
public class FacebookLogin {
    public static Handler handler;

    public static boolean networkAvailable;
    public static boolean loggedIn;
    public static boolean hasPermission;

    public static String toastMessage = "";
    /** The friend a life is sent to, and the key of that friend's row. */
    public static String sendUserKey = "";
    public static String sendItemKey = "";
    /** The gift request the game was opened with (Facebook's request_ids), until it is deleted. */
    public static String requestTarget = "";
    /** The next picture to download (code 8). */
    public static String pendingUrl = "";
    /** The picture cache folder, ending in "/". */
    public static String cacheDir = "";

    public static int requestCount;
    /** The best score last posted (code 7). */
    public static int shownScore;
    public static int sendLifeCount;

    public static BitmapTexture textTexture;
    public static Paint textPaint;
    /** The glyphs of the friends' names on the leaderboard. */
    public static GlyphCache glyphCache;

    /** The player's own row. */
    public static RankEntry currentUser = new RankEntry();

    public static final String userIdKey = "facebook_user_id";
    public static final String nameKey = "facebook_user_name";
    public static final String pictureKey = "facebook_user_picture";
    public static final String scoreKey = "facebook_user_score";
}
