/*
 * Wraps LeaderboardServer. fetch ranks the given accounts, or all accounts when the list is null,
 * twice (weekly and all-time), converts each Ranking to a NetworthPlayer, and hands both lists to
 * the callback through runOnUiThread. updateNetworth posts with the current time and calls the
 * callback directly on the calling thread.
 */
package com.privotra.prodigy3.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import leaderboard.LeaderboardServer;

/**
 * Client of the online net worth leaderboard. Answers reach the callback on the UI thread.
 */
public class LeaderboardUtils {

    public interface LeaderboardCallback {
        void onPlayerListReceived(List<NetworthPlayer> weeklyPlayers, List<NetworthPlayer> alltimePlayers);

        void onNetworthUpdated(boolean updated);
    }

    public static class NetworthPlayer {
        public String accountName;
        /**
         * This is copied from the ranking's value.
         */
        public int networthGrowth;
    }

    public static void getTopPlayers(Activity activity, int count, LeaderboardCallback callback) {
        fetch(activity, count, null, callback);
    }

    public static void getPlayersFromFriendList(Activity activity, List<String> friendIds, LeaderboardCallback callback) {
        // count is the friend list's size, so every listed friend can be ranked; an empty list
        // gives a count of 0.
        fetch(activity, friendIds.size(), friendIds, callback);
    }

    public static void updateNetworth(String accountName, int networth, LeaderboardCallback callback) {
        callback.onNetworthUpdated(LeaderboardServer.postNetworth(accountName, networth, System.currentTimeMillis()));
    }

    private static void fetch(Activity activity, int count, List<String> accounts, final LeaderboardCallback callback) {
        // A single timestamp is used for both rankings so that they are computed for the same
        // moment.
        long now = System.currentTimeMillis();
        // Both server calls run on the caller's thread before anything is posted; only the
        // callback is moved to the UI thread.
        final List<NetworthPlayer> weekly = players(LeaderboardServer.rank(count, accounts, true, now));
        final List<NetworthPlayer> allTime = players(LeaderboardServer.rank(count, accounts, false, now));
        // weekly, allTime and callback are final so the anonymous Runnable can capture them.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onPlayerListReceived(weekly, allTime);
            }
        });
    }

    private static List<NetworthPlayer> players(List<LeaderboardServer.Ranking> rankings) {
        List<NetworthPlayer> players = new ArrayList<>();
        for (LeaderboardServer.Ranking ranking : rankings) {
            NetworthPlayer player = new NetworthPlayer();
            player.accountName = ranking.accountName;
            player.networthGrowth = ranking.value;
            players.add(player);
        }
        return players;
    }
}
