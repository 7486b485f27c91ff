/*
 * Pins down model rules the careers rest on. A missing id loads as null. Buying a property takes
 * its price from the account and adds its recovery. Entity equality goes by id, so a newly built,
 * unsaved entity matches no saved one, while two separate loads of one row count as one element in
 * a set.
 */
package com.greendao.dbmodel;

import com.greendao.dbmethods.ModelCreation;
import com.privotra.prodigy3.utils.UtilSQLHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules the careers rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void findByIdGivesNullForACareerThatIsGone() {
        // No row with id 42 exists in this test, and both a boxed Long and an autoboxed long
        // literal must give null rather than throw.
        assertNull(User.findByID(Long.valueOf(42)));
        assertNull(User.findByID(42L));
    }

    @Test
    public void boughtPropertiesGiveRecoveryAndCostTheirPrice() {
        User user = Careers.newCareer("Sam", "Victoria");
        LifeStyleItem house = ModelCreation.newLifeStyleItem();
        house.setName("House");
        house.setIsProperty(true);
        house.setRecovery(15);
        house.setPrice(10.0);
        // The car is saved but never bought, so recoveryFromProperties returning 15 shows that
        // only owned property items are counted.
        LifeStyleItem car = ModelCreation.newLifeStyleItem();
        car.setName("Car");
        car.setIsVehicle(true);
        car.setRecovery(0);
        car.setPrice(500.0);
        LifeStyleItemDao items = UtilSQLHelper.getDaoSession().getLifeStyleItemDao();
        items.insert(house);
        items.insert(car);
        int before = user.getProdigyAccount();

        // buyItem reports success with true, and the house's price of 10.0 lowers the account from
        // before to before - 10.
        assertTrue(user.buyItem(house));

        assertEquals(15, user.recoveryFromProperties());
        assertEquals(before - 10, user.getProdigyAccount().intValue());
    }

    @Test
    public void entitiesCompareByIdAndAnUnsavedOneIsNoMatch() {
        User user = Careers.newCareer("Sam", "Victoria");
        DaoSession session = UtilSQLHelper.getDaoSession();
        Boot boot = new Boot();
        session.getBootDao().insert(boot);
        NRG nrg = new NRG();
        nrg.setUserID(user.getId());
        session.getNRGDao().insert(nrg);
        // The two middle arguments are left null; the test only needs a stored UserLeague with an
        // id to compare against.
        UserLeague userLeague = ModelCreation.newUserLeague(user, null, null, user.getLastSeason());
        session.getUserLeagueDao().insert(userLeague);
        Player player = ModelCreation.newPlayer();
        session.getPlayerDao().insert(player);

        // A newly built one in a list is looked up without throwing, and is not the saved one.
        assertFalse(Arrays.asList(new Boot()).contains(boot));
        assertFalse(Arrays.asList(new NRG()).contains(nrg));
        assertFalse(Arrays.asList(new UserLeague()).contains(userLeague));

        // Two loads of one player are one player in a set.
        session.clear();
        Player again = session.getPlayerDao().load(player.getId());
        assertEquals(1, new HashSet<Player>(Arrays.asList(player, again)).size());
    }
}
