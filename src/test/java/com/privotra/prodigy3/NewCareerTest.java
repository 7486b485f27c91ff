/*
 * Walks the career screens: a new career through disclaimer, news, profile, instruction drills and
 * team choice to the hub; loading saved careers with and without a team; and deleting one behind a
 * yes/no prompt. It reuses MenuActivityTest's launch, started, follow and texts helpers and adds
 * press() for LabelView buttons and playInstructions(), which the tutorial test also calls.
 * Careers are seeded through Careers and checked with User queries, so the assertions read the
 * same database the screens write. Screens started for a result are built here, and their result
 * is fed back with receiveResult before the next screen is expected.
 */
package com.privotra.prodigy3;

import static com.privotra.prodigy3.MenuActivityTest.follow;
import static com.privotra.prodigy3.MenuActivityTest.launch;
import static com.privotra.prodigy3.MenuActivityTest.started;
import static com.privotra.prodigy3.MenuActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.greendao.dbmodel.Careers;
import com.greendao.dbmodel.League;
import com.greendao.dbmodel.User;
import com.privotra.prodigy3.utils.SeasonLogic;
import com.privotra.prodigy3.utils.ZappaApplication;
import com.privotra.prodigy3.view.LabelView;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewCareerTest {

    /** A LabelView made a button takes its clicks on its button layer, its last child. */
    static void press(View parent, int labelId) {
        LabelView label = (LabelView) parent.findViewById(labelId);
        // Pressing a disabled label would do nothing, so it is asserted enabled first and fails
        // loudly instead.
        assertTrue(label.isEnabledButton());
        // The click goes to the button layer, the last child, not to the label view itself.
        label.getChildAt(label.getChildCount() - 1).performClick();
        // The main looper's clock advances one second, running anything the click posted with a
        // delay up to that long before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Presses Next through every step; each drill is played in the engine stand-in with its first outcome. */
    static List<String> playInstructions(InstructionActivity steps) {
        List<String> scenes = new ArrayList<String>();
        View screen = steps.findViewById(android.R.id.content);
        // Loops until the steps finish; every pass presses Next once.
        while (!steps.isFinishing()) {
            Hub.pressButton(screen, "Next");
            // Peeking leaves the queue untouched; a Next that only turns the page starts nothing,
            // so the loop moves to the next press.
            if (steps.isFinishing() || shadowOf(steps).peekNextStartedActivityForResult() == null) {
                continue;
            }
            // Here the queued start is consumed, so the next peek sees only later starts.
            ShadowActivity.IntentForResult drill = started(steps, AppActivity.class);
            assertEquals(1000, drill.requestCode);
            AppActivity scene = Robolectric.buildActivity(AppActivity.class, drill.intent).setup().get();
            // The scene line is taken as the second visible text of the scene's screen.
            String name = texts(scene.findViewById(android.R.id.content)).get(1);
            // Strips the prefix: "Scene: Tackle" becomes "Tackle".
            scenes.add(name.substring("Scene: ".length()));
            // The first Button in depth-first order is the first outcome; pressing it must finish
            // the scene.
            firstButton(scene.findViewById(android.R.id.content)).performClick();
            assertTrue(scene.isFinishing());
            // Returning the drill's result lets the instructions move on; the next Next then
            // continues from that step.
            shadowOf(steps).receiveResult(drill.intent, shadowOf(scene).getResultCode(), shadowOf(scene).getResultIntent());
        }
        return scenes;
    }

    /**
     * Depth-first search returning the first Button found, or null when the tree has none.
     */
    private static Button firstButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = firstButton(((ViewGroup) view).getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    static LoadCareerActivity openCareers() {
        MenuActivity menu = launch();
        menu.findViewById(R.id.btn_career).performClick();
        // Opening careers finishes the menu, so the careers screen replaces it instead of stacking
        // over it.
        assertTrue(menu.isFinishing());
        return follow(menu, LoadCareerActivity.class);
    }

    @Test
    public void newCareerGoesThroughDisclaimerNewsProfileInstructionsAndTeamToTheHub() {
        LoadCareerActivity careers = openCareers();
        View slot = careers.findViewById(R.id.career_1);
        // An empty slot offers New Career.
        assertEquals("New Career", ((LabelView) slot.findViewById(R.id.btn_load_career)).getText());
        press(slot, R.id.btn_load_career);

        ShadowActivity.IntentForResult disclaimerStart = started(careers, InfoActivity.class);
        // Request code 100 marks the disclaimer; agreeing to it is fed back below, after which the
        // careers screen starts the news.
        assertEquals(100, disclaimerStart.requestCode);
        InfoActivity disclaimer = Robolectric.buildActivity(InfoActivity.class, disclaimerStart.intent).setup().get();
        disclaimer.findViewById(R.id.btn_agree).performClick();
        shadowOf(careers).receiveResult(disclaimerStart.intent, shadowOf(disclaimer).getResultCode(), shadowOf(disclaimer).getResultIntent());

        InfoActivity news = follow(careers, InfoActivity.class);
        // The news screen must be given non-empty content.
        assertFalse(news.getIntent().getStringExtra("EXTRA_CONTENT").isEmpty());
        news.findViewById(R.id.btn_agree).performClick();
        RegisterProfileActivity profile = follow(news, RegisterProfileActivity.class);

        // An empty name is refused: no user, no next screen.
        ((EditText) profile.findViewById(R.id.edt_last_name)).setText("Walker");
        ((EditText) profile.findViewById(R.id.edt_jumper)).setText("7");
        // The continue button is found from the window's decor view.
        press(profile.getWindow().getDecorView(), R.id.btn_continue);
        assertTrue(texts(profile.getWindow().getDecorView()).contains("Fields cannot be empty"));
        assertNull(shadowOf(profile).peekNextStartedActivityForResult());
        // The refused form saved no user.
        assertTrue(User.findAllUsers().isEmpty());

        ((EditText) profile.findViewById(R.id.edt_first_name)).setText("Sam");
        press(profile.getWindow().getDecorView(), R.id.btn_continue);
        InstructionActivity instructions = follow(profile, InstructionActivity.class);
        // The default true makes a missing extra fail; a career's instructions are not the
        // tutorial.
        assertFalse(instructions.getIntent().getBooleanExtra("IS_TUTORIAL", true));
        // The career plays the same five drills as the tutorial.
        assertEquals(5, playInstructions(instructions).size());

        StateAndTeamSelectActivity select = follow(instructions, StateAndTeamSelectActivity.class);
        ListView teams = (ListView) select.findViewById(R.id.lv_teams);
        assertTrue(teams.getCount() > 0);
        // The row text is kept to compare later with the saved team name and league.
        String picked = (String) teams.getItemAtPosition(0);
        shadowOf(teams).performItemClick(0);
        press(select.getWindow().getDecorView(), R.id.btn_continue);
        MainActivity hub = follow(select, MainActivity.class);
        assertFalse(hub.isFinishing());

        List<User> users = User.findAllUsers();
        assertEquals(1, users.size());
        User user = users.get(0);
        assertEquals("Sam", user.getFirstName());
        // No state was picked on screen, so the saved state is the one the selection screen
        // started with.
        assertEquals("Victoria", user.getState());
        League league = SeasonLogic.nextMatchLeague(user);
        assertNotNull(league);
        // A row reads as the team name followed by the league of the user's next match in
        // parentheses.
        assertEquals(picked, user.getTeam().getName() + " (" + league.getName() + ")");
        assertEquals("Victoria", user.getTeam().getLocation());
    }

    @Test
    public void loadingASavedCareerOpensTheHub() {
        User saved = Careers.newCareer("Alex", "Queensland");
        // Building the first season gives the career a team, so loading it skips the team choice.
        Careers.buildFirstSeason(saved);
        // The current user is cleared, so the hub can only get its user from loading the slot.
        Careers.app().setUser(null);

        LoadCareerActivity careers = openCareers();
        View slot = careers.findViewById(R.id.career_1);
        assertTrue(((android.widget.TextView) slot.findViewById(R.id.content)).getText().toString().contains("Alex"));
        assertEquals("Load Career", ((LabelView) slot.findViewById(R.id.btn_load_career)).getText());
        press(slot, R.id.btn_load_career);

        MainActivity hub = follow(careers, MainActivity.class);
        assertFalse(hub.isFinishing());
        // Loading made the saved career the application's current user.
        assertEquals(saved.getId(), ((ZappaApplication) hub.getApplication()).getCurrentUser().getId());
    }

    @Test
    public void loadingACareerWithoutATeamAsksForStateAndTeamThenOpensTheHub() {
        // No first season is built, so this career has no team and loading asks for one.
        Careers.newCareer("Alex", "Queensland");
        Careers.app().setUser(null);

        LoadCareerActivity careers = openCareers();
        press(careers.findViewById(R.id.career_1), R.id.btn_load_career);

        StateAndTeamSelectActivity select = follow(careers, StateAndTeamSelectActivity.class);
        ListView teams = (ListView) select.findViewById(R.id.lv_teams);
        assertTrue(teams.getCount() > 0);
        ListView states = (ListView) select.findViewById(R.id.lv_states);
        // The state list opens with the career's own state checked.
        assertEquals("Queensland", states.getItemAtPosition(states.getCheckedItemPosition()));

        // Another state's team: the state picked is the one kept.
        shadowOf(states).performItemClick(states.getCount() - 1);
        // The last row, asserted below to be a state other than the career's.
        String state = (String) states.getItemAtPosition(states.getCount() - 1);
        assertNotEquals("Queensland", state);
        shadowOf(teams).performItemClick(0);
        press(select.getWindow().getDecorView(), R.id.btn_continue);
        MainActivity hub = follow(select, MainActivity.class);
        assertFalse(hub.isFinishing());
        User user = (User) User.findAllUsers().get(0);
        assertEquals(state, user.getState());
        assertEquals(state, user.getTeam().getLocation());
        // Picking the team builds the first season: 38 weeks.
        assertEquals(1, (int) user.getLastSeason().getSeasonNumber());
        assertEquals(38, user.getLastSeason().getWeeks().size());
    }

    @Test
    public void deletingACareerAsksFirstAndFreesTheSlotOnYes() {
        User kept = Careers.newCareer("Alex", "Queensland");
        // Careers fill slots in creation order, so slot 2 holds the second career.
        User gone = Careers.newCareer("Sam", "Victoria");

        LoadCareerActivity careers = openCareers();
        View slot = careers.findViewById(R.id.career_2);

        // No keeps the career.
        press(slot, R.id.btn_delete);
        // The delete prompt is a yes/no screen started with request code 100.
        ShadowActivity.IntentForResult ask = started(careers, YesNoActivity.class);
        assertEquals(100, ask.requestCode);
        YesNoActivity no = Robolectric.buildActivity(YesNoActivity.class, ask.intent).setup().get();
        no.findViewById(R.id.btn_decline).performClick();
        shadowOf(careers).receiveResult(ask.intent, shadowOf(no).getResultCode(), shadowOf(no).getResultIntent());
        // Declining deletes nothing.
        assertEquals(2, User.findAllUsers().size());

        // The same slot view is pressed again; it still holds the second career.
        press(slot, R.id.btn_delete);
        ask = started(careers, YesNoActivity.class);
        YesNoActivity yes = Robolectric.buildActivity(YesNoActivity.class, ask.intent).setup().get();
        yes.findViewById(R.id.btn_agree).performClick();
        shadowOf(careers).receiveResult(ask.intent, shadowOf(yes).getResultCode(), shadowOf(yes).getResultIntent());

        List<User> users = User.findAllUsers();
        assertEquals(1, users.size());
        assertEquals(kept.getId(), users.get(0).getId());
        assertNull(User.findByID(gone.getId()));
        // The freed slot goes back to its empty labels, and its delete button is disabled.
        assertEquals("Save Slot 2", ((android.widget.TextView) slot.findViewById(R.id.content)).getText().toString());
        assertEquals("New Career", ((LabelView) slot.findViewById(R.id.btn_load_career)).getText());
        assertFalse(((LabelView) slot.findViewById(R.id.btn_delete)).isEnabledButton());
    }
}
