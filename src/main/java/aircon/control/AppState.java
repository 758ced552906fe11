package aircon.control;

/**
 * State the screens share while the app runs. The weekly timer screen records here that it has
 * been shown.
 */
public class AppState {
    /**
     * Static, so the value lasts only while the process lives and is false again after a restart.
     */
    public static boolean weeklyTimerShown;
}
