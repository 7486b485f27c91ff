/*
 * Collects a new player's first and last name, jumper number, country, state and an optional
 * avatar picked from the gallery. On continue, it inserts the User through the greenDAO session,
 * sets it as the app's current user, saves the avatar bitmap and opens the instruction screen.
 * Countries come from the first column of a CSV and states from PlistUtils. One ListView serves
 * both pickers: selectingCountry records which button it fills, and the list is shown by giving it
 * a height and hidden by setting its height to zero.
 */
package com.privotra.prodigy3;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.greendao.dbmethods.ModelCreation;
import com.greendao.dbmodel.DaoSession;
import com.greendao.dbmodel.User;
import com.greendao.dbmodel.UserDao;
import com.privotra.prodigy3.utils.CSVFile;
import com.privotra.prodigy3.utils.FileUtils;
import com.privotra.prodigy3.utils.PlistUtils;
import com.privotra.prodigy3.utils.SoundUtils;
import com.privotra.prodigy3.utils.UtilSQLHelper;
import com.privotra.prodigy3.utils.ViewUtils;
import com.privotra.prodigy3.utils.ZappaApplication;
import com.privotra.prodigy3.view.AlertView;
import com.privotra.prodigy3.view.LabelView;
import com.privotra.prodigy3.view.PopoverViewHelper;
import com.privotra.prodigy3.view.RoundCornerTextView;

import java.io.IOException;
import java.util.ArrayList;

public class RegisterProfileActivity extends Activity implements AdapterView.OnItemClickListener {
    
	/**
	 * Key handed to PopoverViewHelper to load this screen's help texts.
	 */
	public static final String PLIST_HELP = "PlayerProfileViewController";
    /**
     * Request code matched again in onActivityResult to recognise the gallery result.
     */
    public static final int REQUEST_GALLERY_IMAGE = 0;
    private ImageView avatarView;
    /**
     * Null until an image is picked; a non-null value makes continue save the avatar.
     */
    private Uri avatarUri;
    
    private EditText firstNameEdt;
    private EditText lastNameEdt;
    private EditText jumperEdt;
    
    private LabelView countryBtn;
    private LabelView stateBtn;
    
    private ListView countryStateLv;
    private ArrayList<String> countryStateList;
    private ArrayAdapter<String> countryStateAdapter;
    
    private ArrayList<String> countries;
    private ArrayList<String> states;
    private String currentCountry;
    private String currentState;
    /**
     * Set by selectCountryState and read in onItemClick to decide which label and field a tap
     * updates.
     */
    private boolean selectingCountry;
    
    private PopoverViewHelper popoverViewHelper;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_profile);
		
		// Removes the window background so only the layout is drawn behind the content.
		this.getWindow().setBackgroundDrawable(null);
		
		ViewUtils.setupUpperBar(this);
		
		LabelView continueBtn = (LabelView)findViewById(R.id.btn_continue);
		continueBtn.becomeButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				continueButtonPressed(v);
			}
		});
		
		// Must run before the popover setup, because firstNameEdt, countryBtn and stateBtn stay
		// null until this assigns them.
		setupEditViews();
		
		// setup Popover
        popoverViewHelper = new PopoverViewHelper(this, R.id.activity_register_profile, PLIST_HELP);
        // Drops the help text at index 1; later entries shift down by one before the three views
        // are attached.
        popoverViewHelper.getHelpTexts().remove(1);
        popoverViewHelper.addView(firstNameEdt);
        popoverViewHelper.addView(countryBtn);
        popoverViewHelper.addView(stateBtn);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		popoverViewHelper.onResume();
		
		RoundCornerTextView view = (RoundCornerTextView)findViewById(R.id.lbl_first_name);
	}

	private void setupEditViews() {
		// Runs first because countries and currentState are read below for the initial button
		// labels.
		loadDataForEditViews();
		
		int scrW = getWindowManager().getDefaultDisplay().getWidth();
		// getDimension returns pixels, so a 1080 px wide screen with a 30 px margin gives (1080 -
		// 60) / 3.5 = 291 px per side.
		int avatarSize = (int)((scrW - getResources().getDimension(R.dimen.top_bar_item_margin)*2)/3.5);
		
		avatarView = (ImageView)findViewById(R.id.avatar);
		avatarView.getLayoutParams().width = avatarSize;
		avatarView.getLayoutParams().height = avatarSize;
		
		View btnChangeAvatar = findViewById(R.id.btn_change_avatar);
		btnChangeAvatar.getLayoutParams().width = avatarSize;
		
		firstNameEdt = (EditText)findViewById(R.id.edt_first_name);
		lastNameEdt = (EditText)findViewById(R.id.edt_last_name);
		jumperEdt = (EditText)findViewById(R.id.edt_jumper);
		
		// The edit fields use a quarter of the shared corner radius.
		float edtRoundRadius = getResources().getDimension(R.dimen.round_corner_radius)/4;
		ViewUtils.makeRoundCorner(this, firstNameEdt, Color.LTGRAY, edtRoundRadius);
		ViewUtils.makeRoundCorner(this, lastNameEdt, Color.LTGRAY, edtRoundRadius);
		ViewUtils.makeRoundCorner(this, jumperEdt, Color.LTGRAY, edtRoundRadius);
		
		countryBtn = (LabelView)findViewById(R.id.btn_country);
		// Starts on the first CSV country, the same value loadDataForEditViews put in
		// currentCountry.
		countryBtn.setText(countries.get(0));
		countryBtn.becomeButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectCountryState(true, countries);
			}
		});
		
		stateBtn = (LabelView)findViewById(R.id.btn_state);
		// The state label starts as "Victoria" whatever country is shown.
		stateBtn.setText(currentState);
		stateBtn.becomeButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectCountryState(false, states);
			}
		});
		
		countryStateLv = (ListView)findViewById(R.id.lv_country_state);
		// Starts empty; selectCountryState refills this same list object, which the adapter holds.
		countryStateList = new ArrayList<String>();
		countryStateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, countryStateList);
		countryStateLv.setAdapter(countryStateAdapter);
		countryStateLv.setOnItemClickListener(this);
	}
	
	private void loadDataForEditViews() {
		try {
			CSVFile countryCSV = new CSVFile(this, "world_cup.csv");
			ArrayList<String[]> countryList = countryCSV.readAll();
			
			countries = new ArrayList<String>();
			for (String[] line : countryList) {
				// Only the first column of each row is used as the country name.
				countries.add(line[0]);
			}
			currentCountry = countries.get(0);
			
			// Copied into a new ArrayList so the state list is a separate collection.
			states = new ArrayList<String>(PlistUtils.loadStates());
			currentState = "Victoria";
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_GALLERY_IMAGE) {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); // allow orientation rotation
        	
            // Data is null when the picker is cancelled, and the previous avatar then stays.
            if (data != null) {
            	if (avatarUri != null) {
            		String newUriPath = FileUtils.getRealPathFromURI(data.getData());
            		String oldUriPath = FileUtils.getRealPathFromURI(avatarUri);
            		// Choosing the same file as the current avatar returns without reloading it.
            		if (newUriPath.equals(oldUriPath)) {
            			return;
            		}
            	}
            	avatarView.setImageBitmap(null);
                avatarUri = data.getData();
                avatarView.setImageURI(avatarUri);
            }            
        }
    }
	
	// For Country, State list
	
	private void selectCountryState(boolean isSelectCountry, ArrayList<String> list) {
		selectingCountry = isSelectCountry;
		
		// The list is cleared and refilled in place because the adapter holds this instance;
		// notifyDataSetChanged then redraws it.
		countryStateList.clear();
		countryStateList.addAll(list);
		countryStateAdapter.notifyDataSetChanged();
		// Showing the list means giving it a third of the screen height, for example 1920 / 3 =
		// 640 px; onItemClick and onBackPressed hide it again with height 0.
		countryStateLv.getLayoutParams().height = getWindowManager().getDefaultDisplay().getHeight()/3;
	}
    
	// Event handler
	
    public void changeAvatarPressed(View v) {
    	Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chosen image comes back through onActivityResult under REQUEST_GALLERY_IMAGE.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_GALLERY_IMAGE);
    }
    
	public void backButtonPressed(View v) {
		finish();
	}
	
	public void helpButtonPressed(View v) {
		popoverViewHelper.showHelpView();
	}

	public void continueButtonPressed(View v) {
		String firstName = firstNameEdt.getText().toString();
		String lastName = lastNameEdt.getText().toString();
		String jumper = jumperEdt.getText().toString();
		
		// All three fields must be non-empty; the text is not trimmed, so spaces count as filled.
		if (! (firstName.isEmpty() || lastName.isEmpty() || jumper.isEmpty()) ) {
			// Country and state are taken from the button labels, which onItemClick keeps in step
			// with the current picks.
			String country = countryBtn.getText();
			String state = stateBtn.getText();
			User user = ModelCreation.newUser(firstName, lastName, Integer.parseInt(jumper), country, state);
			
			// save new User to SQLite
			DaoSession daoSession = UtilSQLHelper.getDaoSession();
			UserDao userDao = daoSession.getUserDao();
			// The user is inserted first, so the entity belongs to the DAO session before
			// initialize runs and before it becomes the app's user.
			userDao.insert(user);
			user.initialize();
			
			// set User for App
			ZappaApplication app = (ZappaApplication)getApplication();
			app.setUser(user);
			
			// add Avatar for User
			if (avatarUri != null) {
				// The avatar is read back from the ImageView, where setImageURI loaded it as a
				// bitmap drawable.
				BitmapDrawable bmpDrawable = (BitmapDrawable)avatarView.getDrawable();
				Bitmap avatarBmp = bmpDrawable.getBitmap();
				FileUtils.addAvatar(this, user, avatarBmp);
				avatarView.setImageBitmap(null);
			}
			
			Intent intent = new Intent(this, InstructionActivity.class)
											.putExtra("IS_TUTORIAL", false);
			startActivity(intent);
			// Finishing means back from the instructions does not return to registration.
			finish();
			
		} else {
			AlertView alertView = new AlertView(this);
			alertView.setText("Fields cannot be empty");
			alertView.show(this);
			
			// An error sound plays alongside the alert.
			SoundUtils.playErrorSound(this);
		}
	}
	
	@Override
	public void onBackPressed() {
		// A back press first collapses an open country or state list; only when the list is hidden
		// does back leave the screen.
		if (countryStateLv.getLayoutParams().height > 0) {
			countryStateLv.getLayoutParams().height = 0;
			countryStateLv.requestLayout();
		} else {
			super.onBackPressed();
		}
	}
	
	// implements interface
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (selectingCountry) {
			// Position indexes countryStateList, which holds whichever list selectCountryState
			// loaded last.
			currentCountry = countryStateList.get(position);
			countryBtn.setText(currentCountry);
		} else {
			currentState = countryStateList.get(position);
			stateBtn.setText(currentState);
		}
		
		// Picking an entry hides the shared list by giving it zero height.
		countryStateLv.getLayoutParams().height = 0;
	}
}
