package com.skt.prod.tmessage.activities.settings.rows;

/**
 * View types of the settings rows, numbered from 1; an adapter's view type is the number minus 1.
 */
public final class RowTypes {

  public static final int NORMAL = 1;

  public static int[] getTypes() {
    return new int[] { NORMAL };
  }
}
