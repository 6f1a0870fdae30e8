/*
 * Holds the single DrawableCache instance, created on the first getInstance_ call with the
 * application context and returned on every later call. Unlike the configuration bean, nothing is
 * loaded at construction; the cache fills as setDrawable runs with its own context argument.
 */
package com.dalvino.cfd.android2.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class DrawableCache_
  extends DrawableCache
{
  private Context context_;
  private static DrawableCache_ instance_;

  private DrawableCache_(Context context) {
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
  }

  public static DrawableCache_ getInstance_(Context context) {
    if (instance_ == null) {
      instance_ = new DrawableCache_(context.getApplicationContext());
    }
    return instance_;
  }

  public void rebind(Context context) {
  }

}
