/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant string.
 */
package apply2.demo04;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="apply.jewelgroup.permission.C2D_MESSAGE";
    }
}
