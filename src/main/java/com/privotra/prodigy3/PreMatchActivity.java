/*
 * Shows the coming match before play: round title, team names, the player's energy, a weather
 * picture and a map marking the stadium. The match id and round title come from intent extras, and
 * a missing id closes the screen at once. Weather and stadium unlock flags are read from the
 * "PRODIGY_IN_APP" preferences and default to the testing flag. When the stadium is unlocked,
 * onResume zooms the map onto the stadium after a second. Play either makes a random result at
 * once in testing mode or opens the match screen, and this screen finishes either way.
 */
package com.privotra.prodigy3;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.greendao.dbmethods.MapStadium;
import com.greendao.dbmethods.MatchResult;
import com.greendao.dbmodel.DaoSession;
import com.greendao.dbmodel.Match;
import com.greendao.dbmodel.User;
import com.greendao.dbmodel.UserDao;
import com.privotra.prodigy3.utils.UtilSQLHelper;
import com.privotra.prodigy3.utils.ViewUtils;
import com.privotra.prodigy3.utils.ZappaApplication;
import com.privotra.prodigy3.view.CusImageButton;
import com.privotra.prodigy3.view.LabelView;
import com.privotra.prodigy3.view.ProgressView;

import java.util.List;

public class PreMatchActivity extends Activity {

	public static final String EXTRA_MATCH_ID = "EXTRA_MATCH_ID";
	public static final String ROUND_TITLE = "ROUND_TITLE";

	private TextView leagueRoundView;
	private TextView matchLocationView;
	private TextView homeTeamView, awayTeamView;

	private ProgressView energyProgress;

	private Match currentMatch;
	/**
	 * weatherImageID is the picture shown; weatherState is passed on to MatchActivity.
	 */
	private int weatherImageID, weatherState;
	
	private MapStadium mapStadium;
	private ImageView mapView;
	private View stadiumView;
	
	private String roundTitle;
	private float stadiumScale;
	private AbsoluteLayout mapViewLayout;
	
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prematch);

		getWindow().setBackgroundDrawable(null);

		leagueRoundView = (TextView) findViewById(R.id.league_round_title);
		homeTeamView = (TextView) findViewById(R.id.home_team);
		awayTeamView = (TextView) findViewById(R.id.away_team);
		matchLocationView = (TextView) findViewById(R.id.match_location);
		energyProgress = (ProgressView) findViewById(R.id.energy_progress);

		roundTitle = getIntent().getStringExtra(ROUND_TITLE);

		user = ((ZappaApplication) getApplication()).getCurrentUser();

		long matchID = getIntent().getLongExtra(EXTRA_MATCH_ID,-1);
		// The return stops onCreate before setupInformation, which needs currentMatch.
		if (matchID==-1) {
			finish();
			return;
		} else {
			currentMatch = Match.findByID(matchID);
		}

		energyProgress.textCloseToImage(1);
		energyProgress.setProgress(user.getEnergyPercentage());

		// Also sets mapStadium, mapView, stadiumView and mapViewLayout, which the delayed
		// animation in onResume depends on.
		setupInformation();

		((CusImageButton) findViewById(R.id.btn_help)).setAdjustViewBounds(true);
		((CusImageButton) findViewById(R.id.btn_play)).setAdjustViewBounds(true);
		
		LabelView buyNrgBtn = (LabelView)findViewById(R.id.btn_buy_sport_pro);
		buyNrgBtn.textCloseToImage(1);
		buyNrgBtn.becomeButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				ViewUtils.toShopView(PreMatchActivity.this, ShopActivity.TYPE_NRG);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		stadiumScale = 1;

		// Posted 1 s later, so by then the views have been laid out and their widths and heights
		// are not 0.
		leagueRoundView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				SharedPreferences preferences = getSharedPreferences("PRODIGY_IN_APP", MODE_PRIVATE);
				boolean isStadiumPurchased = preferences.getBoolean("STADIUM_PURCHASED", ZappaApplication.isTesting());
				
				if (isStadiumPurchased) {
					int duration = 2*1000;
					
					// Pivot is the stadium's centre in layout coordinates.
					float stadiumPivotX = mapStadium.getPositionX()+stadiumView.getWidth()/2;
					float stadiumPivotY = mapStadium.getPositionY()+stadiumView.getHeight()/2;
					
					float centerX = mapView.getWidth()/2;
					float centerY = mapView.getHeight()/2;
					
					// Zooms until the stadium is as wide as the map: a 1080 px map and a 108 px
					// stadium give 10.
					float scale = (float)mapView.getWidth()/(float)stadiumView.getWidth();
					ScaleAnimation stadiumScaleAnimation = new ScaleAnimation(1,scale,1,scale, stadiumPivotX, stadiumPivotY);
					stadiumScaleAnimation.setDuration(duration);
					
					// Moves the stadium's centre to the map's centre: 540 - 54 - 200 = 286 for a
					// stadium at x 200.
					float stadiumToX = centerX-stadiumView.getWidth()/2-mapStadium.getPositionX();
					float stadiumToY = centerY-stadiumView.getHeight()/2-mapStadium.getPositionY();
					TranslateAnimation stadiumTranslateAnimation = new TranslateAnimation( 0, stadiumToX, 0, stadiumToY);
					stadiumTranslateAnimation.setDuration(duration);
					
					AnimationSet stadiumAnimationSet = new AnimationSet(false);
					stadiumAnimationSet.setFillEnabled(true);
					stadiumAnimationSet.setFillAfter(true); //When it completes it sticks.
					stadiumAnimationSet.addAnimation(stadiumScaleAnimation);
					stadiumAnimationSet.addAnimation(stadiumTranslateAnimation);
					
					// Runs on the whole layout, so the map and the stadium on it move together.
					mapViewLayout.startAnimation(stadiumAnimationSet);
				}
			}
		}, 1000);
	}
	
	private void setupInformation() {
		leagueRoundView.setText(roundTitle);
		homeTeamView.setText(currentMatch.getHomeTeam().getName());
		awayTeamView.setText(currentMatch.getAwayTeam().getName());

		SharedPreferences preferences = getSharedPreferences("PRODIGY_IN_APP", MODE_PRIVATE);
		boolean isWeatherPurchased = preferences.getBoolean("WEATHER_PURCHASED", ZappaApplication.isTesting());
		// The first entry is the drawable id and the second the state code.
		List<Integer> weatherDatas = currentMatch.getRandomWeather(isWeatherPurchased );
		weatherImageID = weatherDatas.get(0);
		weatherState = weatherDatas.get(1);
		loadWeather();

		boolean isStadiumPurchased = preferences.getBoolean("STADIUM_PURCHASED", ZappaApplication.isTesting());
		// The unlock flag changes which stadium the match is played at.
		mapStadium = Match.getLocation(currentMatch,isStadiumPurchased,this);

		matchLocationView.setText("Match Location: "+ mapStadium.getStadiumName());

		loadMap();
	}

	private void loadWeather() {
		ImageView weatherView = (ImageView) findViewById(R.id.weather_view);
		weatherView.setImageResource(weatherImageID);
	}

	private void loadMap() {
		mapView = (ImageView) findViewById(R.id.map_view);
		mapView.setImageResource(mapStadium.getMapID());
		
		// Only read image dimensions, without decoding the bitmaps
		BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    
	    BitmapFactory.decodeResource(getResources(), mapStadium.getStadiumID(), options);
	    // The stadium is drawn at 20% of its image size, then scaled by screen width over map
	    // width: 500 px gives 100, and a 2000 px map on a 1000 px screen gives 50.
	    int stadiumImageWidth = (int)(options.outWidth*0.2);
	    int stadiumImageHeight = (int)(options.outHeight*0.2);

	    // Reuses options, so outWidth is now the map's.
	    BitmapFactory.decodeResource(getResources(), mapStadium.getMapID(), options);
	    int mapImageWidth = options.outWidth;

	    float screenWidth = getWindowManager().getDefaultDisplay().getWidth();

	    float scale = screenWidth/mapImageWidth;
	    
	    // Multiplying by a float and storing into an int drops the fraction.
	    stadiumImageWidth *= scale;
	    stadiumImageHeight *= scale;
	    
	    // Turns the stadium position into map coordinates for this width, which the layout params
	    // below use directly.
	    mapStadium.setPositionOnRealMap(mapImageWidth);
	    
	    mapViewLayout = (AbsoluteLayout)findViewById(R.id.map_view_layout);

	    AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(stadiumImageWidth, stadiumImageHeight, mapStadium.getPositionX(), mapStadium.getPositionY());
	    
	    stadiumView = new View(this);
	    stadiumView.setBackgroundResource(mapStadium.getStadiumID());

	    
	    mapViewLayout.addView(stadiumView, layoutParams);
	}

	private MatchResult generateRandomResult() {
		DaoSession daoSession = UtilSQLHelper.getDaoSession();
		UserDao userDao = daoSession.getUserDao();

		MatchResult matchResult = MatchResult.generateRandomResultForMatch(currentMatch);

		// Energy becomes max energy minus 60 whatever it was before, for example 100 gives 40, and
		// is written at once.
		user.setEnergy(user.getMaxEnergy() - 60);
		userDao.insertOrReplace(user);

		return matchResult;
	}

	public void playButtonPressed(View v) {
		Intent intent;
		
		if (ZappaApplication.isTesting()) {
			MatchResult matchResult = generateRandomResult();

			intent = new Intent(this, AfterMatchActivity.class);
			intent.putExtra("Match Result Parameter", matchResult);
			intent.putExtra("Player Result Parameter", matchResult.playerResult);
		} else {
			intent = new Intent(this, MatchActivity.class);
			intent.putExtra("MATCH_ID", currentMatch.getId());
			intent.putExtra("EXTRA_WEATHER", weatherState);
		}
		startActivity(intent);
		// Finishing means back from the next screen does not come back here.
		finish();
	}

	public void helpButtonPressed(View v) {

	}

	@Override
	public void onBackPressed() {
		// do nothing
	};
}
