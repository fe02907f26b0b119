/*
 * Holds the name string of the app's custom C2D_MESSAGE permission.
 */
package ru.torlerel.app;

public final class Manifest {

  public static final class permission {
    public static final String C2D_MESSAGE = "ru.torlerel.app.cupis.permission.C2D_MESSAGE";
  }
}
