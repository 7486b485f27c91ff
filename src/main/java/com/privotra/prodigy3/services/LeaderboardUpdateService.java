/*
 * A broadcast receiver that reacts to each broadcast by loading the stored user without a refresh.
 * It posts the user's full name and the net worth that SeasonLogic computes through
 * LeaderboardUtils, then logs whether the post succeeded. The player-list callback is empty
 * because only a post is made.
 */
package com.privotra.prodigy3.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.greendao.dbmodel.User;
import com.privotra.prodigy3.utils.LeaderboardUtils;
import com.privotra.prodigy3.utils.SeasonLogic;
import com.privotra.prodigy3.utils.ZappaApplication;

import java.util.List;

/**
 * Posts the current user's net worth to the leaderboard when a season is over.
 */
public class LeaderboardUpdateService extends BroadcastReceiver {

    public static final String ACTION = "com.privotra.prodigy3.services.LeaderboardUpdateService";

    @Override
    public void onReceive(Context context, Intent intent) {
        User user = ((ZappaApplication) context.getApplicationContext()).getUserWithoutRefresh();
        // With no current user, nothing is posted.
        if (user == null) {
            return;
        }
        // updateNetworth calls onNetworthUpdated before it returns, on the same thread, so the log
        // line is written while onReceive is still running.
        LeaderboardUtils.updateNetworth(user.getFirstName() + " " + user.getLastName(), SeasonLogic.netWorthForUser(user), new LeaderboardUtils.LeaderboardCallback() {
            @Override
            public void onPlayerListReceived(List<LeaderboardUtils.NetworthPlayer> weeklyPlayers, List<LeaderboardUtils.NetworthPlayer> alltimePlayers) {
            }

            @Override
            public void onNetworthUpdated(boolean updated) {
                Log.d("Leaderboard", "net worth posted: " + updated);
            }
        });
    }
}
