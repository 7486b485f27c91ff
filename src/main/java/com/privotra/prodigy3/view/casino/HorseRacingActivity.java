/*
 * Shows a random field of six horses, lets the player pick one and a bet, then sends the field to
 * the game engine's horse racing scene and passes the finishing order to a result screen.
 * loadHorses rebuilds horseItems on every resume, HorseAdapter shows that array, and onItemClick
 * records the chosen horse and bet. The race button sends horseInfo's string to AppActivity with
 * request code 1000. onActivityResult reads the finishing order from shared preferences, sets each
 * horse's rank and starts PostHorseRacingActivity. The bet list is hidden at zero height and
 * opened to a third of the screen.
 */
package com.privotra.prodigy3.view.casino;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.greendao.dbmodel.User;
import com.privotra.prodigy3.R;
import com.privotra.prodigy3.utils.CSVFile;
import com.privotra.prodigy3.utils.ViewUtils;
import com.privotra.prodigy3.utils.ZappaApplication;
import com.privotra.prodigy3.view.LabelView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameEngineEnum;

public class HorseRacingActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Field size: loadHorses takes one star value per horse from a pool of six, and horseInfo
	 * indexes a six-entry colour list by position, so this must not exceed six.
	 */
	public static final int HORSE_NUM = 6;
	
	private LabelView buxLabel;
	private LabelView raceBtn;
	private LabelView betAmountLabel;
	private LabelView betAmountButton;
	private ListView horseLv;
	private ListView betAmountLv;
	
	private HorseAdapter horseAdapter;
	private ArrayAdapter<Integer> betAmountAdapter;
	/**
	 * Index into horseItems from the tapped row. It stays stale after loadHorses, but the race
	 * button stays disabled until a new pick.
	 */
	private int selectedHorseIndex;
	
	/**
	 * Set only when a bet row is tapped; the amount sent to the result screen is parsed from
	 * betAmountLabel instead.
	 */
	private int currentBetAmount;
	
	private User user;
	private HorseItem[] horseItems;
	private ArrayList<Integer> betAmountList;
	
	/**
	 * The field as the engine's HorseRacing scene reads it: name, stars, player flag and colour
	 * of each horse.
	 */
	public static String horseInfo(HorseItem[] horseItems, int selectedHorseIndex) {
		// One colour string per list position, so horse i always gets colour i.
		List<String> colors = Arrays.asList(
				new String[]{
						"192,3,3",
						"192,192,9",
						"0,127,8",
						"0,26,192",
						"191,16,192",
						"2,192,192"});
		
		// Format horse info
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < horseItems.length; i++) {
			HorseItem horseItem = horseItems[i];
			// 1 marks the player's horse, 0 every other horse.
			int userHorseValue = (i == selectedHorseIndex) ? 1 : 0;
			stringBuilder.append(horseItem.name + AppActivity.SEPARATOR_HORSE_ITEM +
					horseItem.stars + AppActivity.SEPARATOR_HORSE_ITEM +
					userHorseValue + AppActivity.SEPARATOR_HORSE_ITEM +
					colors.get(i));
			// Separators go only between horses, so there is no trailing separator: two horses
			// give name, stars, flag and colour for each, joined by SEPARATOR_ITEMS.
			if (i < horseItems.length - 1) {
				stringBuilder.append(AppActivity.SEPARATOR_ITEMS);
			}
		}
		return stringBuilder.toString();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horse_racing);
        getWindow().setBackgroundDrawable(null);
        
        // The same user object is read again in onResume to refresh the balance.
        user = ((ZappaApplication) (this.getApplication())).getCurrentUser();
        
        ViewUtils.setupHomeButton(this);
        
        LabelView stableBtn = (LabelView) findViewById(R.id.btn_stable);
        stableBtn.becomeButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HorseRacingActivity.this, MyStableActivity.class);
				startActivity(intent);
			}
		});
        
        raceBtn = (LabelView) findViewById(R.id.btn_race);
        raceBtn.becomeButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Race horses in game engine
				Intent intent = new Intent(HorseRacingActivity.this, AppActivity.class);
				intent.putExtra("EXTRA_GAME_SCENE", GameEngineEnum.HorseRacing.ordinal());
				intent.putExtra("EXTRA_HORSE_INFO", horseInfo(horseItems, selectedHorseIndex));
				// Request code 1000 is what onActivityResult checks for.
				startActivityForResult(intent, 1000);
			}
		});
        // Stays disabled until onItemClick records a horse.
        raceBtn.setEnabledButton(false);
        
        // Must run before the bet label is set, which reads betAmountList.get(0), so the default
        // bet is MINIMUM_BET.
        setupBetAmountSelection();
        
        buxLabel = (LabelView) findViewById(R.id.bux);
        betAmountButton = (LabelView) findViewById(R.id.bet);
        betAmountLabel = (LabelView) findViewById(R.id.bet_amount);
        betAmountLabel.setText(betAmountList.get(0).toString());
        betAmountButton.becomeButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the bet list by giving it a height; onItemClick and onBackPressed close it
				// by setting the height back to 0.
				betAmountLv.getLayoutParams().height = getWindowManager().getDefaultDisplay().getHeight() / 3; // 1/3 of the screen
				betAmountLv.requestLayout();
			}
		});
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// A race quit in the engine returns RESULT_CANCELED: nothing is ranked, settled or shown.
    	if (requestCode == 1000 && resultCode == RESULT_OK) {
    		SharedPreferences sharedPreferences = getSharedPreferences("GAME_ENGINE_PREFERENCES", Activity.MODE_MULTI_PROCESS);
			// With nothing stored the default is empty, which splits to one empty name, so no
			// horse matches and every rank becomes -1.
			String horseResult = sharedPreferences.getString("GAME_ENGINE_HORSE_RESULT", "");
			SharedPreferences.Editor editor = sharedPreferences.edit();
		    editor.commit();
		    
			// Items arrive in finishing order and each begins with the horse name.
			String[] horseString = horseResult.split(AppActivity.SEPARATOR_ITEMS);
			List<String> horseNames = new ArrayList<String>();
			for (String horseInfo : horseString) {
				String horseName = horseInfo.split(AppActivity.SEPARATOR_HORSE_ITEM)[0];
				horseNames.add(horseName);
			}
			
			for (int i = 0; i < horseItems.length; i++) {
				HorseItem horseItem = horseItems[i];
				// Rank is the zero-based finishing position: if the names come back B, A, C, horse
				// A gets rank 1.
				horseItem.rank = horseNames.indexOf(horseItem.name);
			}
			
    		// Show post horse racing screen
	    	Intent intent = new Intent(this, PostHorseRacingActivity.class);
	    	intent.putExtra("EXTRA_POST_HORSE_RESULT", horseItems);
	    	intent.putExtra("EXTRA_POST_HORSE_SELECTED", selectedHorseIndex);
	    	// The label holds either the first list value or the last tapped amount.
	    	intent.putExtra("EXTRA_POST_BET_AMOUNT", Integer.parseInt(betAmountLabel.getText()));
	        startActivity(intent);
    	}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// onActivityResult runs before onResume, so ranks are set on the raced horses before this
    	// call replaces them with a new random field, in which no horse is picked yet.
    	loadHorses();
    	raceBtn.setEnabledButton(false);
    	// Refreshed on every resume, so returning from the result screen shows the current
    	// balance.
    	buxLabel.setText(user.getProdigyAccount() + "");
    }

	private void setupBetAmountSelection() {
		betAmountLv = (ListView) findViewById(R.id.lv_bet_amount);
		betAmountList = new ArrayList<Integer>();
		// One row for each integer from MINIMUM_BET to MAXIMUM_BET inclusive: limits of 1 and 5
		// give five rows.
		for (int i = CasinoActivity.MINIMUM_BET; i <= CasinoActivity.MAXIMUM_BET; i++) {
			betAmountList.add(i);
		}
		betAmountAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_list_item_1, betAmountList);
		betAmountLv.setAdapter(betAmountAdapter);
		betAmountLv.setOnItemClickListener(this);
	}

	private void loadHorses() {
    	
    	horseLv = (ListView) findViewById(R.id.lv_horses);
    	
    	horseItems = new HorseItem[HORSE_NUM];
    	try {
    		// Values are removed as they are drawn, so each field has one horse each of 1 to 4
    		// stars and two with 5.
    		List<Integer> stars = new ArrayList<Integer>(Arrays.asList(new Integer[] { 1, 2, 3, 4, 5, 5 } ));
			ArrayList<String[]> horseCSV = CSVFile.readAll(this, "horse_names.csv");
			
			Random random = new Random();
			// Load horse names
			for (int i = 0; i < HORSE_NUM; i++) {
				// Drawn rows are removed from the list, so no name repeats; the CSV needs at least
				// six rows.
				int index = random.nextInt(horseCSV.size());
				String horseName = horseCSV.remove(index)[0];
				int starIndex = random.nextInt(stars.size());
				int star = stars.remove(starIndex);

				horseItems[i] = new HorseItem(i + 1, horseName, star);
			}
			
			// A new adapter is needed each time because it wraps the array that existed when it
			// was built.
			horseAdapter = new HorseAdapter();
	        horseLv.setAdapter(horseAdapter);
	    	
	    	horseLv.setOnItemClickListener(this);
	    	horseLv.setSelector(R.drawable.list_selector);
	    	
		} catch (IOException e) {
			// A failed read is only logged; horseItems keeps six null entries and the list keeps
			// its earlier adapter.
			e.printStackTrace();
		}
    	
    }
    
    @Override
    public void onBackPressed() {
    	// Back first closes an open bet list; only a second press leaves the activity.
    	if (betAmountLv.getLayoutParams().height > 0) {
    		betAmountLv.getLayoutParams().height = 0;
			betAmountLv.requestLayout();
    	} else { 	
    		super.onBackPressed();
    	}
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == horseLv) {
			// ArrayAdapter reports the row position as the id, so this equals the index into
			// horseItems.
			selectedHorseIndex = (int) id;
			raceBtn.setEnabledButton(true);
		} else if (parent == betAmountLv) {
			currentBetAmount = betAmountList.get(position);
			betAmountLabel.setText(Integer.toString(currentBetAmount));
			// The list closes once an amount is chosen.
			betAmountLv.getLayoutParams().height = 0;
			betAmountLv.requestLayout();
		}
	}
	
	class HorseAdapter extends ArrayAdapter<HorseItem> {

        public HorseAdapter() {
            super(HorseRacingActivity.this, R.layout.item_horse, horseItems);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;

            // New rows wrap the inflated item_horse in a LinearLayout; recycled rows are reused as
            // they are.
            if (convertView == null) {
                v = new LinearLayout(getContext());
                ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.item_horse, (LinearLayout) v, true);
            }
            else {
                v = (LinearLayout) convertView;
            }
            
            HorseItem horseItem = getItem(position);
            // Positions 0 to 5 map to the drawables horse1 to horse6.
            int horseNumber = position + 1;
            int horseStar = horseItem.stars;
            
            ImageView number = (ImageView) v.findViewById(R.id.horse_number);
            TextView name = (TextView) v.findViewById(R.id.horse_name);
            ImageView star = (ImageView) v.findViewById(R.id.horse_stars);
            number.setImageResource(getResources().getIdentifier("horse" + horseNumber, "drawable", getPackageName()));
            name.setText(horseItem.name);
            // The star image is chosen by name: 3 stars selects stars5_3.
            star.setImageResource(getResources().getIdentifier("stars5_" + horseStar, "drawable", getPackageName()));

            return v;
        }
    }

}
