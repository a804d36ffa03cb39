package li.vin.home;

/**
 * Holds the permission names declared for the application.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Must match the permission name declared for the application, character for character.
         */
        public static final String C2D_MESSAGE="li.vin.home.permission.C2D_MESSAGE";
    }
}
