/*
 * Runs one blackjack table screen: the player picks a bet from a list and deals a round, then
 * draws or holds while the dealer plays on its own. Round state lives in game, the two per-side
 * card counters and hiddenCard. playBlackJackButtonPressed starts a round, drawButtonClicked and
 * holdButtonClicked move it forward, and checkGameEnd settles it: it changes the user's balance,
 * sets game to null and, after a delay, calls resetButtons. Card slots are found by view ids built
 * from names, five per side, and each deal slides a card in with a staggered delay and a sound.
 * The dealer's turn runs in an AsyncTask whose background loop calls checkGameEnd, so that method
 * routes its UI work through runOnUiThread.
 */
package com.privotra.prodigy3.view.casino;

import android.app.Activity;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.greendao.dbmodel.Achievement;
import com.greendao.dbmodel.User;
import com.privotra.prodigy3.R;
import com.privotra.prodigy3.models.BlackJackCard;
import com.privotra.prodigy3.models.BlackJackGame;
import com.privotra.prodigy3.models.BlackJackGame.GameState;
import com.privotra.prodigy3.models.BlackJackHand;
import com.privotra.prodigy3.utils.ResourceUtils;
import com.privotra.prodigy3.utils.ResultEnum;
import com.privotra.prodigy3.utils.SoundUtils;
import com.privotra.prodigy3.utils.ViewUtils;
import com.privotra.prodigy3.utils.ZappaApplication;
import com.privotra.prodigy3.view.LabelView;
import com.privotra.prodigy3.view.animations.FlipAnimation;

import java.util.ArrayList;
import java.util.HashMap;

public class BlackJackActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Length of one card's slide-in, in milliseconds. It is also the unit for staggering deals,
	 * delayed sounds, status updates and showing the hold and draw buttons.
	 */
	private static final long DEAL_ANIMATION_DURATION = 1000;

	/**
	 * Current round. It is null once checkGameEnd has settled a round, and the dealer loop and
	 * holdButtonClicked use that as their stop signal.
	 */
	private BlackJackGame game;
	/**
	 * Number of cards shown so far on each side. It also serves as the 1-based slot number for the
	 * p_card_N and c_card_N views; checkGameEnd closes a hand at five cards.
	 */
	private int userCardNumber;
	private int computerCardNumber;
	/**
	 * Set while a drawn card is animating, so quick repeated taps on draw deal at most one card
	 * per DEAL_ANIMATION_DURATION.
	 */
	private boolean isDrawingLocked = false;
	/**
	 * Fourth card of the opening deal, which is dealt face down; holdButtonClicked marks it OPEN
	 * before scoring.
	 */
	private BlackJackCard hiddenCard;

	private User user;

	private LabelView buxLabel;
	private LabelView playButton;
	private LabelView backButton;
	private LabelView betAmountButton;
	private LabelView betAmountLabel;
	private LabelView hitButton;
	private LabelView holdButton;

	private ListView betAmountLv;
	private ArrayAdapter<Integer> betAmountAdapter;
	private ArrayList<Integer> betAmountList;
	/**
	 * Last bet picked from the list; the round itself reads its bet from betAmountLabel.
	 */
	private int currentBetAmount;
	/** The bet checked against the balance when the round was dealt; the round settles it. */
	private int roundBetAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_black_jack);

		/*
		 * Remove the window background.
		 */
		getWindow().setBackgroundDrawable(null);

		user = ((ZappaApplication) getApplication()).getCurrentUser();

		ViewUtils.setupUpperBar(this, "Black Jack");
		backButton = ViewUtils.setupHomeButton(this);

		buxLabel = (LabelView) findViewById(R.id.bux);

		playButton = (LabelView) findViewById(R.id.btn_play);
		playButton.becomeButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playBlackJackButtonPressed();
			}

		});

		// Must run before the label setup below, which reads betAmountList; its first entry is
		// MINIMUM_BET.
		setupBetAmountSelection();
		betAmountButton = (LabelView) findViewById(R.id.bet);
		betAmountLabel = (LabelView) findViewById(R.id.bet_amount);
		betAmountLabel.setText(betAmountList.get(0).toString());
		betAmountButton.becomeButton(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Opens the bet list by giving it a third of the screen height; onBackPressed and
				// onItemClick close it by setting the height back to 0.
				betAmountLv.getLayoutParams().height = getWindowManager()
						.getDefaultDisplay().getHeight() / 3;
				betAmountLv.requestLayout();
			}
		});

		game = new BlackJackGame();

		resetButtons();
	}

	/**
	 * Puts card into a slot and slides it in. Player slot N is p_card_N and dealer slot N is
	 * c_card_N, except dealer slot 2: there c_card_flip is animated, the real card goes into the
	 * hidden c_card_2 and c_card_back is shown, ready to be flipped on hold. The deal sound is
	 * posted with the same delay as the animation's start offset, so both begin together.
	 */
	private void animateDealAction(BlackJackCard card, int cardNumber,
			boolean isPlayer, long delay) {

		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);

		View cv;
		int cardViewId;
		if (isPlayer) {
			cardViewId = ResourceUtils.getResourceId(this, "id", String
					.format("p_card_%d", cardNumber));
		} else {
			cardViewId = ResourceUtils.getResourceId(this, "id",
					(cardNumber == 2) ? "c_card_flip" : String.format(
							"c_card_%d", cardNumber));
		}
		cv = findViewById(cardViewId);

		if (!isPlayer && cardNumber == 2) {
			CardView c2 = (CardView) findViewById(R.id.c_card_2);
			c2.init(this, card);
			c2.setVisibility(View.GONE);

			((CardView) findViewById(R.id.c_card_back))
					.setVisibility(View.VISIBLE);
		} else {
			((CardView) cv).init(this, card);
		}

		/*
		 * Slide in from the right edge, starting half the parent's height
		 * above (player) or below (dealer) the final position
		 */
		TranslateAnimation ta = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, size.x,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_PARENT, isPlayer ? -0.5f : 0.5f,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		ta.setDuration(DEAL_ANIMATION_DURATION);
		ta.setStartOffset(delay);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				SoundUtils.playCardDealtSound(BlackJackActivity.this);
			}
		}, delay);

		cv.startAnimation(ta);
	};

	/**
	 * Returns the screen to its state between rounds. It clears the counters, lock and hidden
	 * card, shows the balance and the play and back buttons, hides and re-enables hold and draw,
	 * and unlocks the bet button.
	 */
	private void resetButtons() {

		isDrawingLocked = false;
		userCardNumber = 0;
		computerCardNumber = 0;
		hiddenCard = null;
		buxLabel.setText(user.getProdigyAccount().toString());
		playButton.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
		findViewById(R.id.btn_hold).setEnabled(true);
		findViewById(R.id.btn_draw).setEnabled(true);

		findViewById(R.id.btn_hold).setVisibility(View.GONE);
		findViewById(R.id.btn_draw).setVisibility(View.GONE);

		betAmountButton.setEnabledButton(true);
	}

	/**
	 * Settles the round if it has ended. Hands are first marked unavailable once they reach five
	 * cards (the dealer at five or more), so game.check can conclude. A state outside the listed
	 * cases leaves winResult null, and then only the point labels are updated. A win adds
	 * roundBetAmount to the balance and a loss subtracts it: a bet of 5 on a balance of 20 gives
	 * 25 or 15, and a tie leaves 20.
	 */
	private void checkGameEnd() {

		if (computerCardNumber >= 5) {
			game.getDealerHand().handState = BlackJackHand.HandState.kHandNotAvailable;
		}

		if (userCardNumber == 5) {
			game.getUserHand().handState = BlackJackHand.HandState.kHandNotAvailable;
		}

		if (game == null)
			return;

		game.check();

		GameState result = game.getBlackJackGameState();

		ResultEnum winResult = null;
		// Points are read before game is cleared, so the posted runnables can still show them.
		final int userPoints;
		final int dealerPoints;
		int textID = R.string.casino_user_lost;
		switch (result) {
		case UserBusted:
			winResult = ResultEnum.Lose;
			textID = R.string.blackjack_user_busted;
			break;
		case BlackJackUser:
			winResult = ResultEnum.Win;
			textID = R.string.blackjack_user_blackjack;
			break;
		case BlackJackDealer:
			winResult = ResultEnum.Lose;
			textID = R.string.blackjack_dealer_blackjack;
			break;
		case DealerBusted:
			winResult = ResultEnum.Win;
			textID = R.string.blackjack_dealer_busted;
			break;
		case UserLose:
			winResult = ResultEnum.Lose;
			textID = R.string.casino_user_lost;
			break;
		case UserWin:
			winResult = ResultEnum.Win;
			textID = R.string.casino_user_won;
			break;
		case Tie:
			winResult = ResultEnum.Draw;
			textID = R.string.blackjack_tie;
			break;
		default:
			break;
		}

		userPoints = game.getUserHand().calculatePoints();
		dealerPoints = game.getDealerHand().calculatePoints();

		if (winResult != null) {
			// Clearing game ends the round for every caller: the dealer loop stops and
			// holdButtonClicked returns early.
			game = null;
			int betAmount = roundBetAmount;

			if (result == GameState.BlackJackDealer) {
			} else if (result == GameState.BlackJackUser) {
			}

			// Reloads the user before the balance changes; update below writes the new value back.
			user.refresh();
			if (winResult == ResultEnum.Win) {
				// This method also runs on the dealer task's background thread, so Handlers are
				// created inside runOnUiThread, where the main Looper is available.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								SoundUtils
										.playSuccessSound(BlackJackActivity.this);
							}
						}, DEAL_ANIMATION_DURATION);

					}
				});

				user.setProdigyAccount(user.getProdigyAccount() + betAmount);
				// The achievement sound and award wait twice the animation length, one interval
				// after the success sound.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						/* Give achievement */
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								SoundUtils
										.playAchievementSound(BlackJackActivity.this);
								Achievement.addAchievementToUser(3);
							}
						}, DEAL_ANIMATION_DURATION * 2);

					}
				});

			} else if (winResult == ResultEnum.Lose) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								SoundUtils
										.playErrorSound(BlackJackActivity.this);
							}
						}, DEAL_ANIMATION_DURATION);

					}
				});

				user.setProdigyAccount(user.getProdigyAccount() - betAmount);
			}

			user.update();

			String bet = Integer.toString(betAmount);
			FlurryAgent.logEvent(CasinoActivity.CASINO_LOG,
					new HashMap<String, String>() {
						{
							put(CasinoActivity.CASINO_BET_KEY, bet);

						}
					});

			// The status text and resetButtons wait one animation length, so the last dealt card
			// finishes sliding in before the buttons change.
			final int textId = textID;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							((TextView) findViewById(R.id.game_status))
									.setText(textId);
							resetButtons();
							((TextView) findViewById(R.id.p_points))
									.setText("Player: " + userPoints);
							((TextView) findViewById(R.id.c_points))
									.setText("Dealer: " + dealerPoints);
						}
					}, DEAL_ANIMATION_DURATION);

				}
			});

		}
		// Round still running: only the point labels are refreshed.
		if (game != null) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					((TextView) findViewById(R.id.p_points)).setText("Player: "
							+ userPoints);
					((TextView) findViewById(R.id.c_points)).setText("Dealer: "
							+ dealerPoints);
				}
			});
		}

	}

	/**
	 * Starts a round if the balance covers the bet shown in betAmountLabel; otherwise it flashes
	 * the balance label. The bet is fixed in roundBetAmount and the bet button stays disabled
	 * until resetButtons.
	 */
	private void playBlackJackButtonPressed() {
		int betAmount = Integer.parseInt(betAmountLabel.getText());

		if (user.getProdigyAccount() < betAmount) {
			ViewUtils.showErrorAnimationInView(this, buxLabel, true);
		} else {

			betAmountButton.setEnabledButton(false);
			roundBetAmount = betAmount;

			game = new BlackJackGame();
			userCardNumber = 0;
			computerCardNumber = 0;
			((TextView) findViewById(R.id.game_status)).setText(" ");

			((TextView) findViewById(R.id.p_points)).setText("Player: 0");
			((TextView) findViewById(R.id.c_points)).setText("Dealer: 0");
			int resId;
			// Clears all ten card views: i from 1 to 5 maps to c_card_1..5 and i from 6 to 10 maps
			// to p_card_1..5, so i = 7 gives p_card_2.
			for (int i = 1; i <= 10; i++) {
				int off = 0;
				if (i < 6) {
					off = i;
					resId = ResourceUtils.getResourceId(this, "id",
							String.format("c_card_%d", off));
				} else {
					off = i - 5;
					resId = ResourceUtils.getResourceId(this, "id",
							String.format("p_card_%d", off));
				}

				((CardView) findViewById(resId)).setImageDrawable(null);
			}
			findViewById(R.id.c_card_back).setVisibility(View.GONE);

			// Each dealt card goes to the next slot on its owner's side, found with hasCard, and
			// starts i intervals later: card 0 at once, card 3 after 3000 ms.
			BlackJackCard cards[] = game.dealCards();
			for (int i = 0; i < cards.length; i++) {
				BlackJackCard card = cards[i];
				if (i == 3) {
					hiddenCard = card;
				}

				boolean isPlayer = game.getUserHand().hasCard(card);
				if (isPlayer) {
					userCardNumber++;

				} else {
					computerCardNumber++;
				}
				final int userPoints = game.getUserHand().calculatePoints();
				final int dealerPoints = game.getDealerHand().calculatePoints();

				// Point labels are set once the opening cards have started landing: the player's
				// after two intervals, the dealer's after three.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						((TextView) findViewById(R.id.p_points)).setText("Player: "
								+ userPoints);
					}
				}, DEAL_ANIMATION_DURATION * 2);

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						((TextView) findViewById(R.id.c_points)).setText("Dealer: "
								+ dealerPoints);
					}
				}, DEAL_ANIMATION_DURATION * 3);

				animateDealAction(card, isPlayer ? userCardNumber
						: computerCardNumber, isPlayer, i
						* DEAL_ANIMATION_DURATION);

			}
			backButton.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
			// Hold and draw appear only after four intervals, so they can't be used while the
			// opening cards slide in.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					findViewById(R.id.btn_hold).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_draw).setVisibility(View.VISIBLE);
				}
			}, DEAL_ANIMATION_DURATION * 4);
		}
	}

	/**
	 * Ends the player's turn. It reveals the face-down dealer card with a flip and checks for an
	 * end, then closes the user hand and checks again. If the round is still open, a background
	 * task deals dealer cards, one per animation interval, until the game leaves the Start state
	 * or checkGameEnd clears game. drawButtonClicked also calls it with a null view when the
	 * player reaches five cards.
	 */
	public void holdButtonClicked(View v) {
		SoundUtils.playButtonClickSound(this);
		findViewById(R.id.btn_hold).setEnabled(false);
		findViewById(R.id.btn_draw).setEnabled(false);

		CardView c = (CardView) findViewById(R.id.c_card_2);
		CardView back = (CardView) findViewById(R.id.c_card_back);
		FlipAnimation.flipAnimate((View) c.getParent(), back, c);
		hiddenCard.cardState = BlackJackCard.CardState.OPEN;

		checkGameEnd();
		if (game == null) {
			return;
		}

		game.getUserHand().handState = BlackJackHand.HandState.kHandNotAvailable;
		checkGameEnd();
		if (game == null) {
			return;
		}

		new AsyncTask<Void, BlackJackCard, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				while (game != null
						&& game.getBlackJackGameState() == GameState.Start) {

					BlackJackCard card = game.dealForDealer();
					publishProgress(card);
					
					/*
					 * Wait for the deal animation before checking the game
					 * state again.
					 */
					try {
						Thread.sleep(DEAL_ANIMATION_DURATION);
					} catch (InterruptedException e) {
					}

					checkGameEnd();
				}

				return null;
			}

			@Override
			protected void onProgressUpdate(BlackJackCard... values) {
				super.onProgressUpdate(values);

				// Slot numbers above five have no view, so extra dealer cards are counted but not
				// animated.
				for (int i = 0; i < values.length; i++) {
					computerCardNumber++;
					if (computerCardNumber <= 5) {
						animateDealAction(values[i], computerCardNumber, false,
								(i + 1) * DEAL_ANIMATION_DURATION);
					}
				}
			}
		}.execute();

	}

	/**
	 * Deals one card to the player if the hand is still open. The lock is held for one animation
	 * interval so taps during the slide are ignored, and a fifth card triggers holdButtonClicked
	 * automatically.
	 */
	public void drawButtonClicked(View v) {
		SoundUtils.playButtonClickSound(this);
		if (isDrawingLocked) {
			return;
		}

		isDrawingLocked = true;

		boolean isAnimated = false;
		if (game.getUserHand().handState != BlackJackHand.HandState.kHandNotAvailable) {
			BlackJackCard card = game.dealForUser();

			userCardNumber++;
			animateDealAction(card, userCardNumber, true, 0);
			checkGameEnd();
			isAnimated = true;

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					isDrawingLocked = false;
					if (userCardNumber >= 5) {
						holdButtonClicked(null);
					}
				}
			}, DEAL_ANIMATION_DURATION);
		}

		// No card was dealt, so the lock is released at once.
		if (!isAnimated) {
			isDrawingLocked = false;
		}

	}

	/**
	 * Sets up the ListView used to pick the bet amount.
	 */
	private void setupBetAmountSelection() {
		// One entry for each whole amount from MINIMUM_BET to MAXIMUM_BET inclusive, which with
		// CasinoActivity's values is 1 to 20.
		betAmountLv = (ListView) findViewById(R.id.lv_bet_amount);
		betAmountList = new ArrayList<Integer>();
		for (int i = CasinoActivity.MINIMUM_BET; i <= CasinoActivity.MAXIMUM_BET; i++) {
			betAmountList.add(i);
		}
		betAmountAdapter = new ArrayAdapter<Integer>(this,
				android.R.layout.simple_list_item_1, betAmountList);
		betAmountLv.setAdapter(betAmountAdapter);
		betAmountLv.setOnItemClickListener(this);
	}

	/**
	 * Back first closes an open bet list. Otherwise it leaves only when backButton is visible;
	 * that button is hidden during a round, so back does nothing mid-round.
	 */
	@Override
	public void onBackPressed() {
		SoundUtils.playButtonClickSound(this);
		/*
		 * If ListView is open then close it
		 */
		if (betAmountLv.getLayoutParams().height > 0) {
			betAmountLv.getLayoutParams().height = 0;
			betAmountLv.requestLayout();
			return;
		}
		/*
		 * OK if back button is active proceed as usual
		 */
		else if (backButton.getVisibility() == View.VISIBLE) {
			super.onBackPressed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SoundUtils.playButtonClickSound(this);
		// Only the label drives the next round, because playBlackJackButtonPressed parses the bet
		// from it.
		currentBetAmount = betAmountList.get(position);

		betAmountLabel.setText(Integer.toString(currentBetAmount));

		/*
		 * Remove ListView from view
		 */
		betAmountLv.getLayoutParams().height = 0;
		betAmountLv.requestLayout();
	}

}
