package com.solbelor.racingmoto.ranking;

/**
 * One row of the friends' leaderboard: a Facebook user, the best score and the picture (its URL
 * and the cached file).
 */
public class RankEntry {
    public int score;
    public String userId = "";
    public String name = "";
    public String pictureUrl = "";
    public String picturePath = "";
}
