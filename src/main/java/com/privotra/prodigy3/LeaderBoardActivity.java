/*
 * Shows a ranked leaderboard of player net worth, switched between global and Facebook friends
 * scope and between weekly and all-time ranges by two radio groups. Every switch goes through
 * fetchData. It cuts the rows back to the fixed header, then asks LeaderboardUtils for the global
 * top 100. In friends scope with a Facebook session, it first fetches friend ids from the Graph
 * API and passes them on. Responses arrive asynchronously and are dropped unless their fetch
 * number still equals fetchCount, so only the latest request fills the list. Login results reach
 * the registered Facebook callback through onActivityResult.
 */
package com.privotra.prodigy3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.greendao.dbmodel.User;
import com.privotra.prodigy3.utils.LeaderboardUtils;
import com.privotra.prodigy3.utils.ViewUtils;
import com.privotra.prodigy3.utils.ZappaApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaderBoardActivity extends Activity {

    /**
     * Backing list shared with the adapter; index 0 always holds the header row, which every reset
     * keeps.
     */
    private ArrayList<LeaderBoardItem> leaderBoardItems;
    private LeaderBoardItemAdapter adapter;
    private ListView listView;
    private RadioGroup socialScaleGroup;
    private RadioGroup timeRangeGroup;
    private User user;

    private TextView fbStatusTv;
    private View fbBar;
    private Button fbButton;
    /**
     * Receives login results only because onActivityResult forwards them; without that forwarding
     * the login callback registered in onCreate never fires.
     */
    private CallbackManager fbCallbackManager;
    /**
     * Raised by each fetchData call; callbacks compare their captured number against it to ignore
     * stale responses.
     */
    private int fetchCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is initialised before the callback manager and login manager below are used.
        FacebookSdk.sdkInitialize(getApplicationContext());

        fbCallbackManager = CallbackManager.Factory.create();
        // Register your callback
        LoginManager.getInstance().registerCallback(
                fbCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // After login the screen switches to friends scope, keeping the current
                        // time range.
                        AccessToken.setCurrentAccessToken(loginResult.getAccessToken());
                        Toast.makeText(LeaderBoardActivity.this, "Login Successful", Toast.LENGTH_LONG).show();
                        // Weekly only when the weekly button is checked; an unchecked group (-1)
                        // counts as all-time.
                        boolean isAllTime = timeRangeGroup.getCheckedRadioButtonId() != R.id.weekly;
                        fbButton.setText("Log out");
                        fbStatusTv.setText("You are logged in");
                        fetchData(false, isAllTime);
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(LeaderBoardActivity.this, "Login Cancelled", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Toast.makeText(LeaderBoardActivity.this, exception.getMessage(), Toast.LENGTH_LONG).show();

                    }
                });

        setContentView(R.layout.activity_leader_board);
        getWindow().setBackgroundDrawable(null);

        // getFullName is called directly, so a current user must already be set on the
        // application.
        user = ((ZappaApplication) getApplication()).getCurrentUser();

        ViewUtils.setupUpperBar(this, user.getFullName());

        ViewUtils.setupHomeButton(this);

        fbStatusTv = (TextView) findViewById(R.id.fb_status);
        fbBar = findViewById(R.id.fb_view);
        fbButton = (Button) findViewById(R.id.fb_btn);

        timeRangeGroup = (RadioGroup) findViewById(R.id.segment_time);
        socialScaleGroup = (RadioGroup) findViewById(R.id.segment_group);
        listView = (ListView) findViewById(R.id.list_view);

        leaderBoardItems = new ArrayList<>();
        // Header row: gray background, no rank number, and bold text in the adapter.
        LeaderBoardItem header = new LeaderBoardItem("Name", "Total Net Worth");
        header.backgroundColor = getResources().getColor(R.color.gray_top);
        leaderBoardItems.add(header);

        adapter = new LeaderBoardItemAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The -1 check makes an unchecked group count as global, so the first resume shows the
        // global list.
        boolean isGlobal = (socialScaleGroup.getCheckedRadioButtonId() == R.id.global) ? true : false;
        if (socialScaleGroup.getCheckedRadioButtonId() == -1) {
            isGlobal = true;
        }
        // Both "all time" checked and nothing checked give all-time.
        boolean isAllTime = (timeRangeGroup.getCheckedRadioButtonId() != R.id.weekly) ? true : false;
        isAllTime = (timeRangeGroup.getCheckedRadioButtonId() == -1) ? true : isAllTime;
        fetchData(isGlobal, isAllTime);
    }

    /**
     * Each tab handler passes its own choice explicitly and reads the other group with the same
     * defaults, because the handler can run before the checked id is known to match the tapped
     * button.
     */
    public void toWeekly(View v) {
        boolean isGlobal = (socialScaleGroup.getCheckedRadioButtonId() == R.id.global) ? true : false;
        isGlobal = (socialScaleGroup.getCheckedRadioButtonId() == -1) ? true : isGlobal;
        fetchData(isGlobal, false);
    }

    public void toAllTime(View v) {
        boolean isGlobal = (socialScaleGroup.getCheckedRadioButtonId() == R.id.global) ? true : false;
        isGlobal = (socialScaleGroup.getCheckedRadioButtonId() == -1) ? true : isGlobal;
        fetchData(isGlobal, true);
    }

    public void toGlobal(View v) {
        boolean isAllTime = (timeRangeGroup.getCheckedRadioButtonId() != R.id.weekly) ? true : false;
        isAllTime = (timeRangeGroup.getCheckedRadioButtonId() == -1) ? true : isAllTime;
        fetchData(true, isAllTime);
    }

    public void toFriends(View v) {
        boolean isAllTime = (timeRangeGroup.getCheckedRadioButtonId() != R.id.weekly) ? true : false;
        isAllTime = (timeRangeGroup.getCheckedRadioButtonId() == -1) ? true : isAllTime;
        fetchData(false, isAllTime);
    }

    /**
     * Without a valid token, login is started with the user_friends permission, and the result
     * comes back through onActivityResult. Otherwise the user is logged out and the friends view
     * reloads, which shows the logged-out state with only the header row.
     */
    public void onFacebookButtonClicked(View v) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null || token.isExpired()) {
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("user_friends"));
        } else {
            LoginManager.getInstance().logOut();
            fbButton.setText("Log in");
            fbStatusTv.setText("You are not logged in");
            toFriends(v);
        }
    }

    /**
     * Drops every row except the header before requesting the new scope. The callbacks fill the
     * rows later, asynchronously, unless a later fetch has been started since.
     */
    private void fetchData(boolean isGlobal, final boolean isAllTime) {
        // Captured by the callbacks below to recognise whether they belong to the latest request.
        final int fetch = ++fetchCount;
        // reset the list
        LeaderBoardItem header = leaderBoardItems.get(0);
        leaderBoardItems.clear();
        leaderBoardItems.add(header);
        adapter.notifyDataSetChanged();

        if (isGlobal) {
            fbBar.setVisibility(View.GONE);
            // fetch data for World.
            int FETCH_COUNT = 100;
            // The callback gets both weekly and all-time lists and uses the one matching
            // isAllTime.
            LeaderboardUtils.getTopPlayers(this, FETCH_COUNT, new LeaderboardUtils.LeaderboardCallback() {
                @Override
                public void onPlayerListReceived(List<LeaderboardUtils.NetworthPlayer> weeklyPlayers, List<LeaderboardUtils.NetworthPlayer> alltimePlayers) {
                    // For example, tapping Weekly then Friends makes fetches 1 and 2; when the
                    // global response for fetch 1 arrives, fetchCount is 2 and it is ignored.
                    if (fetch != fetchCount) return;

                    // reset the list
                    LeaderBoardItem header = leaderBoardItems.get(0);
                    leaderBoardItems.clear();
                    leaderBoardItems.add(header);

                    List<LeaderboardUtils.NetworthPlayer> players = (isAllTime) ? alltimePlayers : weeklyPlayers;
                    for (LeaderboardUtils.NetworthPlayer player : players) {
                        LeaderBoardItem item = new LeaderBoardItem(player.accountName, player.networthGrowth);
                        leaderBoardItems.add(item);
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onNetworthUpdated(boolean b) {

                }
            });


        } else {
            // fetch data for Friends.
            fbBar.setVisibility(View.VISIBLE);
            AccessToken token = AccessToken.getCurrentAccessToken();
            if (token == null || token.isExpired()) {
                fbButton.setText("Log in");
                fbStatusTv.setText("You are not logged in");

            } else {
                fbButton.setText("Log out");
                fbStatusTv.setText("You are logged in");
                // request the ids of the user's friends
                Bundle parameters = new Bundle();
                // Only the id field of each friend is requested.
                parameters.putString("fields", "id");
                GraphRequest request = new GraphRequest(
                        token,
                        "/me/friends",
                        parameters,
                        HttpMethod.GET,
                        new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse response) {
                                // A missing JSON body or "data" array does nothing further,
                                // leaving only the header.
                                JSONObject responseObject = response.getJSONObject();
                                JSONArray friendArray = null;
                                if (responseObject != null) {
                                    friendArray = responseObject.optJSONArray("data");
                                }

                                if (friendArray != null) {
                                    // parse friend ids
                                    List<String> friendIds = new LinkedList<>();
                                    for (int i = 0; i < friendArray.length(); i++) {
                                        JSONObject currentFriend = friendArray.optJSONObject(i);
                                        if (currentFriend == null) {
                                            continue;
                                        }
                                        // The null fallback makes entries without an id return
                                        // null, so they are skipped; non-object entries were
                                        // skipped above.
                                        String fbId = currentFriend.optString("id", null);

                                        if (fbId != null) {
                                            friendIds.add(fbId);
                                        }
                                    }

                                    // Get net worth for the following friend ids
                                    LeaderboardUtils.getPlayersFromFriendList(LeaderBoardActivity.this,
                                            friendIds, new LeaderboardUtils.LeaderboardCallback() {
                                        @Override
                                        public void onPlayerListReceived(List<LeaderboardUtils.NetworthPlayer> weeklyPlayers, List<LeaderboardUtils.NetworthPlayer> alltimePlayers) {
                                            if (fetch != fetchCount) return;

                                            // reset the list
                                            LeaderBoardItem header = leaderBoardItems.get(0);
                                            leaderBoardItems.clear();
                                            leaderBoardItems.add(header);

                                            List<LeaderboardUtils.NetworthPlayer> players = (isAllTime) ? alltimePlayers : weeklyPlayers;
                                            for (LeaderboardUtils.NetworthPlayer player : players) {
                                                LeaderBoardItem item = new LeaderBoardItem(player.accountName, player.networthGrowth);
                                                leaderBoardItems.add(item);
                                            }
                                            adapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onNetworthUpdated(boolean b) {

                                        }
                                    });
                                }
                            }
                        }
                );
                request.executeAsync();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // Every result is forwarded, so Facebook login completions reach the registered callback.
        fbCallbackManager.onActivityResult(requestCode, responseCode, intent);
    }

    /**
     * One leaderboard row; the background defaults to white and only the header changes it.
     */
    class LeaderBoardItem {
        String name, totalNetWorth;
        int backgroundColor;

        public LeaderBoardItem(String name, String totalNetWorth) {
            this.name = name;
            this.totalNetWorth = totalNetWorth;
            this.backgroundColor = Color.WHITE;
        }

        /**
         * Converts the number to a decimal string, for example 1500 becomes "1500".
         */
        public LeaderBoardItem(String name, int totalNetWorth) {
            this.name = name;
            this.totalNetWorth = Integer.toString(totalNetWorth);
            this.backgroundColor = Color.WHITE;
        }
    }

    /**
     * Bound directly to leaderBoardItems, so notifyDataSetChanged after changing that list redraws
     * the rows.
     */
    class LeaderBoardItemAdapter extends ArrayAdapter<LeaderBoardItem> {
        public LeaderBoardItemAdapter() {
            super(LeaderBoardActivity.this, R.layout.item_leader_board, leaderBoardItems);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A new row wraps the inflated item layout in a LinearLayout; getChildAt(0) below
            // relies on that nesting, and on the first three children of that layout being
            // TextViews for rank, name and worth.
            if (v == null) {
                LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = new LinearLayout(getContext());
                li.inflate(R.layout.item_leader_board, (LinearLayout) v, true);
            }

            LeaderBoardItem item = getItem(position);
            // The rank equals the position because the header takes position 0: position 1 shows
            // "1", and the header shows no rank.
            String[] texts = new String[]{
                    (position > 0) ? "" + position : "",
                    item.name,
                    item.totalNetWorth
            };
            LinearLayout subview = (LinearLayout) ((LinearLayout) v).getChildAt(0);
            for (int i = 0; i < texts.length; i++) {
                TextView textView = (TextView) subview.getChildAt(i);
                textView.setText(texts[i]);
                // The typeface is set on every call because a recycled view may previously have
                // been the bold header.
                if (position == 0) {
                    textView.setTypeface(Typeface.create((String) null, Typeface.BOLD));
                } else {
                    textView.setTypeface(Typeface.create((String) null, Typeface.NORMAL));
                }

            }

            // The background is also reset every time, since recycled rows can carry the header's
            // gray.
            v.setBackgroundColor(item.backgroundColor);
            return v;
        }
    }

}
