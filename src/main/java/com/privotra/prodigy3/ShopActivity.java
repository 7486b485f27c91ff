/*
 * Runs an in-game shop that shows one of six catalogues (energy drinks, coin and in-app products,
 * boots, lifestyle items, vehicles, properties) in a single ListView by swapping adapters.
 * onCreate builds every list and adapter through loadListView, then openRequestedShop shows the
 * one named in the launch intent. shopType, currentAdapter and currentSelectedPosition are shared
 * state: updateListView sets them, the adapters read them to draw rows, and the purchase button
 * reads them to buy. Bux-priced items are bought straight through User methods. Items with a
 * product identifier go through InAppPurchaseManager, whose callbacks run in order
 * (finishLoadingStore, then finishUpdatingProductsData, then a finishedPurchase callback).
 * Replacing a worn boot or an existing trainer or agent first asks for confirmation in
 * YesNoActivity, and onActivityResult resumes that purchase.
 */
package com.privotra.prodigy3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.greendao.dbmethods.InAppItem;
import com.greendao.dbmodel.Achievement;
import com.greendao.dbmodel.LifeStyleItem;
import com.greendao.dbmodel.NRG;
import com.greendao.dbmodel.User;
import com.greendao.dbmodel.UserLifeStyleItem;
import com.inapp.InAppPurchaseInterface;
import com.inapp.InAppPurchaseManager;
import com.privotra.prodigy3.utils.AgentTrainerLogic;
import com.privotra.prodigy3.utils.LabelAnimation;
import com.privotra.prodigy3.utils.SoundUtils;
import com.privotra.prodigy3.utils.ViewUtils;
import com.privotra.prodigy3.utils.ZappaApplication;
import com.privotra.prodigy3.view.AlertView;
import com.privotra.prodigy3.view.LabelView;
import com.privotra.prodigy3.view.PopoverViewHelper;
import com.privotra.prodigy3.view.ProgressView;
import com.privotra.prodigy3.view.ProgressView.ProgressViewCallBack;
import com.privotra.prodigy3.view.segmentedcontrol.SegmentedGroup;

import java.util.List;

/**
 * Implements InAppPurchaseInterface so the purchase manager can call back into this activity and
 * obtain its contexts and package manager.
 */
public class ShopActivity extends Activity implements InAppPurchaseInterface{
	/**
	 * Intent extra key; its int value, one of the TYPE_ constants below, picks the shop shown
	 * first.
	 */
	public final static String EXTRA_SHOP_TYPE = "EXTRA_SHOP_TYPE";
	/**
	 * Shop type codes, stored in shopType; the coin shop also lists trainer and agent contracts.
	 */
	public final static int TYPE_NRG = 0;
	public final static int TYPE_BOOTS = 1;
	public final static int TYPE_ITEMS = 2;
	public final static int TYPE_VEHICLES = 3;
	public final static int TYPE_PROPERTIES = 4;
	public final static int TYPE_COINS = 5;
	
	/**
	 * Matched against item names to tell trainer and agent products apart; NrgAdapter uses
	 * startsWith, purchaseAgentTrainer uses contains.
	 */
	public final static String AGENT_IDENTIFIER = "Business Manager";
	public final static String TRAINER_IDENTIFIER = "Personal Physio";
	/**
	 * Row positions in the coin list: positions 3 to 5 are handled as trainer rows and 7 to 9 as
	 * agent rows when the row has a product identifier.
	 */
	public final static int TRAINER_INDEX_1 = 3;
	public final static int TRAINER_INDEX_3 = 5;
	public final static int AGENT_INDEX_1 = 7;
	public final static int AGENT_INDEX_3 = 9;
	
	/**
	 * Records which confirmation dialog is open, so onActivityResult knows which purchase to
	 * resume.
	 */
	private enum InfoAction {
		BootAction,
		AgentTrainerAction
	}
	
	public final static String PLIST_HELP = "LifestyleView";
	
	private PopoverViewHelper popoverViewHelper;
	private User user;
	private ListView listView;
	private ProgressView energyProgress;
	private LabelView buxLbl;
	private LabelView middleButton;
	private LabelView purchaseBtn;
	private LabelView currentShopTitle;
	private SegmentedGroup segmentedGroup;
	
	/**
	 * Adapter now shown in listView, null until the first updateListView call; updateLabels checks
	 * for null because initLabels calls it before any shop is opened.
	 */
	private ArrayAdapter<InAppItem> currentAdapter;
	private NrgAdapter nrgAdapter;
	private NrgAdapter coinAdapter;
	private BootAdapter bootAdapter;
	private LifeStyleItemAdapter itemAdapter;
	private LifeStyleItemAdapter vehicleAdapter;
	private LifeStyleItemAdapter propertyAdapter;
	
	/**
	 * Backing lists for the adapters; nrgs and boots are also handed to the user when an in-app
	 * consumable purchase completes.
	 */
	private List<InAppItem> nrgs;
	private List<InAppItem> coins;
	private List<InAppItem> boots;
	private List<LifeStyleItem> items;
	private List<LifeStyleItem> vehicles;
	private List<LifeStyleItem> properties;
	
	private int bottomGrayColor;
	private int shopType; 			//this shopType tells us which items in the shop are displayed
	/**
	 * Selected row in currentAdapter, or -1 when none; every shop switch resets it, and rows
	 * compare their position with it to draw the highlight.
	 */
	private int currentSelectedPosition;
	
	private InfoAction infoAction;
	/**
	 * Item held while a confirmation dialog is open; each purchaseBoot or purchaseAgentTrainer
	 * call clears it and sets it again only when it opens a dialog.
	 */
	private InAppItem selectedInAppItem;
	/**
	 * Created the first time an in-app purchase or Restore is requested, then reused.
	 */
	private InAppPurchaseManager inAppPurchaseManager;
	/**
	 * Product identifier to buy once product data has loaded; set to "" when a matching purchase
	 * callback arrives, so finishUpdatingProductsData does not buy it again.
	 */
	private String currentInAppPurchaseItemIdentifier;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		
		getWindow().setBackgroundDrawable(null);
		ViewUtils.setupUpperBar(this);
		ViewUtils.setupHomeButton(this);
		ViewUtils.makeRoundCorner(this, this.findViewById(R.id.bottom_bar_2), this.getResources().getColor(R.color.gray_bottom));
		
		user = ((ZappaApplication)getApplication()).getCurrentUser();
		// Called before loadListView builds the item, vehicle and property lists.
		LifeStyleItem.saveAllLifeStyleItems(user, this);
		
		// The launch intent must carry extras; with none, getExtras() returns null and this line
		// throws.
		shopType = getIntent().getExtras().getInt(EXTRA_SHOP_TYPE);
		currentSelectedPosition = -1;
		
		Resources res = getResources();
		bottomGrayColor = res.getColor(R.color.gray_bottom);
		
		purchaseBtn = (LabelView)findViewById(R.id.btn_purchase);
		purchaseBtn.becomeButton(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("ShopLog", "purchase on click");
				ShopActivity.this.purchaseButtonPressed();
			}
		});
		
		LabelView coinBtn = (LabelView)findViewById(R.id.btn_coins);
		coinBtn.becomeButton(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Selects the first segment, the same path openRequestedShop uses for TYPE_COINS.
				ShopActivity.this.segmentedGroup.getChildAt(0).performClick();
			}
		});
		
		LabelView itemBtn = (LabelView)findViewById(R.id.btn_items);
		itemBtn.becomeButton(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShopActivity.this.toItemShop(v);
			}
		});
		
		LabelView vehicleBtn = (LabelView)findViewById(R.id.btn_vehicles);
		vehicleBtn.becomeButton(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShopActivity.this.toVehicleShop(v);
			}
		});
		
		LabelView propertyBtn = (LabelView)findViewById(R.id.btn_properties);
		propertyBtn.becomeButton(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShopActivity.this.toPropertyShop(v);
			}
		});
		
		middleButton = (LabelView)findViewById(R.id.btn_middle);
		// Kept for the inner callbacks, which need the activity both as a context and as an
		// InAppPurchaseInterface.
		final Activity activity = this;
		middleButton.becomeButton(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The middle button is "Drink" in the energy shop and "Restore" in the coin and
				// boot shops; in the other shops it is invisible.
				if (shopType == ShopActivity.TYPE_NRG) {
					// Drinking needs both the stored energy and the bar's progress to be more than
					// 20 below their maximum; with a maximum of 100, energy 79 passes and 80 shows
					// the "energy full" alert.
					if (user.getEnergy() < user.getMaxEnergy() - 20 && energyProgress.getProgress() < energyProgress.getMax() - 20) {
						
						AlertView alertView = new AlertView(ShopActivity.this);
						alertView.setDrinkAnimation();
						alertView.show(ShopActivity.this);
						SoundUtils.playDrinkNRGSound(ShopActivity.this);

						// The drink consumed decides, once the bar animation ends, whether
						// NrgStatsIncreaseActivity opens with its skill and relationship gains.
						final NRG nrg = user.drinkNRG();
						// The callback removes itself in both branches, so later progress
						// animations do not open the stats screen again.
						energyProgress.setProgressViewCallBack(new ProgressViewCallBack() {
							@Override
							public void onFinishAnimating(ProgressView progressView) {
								if (nrg.getSkills() >= 1 || nrg.getRelationships() >= 1) {
									energyProgress.setProgressViewCallBack(null);
									
									Intent intent = new Intent(ShopActivity.this, NrgStatsIncreaseActivity.class);
									// Only positive gains become extras; a drink with skills 1 and
									// relationships 0 sends only TYPE_SKILL.
									if (nrg.getSkills() > 0)
										intent.putExtra("TYPE_SKILL", nrg.getSkills());
									if (nrg.getRelationships() > 0)
										intent.putExtra("TYPE_RELATIONSHIP", nrg.getRelationships());
									
									activity.startActivity(intent);
								} else {
									energyProgress.setProgressViewCallBack(null);
								}
							}
						});
						// The callback above fires when this animation finishes.
						energyProgress.changeProgressTo(user.getEnergyPercentage());
						// Done before the redraw because the rows count owned drinks from
						// user.getNrgs().
						user.resetNrgs();
						nrgAdapter.notifyDataSetChanged();
						
						// Drink stays enabled only while the user still holds at least one drink.
						if (NRG.findNrgsByUserId(user.getId()).count() > 0) {
							middleButton.setEnabledButton(true);
						} else {
							middleButton.setEnabledButton(false);
						}
					} else {
						AlertView alertView = new AlertView(ShopActivity.this);
						alertView.setText(getResources().getString(R.string.energy_full));
						alertView.show(ShopActivity.this);
						SoundUtils.playErrorSound(ShopActivity.this);

					}
				} else if (shopType == ShopActivity.TYPE_COINS || shopType == ShopActivity.TYPE_BOOTS) {
					// Restore, shown in the coin and boot shops, needs a selected row. It sets no
					// product identifier, so finishUpdatingProductsData buys nothing unless an
					// earlier identifier is still pending.
					if (currentSelectedPosition >= 0 && currentSelectedPosition < currentAdapter.getCount()) {
						// Created with the activity as the interface, so store callbacks reach
						// this class.
						if (inAppPurchaseManager == null) {
							inAppPurchaseManager = new InAppPurchaseManager((InAppPurchaseInterface)activity);
						}
						// Starts the callback chain: finishLoadingStore, then
						// finishUpdatingProductsData.
						inAppPurchaseManager.loadStore();
					}
				}
			}
		});
		
		segmentedGroup = (SegmentedGroup)findViewById(R.id.segment_shop_types);
		
		currentShopTitle = (LabelView)findViewById(R.id.current_shop_title);
		
		// Order matters: the adapters must exist before openRequestedShop switches to one, and
		// initLabels assigns energyProgress and buxLbl, which updateLabels needs.
		loadListView();
		initLabels();
		
		openRequestedShop();
		// Registers the vehicle, property and coin buttons with the help popover.
		popoverViewHelper = new PopoverViewHelper(this, R.id.activity_shop, PLIST_HELP);
		popoverViewHelper.addView(vehicleBtn);
		popoverViewHelper.addView(propertyBtn);
		popoverViewHelper.addView(coinBtn);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		popoverViewHelper.onResume();
		
		// The 100 ms delay lets layout finish, so getWidth returns the measured width; the image
		// is set to a third of it, so a 300 px label gets a 100 px image.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				energyProgress.setImageSize(energyProgress.getWidth() / 3, -1);
				buxLbl.setImageSize(buxLbl.getWidth() / 3, -1);
			}
		}, 100);
		
		// Refreshes the owned drink counts on return, for example from NrgStatsIncreaseActivity.
		if (shopType == TYPE_NRG) {
			user.resetNrgs();
			nrgAdapter.notifyDataSetChanged();
		}
	}

	
	/**
	 * Plays the error animation on the bux balance label.
	 */
	private void showErrorNotEnoughMoney() {
		ViewUtils.showErrorAnimationInView(this, buxLbl, true);
	}
	
	/**
	 * An empty product identifier means the drink costs bux and is bought at once. Otherwise it is
	 * an in-app purchase, whose labels refresh later in the purchase callbacks.
	 */
	private void purchaseNRG(InAppItem item) {
		Log.d("ShopLog", "calling purchase nrg");
		if (!item.getProductIdentifier().isEmpty()) {			
			//this item is an in-app purchase, not bought by bux
			purchaseInAppPurchaseItem(item);
		} else {
			boolean isSuccess = user.buyNRG(item);
			if (isSuccess) {
				SoundUtils.playAchievementSound(this);
				Achievement.addAchievementToUser(2);
				// The user now holds at least one drink, so Drink is enabled.
				middleButton.setEnabledButton(true);
			} else {
				showErrorNotEnoughMoney();
			}
			updateLabels();
		}
	}
	
	/**
	 * The bux balance is checked first, even for in-app boots. A worn boot then triggers
	 * confirmation unless hasConfirmed is true, which is the case when onActivityResult calls back
	 * after a yes.
	 */
	private void purchaseBoot(InAppItem item, boolean hasConfirmed) {
		// Cleared so a stale item cannot be resumed when no dialog opens on this call.
		selectedInAppItem = null;
		double price = item.getPrice();
		if (user.getProdigyAccount() < price) {
			showErrorNotEnoughMoney();
		} else if (ShopActivity.this.user.getBoot() != null && !hasConfirmed) {
			selectedInAppItem = item;
			infoAction = InfoAction.BootAction;
			
			Intent intent = new Intent(ShopActivity.this, YesNoActivity.class);
			intent.putExtra("EXTRA_LEFT_ALIGN", true);
			intent.putExtra("EXTRA_CONTENT", getResources().getString(R.string.boot_replace));
			// Request code 100 is shared with the trainer and agent dialogs; infoAction tells them
			// apart.
			startActivityForResult(intent, 100);
		} else {
			if (!item.getProductIdentifier().isEmpty()) {
				//this item is an in-app purchase, not bought by bux
				purchaseInAppPurchaseItem(item);
			} else {
				boolean isSuccessful = user.buyBoot(item);
				if (isSuccessful) {
					SoundUtils.playAchievementSound(this);
					Achievement.addAchievementToUser(11);
				} else {
					showErrorNotEnoughMoney();
				}
				updateLabels();
			}
		}
	}
	
	/**
	 * Confirms only when the user already has a trainer or agent level above 0 and has not yet
	 * confirmed. Unlike purchaseBoot there is no bux check up front; buyTrainer and buyAgent
	 * report failure themselves. Names containing neither identifier do nothing.
	 */
	private void purchaseAgentTrainer(InAppItem item, boolean hasConfirmed) {
		selectedInAppItem = null;
		Intent intent = new Intent(this, YesNoActivity.class);
		intent.putExtra("EXTRA_LEFT_ALIGN", true);
		
		// The trainer test runs first, so a name containing both identifiers is handled as a
		// trainer.
		if (item.getName().contains(TRAINER_IDENTIFIER)) {
			if (user.getTrainerLevel() > 0 && !hasConfirmed) {
				selectedInAppItem = item;
				infoAction = InfoAction.AgentTrainerAction;
				intent.putExtra("EXTRA_CONTENT", getResources().getString(R.string.trainer_replace));
				startActivityForResult(intent, 100);
			} else {
				if (!item.getProductIdentifier().isEmpty()) {
					purchaseInAppPurchaseItem(item);
				} else {
					boolean isSuccess = user.buyTrainer(item, 1);
					if (isSuccess) {
						SoundUtils.playAchievementSound(ShopActivity.this);
						Achievement.addAchievementToUser(14);
					} else {
						showErrorNotEnoughMoney();
					}
				}
			}
		} else if (item.getName().contains(AGENT_IDENTIFIER)) {
			if (user.getAgentLevel() > 0 && !hasConfirmed) {
				selectedInAppItem = item;
				infoAction = InfoAction.AgentTrainerAction;
				intent.putExtra("EXTRA_CONTENT", getResources().getString(R.string.agent_replace));
				startActivityForResult(intent, 100);
			} else {
				if (!item.getProductIdentifier().isEmpty()) {
					purchaseInAppPurchaseItem(item);
				} else {
					boolean isSuccess = user.buyAgent(item, 1);
					if (isSuccess) {
						SoundUtils.playAchievementSound(ShopActivity.this);
						Achievement.addAchievementToUser(13);
					} else {
						showErrorNotEnoughMoney();
					}
				}
			}
		}
	}
	
	/**
	 * Only records the identifier and loads the store; the purchase itself starts in
	 * finishUpdatingProductsData once product data arrives.
	 */
	private void purchaseInAppPurchaseItem(InAppItem item) {
		if (inAppPurchaseManager == null) {
			inAppPurchaseManager = new InAppPurchaseManager(this);
		}
		currentInAppPurchaseItemIdentifier = item.getProductIdentifier();
		inAppPurchaseManager.loadStore();
	}
	
	/**
	 * Needs a valid currentSelectedPosition; every shop switch disables the purchase button until
	 * a row is clicked. In-app rows are dispatched by shopType and lifestyle rows by ownership,
	 * and the user is saved at the end on every path.
	 */
	private void purchaseButtonPressed(){
		Log.d("ShopLog", "purchase button pressed");
		Object object = currentAdapter.getItem(currentSelectedPosition);
		if (object instanceof InAppItem) {
			InAppItem inAppItem = (InAppItem)object;
			
			if (shopType == TYPE_NRG) {
				purchaseNRG(inAppItem);
			} else if (shopType == TYPE_BOOTS) {
				purchaseBoot(inAppItem, false);
			}else if (shopType == TYPE_COINS) {
				// In the coin shop, in-app rows at the trainer or agent positions go through the
				// confirmation path and other in-app rows are bought directly; rows with no
				// identifier are bux-priced contracts.
				if (!inAppItem.getProductIdentifier().isEmpty()) {
					// For example, selected position 4 falls in 3 to 5, so purchaseAgentTrainer
					// decides by the item's name.
					if (currentSelectedPosition >= TRAINER_INDEX_1 && currentSelectedPosition <= TRAINER_INDEX_3) {
						purchaseAgentTrainer(inAppItem, false);
					} else if (currentSelectedPosition >= AGENT_INDEX_1 && currentSelectedPosition <= AGENT_INDEX_3) {
						purchaseAgentTrainer(inAppItem, false);
					} else {
						purchaseInAppPurchaseItem(inAppItem);
					}
				}
				else {
					purchaseAgentTrainer(inAppItem, false);
				}
			}
			
			// Redraws the rows so owned ticks and counts reflect the purchase.
			currentAdapter.notifyDataSetChanged();
		} else if (object instanceof LifeStyleItem) {
			LifeStyleItem lifeStyleItem = (LifeStyleItem)object;
			
			if ((shopType == TYPE_ITEMS || shopType == TYPE_VEHICLES ) && 
				UserLifeStyleItem.userHasItem(user, lifeStyleItem)) {
				//the user already has the item
				return;
			}
			
			// Items and vehicles returned above, so only an owned property reaches the sell
			// branch.
			if (UserLifeStyleItem.userHasItem(user, lifeStyleItem)) {
				user.sellItem(lifeStyleItem);
				
				updateLabels();
				currentAdapter.notifyDataSetChanged();
			} else {
				boolean isBuyingSuccessfully = user.buyItem(lifeStyleItem);
				
				currentAdapter.notifyDataSetChanged();
				updateLabels();
				
				if (isBuyingSuccessfully) {
					SoundUtils.playAchievementSound(this);
					// A purchase can complete only the set of the shop it is made in, so only that
					// set's achievement is checked.
					boolean hasPurchasedAllItems = shopType == TYPE_ITEMS && UserLifeStyleItem.hasPurchasedAll(user, false, false);
					boolean hasPurchasedAllVehicles = shopType == TYPE_VEHICLES && UserLifeStyleItem.hasPurchasedAll(user, true, false);
					boolean hasPurchasedAllProperties = shopType == TYPE_PROPERTIES && UserLifeStyleItem.hasPurchasedAll(user, false, true);
					// At most one achievement is granted per purchase; the numbers are passed to
					// Achievement as they are.
					if (hasPurchasedAllItems) {
						Achievement.addAchievementToUser(47);
					} else if (hasPurchasedAllVehicles) {
						Achievement.addAchievementToUser(49);
					} else if (hasPurchasedAllProperties) {
						Achievement.addAchievementToUser(48);
					}
					
				} else {
					showErrorNotEnoughMoney();
				}
			}
		}
		
		// Runs after every branch, including the early-out ones that changed nothing, and animates
		// the balance to its new value.
		user.update();
		LabelAnimation.updateLabelWithAnimation(ShopActivity.this, buxLbl, user.getProdigyAccount());
	}
	
	/**
	 * Does nothing when no row is selected. In-app rows always offer an enabled Purchase. Owned
	 * items and vehicles show a disabled Purchase, and an owned property shows Sell.
	 */
	private void setupPurchaseButton() {
		if (currentSelectedPosition >= 0) {
			Object object = currentAdapter.getItem(currentSelectedPosition);
			if (object instanceof InAppItem) {
				purchaseBtn.setText(getResources().getString(R.string.Purchase));
				purchaseBtn.setEnabledButton(true);
			} else if (object instanceof LifeStyleItem) {
				LifeStyleItem lifeStyleItem = (LifeStyleItem)object;
				
				if ((shopType == TYPE_ITEMS || shopType == TYPE_VEHICLES) && 
					UserLifeStyleItem.userHasItem(user, lifeStyleItem)) {
					//the user already has the item
					purchaseBtn.setText(getResources().getString(R.string.Purchase));
					purchaseBtn.setEnabledButton(false);
				} else {
					purchaseBtn.setEnabledButton(true);
					
					if (UserLifeStyleItem.userHasItem(user, lifeStyleItem)) {
						purchaseBtn.setText(getResources().getString(R.string.Sell));
					} else {
						purchaseBtn.setText(getResources().getString(R.string.Purchase));
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("ShopLog", "request code: " + requestCode + " result code: " + resultCode);
		if (inAppPurchaseManager != null &&
			inAppPurchaseManager.getInAppHelper().handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
			Log.d("ShopLog", "Purchase successfully");
		} else if (requestCode == 100 && resultCode == 1) {
			// selectedInAppItem was stored when the dialog opened.
			switch (infoAction) {
			case BootAction:
				purchaseBoot(selectedInAppItem, true);
				break;
			case AgentTrainerAction:
				purchaseAgentTrainer(selectedInAppItem, true);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Shows the help popover for the buttons registered in onCreate.
	 */
	public void helpButtonPressed(View v) {
		popoverViewHelper.showHelpView();
	}
	
	/**
	 * Builds all six lists and adapters once, so switching shops only swaps adapters. The click
	 * listener records the selected row and refreshes the highlight and the purchase button.
	 */
	private void loadListView() {
		listView = (ListView)findViewById(R.id.list_view);
		ViewUtils.makeRoundCorner(this, listView, 0);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 of the boot shop is the header placeholder, not a boot to select.
				if (shopType == TYPE_BOOTS && position == 0)
					return;
				// For an ArrayAdapter the row id equals its position.
				currentSelectedPosition = (int)id;
				currentAdapter.notifyDataSetChanged();
				
				// Enabled here, then setupPurchaseButton may disable it again for owned items or
				// vehicles.
				if (!purchaseBtn.isEnabledButton())
					purchaseBtn.setEnabledButton(true);
				
				setupPurchaseButton();
			}
		});
		
		// nrg shop
		nrgs = InAppItem.inAppItemForFile(this, "nrg.csv", false, true, user);
		nrgAdapter = new NrgAdapter(this, nrgs);
		
		// coin shop
		coins = InAppItem.inAppItemForFile(this, "coins.csv", false, false, user);
		// The coin shop reuses NrgAdapter, which branches on shopType to show ownership and the
		// info button.
		coinAdapter = new NrgAdapter(this, coins);
		
		// boot shop; the first entry is a placeholder for the header row
		boots = InAppItem.inAppItemForFile(this, "boots.csv", true, false, user);
		// Inserting at index 0 moves every boot down one place, so boots start at position 1,
		// matching the header row in BootAdapter and the click guard.
		boots.add(0, new InAppItem("", "", ""));
		bootAdapter = new BootAdapter(this, boots);
		Log.d("ShopLog", "boots: " + boots);
		
		// item shop
		List<List<LifeStyleItem>> itemsByType = LifeStyleItem.listForEachItemType();
		items = itemsByType.get(0);
		itemAdapter = new LifeStyleItemAdapter(this, items);
		
		// Vehicle Shop
		vehicles = itemsByType.get(1);
		vehicleAdapter = new LifeStyleItemAdapter(this, vehicles);
		
		// Property shop
		properties = itemsByType.get(2);
		propertyAdapter = new LifeStyleItemAdapter(this, properties);
	}
	
	/**
	 * Coins, energy and boots are chosen by clicking segments 0, 1 and 2. Items, vehicles and
	 * properties open directly with a title that hides the segments. An unknown type opens nothing
	 * and leaves shopType at -1.
	 */
	private void openRequestedShop() {
		int shopType = this.shopType;
		this.shopType = -1; // this is needed in order to make updateListView()'s if shopType != shopType check work
		
		if (shopType == TYPE_COINS) {
			segmentedGroup.getChildAt(0).performClick();
		} else if (shopType == TYPE_NRG) {
			segmentedGroup.getChildAt(1).performClick();
		} else if (shopType == TYPE_BOOTS){
			segmentedGroup.getChildAt(2).performClick();
		} else if (shopType == TYPE_ITEMS){
			toItemShop(null);
		} else if (shopType == TYPE_VEHICLES){
			toVehicleShop(null);
		} else if (shopType == TYPE_PROPERTIES){
			toPropertyShop(null);
		}
	}
	
	/**
	 * Called after purchases and purchase callbacks; refreshes the balance, the energy bar, the
	 * purchase button and the rows.
	 */
	private void updateLabels() {
		LabelAnimation.updateLabelWithAnimation(this, buxLbl, user.getProdigyAccount());
		energyProgress.setProgress(user.getEnergyPercentage());
		
		setupPurchaseButton();
		if (currentAdapter != null)
			currentAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Must run before anything calls updateLabels, since it assigns energyProgress and buxLbl.
	 */
	private void initLabels() {
		TextView titleView = (TextView)this.findViewById(R.id.title_view);
		titleView.setText(user.getFullName());
		ViewUtils.makeRoundCorner(this, titleView, Color.BLACK);
		
		energyProgress = (ProgressView) this.findViewById(R.id.energy_progress);
		energyProgress.setText("Energy");
		energyProgress.textCloseToImage(1);
		
		buxLbl = (LabelView)this.findViewById(R.id.bux);
		buxLbl.textCloseToImage(1);
		
		updateLabels();
	}
	
	/**
	 * Does nothing when the shop is already shown, so tapping the current tab again keeps the
	 * selection. A switch clears the selection and disables the purchase button. The optional
	 * title, when given, hides the segments and is shown instead.
	 */
	private void updateListView(int shopType, ArrayAdapter toAdapter, String... shopTitle) {
		if (this.shopType != shopType) {
			this.shopType = shopType;
			currentSelectedPosition = -1;
			currentAdapter = toAdapter;
			listView.setAdapter(toAdapter);
			currentAdapter.notifyDataSetChanged();
			
			if (shopType == TYPE_NRG) {
				middleButton.setText("Drink");
				middleButton.setImage(R.drawable.nrg);
				middleButton.setVisibility(View.VISIBLE);
				
				// Drink is enabled only when the user holds at least one drink.
				if (NRG.findNrgsByUserId(user.getId()).count() > 0) {
					middleButton.setEnabledButton(true);
				} else {
					middleButton.setEnabledButton(false);
				}
			} else if (shopType == TYPE_BOOTS || shopType == TYPE_COINS){
				middleButton.setText("Restore");
				middleButton.setImage(R.drawable.cash);
				middleButton.setVisibility(View.VISIBLE);
				// Restore is enabled on entry, but its click does nothing until a row is selected.
				middleButton.setEnabledButton(true);
			} else {
				middleButton.setVisibility(View.INVISIBLE);
			}
			
			if (shopTitle != null && shopTitle.length > 0) {
				segmentedGroup.setVisibility(View.GONE);
				currentShopTitle.setText(shopTitle[0]);
			} else {
				segmentedGroup.setVisibility(View.VISIBLE);
			}
			
			purchaseBtn.setEnabledButton(false);
		}
	}
	
	public void toCoinShop(View v) {
		updateListView(TYPE_COINS, coinAdapter);
	}
	
	public void toEnergyShop(View v) {
		updateListView(TYPE_NRG, nrgAdapter);
	}
	
	public void toBootsShop(View v) {
		updateListView(TYPE_BOOTS, bootAdapter);
	}
	
	public void toItemShop(View v) {
		updateListView(TYPE_ITEMS, itemAdapter, "Items");
	}
	
	public void toVehicleShop(View v) {
		updateListView(TYPE_VEHICLES, vehicleAdapter, "Vehicles");
	}
	
	public void toPropertyShop(View v) {
		updateListView(TYPE_PROPERTIES, propertyAdapter, "Properties");
	}
	
	/**
	 * Shared row binding for all three adapters. A recycled view is reused only if it is a
	 * RelativeLayout with at least two children; otherwise layoutResId is inflated into a new one.
	 * Owned rows show a tick, in-app prices show as text with " $", and bux prices show with the
	 * bux icon only when above 0.
	 */
	private RelativeLayout commonViewCreating(Context context, int layoutResId, View convertView, String name, 
			String imagePath, String priceString, String inAppPriceString, int position, boolean isOwned) {
		
		RelativeLayout v;
		if (convertView == null || ((RelativeLayout)convertView).getChildCount() < 2) {
			v = new RelativeLayout(context);
			
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi.inflate(layoutResId, v, true);
		} else {
			v = ((RelativeLayout)convertView);
		}
		
		ImageView icon = (ImageView)v.findViewById(R.id.product_image);
		TextView description = (TextView)v.findViewById(R.id.description);
		LabelView price = (LabelView)v.findViewById(R.id.price);
		ImageView tick = (ImageView)v.findViewById(R.id.tick);
		
		// The drawable name is the path lowercased and cut at the first ".png" match; for example
		// "Boot_Red.png" becomes "boot_red".
		int imageResId = this.getResources().getIdentifier(imagePath.toLowerCase().split(".png")[0], "drawable", this.getPackageName());
		
		icon.setImageResource(imageResId);
		description.setText(name);
		
		if (inAppPriceString != null && !inAppPriceString.isEmpty()) {
			price.setText(inAppPriceString + " $");
			price.setImage(0);
			if (isOwned) {
				price.setVisibility(View.INVISIBLE);
				tick.setVisibility(View.VISIBLE);
			} else {
				price.setVisibility(View.VISIBLE);
				tick.setVisibility(View.INVISIBLE);
			}
		} else {
			// Reached only when there is no in-app price, so priceString here is the whole-number
			// bux price.
			int priceInt = Integer.parseInt(priceString);
			if (isOwned) {
				price.setVisibility(View.INVISIBLE);
				tick.setVisibility(View.VISIBLE);
			} else if (priceInt > 0) {
				price.setVisibility(View.VISIBLE);
				tick.setVisibility(View.INVISIBLE);
				price.setImage(R.drawable.bux);
				price.setText(priceString);
				price.imageCloseToText(0);
				int margin = (int)this.getResources().getDimension(R.dimen.shop_item_price_bux_margin);
				price.setImageMarginTop(margin);
				price.setImageMarginBottom(margin);
			}
		}
		
		// The selected row has transparent backgrounds; all other rows are drawn gray.
		if (position == currentSelectedPosition) {
			icon.setBackgroundColor(Color.TRANSPARENT);
			description.setBackgroundColor(Color.TRANSPARENT);
			price.setBackgroundColor(Color.TRANSPARENT);
			tick.setBackgroundColor(Color.TRANSPARENT);
		} else {
			icon.setBackgroundColor(Color.LTGRAY);
			description.setBackgroundColor(bottomGrayColor);
			price.setBackgroundColor(Color.LTGRAY);
			tick.setBackgroundColor(Color.LTGRAY);
		}
		
		return v;
	}
	
	/**
	 * Serves the energy and coin shops. In the coin shop, ownership comes from the trainer or
	 * agent level, a preferences flag for the product, or the user's rehab flag for one fixed
	 * identifier. In the energy shop each row shows how many matching drinks the user holds.
	 */
	class NrgAdapter extends ArrayAdapter<InAppItem> {

		public NrgAdapter(Context context, List<InAppItem> list) {
			super(context, R.layout.item_shop_nrg_property, list);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			InAppItem item = getItem(position);
			// The bux price is truncated to a whole number; 49.9 becomes "49".
			String priceString = "" + (new Double(item.getPrice())).intValue();
			String inAppPriceString = item.getInAppPrice();
			if (item.getInAppPrice() != null && !item.getInAppPrice().isEmpty()) {
				priceString = item.getInAppPrice();
			}
			
			boolean isOwned = false;
			boolean hasInfo = false;
			boolean isTrainer = false;
			boolean isAgent = false;
			int itemLevel = 0;
			
			if (shopType == TYPE_COINS) {
				SharedPreferences prefs = getContext().getSharedPreferences("InAppPurchasePreferences", MODE_PRIVATE);
				
				prefs.getBoolean(item.getProductIdentifier(), false);
				
				String productIdentifier = item.getProductIdentifier();
				String itemName = item.getName();
				if (itemName.startsWith(AGENT_IDENTIFIER)) {
					// The level is the name's last character, so a name ending in "2" gives level
					// 2; a last character that is not a digit throws NumberFormatException.
					itemLevel = Integer.parseInt("" + itemName.charAt(itemName.length() - 1));
					
					// Only an exact level match counts as owned; a user at level 3 sees the level
					// 1 and 2 rows as not owned.
					if (ShopActivity.this.user.getAgentLevel() == itemLevel) {
						isOwned = true;
					} else {
						isOwned = false;
					}
					
					hasInfo = true;
					isAgent = true;
				} else if (itemName.startsWith(TRAINER_IDENTIFIER)) {
					itemLevel = Integer.parseInt("" + itemName.charAt(itemName.length() - 1));
					
					if (ShopActivity.this.user.getTrainerLevel() == itemLevel) {
						isOwned = true;
					} else {
						isOwned = false;
					}
					
					hasInfo = true;
					isTrainer = true;
				} else if (prefs.getBoolean(item.getProductIdentifier(), false)) {
					isOwned = true;
				} else if (productIdentifier.equals("com.prodigysports.footyprodigy.rehab")) {
					isOwned = ShopActivity.this.user.getAttendRehabCenter();
				}
			}

			RelativeLayout v = commonViewCreating(getContext(), R.layout.item_shop_nrg_property, convertView, item.getName(), 
					item.getImagePath(), priceString, inAppPriceString, position, isOwned);
			
			TextView amountTextView = (TextView)v.findViewById(R.id.current_amount);
			List<NRG> ownedAmount = NRG.filterList(ShopActivity.this.user.getNrgs(), item);
			
			if (shopType == TYPE_COINS) {
				// In the coin shop the count column gets zero width, and the info button is shown
				// only for trainer and agent rows.
				amountTextView.getLayoutParams().width = 0;
				final TextView moreInfoBtn = (TextView)v.findViewById(R.id.btn_more_info);
				moreInfoBtn.setVisibility(hasInfo ? View.VISIBLE : View.GONE);
				// Only recolors the info text; returning false lets the click listener still fire.
				moreInfoBtn.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
				            moreInfoBtn.setTextColor(Color.BLUE);
				        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
				        	moreInfoBtn.setTextColor(ShopActivity.this.getResources().getColor(R.color.light_gray));
				        }
						return false;
					}
				});
				
				final boolean isAgentFinal = isAgent;
				final boolean isTrainerFinal = isTrainer;
				final int finalItemLevel = itemLevel;
				// Computed with numberOfMatchesForTrainer for both trainer and agent rows.
				final int contractLength = AgentTrainerLogic.numberOfMatchesForTrainer(itemLevel);
				moreInfoBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						String msg;
						
						if (isTrainerFinal) {
							int postMatchRecovery = AgentTrainerLogic.energyRecoveryPercentByLevel(finalItemLevel);
							int energyTraining = AgentTrainerLogic.energyRecoveryPercentByLevel(finalItemLevel);
							
							msg = "Physio Level: " + finalItemLevel + "\nContract Length: " + contractLength + " games" +
									  "\nBoosts post-match recovery: " + postMatchRecovery +
									  "%%\nReduces energy needed for training: " + energyTraining + "%%";
						} else if (isAgentFinal) {
							// The bonus is scaled to a whole percentage, so 0.15 gives 15; all
							// four agent figures use this value.
							int wageIncrease = (int)(AgentTrainerLogic.bonusOnLevel(finalItemLevel) * 100);
							int goalIncrease = wageIncrease;
							int assistIncrease = wageIncrease;
							int sponsorIncrease = wageIncrease;
							
							msg = "Manager Level: " + finalItemLevel + "\nContract Length: " + contractLength + " games" +
							  "\nInforms you when your club are willing to increase your contract" +
							  "\nIncreases WAGE: " + wageIncrease +
							  "%%\nIncreases GOAL BONUS: " + goalIncrease +
							  "%%\nIncreases ASSIST BONUS: " + assistIncrease +
							  "%%\nIncrreases SPONSORSHIP: " + sponsorIncrease + "%%";
						} else {
							// Rows that are neither trainer nor agent open nothing.
							return;
						}
						
						Intent intent = new Intent(ShopActivity.this, InfoActivity.class);
						intent.putExtra("EXTRA_CONTENT", msg);
						intent.putExtra("EXTRA_LEFT_ALIGN", false);
						startActivity(intent);
					}
				});
			} else {
				// Energy shop: shows how many of the user's drinks match this item, and stays
				// blank when none do.
				if (ownedAmount.size() != 0) {
					amountTextView.setText("" + ownedAmount.size());
				} else {
					amountTextView.setText("");
				}
				
				if (position == currentSelectedPosition) {
					amountTextView.setBackgroundColor(Color.TRANSPARENT);
				} else {
					amountTextView.setBackgroundColor(Color.LTGRAY);
				}
			}
			
			return v;
		}
	}

	/**
	 * Position 0 always draws the header layout, inflated anew each time. Other rows show a boot,
	 * owned when its name equals the worn boot's name, with four stats taken from its additional
	 * info.
	 */
	class BootAdapter extends ArrayAdapter<InAppItem> {

		public BootAdapter(Context context, List<InAppItem> list) {
			super(context, R.layout.item_shop_boot, list);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout v;
			
			if (position == 0) {
				v = new RelativeLayout(getContext());
				
				LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vi.inflate(R.layout.item_shop_boot_header, v, true);
			} else {
				InAppItem item = getItem(position);
				String priceStr = "" + (new Double(item.getPrice())).intValue();
				String inAppPriceString = item.getInAppPrice();
				
				boolean isOwned = false;
				if (ShopActivity.this.user.getBoot() != null &&
					ShopActivity.this.user.getBoot().getName().equals(item.getName())) {
					isOwned = true;
				}
				
				v = commonViewCreating(getContext(), R.layout.item_shop_boot, convertView, item.getName(), 
						     		   item.getImagePath(), priceStr, inAppPriceString, position, isOwned);
				
				TextView pace = (TextView)v.findViewById(R.id.pace);
				TextView power = (TextView)v.findViewById(R.id.power);
				TextView skill = (TextView)v.findViewById(R.id.skill);
				TextView match = (TextView)v.findViewById(R.id.match);
				
				// The info string splits on "-" into pace, power, skill and match, so "3-2-4-1"
				// gives pace 3; fewer than four parts throws ArrayIndexOutOfBoundsException.
				String[] infos = item.getAdditionalInfo().split("-");
				pace.setText(infos[0]);
				power.setText(infos[1]);
				skill.setText(infos[2]);
				match.setText(infos[3]);
				
				if (position == currentSelectedPosition) {
					pace.setBackgroundColor(Color.TRANSPARENT);
					power.setBackgroundColor(Color.TRANSPARENT);
					skill.setBackgroundColor(Color.TRANSPARENT);
					match.setBackgroundColor(Color.TRANSPARENT);
				} else {
					pace.setBackgroundColor(bottomGrayColor);
					power.setBackgroundColor(Color.LTGRAY);
					skill.setBackgroundColor(bottomGrayColor);
					match.setBackgroundColor(Color.LTGRAY);
				}
			}
			
			return v;
		}
	}
	
	/**
	 * Lifestyle rows never have an in-app price, so they always use the bux price; ownership comes
	 * from UserLifeStyleItem and the count column is hidden.
	 */
	class LifeStyleItemAdapter extends ArrayAdapter<LifeStyleItem> {
		public LifeStyleItemAdapter(Context context, List<LifeStyleItem> list) {
			super(context, R.layout.item_shop_nrg_property, list);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LifeStyleItem item = getItem(position);
			String priceString = "" + (new Double(item.getPrice())).intValue();
			
			boolean isOwned = UserLifeStyleItem.userHasItem(user, item);
			String inAppPriceString = "";
			
			RelativeLayout v = commonViewCreating(getContext(), R.layout.item_shop_nrg_property, convertView, item.getName(), 
					item.getImagePath(), priceString, inAppPriceString, position, isOwned);
			
			TextView amount = (TextView)v.findViewById(R.id.current_amount);
			amount.setVisibility(View.GONE);
			
			if (position == currentSelectedPosition) {
				amount.setBackgroundColor(Color.TRANSPARENT);
			} else {
				amount.setBackgroundColor(Color.LTGRAY);
			}
			
			return v;
		}
	}

	/**
	 * Clears the pending identifier when it matches and refreshes the labels; a null identifier
	 * changes nothing.
	 */
	@Override
	public void finishedPurchaseNonConsumableProduct(String identifier, boolean isSuccess) {
		if (identifier != null) {
			if (identifier.equals(currentInAppPurchaseItemIdentifier)) {
				currentInAppPurchaseItemIdentifier = "";
			}
			
			updateLabels();
		}
	}
	
	@Override
	public void finishedPurchaseConsumableProduct(String identifier, boolean isSuccess) {
		if (identifier != null) {
			if (identifier.equals(currentInAppPurchaseItemIdentifier)) {
				currentInAppPurchaseItemIdentifier = "";
			}
		}
		Log.d("ShopLog", "Finish purchasing consumable product: " + identifier + " " + isSuccess);
		
		if (isSuccess) {
			user.purchaseInAppItemWithIdentifier(identifier, nrgs, boots);
		}
		
		updateLabels();
	}

	@Override
	public void finishLoadingStore() {
		// Second step of the chain: once the store has loaded, requests data for every known
		// product, which leads to finishUpdatingProductsData.
		inAppPurchaseManager.requestAllProductData(InAppPurchaseManager.ALL_PRODUCT_IDENTIFIERS);
	}
	
	@Override
	public void finishUpdatingProductsData() {
		// Buys only a non-empty pending identifier; Restore sets none, so on its own it just
		// reloads product data and refreshes the labels.
		if (currentInAppPurchaseItemIdentifier != null &&
			!currentInAppPurchaseItemIdentifier.isEmpty()) {
			inAppPurchaseManager.purchaseProduct(this, currentInAppPurchaseItemIdentifier);
		}
		updateLabels();
	}

	@Override
	public Context getActivityContext() {
		return getBaseContext();
	}

	@Override
	public Context getActivityAppContext() {
		return getApplicationContext();
		
	}

	@Override
	public PackageManager getAppPackageManager() {
		return this.getPackageManager();
	}
}
