/*
 * Carries one horse's display data and moves it between Android components as a Parcelable.
 * number, stars and rank go into a single int array whose slots are fixed by the PARCEL_
 * constants, followed by the name string and the horseId long.
 */
package com.greendao.dbmethods;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only number, stars, rank, name and horseId go into a parcel. energy and selected come back at
 * their defaults (0, false).
 */
public class HorseItem implements Parcelable {

    /**
     * These are slot indexes into the three-element int array shared by writeToParcel and the
     * Parcel constructor, so changing one changes the layout on both sides.
     */
    public static final int PARCEL_NUMBER = 0;
    public static final int PARCEL_STARS = 1;
    public static final int PARCEL_RANK = 2;

    public long horseId;
    public int number;
    public String name;
    public int stars;
    public int energy;
    public int rank;
    public boolean selected;

    /**
     * horseId, energy and rank stay 0, and selected stays false.
     */
    public HorseItem(int number, String name, int stars) {
        this.number = number;
        this.name = name;
        this.stars = stars;
    }

    /**
     * Android uses this to rebuild single items and arrays from parcels.
     */
    public static final Creator<HorseItem> CREATOR = new Creator<HorseItem>() {

        @Override
        public HorseItem createFromParcel(Parcel source) {
            return (new HorseItem(source));
        }

        @Override
        public HorseItem[] newArray(int size) {
            return (new HorseItem[size]);
        }
    };

    /**
     * Reads must match writeToParcel's order: the int array first, then the name, then horseId.
     */
    public HorseItem(Parcel parcel) {
        // readIntArray needs an array of exactly the written length, which is three here; a
        // different length makes the read throw.
        int numbers[] = new int[3];
        parcel.readIntArray(numbers);

        this.number = numbers[PARCEL_NUMBER];
        this.stars = numbers[PARCEL_STARS];
        this.rank = numbers[PARCEL_RANK];

        this.name = parcel.readString();
        this.horseId = parcel.readLong();

    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int numbers[] = new int[3];
        numbers[PARCEL_NUMBER] = this.number;
        numbers[PARCEL_STARS] = this.stars;
        numbers[PARCEL_RANK] = this.rank;

        dest.writeIntArray(numbers);
        dest.writeString(name);
        dest.writeLong(horseId);
    }

}
