package com.skt.prod.tmessage.activities.conversations.categoryinfo;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * @Description The interface Category view.
 */
public interface CategoryView {
  /**
   * Attach.
   *
   * @param parent   the parent
   * @param activity the activity
   * @param listener the listener
   */
  public void attach(ViewGroup parent, Activity activity, CategoryListener listener);

  /**
   * Bind data.
   *
   * @param data the data
   */
  public void bindData(Object data);

  /**
   * Set action enabled.
   *
   * @param enabled the enabled
   */
  public void setActionEnabled(boolean enabled);

  /**
   * Set action clickable.
   *
   * @param enable the enable
   */
  public void setActionClickable(boolean enable);

  /**
   * Show migration.
   */
  public void showMigration();

  /**
   * Show summary.
   */
  public void showSummary();

  /**
   * Update progress.
   *
   * @param progress the progress
   * @param message  the message
   */
  public void updateProgress(int progress, String message);
}
