package util;

/**
 * Start-up migration of data stored by earlier versions, run before the credentials
 * (UserLoginSaver) and home areas (GeofenceRegionManager) are migrated. The tree holds no other
 * data in an older form, so there is nothing to move.
 */
public final class DataMigrator {

    private DataMigrator() {
    }

    /**
     * Does nothing and holds no state, so calling it more than once changes nothing.
     */
    public static void migrate() {
    }
}
