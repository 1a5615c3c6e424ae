/*
 * Serializable holder of the timestamps, stored as Long values, that are kept between daily
 * reports.
 */
package com.skt.prod.tmessage.business.stat.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class LogBatch
  implements Serializable
{
  public ArrayList entries = new ArrayList();
}
