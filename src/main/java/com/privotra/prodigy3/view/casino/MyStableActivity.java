/*
 * Runs the stable screen, which lists the user's horses or horses for sale and handles training,
 * selling, buying and racing them. The adapter draws the shared `horses` list, whose contents are
 * replaced from `myHorses` or `horseSales` depending on `mode`, and each of these lists starts
 * with a header item. Train, sell and buy each open a `YesNoActivity` confirmation, and
 * `onActivityResult` applies the change it confirmed. It works out which one from `mode` and from
 * `horseTrainFee`, which must be set before the confirmation is started. Racing builds a six-horse
 * string for the game engine activity, then reads the finishing order back from shared preferences
 * and opens the post-race screen.
 */
package com.privotra.prodigy3.view.casino;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.greendao.dbmethods.HorseItem;
import com.greendao.dbmethods.ModelCreation;
import com.greendao.dbmodel.Achievement;
import com.greendao.dbmodel.DaoSession;
import com.greendao.dbmodel.Horse;
import com.greendao.dbmodel.HorseDao;
import com.greendao.dbmodel.Season;
import com.greendao.dbmodel.User;
import com.privotra.prodigy3.R;
import com.privotra.prodigy3.YesNoActivity;
import com.privotra.prodigy3.utils.CSVFile;
import com.privotra.prodigy3.utils.ModelUtils;
import com.privotra.prodigy3.utils.SoundUtils;
import com.privotra.prodigy3.utils.UtilSQLHelper;
import com.privotra.prodigy3.utils.ViewUtils;
import com.privotra.prodigy3.utils.ZappaApplication;
import com.privotra.prodigy3.view.AlertView;
import com.privotra.prodigy3.view.LabelView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameEngineEnum;

public class MyStableActivity extends Activity implements ListView.OnItemClickListener {

    /**
     * Number of star levels; the sale list is split into this many equal groups of names, one
     * group per star.
     */
    public static final int HORSE_NUM = 5;
    public static final int MODE_MY_STABLE = 0;
    public static final int MODE_BUY_HORSE = 1;

    /**
     * Buy price per star level, indexed by stars - 1. Selling pays half of it, and training pays
     * the gap to the next level, so 3 stars sells for 500/2 = 250.
     */
    private static final int[] HORSE_PRICES = {
            100, 200, 500, 1000, 2500
    };

    private LabelView trainBtn;
    private LabelView sellBtn;
    private LabelView raceBtn;
    private LabelView buyHorseBtn;
    private LabelView myStableBtn;
    private LabelView buxLbl;

    private User user;

    private HorseAdapter horseAdapter;
    private ListView listView;

    /**
     * Backing list of the adapter. Its contents are swapped in place, never the list itself,
     * because the adapter was built on this instance.
     */
    private ArrayList<HorseItem> horses;
    /**
     * Horses offered for sale, header item at index 0, so list index equals the list view row id.
     */
    private ArrayList<HorseItem> horseSales;
    /**
     * Owned horses rebuilt from the database, header item at index 0, so list index equals row id.
     */
    private ArrayList<HorseItem> myHorses;

    /**
     * The six racers of the last race launched, the player's horse at index 0; kept until the race
     * result arrives to assign ranks.
     */
    private HorseItem[] horseItems;
    private HorseItem selectedHorse;

    /**
     * Above zero only while a training confirmation is pending; `onActivityResult` treats zero or
     * less in stable mode as a sale.
     */
    private int horseTrainFee;

    /**
     * Either MODE_MY_STABLE or MODE_BUY_HORSE; it decides which list is shown, what the race
     * button does and how a confirmation is applied.
     */
    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_stable);

        ZappaApplication zappaApplication = (ZappaApplication) getApplicationContext();
        user = zappaApplication.getCurrentUser();

        mode = MODE_MY_STABLE;
        horseTrainFee = 0;

        buxLbl = (LabelView)findViewById(R.id.bux_lbl);

        trainBtn = (LabelView)findViewById(R.id.btn_train);
        sellBtn = (LabelView)findViewById(R.id.btn_sell);
        raceBtn = (LabelView)findViewById(R.id.btn_race);

        myStableBtn = (LabelView)findViewById(R.id.btn_my_stable);
        buyHorseBtn = (LabelView)findViewById(R.id.btn_buy_horse);

        buxLbl.setText(""+user.getProdigyAccount());

        LabelView backBtn = (LabelView)findViewById(R.id.btn_back);
        backBtn.becomeButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        trainBtn.becomeButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedHorse != null) {
                    if (selectedHorse.stars >= 5) {
                        AlertView alertView = new AlertView(MyStableActivity.this);
                        alertView.setText("This horse already reached highest star.");
                        alertView.show(MyStableActivity.this);
                        SoundUtils.playErrorSound(MyStableActivity.this);
                    } else {
                        // Fee is the price gap to the next star, so a 2-star horse costs 500 - 200
                        // = 300 to train; the check above keeps stars + 1 inside the table.
                        horseTrainFee = HORSE_PRICES[selectedHorse.stars] - HORSE_PRICES[selectedHorse.stars - 1];
                        if (user.getProdigyAccount() < horseTrainFee) {
                            AlertView alertView = new AlertView(MyStableActivity.this);
                            alertView.setText("Not Enough Money");
                            alertView.show(MyStableActivity.this);
                            ViewUtils.showErrorAnimationInView(MyStableActivity.this, buxLbl, true);
                        } else {
                            Intent intent = new Intent(MyStableActivity.this, YesNoActivity.class);
                            intent.putExtra("EXTRA_LEFT_ALIGN", false);
                            intent.putExtra("EXTRA_CONTENT", "Are you sure to train this horse to " + (selectedHorse.stars + 1) + " stars with the fee " + horseTrainFee + "?");
                            startActivityForResult(intent, YesNoActivity.REQUEST_CONFIRM);
                        }
                    }
                }
            }
        });
        sellBtn.becomeButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedHorse != null) {
                    // A zero fee marks the confirmation as a sale rather than a training
                    horseTrainFee = 0;
                    Intent intent = new Intent(MyStableActivity.this, YesNoActivity.class);
                    intent.putExtra("EXTRA_LEFT_ALIGN", false);
                    // The price shown is half the buy price at this star level, matching what
                    // `onActivityResult` credits.
                    intent.putExtra("EXTRA_CONTENT", "Are you sure to sell " + selectedHorse.name + ", " + selectedHorse.stars + " stars with the price of " + (HORSE_PRICES[selectedHorse.stars - 1]/2) + "?");
                    startActivityForResult(intent, YesNoActivity.REQUEST_CONFIRM);
                }
            }
        });
        raceBtn.becomeButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedHorse != null) {
                    // The same button races in stable mode and buys in buy mode; `changeMode`
                    // relabels it.
                    if (mode == MODE_MY_STABLE) {
                        // Racing needs at least 20 energy, the computed value from
                        // `reloadMyHorses`.
                        if (selectedHorse.energy < 20) {
                            AlertView alertView = new AlertView(MyStableActivity.this);
                            alertView.setText("Not Enough Energy");
                            alertView.show(MyStableActivity.this);
                            SoundUtils.playErrorSound(MyStableActivity.this);
                        } else {
                            generateHorsesForRacing();
                        }
                    } else if (mode == MODE_BUY_HORSE) {
                        // Buy price is looked up by the horse's star level, so a 4-star horse
                        // costs 1000.
                        int price = HORSE_PRICES[selectedHorse.stars - 1];
                        if (user.getProdigyAccount() < price) {
                            AlertView alertView = new AlertView(MyStableActivity.this);
                            alertView.setText("Not Enough Money");
                            alertView.show(MyStableActivity.this);
                            ViewUtils.showErrorAnimationInView(MyStableActivity.this, buxLbl, true);
                        } else {
                            Intent intent = new Intent(MyStableActivity.this, YesNoActivity.class);
                            intent.putExtra("EXTRA_LEFT_ALIGN", false);
                            intent.putExtra("EXTRA_CONTENT", "Are you sure to buy " + selectedHorse.name + ", " + selectedHorse.stars + " stars with the fee of " + price + "?");
                            startActivityForResult(intent, YesNoActivity.REQUEST_CONFIRM);
                        }
                    }
                }
            }
        });
        myStableBtn.becomeButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMode(MODE_MY_STABLE, myHorses);
            }
        });
        buyHorseBtn.becomeButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMode(MODE_BUY_HORSE, horseSales);
            }
        });

        // Header item (zero stars) sits first so list positions line up with row ids and `getView`
        // draws it as column titles.
        horses = new ArrayList<HorseItem>();
        horseSales = new ArrayList<HorseItem>();
        horseSales.add(new HorseItem(0, "", 0));

        try {
            ArrayList<String[]> horseCSV = CSVFile.readAll(this, "horse_names.csv");
            // Names are split evenly across star levels in file order. With 50 rows, 10 go to each
            // star: rows 0-9 are 1 star at 100 and rows 40-49 are 5 stars at 2500.
            int numHorsesPerStar = horseCSV.size() / HORSE_NUM;
            Log.d("Alex", "Num Per Star: " + numHorsesPerStar + " / " + horseCSV.size());
            for (int i=0;i<horseCSV.size();i++) {
                String[] row = horseCSV.get(i);
                String horseName = row[0];
                int star = i / numHorsesPerStar;
                Log.d("Alex", "i / num = " + i + " / " + numHorsesPerStar + " = " + star + ", ");
                horseSales.add(new HorseItem(HORSE_PRICES[star], horseName, star + 1));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs before the adapter exists, so `reloadMyHorses` skips its notify here.
        reloadMyHorses();

        horseAdapter = new HorseAdapter();
        listView = (ListView)findViewById(R.id.list_view);
        listView.setAdapter(horseAdapter);
        listView.setSelector(R.drawable.list_selector);
        listView.setOnItemClickListener(this);
    }

    /**
     * Picks five opponents with random names and star levels, encodes all six horses into one
     * string and starts the engine's racing scene with request code 1000.
     */
    private void generateHorsesForRacing() {
        // Six star values, one per racer. Removing one occurrence equal to the player's star level
        // leaves exactly five for the opponents, so selecting a 5-star horse leaves 1, 2, 3, 4, 5.
        List<Integer> stars = new ArrayList<Integer>(Arrays.asList(1, 2, 3, 4, 5, 5));
        // Boxing the value makes this remove by value rather than by index.
        stars.remove(new Integer(selectedHorse.stars));
        try {
            horseItems = new HorseItem[6];
            // Reading the file fresh gives a list whose names can be removed, so no opponent name
            // repeats. The player's horse was bought from this file, so its name is taken out too.
            ArrayList<String[]> horseCSV = CSVFile.readAll(this, "horse_names.csv");
            for (int i=horseCSV.size()-1;i>=0;i--) {
                if (horseCSV.get(i)[0].equals(selectedHorse.name)) {
                    horseCSV.remove(i);
                }
            }
            Random random = new Random();
            // Each opponent takes a random name and a random star value, both removed from their
            // lists so neither is reused; slot 0 is left for the player.
            for (int i=1;i<6;i++) {
                int index = random.nextInt(horseCSV.size());
                String name = horseCSV.remove(index)[0];
                index = random.nextInt(stars.size());
                int star = stars.remove(index);
                horseItems[i] = new HorseItem(i + 1, name, star);
            }
            horseItems[0] = selectedHorse;

            // One RGB triple per racer slot, the player's horse always getting the first.
            List<String> colors = Arrays.asList(
                    "192,3,3",
                    "192,192,9",
                    "0,127,8",
                    "0,26,192",
                    "191,16,192",
                    "2,192,192"
            );

            // Each racer is encoded as name, stars, a 1/0 player flag and color, joined by
            // SEPARATOR_HORSE_ITEM. Racers are joined by SEPARATOR_ITEMS with none after the last.
            String horseString = "";
            for (int i=0;i<horseItems.length;i++) {
                HorseItem horseItem = horseItems[i];
                int isUser = (i == 0) ? 1 : 0;
                horseString += horseItem.name + AppActivity.SEPARATOR_HORSE_ITEM +
                            horseItem.stars + AppActivity.SEPARATOR_HORSE_ITEM +
                            isUser + AppActivity.SEPARATOR_HORSE_ITEM +
                            colors.get(i);
                if (i < horseItems.length - 1) {
                    horseString += AppActivity.SEPARATOR_ITEMS;
                }
            }

            Intent intent = new Intent(MyStableActivity.this, AppActivity.class);
            intent.putExtra("EXTRA_GAME_SCENE", GameEngineEnum.HorseRacing.ordinal());
            intent.putExtra("EXTRA_HORSE_INFO", horseString);
            // Request code 1000 is what `onActivityResult` checks to read the race result.
            startActivityForResult(intent, 1000);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the owned list from the database, header first, and mirrors it into the displayed
     * list in the stable mode.
     */
    private void reloadMyHorses() {
        myHorses = new ArrayList<HorseItem>();
        myHorses.add(new HorseItem(0, "", 0));

        // Each stored horse is refreshed from the database so values changed elsewhere are read
        // again.
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        HorseDao horseDao = daoSession.getHorseDao();

        List<Horse> myHorsesData = Horse.findHorsesByUserId(user.getId()).list();
        for (Horse h : myHorsesData) {
            horseDao.refresh(h);
            // Stars are stored as text and parsed here. A horse at 40 energy that last ran two
            // weeks ago shows min(40 + 66, 100) = 100.
            HorseItem horseItem = new HorseItem(1, h.getName(), Integer.parseInt(h.getStars()));
            horseItem.horseId = h.getId();

            // Energy recovers by 33 per week since the horse last ran, capped to 0..100
            Season season = user.getLastSeason();
            int weekDifference = season.getCurrentWeek() - h.getLastWeekRunning();
            int newEnergy = ModelUtils.boundValue(h.getEnergy() + weekDifference * 33, 0, 100);
            Log.d("Sam", "horse energy: " + h.getEnergy());
            horseItem.energy = newEnergy;

            myHorses.add(horseItem);
        }

        // In buy mode the displayed list stays the sale list, so only the stable view is replaced
        // here.
        if (mode == MODE_MY_STABLE) {
            horses.clear();
            horses.addAll(myHorses);
        }

        // Null only during the first call from `onCreate`.
        if (horseAdapter != null) {
            horseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Also runs after each `onActivityResult`, so a sale, training or purchase applied in memory
     * is followed by a full reload from the database.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Train and sell stay disabled until a row is clicked again in stable mode.
        trainBtn.setEnabledButton(false);
        sellBtn.setEnabledButton(false);
        buxLbl.setText(""+user.getProdigyAccount());

        reloadMyHorses();
    }

    /**
     * Does nothing if already in the target mode. Otherwise it clears the selection, shows the
     * other list and sets up the buttons for that mode.
     */
    private void changeMode(int toMode, ArrayList<HorseItem> toHorseList) {
        if (mode != toMode) {
            mode = toMode;
            Log.d("Sam", "horse sales: " + toHorseList);
            if (selectedHorse != null) {
                selectedHorse.selected = false;
                selectedHorse = null;
            }
            // Copies the source list's contents into the adapter's list rather than replacing the
            // reference.
            horses.clear();
            horses.addAll(toHorseList);
            horseAdapter.notifyDataSetChanged();
            if (mode == MODE_MY_STABLE) {
                trainBtn.setVisibility(View.VISIBLE);
                sellBtn.setVisibility(View.VISIBLE);
                trainBtn.setEnabledButton(false);
                sellBtn.setEnabledButton(false);
                raceBtn.setText("Race");
                raceBtn.setImage(R.drawable.arrow_r);
            } else if (mode == MODE_BUY_HORSE) {
                // Training and selling only apply to owned horses, so both are hidden while
                // buying.
                trainBtn.setVisibility(View.INVISIBLE);
                sellBtn.setVisibility(View.INVISIBLE);
                raceBtn.setText("Buy");
                raceBtn.setImage(R.drawable.cash);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Sam", "on activity result");
        // REQUEST_CONFIRM is a YesNoActivity confirmation for sell, train or buy, and RESULT_AGREE
        // means confirmed.
        if (requestCode == YesNoActivity.REQUEST_CONFIRM) {
            if (resultCode == YesNoActivity.RESULT_AGREE) {
                if (mode == MODE_MY_STABLE) {
                    // The train button sets a positive fee before its confirmation and the sell
                    // button sets zero, so the sign picks the action.
                    if (horseTrainFee <= 0) {
                        // Does nothing if the horse is no longer stored, returning before the
                        // balance is saved.
                        List<Horse> queryHorse = Horse.findHorseById(selectedHorse.horseId).list();
                        if (queryHorse.isEmpty()) {
                            return;
                        }
                        Horse horse = queryHorse.get(0);
                        Horse.deleteHorse(horse);
                        // Credits half the buy price, the same amount shown in the sell prompt.
                        user.setProdigyAccount(user.getProdigyAccount() + HORSE_PRICES[selectedHorse.stars - 1] / 2);
                        myHorses.remove(selectedHorse);
                        horses.remove(selectedHorse);
                    } else {
                        List<Horse> queryHorse = Horse.findHorseById(selectedHorse.horseId).list();
                        if (queryHorse.isEmpty()) {
                            return;
                        }
                        Horse horse = queryHorse.get(0);
                        // Stars go up in memory and are saved as text to the stored horse; the fee
                        // is then deducted and reset so a later confirmation is not taken as
                        // training.
                        selectedHorse.stars++;
                        horse.setStars("" + selectedHorse.stars);
                        horse.save();
                        user.setProdigyAccount(user.getProdigyAccount() - horseTrainFee);
                        horseTrainFee = 0;
                    }
                } else if (mode == MODE_BUY_HORSE) {
                    // Stores a new horse for this user at the listed name and star level, then
                    // moves the item from the sale list to the owned list so it cannot be bought
                    // twice.
                    Horse horse = ModelCreation.newHorse(selectedHorse.name, selectedHorse.stars, user.getId());
                    Horse.addHorse(horse);

                    user.setProdigyAccount(user.getProdigyAccount() - HORSE_PRICES[selectedHorse.stars - 1]);
                    myHorses.add(selectedHorse);
                    horses.remove(selectedHorse);
                    horseSales.remove(selectedHorse);

                    // Add achievements to user here
                    Achievement.addAchievementToUser(28, buxLbl);
                }
                // Saves the balance changed by any of the three actions and shows the new value.
                user.saveUser();
                buxLbl.setText("" + user.getProdigyAccount());
            }
        } else if (requestCode == 1000 && resultCode == RESULT_OK) {
            // A race quit in the engine returns RESULT_CANCELED and leaves the horse unraced.
            // The engine returns the finishing order through shared preferences.
            // MODE_MULTI_PROCESS makes the values reload from disk.
            SharedPreferences preferences = getSharedPreferences("GAME_ENGINE_PREFERENCES", Context.MODE_MULTI_PROCESS);
            String result = preferences.getString("GAME_ENGINE_HORSE_RESULT", "");

            SharedPreferences.Editor editor = preferences.edit();
            editor.commit();

            // Names come back in finishing order, each racer encoded like the launch string, and
            // only the name part is kept.
            String[] horseString = result.split(AppActivity.SEPARATOR_ITEMS);
            List<String> horseNames = new ArrayList<String>();
            for (String s : horseString) {
                String[] info = s.split(AppActivity.SEPARATOR_HORSE_ITEM);
                String name = info[0];
                horseNames.add(name);
            }

            // Rank is the 0-based finishing position found by name, or -1 if a name is missing
            // from the result; opponent names differ from each other and from the player's, so
            // each rank is distinct.
            for (int i=0;i<horseItems.length;i++) {
                HorseItem horseItem = horseItems[i];
                horseItem.rank = horseNames.indexOf(horseItem.name);
            }

            // The player's stored horse is updated after the race, then the post-race screen gets
            // all six racers.
            Horse userHorse = Horse.findHorseById(selectedHorse.horseId).limit(1).list().get(0);
            userHorse.updateAfterRunning();

            Intent intent = new Intent(MyStableActivity.this, PostHorseRacingActivity.class);
            intent.putExtra("EXTRA_POST_HORSE_RESULT", horseItems);
            // Zero is the player's index in `horseItems`.
            intent.putExtra("EXTRA_POST_HORSE_SELECTED", 0);
            intent.putExtra("EXTRA_POST_USER_HORSE", true);
            startActivity(intent);
        }
        // Every path that reaches here started from a selected horse, including a declined
        // confirmation or a quit race, so the selection is cleared after each result.
        selectedHorse.selected = false;
        selectedHorse = null;
    }

    /**
     * Row id 0 is the header, which cannot be selected. Other ids index straight into the source
     * list for the current mode, which has the same order as the displayed list.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (id != 0) {
            if (selectedHorse != null) {
                selectedHorse.selected = false;
            }
            if (mode == MODE_MY_STABLE) {
                // Train and sell are enabled only here, once an owned horse is picked.
                selectedHorse = myHorses.get((int) id);
                trainBtn.setEnabledButton(true);
                sellBtn.setEnabledButton(true);
            } else if (mode == MODE_BUY_HORSE) {
                selectedHorse = horseSales.get((int) id);
            }
            Log.d("Alex", "Select " + selectedHorse.name);
            selectedHorse.selected = true;
            horseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Draws each row of the displayed list, either as a horse or as the column-title header, and
     * highlights the selected horse.
     */
    class HorseAdapter extends ArrayAdapter<HorseItem> {

        public HorseAdapter() {
            // Bound to `horses`, so every list swap in the activity shows up here after a notify.
            super(MyStableActivity.this, R.layout.item_horse_buy, horses);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout horseView;
            // New rows inflate the item layout into a LinearLayout wrapper; recycled rows reuse
            // that wrapper and are refilled below.
            if (convertView == null) {
                horseView = new LinearLayout(getContext());
                LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                li.inflate(R.layout.item_horse_buy, horseView, true);
            } else {
                horseView = (LinearLayout)convertView;
            }
            HorseItem horse = getItem(position);
            int horseStar = horse.stars;
            TextView starLbl = (TextView)horseView.findViewById(R.id.horse_stars_lbl);
            ImageView star = (ImageView)horseView.findViewById(R.id.horse_stars);
            TextView name = (TextView)horseView.findViewById(R.id.horse_name);
            TextView energy = (TextView)horseView.findViewById(R.id.energy);
            if (horseStar > 0) {
                String priceOrEnergy;
                // The third column shows the buy price in buy mode and the energy percentage in
                // stable mode, so a 2-star horse for sale reads 200.
                if (mode == MODE_BUY_HORSE && horseStar > 0) {
                    priceOrEnergy = "" + HORSE_PRICES[horseStar - 1];
                } else {
                    priceOrEnergy = horse.energy + "%";
                }

                starLbl.setVisibility(View.GONE);
                star.setVisibility(View.VISIBLE);

                // Star image is found by name, so 3 stars loads the drawable named stars5_3.
                int starResId = getResources().getIdentifier("stars5_" + horseStar, "drawable", getPackageName());
                star.setImageResource(starResId);
                name.setText(horse.name);
                energy.setText(priceOrEnergy);
            } else {
                // Header row
                String priceOrEnergy;
                if (mode == MODE_BUY_HORSE) {
                    priceOrEnergy = "Price";
                } else {
                    priceOrEnergy = "Energy";
                }

                starLbl.setVisibility(View.VISIBLE);
                star.setVisibility(View.GONE);

                starLbl.setText("Strength");
                name.setText("Name");
                energy.setText(priceOrEnergy);
            }

            // Each branch resets backgrounds, because a recycled row may have been drawn as a
            // selected or header row before.
            if (horse.selected) {
                star.setBackgroundResource(R.color.list_selector);
                name.setBackgroundResource(R.color.list_selector);
                energy.setBackgroundResource(R.color.list_selector);
            } else if (horseStar > 0) {
                star.setBackgroundResource(R.color.light_gray);
                name.setBackgroundResource(R.color.gray_name_background);
                energy.setBackgroundResource(R.color.light_gray);
            } else {
                starLbl.setBackgroundResource(R.color.gray_name_background);
                name.setBackgroundResource(R.color.gray_bottom);
                energy.setBackgroundResource(R.color.gray_name_background);
            }
            return horseView;
        }
    }

}
