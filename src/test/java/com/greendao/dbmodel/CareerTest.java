/*
 * Creates one career through the shared Careers steps and loads it back by id. It then checks the
 * full name, five skills of twenty levels each with level 1 unlocked, and a first season. After
 * deletion the career must be gone from both the list and the id lookup.
 */
package com.greendao.dbmodel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CareerTest {

    @Test
    public void aNewCareerIsListedFoundAndDeleted() {
        User user = Careers.newCareer("Sam", "Victoria");
        // The id is kept as a plain long, so the lookup after deletion still has it once the
        // entity has been deleted.
        long id = user.getId();

        List<User> careers = User.findAllUsers();
        assertEquals(1, careers.size());
        User found = User.findByID(id);
        assertEquals("Sam Walker", found.getFullName());
        assertEquals(5, found.getSkills().size());
        for (Skill skill : found.getSkills()) {
            assertEquals(20, skill.getLevels().size());
            assertTrue(skill.getLevel(1).isUnlocked());
        }
        assertEquals(1, found.getLastSeason().getSeasonNumber().intValue());

        User.deleteUser(found);

        assertTrue(User.findAllUsers().isEmpty());
        assertNull(User.findByID(id));
    }
}
