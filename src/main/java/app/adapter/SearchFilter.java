/*
 * Gives SearchHistoryAdapter a filter that ignores the typed text: every pass returns all of the
 * adapter's items and then redraws the list.
 */
package app.adapter;

import android.widget.Filter;

public class SearchFilter extends Filter {
      public final SearchHistoryAdapter owner;

      public SearchFilter(SearchHistoryAdapter owner) {
         super();
         this.owner = owner;
      }

      @Override
      public FilterResults performFiltering(CharSequence constraint) {
         FilterResults results = new FilterResults();
         results.values = owner.getItems();
         results.count = owner.getItems().size();
         return results;
      }

      @Override
      public void publishResults(CharSequence constraint, FilterResults results) {
         // The results object isn't read; the adapter redraws from its own items.
         owner.notifyDataSetChanged();
      }
   }
