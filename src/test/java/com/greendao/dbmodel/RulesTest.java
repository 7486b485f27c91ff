package com.greendao.dbmodel;

import com.greendao.dbmethods.ModelCreation;
import com.privotra.prodigy3.utils.UtilSQLHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules the careers rest on, each once wrong in the given code. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void findByIdGivesNullForACareerThatIsGone() {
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
        LifeStyleItem car = ModelCreation.newLifeStyleItem();
        car.setName("Car");
        car.setIsVehicle(true);
        car.setRecovery(0);
        car.setPrice(500.0);
        LifeStyleItemDao items = UtilSQLHelper.getDaoSession().getLifeStyleItemDao();
        items.insert(house);
        items.insert(car);
        int before = user.getProdigyAccount();

        assertTrue(user.buyItem(house));

        assertEquals(15, user.recoveryFromProperties());
        assertEquals(before - 10, user.getProdigyAccount().intValue());
    }
}
