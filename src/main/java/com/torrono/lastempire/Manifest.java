/*
 * Holds the app's C2D_MESSAGE custom permission name as a reusable string constant.
 */
package com.torrono.lastempire;

public final class Manifest
{  
 public static final class permission {
   public static final String C2D_MESSAGE="com.torrono.lastempire.permission.C2D_MESSAGE";
  }
}
