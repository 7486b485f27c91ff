/*
 * Shows the final order of a finished horse race and settles the bet once, when the screen is
 * created. The horse results, the index of the chosen horse, the bet and a flag come in as Intent
 * extras. The flag marks that the user entered a horse rather than betting on one. The results are
 * sorted by rank, the chosen horse's place decides the payout, the user is saved, and an adapter
 * lists the horses in sorted order with ordinal places. Only the Next button closes the screen.
 */
package com.privotra.prodigy3.view.casino;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.greendao.dbmethods.HorseItem;
import com.greendao.dbmodel.Achievement;
import com.greendao.dbmodel.Horse;
import com.greendao.dbmodel.User;
import com.privotra.prodigy3.R;
import com.privotra.prodigy3.collectionutils.BeanComparator;
import com.privotra.prodigy3.utils.ZappaApplication;
import com.privotra.prodigy3.view.LabelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PostHorseRacingActivity extends Activity {
    /**
     * Intent extra keys the starting activity must fill; EXTRA_POST_HORSE_RESULT holds an array of
     * HorseItem parcelables.
     */
    public static final String EXTRA_POST_USER_HORSE = "EXTRA_POST_USER_HORSE";
    public static final String EXTRA_POST_HORSE_SELECTED = "EXTRA_POST_HORSE_SELECTED";
    public static final String EXTRA_POST_BET_AMOUNT = "EXTRA_POST_BET_AMOUNT";
    public static final String EXTRA_POST_HORSE_RESULT = "EXTRA_POST_HORSE_RESULT";

    private User user;

    private ListView listView;
    private HorseAdapter horseAdapter;

    private List<HorseItem> horseItems;
    private int selectedHorseIndex;
    private int betAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_horse_racing);

        getWindow().setBackgroundDrawable(null);

        TextView titleView = (TextView) findViewById(R.id.title_view);
        titleView.setText("Race Result");

        user = ((ZappaApplication) getApplication()).getCurrentUser();

        LabelView nextBtn = (LabelView) findViewById(R.id.btn_next);
        nextBtn.becomeButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.list_view);

        Bundle extras = getIntent().getExtras();
        horseItems = new ArrayList<HorseItem>();
        // Each parcelable is cast to HorseItem, so any other type in the array throws here.
        List<Parcelable> parcelableArray = new ArrayList<Parcelable>(Arrays.asList(extras.getParcelableArray(EXTRA_POST_HORSE_RESULT)));
        for (Parcelable parcelable : parcelableArray) {
            horseItems.add((HorseItem) parcelable);
        }
        // A missing index selects the first horse, and a missing bet counts as 1.
        selectedHorseIndex = getIntent().getIntExtra(EXTRA_POST_HORSE_SELECTED, 0);
        betAmount = getIntent().getIntExtra(EXTRA_POST_BET_AMOUNT, 1);
        // The selected horse is taken before sorting, because the index refers to the order in
        // which the horses were sent.
        HorseItem selectedHorse = horseItems.get(selectedHorseIndex);
        // After this sort, the first element is treated as the winner, and list position gives
        // each horse's place.
        Collections.sort(horseItems, new BeanComparator(horseItems.get(0), "rank"));
        FlurryAgent.logEvent(CasinoActivity.CASINO_LOG, new HashMap<String, String>() {{put(CasinoActivity.CASINO_BET_KEY, "" + betAmount);}});
        boolean isUserHorse = getIntent().getBooleanExtra(EXTRA_POST_USER_HORSE, false);
        // When betting on a horse, only first place wins: the bet is added and achievement 6
        // recorded. Any other place takes the bet away.
        if (!isUserHorse) {
            if (selectedHorse.equals(horseItems.get(0))) {
                titleView.setText(getResources().getString(R.string.casino_user_won));
                user.setProdigyAccount(user.getProdigyAccount() + betAmount);
                Achievement.addAchievementToUser(6);
            } else {
                titleView.setText(getResources().getString(R.string.casino_user_lost));
                user.setProdigyAccount(user.getProdigyAccount() - betAmount);
            }
        } else {
            int horseIndexAfterSorted = horseItems.indexOf(selectedHorse);
            int winningAmount = 0;
            // An entered horse earns a fixed prize by place, whatever the bet: 100 for first, 50
            // for second, 25 for third. Fourth or lower takes the bet away.
            switch (horseIndexAfterSorted) {
                case 0:
                    winningAmount = 100;
                    break;
                case 1:
                    winningAmount = 50;
                    break;
                case 2:
                    winningAmount = 25;
                    break;
            }
            if (winningAmount > 0) {
                titleView.setText(getResources().getString(R.string.casino_user_won));
                user.setProdigyAccount(user.getProdigyAccount() + winningAmount);

                // Achievement 44 is recorded only when the placed horse is owned by the current
                // user.
                if (Horse.isHorseBelongToUser(user.getId(), selectedHorse.horseId)) {
                    Achievement.addAchievementToUser(44);
                }
            } else {
                titleView.setText(getResources().getString(R.string.casino_user_lost));
                user.setProdigyAccount(user.getProdigyAccount() - betAmount);
            }
        }
        // Saves the balance change before the list is shown.
        user.saveUser();
        horseAdapter = new HorseAdapter();
        listView.setAdapter(horseAdapter);
    }

    /**
     * Back does nothing here, so the Next button is the only way out.
     */
    @Override
    public void onBackPressed() {
    }

    class HorseAdapter extends ArrayAdapter<HorseItem> {

        public HorseAdapter() {
            super(PostHorseRacingActivity.this, R.layout.item_horse, horseItems);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Resources res = getResources();
            HorseItem horseItem = getItem(position);
            LinearLayout v;

            // Reuses a recycled row, or else wraps a fresh item_horse inflation in a new
            // LinearLayout.
            if (convertView == null) {
                v = new LinearLayout(getContext());
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                inflater.inflate(R.layout.item_horse, v, true);
            } else {
                v = (LinearLayout) convertView;
            }

            ImageView horseNumber = (ImageView) v.findViewById(R.id.horse_number);
            // Drawable names are built from the horse's data, such as "horse3" for number 3 or
            // "stars5_4" for four stars. getIdentifier gives 0 when no such drawable exists.
            horseNumber.setImageResource(res.getIdentifier("horse" + horseItem.number, "drawable", getPackageName()));

            TextView horseName = (TextView) v.findViewById(R.id.horse_name);
            horseName.setText(horseItem.name);
            horseName.setTextColor(Color.BLACK);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) horseName.getLayoutParams();
            lp.weight = 0.5f;

            ImageView horseStar = (ImageView) v.findViewById(R.id.horse_stars);
            horseStar.setImageResource(res.getIdentifier("stars5_" + horseItem.stars, "drawable", getPackageName()));
            lp = (LinearLayout.LayoutParams) horseStar.getLayoutParams();
            lp.weight = 0.35f;

            TextView horseRank = (TextView) v.findViewById(R.id.rank);
            String postfix;
            // Place comes from the sorted position: positions 0, 1 and 2 show "1st", "2nd" and
            // "3rd", and later ones add "th", such as "4th".
            int rank = position + 1;
            if (rank == 1) {
                postfix = "st";
            } else if (rank == 2) {
                postfix = "nd";
            } else if (rank == 3) {
                postfix = "rd";
            } else {
                postfix = "th";
            }
            horseRank.setText(rank + postfix);

            return v;
        }
    }

}
