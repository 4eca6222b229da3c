/*
 * Supplies LinkAdapter's view type list with the single item_grid_local_features layout and keeps
 * a reference to its owner.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class LocalFeaturesLayoutList extends ArrayList<Integer> {
      public final LinkAdapter owner;

      public LocalFeaturesLayoutList(LinkAdapter owner) {
         super();
         this.owner = owner;
         this.add(R.layout.item_grid_local_features);
      }
   }
