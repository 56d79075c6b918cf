/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package au.gov.elririo.sa;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="au.gov.elririo.sa.permission.C2D_MESSAGE";
	}
}
