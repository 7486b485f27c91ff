/*
 * Checks that awarding the same achievement twice records it only once and pays its reward only
 * once. The first award also brings the first-award achievement, so two achievements are stored.
 * The account then grows by exactly those two rewards, read back from the database rather than
 * from objects in memory.
 */
package com.greendao.dbmodel;

import com.privotra.prodigy3.utils.UtilSQLHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AchievementTest {

    /**
     * Looks up the achievement's row in the achievement CSV rows by its id and parses column index
     * 2 as the reward amount.
     */
    private static int reward(int achievementId) {
        return Integer.parseInt(Achievement.getAchievementCsvItems(Careers.app()).get(achievementId)[2]);
    }

    @Test
    public void anAchievementIsAwardedAndPaidOnce() {
        User user = Careers.newCareer("Sam", "Victoria");
        int before = user.getProdigyAccount();

        Achievement.addAchievementToUser(Achievement.ID_Win_a_bet_at_the_races);
        Achievement.addAchievementToUser(Achievement.ID_Win_a_bet_at_the_races);

        assertTrue(Achievement.hasAchievement(user.getId(), Achievement.ID_Win_a_bet_at_the_races));
        // the first award also earns the first Prodigy award
        assertTrue(Achievement.hasAchievement(user.getId(), Achievement.ID_Earn_a_Prodigy_award));
        assertEquals(2, Achievement.findAchievementsByUserId(user.getId()).count());
        // Clearing the DAO session drops its cached entities, so findByID reads the stored row and
        // the balance check proves the rewards were saved.
        UtilSQLHelper.getDaoSession().clear();
        User stored = User.findByID(user.getId());
        assertEquals(before + reward(Achievement.ID_Win_a_bet_at_the_races) + reward(Achievement.ID_Earn_a_Prodigy_award), stored.getProdigyAccount().intValue());
        assertEquals(2, stored.getAchievements().size());
    }
}
