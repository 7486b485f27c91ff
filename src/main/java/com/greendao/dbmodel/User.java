/*
 * Stores a player's career record through greenDAO and applies the game rules to it:
 * relationships, coins, energy, skills, equipment, store purchases and moves between seasons.
 * Scalar columns are plain fields. The boot and team are resolved lazily by key. The to-many lists
 * are loaded on first access and cached until reset or refreshAll. Game methods change fields
 * through setters, some of which clamp values or award achievements, and then write the row with
 * saveUser or update. Those writes need the entity attached through __setDaoSession. Season moves
 * insert Season and UserSeasons rows and pass the chosen league and team to HeuristicEngine, which
 * builds the season.
 */
package com.greendao.dbmodel;

import android.app.Activity;
import android.content.Context;

import com.greendao.dbmethods.InAppItem;
import com.greendao.dbmethods.ModelCreation;
import com.greendao.dbmethods.PlayerStatistics;
import com.greendao.dbmethods.UserLeagueStatistics;
import com.inapp.InAppPurchaseManager;
import com.privotra.prodigy3.R;
import com.privotra.prodigy3.utils.AgentTrainerLogic;
import com.privotra.prodigy3.utils.CSVFile;
import com.privotra.prodigy3.utils.DataManager;
import com.privotra.prodigy3.utils.HeuristicEngine;
import com.privotra.prodigy3.utils.ModelUtils;
import com.privotra.prodigy3.utils.SeasonLogic;
import com.privotra.prodigy3.utils.SoundUtils;
import com.privotra.prodigy3.utils.UtilSQLHelper;
import com.privotra.prodigy3.utils.ZappaApplication;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

// KEEP INCLUDES - put your custom includes here
// KEEP INCLUDES END
public class User {

	// KEEP FIELDS - put your custom fields here

	public static final String EXTRA_USER_ID = "user_id";

	/**
	 * Relationship keys are compared against the lowercased name given to getRelationship,
	 * setRelationship and improveRelationship, so any letter case works: "Coach" selects the boss
	 * score.
	 */
	public static final String RELATIONSHIP_BOSS = "coach";
	public static final String RELATIONSHIP_TEAM = "team";
	public static final String RELATIONSHIP_FAN = "fans";
	public static final String RELATIONSHIP_GF = "girlfriend";
	public static final String RELATIONSHIP_SPONSOR = "sponsor";

	public static final int GIRLFRIEND_LIFESTYLE = 20;

	/**
	 * This is the base value of shootPower, which adds one point for every 25 points of Power
	 * progress.
	 */
	public static final int DEFAULT_SHOOT_POWER = 20;

	// KEEP FIELDS END

	private Long id;
	private String firstName;
	private String lastName;
	private Integer jumperNumber;
	private String country;
	private String state;
	private String avatar;
	private java.util.Date createdDate;
	/**
	 * The relationship setters keep these five scores in 0..100 by clamping through
	 * checkRelationShipAchievement. The full constructor and
	 * updateGirlfriendRelationshipAfterMatch write the fields directly instead.
	 */
	private Integer bossRelationship;
	private Integer fanRelationship;
	private Integer teamRelationship;
	private Integer sponsorRelationship;
	private Integer sponsorLevel;
	private Integer girlfriendRelationship;
	private String girlFriendAvatar;
	private Boolean girlFriendWarning;
	private Boolean partnerIsWife;
	private Boolean wifeWarning;
	/**
	 * Agent and trainer levels count down with their match counters in updateAfterMatch, and both
	 * return to 0 once the counter reaches 0.
	 */
	private Integer agentLevel;
	private Integer agentMatches;
	private Integer assistBonus;
	/**
	 * The integer part, clamped to 0..30, drives the salary, prodigy and bonus formulas. The
	 * fractional part drives getProdigyExperiencePercentage and progressFromRating.
	 */
	private Double currentRating;
	private Integer rankingPoints;
	private Integer dollarAccount;
	private Integer energy;
	private Integer maxEnergy;
	/**
	 * This coin balance is charged by the buy methods and raised by coin packs and sales.
	 * setProdigyAccount awards an achievement whenever the new value is 10000 or more.
	 */
	private Integer prodigyAccount;
	private Integer salary;
	private Integer scoreBonus;
	private Integer trainerLevel;
	private Integer trainerMatches;
	private Boolean hasBeenSubstituted;
	private Boolean hasDrunkEnergy;
	private Boolean hasShownWind;
	/**
	 * decreaseInjury lowers this by one per call and never below 0.
	 */
	private Integer injuredWeek;
	private Boolean attendRehabCenter;
	/**
	 * getBoot and getTeam reload their objects whenever these keys differ from the key last
	 * resolved.
	 */
	private Long bootID;
	private Long teamID;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient UserDao myDao;

	private Boot boot;
	/**
	 * This is the key the cached boot was loaded for. While it is null, every getBoot call queries
	 * again.
	 */
	private Long boot__resolvedKey;

	private Team team;
	private Long team__resolvedKey;

	/**
	 * These are cached to-many lists. Null means not loaded yet, and the matching getter queries
	 * the DAO on the next access.
	 */
	private List<Achievement> achievements;
	private List<Horse> horses;
	private List<NRG> nrgs;
	private List<Skill> skills;
	private List<UserLeague> userLeagues;

	public User() {
	}

	public User(Long id) {
		this.id = id;
	}

	/**
	 * Assigns every column exactly as given, without the custom setter logic, so no clamping or
	 * achievement checks happen here.
	 */
	public User(Long id, String firstName, String lastName,
			Integer jumperNumber, String country, String state, String avatar,
			java.util.Date createdDate, Integer bossRelationship,
			Integer fanRelationship, Integer teamRelationship,
			Integer sponsorRelationship, Integer sponsorLevel,
			Integer girlfriendRelationship, String girlFriendAvatar,
			Boolean girlFriendWarning, Boolean partnerIsWife,
			Boolean wifeWarning, Integer agentLevel, Integer agentMatches,
			Integer assistBonus, Double currentRating, Integer rankingPoints,
			Integer dollarAccount, Integer energy, Integer maxEnergy,
			Integer prodigyAccount, Integer salary, Integer scoreBonus,
			Integer trainerLevel, Integer trainerMatches,
			Boolean hasBeenSubstituted, Boolean hasDrunkEnergy,
			Boolean hasShownWind, Integer injuredWeek,
			Boolean attendRehabCenter, Long bootID, Long teamID) {
		this.id = id;
		this.firstName = firstName;
		this.lastName = lastName;
		this.jumperNumber = jumperNumber;
		this.country = country;
		this.state = state;
		this.avatar = avatar;
		this.createdDate = createdDate;
		this.bossRelationship = bossRelationship;
		this.fanRelationship = fanRelationship;
		this.teamRelationship = teamRelationship;
		this.sponsorRelationship = sponsorRelationship;
		this.sponsorLevel = sponsorLevel;
		this.girlfriendRelationship = girlfriendRelationship;
		this.girlFriendAvatar = girlFriendAvatar;
		this.girlFriendWarning = girlFriendWarning;
		this.partnerIsWife = partnerIsWife;
		this.wifeWarning = wifeWarning;
		this.agentLevel = agentLevel;
		this.agentMatches = agentMatches;
		this.assistBonus = assistBonus;
		this.currentRating = currentRating;
		this.rankingPoints = rankingPoints;
		this.dollarAccount = dollarAccount;
		this.energy = energy;
		this.maxEnergy = maxEnergy;
		this.prodigyAccount = prodigyAccount;
		this.salary = salary;
		this.scoreBonus = scoreBonus;
		this.trainerLevel = trainerLevel;
		this.trainerMatches = trainerMatches;
		this.hasBeenSubstituted = hasBeenSubstituted;
		this.hasDrunkEnergy = hasDrunkEnergy;
		this.hasShownWind = hasShownWind;
		this.injuredWeek = injuredWeek;
		this.attendRehabCenter = attendRehabCenter;
		this.bootID = bootID;
		this.teamID = teamID;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		// Keeps the session for relation lookups and the user DAO for delete, update and refresh.
		// A null session detaches both, after which those calls throw DaoException.
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getUserDao() : null;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public Integer getJumperNumber() {
		return jumperNumber;
	}

	public void setJumperNumber(Integer jumperNumber) {
		this.jumperNumber = jumperNumber;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public java.util.Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(java.util.Date createdDate) {
		this.createdDate = createdDate;
	}

	public Integer getBossRelationship() {
		return bossRelationship;
	}

	public Integer getFanRelationship() {
		return fanRelationship;
	}

	public Integer getTeamRelationship() {
		return teamRelationship;
	}

	public Integer getSponsorRelationship() {
		return sponsorRelationship;
	}

	public Integer getSponsorLevel() {
		return sponsorLevel;
	}

	public void setSponsorLevel(Integer sponsorLevel) {
		this.sponsorLevel = sponsorLevel;
	}

	public Integer getGirlfriendRelationship() {
		return girlfriendRelationship;
	}

	public String getGirlFriendAvatar() {
		return girlFriendAvatar;
	}

	public void setGirlFriendAvatar(String girlFriendAvatar) {
		this.girlFriendAvatar = girlFriendAvatar;
	}

	public Boolean getGirlFriendWarning() {
		return girlFriendWarning;
	}

	public void setGirlFriendWarning(Boolean girlFriendWarning) {
		this.girlFriendWarning = girlFriendWarning;
	}

	public Boolean getPartnerIsWife() {
		return partnerIsWife;
	}

	public void setPartnerIsWife(Boolean partnerIsWife) {
		this.partnerIsWife = partnerIsWife;
	}

	public Boolean getWifeWarning() {
		return wifeWarning;
	}

	public void setWifeWarning(Boolean wifeWarning) {
		this.wifeWarning = wifeWarning;
	}

	public Integer getAgentLevel() {
		return agentLevel;
	}

	public void setAgentLevel(Integer agentLevel) {
		this.agentLevel = agentLevel;
	}

	public Integer getAgentMatches() {
		return agentMatches;
	}

	public void setAgentMatches(Integer agentMatches) {
		this.agentMatches = agentMatches;
	}

	public Integer getAssistBonus() {
		return assistBonus;
	}

	public void setAssistBonus(Integer assistBonus) {
		this.assistBonus = assistBonus;
	}

	public Double getCurrentRating() {
		return currentRating;
	}

	public void setCurrentRating(Double currentRating) {
		this.currentRating = currentRating;
	}

	public Integer getRankingPoints() {
		return rankingPoints;
	}

	public void setRankingPoints(Integer rankingPoints) {
		this.rankingPoints = rankingPoints;
	}

	public Integer getDollarAccount() {
		return dollarAccount;
	}

	public void setDollarAccount(Integer dollarAccount) {
		this.dollarAccount = dollarAccount;
	}

	public Integer getEnergy() {
		return energy;
	}

	public void setEnergy(Integer energy) {
		this.energy = energy;
	}

	public Integer getMaxEnergy() {
		return maxEnergy;
	}

	public void setMaxEnergy(Integer maxEnergy) {
		this.maxEnergy = maxEnergy;
	}

	public Integer getProdigyAccount() {
		return prodigyAccount;
	}

	public Integer getSalary() {
		return salary;
	}

	public void setSalary(Integer salary) {
		this.salary = salary;
	}

	public Integer getScoreBonus() {
		return scoreBonus;
	}

	public void setScoreBonus(Integer scoreBonus) {
		this.scoreBonus = scoreBonus;
	}

	public Integer getTrainerLevel() {
		return trainerLevel;
	}

	public void setTrainerLevel(Integer trainerLevel) {
		this.trainerLevel = trainerLevel;
	}

	public Integer getTrainerMatches() {
		return trainerMatches;
	}

	public void setTrainerMatches(Integer trainerMatches) {
		this.trainerMatches = trainerMatches;
	}

	public Boolean getHasBeenSubstituted() {
		return hasBeenSubstituted;
	}

	public void setHasBeenSubstituted(Boolean hasBeenSubstituted) {
		this.hasBeenSubstituted = hasBeenSubstituted;
	}

	public Boolean getHasDrunkEnergy() {
		return hasDrunkEnergy;
	}

	public void setHasDrunkEnergy(Boolean hasDrunkEnergy) {
		this.hasDrunkEnergy = hasDrunkEnergy;
	}

	public Boolean getHasShownWind() {
		return hasShownWind;
	}

	public void setHasShownWind(Boolean hasShownWind) {
		this.hasShownWind = hasShownWind;
	}

	public Integer getInjuredWeek() {
		return injuredWeek;
	}

	public void setInjuredWeek(Integer injuredWeek) {
		this.injuredWeek = injuredWeek;
	}

	public Boolean getAttendRehabCenter() {
		return attendRehabCenter;
	}

	public void setAttendRehabCenter(Boolean attendRehabCenter) {
		this.attendRehabCenter = attendRehabCenter;
	}

	public Long getBootID() {
		return bootID;
	}

	public void setBootID(Long bootID) {
		this.bootID = bootID;
	}

	public Long getTeamID() {
		return teamID;
	}

	public void setTeamID(Long teamID) {
		this.teamID = teamID;
	}

	/** To-one relationship, resolved on first access. */
	public Boot getBoot() {
		// The boot is reloaded only when bootID no longer matches the key the cache came from. For
		// example, setBootID(7) on a user resolved for key 5 triggers a reload. With a null bootID
		// the resolved key stays null, so every call loads again.
		Long __key = this.bootID;
		if (boot__resolvedKey == null || !boot__resolvedKey.equals(__key)) {
			if (daoSession == null) {
				throw new DaoException(
						"Entity is detached from DAO context");
			}
			BootDao targetDao = daoSession.getBootDao();
			Boot bootNew = targetDao.load(__key);
			// The object and its resolved key are set together under the lock, so no thread sees a
			// boot paired with a different key.
			synchronized (this) {
				boot = bootNew;
				boot__resolvedKey = __key;
			}
		}
		return boot;
	}

	public void setBoot(Boot boot) {
		synchronized (this) {
			this.boot = boot;
			// Keeps the foreign key and the resolved key in step with the object, so the next
			// getBoot returns it without a query. Passing null clears bootID.
			bootID = boot == null ? null : boot.getId();
			boot__resolvedKey = bootID;
		}
	}

	/** To-one relationship, resolved on first access. */
	public Team getTeam() {
		// Uses the same lazy, key-checked resolution as getBoot, keyed on teamID.
		Long __key = this.teamID;
		if (team__resolvedKey == null || !team__resolvedKey.equals(__key)) {
			if (daoSession == null) {
				throw new DaoException(
						"Entity is detached from DAO context");
			}
			TeamDao targetDao = daoSession.getTeamDao();
			Team teamNew = targetDao.load(__key);
			synchronized (this) {
				team = teamNew;
				team__resolvedKey = __key;
			}
		}
		return team;
	}

	public void setTeam(Team team) {
		synchronized (this) {
			this.team = team;
			// As in setBoot, the key and resolved key follow the object, so getTeam does not
			// reload it.
			teamID = team == null ? null : team.getId();
			team__resolvedKey = teamID;
		}
	}

	/**
	 * To-many relationship, resolved on first access (and after reset).
	 * Changes to to-many relations are not persisted, make changes to the
	 * target entity.
	 */
	public List<Achievement> getAchievements() {
		// The list is loaded once per reset. The recheck under the lock keeps the first stored
		// list when two threads load at once. Later calls return that cached list, which does not
		// reflect rows changed elsewhere until resetAchievements.
		if (achievements == null) {
			if (daoSession == null) {
				throw new DaoException(
						"Entity is detached from DAO context");
			}
			AchievementDao targetDao = daoSession.getAchievementDao();
			List<Achievement> achievementsNew = targetDao
					._queryUser_Achievements(id);
			synchronized (this) {
				if (achievements == null) {
					achievements = achievementsNew;
				}
			}
		}
		return achievements;
	}

	/** Resets a to-many relationship, making the next get call to query for a fresh result. */
	public synchronized void resetAchievements() {
		achievements = null;
	}

	/**
	 * To-many relationship, resolved on first access (and after reset).
	 * Changes to to-many relations are not persisted, make changes to the
	 * target entity.
	 */
	public List<Horse> getHorses() {
		// Uses the same cached, reset-driven loading as getAchievements, for this user's horses.
		if (horses == null) {
			if (daoSession == null) {
				throw new DaoException(
						"Entity is detached from DAO context");
			}
			HorseDao targetDao = daoSession.getHorseDao();
			List<Horse> horsesNew = targetDao._queryUser_Horses(id);
			synchronized (this) {
				if (horses == null) {
					horses = horsesNew;
				}
			}
		}
		return horses;
	}

	/**
	 * Resets a to-many relationship, making the next get call to query for a
	 * fresh result.
	 */
	public synchronized void resetHorses() {
		horses = null;
	}

	/**
	 * To-many relationship, resolved on first access (and after reset). Changes
	 * to to-many relations are not persisted, make changes to the target
	 * entity.
	 */
	public List<NRG> getNrgs() {
		// Uses the same cached loading for NRG rows. buyNRG clears and reloads this cache after
		// inserting.
		if (nrgs == null) {
			if (daoSession == null) {
				throw new DaoException(
						"Entity is detached from DAO context");
			}
			NRGDao targetDao = daoSession.getNRGDao();
			List<NRG> nrgsNew = targetDao._queryUser_Nrgs(id);
			synchronized (this) {
				if (nrgs == null) {
					nrgs = nrgsNew;
				}
			}
		}
		return nrgs;
	}

	/**
	 * Resets a to-many relationship, making the next get call to query for a
	 * fresh result.
	 */
	public synchronized void resetNrgs() {
		nrgs = null;
	}

	/**
	 * To-many relationship, resolved on first access (and after reset). Changes
	 * to to-many relations are not persisted, make changes to the target
	 * entity.
	 */
	public List<Skill> getSkills() {
		// Uses the same cached loading for skills. getSkillPercentage iterates this list, while
		// getSkill queries the database directly.
		if (skills == null) {
			if (daoSession == null) {
				throw new DaoException(
						"Entity is detached from DAO context");
			}
			SkillDao targetDao = daoSession.getSkillDao();
			List<Skill> skillsNew = targetDao._queryUser_Skills(id);
			synchronized (this) {
				if (skills == null) {
					skills = skillsNew;
				}
			}
		}
		return skills;
	}

	/**
	 * Resets a to-many relationship, making the next get call to query for a
	 * fresh result.
	 */
	public synchronized void resetSkills() {
		skills = null;
	}

	/**
	 * To-many relationship, resolved on first access (and after reset). Changes
	 * to to-many relations are not persisted, make changes to the target
	 * entity.
	 */
	public List<UserLeague> getUserLeagues() {
		// Uses the same cached loading for user leagues. The league lookups and statistics methods
		// all scan this list.
		if (userLeagues == null) {
			if (daoSession == null) {
				throw new DaoException(
						"Entity is detached from DAO context");
			}
			UserLeagueDao targetDao = daoSession.getUserLeagueDao();
			List<UserLeague> userLeaguesNew = targetDao
					._queryUser_UserLeagues(id);
			synchronized (this) {
				if (userLeagues == null) {
					userLeagues = userLeaguesNew;
				}
			}
		}
		return userLeagues;
	}

	/**
	 * Resets a to-many relationship, making the next get call to query for a
	 * fresh result.
	 */
	public synchronized void resetUserLeagues() {
		userLeagues = null;
	}

	/** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
	public void delete() {
		if (myDao == null) {
			throw new DaoException(
					"Entity is detached from DAO context");
		}
		try {
			// On any exception the stack trace is printed, a fresh session is taken from
			// UtilSQLHelper and the delete is tried once more. A second failure reaches the
			// caller, and the replacement DAO stays in myDao for later calls.
			myDao.delete(this);
		} catch (Exception ex) {
			ex.printStackTrace();
			DaoSession daoSession = UtilSQLHelper.getDaoSession();
			myDao = daoSession.getUserDao();
			myDao.delete(this);
		}
	}

	/** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
	public void update() {
		if (myDao == null) {
			throw new DaoException(
					"Entity is detached from DAO context");
		}
		try {
			// The update gets the same single retry with a fresh session as delete.
			myDao.update(this);
		} catch (Exception ex) {
			ex.printStackTrace();
			DaoSession daoSession = UtilSQLHelper.getDaoSession();
			myDao = daoSession.getUserDao();
			myDao.update(this);
		}
	}

	/** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException(
					"Entity is detached from DAO context");
		}
		try {
			// The refresh gets the same single retry with a fresh session as delete.
			myDao.refresh(this);
		} catch (Exception ex) {
			ex.printStackTrace();
			DaoSession daoSession = UtilSQLHelper.getDaoSession();
			myDao = daoSession.getUserDao();
			myDao.refresh(this);
		}
	}

	// KEEP METHODS - put your custom methods here
	// The Setter of Relationships
	// check achievement if the relationship reaches 100

	public void setBossRelationship(Integer relationship) {
		// Each relationship setter stores the value clamped to 0..100. Reaching 100 awards that
		// relationship's achievement and then checks the happiness achievement.
		this.bossRelationship = checkRelationShipAchievement(relationship, Achievement.ID_Get_100_relationships_Coach);
	}

	public void setFanRelationship(Integer relationship) {
		this.fanRelationship = checkRelationShipAchievement(relationship, Achievement.ID_Get_100_relationships_Fans);
	}

	public void setTeamRelationship(Integer relationship) {
		this.teamRelationship = checkRelationShipAchievement(relationship, Achievement.ID_Get_100_relationships_Team);
	}

	public void setSponsorRelationship(Integer relationship) {
		this.sponsorRelationship = checkRelationShipAchievement(relationship, Achievement.ID_Get_100_relationships_Sponsors);
	}

	public void setGirlfriendRelationship(Integer relationship) {
		this.girlfriendRelationship = checkRelationShipAchievement(relationship, Achievement.ID_Get_100_relationships_Girlfriend);
	}

	public void setProdigyAccount(Integer prodigyAccount) {
		this.prodigyAccount = prodigyAccount;
		// The check runs on every call with a balance of 10000 or more, not only when the
		// threshold is first crossed.
		if (prodigyAccount >= 10000) {
			Achievement.addAchievementToUser(Achievement.ID_Have_10000_coins_in_your_bank_account);
		}
	}

	// Find User by an userID
	public static User findByID(Long userID) {
		DaoSession daoSession = UtilSQLHelper.getDaoSession();
		UserDao userDao = daoSession.getUserDao();
		QueryBuilder<User> qb = userDao.queryBuilder();
		List<User> users = qb.where(UserDao.Properties.Id.eq(userID)).limit(1)
				.list();
		// Returns null when no user has this id. The overload taking a
		// primitive long behaves the same way.
		return users.isEmpty() ? null : users.get(0);
	}

	/**
	 * Returns every user row, with no filter or ordering set.
	 */
	public static List<User> getAllUsers() {
		DaoSession daoSession = UtilSQLHelper.getDaoSession();
		UserDao userDao = daoSession.getUserDao();
		QueryBuilder<User> qb = userDao.queryBuilder();
		return qb.list();
	}

	/**
	 * The ids follow the order in which getAllUsers returns the users.
	 */
	public static List<Long> getAllUserIDs() {
		List<User> users = getAllUsers();
		List<Long> userIDs = new ArrayList<Long>();

		for (User user : users) {
			userIDs.add(user.getId());
		}

		return userIDs;
	}

	public static void deleteUser(User user) {
		// First: Delete all seasonal things
		List<UserSeasons> userSeasonses = user.getUserSeasons(-1);

		// Dependent rows are removed before the user row: seasons (getUserSeasons(-1) means no
		// limit), boot, horses, NRGs, lifestyle items and achievements, then the user. getBoot,
		// getHorses and getNrgs read through the user's session, so the user must still be
		// attached.
		for (UserSeasons userSeason : userSeasonses) {
			UserSeasons.deleteUserSeasons(userSeason);
		}

		// Delete boot
		Boot.deleteBoot(user.getBoot());

		// Delete horse
		List<Horse> horses = user.getHorses();
		for (Horse horse : horses) {
			Horse.deleteHorse(horse);
		}

		// Delete items
		List<NRG> nrgs = user.getNrgs();
		for (NRG nrg : nrgs) {
			NRG.deleteNRG(nrg);
		}

		// Delete user life style items
		List<UserLifeStyleItem> allUserLifeStyleItems = UserLifeStyleItem
				.allLifeStyleItems(user);

		for (UserLifeStyleItem userLifeStyleItem : allUserLifeStyleItems) {
			UserLifeStyleItem.deleteUserLifeStyleItem(userLifeStyleItem);
		}

		// Delete achievements
		Achievement.deleteAchievementsOfUser(user.getId());

		DaoSession daoSession = UtilSQLHelper.getDaoSession();
		UserDao userDao = daoSession.getUserDao();

		// The user row goes last, after every lookup that needs its id and relations.
		userDao.delete(user);
	}

	@Override
	public String toString() {
		// Formats as "First Last - 23 - State", and prints "null" for any unset part.
		return this.firstName + " " + this.lastName + " - " + this.jumperNumber
				+ " - " + this.state;
	}

	public void refreshAll() {
		// Clears every cached to-many list so each reloads on its next access, then refresh
		// re-reads the scalar columns. Boot and team stay cached until their keys change.
		this.achievements = null;
		this.horses = null;
		this.nrgs = null;
		this.skills = null;
		this.userLeagues = null;
		this.refresh();
	}

	public List<UserSeasons> getUserSeasons(int numberOfLastSeason) {
		DaoSession daoSession = UtilSQLHelper.getDaoSession();
		UserSeasonsDao userSeasonsDao = daoSession.getUserSeasonsDao();
		String limitString = "";

		// A count of 0 or less omits the LIMIT clause and returns every season. Rows come newest
		// first by season number, so index 0 is the latest. The raw clause joins Season as S
		// against the UserSeasons table aliased T.
		if (numberOfLastSeason <= 0) {
			limitString = "";
		} else {
			limitString = "LIMIT " + numberOfLastSeason;
		}

		Query<UserSeasons> query = userSeasonsDao.queryRawCreate(
				" , Season S where T.SEASON_ID = S._ID and T.USER_ID = " + this.getId()
				+ " ORDER BY S.SEASON_NUMBER DESC " + limitString);

		List<UserSeasons> userSeasons = query.list();
		return userSeasons;
	}

	public Season getLastSeason() {
		DaoSession daoSession = UtilSQLHelper.getDaoSession();
		UserSeasonsDao userSeasonsDao = daoSession.getUserSeasonsDao();
		SeasonDao seasonDao = daoSession.getSeasonDao();

		// Only the newest season is fetched. If there is none, a fresh Season and its UserSeasons
		// link are inserted, so this getter writes to the database on a user's first call. getAge
		// and the salary calculation reach it too.
		List<UserSeasons> userSeasons = getUserSeasons(1);
		Season season;

		if (userSeasons.size() <= 0) {
			// Construct a new Season
			season = ModelCreation.newSeason();
			seasonDao.insert(season);

			// Construct a new UserSeason
			UserSeasons userSeason = ModelCreation.newUserSeason(season, this);
			userSeasonsDao.insert(userSeason);
		} else {
			// Get Last Season
			season = userSeasons.get(0).getSeason();
		}

		return season;
	}

	// Find up to three users
	public static List findAllUsers() {
		// Returns at most three users, with no ordering set.
		DaoSession daoSession = UtilSQLHelper.getDaoSession();
		UserDao userDao = daoSession.getUserDao();
		List<User> users = userDao.queryBuilder().limit(3).list();
		return users;
	}

	// Find User by an userID (long)
	public static User findByID(long userID) {
		DaoSession daoSession = UtilSQLHelper.getDaoSession();
		UserDao userDao = daoSession.getUserDao();
		QueryBuilder<User> qb = userDao.queryBuilder();
		List<User> users = qb.where(UserDao.Properties.Id.eq(userID)).limit(1)
				.list();
		return users.isEmpty() ? null : users.get(0);
	}

	public String getFullName() {
		return getFirstName() + " " + getLastName();
	}

	public void purchaseInAppItemWithIdentifier(String inAppIdentifier,
			List<InAppItem> NRGList, List<InAppItem> bootList) {
		// Applies a completed store purchase by product identifier. The identifiers are tested in
		// order and the first match wins. An unknown identifier changes nothing, but the user row
		// is still rewritten at the end.
		DaoSession daoSession = UtilSQLHelper.getDaoSession();
		NRGDao nrgDao = daoSession.getNRGDao();
		UserDao userDao = daoSession.getUserDao();
		daoSession.getBootDao();
		
		Map<String, Integer> coinsMap = InAppPurchaseManager.coinsValue();

		InAppItem nrgInApp = null;

		// The single-NRG catalogue entry is looked up first, because both NRG branches build their
		// new rows from it.
		for (InAppItem inAppItem : NRGList) {
			if (inAppItem.getProductIdentifier() != null
					&& inAppItem.getProductIdentifier().equals(
							"com.prodigysports.footyprodigy.nrg")) {
				nrgInApp = inAppItem;
				break;
			}
		}

		if (inAppIdentifier
				.equals("com.prodigysports.footyprodigy.trainer1")) {
			// trainer1 sets trainer level 2 and trainer2 sets level 3. agent2 and agent3 set agent
			// levels 2 and 3. Each gets its match count from AgentTrainerLogic.
			this.setTrainerLevel(2);
			this.setTrainerMatches(AgentTrainerLogic.numberOfMatchesForTrainer(2));
		} else if (inAppIdentifier
				.equals("com.prodigysports.footyprodigy.trainer2")) {
			this.setTrainerLevel(3);
			this.setTrainerMatches(AgentTrainerLogic.numberOfMatchesForTrainer(3));
		} else if (inAppIdentifier
				.equals("com.prodigysports.footyprodigy.agent2")) {
			this.setAgentLevel(2);
			this.setAgentMatches(AgentTrainerLogic.numberOfMatchesForAgent(2));
		} else if (inAppIdentifier
				.equals("com.prodigysports.footyprodigy.agent3")) {
			this.setAgentLevel(3);
			this.setAgentMatches(AgentTrainerLogic.numberOfMatchesForAgent(3));
		} else if (inAppIdentifier
				.equals("com.prodigysports.footyprodigy.rehab")) {
			this.setAttendRehabCenter(true);
		} else if (coinsMap.containsKey(inAppIdentifier)) {
			// A coin pack adds its mapped amount to the balance, so 500 onto 1200 gives 1700. The
			// setter may award the 10000 achievement.
			int dollarAccount = this.getProdigyAccount();
			this.setProdigyAccount(coinsMap.get(inAppIdentifier) + dollarAccount);
		} else if (inAppIdentifier
				.equals("com.prodigysports.footyprodigy.nrg")) {
			NRG nrg = ModelCreation.newNRG(nrgInApp);
			nrg.setUserID(this.getId());
			nrgDao.insertOrReplace(nrg);
		} else if (inAppIdentifier
				.equals("com.prodigysports.footyprodigy.4nrg")) {
			// The four-pack inserts four separate NRG rows, each owned by this user.
			for (int i = 0; i < 4; i++) {
				NRG nrg = ModelCreation.newNRG(nrgInApp);
				nrg.setUserID(this.getId());
				nrgDao.insertOrReplace(nrg);
			}
		} else if (InAppPurchaseManager.BOOT_IDENTIFIERS
				.contains(inAppIdentifier)) {
		    InAppItem inAppItem = null;
		    // The boot catalogue entry whose identifier equals the purchased one is passed to
		    // acquireBoot, which also saves the user.
		    for(InAppItem inApp: bootList) {
			    if (inApp.getProductIdentifier() != null
						&& inApp.getProductIdentifier().equals(
								inAppIdentifier)) {
					inAppItem = inApp;
			    }		    	
		    }
		    acquireBoot(inAppItem);
		}

		// Must update the database
		userDao.update(this);
	}

	//return 0~100, percentage		
	public int getProdigyExperiencePercentage() {
		// Whole units are removed by repeated subtraction, so 3.47 becomes about 0.47 and returns
		// 47. A whole rating such as 2.0 stops at 1.0 and returns 100, not 0.
		double percentage = this.getCurrentRating();
		while (percentage > 1.0) {
			percentage -= 1.0;
		}
		return (int) (percentage * 100);
	}

	public int getAge() {
		// Season 1 gives age 18. This goes through getLastSeason, which may insert a first season.
		return 17 + getLastSeason().getSeasonNumber();
	}

	//return 0~100
	public int getEnergyPercentage() {
		// Divides as floats before truncating, so energy 45 of 120 gives 37.5 and returns 37.
		int energyPercentage = (int) ((float) getEnergy() / getMaxEnergy() * 100.0f);
		return energyPercentage;
	}
			
	public UserLeague findUserLeague(League league) {
		
		UserLeague userLeague = null;
		List<UserLeague> userLeagueList = this.getUserLeagues();
		
		// Returns the first user league whose first or second league equals the given one, or null
		// when none does.
		for (UserLeague aUserLeague : userLeagueList) {
			League league1 = aUserLeague.getLeague1();
			League league2 = aUserLeague.getLeague2();
			
			if ((league1 != null && league1.equals(league)) || (league2 != null && league2.equals(league))) {
				userLeague = aUserLeague;
				
				break;
			}
		}
		
		return userLeague;
	}

	//return 0~100
	public int getHappinessPercentage() {
		// Returns the integer mean of the five scores. For example, 100, 80, 60, 50 and 0 sum to
		// 290 and give 58.
		int happiness = (this.getBossRelationship() + this.getTeamRelationship() + this.getFanRelationship() + this.getGirlfriendRelationship() + this.getSponsorRelationship()) / 5;
		return happiness;
	}

	//return 0~100
	public int getSkillPercentage() {
		int currSkill = 0;
		int maxSkill  = 0;

		// Get the list of skills
		List<Skill> skills = this.getSkills();

		// Boot-adjusted progress and the matching maxima are summed across all skills before
		// dividing. Each skill is therefore weighted by its maximum: 30 of 60 and 10 of 40 give
		// 100 * 40 / 100 = 40.
		for (Skill skill : skills) {
			currSkill += this.getSkillProgress(skill);
			maxSkill  += this.getMaxSkillProgress(skill);
		}

		return 100 * currSkill / maxSkill;
	}

	//return 0~100
	public int progressFromRating() {
		// Returns the first decimal digit of the rating as tens. For 3.47: 34, then 34 % 10 = 4,
		// giving 40.
		int prodigyExperience = (int) (getCurrentRating() * 10);
		prodigyExperience = (prodigyExperience % 10) * 10;
		return prodigyExperience;
	}

	// Sum the sponsor money up to the user's sponsor level
	public int getTotalSponsor(Context context) {
		// If context is not provided, use the application context
		if (context == null) {
			context = ZappaApplication.getAppContext();
		}
		int totalSpon = 0;
		try {

			// Create sponsor reader
			CSVFile sponsorFile = new CSVFile(context, "sponsor.csv");
			List<String[]> sponsor = sponsorFile.readAll();

			// open sponsor
			int SponsorValueColumn = 1; // column 1
			// Sums column 1 of the first sponsorLevel rows and stops early if the file is shorter;
			// level 3 adds rows 0, 1 and 2. An IOException while reading returns the total so far,
			// 0 if the file was not read.
			for (int i = 0; i < this.sponsorLevel && i < sponsor.size(); i++) {
				int sponsorValue = Integer.parseInt(sponsor.get(i)[SponsorValueColumn]);
				totalSpon += sponsorValue;
			}
		} catch (IOException e) {
		}
		return totalSpon;
	}
	
	//get user current overall rating, the prodigy which player can earn.
	public static int prodigyByCurrentRating(int rating) {
		
		// The rating is clamped to 0..30, multiplied by 1.4 and truncated. For example, 10 gives
		// 14, and anything from 30 up gives 42.
		int bounded = ModelUtils.boundValue(rating, 0, 30);
		double percentDouble = bounded*1.4;
		int prodigy = (int)(percentDouble);
		return prodigy;
	}
	
	//get user current overall rating, the salary which player can earn per season.
	public int salaryByCurrentRating() {
		
		// Pays 5000 per point of the truncated rating, clamped to 0..30, so 12.7 gives 60000. From
		// season 2 on, 45000 is added, giving 105000. Reading the season may insert one through
		// getLastSeason.
		int bounded = ModelUtils.boundValue(this.currentRating.intValue(), 0, 30);
		int firstContractSalary = 5000 * bounded; 
		
		int numberOfSeasons = this.getLastSeason().getSeasonNumber();  // The current season's
		int salary = numberOfSeasons >= 2 ? 45000 + firstContractSalary : firstContractSalary;
		return salary;
	}

	public int goalBonusByCurrentRating() {
		
		int bounded = ModelUtils.boundValue(this.currentRating.intValue(), 0, 30);
		double goalAndAssistRatio = 0.3;
		// Gives 0.3 per rating point, truncated, then raised to at least 1. For example, rating 12
		// gives 3.6 and returns 3, and ratings 0 to 6 all give 1.
		int goalBonus = (int)( goalAndAssistRatio * bounded );
		goalBonus = ModelUtils.boundValue(goalBonus, 1, 100);
	
		return goalBonus;
	}
	
	public int assistBonusByCurrentRating() {
		
		int bounded = ModelUtils.boundValue(this.currentRating.intValue(), 0, 30);
		double goalAndAssistRatio = 0.2;
		// Gives 0.2 per rating point, truncated, with a floor of 0. For example, rating 12 gives
		// 2, and ratings below 5 give 0.
		int assistBonus = (int)( goalAndAssistRatio * bounded);
		assistBonus = ModelUtils.boundValue(assistBonus, 0, 100);

		return assistBonus;
	}
	
	public List<UserLeague> findUserLeaguesWithLeagueName(String leagueName) {
		List<UserLeague> userLeagues = new ArrayList<UserLeague>();

		// A user league whose first and second leagues both carry the name is added twice.
		for (UserLeague userLeague : this.getUserLeagues()) {
			if (userLeague.getLeague1() != null
					&& userLeague.getLeague1().getName().equals(leagueName)) {
				userLeagues.add(userLeague);
			}

			if (userLeague.getLeague2() != null
					&& userLeague.getLeague2().getName().equals(leagueName)) {
				userLeagues.add(userLeague);
			}
		}

		return userLeagues;
	}

	//find the right user league and if is null their.
	public UserLeague getUserLeague(League tableLeague) {

		List<UserLeague> userLeagues = this.getUserLeagues();
		
		UserLeague userLeague = null;

		// Applies the same first-match rule as findUserLeague: either the first or the second
		// league may equal the given one, and null comes back when none does.
		for (Iterator<UserLeague> iterator = userLeagues.iterator(); iterator
				.hasNext();) {
			UserLeague element = iterator.next();

			League league1 = element.getLeague1();
			League league2 = element.getLeague2();

			if ((league1 != null && league1.equals(tableLeague))
					|| (league2 != null && league2.equals(tableLeague))) {
				userLeague = element;
				break;
			}

		}
		
		return userLeague;
	}

	//user Skill
	public int getMaxSkillProgress(Skill skill) {
		// Each level contributes Level.MAX_STAR. Pace, Power and Skill, the skills that
		// getSkillProgress raises with boot bonuses, also add Skill.MAX_BOOT_SKILL.
		int maxProgress = skill.getLevels().size() * Level.MAX_STAR;
		
		if (skill.getName().equals("Pace")) {
			maxProgress += Skill.MAX_BOOT_SKILL;
		} else if (skill.getName().equals("Power")) {
			maxProgress += Skill.MAX_BOOT_SKILL;
		} else if (skill.getName().equals("Skill")) {
			maxProgress += Skill.MAX_BOOT_SKILL;
		}
		
		return maxProgress;
	}

	public int getSkillProgress(Skill skill) {
		int progress = skill.getProgress();

		Boot boot = this.getBoot();

		// The boot bonus maps Skill to additional skill, Pace to additional speed and Power to
		// additional power. Other skills, and users without a boot, keep the stored progress.
		if (boot != null) {

			if (skill.getName().equals("Skill")) {
				progress += boot.getAdditionalSkill();
			} else if (skill.getName().equals("Pace")) {
				progress += boot.getAdditionalSpeed();
			} else if (skill.getName().equals("Power")) {
				progress += boot.getAdditionalPower();
			}

		}
		
		
		return progress;
	}
	
	public Skill getSkill(String skillName) {
		DaoSession daoSession = UtilSQLHelper.getDaoSession();
		SkillDao skillDao = daoSession.getSkillDao();
		QueryBuilder<Skill> qb = skillDao.queryBuilder();
		// Queries the database rather than the cached list. A skill of that name must exist for
		// this user, because get(0) throws on an empty result.
		List<Skill> skills = qb
				.where(SkillDao.Properties.UserID.eq(this.getId()),
						SkillDao.Properties.Name.eq(skillName)).limit(1).list();

		return skills.get(0);
	}

	public int getSkillPercentage(String skillName) {
		Skill skill = getSkill(skillName);
		int progress = getSkillProgress(skill);
		int maxProgress = getMaxSkillProgress(skill);

		// Gives progress as a share of the maximum. For example, 45 of a maximum of 60 gives 75.
		return 100 * progress / maxProgress;
	}

	public int getLifeStylePercentage() {
		int totalSize = (int) LifeStyleItem.numberOfLifeStyleItems();
		int userSize = UserLifeStyleItem.allLifeStyleItems(this).size();

		// An empty catalogue returns 0 instead of dividing by zero. Otherwise 3 owned items out of
		// 12 give 25.
		return totalSize == 0 ? 0 : 100 * userSize / totalSize;
	}

	public static String[] getAchievements(User user) {
		// Always returns an empty array; the user argument is not read.
		String[] achievements = {};
		return achievements;
	}

	public int recoveryFromProperties() {
		int totalRecovery = 0;
		
		List<LifeStyleItem> properties = getAllProperties();

		for (LifeStyleItem property : properties) {
			totalRecovery += property.getRecovery();
		}

		// Sums the recovery of the owned property items and clamps the total to 0..40, so 25 and
		// 30 together give 40.
		return ModelUtils.boundValue(totalRecovery, 0, 40);
	}

	public List<LifeStyleItem> getAllProperties() {
		List<LifeStyleItem> allPropertyItem = new ArrayList<LifeStyleItem>();

		List<UserLifeStyleItem> allUserLifeStyleItems = UserLifeStyleItem.allLifeStyleItems(this);

		for (UserLifeStyleItem userLifeStyleItem : allUserLifeStyleItems) {
			// Keeps only the owned items whose catalogue entry is flagged as a property.
			if (userLifeStyleItem.getLifeStyleItem().getIsProperty()) {
				allPropertyItem.add(userLifeStyleItem.getLifeStyleItem());
			}
		}

		return allPropertyItem;
	}

	public void updateAfterMatch() {
		// Each completed match uses up one match of the boot, agent and trainer. The boot row is
		// updated on its own, and the user row is written once at the end through saveUser.
		if (this.getBoot() != null) {
			// One match less on the boot, saved to its own row (saveUser writes only the user row).
			this.getBoot().setMatches(this.getBoot().getMatches() - 1);
			daoSession.getBootDao().update(this.getBoot());

			// check if the boot is depleted or not
			if (this.getBoot().getMatches() == 0) {
				// get rid of boots
				this.setBoot(null);
			}
		}

		// A level above 0 means an agent is hired. The counter drops by one, and at 0 both the
		// level and the counter reset, so one match left becomes no agent.
		if (this.getAgentLevel() > 0) {
			this.setAgentMatches(this.getAgentMatches() - 1);

			if (this.getAgentMatches() == 0) {
				this.setAgentLevel(0);
				this.setAgentMatches(0);
			}
		}

		// The trainer counts down the same way as the agent.
		if (this.getTrainerLevel() > 0) {
			this.setTrainerMatches(this.getTrainerMatches() - 1);

			if (this.getTrainerMatches() == 0) {
				this.setTrainerMatches(0);
				this.setTrainerLevel(0);
			}
		}

		// Save the user
		this.saveUser();
	}

	public UserLeagueStatistics statisticsForCurrentSeason() {
		// Takes the first non-representative user league whose first league belongs to the latest
		// season, and returns that league's statistics.
		Season currentSeason = getLastSeason();

		List<UserLeague> userLeagues = getUserLeagues();
		UserLeague currentUserLeague = null;

		for (UserLeague userLeague: userLeagues) {
			// Get the current user league
			League league = userLeague.getLeague1();

			if (league.getSeasonID() == currentSeason.getId().longValue()) {
				if (League.REPRESENTATIVE_LEAGUE_NAMES.contains(league.getName())) {
					continue;
				} else {
					currentUserLeague = userLeague;
					break;
				}
			}
		}

		return currentUserLeague.userLeagueStatistics();
	}

	/**
	 * Statistics for League Career User Statistics
	 * 
	 * @param leagueCareer the flag for league career
	 * @return user league statistics
	 */
	public UserLeagueStatistics statisticsForLeagueCareer(boolean leagueCareer) {
		List<UserLeague> userLeagues = getUserLeagues();
		List<UserLeague> sumUserLeagues = new ArrayList<UserLeague>();

		for (UserLeague userLeague : userLeagues) {
			// Get the current user league
			League league = userLeague.getLeague1();
			// isCareerLeague is true for non-representative leagues. So true selects league-career rows,
			// and false selects the representative ones.
			boolean isCareerLeague = true;

			if (League.REPRESENTATIVE_LEAGUE_NAMES.contains(league.getName())) {
				isCareerLeague = false;
			} else {
				isCareerLeague = true;
			}

			if (leagueCareer && isCareerLeague) {
				sumUserLeagues.add(userLeague);
			} else if (!leagueCareer && !isCareerLeague) {
				sumUserLeagues.add(userLeague);
			}
		}

		// Only the first league of each user league decides its group. The chosen rows are summed
		// by UserLeague.userLeaguesStatistics.
		return UserLeague.userLeaguesStatistics(sumUserLeagues);
	}

	// Decrease injury
	public void decreaseInjury() {
		// Clamped, so a count already at 0 stays at 0 rather than going negative.
		int injuredWeek = ModelUtils.boundValue(this.getInjuredWeek()-1, 0, 100);
		this.setInjuredWeek(injuredWeek);
	}

	public int updateGirlfriendRelationshipAfterMatch() {
		// Returns -1 when there is nothing to announce, otherwise the string resource of the
		// message. A score of 0 means no partner, and it is left untouched.
		int msg = -1;
		if (this.girlfriendRelationship > 0) {
			// Each match costs 3 points, with a floor of 0. The fields are written directly,
			// skipping the setter and its achievement check, and nothing is saved here.
			this.girlfriendRelationship -= 3;
			this.girlfriendRelationship = ModelUtils.boundValue(this.girlfriendRelationship, 0, 100);
			// A wife leaves below 25 and a girlfriend below 30. Each gets one warning below 40,
			// and a separate flag keeps that warning from repeating. Example: a wife at 41 drops
			// to 38 and is warned, while one at 27 drops to 24 and the marriage ends.
			if (this.partnerIsWife) {
				if (this.girlfriendRelationship < 25) {
					// No More Marriage
					this.girlfriendRelationship = 0;
					this.partnerIsWife = false;
					// Integer halving, so a balance of 1001 becomes 500.
					this.prodigyAccount = this.prodigyAccount / 2;
					msg = R.string.MarriageDivorce;
				} else if (this.girlfriendRelationship < 40 && !this.wifeWarning){
					this.wifeWarning = true;
					msg = R.string.MarriageWarning;
				}

			} else {
				//No Marriage
				if (this.girlfriendRelationship < 30) {
					// No More Girlfriend
					this.girlfriendRelationship = 0;
					// The score is zeroed, but partnerIsWife stays false and the balance is
					// untouched.
					msg = R.string.GirlfriendLeft;
				} else if (this.girlfriendRelationship < 40 && !this.girlFriendWarning){
					this.girlFriendWarning = true;
					msg = R.string.GirlfriendWarning;
				}
			}
		}
		return msg;
	}

	//Calls after every match is completed
	public String checkTrophy(List<Team> winners, League currentLeague,
			Activity activity) {

		// Builds one announcement line for each winner of a representative league or of the
		// current league, and awards trophies and honours to the user along the way.
		String announceString = "";

		// Award trophy if the team won
		for (Team team : winners) {
			long leagueID = team.getLeagueID();
			
			League league = League.findLeagueByID(leagueID);
			if (league.isRepresentativeLeague()) {
				String messageString = team.getName() + " wins "
						+ league.getName();

				announceString += messageString + "\n";

				// The winner is the user's country or state
				if (this.getCountry().equals(team.getName())) {

					// A representative winner counts for the user when its name equals the user's
					// country or state. SeasonLogic.canJoinRepresentativeLeague must also allow it
					// before a trophy is added to that league's user league.
					boolean award = SeasonLogic
							.canJoinRepresentativeLeague(this);

					if (award) {
						// Add trophy
						this.getUserLeague(league).addNewTrophy();
					}
				} else if (this.getState().equals(team.getName())) {
					boolean award = SeasonLogic
							.canJoinRepresentativeLeague(this);

					if (award) {
						// Add trophy
						this.getUserLeague(league).addNewTrophy();
					}
				}
			} else if (league.equals(currentLeague)) {
				String messageString = team.getName() + " wins "
						+ league.getName();

				announceString += messageString + "\n";
			}

			// In the league named "AL", the first entry of each top list is the leader. A non-null
			// user there means the player leads, which sets the award flag and its achievements.
			// The team trophy is added only when the winner equals the cached team field.
			if ("AL".equals(league.getName())) {
				List<PlayerStatistics> topGoalPlayers = league
						.topGoalPlayers(this);
				List<PlayerStatistics> topMVPPlayers = league
						.topMVPPlayers(this);

				PlayerStatistics topGoalPlayer = topGoalPlayers.get(0);
				PlayerStatistics topMVPPlayer = topMVPPlayers.get(0);

				UserLeague userLeague = this.getUserLeague(league);

				if (userLeague != null) {
					if (topGoalPlayer.user != null) {
						userLeague.setWinGoalKick(true);
						// Add achievement
						Achievement.addAchievementToUser(Achievement.ID_Win_the_Goalkicking_award);
					}

					if (topMVPPlayer.user != null) {
						userLeague.setWinMVP(true);
						// Add achievement
						Achievement.addAchievementToUser(Achievement.ID_Win_the_Competition_MVP);
						Achievement.addAchievementToUser(Achievement.ID_Win_your_Teams_MVP);
					}

					if (team.equals(this.team)) {
						this.getUserLeague(league).addNewTrophy();
					}
					// Saved once, after the flags and any trophy have been set.
					userLeague.save();
				}
			}

		}

		return announceString;
	}

	public boolean canRenewContract() {
		// Compares the stored salary against prodigyByCurrentRating. Rating 10 gives 14, so a
		// salary of 12 can be renewed.
		return this.getSalary() < User.prodigyByCurrentRating(this.getCurrentRating().intValue());
	}
	
	public void saveUser() {
		DaoSession daoSession = UtilSQLHelper.getDaoSession();
		UserDao userDao = daoSession.getUserDao();
		// Writes the row and then re-reads it, so the object matches what was stored. refresh goes
		// through myDao, so the user must be attached.
		userDao.update(this);

		this.refresh();
	}

	public void sellItem(LifeStyleItem lifeStyle) {
		// User/ User Inventory
		UserLifeStyleItem userLifeStyleItem = UserLifeStyleItem
				.itemOfUser(this, lifeStyle);

		// User selling the current item. Will get back half money

		int currentProdigyAccount = this.getProdigyAccount();
		// Refunds half the price, truncated, so a price of 999 gives back 499. The new balance is
		// only set on this object; writing the user row is left to the caller.
		int price = (int) (lifeStyle.getPrice() / 2);

		this.setProdigyAccount(currentProdigyAccount + price);

		DaoSession daoSession = UtilSQLHelper.getDaoSession();

		// Deletes the ownership row found by itemOfUser, leaving the catalogue item in place.
		daoSession.delete(userLifeStyleItem);
	}

	public boolean buyItem(LifeStyleItem lifeStyleItem) {

		// Insufficient funds play the error sound and change nothing.
		if (this.getProdigyAccount() < lifeStyleItem.getPrice()) {
			SoundUtils.playErrorSound(ZappaApplication.getAppContext());
			return false;
		}

		DaoSession daoSession = UtilSQLHelper.getDaoSession();
		UserLifeStyleItemDao userLifeStyleItemDao = daoSession
				.getUserLifeStyleItemDao();
		UserDao userDao = daoSession.getUserDao();

		// Check if the user has life style item
		if (!UserLifeStyleItem.userHasItem(this, lifeStyleItem)) {
			// An item the user already owns returns false without charging.
			UserLifeStyleItem userLifeStyleItem = ModelCreation
					.newUserLifeStyleItem(this, lifeStyleItem);

			// Insert the LifeStyleItem;
			userLifeStyleItemDao.insertOrReplace(userLifeStyleItem);

			// update the prodigy account
			setProdigyAccount((int) (getProdigyAccount() - lifeStyleItem.getPrice()));
			// The charge is stored right after the ownership row, before the lifestyle achievement
			// check.
			userDao.update(this);

			// The lifestyle achievement is checked only after a successful purchase, and fires
			// once every catalogue item is owned.
			if (getLifeStylePercentage() >= 100) {
				// To achievement
				Achievement.addAchievementToUser(Achievement.ID_Get_100_lifestyle_rating);
			}

			return true;
		} else {
			return false;
		}
	}

	// NRG

	// Drink NRG
	public NRG drinkNRG(InAppItem nrgInApp) {
		// Only NRGs matching the given item are candidates. With none, null is returned and energy
		// is unchanged; otherwise the first match is deleted and energy is refilled to the
		// maximum.
		List<NRG> nrgs = NRG.filterList(this.getNrgs(), nrgInApp);
		NRG nrg = null;

		if (nrgs.size() == 0) {
			return null;
		}

		nrg = nrgs.get(0);

		DaoSession daoSession = UtilSQLHelper.getDaoSession();
		NRGDao nrgDao = daoSession.getNRGDao();

		// Drink this item
		nrgDao.delete(nrg);

		this.setEnergy(this.getMaxEnergy());

		this.saveUser();
		
		return nrg;
	}

	// Drink any NRG
	public NRG drinkNRG() {
		// Works like the filtered version, but takes the first of any of this user's NRGs straight
		// from the database instead of the cached list.
		List<NRG> nrgs = NRG.findNrgsByUserId(this.getId()).list();

		NRG nrg = null;

		if (nrgs.size() == 0) {
			return null;
		}

		nrg = nrgs.get(0);

		DaoSession daoSession = UtilSQLHelper.getDaoSession();
		NRGDao nrgDao = daoSession.getNRGDao();

		// Drink this item
		nrgDao.delete(nrg);

		this.setEnergy(this.getMaxEnergy());
		this.saveUser();
		
		return nrg;
	}

	public boolean buyNRG(InAppItem info) {
		// The price is truncated to an int before both the comparison and the charge.
		int price = (int) info.getPrice();
		
		if (this.getProdigyAccount() < price) {
			SoundUtils.playErrorSound(ZappaApplication.getAppContext());
			return false;
		}

		this.setProdigyAccount(getProdigyAccount() - price);

		// Buy new NRG
		NRG nrg = ModelCreation.newNRG(info);

		DaoSession daoSession = UtilSQLHelper.getDaoSession();
		NRGDao nrgDao = daoSession.getNRGDao();
		nrg.setUserID(this.getId());

		nrgDao.insertOrReplace(nrg);

		this.saveUser();
		// Clears the cached list and reloads it so it includes the new NRG.
		this.nrgs = null;
		this.getNrgs();
		
		return true;
	}

	public void acquireBoot(InAppItem info) {
		DaoSession daoSession = UtilSQLHelper.getDaoSession();
		BootDao bootDao = daoSession.getBootDao();
		
		// Construct a new Boot
		Boot boot = ModelCreation.newBoot(info);
		// The boot is inserted before setBoot, which copies boot.getId() into bootID. saveUser
		// then stores that reference.
		bootDao.insertOrReplace(boot);

		// Set the Boot to the User
		this.setBoot(boot);

		this.saveUser();		
	}
	
	public boolean buyBoot(InAppItem info) {
		
		int price = (int) info.getPrice();
		if (this.getProdigyAccount() < price) {
			SoundUtils.playErrorSound(ZappaApplication.getAppContext());
			return false;
		}

		// The charge is only set here. The saveUser inside acquireBoot writes it together with the
		// boot reference.
		this.setProdigyAccount(getProdigyAccount() - price);

		this.acquireBoot(info);
		
		return true;
	}

	public boolean buyTrainer(InAppItem info, int trainerLevel) {
		if (this.getProdigyAccount() < info.getPrice()) {
			SoundUtils.playErrorSound(ZappaApplication.getAppContext());
			return false;
		}

		// The match count comes from AgentTrainerLogic for the chosen level. The level, the charge
		// and the counter are written by one saveUser.
		this.setTrainerLevel(trainerLevel);
		this.setProdigyAccount(getProdigyAccount() - (int) info.getPrice());
		this.setTrainerMatches(AgentTrainerLogic.numberOfMatchesForTrainer(trainerLevel));

		this.saveUser();
		
		return true;
	}

	public boolean buyAgent(InAppItem info, int agentLevel) {
		if (this.getProdigyAccount() < info.getPrice()) {
			SoundUtils.playErrorSound(ZappaApplication.getAppContext());
			return false;
		}

		// The agent level is clamped to 0..3, so a request for 5 stores 3.
		this.setAgentLevel(ModelUtils.boundValue(agentLevel, 0, 3));
		this.setProdigyAccount(getProdigyAccount() - (int) info.getPrice());
		this.setAgentMatches(AgentTrainerLogic.numberOfMatchesForTrainer(agentLevel));

		this.saveUser();
		
		return true;
	}

	public void updateMaxEnergy() {
		// Sets the maximum to Fitness progress plus 100, so progress 35 gives 135.
		// getSkillProgress adds no boot bonus to Fitness.
		int fitnessLevel = getSkillProgress(this.getSkill("Fitness"));

		this.setMaxEnergy(fitnessLevel + 100);

		this.saveUser();		
	}

	// Season Drafted

	/**
	 * Start season 3 in the professional team matching the draft team
	 * 
	 * @param context
	 * @param teamName
	 */
	public void goIntoAFL(Context context, String teamName) {
		// Creates season 3 and its link, then finds the professional league among that season's
		// leagues. It picks the team whose name DataManager derives from the draft team and lets
		// HeuristicEngine build the season. refresh then re-reads the user.
		DaoSession daoSession = UtilSQLHelper.getDaoSession();
		SeasonDao seasonDao = daoSession.getSeasonDao();
		UserSeasonsDao userSeasonsDao = daoSession.getUserSeasonsDao();

		// Set new Season and UserSeason
		Season season = ModelCreation.newSeason();
		season.setSeasonNumber(3);
		seasonDao.insertOrReplace(season);

		UserSeasons userSeason = ModelCreation.newUserSeason(season, this);
		userSeasonsDao.insertOrReplace(userSeason);

		// Get League Array
		LinkedHashMap<League, List<Team>> seasonLeagueTeams = DataManager
				.getTeamListBySeasonLeagues(context, this);
		League professionalLeague = null;

		for (League league : seasonLeagueTeams.keySet()) {
			// There is no break, so the last professional league in the map's insertion order is
			// kept.
			if (league.isProfessionalLeague()) {
				professionalLeague = league;
			}
		}

		// Get Team Name Array
		Team reserveTeam = null;
		String reserveTeamName = DataManager.aflTeamNameFromDraftTeam(context,
				teamName);

		// Get Team, put into league
		List<Team> teams = seasonLeagueTeams.get(professionalLeague);
		for (Team team : teams) {
			if (team.getName().equals(reserveTeamName)) {
				reserveTeam = team;
				break;
			}
		}

		// Generate a season
		HeuristicEngine.getInstance().generateSeasonData(this,
				seasonLeagueTeams, professionalLeague, reserveTeam, 0);

		this.refresh();
	}

	/**
	 * Move into the professional league in the middle of season 2
	 * 
	 * @param context
	 * @param teamName
	 */
	public void goIntoMiddleAFL(Context context, String teamName) {
		// Unlike goIntoAFL, no new season is created. The professional league becomes the second
		// league of the season-2 junior user league, and the user's team switches to the
		// professional one.
		DaoSession daoSession = UtilSQLHelper.getDaoSession();
		UserDao userDao = daoSession.getUserDao();
		UserLeagueDao userLeagueDao = daoSession.getUserLeagueDao();

		// Get Team Name Array
		final String aflTeamName = DataManager.aflTeamNameFromDraftTeam(
				context, teamName);

		Season season = this.getLastSeason();
		League professionalLeague = null;
		Team aflTeam = null;

		// Uses the first professional league of the latest season.
		for (League league : season.getLeagues()) {
			if (league.isProfessionalLeague()) {
				professionalLeague = league;
				break;
			}
		}

		// Get Team, put into league
		List<Team> teams = professionalLeague.getTeams();
		for (Team team : teams) {
			if (team.getName().equals(aflTeamName)) {
				aflTeam = team;
			}
		}

		this.setTeam(aflTeam);

		// Set UserLeague information
		UserLeague juniorUserLeague = null;
		for (UserLeague userLeague : this.getUserLeagues()) {
			// Takes the first season-2 user league whose first league is not representative.
			if (userLeague.getSeason().getSeasonNumber() == 2 && !League.REPRESENTATIVE_LEAGUE_NAMES.contains(userLeague.getLeague1().getName())) {
				juniorUserLeague = userLeague;
				break;
			}
		}

		juniorUserLeague.setLeague2(professionalLeague);

		// Update Junior Table and Junior League
		userDao.insertOrReplace(this);
		userLeagueDao.insertOrReplace(juniorUserLeague);

		this.refresh();
	}

	public int getRelationship(String relationshipName) {
		int relationship = 0;
		// Lowercased so any case of a key matches; unknown names return 0.
		String name = relationshipName.toLowerCase();
		if (name.equals(RELATIONSHIP_BOSS)) {
			relationship = this.getBossRelationship();
		} else if (name.equals(RELATIONSHIP_TEAM)) {
			relationship = this.getTeamRelationship();
		} else if (name.equals(RELATIONSHIP_FAN)) {
			relationship = this.getFanRelationship();
		} else if (name.equals(RELATIONSHIP_GF)) {
			relationship = this.getGirlfriendRelationship();
		} else if (name.equals(RELATIONSHIP_SPONSOR)) {
			relationship = this.getSponsorRelationship();
		}
		return relationship;
	}

	public void setRelationship(String relationshipName, Integer value) {
		// Unknown names change nothing. Known ones go through the clamping, achievement-checking
		// setters.
		String name = relationshipName.toLowerCase();
		
		if (name.equals(RELATIONSHIP_BOSS)) {
			this.setBossRelationship(value);
		} else if (name.equals(RELATIONSHIP_TEAM)) {
			this.setTeamRelationship(value);
		} else if (name.equals(RELATIONSHIP_FAN)) {
			this.setFanRelationship(value);
		} else if (name.equals(RELATIONSHIP_GF)) {
			this.setGirlfriendRelationship(value);
		} else if (name.equals(RELATIONSHIP_SPONSOR)) {
			this.setSponsorRelationship(value);
		}
	}

	public void improveRelationship(String relationshipName, int increment){
		String name = relationshipName.toLowerCase();
		// Clamped before the setter, which clamps again and checks achievements. For example, 95
		// plus 10 stores 100 and awards that relationship's achievement.
		if (name.equals(RELATIONSHIP_BOSS)) {
			this.setBossRelationship(ModelUtils.boundValue(this.getBossRelationship()+increment,0,100));
		} else if (name.equals(RELATIONSHIP_TEAM)) {
			this.setTeamRelationship(ModelUtils.boundValue(this.getTeamRelationship()+increment,0,100));
		} else if (name.equals(RELATIONSHIP_FAN)) {
			this.setFanRelationship(ModelUtils.boundValue(this.getFanRelationship()+increment,0,100));
		} else if (name.equals(RELATIONSHIP_GF)) {
			this.setGirlfriendRelationship(ModelUtils.boundValue(this.getGirlfriendRelationship()+increment,0,100));
		} else if (name.equals(RELATIONSHIP_SPONSOR)) {
			this.setSponsorRelationship(ModelUtils.boundValue(this.getSponsorRelationship()+increment,0,100));
		}
	}

	public float activeRunSpeed() {
		// Pace progress 175 gives 1.5 + 0.5 = 2.0.
		float speedFactor = 1.5f + (float) (1.0 * getSkillProgress(getSkill("Pace"))) / 350;
		return speedFactor;
	}

	public float runSpeed() {
		// Pace progress 150 gives 0.75 + 0.5 = 1.25.
		float speedFactor = 0.75f + (float) (1.0 * getSkillProgress(getSkill("Pace")) / 300);
		return speedFactor;
	}

	public float fitnessRunSpeed() {
		// Uses the same slope as activeRunSpeed from a base of 3.0, so progress 175 gives 3.5.
		float speedFactor = 3.0f + (float) (1.0 * getSkillProgress(getSkill("Pace")) / 350);
		return speedFactor;
	}

	// Based on the power skill, this gives the power a ball will be shot
	public int shootPower() {
		int power = getSkillProgress(getSkill("Power"));
		// Integer division, so power progress 130 adds 5, giving 25.
		return DEFAULT_SHOOT_POWER + power / 25;
	}

	// Returns null if no league has the name
	private League getLeagueFromLeagueName(
			Map<League, List<Team>> tempSeasonLeagueTeams, String leagueName) {

		League chosenLeague = null;

		for (League league : tempSeasonLeagueTeams.keySet()) {
			if (league.getName().equals(leagueName)) {
				chosenLeague = league;
				break;
			}
		}
		return chosenLeague;
	}

	// Falls back to the first team of the league if no team has the name
	private Team getTeamFromTeamName(
			Map<League, List<Team>> tempSeasonLeagueTeams, String teamName,
			League chosenLeague) {
		Team chosenTeam = null;
		boolean found = false;
		List<Team> chosenTeams = tempSeasonLeagueTeams.get(chosenLeague);

		for (Team team : chosenTeams) {
			if (team.getName().equals(teamName)) {
				found = true;
				chosenTeam = team;
				break;
			}
		}

		if (!found) {
			chosenTeam = tempSeasonLeagueTeams.get(chosenLeague).get(0);
		}

		return chosenTeam;
	}

	// Start season 2 in the given league and team
	public void goIntoDraft(Context context, String leagueName, String teamName) {
		// Starts season 2 by inserting the season and its link. It then resolves the league and
		// team by name, with the team falling back to the league's first, and HeuristicEngine
		// builds the season.
		DaoSession daoSession = UtilSQLHelper.getDaoSession();
		SeasonDao seasonDao = daoSession.getSeasonDao();
		UserSeasonsDao userSeasonsDao = daoSession.getUserSeasonsDao();

		// Set new Season and UserSeason
		Season season = ModelCreation.newSeason();
		season.setSeasonNumber(2);
		seasonDao.insertOrReplace(season);

		UserSeasons userSeason = ModelCreation.newUserSeason(season, this);
		userSeasonsDao.insertOrReplace(userSeason);

		// Get associated league and team
		LinkedHashMap<League, List<Team>> tempSeasonLeagueTeams = DataManager
				.getTeamListBySeasonLeagues(context, this);

		// Pick the league and team by name
		League chosenLeague = this.getLeagueFromLeagueName(
				tempSeasonLeagueTeams, leagueName);
		Team chosenTeam = this.getTeamFromTeamName(tempSeasonLeagueTeams,
				teamName, chosenLeague);

		// populate new Season and UserSeason
		HeuristicEngine.getInstance().generateSeasonData(this,
				tempSeasonLeagueTeams, chosenLeague, chosenTeam, 0);

		this.refresh();
	}

	private void goIntoNewProfessionalTeam(Context context, String teamName,
			int seasonNumber) {
		// Shared by getTraded and goIntoNewSeason. Inserts the given season, picks the team by
		// name in the league named "AL" and builds the season. The ten-season achievement fires
		// for season 10 and later.
		DaoSession daoSession = UtilSQLHelper.getDaoSession();
		SeasonDao seasonDao = daoSession.getSeasonDao();
		UserSeasonsDao userSeasonsDao = daoSession.getUserSeasonsDao();

		// Set new Season and UserSeason
		Season season = ModelCreation.newSeason();
		season.setSeasonNumber(seasonNumber);
		seasonDao.insertOrReplace(season);

		UserSeasons userSeason = ModelCreation.newUserSeason(season, this);
		userSeasonsDao.insertOrReplace(userSeason);

		// Get associated league and team
		LinkedHashMap<League, List<Team>> tempSeasonLeagueTeams = DataManager
				.getTeamListBySeasonLeagues(context, this);

		// Pick a professional league team
		League chosenLeague = getLeagueFromLeagueName(tempSeasonLeagueTeams,
				"AL");
		Team chosenTeam = getTeamFromTeamName(tempSeasonLeagueTeams, teamName,
				chosenLeague);

		// populate a new professional season without the need of league (reserve/middle)
		HeuristicEngine.getInstance().generateSeasonData(this, tempSeasonLeagueTeams, chosenLeague, chosenTeam, 0);

		if (seasonNumber >= 10) {
			Achievement.addAchievementToUser(Achievement.ID_Play_for_10_seasons); // Add a new achievement
		}
	}

	/**
	 * Trade to another team, and create a new season
	 * 
	 * @param context
	 * @param teamName
	 */
	public void getTraded(Context context, String teamName) {
		// Get the last season
		Season season = this.getLastSeason();

		// Create a new season
		goIntoNewProfessionalTeam(context, teamName, season.getSeasonNumber() + 1);
	}
	
	public void goIntoNewSeason(Context context, String teamName) {
		// Works the same as getTraded: the new season number is one after the latest, so season 4
		// leads to season 5.
		goIntoNewProfessionalTeam(context, teamName, this.getLastSeason().getSeasonNumber() + 1);
	}

	private int checkRelationShipAchievement(int value,
			int achievementId) {
		// check achievement
		int relationship = ModelUtils.boundValue(value, 0, 100);
		// Only a clamped value of 100 triggers the relationship achievement and the happiness
		// check. For example, 130 stores 100 and awards it.
		if (relationship >= 100) {
			relationship = 100;
			Achievement.addAchievementToUser(achievementId);
			int happiness = this.getHappinessPercentage();
			if (happiness >= 100) {
				// To achievement
				Achievement.addAchievementToUser(Achievement.ID_Achieve_100_happiness);
			}
		}
		return relationship;
	}

	/**
	 * Read the draft csv file and go into the draft with its first row
	 * 
	 * @param context
	 * @param currentUser
	 */
	public static void testGoToDraft(Activity context, User currentUser) {

		// Uses the first row of draft_chances.csv, with column 1 as the league name and column 2
		// as the team name. Any exception is printed and not rethrown.
		try {
			ArrayList<String[]> draftInfoData = CSVFile.readAll(context,
					"draft_chances.csv");
			String leagueName = draftInfoData.get(0)[1];
			String teamName = draftInfoData.get(0)[2];

			currentUser.goIntoDraft(context, leagueName, teamName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Equality goes by database id. Two users without ids are equal only when they are the same
	 * instance.
	 */
	@Override
	public boolean equals(Object other) {
		// First, determine if we are dealing with an object of same type.
		if (!(other instanceof User))
			return false;
		// ! We have to "cast" the object in order to be able to compare it.
		User otherUser = (User) other;
		// Finally, let's compare the type and value
		return otherUser == this || getId() != null && getId().equals(otherUser.getId());
	}

	@Override
	public int hashCode() {
		// Matches equals: a null id hashes to 0.
		return getId() == null ? 0 : getId().hashCode();
	}

	// KEEP METHODS END

	public void initialize() {
		// Creates one Skill row per name in Skill.SKILL_NAMES for this user. Each row is inserted
		// before its own initialize runs.
		DaoSession daoSession = UtilSQLHelper.getDaoSession();

		// Define skills
		List<Skill> skills = new LinkedList<Skill>();

		SkillDao skillDao = daoSession.getSkillDao();
		for (String skillName : Skill.SKILL_NAMES) {
			// Define skill
			Skill skill = ModelCreation.newSkill(skillName, this);
			skillDao.insert(skill);

			// Initialize to database
			skill.initialize();

			// Add to Skill
			skills.add(skill);
		}
	}
}
