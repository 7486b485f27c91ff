/*
 * Plays short sound effects from raw resources through one shared static SoundPool. prepare builds
 * the pool and a map from resource id to the pool's sample id, and release frees both. playSound
 * calls prepare itself when either is missing. Each resource is loaded into the pool on its first
 * play and its sample id is reused afterwards. The public play methods only choose a resource,
 * some picking at random among variants.
 */
package com.privotra.prodigy3.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;

import com.privotra.prodigy3.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SoundUtils {

    /**
     * Sample ids in soundMaps belong to this pool, so the two are reset together.
     */
    private static SoundPool soundPool;
    private static Map<Integer, Integer> soundMaps;

    public static void prepare() {
        // Calling prepare again discards any existing pool and its samples, so every sound reloads
        // on its next play.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (soundMaps != null) {
            soundMaps.clear();
            soundMaps = null;
        }
        // Up to 10 sounds can overlap, all routed through the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        soundMaps = new HashMap<Integer, Integer>();
    }

    /**
     * Must run on a thread with a Looper, such as the main thread, because a first play creates a
     * Handler bound to the current thread.
     */
    private static void playSound(final Context context, final int soundID) {

        if (soundPool == null || soundMaps == null) {
            prepare();
        }

        final boolean isNewSound = !soundMaps.containsKey(soundID);
        if (isNewSound) {
            // load returns the sample id at once while decoding continues in the background.
            soundMaps.put(soundID, soundPool.load(context, soundID, 1));
        }
        int sound = soundMaps.get(soundID);

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Volume follows the music stream's current level: level 9 of a maximum 15 plays both
        // channels at 0.6.
        float volume = actualVolume / maxVolume;
        // Plays at priority 1 with no looping and normal rate.
        soundPool.play(sound, volume, volume, 1, 0, 1f);

        // A freshly loaded sound may not be ready yet, so play it again shortly after
        if (isNewSound) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // On this second call the id is already mapped, so isNewSound is false and no
                    // further retry is scheduled.
                    playSound(context, soundID);
                }
            }, 50);
        }
    }

    public static void playButtonClickSound(final Context context) {
        playSound(context, R.raw.click);
    }

    public static void playAchievementSound(final Context context) {
        playSound(context, R.raw.achievement);
    }

    public static void playSuccessSound(final Context context) {
        playSound(context, R.raw.success);
    }


    public static void playErrorSound(final Context context) {
        playSound(context, R.raw.error);
    }

    public static void playDrinkNRGSound(final Context context) {
        playSound(context, R.raw.drink_nrg);
    }

    public static void playNewspaperSound(final Context context) {
        playSound(context, R.raw.newspaper);
    }

    public static void playSirenSound(final Context context) {
        playSound(context, R.raw.siren);
    }

    public static void playSlotsArmSound(final Context context) {
        playSound(context, R.raw.slots_arm);
    }

    public static void playSlotsStopSound(final Context context) {
        // nextInt(3) picks one of the three stop variants with equal chance.
        int soundIds[] = {R.raw.slots_stop_0, R.raw.slots_stop_1, R.raw.slots_stop_2};
        Random random = new Random();
        int index = random.nextInt(soundIds.length);
        playSound(context, soundIds[index]);
    }

    public static void playSlotsWinSound(final Context context) {
        playSound(context, R.raw.slots_win);
    }

    public static void playCardDealtSound(final Context context) {
        int soundIds[] = {R.raw.card_dealt_0, R.raw.card_dealt_1, R.raw.card_dealt_2, R.raw.card_dealt_3};
        Random random = new Random();
        int index = random.nextInt(soundIds.length);
        playSound(context, soundIds[index]);
    }

    public static int playCrowdAmbianceSound(final Context context) {
        // Only chooses: one of four ambience resource ids is returned for the caller to play, and
        // nothing is played here.
        int soundIds[] = {R.raw.crowd_ambience_0, R.raw.crowd_ambience_1, R.raw.crowd_ambience_2, R.raw.crowd_ambience_3};
        Random random = new Random();
        int index = random.nextInt(soundIds.length);
        return soundIds[index];
    }

    public static void playSkillSound(final Context context) {
        playSound(context, R.raw.skill);
    }

    public static void playBounceSound(final Context context) {
        playSound(context, R.raw.bounce);
    }

    public static void playLongCrowdBooSound(final Context context) {
        playSound(context, R.raw.crowd_boo_long);
    }

    public static void playShortCrowdBooSound(final Context context) {
        playSound(context, R.raw.crowd_boo_short);
    }

    public static void playCrowdCheerSound(final Context context) {
        // Cheer, goal, rain, swoosh and card sounds also pick uniformly among their variants on
        // every call.
        int[] soundIDs = {R.raw.crowd_cheer_0, R.raw.crowd_cheer_1, R.raw.crowd_cheer_2};
        Random random = new Random();
        playSound(context, soundIDs[random.nextInt(soundIDs.length)]);
    }

    public static void playGoalSound(final Context context) {
        int[] soundIDs = {R.raw.crowd_goal_0, R.raw.crowd_goal_1, R.raw.crowd_goal_2};
        Random random = new Random();
        playSound(context, soundIDs[random.nextInt(soundIDs.length)]);
    }

    public static void playGallopSound(final Context context) {
        playSound(context, R.raw.gallop);
    }

    public static void playShortKickSound(final Context context) {
        playSound(context, R.raw.kick_short);
    }

    public static void playLongKickSound(final Context context) {
        playSound(context, R.raw.kick_long);
    }

    public static void playMatchStartSound(final Context context) {
        playSound(context, R.raw.match_start);
    }

    public static void playMoneyEarnedSound(final Context context) {
        playSound(context, R.raw.money_earned);
    }

    public static void playPostSound(final Context context) {
        playSound(context, R.raw.post);
    }

    public static void playRainSound(final Context context) {
        int[] ids = {R.raw.rain_0, R.raw.rain_1};
        Random random = new Random();
        playSound(context, ids[random.nextInt(ids.length)]);
    }

    public static void playRouletteHitSound(final Context context) {
        playSound(context, R.raw.roulette_hit);
    }
    public static void playRouletteLandSound(final Context context) {
        playSound(context, R.raw.roulette_land);
    }
    public static void playRouletteSpinSound(final Context context) {
        playSound(context, R.raw.roulette_spin);
    }


    public static void playSignatureSound(final Context context) {
        playSound(context, R.raw.roulette_spin);
    }

    public static void playSwooshSound(final Context context) {
        int[] ids = {R.raw.swoosh_0, R.raw.swoosh_1};
        Random random = new Random();
        playSound(context, ids[random.nextInt(ids.length)]);
    }

    public static void playTrainingClapSound(final Context context) {
        playSound(context, R.raw.training_clap);
    }

    public static void playWhistleSound(final Context context) {
        playSound(context, R.raw.whistle);
    }

    public static void playFinalWhistleSound(final Context context) {
        playSound(context, R.raw.whistle_final);
    }

    public static void release() {
        // Releasing the pool frees its loaded samples, so the map is dropped too. The next play
        // rebuilds both through prepare.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (soundMaps != null) {
            soundMaps.clear();
            soundMaps = null;
        }
    }

}
