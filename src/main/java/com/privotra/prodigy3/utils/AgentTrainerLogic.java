/*
 * Game rules that turn a User's agent and trainer levels into money, energy and skill effects.
 * Agent level sets a bonus of 10% per level, applied to salary, score, assist and sponsor amounts.
 * Trainer level sets injury weeks, a saving of 10% per level on energy costs, and whether
 * skill-drop warnings are given. Skill decay compares the last season's week counter with each
 * skill's last training week.
 */
package com.privotra.prodigy3.utils;

import android.util.Log;

import com.greendao.dbmodel.Level;
import com.greendao.dbmodel.Season;
import com.greendao.dbmodel.Skill;
import com.greendao.dbmodel.User;

import java.util.ArrayList;
import java.util.List;

public class AgentTrainerLogic {

	public static final int RELATIONSHIP_INCREASE_VALUE = 10;
	public static final int MAX_RELATIONSHIP_INCREASE_PER_WEEK = 3;
	public static final int ENERGY_DECREASE_VALUE = 10;

	/**
	 * A skill drops when exactly this many weeks have passed since it was trained; the warning
	 * list looks for one week less, 4.
	 */
	public static final int SKILL_DOWN_WEEKS = 5;
	public static final int INFORM_SKILL_DOWN_WEEKS = SKILL_DOWN_WEEKS - 1;
	
	/**
	 * True only when the salary derived from the current rating is strictly above the stored
	 * salary.
	 */
	public static boolean checkNewSalary(User user) {
		int updatedSalary = User.prodigyByCurrentRating(user.getCurrentRating().intValue());
		int currentSalary = user.getSalary();
		return updatedSalary > currentSalary;
	}

	public static double bonusOnLevel(int level) {
		return 0.1 * (double) level;
	}
	
	public static double bonusOnUserLevel(User user) {
		return bonusOnLevel(user.getAgentLevel());
	}

	/**
	 * Level 0 returns 0 outright; otherwise the truncated product is bounded by
	 * ModelUtils.boundValue between 1 and Integer.MAX_VALUE. Example: salary 1000 at level 3 gives
	 * 300, while salary 2 at level 1 truncates 0.2 to 0, which falls under the lower bound of 1.
	 */
	public static int getSalaryAgent(User user) {
		double bonusOnLevel = bonusOnUserLevel(user);
		if (bonusOnLevel == 0) {
			return 0;
		}
		return ModelUtils.boundValue((int)(user.getSalary() * bonusOnLevel), 1, Integer.MAX_VALUE);
	}

    /**
     * Trainer levels 0 and 1 give 3 weeks, level 2 gives 2, and any other level, negatives
     * included, gives 1.
     */
    public static int injuredWeekForPhysio(User user){
        int trainerLevel = user.getTrainerLevel();
        switch (trainerLevel){
            case 0:
            case 1:
                return 3;
            case 2:
                return 2;
        }
        return 1;
    }

	/**
	 * Applies the same rule as getSalaryAgent to the given amount; getAssistBonus and
	 * getSponsorBonus repeat it.
	 */
	public static int getScoreBonus(User user, int absScoreBonus) {
		double bonusOnLevel = bonusOnUserLevel(user);
		if (bonusOnLevel == 0) {
			return 0;
		}
		return ModelUtils.boundValue((int)(absScoreBonus * bonusOnLevel), 1, Integer.MAX_VALUE);
	}

	public static int getAssistBonus(User user, int absAssistBonus) {
		double bonusOnLevel = bonusOnUserLevel(user);
		if (bonusOnLevel == 0) {
			return 0;
		}
		return ModelUtils.boundValue((int)(absAssistBonus * bonusOnLevel), 1, Integer.MAX_VALUE);
	}

	public static int getSponsorBonus(User user, int absSponsorBonus) {
		double bonusOnLevel = bonusOnUserLevel(user);
		if (bonusOnLevel == 0) {
			return 0;
		}
		return ModelUtils.boundValue((int)(absSponsorBonus * bonusOnLevel), 1, Integer.MAX_VALUE);
	}

	public static int energyRecoveryPercentByLevel(int level) {
		return 10 * level;
	}
	
	public static int energyRecoveryPercent(User user) {
		return energyRecoveryPercentByLevel(user.getTrainerLevel());
	}
	
	/**
	 * Computed in double, then truncated. Example: physio level 3 and max energy 80 give 30% of 80
	 * = 24.
	 */
	public static int energyRecovery(User user) {
		return (int) (1. * energyRecoveryPercent(user) * user.getMaxEnergy() / 100);
	}
	
	/**
	 * 40% of max energy, less the physio's recovery percent using integer division. Example: max
	 * 100 at level 3 gives 40 - 30*40/100 = 28. Level 10 brings the cost down to 0.
	 */
	public static int energyNeededForTraining(User user) {
        double trainingEnergyPercent = 0.4;
		int energyAbs = (int) (trainingEnergyPercent * user.getMaxEnergy());
		Log.d("Khang", "energy abs: " + energyAbs);
		energyAbs -= energyRecoveryPercent(user) * energyAbs / 100;
        Log.d("Khang", "energy abs: " + energyAbs);
		return energyAbs;
	}

	/**
	 * Same calculation as energyNeededForTraining, without the logging.
	 */
	public static int energyNeededForRelationship(User user) {
        double trainingEnergyPercent = 0.4;
		int energyAbs = (int) (trainingEnergyPercent * user.getMaxEnergy());
		energyAbs -= energyRecoveryPercent(user) * energyAbs / 100;
		return energyAbs;
	}
	
	/**
	 * Returns null before season 5, which turns off skill decay and warnings in early seasons.
	 * Only skills whose gap is exactly weekDifference are listed: with current week 12, a skill
	 * last trained in week 7 matches 5, but one trained in week 6 does not.
	 */
	public static List<Skill> skillsDownWithWeekDifference(int weekDifference, User user) {
		Season lastSeason = user.getLastSeason();
		if (lastSeason.getSeasonNumber() < 5) {
			return null;
		}

		int currentWeekNumber = lastSeason.getCurrentWeek();
		List<Skill> informDownSkills = new ArrayList<Skill>();
		for (Skill skill: user.getSkills()) {
			int diff = currentWeekNumber - skill.getLastTrainingWeek();
			if (diff == weekDifference) {
				informDownSkills.add(skill);
			}
		}
		return informDownSkills;
	}
	
	/**
	 * There are no warnings without a trainer: level 0 returns null, as does any season before 5.
	 */
	public static List<Skill> informSkillsDown(User user) {
		if (user.getTrainerLevel() == 0) {
			return null;
		}
		return skillsDownWithWeekDifference(INFORM_SKILL_DOWN_WEEKS, user);
	}
	
	/**
	 * Clears the star of the last level with a star above zero, if any, and resets the skill's
	 * training week, so the next drop comes another SKILL_DOWN_WEEKS later.
	 */
	public static List<Skill> checkSkillsDown(User user) {
		Season lastSeason = user.getLastSeason();
		int currentWeekNumber = lastSeason.getCurrentWeek();
		List<Skill> skillsToRemove = skillsDownWithWeekDifference(SKILL_DOWN_WEEKS, user);
		if (skillsToRemove == null) {
			return null;
		}
		// The Skill and Level objects are changed in place, and the returned list holds those same
		// objects.
		for (Skill skill: skillsToRemove) {
			Level lastLevel = null;
			for (Level level: skill.getLevels()) {
				if (level.getStar() > 0) {
					lastLevel = level;
				}
			}
			if (lastLevel != null) {
				lastLevel.setStar(0);
			}
			skill.setLastTrainingWeek(currentWeekNumber);
		}
		return skillsToRemove;
	}

    /**
     * 30 matches per level, so level 0 gives none.
     */
    public static int numberOfMatchesForAgent(int agentLevel){
        return agentLevel * 30;
    }
    public static int numberOfMatchesForTrainer(int trainerLevel) {
        return trainerLevel * 30;
    }

    /**
     * 28 plus 2.5 times the rating-based salary, truncated. Example: salary 3 gives 28 + 7.5 =
     * 35.5, returned as 35.
     */
    public static int basicPriceForAgent(int currentRating){
        int basicPrice = 28;
        int basicSalary = User.prodigyByCurrentRating(currentRating);
        int basicSalaryForBothAgentAndTrainer = 25;
        double percent = 0.1;
        return (int)(basicPrice + basicSalary*basicSalaryForBothAgentAndTrainer*percent);
    }

    /**
     * Trainers cost exactly what agents cost at the same rating.
     */
    public static int basicPriceForTrainer(int currentRating) {
        return basicPriceForAgent(currentRating);
    }
}
