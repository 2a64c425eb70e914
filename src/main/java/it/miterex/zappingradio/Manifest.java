/*
 * Holds the app's C2D_MESSAGE permission name as a string constant for code to reference.
 */
package it.miterex.zappingradio;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "it.miterex.zappingradio.permission.C2D_MESSAGE";
  }
}
