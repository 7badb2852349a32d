/*
 * Holds the app name's integer resource id and cannot be instantiated.
 */
package com.wellara.share;

public final class R$string {
  public static final int app_name = 0x7f110064;

  private R$string() {}
}
