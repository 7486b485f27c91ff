/*
 * Places a stadium on a map image. percentX and percentY are fractions of the map's side, and
 * setPositionOnRealMap turns them into pixel coordinates for a given size. The static helpers turn
 * image names into drawable resource IDs, and CSV gives the column index of each field in a
 * stadium row.
 */
package com.greendao.dbmethods;

import android.content.Context;

import com.privotra.prodigy3.R;

import java.util.HashMap;
import java.util.Map;

public class MapStadium {

    public static final int DEFAULT_MAP_SIZE = 320;

    public float percentX;
    public float percentY;

    private int mapID;
    private int positionX;
    private int positionY;
    private int stadiumID;
    private String stadiumName;


    public MapStadium(int mapID, int stadiumID) {
        this.mapID = mapID;
        this.stadiumID = stadiumID;
    }

    public String getStadiumName() {
        return stadiumName;
    }

    public void setStadiumName(String stadiumName) {
        this.stadiumName = stadiumName;
    }

    public int getStadiumID() {
        return stadiumID;
    }

    public void setStadiumID(int stadiumID) {
        this.stadiumID = stadiumID;
    }

    public int getMapID() {
        return mapID;
    }

    public void setMapID(int mapID) {
        this.mapID = mapID;
    }

    /**
     * The result is truncated toward zero: percentX 0.25 with size 320 gives 80, and percentY
     * 0.333 gives 106. Both positions stay 0 until this method is called.
     */
    public void setPositionOnRealMap(int size) {
        this.positionX = (int)(this.percentX * size);
        this.positionY = (int)(this.percentY * size);
    }

    public int getPositionX() {
        return positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    /**
     * getIdentifier returns 0 when no drawable of that name exists in the app package.
     */
    public static int stadiumIDFromImageName(Context context, String imageName) {
        return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
    }

    /**
     * Only "east.png" and "west.png" are mapped. Any other name gets null from the map, and
     * unboxing that null into int throws NullPointerException. The map is rebuilt on every call.
     */
    public static int mapIDFromImageName(String imageName) {
        Map<String, Integer>  imagesToMaps = new HashMap<String, Integer>();
        imagesToMaps.put("east.png", R.drawable.east);
        imagesToMaps.put("west.png", R.drawable.west);
        return imagesToMaps.get(imageName);
    }

    public enum CSV {
        STATE(0),
        STATE_IMAGE(1),
        COORDINATE_X (2),
        COORDINATE_Y (3),
        STADIUM_NAME (4),
        STADIUM_IMAGE (5);

        private int column;

        CSV(int column) {
            this.column = column;
        }

        public int getColumn() {
            return this.column;
        }
    }
}
