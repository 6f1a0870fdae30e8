package com.dalvino.cfd.android2.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;

@EBean(scope = Scope.Singleton)
public class DrawableCache
{
   /**
    * API 16 is the first level with View.setBackground.
    */
   private static final int JB_SDK = 16;

   private static final int SDK = Build.VERSION.SDK_INT;

   private SparseArray<Drawable> imageMap = new SparseArray<Drawable>();

   /**
    * Below API 16, the resource is applied directly each call. From API 16 on, one Drawable per
    * resource id is loaded once, and each view gets its own copy of it, so bounds and state are
    * not shared.
    */
   @SuppressLint("NewApi")
   public void setDrawable(View pView, int pResourceId, Context context)
   {
      if (SDK < JB_SDK)
      {
         pView.setBackgroundResource(pResourceId);
      }
      else
      {
         Drawable curDrawable = imageMap.get(pResourceId);
         // A cache miss loads through the given context. Later calls copy that same instance
         // regardless of context.
         if (curDrawable == null)
         {
            curDrawable = context.getResources().getDrawable(pResourceId);
            imageMap.put(pResourceId, curDrawable);
         }
         pView.setBackground(curDrawable.getConstantState().newDrawable());
      }
   }
}
