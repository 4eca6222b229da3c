/*
 * Supplies ReviewTagAdapter's view type list with the single item_review_tag layout and keeps a
 * reference to its owner.
 */
package app.adapter;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class ReviewTagLayoutList extends ArrayList<Integer> {
      public final ReviewTagAdapter owner;

      public ReviewTagLayoutList(ReviewTagAdapter owner) {
         super();
         this.owner = owner;
         this.add(R.layout.item_review_tag);
      }
   }
