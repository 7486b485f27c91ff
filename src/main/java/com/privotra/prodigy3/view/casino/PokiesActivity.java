/*
 * Runs a three-reel slot machine and settles each spin against the current user's balance. On
 * creation it lays out the reels by scaling base-artwork coordinates to the screen, and fills each
 * reel with repeating cycles of the six symbols. A spin checks the balance and disables the
 * buttons. It then smooth-scrolls every reel, each for longer than the one before, and one second
 * after each reel stops it appends more symbol cycles. When the third reel has been extended,
 * checkResult pays out, saves the user and re-enables the buttons. Bets come from a pull-down list
 * whose chosen value is stored as the bet label's text.
 */
package com.privotra.prodigy3.view.casino;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.greendao.dbmodel.Achievement;
import com.greendao.dbmodel.User;
import com.privotra.prodigy3.R;
import com.privotra.prodigy3.utils.SoundUtils;
import com.privotra.prodigy3.utils.ViewUtils;
import com.privotra.prodigy3.utils.ZappaApplication;
import com.privotra.prodigy3.view.LabelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class PokiesActivity extends Activity implements AdapterView.OnItemClickListener {
    private LabelView backButton;
    private LabelView playButton;
    private LabelView betAmountButton;
    private LabelView betAmountLabel;
    private LabelView buxLabel;
    private ListView betAmountLv;

    /**
     * Parallel arrays indexed by reel 0..2: slotItems[i] backs slotItemAdapters[i], which feeds
     * slots[i], so a list position in slots[i] indexes slotItems[i] directly.
     */
    private ListView[] slots;
    private ArrayList<Integer>[] slotItems;

    private SlotItemAdapter[] slotItemAdapters;

    private ArrayList<Integer> betAmountList;
    private ArrayAdapter<Integer> betAmountAdapter;

    private int currentBetAmount;

    /**
     * Size of the slot machine artwork in base pixels; the reel rectangles below use the same base
     * coordinates and are scaled by screen size over these values.
     */
    private static final int BASE_SLOT_BACKGROUND_WIDTH = 640;
    private static final int BASE_SLOT_BACKGROUND_HEIGHT = 644;

    private static final int BASE_SCROLLER_X_1 = 122;
    private static final int BASE_SCROLLER_X_2 = 264;
    private static final int BASE_SCROLLER_X_3 = 406;
    private static final int BASE_SCROLLER_Y = 209;
    private static final int BASE_SCROLLER_WIDTH = 121;
    private static final int BASE_SCROLLER_HEIGHT = 288;

    /**
     * Every reel repeats this six-symbol cycle in whole cycles, so the symbol at list position p
     * is always slotItemImageIds[p % 6]; the spin arithmetic relies on this.
     */
    private Integer[] slotItemImageIds = {
            R.drawable.bux,
            R.drawable.star,
            R.drawable.nrg1,
            R.drawable.my_stable,
            R.drawable.nrg,
            R.drawable.casino
    };

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pokies);

        getWindow().setBackgroundDrawable(null);

        user = ((ZappaApplication) getApplication()).getCurrentUser();

        ViewUtils.setupUpperBar(this, "Pokies");

        backButton = ViewUtils.setupHomeButton(this);

        playButton = (LabelView) findViewById(R.id.btn_spin);
        playButton.becomeButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playButtonPressed();
            }
        });

        setupBetAmountSelection();

        buxLabel = (LabelView) findViewById(R.id.bux);
        betAmountButton = (LabelView) findViewById(R.id.bet);
        betAmountLabel = (LabelView) findViewById(R.id.bet_amount);
        // The bet label starts at the smallest bet, and playButtonPressed parses this text as the
        // bet.
        betAmountLabel.setText(betAmountList.get(0).toString());

        betAmountButton.becomeButton(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // Opening the bet list means growing it from height 0 to a third of the display
                // height; onItemClick and onBackPressed shrink it back to 0, so a height above 0
                // means the list is open.
                betAmountLv.getLayoutParams().height = getWindowManager().getDefaultDisplay().getHeight() / 3;
                betAmountLv.requestLayout();
            }
        });

        // Shows the balance and enables the three buttons before any spin.
        resetButtons();

        loadSlotMachineView();
    }

    @SuppressWarnings("deprecation")
    private void loadSlotMachineView() {
        float scrW = getWindowManager().getDefaultDisplay().getWidth();
        // Usable height leaves out the status bar; the layout margins are subtracted from it below
        // to get the area left for the machine.
        float scrH = getWindowManager().getDefaultDisplay().getHeight() - ViewUtils.getStatusBarHeight(this);

        Resources res = getResources();
        int topMargin = res.getDimensionPixelSize(R.dimen.top_bar_height) +
                res.getDimensionPixelSize(R.dimen.top_bar_item_margin) * 2 +
                res.getDimensionPixelSize(R.dimen.left_bar_progress_height) +
                res.getDimensionPixelSize(R.dimen.pokies_margin_top);
        int bottomMargin = res.getDimensionPixelSize(R.dimen.pokies_margin_bottom);
        float slotMachineHeight = scrH - topMargin - bottomMargin;
        // Example: a 1280-pixel-wide screen gives scaleX 2, and a machine area of 966 pixels gives
        // scaleY 1.5.
        float scaleX = scrW / BASE_SLOT_BACKGROUND_WIDTH;
        float scaleY = slotMachineHeight / BASE_SLOT_BACKGROUND_HEIGHT;

        /**
         * Setup scrollers
         */
        slotItems = new ArrayList[3];

        // 100 cycles of six symbols give 600 rows per reel at start, all reels in the same order.
        slotItems[0] = new ArrayList<Integer>();
        for (int i = 0; i < 100; i++)
            for (int imgResId : slotItemImageIds)
                slotItems[0].add(new Integer(imgResId));

        // Each reel gets its own copy so that rows appended after a spin grow only that reel's
        // list.
        slotItems[1] = new ArrayList<Integer>(slotItems[0]);
        slotItems[2] = new ArrayList<Integer>(slotItems[0]);

        slotItemAdapters = new SlotItemAdapter[3];

        slots = new ListView[3];
        slots[0] = (ListView) findViewById(R.id.slot_1);
        slots[1] = (ListView) findViewById(R.id.slot_2);
        slots[2] = (ListView) findViewById(R.id.slot_3);

        int[] baseScrollerX = {
                BASE_SCROLLER_X_1, BASE_SCROLLER_X_2, BASE_SCROLLER_X_3
        };
        for (int i = 0; i < 3; i++) {
            // The cast requires the reel views to sit in an AbsoluteLayout, whose params hold
            // explicit x and y.
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) slots[i].getLayoutParams();
            // With scaleX 2 and scaleY 1.5, the first reel lands at x 244, y 313, width 242,
            // height 432.
            lp.x = (int) (baseScrollerX[i] * scaleX);
            lp.y = (int) (BASE_SCROLLER_Y * scaleY);
            lp.width = (int) (BASE_SCROLLER_WIDTH * scaleX);
            lp.height = (int) (BASE_SCROLLER_HEIGHT * scaleY);

            slotItemAdapters[i] = new SlotItemAdapter(slotItems[i], scaleY);
            slots[i].setAdapter(slotItemAdapters[i]);
        }
    }

    public void slotMachineClicked(View v) {
    }

    /**
     * Reads the symbol in the row just above each reel's last visible row as that reel's result.
     * It then pays out and saves the user.
     */
    private void checkResult(final int betAmount) {
        boolean reels12Match, reels13Match, reels23Match, allReelsMatch;
        int result1 = slotItems[0].get(slots[0].getLastVisiblePosition() - 1);
        int result2 = slotItems[1].get(slots[1].getLastVisiblePosition() - 1);
        int result3 = slotItems[2].get(slots[2].getLastVisiblePosition() - 1);

        reels12Match = result1 == result2;
        reels13Match = result1 == result3;
        reels23Match = result2 == result3;
        allReelsMatch = reels12Match && reels13Match;
        // The bet is the one checked against the balance when the spin started, so a bet picked
        // while the reels spin waits for the next spin.
        FlurryAgent.logEvent(CasinoActivity.CASINO_LOG, new HashMap<String, String>() {{put(CasinoActivity.CASINO_BET_KEY, "" + betAmount);}});
        // Three equal symbols add twice the bet, and any two equal add the bet; both record
        // achievement 4. No match takes the bet away.
        if (allReelsMatch) {
            SoundUtils.playSlotsWinSound(this);
            user.setProdigyAccount(user.getProdigyAccount() + (betAmount * 2));
            resetButtons();
            Achievement.addAchievementToUser(4);
        } else if (reels12Match || reels13Match || reels23Match) {
            SoundUtils.playSlotsWinSound(this);
            user.setProdigyAccount(user.getProdigyAccount() + betAmount);
            Achievement.addAchievementToUser(4);
        } else {
            user.setProdigyAccount(user.getProdigyAccount() - betAmount);
        }
        // Persists the new balance; resetButtons then refreshes the balance label and re-enables
        // the buttons disabled when the spin began.
        user.saveUser();
        resetButtons();
    }

    private void playButtonPressed() {
        SoundUtils.playButtonClickSound(this);
        SoundUtils.playSlotsArmSound(this);
        final int betAmount = Integer.parseInt(betAmountLabel.getText());
        // A bet above the balance only triggers the error animation on the balance label, and no
        // reel moves.
        if (user.getProdigyAccount() < betAmount) {
            ViewUtils.showErrorAnimationInView(this, buxLabel, true);
        } else {
            // The buttons stay disabled until checkResult runs after the last reel is extended,
            // which also keeps onBackPressed from leaving mid-spin.
            backButton.setEnabledButton(false);
            playButton.setEnabledButton(false);
            betAmountButton.setEnabledButton(false);

            Random random = new Random();
            // Rounds accumulate so each slot stops after the previous one
            int numberOfRounds = 0;
            // Pixels per row, as scrolled: one item height plus the divider between items.
            final int resultOffset = slotItemAdapters[0].getItemHeight() + slots[0].getDividerHeight();
            for (int slot = 0; slot < 3; slot++) {
                final int idx = slot;
                int currentTopImageResId = slotItems[idx].get(slots[idx].getFirstVisiblePosition());
                int scrollOffset = 0;
                // Finds how far the top symbol is from the end of the cycle. For example, a top
                // symbol at cycle index 2 gives 6 - 2 - 1 = 3 rows. Index 0, or a symbol not
                // found, leaves 0.
                for (int i = 1; i < slotItemImageIds.length; i++) {
                    if (slotItemImageIds[i] == currentTopImageResId) {
                        scrollOffset = slotItemImageIds.length - i - 1;
                        break;
                    }
                }

                // Each reel adds 5 to 10 rounds to the running total, so durations grow strictly.
                // For example, draws of 7, 5 and 9 give 7000, 12000 and 21000 ms.
                numberOfRounds += random.nextInt(6) + 5;
                int stopScrollPos = random.nextInt(slotItemImageIds.length);
                final int duration = 1000 * numberOfRounds;
                // Rows to scroll are whole cycles plus the alignment offset plus a random stop of
                // 0..5. With a 96-pixel row, 7 rounds, offset 3 and stop 2, that is 96 × (42 + 3 +
                // 2) = 4512 pixels.
                final int totalScroll = resultOffset * ((slotItemImageIds.length * numberOfRounds)
                        + scrollOffset + stopScrollPos);
                slots[idx].smoothScrollBy(totalScroll, duration);
                slots[idx].postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        SoundUtils.playSlotsStopSound(PokiesActivity.this);
                    }
                }, duration);
                // One second after the scroll ends, the reel's list is topped up so the next spin
                // has rows to scroll into.
                slots[idx].postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        int currentPosition = slots[idx].getFirstVisiblePosition();

                        // Appends enough whole cycles to match the rows already passed. For
                        // example, a top position of 47 gives n = 1 + 47 / 6 = 8, so 48 rows are
                        // added.
                        int n = 1 + currentPosition / slotItemImageIds.length;
                        if (n <= 0)
                            n = 1;

                        for (int i = 0; i < n; i++) {
                            for (int imgResId : slotItemImageIds)
                                slotItems[idx].add(new Integer(imgResId));
                        }

                        slotItemAdapters[idx].notifyDataSetChanged();
                        // Restores the same top row after the data change, so the visible symbols
                        // do not jump.
                        slots[idx].setSelection(currentPosition);

                        // Reel 2 has the longest cumulative duration, so its callback runs last
                        // and settles the spin once.
                        if (idx == 2)
                            checkResult(betAmount);
                    }
                }, duration + 1000);
            }
        }
    }

    /**
     * Shows the stored balance and enables back, spin and bet together.
     */
    private void resetButtons() {
        buxLabel.setText("" + user.getProdigyAccount());

        backButton.setEnabledButton(true);
        playButton.setEnabledButton(true);
        betAmountButton.setEnabledButton(true);
    }

    private void setupBetAmountSelection() {
        betAmountLv = (ListView) findViewById(R.id.lv_bet_amount);

        betAmountList = new ArrayList<Integer>();
        // One entry for every whole bet from MINIMUM_BET to MAXIMUM_BET, both included.
        for (int i = CasinoActivity.MINIMUM_BET; i <= CasinoActivity.MAXIMUM_BET; i++)
            betAmountList.add(i);

        betAmountAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_list_item_1, betAmountList);
        betAmountLv.setAdapter(betAmountAdapter);
        betAmountLv.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        slotItems[0].clear();
        slotItems[1].clear();
        slotItems[2].clear();
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {
        // Back first closes an open bet list. Otherwise it leaves only while the back button is
        // enabled, which is false during a spin.
        if (betAmountLv.getLayoutParams().height > 0) {
            betAmountLv.getLayoutParams().height = 0;
            betAmountLv.requestLayout();
        } else if (backButton.isEnabledButton()) {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The label text set here is what the next spin uses as the bet.
        currentBetAmount = betAmountList.get(position);
        betAmountLabel.setText(Integer.toString(currentBetAmount));

        // Collapses the list to height 0 so the bet button can open it again.
        betAmountLv.getLayoutParams().height = 0;
        betAmountLv.requestLayout();
    }

    /**
     * Supplies one image row per symbol resource id held in a reel's list.
     */
    class SlotItemAdapter extends ArrayAdapter<Integer> {
        private int itemHeight;

        public SlotItemAdapter(ArrayList<Integer> slotItems, float scaleY) {
            super(PokiesActivity.this, 0, slotItems);
            // Rows are 96 base pixels tall, scaled only vertically; with scaleY 1.5 a row is 144
            // pixels. This height is also the step used in the spin arithmetic.
            itemHeight = (int) (96 * scaleY);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int imageResId = getItem(position);
            // Each call builds a new ImageView of full width and the scaled row height, without
            // using convertView.
            ImageView imageView = new ImageView(PokiesActivity.this);

            imageView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
            imageView.setImageResource(imageResId);
            imageView.setAdjustViewBounds(true);
            return imageView;
        }

        public int getItemHeight() {
            return itemHeight;
        }
    }
}
