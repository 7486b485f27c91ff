/*
 * Runs the game's main hub screen. It has a five-page pager, two hidden contract and sponsor
 * panels that can replace the pager on screen, a row of stat gauges, and a Play button whose label
 * and action change with the season. Each resume reloads the user, redraws the gauges and
 * substitute status, may move the sponsor level once per week, picks the Play button action and
 * fills both panels. Each Play press runs a chain of checks: a girlfriend offer, a random event, a
 * substitute notice, then skill and contract notices. These checks set stored flags so each fires
 * once, and only when none has anything to show does the press open the match list. Answers from
 * yes/no screens return through onActivityResult and are applied by the remembered decisionAction,
 * while the pager fragments call back into the activity to build rows and to register the views
 * that the step-by-step help popovers point at.
 */
package com.privotra.prodigy3;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.greendao.dbmethods.InAppItem;
import com.greendao.dbmodel.Achievement;
import com.greendao.dbmodel.DaoSession;
import com.greendao.dbmodel.League;
import com.greendao.dbmodel.Player;
import com.greendao.dbmodel.Season;
import com.greendao.dbmodel.Skill;
import com.greendao.dbmodel.Team;
import com.greendao.dbmodel.User;
import com.greendao.dbmodel.UserDao;
import com.greendao.dbmodel.UserLeague;
import com.greendao.dbmodel.UserLifeStyleItem;
import com.greendao.dbmodel.Week;
import com.greendao.dbmodel.WeekDao;
import com.privotra.prodigy3.relationship.CoachRelationshipActivity;
import com.privotra.prodigy3.relationship.GirlfriendRelationshipActivity;
import com.privotra.prodigy3.relationship.PairMatchMinigameActivity;
import com.privotra.prodigy3.utils.AgentTrainerLogic;
import com.privotra.prodigy3.utils.CSVFile;
import com.privotra.prodigy3.utils.EventInfo;
import com.privotra.prodigy3.utils.EventInfoManager;
import com.privotra.prodigy3.utils.HeuristicEngine;
import com.privotra.prodigy3.utils.ModelUtils;
import com.privotra.prodigy3.utils.PlistUtils;
import com.privotra.prodigy3.utils.SeasonLogic;
import com.privotra.prodigy3.utils.SoundUtils;
import com.privotra.prodigy3.utils.UtilSQLHelper;
import com.privotra.prodigy3.utils.ViewUtils;
import com.privotra.prodigy3.utils.ZappaApplication;
import com.privotra.prodigy3.view.AlertView;
import com.privotra.prodigy3.view.CusButton;
import com.privotra.prodigy3.view.LabelView;
import com.privotra.prodigy3.view.PopoverView;
import com.privotra.prodigy3.view.ProgressView;
import com.privotra.prodigy3.view.RenewContractActivity;
import com.privotra.prodigy3.view.casino.CasinoActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Holds the loaded user and the views that the pager fragments reach through their host activity.
 * It also acts as the delegate of its own help popovers, so that each dismissed popover can open
 * the next help text in the run.
 */
public class MainActivity extends FragmentActivity implements PopoverView.PopoverViewDelegate {

    /**
     * Positions 0 to 4 are the pager pages and also index PLIST_HELPS, so the two orders must
     * match. The values 5 and 6 lie past the pager's five pages and name the contract and sponsor
     * panels. INDEX_CONTRACT is also passed to ViewUtils.toShopView as a shop page.
     */
    public static final int INDEX_PROSHOP = 0;
    public static final int INDEX_LEAGUE = 1;
    public static final int INDEX_GAME_ZONE = 2;
    public static final int INDEX_RELATIONSHIP = 3;
    public static final int INDEX_SKILL = 4;
    public static final int INDEX_CONTRACT = 5;
    public static final int INDEX_SPONSORS = 6;

    /**
     * Keys into the help text map from PlistUtils and into both help maps below, one key per pager
     * page in the order of the INDEX constants. PLIST_HELPS[viewPager.getCurrentItem()] therefore
     * selects the help of the page on screen.
     */
    public static final String[] PLIST_HELPS = new String[]{"ShopView", "LeagueView", "GameZoneView",
            "RelationshipView", "SkillsView"};
    /**
     * Static, so every instance of the activity shares it; onCreate replaces it with a new map and
     * onDestroy clears and nulls it. Each list holds the views a page registered through
     * setupHelp, in the order the help texts point at them.
     */
    private static HashMap<String, ArrayList<View>> allNeedHelpViews;
    /**
     * Screen frames of the help target views, cached per page key the first time help opens on
     * that page and reused on every later run. Layout changes made after that first run do not
     * move the popover targets.
     */
    private HashMap<String, ArrayList<Rect>> allNeedHelpRects;

    /**
     * The help popover now on screen, if any. onResume dismisses it, and helpButtonPressed checks
     * it to ignore a second press while help is showing.
     */
    private PopoverView popoverView;
    /**
     * Texts of the current help run. popoverViewDidShow reads the entry at currentHelpTextIndex,
     * which starts at -1 until help is first requested and then advances once per shown popover.
     */
    private ArrayList<String> helpTexts;
    private int currentHelpTextIndex;
    private ViewPager viewPager;
    /**
     * Rows read from sponsor.csv, with the name in column 0 and the amount in column 1, plus one
     * Total row appended by loadSponsors. Its last index is therefore the Total row, and size() -
     * 1 counts the real sponsors.
     */
    private List<String[]> sponsorArray;

    /**
     * Panels created in onCreate beside the pager. The contract and sponsor buttons show one panel
     * and hide the pager, and each panel's home button hides it and shows the pager again.
     */
    private LinearLayout contractView;
    private LinearLayout sponsorView;
    private ViewPagerAdapter viewPagerAdapter;

    /**
     * Status gauges filled by loadStats. startButtonPressed reads lifeStyleProgress back as the
     * lifestyle percentage, and helpButtonPressed adds all five gauges to the game zone help
     * targets.
     */
    private ProgressView prodigyProgress;
    private ProgressView energyProgress;
    private ProgressView skillProgress;
    private ProgressView happinessProgress;
    private ProgressView lifeStyleProgress;

    private LabelView ageLbl;
    private LabelView buxLbl;
    private LabelView playButton;
    /**
     * Set by checkForProVersion on every resume. The Play button's single click listener reads it
     * at click time to choose which step to run.
     */
    private PlayButtonAction playButtonAction;

    /**
     * Loaded from the application in onCreate and refreshed from storage in onResume. goIntoAFL
     * fetches it again from the application after the league move.
     */
    private User user;
    /**
     * Result of the last full checkForSubstitute run. startButtonPressed reads it to decide
     * whether to show the substitute notice.
     */
    private HeuristicEngine.SubstituteMode currentSubstitute;

    /**
     * Set only for relationship decisions, because onActivityResult needs the event's energy cost
     * and its relationship names and points after the yes/no screen returns.
     */
    private EventInfo eventInfo;
    /**
     * Tells onActivityResult which kind of question a YesNoActivity.REQUEST_CONFIRM result
     * answers, since every yes/no screen uses that same request code.
     */
    private DecisionAction decisionAction;
    /**
     * Sum of the amounts of the sponsor rows the user has reached; loadSponsors writes it into the
     * Total row.
     */
    private int totalSponsor;

    /**
     * Finishes at once when the application has no current user, before any view is set up;
     * onDestroy copes with that case. Otherwise it builds the pager and adds the contract and
     * sponsor panels beside it with the pager's own layout parameters. It then opens the game zone
     * page and picks a background image from the screen's height-to-width ratio.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = ((ZappaApplication) getApplication()).getCurrentUser();
        if (user == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        // The root layout is given its own background further down, so the window background is
        // removed.
        getWindow().setBackgroundDrawable(null);
        // -1 marks that no help run has started yet.
        currentHelpTextIndex = -1;
        allNeedHelpViews = new HashMap<>();
        allNeedHelpRects = new HashMap<>();
        helpTexts = new ArrayList<>();
        // Loaded here so that sponsorArray is ready when onResume first runs checkForSponsorship.
        loadSponsors();

        LinearLayout bodyLeft = (LinearLayout) findViewById(R.id.body_left);
        ViewUtils.setupUpperBar(MainActivity.this, user.getFullName(), false);
        CusButton leaderBoardbtn = (CusButton) findViewById(R.id.btn_hall_of_fame);
        leaderBoardbtn.setRoundCorner(true);

        playButton = (LabelView) findViewById(R.id.btn_start);

        viewPager = (ViewPager) findViewById(R.id.body_right);
        // The adapter's fragments call back into this activity to build their rows and to register
        // their help views.
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.top_bar_item_margin));

        // Both panels go into the pager's parent and take over its layout parameters, so they
        // occupy the same place on screen when shown.
        ViewGroup parentLayout = (ViewGroup) viewPager.getParent();
        contractView = (LinearLayout) createContractView(getLayoutInflater(), parentLayout, null);
        sponsorView = (LinearLayout) createSponsorView(getLayoutInflater(), parentLayout, null);
        contractView.setLayoutParams(viewPager.getLayoutParams());
        sponsorView.setLayoutParams(viewPager.getLayoutParams());
        contractView.setVisibility(View.GONE);
        sponsorView.setVisibility(View.GONE);
        parentLayout.addView(contractView);
        parentLayout.addView(sponsorView);
        setupTitleViews();
        setupStatProgresses();
        // Starts on the game zone page without a scroll animation.
        viewPager.setCurrentItem(INDEX_GAME_ZONE, false);

        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.activity_main);
        // Display.getWidth and getHeight give the screen size in pixels. The status bar height is
        // taken off the height before the ratio is formed.
        float scrW = MainActivity.this.getWindowManager().getDefaultDisplay().getWidth();
        float scrH = MainActivity.this.getWindowManager().getDefaultDisplay().getHeight() - ViewUtils.getStatusBarHeight(this);
        // Height over width selects the background. Example: a screen 1080 wide and 1920 tall with
        // a 63 pixel status bar gives 1857 / 1080, about 1.72. That falls in the band from 1.7 up
        // to 1.85 and selects background_1_7.
        float ratio = scrH / scrW;
        if (ratio < 1.25) {
            mainLayout.setBackgroundResource(R.drawable.background_1_1);
        } else if (ratio >= 1.25 && ratio < 1.5) {
            mainLayout.setBackgroundResource(R.drawable.background_1_3);
        } else if (ratio >= 1.5 && ratio < 1.7) {
            mainLayout.setBackgroundResource(R.drawable.background_1_5);
        } else if (ratio >= 1.7 && ratio < 1.85) {
            mainLayout.setBackgroundResource(R.drawable.background_1_7);
        } else if (ratio >= 1.85) {
            mainLayout.setBackgroundResource(R.drawable.background_1_9);
        }
    }

    /**
     * Runs on each return to the hub. user.refresh comes first so every later check reads values
     * that other screens have stored. checkForProVersion runs after checkForSubstitute, so the
     * button's image is set before its label and action. The panel rows are written last, from the
     * refreshed user and the reloaded sponsor rows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        user.refresh();
        viewPagerAdapter.notifyDataSetChanged();
        loadStats();
        // Sets the Play button's ball image from the substitute status and stores
        // currentSubstitute for startButtonPressed.
        checkForSubstitute();
        // May move the sponsor level once per week and open an info screen. That screen returns
        // with request code 101, which later opens the sponsor panel.
        checkForSponsorship();
        // The Total row follows a level the check above has just moved.
        loadSponsors();
        checkForProVersion();
        checkForGoal();
        // The contract panel's values are rewritten from the refreshed user on every resume, and
        // its rounded corner is applied each time as well.
        View statsLayout = contractView.findViewById(R.id.stats_layout);
        ViewUtils.makeRoundCorner(MainActivity.this, statsLayout, Color.LTGRAY);
        Team userTeam = user.getTeam();
        League userLeague = userTeam.getLeague();
        ((LabelView) statsLayout.findViewById(R.id.club)).setText(userTeam.getName());
        ((LabelView) statsLayout.findViewById(R.id.league)).setText(userLeague.getName());
        ((LabelView) statsLayout.findViewById(R.id.salary)).setText(Integer.toString(user.getDollarAccount()));
        ((LabelView) statsLayout.findViewById(R.id.wage)).setText(Integer.toString(user.getSalary()));
        ((LabelView) statsLayout.findViewById(R.id.goal_bonus)).setText(Integer.toString(user.getScoreBonus()));
        ((LabelView) statsLayout.findViewById(R.id.assist_bonus)).setText(Integer.toString(user.getAssistBonus()));
        // Sponsor rows are found by their tag, which is the row index as a string. Example with
        // three sponsor rows plus Total and sponsor level 2: rows 0 and 1 show their amounts, row
        // 2 shows 0, and row 3 always shows the Total amount.
        for (int i = 0; i < sponsorArray.size(); i++) {
            LabelView sponsorItemRowlbl = (LabelView) sponsorView.findViewWithTag(Integer.toString(i));
            if (i == sponsorArray.size() - 1) {
                sponsorItemRowlbl.setText(sponsorArray.get(i)[1]);
            } else {
                if (i < user.getSponsorLevel()) {
                    sponsorItemRowlbl.setText(sponsorArray.get(i)[1]);
                } else {
                    sponsorItemRowlbl.setText("0");
                }
            }
        }
        viewPagerAdapter.getItem(INDEX_PROSHOP).onResume();
        // A help popover left open is closed without animation. helpTexts is emptied first, so
        // popoverViewDidDismiss finds no further text to show.
        if ((popoverView != null) && popoverView.isShown()) {
            helpTexts.clear();
            popoverView.dismissPopover(false);
        }
        Log.d("Robin", "Current Season: " + user.getLastSeason().getSeasonNumber());
    }

    /**
     * Replaces sponsorArray with the rows of sponsor.csv, sums the amounts of the first
     * sponsorLevel rows into totalSponsor, and appends a Total row. A missing sponsor level is
     * stored as 0 first. If reading fails, the exception is printed and sponsorArray and
     * totalSponsor keep what they held, since the reset to 0 comes after the read.
     */
    private void loadSponsors() {
        try {
            sponsorArray = CSVFile.readAll(MainActivity.this, "sponsor.csv");
            totalSponsor = 0;
            if (user.getSponsorLevel() == null) {
                user.setSponsorLevel(0);
                user.saveUser();
            }
            int numberOfSponsors = sponsorArray.size();
            // The loop also stops at the row count, so a level above it sums every row. Example:
            // level 2 with amounts 100 and 250 gives a Total of 350.
            for (int i = 0; i < user.getSponsorLevel() && i < numberOfSponsors; i++) {
                String[] sponsorRow = sponsorArray.get(i);
                // Column 1 must hold a whole number for parseInt.
                totalSponsor += Integer.parseInt(sponsorRow[1]);
            }
            sponsorArray.add(new String[]{"Total", totalSponsor + ""});
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void hallOfFameClicked(View v) {
        Intent intent = new Intent(MainActivity.this, LeaderBoardActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the shop with INDEX_CONTRACT, the same page index the draft licence row passes as 5.
     */
    private void purchaseButtonPressed() {
        ViewUtils.toShopView(MainActivity.this, INDEX_CONTRACT);
    }

    private void goIntoDraft() {
        Intent intent = new Intent(this, DraftedActivity.class);
        startActivity(intent);
    }

    /**
     * Moves the user into the professional league mid-season through User.goIntoMiddleAFL. It then
     * shows a random line from the AFL Started list in news.plist, with {User} and {Team}
     * replaced. The team name is read after the move.
     */
    private void goIntoMiddleAFL() {
        user.goIntoMiddleAFL(MainActivity.this, user.getTeam().getName());
        ArrayList<String> aflStartedText = PlistUtils.loadMapOfArrays("news.plist").get("AFL Started");
        // nextInt needs a positive bound, so the news entry must hold at least one line.
        String infoDesc = aflStartedText.get(new Random().nextInt(aflStartedText.size()));
        infoDesc = infoDesc.replace("{User}", user.getFirstName());
        infoDesc = infoDesc.replace("{Team}", user.getTeam().getName());
        Intent intent = new Intent(MainActivity.this, InfoActivity.class);
        intent.putExtra("EXTRA_CONTENT", infoDesc);
        intent.putExtra("EXTRA_LEFT_ALIGN", true);

        startActivity(intent);
    }


    /**
     * Unlike the other moves, this opens no screen. It reloads the user from the application and
     * calls onResume directly, so the stats, panels and Play button reflect the new league at
     * once.
     */
    private void goIntoAFL() {
        user.goIntoAFL(MainActivity.this, user.getTeam().getName());
        viewPagerAdapter.getItem(INDEX_PROSHOP).onResume();
        user = ((ZappaApplication) getApplication()).getCurrentUser();
        onResume();
    }

    /**
     * Starts the next season through User.goIntoNewSeason and announces it on an info screen; the
     * hub refreshes when that screen closes and onResume runs.
     */
    private void newSeason() {
        user.goIntoNewSeason(MainActivity.this, user.getTeam().getName());
        Intent intent = new Intent(MainActivity.this, InfoActivity.class);
        intent.putExtra("EXTRA_CONTENT", "New season has started!");
        intent.putExtra("EXTRA_LEFT_ALIGN", true);
        startActivity(intent);
    }

    private void toProfessionalLeagueTeam() {
        Intent intent = new Intent(this, ProfessionalLeagueActivity.class);
        startActivity(intent);
    }


    /**
     * Counts the user's scores over every user league tied to the current season number, and
     * grants at most one achievement per call: 35 above 50 scores, otherwise 24 above 20. Example:
     * 12 scores in one league and 15 in another of the same season gives 27, which grants 24.
     */
    private void checkForGoal() {
        int totalGoal = 0;
        for (UserLeague league : user.getUserLeagues()) {
            // League rows with no season ID or no season are left out of the count.
            if ((league.getSeasonID() != null) && (league.getSeason() != null)) {
                if (league.getSeason().getSeasonNumber() == user.getLastSeason().getSeasonNumber()) {
                    totalGoal += league.getNumScores();
                }
            }
        }
        if (totalGoal > 50) {
            Achievement.addAchievementToUser(35, buxLbl);
        } else if (totalGoal > 20) {
            Achievement.addAchievementToUser(24, buxLbl);
        }
    }

    /**
     * Resets the Play button to Play, then picks a season-end action. Without the pro purchase,
     * the last week only offers the draft licence purchase. With it, season 1 ends in the draft,
     * season 2 can move a strong player into the professional league at week value 11 or at season
     * end, season 3 ends with a new season, and seasons from 4 on end with a trade. The one click
     * listener reads each choice through playButtonAction.
     */
    private void checkForProVersion() {
        Season lastSeason = user.getLastSeason();
        int seasonNumber = lastSeason.getSeasonNumber();
        boolean isProUpgrade = false;
        SharedPreferences settings = getBaseContext().getSharedPreferences(
                "InAppPurchasePreferences", 0);
        // The purchase flag falls back to ZappaApplication.isTesting() when nothing is stored,
        // while the pro shop's draft licence row falls back to false for the same key.
        isProUpgrade = settings.getBoolean("com.prodigysports.footyprodigy.proversion2",
                ZappaApplication.isTesting());
        int currentWeek = lastSeason.getCurrentWeek();

        boolean isLastWeek = SeasonLogic.isEndOfSeason(user);
        String goToText = "Go into AL";

        // The listener is rebuilt on each resume and reads playButtonAction when clicked, so later
        // changes to that field take effect without binding again.
        OnClickListener onClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (playButtonAction) {
                    case PlayButton:
                        startButtonPressed(v);
                        break;
                    case PurchaseButton:
                        purchaseButtonPressed();
                        break;
                    case NewSeasonButton:
                        newSeason();
                        break;
                    case GoIntoAFLButton:
                        goIntoAFL();
                        break;
                    case GoIntoDraftButton:
                        goIntoDraft();
                        break;
                    case GoIntoMiddleAFLButton:
                        goIntoMiddleAFL();
                        break;
                    case GetTraded:
                        toProfessionalLeagueTeam();
                        break;
                }
            }
        };

        // Play is the default whenever none of the season-end cases below applies.
        playButton.becomeButton(onClick);
        playButton.setText("Play");
        playButtonAction = PlayButtonAction.PlayButton;

        if (!isProUpgrade) {
            if (isLastWeek) {
                playButton.setText("Purchase Draft Licence");
                playButtonAction = PlayButtonAction.PurchaseButton;
            }
        } else {
            // Pro version
            if (seasonNumber == 1) {
                if (isLastWeek) {
                    playButton.setText("Get Drafted");
                    playButtonAction = PlayButtonAction.GoIntoDraftButton;
                }
            } else {
                if (seasonNumber == 2) {
                    // True when the season's current week value is 11.
                    boolean isWeek10 = (lastSeason.getCurrentWeek() == 11);
                    // Find the season 2 user league outside the professional and representative leagues,
                    // attaching leagues without a season to the last season.
                    UserLeague userLeague = null;
                    for (UserLeague uL : user.getUserLeagues()) {
                        if (uL.getSeason() == null) {
                            uL.setSeasonID(user.getLastSeason().getId());
                            uL.save();
                        }
                        if ((uL.getSeason() != null) && (uL.getSeason().getSeasonNumber() == 2)) {
                            League leagueOfTeam = uL.getLeague1();
                            if ((leagueOfTeam.isProfessionalLeague() == false) &&
                                    (leagueOfTeam.isRepresentativeLeague() == false)) {
                                userLeague = uL;
                                break;
                            }
                        }
                    }
                    // Stays 0 when no such league or rating exists, which keeps the mid-season
                    // move below from being offered.
                    float numRating = 0;
                    if ((userLeague != null) && (userLeague.getNumRating() != null)) {
                        List<String> oneElementRatingList = new ArrayList<>();
                        oneElementRatingList.add(userLeague.getNumRating());
                        // The single stored rating goes in as a one-item list, so
                        // Player.getAverageOfRating turns it into a number.
                        numRating = Player.getAverageOfRating(oneElementRatingList);
                    }

                    // Whether the user's current team plays in a professional league.
                    boolean isAFL = League.findLeagueByID(user.getTeam().getLeagueID()).isProfessionalLeague();
                    // A player outside the professional league at week value 11, with a rating of
                    // 7.5 or more, is offered the mid-season move. Returning here keeps the
                    // season-end checks below from replacing that label.
                    if (isWeek10 && (numRating >= 7.5) && (isAFL == false)) {
                        playButton.setText(goToText);
                        playButtonAction = PlayButtonAction.GoIntoMiddleAFLButton;
                        return;
                    }

                    // At season end, a professional player goes to the next season and anyone else
                    // moves into the professional league.
                    if (isLastWeek) {
                        if (isAFL) {
                            playButton.setText("Go to next season");
                            playButtonAction = PlayButtonAction.NewSeasonButton;
                        } else {
                            playButton.setText(goToText);
                            playButtonAction = PlayButtonAction.GoIntoAFLButton;
                        }
                    }
                } else {
                    if (seasonNumber == 3) {
                        if (isLastWeek) {
                            playButton.setText("Go to new season");
                            playButtonAction = PlayButtonAction.NewSeasonButton;
                        }
                    } else {
                        // Seasons from 4 on end with a trade.
                        if (seasonNumber >= 4) {
                            if (isLastWeek) {
                                playButton.setText("Get Traded");
                                playButtonAction = PlayButtonAction.GetTraded;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds the age and coin labels that loadStats fills. It also turns the contract and sponsor
     * labels into buttons that swap their panel in over the pager.
     */
    private void setupTitleViews() {
        ageLbl = (LabelView) findViewById(R.id.age);
        buxLbl = (LabelView) findViewById(R.id.bux);
        LabelView contractBtn = (LabelView) findViewById(R.id.btn_contract);
        contractBtn.becomeButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                contractButtonPressed(v);
            }
        });

        LabelView sponsorBtn = (LabelView) findViewById(R.id.btn_sponsor);
        sponsorBtn.becomeButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sponsorButtonPressed(v);
            }
        });
    }

    private void setupStatProgresses() {
        prodigyProgress = (ProgressView) findViewById(R.id.prodigy_progress);
        energyProgress = (ProgressView) findViewById(R.id.energy_progress);
        skillProgress = (ProgressView) findViewById(R.id.skill_progress);
        happinessProgress = (ProgressView) findViewById(R.id.happiness_progress);
        lifeStyleProgress = (ProgressView) findViewById(R.id.lifestyle_progress);
    }

    /**
     * Writes the age, the prodigy account balance and the five gauges from the user. The prodigy
     * gauge shows the progress derived from the rating, with the rating itself as its text.
     */
    private void loadStats() {
        ageLbl.setText("Age: " + Integer.toString(user.getAge()));
        buxLbl.setText(Integer.toString(user.getProdigyAccount()));

        prodigyProgress.setProgress(user.progressFromRating());
        prodigyProgress.setText("" + user.getCurrentRating());

        energyProgress.setProgress(user.getEnergyPercentage());
        skillProgress.setProgress(user.getSkillPercentage());
        happinessProgress.setProgress(user.getHappinessPercentage());
        lifeStyleProgress.setProgress(user.getLifeStylePercentage());
    }

    /**
     * Clears and nulls the static help map, which holds view references from this screen.
     */
    @Override
    protected void onDestroy() {
        // Null when onCreate finished early with no user.
        if (allNeedHelpViews != null) {
            allNeedHelpViews.clear();
        }
        allNeedHelpViews = null;
        super.onDestroy();
    }

    public void backButtonPressed(View v) {
        finish();
    }

    /**
     * Starts a help run for the current page. It loads the page's texts, builds and caches the
     * target rectangles, and shows the first popover; later texts follow through
     * popoverViewDidShow and popoverViewDidDismiss. A press is ignored while the pager is visible
     * and a popover is already shown.
     */
    public void helpButtonPressed(View v) {
        if ((viewPager.getVisibility() == View.VISIBLE) && (popoverView != null) && popoverView.isShown()) {
            return;
        }

        currentHelpTextIndex = 0;
        helpTexts.clear();
        // The page's help texts are copied into the shared list that the popover callbacks read.
        helpTexts.addAll(PlistUtils.getHelpTexts().get(PLIST_HELPS[viewPager.getCurrentItem()]));

        // Filled by setupHelp when the page's fragment was built or resumed.
        ArrayList<View> needHelpViews = allNeedHelpViews.get(PLIST_HELPS[viewPager.getCurrentItem()]);

        // The game zone page registers six views, so a size under 11 means the five status gauges
        // are not yet in the list. Adding them makes 11, and this check keeps a second press from
        // adding them again.
        if ((viewPager.getCurrentItem() == INDEX_GAME_ZONE) && (needHelpViews.size() < 11)) {
            needHelpViews.add(prodigyProgress);
            needHelpViews.add(energyProgress);
            needHelpViews.add(skillProgress);
            needHelpViews.add(happinessProgress);
            needHelpViews.add(lifeStyleProgress);
        }
        // Frames are measured only on a page's first help run and reused afterwards.
        if (allNeedHelpRects.containsKey(PLIST_HELPS[viewPager.getCurrentItem()]) == false) {
            ArrayList<Rect> needHelpRects = new ArrayList<>();
            for (View view : needHelpViews) {
                needHelpRects.add(PopoverView.getFrameForView(view));
            }
            allNeedHelpRects.put(PLIST_HELPS[viewPager.getCurrentItem()], needHelpRects);
        }

        // Shows the first popover; currentHelpTextIndex 0 selects the first text and its target.
        popoverView = ViewUtils.showHelpPopoverByRects(this, R.id.activity_main, this,
                allNeedHelpRects.get(PLIST_HELPS[viewPager.getCurrentItem()]), helpTexts, currentHelpTextIndex);

    }

    /**
     * Sets the Play button's ball image. It turns red when the next match is a State of Origin or
     * World Cup game the user cannot join. Otherwise it shows the plain ball for ON_GAME, red for
     * STAY_HOME and orange for SUBSTITUTE, and red again when the user is injured.
     * currentSubstitute is recomputed only when the representative check lets the substitute check
     * run.
     */
    private void checkForSubstitute() {
        boolean shouldCheck = true;
        League nextLeague = SeasonLogic.nextMatchLeague(user);
        if (nextLeague.isStateOfOrigin()) {
            if (SeasonLogic.canJoinRepresentativeLeague(user) == false) {
                shouldCheck = false;
                playButton.setImage(R.drawable.arrow_r_red_ball);
            }
        } else {
            if (nextLeague.isWorldCup()) {
                if (SeasonLogic.canJoinRepresentativeLeague(user) == false) {
                    shouldCheck = false;
                    playButton.setImage(R.drawable.arrow_r_red_ball);
                }
            }
        }

        if (shouldCheck) {
            boolean isInjured;
            // Saved in the field so that startButtonPressed knows whether to show the substitute
            // notice.
            currentSubstitute = HeuristicEngine.getInstance().getSubstituteMode(user);
            isInjured = (user.getInjuredWeek() > 0);
            switch (currentSubstitute) {
                case ON_GAME:
                    playButton.setImage(R.drawable.arrow_r_ball);
                    break;
                case STAY_HOME:
                    playButton.setImage(R.drawable.arrow_r_red_ball);
                    break;
                case SUBSTITUTE:
                    playButton.setImage(R.drawable.arrow_r_orange_ball);
                    break;
                // Any other mode leaves the current image unchanged.
                default:
                    break;
            }
            // An injury overrides whatever image the substitute mode chose.
            if (isInjured) {
                playButton.setImage(R.drawable.arrow_r_red_ball);
            }
        }
    }

    /**
     * Moves the sponsor level by at most one step, once per week, from the rating, the count of
     * lifestyle items and the sponsor relationship. It then saves the user and the week and
     * announces any change. It reads sponsorArray as last loaded, whose final row is the Total
     * row.
     */
    private void checkForSponsorship() {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        UserDao userDao = daoSession.getUserDao();

        int prodigyRating = user.getCurrentRating().intValue();
        // The rating caps the level at half its whole value; a rating of 9 allows at most level 4.
        int maxSponsorLevel = prodigyRating / 2;
        int numberOfItems = UserLifeStyleItem.countLifeStyleItems(user);
        int currentSponsorLevel = user.getSponsorLevel();
        int sponsorRelationship = user.getSponsorRelationship();
        int sponsorBenchmark = 8;
        // Leaves out the Total row appended by loadSponsors.
        int totalSponsors = sponsorArray.size() - 1;

        Week currentWeek = user.getLastSeason().getCurrentWeekObject();
        // The week's flag makes this run at most once per week, however often the screen resumes.
        if (currentWeek.getSponsorHasChecked() == false) {
            // From level 0, level 1 needs a rating of at least 2, so the cap is above 0, and three
            // lifestyle items. It starts the relationship at 11.
            if (currentSponsorLevel == 0) {
                if ((maxSponsorLevel > 0) && (numberOfItems >= 3)) {
                    user.setSponsorLevel(1);
                    user.setSponsorRelationship(11);
                }
                // check need up from 1
            } else if (sponsorRelationship >= currentSponsorLevel * sponsorBenchmark) {
                // Holding a level needs a relationship of at least the level times 8. Rising also
                // needs room under both the rating cap and the sponsor count, three lifestyle
                // items per level, and a relationship of at least the next level times 8. Example:
                // at level 2 with relationship 20, 9 items and rating 10, level 3 needs 24, so the
                // level stays.
                if ((currentSponsorLevel < maxSponsorLevel) && (currentSponsorLevel < totalSponsors)) {
                    int nextSponsorLevel = currentSponsorLevel + 1;
                    if (numberOfItems >= nextSponsorLevel * 3) {
                        if (sponsorRelationship >= sponsorBenchmark * nextSponsorLevel) {
                            user.setSponsorLevel(nextSponsorLevel);
                            user.setSponsorRelationship(sponsorRelationship + 3);
                        }
                    }
                }
            } else {
                // A relationship below the level times 8 drops one level and resets the
                // relationship to 3 above the lower level's threshold. Example: level 3 with
                // relationship 20 is under 24, so it becomes level 2 with relationship 19.
                int previousSponsorLevel = currentSponsorLevel - 1;
                user.setSponsorLevel(previousSponsorLevel);
                user.setSponsorRelationship(previousSponsorLevel * sponsorBenchmark + 3);
            }

            // The achievement for level 1 or level 10 is requested whenever this week's check ends
            // at that level.
            if (user.getSponsorLevel() == 1) {
                Achievement.addAchievementToUser(12);
            } else if (user.getSponsorLevel() == 10) {
                Achievement.addAchievementToUser(43);
            }

            // Clamped into 0 to 100 before saving.
            user.setSponsorRelationship(ModelUtils.boundValue(user.getSponsorRelationship(), 0, 100));

            // The flag is stored together with the user, so the check does not repeat this week.
            currentWeek.setSponsorHasChecked(true);
            userDao.update(user);
            daoSession.update(currentWeek);
            Intent intent = new Intent(this, InfoActivity.class);

            // A rise shows the congratulation for the new sponsor, row level - 1, with its amount.
            // The ten logo entries are indexed the same way, one per level from 1 to 10.
            if ((currentSponsorLevel < user.getSponsorLevel()) && (currentSponsorLevel < totalSponsors)) {
                String[] sponsorRow = sponsorArray.get(user.getSponsorLevel() - 1);
                String sponsorName = sponsorRow[0];
                int sponsorValue = Integer.parseInt(sponsorRow[1]);
                String congratMessage = String.format(getResources().getString(R.string.congrat_sponsor), sponsorName, sponsorValue);
                intent.putExtra("EXTRA_CONTENT", congratMessage);

                int[] sponsorResource = {R.drawable.boot1, R.drawable.nrg, R.drawable.team,
                        R.drawable.designer_suit, R.drawable.restaurant, R.drawable.vitamins,
                        R.drawable.watch, R.drawable.tv, R.drawable.gold_ring, R.drawable.sports_car};
                int index = user.getSponsorLevel() - 1;
                intent.putExtra("EXTRA_IMAGE_LOGO", sponsorResource[index]);
                startActivityForResult(intent, 101);
            } else if (currentSponsorLevel > user.getSponsorLevel()) {
                String sponsorName = sponsorArray.get(currentSponsorLevel - 1)[0];
                intent.putExtra("EXTRA_CONTENT", sponsorName);
                startActivityForResult(intent, 101);
            }
        }
    }

    /**
     * Draws a random event for the user and shows it. FacebookDecision, BootTrialDecision,
     * ReviewDecision and RelationshipDecision events get a yes/no screen; NoDecision events get a
     * plain info screen. decisionAction is set from the event so that onActivityResult knows how
     * to apply the answer.
     */
    private void showRandomEvent() {
        EventInfo eventInfo = EventInfoManager.getRandomEventInfo(this, user);
        decisionAction = eventInfo.decisionAction;
        if ((eventInfo.decisionAction == DecisionAction.FacebookDecision) ||
                (eventInfo.decisionAction == DecisionAction.BootTrialDecision) ||
                (eventInfo.decisionAction == DecisionAction.ReviewDecision)) {
            Intent intent = new Intent(this, YesNoActivity.class);
            intent.putExtra("EXTRA_CONTENT", eventInfo.text);
            startActivityForResult(intent, YesNoActivity.REQUEST_CONFIRM);
        } else if (eventInfo.decisionAction == DecisionAction.RelationshipDecision) {
            // Kept in the field because the relationship result handler needs the event's points
            // and names.
            this.eventInfo = eventInfo;
            Intent intent = new Intent(this, YesNoActivity.class);
            intent.putExtra("EXTRA_CONTENT", eventInfo.text);
            // These extras let the yes/no screen show the relationship and energy change, with
            // both the current and the proposed amounts.
            intent.putExtra("EXTRA_RANDOM_RELATIONSHIP_MODE", true);
            intent.putExtra("EXTRA_ENERGY_INITIAL_AMOUNT", user.getEnergyPercentage());
            intent.putExtra("EXTRA_RELATIONSHIP_TYPE", eventInfo.relationshipIncreaseType(this));
            intent.putExtra("EXTRA_RELATIONSHIP_AMOUNT", eventInfo.relationshipIncreasePoint);
            intent.putExtra("EXTRA_RELATIONSHIP_INITIAL_AMOUNT",
                    user.getRelationship(eventInfo.relationshipIncreaseName));
            intent.putExtra("EXTRA_ENERGY_COST", eventInfo.energyDecrease);

            startActivityForResult(intent, YesNoActivity.REQUEST_CONFIRM);

        } else if (eventInfo.decisionAction == DecisionAction.NoDecision) {
            // Opened with startActivity, so no result comes back for events without a decision.
            Intent intent = new Intent(this, InfoActivity.class);
            intent.putExtra("EXTRA_CONTENT", eventInfo.text);
            startActivity(intent);
        }
    }

    /**
     * Builds one notice per Play press from at most one source: skills the trainer warns about,
     * else skills that have dropped, else a contract renewal reminder. Each source sets a week
     * flag when shown, so repeated presses move on and finally into the match. Example: the first
     * press lists warned skills and sets the trainer flag. The second skips both skill blocks and
     * shows the reminder if renewal is possible and the agent flag is clear. The third opens the
     * match list.
     */
    private void showAgentPhysioEvent() {
        String informationString = "";
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        WeekDao weekDao = daoSession.getWeekDao();
        Week currentWeek = user.getLastSeason().getCurrentWeekObject();
        List<Skill> informSkills = AgentTrainerLogic.informSkillsDown(user);
        List<Skill> downSkills = AgentTrainerLogic.checkSkillsDown(user);
        if ((informSkills != null) && (informSkills.size() > 0) && (currentWeek.getTrainerHasChecked() == false)) {
            informationString += getResources().getString(R.string.inform_skills);
            for (Skill skill : informSkills) {
                informationString += skill.getName() + "\n";
            }
            currentWeek.setTrainerHasChecked(true);
        }
        // This block sets trainerHasChecked too, so the next Play press goes into the match.
        if ((downSkills != null) && (downSkills.size() > 0) && (currentWeek.getTrainerHasChecked() == false)) {
            informationString += getResources().getString(R.string.down_skills);
            for (Skill skill : downSkills) {
                informationString += skill.getName() + "\n";
            }
            currentWeek.setTrainerHasChecked(true);
        }

        if (user.canRenewContract()) {
            // The reminder is added only when no skill notice was built on this press.
            if ((currentWeek.getAgentHasChecked() == false) && (informationString.equals(""))) {
                informationString += getResources().getString(R.string.renew_contract);
                currentWeek.setAgentHasChecked(true);
            }
        }
        if (informationString.equals("")) {
            goIntoMatch();
        } else {
            Intent intent = new Intent(MainActivity.this, InfoActivity.class);
            intent.putExtra("EXTRA_CONTENT", informationString);
            intent.putExtra("EXTRA_LEFT_ALIGN", false);
            startActivity(intent);
        }
        // The week is saved in both cases, keeping any flag set above.
        weekDao.update(currentWeek);
    }

    /**
     * Opens the match list with EXTRA_MODE false, unlike the league buttons, which pass
     * EXTRA_TYPE.
     */
    private void goIntoMatch() {
        Intent intent = new Intent(MainActivity.this,
                MatchListActivity.class);
        intent.putExtra("EXTRA_MODE", false);
        startActivity(intent);
    }

    private void showSubstituteEvent() {
        Intent intent = new Intent(this, InfoActivity.class);
        intent.putExtra("EXTRA_CONTENT", getResources().getString(R.string.substitute_inform));
        intent.putExtra("EXTRA_LEFT_ALIGN", false);
        startActivity(intent);
    }

    /**
     * Asks the user about a girlfriend, showing one of three avatars picked at random. The week's
     * girlfriend flag is set first, and GirlfriendDecision is recorded so the answer is applied in
     * onActivityResult.
     */
    private void showGirlfriendEvent() {
        int[] girlAvatars = {R.drawable.girl_avatar0, R.drawable.girl_avatar1, R.drawable.girl_avatar2};
        int girlIndex = new Random().nextInt(girlAvatars.length);
        int girlAvatarID = girlAvatars[girlIndex];

        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        Week currentWeek = user.getLastSeason().getCurrentWeekObject();
        currentWeek.setGirlfriendHasChecked(true);
        daoSession.update(currentWeek);

        Intent intent = new Intent(this, YesNoActivity.class);
        intent.putExtra("EXTRA_CONTENT", getResources().getString(R.string.girlfriend_attraction));
        intent.putExtra("EXTRA_IMAGE_LOGO", girlAvatarID);
        decisionAction = DecisionAction.GirlfriendDecision;
        startActivityForResult(intent, YesNoActivity.REQUEST_CONFIRM);
    }

    /**
     * Runs one step of the weekly pre-match chain on each Play press. eventAppearRate is 0 or 1
     * and lifestyleAppearRate is 0 to 3, each drawn fresh on every press.
     */
    public void startButtonPressed(View v) {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        WeekDao weekDao = daoSession.getWeekDao();
        UserDao userDao = daoSession.getUserDao();
        final int rateOfEvent = 2;
        final int rateOfLifeStyle = 4;
        int eventAppearRate = new Random().nextInt(rateOfEvent);
        int lifestyleAppearRate = new Random().nextInt(rateOfLifeStyle);
        int lifestylePercent = lifeStyleProgress.getProgress();

        Week currentWeek = user.getLastSeason().getCurrentWeekObject();
        // A player with no girlfriend, a lifestyle of 20 or more and an eventAppearRate of 1 takes
        // this branch. A 1 in 4 draw that has not been used this week then opens the girlfriend
        // question. When the draw misses, the press goes on to the agent and physio step, not to
        // the random event.
        if (user.getGirlfriendRelationship() == 0 && (lifestylePercent >= 20) && (eventAppearRate != 0)) {
            if (lifestyleAppearRate == 0 && !currentWeek.getGirlfriendHasChecked()) {
                currentWeek.setGirlfriendHasChecked(true);
                weekDao.update(currentWeek);
                showGirlfriendEvent();
                return;
            }
        } else {
            // Otherwise an eventAppearRate of 0 shows a random event at most once per week.
            if (eventAppearRate == 0 && !currentWeek.getEventHasChecked()) {
                decisionAction = DecisionAction.RelationshipDecision;
                showRandomEvent();
                currentWeek.setEventHasChecked(true);
                weekDao.update(currentWeek);
                return;
            } else if ((currentSubstitute == HeuristicEngine.SubstituteMode.SUBSTITUTE) ||
                    (currentSubstitute == HeuristicEngine.SubstituteMode.STAY_HOME)) {
                // The substitute notice is shown only once, guarded by a flag on the user rather
                // than on the week.
                if (!user.getHasBeenSubstituted()) {
                    showSubstituteEvent();
                    user.setHasBeenSubstituted(true);
                    userDao.update(user);
                    return;
                }
            }
        }
        // Reached when no earlier step showed anything on this press.
        showAgentPhysioEvent();
    }

    /**
     * Shows the contract panel in place of the pager; its home button brings the pager back.
     */
    public void contractButtonPressed(View v) {
        useContractSponsorAdapter(INDEX_CONTRACT);
        contractView.setVisibility(View.VISIBLE);
        sponsorView.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }

    /**
     * Shows the sponsor panel in place of the pager. onActivityResult also calls this with a null
     * view after a sponsor level change.
     */
    public void sponsorButtonPressed(View v) {
        useContractSponsorAdapter(INDEX_SPONSORS);
        sponsorView.setVisibility(View.VISIBLE);
        contractView.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }

    private void useContractSponsorAdapter(int index) {
    }

    /**
     * Called by the relationship rows when energy is below AgentTrainerLogic's requirement; the
     * error animation plays on the energy gauge.
     */
    public void alertNotEnoughEnergy() {
        AlertView alert = new AlertView(this);
        alert.setText(getResources().getString(R.string.training_not_enough_energy));
        alert.show(this);
        ViewUtils.showErrorAnimationInView(this, energyProgress, true);
    }

    /**
     * Called by the relationship rows when the current week already has three relationship
     * sessions.
     */
    public void alertExceedThreeRelationshipTraining() {
        AlertView alert = new AlertView(this);
        alert.setText(getResources().getString(R.string.relationship_max));
        alert.show(this);
        SoundUtils.playErrorSound(this);
    }

    /**
     * Request code 101 comes from the sponsor info screens and opens the sponsor panel one second
     * later. YesNoActivity.REQUEST_CONFIRM results are applied according to decisionAction. Other
     * request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            // Created on the main thread, so the delayed panel switch also runs there.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sponsorButtonPressed(null);
                }
            }, 1000);
        } else if (requestCode == YesNoActivity.REQUEST_CONFIRM) {
            switch (decisionAction) {
                case RelationshipDecision: {
                    // Agreeing spends the event's energy, raises one relationship and lowers
                    // another. Declining lowers the offered relationship by the same points, so an
                    // offer of +5 becomes -5. Any other result code changes nothing, but the user
                    // is still saved.
                    if (resultCode == YesNoActivity.RESULT_AGREE) {
                        user.setEnergy(user.getEnergy() - eventInfo.energyDecrease);
                        user.improveRelationship(eventInfo.relationshipIncreaseName,
                                eventInfo.relationshipIncreasePoint);
                        user.improveRelationship(eventInfo.relationshipDecreaseName,
                                -1 * eventInfo.relationshipDecreasePoint);
                    } else if (resultCode == YesNoActivity.RESULT_DECLINE) {
                        user.improveRelationship(eventInfo.relationshipIncreaseName,
                                -1 * eventInfo.relationshipIncreasePoint);
                    }
                    user.saveUser();
                }

                break;
                case GirlfriendDecision:
                    // Any result other than a cancel counts as acceptance. It starts the
                    // relationship at 50 with an empty avatar name and grants achievement 41.
                    if (resultCode != RESULT_CANCELED) {
                        user.setGirlfriendRelationship(50);
                        user.setGirlFriendAvatar("");
                        DaoSession daoSession = UtilSQLHelper.getDaoSession();
                        UserDao userDao = daoSession.getUserDao();
                        userDao.update(user);
                        SoundUtils.playAchievementSound(this);
                        Achievement.addAchievementToUser(41);
                    }
                    break;
                case FacebookDecision:
                    // Any result other than a cancel adds 15 to the prodigy account, stores the
                    // preference flag and opens the page link in a web view.
                    if (resultCode != RESULT_CANCELED) {
                        user.setProdigyAccount(user.getProdigyAccount() + 15);
                        user.saveUser();

                        SharedPreferences settings = getSharedPreferences("PRODIGY_PREFERENCES", MODE_PRIVATE);
                        settings.edit().putBoolean("Facebook like key", true).apply();
                        Intent intent = new Intent(this, WebviewExtraActivity.class);
                        intent.putExtra("EXTRA_WEBVIEW_LINK",
                                getResources().getString(R.string.prodigy_facebook_link));
                        startActivity(intent);
                    }
                    break;
                // The boot is granted unless the answer is No. The cheapest boot with an empty
                // product identifier is chosen, and on equal prices the first one found is kept
                // because the comparison is strict.
                case BootTrialDecision:
                    if (resultCode == RESULT_CANCELED) break;
                    List<InAppItem> bootItems =
                            InAppItem.inAppItemForFile(this, "boots.csv", true, false, user);
                    InAppItem lowestPriceBoot = null;
                    for (InAppItem inAppItem : bootItems) {
                        if (inAppItem.getProductIdentifier().isEmpty()) {
                            // free purchase
                            if (lowestPriceBoot == null) {
                                lowestPriceBoot = inAppItem;
                            }
                            if (lowestPriceBoot.getPrice() > inAppItem.getPrice()) {
                                lowestPriceBoot = inAppItem;
                            }
                        }
                    }

                    user.acquireBoot(lowestPriceBoot);
                    SoundUtils.playAchievementSound(this);
                    break;
                case ReviewDecision:
                    // Any result other than a cancel adds 5 to the prodigy account and opens the
                    // app's store listing, found by its package name.
                    if (resultCode != RESULT_CANCELED) {
                        user.setProdigyAccount(user.getProdigyAccount() + 5);
                        user.saveUser();
                        ModelUtils.openInMarket(getPackageName(), MainActivity.this);
                    }
                    break;
                default:
                    Log.e("Casey", "Should not go here");
            }
        }
    }

    @Override
    public void popoverViewWillShow(PopoverView view) {

    }

    /**
     * Puts the current text into the popover and advances the index, so the next popover in the
     * run gets the following text.
     */
    @Override
    public void popoverViewDidShow(PopoverView view) {
        LabelView helpLbl = (LabelView) view.findViewById(R.id.help_text);
        helpLbl.setText(helpTexts.get(currentHelpTextIndex));
        currentHelpTextIndex++;
    }

    @Override
    public void popoverViewWillDismiss(PopoverView view) {

    }

    /**
     * Opens the next popover while texts remain. Example with three texts: after the third is
     * shown the index is 3, so its dismissal ends the run.
     */
    @Override
    public void popoverViewDidDismiss(PopoverView view) {
        if (currentHelpTextIndex < helpTexts.size()) {
            popoverView = ViewUtils.showHelpPopoverByRects(MainActivity.this, R.id.activity_main,
                    MainActivity.this, allNeedHelpRects.get(PLIST_HELPS[viewPager.getCurrentItem()]),
                    helpTexts, currentHelpTextIndex);
        }
    }

    @Override
    protected void onStart() {
        // The analytics session starts in onStart and ends in onStop, so it spans the time the
        // screen is visible.
        super.onStart();
        // Flurry
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Flurry
        FlurryAgent.onEndSession(this);
    }

    /**
     * One value per Play button behaviour. checkForProVersion assigns it and the button's listener
     * dispatches on it.
     */
    private enum PlayButtonAction {
        PlayButton, PurchaseButton, GoIntoDraftButton, GoIntoMiddleAFLButton,
        NewSeasonButton, GoIntoAFLButton, GetTraded
    }

    /**
     * Builds a new ViewFragment for each position requested. The position is passed as the num
     * argument, which selects the page to build.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Five pages, positions 0 to 4, from INDEX_PROSHOP through INDEX_SKILL.
            return 5;
        }

        @Override
        public Fragment getItem(int position) {
            ViewFragment vf = new ViewFragment();
            Bundle b = new Bundle();
            b.putInt("num", position);
            vf.setArguments(b);
            return vf;
        }
    }

    /**
     * One page of the hub pager; num picks which page it builds and refreshes. The page calls its
     * host MainActivity to build rows and register help views, so it must be attached to a
     * MainActivity.
     */
    public static class ViewFragment extends Fragment {
        private int num;

        private User user;
        ProgressView bootPV;
        ProgressView managerPV;
        ProgressView sportPV;
        ProgressView physioPV;
        ProgressView licensePV;
        View proshopView;

        LabelView pageTitleLbl;

        LabelView vflLbl;
        LabelView teamLbl;
        LabelView nextMatchLbl;

        LabelView substituteLbl;
        LabelView buyNrgBtn;
        LabelView bootBtn;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            num = getArguments().getInt("num");
            // Reads the current user from the application once; the page's listeners and refreshes
            // use this instance.
            user = ((ZappaApplication) getActivity().getApplication()).getCurrentUser();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Positions outside the five pages return no view.
            return (num == INDEX_PROSHOP) ? createProShopView(inflater, container, savedInstanceState)
                    : (num == INDEX_LEAGUE) ? createLeagueView(inflater, container, savedInstanceState)
                    : (num == INDEX_SKILL) ? createSkillView(inflater, container, savedInstanceState)
                    : (num == INDEX_RELATIONSHIP) ? createRelationshipView(inflater, container, savedInstanceState)
                    : (num == INDEX_GAME_ZONE) ? createGameZoneView(inflater, container, savedInstanceState)
                    : null;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (num == INDEX_PROSHOP) {
                resumeProShopPage();
            } else if (num == INDEX_SKILL) {
                resumeSkillPage();
            } else if (num == INDEX_RELATIONSHIP) {
                resumeRelationshipPage();
            } else if (num == INDEX_GAME_ZONE) {
                resumeGameZonePage();
            }
        }

        /**
         * Fills the rows through resumeProShopPage before registering the five row gauges for
         * help, so the gauges exist by then.
         */
        private View createProShopView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            proshopView = inflater.inflate(R.layout.page_proshop, container, false);
            LabelView purchaseBtn = (LabelView) proshopView.findViewById(R.id.btn_purchased);
            final MainActivity activity = (MainActivity) getActivity();
            resumeProShopPage();

            purchaseBtn.becomeButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.toShopView(activity, ShopActivity.TYPE_ITEMS);
                }
            });
            activity.setupHelp(INDEX_PROSHOP, sportPV, bootPV, managerPV, physioPV, licensePV);
            return proshopView;
        }

        /**
         * Rebuilds the five pro shop rows from the user: boots, manager, SportzPro, physio and
         * draft licence. Rows the user lacks show X as their button text, and every row button
         * opens its shop page. Does nothing when the user was not loaded.
         */
        private void resumeProShopPage() {
            if (user != null) {
                final MainActivity activity = (MainActivity) getActivity();
                if (user.getBoot() != null) {
                    String bootText = "" + user.getBoot().getMatches();
                    // The boot image name becomes a drawable name by lower-casing it and dropping
                    // .png. getIdentifier returns 0 when no such drawable exists.
                    String imageBoot = user.getBoot().getImage().toLowerCase().replace(".png", "");
                    int bootImgResId = activity.getResources().getIdentifier(imageBoot, "drawable",
                            activity.getPackageName());

                    // With an int and then a String after the title, this resolves to the overload
                    // that sets a label image and a text button.
                    bootPV = activity.setupProgressRow(proshopView, R.id.boots, "Boots",
                            bootImgResId, bootText, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ViewUtils.toShopView(activity, ShopActivity.TYPE_BOOTS);
                                }
                            });
                } else {
                    bootPV = activity.setupProgressRow(proshopView, R.id.boots, "Boots", 0,
                            "X", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ViewUtils.toShopView(activity, ShopActivity.TYPE_BOOTS);
                                }
                            });
                }

                // Clamped to 0 to 3, so level - 1 indexes the three manager images.
                user.setAgentLevel(ModelUtils.boundValue(user.getAgentLevel(), 0, 3));
                boolean isAgent = (user.getAgentLevel() > 0);

                if (isAgent) {
                    String agentText = "" + user.getAgentMatches();
                    int agentLevelImageResourceID = Arrays.asList(R.drawable.agent1,
                            R.drawable.agent2, R.drawable.agent3)
                            .get(user.getAgentLevel() - 1);
                    managerPV = activity.setupProgressRow(proshopView, R.id.manager, "Manager",
                            agentLevelImageResourceID,
                            agentText, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ViewUtils.toShopView(activity, ShopActivity.TYPE_COINS);
                                }
                            });
                } else {
                    managerPV = activity.setupProgressRow(proshopView, R.id.manager, "Manager",
                            0, "X", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ViewUtils.toShopView(activity, ShopActivity.TYPE_COINS);
                                }
                            });
                }

                sportPV = activity.setupProgressRow(proshopView, R.id.sport_pro, "SportzPro",
                        R.drawable.nrg2, "0", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ViewUtils.toShopView(activity, ShopActivity.TYPE_NRG);
                            }
                        });

                // Clamped to 0 to 3, so level - 1 indexes the three physio images.
                user.setTrainerLevel(ModelUtils.boundValue(user.getTrainerLevel(), 0, 3));

                boolean isTrainer = (user.getTrainerLevel() > 0);
                if (isTrainer) {
                    String trainerText = "" + user.getTrainerMatches();
                    int trainerLevelImageResourceID = Arrays.asList(R.drawable.trainer1,
                            R.drawable.trainer2, R.drawable.trainer3)
                            .get(user.getTrainerLevel() - 1);

                    physioPV = activity.setupProgressRow(proshopView, R.id.physio, "Physio",
                            trainerLevelImageResourceID, trainerText, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ViewUtils.toShopView(activity, ShopActivity.TYPE_COINS);
                                }
                            });
                } else {
                    physioPV = activity.setupProgressRow(proshopView, R.id.physio, "Physio",
                            0, "X", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ViewUtils.toShopView(activity, ShopActivity.TYPE_COINS);
                                }
                            });
                }
                SharedPreferences settings = activity
                        .getSharedPreferences("InAppPurchasePreferences",
                                0);
                // Falls back to false when the purchase flag was never stored.
                boolean isPro = settings.getBoolean("com.prodigysports.footyprodigy.proversion2", false);

                if (isPro) {
                    // With an int image after two ints, this resolves to the overload that sets a
                    // progress of 0 and the tick as the button image.
                    licensePV = activity.setupProgressRow(proshopView, R.id.draft_license,
                            "Draft License", 0, R.drawable.tick, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ViewUtils.toShopView(activity, 5);
                                }
                            });
                } else {
                    licensePV = activity.setupProgressRow(proshopView, R.id.draft_license,
                            "Draft License", 0, "X", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ViewUtils.toShopView(activity, 5);
                                }
                            });
                }
            }
        }

        /**
         * Each of the five buttons opens the match list in a different mode. All five are
         * registered for the league page help.
         */
        private View createLeagueView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.page_league, container, false);

            LabelView fixtureBtn = (LabelView) v.findViewById(R.id.fixture);
            LabelView ladderBtn = (LabelView) v.findViewById(R.id.ladder);
            LabelView mvpBtn = (LabelView) v.findViewById(R.id.mvp);
            LabelView goalkickingBtn = (LabelView) v.findViewById(R.id.goalkicking);
            LabelView statsBtn = (LabelView) v.findViewById(R.id.stats);
            final MainActivity activity = (MainActivity) getActivity();

            fixtureBtn.becomeButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.toLeagueActivity(MatchListActivity.TYPE_FIXTURE);
                }
            });

            ladderBtn.becomeButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.toLeagueActivity(MatchListActivity.TYPE_LADDER);
                }
            });

            mvpBtn.becomeButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.toLeagueActivity(MatchListActivity.TYPE_MVP);
                }
            });

            goalkickingBtn.becomeButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.toLeagueActivity(MatchListActivity.TYPE_GOAL_KICKING);
                }
            });

            statsBtn.becomeButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.toLeagueActivity(MatchListActivity.TYPE_STATS);
                }
            });
            activity.setupHelp(INDEX_LEAGUE, fixtureBtn, ladderBtn, mvpBtn, goalkickingBtn, statsBtn);
            return v;
        }

        /**
         * Each skill row shows the user's percentage for that skill and a plus button that opens
         * training for it. The rows are registered for help in the order pace, power, skill,
         * vision, fitness.
         */
        private View createSkillView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.page_skills, container, false);
            LabelView purchaseBtn = (LabelView) v.findViewById(R.id.btn_buy_sport_pro);
            final MainActivity activity = (MainActivity) getActivity();
            ProgressView pacePV;
            pacePV = activity.setupProgressRow(v, R.id.pace, "Pace", user.getSkillPercentage("Pace"),
                    R.drawable.plus, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.toSkillTraining(SkillTrainingActivity.TYPE_PACE);
                        }
                    });
            ProgressView powerPV = activity.setupProgressRow(v, R.id.power, "Power",
                    user.getSkillPercentage("Power"), R.drawable.plus, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.toSkillTraining(SkillTrainingActivity.TYPE_POWER);
                        }
                    });
            ProgressView skillPV = activity.setupProgressRow(v, R.id.skill, "Skill",
                    user.getSkillPercentage("Skill"), R.drawable.plus, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.toSkillTraining(SkillTrainingActivity.TYPE_SKILL);
                        }
                    });
            ProgressView visionPV = activity.setupProgressRow(v, R.id.vision, "Vision",
                    user.getSkillPercentage("Vision"), R.drawable.plus, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.toSkillTraining(SkillTrainingActivity.TYPE_VISION);
                        }
                    });
            ProgressView fitnessPV = activity.setupProgressRow(v, R.id.fitness, "Fitness",
                    user.getSkillPercentage("Fitness"), R.drawable.plus, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.toSkillTraining(SkillTrainingActivity.TYPE_FITNESS);
                        }
                    });
            purchaseBtn.becomeButton(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.toShopView(activity, ShopActivity.TYPE_NRG);
                }
            });
            activity.setupHelp(INDEX_SKILL, pacePV, powerPV, skillPV, visionPV, fitnessPV);
            return v;
        }

        /**
         * Only the progress values are refreshed; the titles and buttons set in createSkillView
         * stay as they are.
         */
        private void resumeSkillPage() {
            View parent = getView();
            MainActivity activity = (MainActivity) getActivity();
            activity.updateProgressRow(parent, R.id.pace, user.getSkillPercentage("Pace"));
            activity.updateProgressRow(parent, R.id.power, user.getSkillPercentage("Power"));
            activity.updateProgressRow(parent, R.id.skill, user.getSkillPercentage("Skill"));
            activity.updateProgressRow(parent, R.id.vision, user.getSkillPercentage("Vision"));
            activity.updateProgressRow(parent, R.id.fitness, user.getSkillPercentage("Fitness"));
        }

        /**
         * Every relationship row checks two things before opening its screen: energy of at least
         * AgentTrainerLogic.energyNeededForRelationship, and fewer than three relationship
         * sessions this week. Coach and girlfriend open their own screens. Team, fans and sponsors
         * open the pair match game with their relationship_key.
         */
        private View createRelationshipView(LayoutInflater inflater, ViewGroup container,
                                            Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.page_relationships, container,
                    false);
            LabelView awardBtn = (LabelView) v.findViewById(R.id.btn_awards);
            LabelView casinoBtn = (LabelView) v.findViewById(R.id.btn_casino);
            LabelView lifestyleBtn = (LabelView) v.findViewById(R.id.btn_lifestyle);

            final MainActivity activity = (MainActivity) getActivity();
            Resources resource = getResources();
            ProgressView coachPV = activity.setupProgressRow(v, R.id.coach, resource.getString(R.string.coach_event),
                    user.getBossRelationship(),
                    R.drawable.boss, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int energyNeeded = AgentTrainerLogic.energyNeededForRelationship(user);
                            if (user.getEnergy() < energyNeeded) {
                                ((MainActivity) getActivity()).alertNotEnoughEnergy();
                            } else {
                                Week currentWeek = user.getLastSeason().getCurrentWeekObject();
                                if (currentWeek.getRelationshipCount() >= 3) {
                                    ((MainActivity) getActivity()).alertExceedThreeRelationshipTraining();
                                } else {
                                    Intent intent = new Intent(getActivity(),
                                            CoachRelationshipActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }
                    });
            ProgressView teamPV = activity.setupProgressRow(v, R.id.team, resource.getString(R.string.team_event),
                    user.getTeamRelationship(),
                    R.drawable.shirt_victoria, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int energyNeeded = AgentTrainerLogic.energyNeededForRelationship(user);
                            if (user.getEnergy() < energyNeeded) {
                                ((MainActivity) getActivity()).alertNotEnoughEnergy();
                            } else {
                                Week currentWeek = user.getLastSeason().getCurrentWeekObject();
                                if (currentWeek.getRelationshipCount() >= 3) {
                                    ((MainActivity) getActivity()).alertExceedThreeRelationshipTraining();
                                } else {
                                    Intent intent = new Intent(getActivity(),
                                            PairMatchMinigameActivity.class);
                                    intent.putExtra("relationship_key", "team");
                                    startActivity(intent);
                                }
                            }
                        }
                    });
            ProgressView fansPV = activity.setupProgressRow(v, R.id.fans, resource.getString(R.string.fans_event),
                    user.getFanRelationship(),
                    R.drawable.victoria2, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int energyNeeded = AgentTrainerLogic.energyNeededForRelationship(user);
                            if (user.getEnergy() < energyNeeded) {
                                ((MainActivity) getActivity()).alertNotEnoughEnergy();
                            } else {
                                Week currentWeek = user.getLastSeason().getCurrentWeekObject();
                                if (currentWeek.getRelationshipCount() >= 3) {
                                    ((MainActivity) getActivity()).alertExceedThreeRelationshipTraining();
                                } else {
                                    Intent intent = new Intent(getActivity(),
                                            PairMatchMinigameActivity.class);
                                    intent.putExtra("relationship_key", "fans");
                                    startActivity(intent);
                                }
                            }
                        }
                    });
            ProgressView girlfriendPV = activity.setupProgressRow(v, R.id.girlfriend,
                    resource.getString(R.string.girlfriend_event), user.getGirlfriendRelationship(),
                    R.drawable.girlfriend, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int energyNeeded = AgentTrainerLogic.energyNeededForRelationship(user);
                            if (user.getEnergy() < energyNeeded) {
                                ((MainActivity) getActivity()).alertNotEnoughEnergy();
                            } else {
                                Week currentWeek = user.getLastSeason().getCurrentWeekObject();
                                if (currentWeek.getRelationshipCount() >= 3) {
                                    ((MainActivity) getActivity()).alertExceedThreeRelationshipTraining();
                                } else {
                                    Intent intent = new Intent(getActivity(),
                                            GirlfriendRelationshipActivity.class);
                                    intent.putExtra("relationship_key", "girlfriend");
                                    startActivity(intent);
                                }
                            }
                        }
                    });

            View girlfriendRow = v.findViewById(R.id.girlfriend);
            LabelView girlfriendLbl = (LabelView) girlfriendRow.findViewById(R.id.btn_view);
            // The girlfriend row's button works only once a girlfriend relationship above 0
            // exists.
            girlfriendLbl.setEnabledButton(user.getGirlfriendRelationship() > 0);

            ProgressView sponsorsPV = activity.setupProgressRow(v, R.id.sponsors,
                    resource.getString(R.string.sponsors_event), user.getSponsorRelationship(),
                    R.drawable.sponsors, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int energyNeeded = AgentTrainerLogic.energyNeededForRelationship(user);
                            if (user.getEnergy() < energyNeeded) {
                                ((MainActivity) getActivity()).alertNotEnoughEnergy();
                            } else {
                                Week currentWeek = user.getLastSeason().getCurrentWeekObject();
                                if (currentWeek.getRelationshipCount() >= 3) {
                                    ((MainActivity) getActivity()).alertExceedThreeRelationshipTraining();
                                } else {
                                    Intent intent = new Intent(getActivity(),
                                            PairMatchMinigameActivity.class);
                                    intent.putExtra("relationship_key", "sponsor");
                                    startActivity(intent);
                                }
                            }
                        }
                    });
            View sponsorsRow = v.findViewById(R.id.sponsors);
            LabelView sponsorsLbl = (LabelView) sponsorsRow.findViewById(R.id.btn_view);
            // The sponsor row's button works only once a sponsor level above 0 is reached.
            sponsorsLbl.setEnabledButton(user.getSponsorLevel() > 0);

            awardBtn.becomeButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.toLeagueActivity(MatchListActivity.TYPE_ACHIEVEMENT);
                }
            });

            casinoBtn.becomeButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CasinoActivity.class);
                    startActivity(intent);
                }
            });

            lifestyleBtn.becomeButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.toShopView(activity, ShopActivity.TYPE_PROPERTIES);
                }
            });
            activity.setupHelp(INDEX_RELATIONSHIP, coachPV, teamPV, fansPV, girlfriendPV, sponsorsPV);
            return v;
        }

        /**
         * Besides the progress values, this re-evaluates the enabled state of the girlfriend and
         * sponsor buttons.
         */
        private void resumeRelationshipPage() {
            View parent = getView();
            MainActivity activity = (MainActivity) getActivity();
            activity.updateProgressRow(parent, R.id.coach, user.getBossRelationship());
            activity.updateProgressRow(parent, R.id.team, user.getTeamRelationship());
            activity.updateProgressRow(parent, R.id.fans, user.getFanRelationship());
            activity.updateProgressRow(parent, R.id.girlfriend,
                    user.getGirlfriendRelationship(), (user.getGirlfriendRelationship() > 0));
            activity.updateProgressRow(parent, R.id.sponsors,
                    user.getSponsorRelationship(), (user.getSponsorLevel() > 0));
        }

        /**
         * Only looks up the labels; resumeGameZonePage fills them and registers them for help.
         */
        private View createGameZoneView(LayoutInflater inflater,
                                        ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.page_gamezone, container, false);
            pageTitleLbl = (LabelView) v.findViewById(R.id.page_title);

            vflLbl = (LabelView) v.findViewById(R.id.vfl);
            teamLbl = (LabelView) v.findViewById(R.id.team);
            nextMatchLbl = (LabelView) v.findViewById(R.id.next_match);

            substituteLbl = (LabelView) v.findViewById(R.id.substitute);
            buyNrgBtn = (LabelView) v.findViewById(R.id.btn_buy_sport_pro);
            bootBtn = (LabelView) v.findViewById(R.id.btn_boots);
            return v;
        }

        /**
         * Combines the boss and energy verdicts and writes the combined status: red for stay home,
         * orange for substitute, green for first team. The boss reason is named before the energy
         * one. An injury overrides everything with a red stay home label.
         */
        private void updateSubstituteLabel() {
            final MainActivity activity = (MainActivity) getActivity();
            HeuristicEngine.SubstituteMode bossSubstitute =
                    HeuristicEngine.getInstance().isSubstituteBoss(user);
            HeuristicEngine.SubstituteMode energySubstitute =
                    HeuristicEngine.getInstance().isSubstituteEnergy(user);
            HeuristicEngine.SubstituteMode finalSubstitute =
                    HeuristicEngine.getInstance().combineSubstitute(bossSubstitute, energySubstitute);
            if (finalSubstitute == HeuristicEngine.SubstituteMode.STAY_HOME) {
                ViewUtils.makeRoundCorner(activity, substituteLbl, Color.RED);
                if (bossSubstitute == HeuristicEngine.SubstituteMode.STAY_HOME) {
                    substituteLbl.setText("Stay Home. Boss is disappointed");
                } else {
                    if (energySubstitute == HeuristicEngine.SubstituteMode.STAY_HOME) {
                        substituteLbl.setText("Stay Home. Exhausted");
                    }
                }
            } else if (finalSubstitute == HeuristicEngine.SubstituteMode.SUBSTITUTE) {
                ViewUtils.makeRoundCorner(activity, substituteLbl, Color.parseColor("#FFA500"));
                if (bossSubstitute == HeuristicEngine.SubstituteMode.SUBSTITUTE) {
                    substituteLbl.setText("Substitute. Boss is not impressed");
                } else {
                    if (energySubstitute == HeuristicEngine.SubstituteMode.SUBSTITUTE) {
                        substituteLbl.setText("Substitute. Tired");
                    }
                }
            } else {
                substituteLbl.setText("1st Team");
                ViewUtils.makeRoundCorner(activity, substituteLbl, Color.GREEN);
            }

            if (user.getInjuredWeek() > 0) {
                ViewUtils.makeRoundCorner(activity, substituteLbl, Color.RED);
                substituteLbl.setText("Stay Home. Injured");
            }
        }

        /**
         * Fills the game zone labels on each resume: the league and team, the state shirt, the
         * next opponent and the substitute status. It also sets up the SportzPro and boots
         * buttons.
         */
        private void resumeGameZonePage() {
            final MainActivity activity = (MainActivity) getActivity();

            vflLbl.setText(League.findLeagueByID(user.getTeam().getLeagueID()).getName());
            teamLbl.setText(user.getTeam().getName());
            // The shirt list is matched to the state list by position, so both must keep the same
            // order and the user's state must appear in the list.
            List<String> stateList = new ArrayList<>(PlistUtils.loadStates());
            List<Integer> stateShirtList = Arrays.asList(R.drawable.shirt_act, R.drawable.shirt_new_south_wales,
                    R.drawable.shirt_northern_territory, R.drawable.shirt_queensland,
                    R.drawable.shirt_south_australia, R.drawable.shirt_tasmania,
                    R.drawable.shirt_victoria, R.drawable.shirt_western_australia);

            int userStateIndex = stateList.indexOf(user.getState());
            int shirtID = stateShirtList.get(userStateIndex);
            pageTitleLbl.setImage(shirtID);
            League nextMatchLeague = SeasonLogic.nextMatchLeague(user);
            // For representative matches, the opponent is looked up by the user's state for State
            // of Origin and by the user's country otherwise. A player who is not picked gets a red
            // Not Picked label in place of the substitute status.
            if (nextMatchLeague.isRepresentativeLeague()) {
                String nextOpponentName;
                if (nextMatchLeague.isStateOfOrigin()) {
                    nextOpponentName = user.getState();
                } else {
                    nextOpponentName = user.getCountry();
                }
                Team nextRepresentativeOpponent =
                        Team.nextRepresentativeOpponent(user.getLastSeason(), nextMatchLeague, nextOpponentName);
                if (nextRepresentativeOpponent != null) {
                    nextMatchLbl.setText(getResources().getString(R.string.gamezone_next_match) + nextRepresentativeOpponent.getName());
                } else {
                    nextMatchLbl.setText(getResources().getString(R.string.gamezone_not_playing));
                }

                if (SeasonLogic.canJoinRepresentativeLeague(user)) {
                    updateSubstituteLabel();
                } else {
                    ViewUtils.makeRoundCorner(activity, substituteLbl, Color.RED);
                    substituteLbl.setText(nextMatchLeague.getName() + " : Not Picked");
                }
            } else {
                // Club matches look up the next opponent of the user's team; null means no match
                // is scheduled.
                Team nextOpponentTeam = Team.nextOpponent(user.getLastSeason(), user.getTeam());
                if (nextOpponentTeam == null) {
                    nextMatchLbl.setText(getResources().getString(R.string.gamezone_not_playing));
                } else {
                    nextMatchLbl.setText(getResources().getString(R.string.gamezone_next_match) + nextOpponentTeam.getName());
                }

                updateSubstituteLabel();
            }

            activity.setupWhiteImageTextButton(buyNrgBtn, "SportzPro", R.drawable.nrg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.toShopView(activity, ShopActivity.TYPE_NRG);
                }
            });
            activity.setupWhiteImageTextButton(bootBtn, "Boots", R.drawable.boots_7, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.toShopView(activity, ShopActivity.TYPE_BOOTS);
                }
            });
            // Registered on each resume. setupHelp clears the page's list first, so it holds six
            // views again until helpButtonPressed adds the gauges.
            activity.setupHelp(INDEX_GAME_ZONE, vflLbl, teamLbl, nextMatchLbl, substituteLbl, buyNrgBtn, bootBtn);
        }
    }

    /**
     * Registers a page's help target views under its PLIST_HELPS key and skips null views. An
     * existing list is cleared and refilled in place, so any holder of that list sees the new
     * contents.
     */
    private void setupHelp(int helpId, View... views) {
        ArrayList<View> needHelpViews;
        if (allNeedHelpViews.containsKey(PLIST_HELPS[helpId])) {
            needHelpViews = allNeedHelpViews.get(PLIST_HELPS[helpId]);
            needHelpViews.clear();
        } else {
            needHelpViews = new ArrayList<>();
            allNeedHelpViews.put(PLIST_HELPS[helpId], needHelpViews);
        }
        for (View v : views) {
            if (v != null) {
                needHelpViews.add(v);
            }
        }
    }

    private void toSkillTraining(int skill) {
        Intent intent = new Intent(this, SkillTrainingActivity.class);
        intent.putExtra("EXTRA_SKILL_TYPE", skill);
        startActivity(intent);
    }

    /**
     * EXTRA_TYPE selects the match list mode, such as fixture, ladder or achievements.
     */
    private void toLeagueActivity(int mode) {
        Intent intent = new Intent(this, MatchListActivity.class);
        intent.putExtra("EXTRA_TYPE", mode);
        startActivity(intent);
    }

    /**
     * Builds a row with an image on its label and a white rounded text button. It returns the
     * row's gauge so callers can register it for help.
     */
    private ProgressView setupProgressRow(View parent, int resId,
                                          String title, int labelImageResId, String buttonTitle, OnClickListener listener) {
        View row = parent.findViewById(resId);
        ProgressView pv = (ProgressView) row.findViewById(R.id.progress_view);
        pv.setText(title);
        pv.setImage(labelImageResId);

        LabelView btn = (LabelView) row.findViewById(R.id.btn_view);
        btn.setText(buttonTitle);
        btn.setTextColor(Color.BLACK);
        ViewUtils.makeRoundCorner(this, btn, Color.WHITE);
        btn.becomeButton(listener);
        return pv;
    }

    /**
     * Builds a row with a progress value and a white image button. It returns the row's gauge.
     */
    private ProgressView setupProgressRow(View parent, int resId,
                                          String title, int progress, int buttonImageResId, OnClickListener listener) {
        View row = parent.findViewById(resId);
        ProgressView pv = (ProgressView) row.findViewById(R.id.progress_view);
        pv.setText(title);
        pv.setProgress(progress);
        setupWhiteImageButton(row, R.id.btn_view, buttonImageResId, listener);
        return pv;
    }

    /**
     * Same as the progress overload, plus an image on the gauge's label.
     */
    private ProgressView setupProgressRow(View parent, int resId,
                                          String title, int progress, int labelImageResId, int buttonImageResId, OnClickListener listener) {

        ProgressView pv = setupProgressRow(parent, resId, title, progress, buttonImageResId, listener);
        pv.setImage(labelImageResId);
        return pv;
    }

    private void updateProgressRow(View parent, int rowResId, int progress) {
        View row = parent.findViewById(rowResId);
        ProgressView pv = (ProgressView) row.findViewById(R.id.progress_view);
        pv.setProgress(progress);
    }

    /**
     * Calls setEnabledButton only when the enabled state actually changes.
     */
    private void updateProgressRow(View parent, int rowResId, int progress, boolean enabled) {
        View row = parent.findViewById(rowResId);
        ProgressView pv = (ProgressView) row.findViewById(R.id.progress_view);
        pv.setProgress(progress);
        LabelView btnView = (LabelView) row.findViewById(R.id.btn_view);
        if (btnView.isEnabledButton() != enabled) {
            btnView.setEnabledButton(enabled);
        }
    }

    private void setupWhiteImageButton(View parent, int resId, int imageResId, OnClickListener listener) {
        LabelView btn = (LabelView) parent.findViewById(resId);
        btn.setImage(imageResId);
        btn.becomeButton(false, true, listener);
    }

    private void setupWhiteImageTextButton(LabelView btn, String title, int imageResId, OnClickListener listener) {
        btn.imageCloseToText(0);
        btn.becomeButton(listener);
    }

    /**
     * Kinds of yes/no question. The value kept in decisionAction decides how onActivityResult
     * applies the answer; NoDecision events return no result.
     */
    public enum DecisionAction {
        RelationshipDecision, GirlfriendDecision, FacebookDecision, BootTrialDecision,
        ReviewDecision, NoDecision
    }

    /**
     * Builds the contract panel once. Its renew button opens the renewal screen only when the user
     * can renew, and shows an alert otherwise. onResume fills the stats table.
     */
    public View createContractView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.page_contract, container, false);
        LabelView renewBtn = (LabelView) v.findViewById(R.id.btn_renew_contract);
        renewBtn.imageCloseToText(0);
        renewBtn.imageBecomeSquare(true);
        renewBtn.becomeButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user.canRenewContract()) {
                    Intent intent = new Intent(MainActivity.this, RenewContractActivity.class);
                    startActivity(intent);
                } else {
                    AlertView alertView = new AlertView(MainActivity.this);
                    alertView.setText("Your coach is not ready");
                    alertView.show(MainActivity.this);
                }
            }
        });

        // Manager and physio rows are built with progress 0 and a cross image, and both buttons
        // lead to the coins shop page.
        setupProgressRow(v, R.id.manger, "Manager", 0, R.drawable.agent,
                R.drawable.cross, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewUtils.toShopView(MainActivity.this, ShopActivity.TYPE_COINS);
                    }
                });
        setupProgressRow(v, R.id.physio, "Physio", 0, R.drawable.trainer,
                R.drawable.cross, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewUtils.toShopView(MainActivity.this, ShopActivity.TYPE_COINS);
                    }
                });
        LabelView btnHome = (LabelView) v.findViewById(R.id.btn_home);
        btnHome.becomeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contractView.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
            }
        });
        return v;
    }

    /**
     * Builds the sponsor panel. onResume finds its rows by tag and fills them.
     */
    public View createSponsorView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.page_sponsors, container, false);
        LabelView btnHome = (LabelView) v.findViewById(R.id.btn_home);
        btnHome.becomeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sponsorView.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
            }
        });
        ViewUtils.makeRoundCorner(this, v.findViewById(R.id.stats_layout),
                getResources().getColor(R.color.main_background));
        return v;
    }
}
