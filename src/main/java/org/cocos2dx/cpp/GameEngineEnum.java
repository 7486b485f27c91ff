/*
 * Lists game engine modes that can travel in a Parcel as a single int, their ordinal, which
 * CREATOR turns back into the constant at that index of values().
 */
package org.cocos2dx.cpp;

import android.os.Parcel;
import android.os.Parcelable;

public enum GameEngineEnum implements Parcelable 
{
	FreeKickGoal,
	FreeKickAssist,
	FreeKickNoGoal,
	FreeKickSnap,
	
	LooseballGoal,
	LooseBallAssist,
	LooseballNoGoal,
	LooseballSnap,
	
	DefensiveSpoil,
	
	MarkingForward,
	
	Tackle,
	
	Fight,
	
	GoalDefence,
	
	HorseRacing,
	
	PaceTraining,
	MarkForwardTraining,
	PowerTraining,
	SkillTraining,
	VisionTraining,
	FitnessTraining,
	
	Roullete,
	
	Arcade;
	
	

    public static final Parcelable.Creator<GameEngineEnum> CREATOR
            = new Parcelable.Creator<GameEngineEnum>() {
        public GameEngineEnum createFromParcel(Parcel in) {
            // Works only while the constant order matches the writer's; an out-of-range int throws
            // ArrayIndexOutOfBoundsException.
            return GameEngineEnum.values()[in.readInt()];
        }

        public GameEngineEnum[] newArray(int size) {
            return new GameEngineEnum[size];
        }
    };
    
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Pairs with createFromParcel, which reads this ordinal back.
		dest.writeInt(this.ordinal());
		
	}
}
