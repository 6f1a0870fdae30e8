/*
 * Pulses a view once: its scale grows by 0.4 and shrinks back over 500 ms, and stopGUVAnimation
 * cancels it.
 */
package com.dalvino.cfd.android2.util;

import android.view.View;
import android.view.animation.Interpolator;

public class Animations
{
   private static class ReverseLinearInterpolator implements Interpolator
   {
      public float getInterpolation(float input)
      {
         // Triangle curve peaking at 1 midway, so 0.25 and 0.75 both map to 0.5 and the end value
         // matches the start.
         if (input < 0.5f)
         {
            return input * 2;
         }
         else
         {
            return (1.0f - input) * 2;
         }
      }
   }

   public static void startGUVAnimation(View pv)
   {
      pv.animate().scaleXBy(0.4f).scaleYBy(0.4f).setInterpolator(new ReverseLinearInterpolator()).setDuration(500);
   }

   public static void stopGUVAnimation(View pv)
   {
      pv.animate().cancel();
   }

}
