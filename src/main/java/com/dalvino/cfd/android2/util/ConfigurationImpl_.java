/*
 * Holds the single ConfigurationImpl instance: getInstance_ builds it on the first call with the
 * application context, and later calls return that same object. rebind does nothing.
 */
package com.dalvino.cfd.android2.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class ConfigurationImpl_
  extends ConfigurationImpl
{
  private Context context_;
  private static ConfigurationImpl_ instance_;

  private ConfigurationImpl_(Context context) {
    context_ = context;
    init_();
  }

  public void afterSetContentView_() {
    if (!(context_ instanceof Activity)) {
      return ;
    }
  }

  public View findViewById(int id) {
    Activity activity_ = ((Activity) context_);
    return activity_.findViewById(id);
  }

  private void init_() {
    if (context_ instanceof Activity) {
      Activity context_ = ((Activity) this.context_);
    }
    // Must come before init(), which reads context for the asset and strings.
    context = context_;
    init();
  }

  public static ConfigurationImpl_ getInstance_(Context context) {
    if (instance_ == null) {
      instance_ = new ConfigurationImpl_(context.getApplicationContext());
    }
    return instance_;
  }

  public void rebind(Context context) {
  }

}
