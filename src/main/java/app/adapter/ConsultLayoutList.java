/*
 * Supplies ConsultAdapter's view type list, which holds only the item_consult layout, and keeps a
 * reference to its owner.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class ConsultLayoutList extends ArrayList<Integer> {
      public final ConsultAdapter owner;

      public ConsultLayoutList(ConsultAdapter owner) {
         super();
         this.owner = owner;
         this.add(R.layout.item_consult);
      }
   }
