/*
 * Lazily created single instance of DataDynamic bound to the application context. Because that
 * context is never an Activity, the Activity branches in init_ and afterSetContentView_ do
 * nothing.
 */
package com.dalvino.cfd.android2.data;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class DataDynamic_ extends DataDynamic {
  private Context context;
  private static DataDynamic_ instance;

  private DataDynamic_(Context context) {
    this.context = context;
    init_();
  }

  public void afterSetContentView_() {
    if (context instanceof Activity) {
    }
  }

  public void rebind(Context context) {
  }

  public View findViewById(int id) {
    Activity activity_ = ((Activity) context);
    return activity_.findViewById(id);
  }

  private void init_() {
    if (context instanceof Activity) {
      Activity activity_ = ((Activity) context);
    }
  }

  /**
   * The first call creates the instance; later calls return it and ignore their context argument.
   */
  public static DataDynamic_ getInstance_(Context context) {
    if (instance == null) {
      instance = new DataDynamic_(context.getApplicationContext());
    }
    return instance;
  }
}
