/*
 * Supplies FilterTagAdapter's view type list with the single item_grid_tags layout and keeps a
 * reference to its owner.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class TagsLayoutList extends ArrayList<Integer> {
      public final FilterTagAdapter owner;

      public TagsLayoutList(FilterTagAdapter owner) {
         super();
         this.owner = owner;
         this.add(R.layout.item_grid_tags);
      }
   }
