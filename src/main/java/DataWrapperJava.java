/*
 * Holds static, package-private methods that hand game settings and events to AppActivity's static
 * methods, so callers need no reference to an activity instance. The getters return AppActivity's
 * values unchanged. The void methods forward events such as scene results, ball flight, horse-race
 * results and level-up. No state is kept here.
 */
import org.cocos2dx.cpp.AppActivity;

/**
 * Static bridge to AppActivity. Apart from finishTutorial, every method passes
 * its call and arguments straight through.
 */
public class DataWrapperJava {

    static void back() {
        AppActivity.back();
    }

    static void dismissPresentView() {
        AppActivity.dismissPresentView();
    }

    /**
     * Nothing is cached, so each getter reads AppActivity again on every call.
     */
    static float getBallDropSpeed() {
        return AppActivity.getBallDropSpeed();
    }

    static int getLevel() {
        return AppActivity.getLevel();
    }

    static int getWeather() {
        return AppActivity.getWeather();
    }

    static boolean getIsArcade() {
        return AppActivity.getIsArcade();
    }

    static boolean getIsTutorial() {
        return AppActivity.getIsTutorial();
    }

    static int getGameScene() {
        return AppActivity.getGameScene();
    }

    static float getUserPower() {
        return AppActivity.getUserPower();
    }

    static int getTeammateShirt() {
        return AppActivity.getTeammateShirt();
    }

    static String getTeamSpeed() {
        return AppActivity.getTeamSpeed();
    }

    static String getTeammateColors() {
        return AppActivity.getTeammateColors();
    }

    static int getOpponentShirt() {
        return AppActivity.getOpponentShirt();
    }

    static String getOpponentColors() {
        return AppActivity.getOpponentColors();
    }

    static int getChosenKickType() {
        return AppActivity.getChosenKickType();
    }

    static void finishTutorial() {

    }

    static void hideLoadingScene() {
        AppActivity.hideLoadingScene();
    }

    static String getHorses() {
        return AppActivity.getHorses();
    }

    /**
     * The result string is passed through as is; its format is whatever AppActivity expects.
     */
    static void finishRaceHorses(String result) {
        AppActivity.finishRaceHorses(result);
    }

    /**
     * The status and result codes are forwarded unchanged, with no range checks here.
     */
    static void finishGameSceneWithStatus(int status) {
        AppActivity.finishGameSceneWithStatus(status);
    }

    static void calculateBallFly(float newX) {
        AppActivity.calculateBallFly(newX);
    }

    static void playResult(int result) {
        AppActivity.playResult(result);
    }

    static void levelUp() {
        AppActivity.levelUp();
    }
}
