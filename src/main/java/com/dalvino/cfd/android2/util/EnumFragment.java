/*
 * Fixes each app screen to a position index 0 to 7, matching declaration order, and to the fully
 * qualified class name of its generated fragment class. getEnum reverses the mapping from a class
 * name.
 */
package com.dalvino.cfd.android2.util;

import com.dalvino.cfd.android2.ui.ImpressumFragment_;
import com.dalvino.cfd.android2.ui.TourFragment_;
import com.dalvino.cfd.android2.ui.history.HistoryFragment_;
import com.dalvino.cfd.android2.ui.hotstocks.HotStocksFragment_;
import com.dalvino.cfd.android2.ui.orders.OrdersListFragment_;
import com.dalvino.cfd.android2.ui.positions.PositionsListFragment_;
import com.dalvino.cfd.android2.ui.tradepad.vertical.TradePadFragment_;
import com.dalvino.cfd.android2.ui.watchlist.WatchListFragment_;

public enum EnumFragment
{
   TradePad(0, TradePadFragment_.class.getName()),
   HotStocks(1, HotStocksFragment_.class.getName()),
   WatchList(2, WatchListFragment_.class.getName()),
   PositionsList(3, PositionsListFragment_.class.getName()),
   OrdersList(4, OrdersListFragment_.class.getName()),
   History(5, HistoryFragment_.class.getName()),
   Tour(6, TourFragment_.class.getName()),
   Impressum(7, ImpressumFragment_.class.getName());

   private int index;

   /**
    * Holds the fragment class name, which getName returns instead of the constant's own name.
    */
   private String name;

   private EnumFragment(int index, String name)
   {
      this.index = index;
      this.name = name;
   }

   public int getIndex()
   {
      return index;
   }

   public String getName()
   {
      return name;
   }

   /**
    * Matches against the stored class name, ignoring case, not the constant name, so
    * getEnum("TradePad") throws; null or any unmatched name throws IllegalArgumentException with
    * no message.
    */
   public static EnumFragment getEnum(String pName)
   {
      if (pName == null)
      {
         throw new IllegalArgumentException();
      }
      for (EnumFragment curEnum : EnumFragment.values())
      {
         if (pName.equalsIgnoreCase(curEnum.name))
         {
            return curEnum;
         }
      }
      throw new IllegalArgumentException();
   }
}
