/*
 * Exposes the package's custom C2D_MESSAGE permission name as a compile-time string constant.
 */
package velterel.com.goldbuzz;

public final class Manifest {
    @SuppressWarnings("all") public static final class permission {
        public static final String C2D_MESSAGE="velterel.com.goldbuzz.permission.C2D_MESSAGE";
    }
}
