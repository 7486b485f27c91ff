/*
 * Reads property-list files from the app's assets and parses them with xmlwise Plist into maps and
 * lists of strings for game text such as states, help texts, player names and event messages. Text
 * flows from readPlistFile, which reads an asset line by line, to loadMapFromPlist or
 * loadArrayFromPlist, which parse it, and then to the public loaders, which cast the parsed values
 * into typed collections. States, help texts, first names, surnames and the team event dictionary
 * are kept in static fields after their first load and returned as the same instance on later
 * calls. The other loaders reread and reparse their file every time.
 */
package com.privotra.prodigy3.utils;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;

import xmlwise.Plist;
import xmlwise.XmlParseException;

public class PlistUtils {
    public static final String PLIST_STATES = "states.plist";
    public static final String PLIST_HELPS = "help.plist";
    public static final String PLIST_GAME_EVENTS = "game_events.plist";
    public static final String PLIST_TEAM_EVENTS = "team_events.plist";
    public static final String PLIST_ASSISTS_EVENT = "assist.plist";
    public static final String PLIST_PLAYER_NAMES = "player_names.plist";
    public static final String PLIST_PLAYER_SURNAMES = "player_surnames.plist";
    public static final String PLIST_PDF_STROKE = "ReportMessage.txt";
    public static final String PLIST_REFERENCE_VIDEO = "ReferenceShots.txt";
    public static final String PLIST_PLAY_MODE = "play_mode.plist";
    public static final String PLIST_ENERGY_TEXT = "energy.plist";
    public static final String PLIST_GIRLFRIEND = "girlfriend.plist";

    private static ArrayList<String> states = null;
    private static HashMap<String, ArrayList<String>> helpTexts = null;

    private static ArrayList<String> playerFirstNames = null;

    private static ArrayList<String> playerSurnames = null;
    /**
     * Built once by getTeamEventDictionary. release() does not reset it, so it keeps its first
     * result.
     */
    private static Map<String, String[][]> teamEventDictionary;
    public static final String TAG_DICT = "<dict>";
    public static final String TAG_DICT_END = "</dict>";
    public static final String TAG_KEY = "<key>";
    public static final String TAG_KEY_END = "</key>";
    public static final String TAG_STRING = "<string>";
    public static final String TAG_STRING_END = "</string>";
    public static final String KEY_ITEMS = "items";
    public static final String KEY_ORDER = "order";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_VALUE = "value";
    public static final String KEY_FILENAME = "filename";
    public static final String KEY_STEP = "steps";
    public static final String KEY_FLAWS = "flaws";
    public static final String KEY_SYNC_POINT = "sync_point";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_NAME = "name";

    @SuppressWarnings("unchecked")
    public static void release() {
        if (states != null) {
            states.clear();
            states = null;
        }
        if (playerFirstNames != null) {
            playerFirstNames.clear();
            playerFirstNames = null;
        }
        if (playerSurnames != null) {
            playerSurnames.clear();
            playerSurnames = null;
        }
        if (helpTexts != null) {
            for (ArrayList<String> helpText : helpTexts.values()) {
                helpText.clear();
            }
            helpTexts.clear();
            helpTexts = null;
        }
    }

    /**
     * Base for objects built from one plist dictionary. parseMapText calls the keyed overload once
     * per top-level key, and parseArrayText calls the unkeyed one for each array element. The
     * instance passed in serves only as a factory whose prepare result is added to the list.
     */
    public static abstract class PlistObject {
        abstract public PlistObject prepare(Map<String, Object> map);

        abstract public PlistObject prepare(String key, Map<String, Object> map);
    }


    @SuppressWarnings("unchecked")
    public static ArrayList<Map<String, String>> loadArrayOfMap(String filename) {
        // Not cached: each call rereads the file and returns a new list. The cast to a string map
        // is unchecked, so a non-string value surfaces only when a caller reads it as a String.
        ArrayList<Map<String, String>> arr = new ArrayList<Map<String, String>>();
        ArrayList plstArray = loadArrayFromPlist(filename);
        int length = plstArray.size();
        for (int i = 0; i < length; i++) {
            arr.add((Map<String, String>) plstArray.get(i));
        }
        return arr;
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<String> loadStates() {
        if (states != null) {
            return states;
        }
        states = new ArrayList<String>();
        ArrayList plstArray = loadArrayFromPlist(PLIST_STATES);
        // Filled once from states.plist and returned as the same shared instance until release().
        for (Object state : plstArray) {
            states.add((String) state);
        }
        return states;
    }

    @SuppressWarnings("unchecked")
    public static HashMap<String, ArrayList<String>> loadMapOfArrays(String filename) {
        HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
        // Expects the file's root to be a dictionary whose every value is an array of strings. A
        // new map is built on each call, unlike loadHelpTexts, which caches the same conversion
        // for help.plist.
        HashMap<String, Object> plstMap = (HashMap<String, Object>) loadMapFromPlist(ZappaApplication.getAppContext(), filename);
        for (String key : plstMap.keySet()) {
            map.put(key, (ArrayList<String>) plstMap.get(key));
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    public static HashMap<String, ArrayList<String>> loadHelpTexts() {
        if (helpTexts != null) {
            return helpTexts;
        }
        helpTexts = new HashMap<String, ArrayList<String>>();
        // Reads through the context from ZappaApplication.getAppContext(), as the other loaders
        // without a Context parameter do.
        HashMap<String, Object> plstMap = (HashMap<String, Object>) loadMapFromPlist(ZappaApplication.getAppContext(), PLIST_HELPS);
        for (String key : plstMap.keySet()) {
            helpTexts.put(key, (ArrayList<String>) plstMap.get(key));
        }
        return helpTexts;
    }

    public static ArrayList<String> getPlayerNames() {
        if (playerFirstNames != null) {
            return playerFirstNames;
        }
        playerFirstNames = new ArrayList<String>();
        ArrayList plstArray = loadArrayFromPlist(PLIST_PLAYER_NAMES);
        for (Object name : plstArray) {
            playerFirstNames.add((String) name);
        }
        return playerFirstNames;
    }

    public static ArrayList<String> getPlayerSurnames() {
        if (playerSurnames != null) {
            return playerSurnames;
        }
        playerSurnames = new ArrayList<String>();
        ArrayList plstArray = loadArrayFromPlist(PLIST_PLAYER_SURNAMES);
        for (Object surname : plstArray) {
            playerSurnames.add((String) surname);
        }
        return playerSurnames;
    }

    public static Map<String, Object> getEnergyTexts(Context context) {
        // Each of these text getters rereads and reparses its plist on every call. It returns null
        // when the asset can't be opened or parsed.
        return loadMapFromPlist(context, PLIST_ENERGY_TEXT);
    }

    public static Map<String, Object> getPlayModeTexts(Context context) {
        return loadMapFromPlist(context, PLIST_PLAY_MODE);
    }

    public static Map<String, Object> getEventTexts(Context context) {
        return loadMapFromPlist(context, PLIST_GAME_EVENTS);
    }

    public static Map<String, Object> getAssistTexts(Context context) {
        return loadMapFromPlist(context, PLIST_ASSISTS_EVENT);
    }

    @SuppressWarnings("unchecked")
    public static String getNewsEvent(final Context context, String plist, String key) {
        Map<String, Object> newsMap = loadMapFromPlist(context, plist);
        List<String> newsEvent = (List<String>) newsMap.get(key);
        Random random = new Random();
        return newsEvent.get(random.nextInt(newsEvent.size()));
    }

    @SuppressWarnings("unchecked")
    public static Map<String, String[][]> getTeamEventDictionary(Context context) {
        // Only the first call reads the asset; later calls return the cached dictionary whatever
        // context they pass.
        if (teamEventDictionary != null) {
            return teamEventDictionary;
        }
        Map<String, Object> map = loadMapFromPlist(context, PLIST_TEAM_EVENTS);
        teamEventDictionary = new HashMap<String, String[][]>();
        for (String key : map.keySet()) {
            List<List<String>> values = (List<List<String>>) map.get(key);
            // Each value, an array of string arrays, becomes a jagged String[][]. For example,
            // [[a, b], [c]] becomes two rows of lengths 2 and 1.
            String[][] rows = new String[values.size()][];
            for (int i = 0; i < values.size(); i++) {
                List<String> row = values.get(i);
                rows[i] = new String[row.size()];
                row.toArray(rows[i]);
            }
            teamEventDictionary.put(key, rows);
        }
        return teamEventDictionary;
    }

    // read string buffer from text file
    @SuppressWarnings("resource")
    private static StringBuffer readPlistFile(String filename) {
        return readPlistFile(ZappaApplication.getAppContext(), filename);
    }

    @SuppressWarnings("resource")
    private static StringBuffer readPlistFile(Context context, String filename) {
        Scanner scanner = null;
        try {
            // Returns null after printing the stack trace when the asset cannot be opened;
            // loadMapFromPlist checks for that.
            scanner = new Scanner(context.getAssets().open(filename));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        StringBuffer strBuffer = new StringBuffer();
        while (scanner.hasNext()) {
            String s = scanner.nextLine();
            // Every line gets a trailing newline, so the XML keeps its line breaks when handed to
            // the parser.
            strBuffer.append(s).append("\n");
        }
        if (scanner != null) {
            scanner.close();
        }
        return strBuffer;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> loadMapFromPlist(Context context, String filename) {
        Map<String, Object> map = null;
        // Returns null when the asset is missing or the XML fails to parse; both errors are only
        // printed.
        StringBuffer strBuffer = readPlistFile(context, filename);
        if (strBuffer != null) {
            try {
                map = Plist.fromXml(strBuffer.toString());
            } catch (XmlParseException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static ArrayList loadArrayFromPlist(String filename) {
        StringBuffer strBuffer = readPlistFile(filename);
        ArrayList tempList = null;
        try {
            // Expects the root element to be an array. A parse error is printed and the method
            // returns null.
            tempList = (ArrayList<Object>) Plist.objectFromXml(strBuffer.toString());
        } catch (XmlParseException e) {
            e.printStackTrace();
        }
        return tempList;
    }

    @SuppressWarnings("unchecked")
    private static <T extends PlistObject> void parseMapText(ArrayList<T> list, Map<String, Object> plstMap, T refer) {
        // Builds one object per top-level key, passing the key along with its dictionary. The
        // order follows the map's key iteration.
        for (String key : plstMap.keySet()) {
            Map<String, Object> map = (Map<String, Object>) plstMap.get(key);
            list.add((T) refer.prepare(key, map));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends PlistObject> void parseArrayText(ArrayList<T> list, ArrayList plstArray, T refer) {
        for (Object map : plstArray) {
            // Each array element must be a dictionary; its object is appended in array order.
            list.add((T) refer.prepare((Map<String, Object>) map));
        }
    }

    public static ArrayList<String> getStates() {
        // Returns only what loadStates cached, which is null before it runs or after release().
        return states;
    }

    public static HashMap<String, ArrayList<String>> getHelpTexts() {
        if (helpTexts == null) {
            loadHelpTexts();
        }
        return helpTexts;
    }

}
