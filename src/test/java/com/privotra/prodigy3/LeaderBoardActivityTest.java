/*
 * Checks LeaderBoardActivity against a LeaderboardServer that is cleared first, so only this
 * test's posts are ranked. Careers post their net worth through the update broadcast. The global
 * all-time list ranks each career's latest worth, while the weekly list ranks its rise within the
 * week. The friends tab shows a sign-in panel, and after a cancelled sign-in it stays signed out
 * with an empty list. The looper's clock is moved eight days between the first career's two posts,
 * so its first worth falls in an earlier week.
 */
package com.privotra.prodigy3;

import static com.privotra.prodigy3.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.greendao.dbmodel.Careers;
import com.greendao.dbmodel.LifeStyleItem;
import com.greendao.dbmodel.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import leaderboard.LeaderboardServer;

@RunWith(RobolectricTestRunner.class)
public class LeaderBoardActivityTest {

    /** As LoadCareerActivity does once a loaded career's season is over. */
    private static void postNetWorth(User user) {
        // Makes the career the app's current user and sends the update broadcast, then idles so
        // the post completes before the next step.
        Careers.app().setUser(user);
        Careers.app().sendBroadcast(new Intent("com.privotra.prodigy3.services." + "LeaderboardUpdateService"));
        idle(1);
    }

    private static User career(String name, int bux) {
        User user = Careers.newCareer(name, "Victoria");
        Careers.buildFirstSeason(user);
        // Lifestyle items are saved for the user before the account is set, and update stores the
        // new balance.
        LifeStyleItem.saveAllLifeStyleItems(user, Careers.app());
        user.setProdigyAccount(bux);
        user.update();
        return user;
    }

    /** "name worth" of every row under the header. */
    private static List<String> rows(LeaderBoardActivity board) {
        ListView list = (ListView) board.findViewById(R.id.list_view);
        List<String> rows = new ArrayList<>();
        // Row 0 is the header, so reading starts at 1; in each row's first child, index 1 holds
        // the name and index 2 the worth.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            ViewGroup row = (ViewGroup) ((ViewGroup) list.getAdapter().getView(i, null, list)).getChildAt(0);
            rows.add(((TextView) row.getChildAt(1)).getText() + " " + ((TextView) row.getChildAt(2)).getText());
        }
        return rows;
    }

    @Test
    public void globalTopPlayersWeeklyAndAllTimeFriendsStaySignedOut() {
        LeaderboardServer.clear();
        User ann = career("Ann", 100);
        postNetWorth(ann);
        // Eight days on puts the first post of 100 in an earlier week, so the later post of 600 is
        // a weekly rise of 600 - 100 = 500.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(8));
        ann.setProdigyAccount(600);
        ann.update();
        postNetWorth(ann);

        // Ben's bux bought an item: his worth still counts it.
        User ben = career("Ben", 2000);
        for (LifeStyleItem item : LifeStyleItem.allLifeStyleItems()) {
            if (item.getPrice() > 0 && item.getPrice() < 2000) {
                assertTrue(ben.buyItem(item));
                break;
            }
        }
        ben.update();
        assertTrue(ben.getProdigyAccount() < 2000);
        postNetWorth(ben);

        LeaderBoardActivity board = Robolectric.buildActivity(LeaderBoardActivity.class).setup().visible().get();
        idle(1);
        // All-time ranks by latest worth: 2000 for the second career, with its bought item
        // counted, ahead of 600.
        assertEquals(Arrays.asList("Ben Walker 2000", "Ann Walker 600"), rows(board));

        board.findViewById(R.id.weekly).performClick();
        idle(1);
        // Weekly shows each rise this week: 500 for the first career, and 0 for the second, whose
        // only post is its starting worth.
        assertEquals(Arrays.asList("Ann Walker 500", "Ben Walker 0"), rows(board));

        // Friends: sign-in is asked for, fails, and the list stays empty.
        board.findViewById(R.id.friends).performClick();
        idle(1);
        assertEquals(View.VISIBLE, board.findViewById(R.id.fb_view).getVisibility());
        assertEquals("You are not logged in", ((TextView) board.findViewById(R.id.fb_status)).getText().toString());
        Button signIn = (Button) board.findViewById(R.id.fb_btn);
        assertEquals("Log in", signIn.getText().toString());
        signIn.performClick();
        idle(1);
        // The cancelled sign-in shows a toast, and both the status text and the empty list stay as
        // they were before.
        assertEquals("Login Cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("You are not logged in", ((TextView) board.findViewById(R.id.fb_status)).getText().toString());
        assertTrue(rows(board).isEmpty());
    }
}
