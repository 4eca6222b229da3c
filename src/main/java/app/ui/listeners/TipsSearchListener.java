/*
 * Receives input tips from the map search service. On code 0 it collects each tip's name into a
 * list, installs that list as the keyword input's suggestion adapter and attaches the listener
 * that searches the tapped name.
 */
package app.ui.listeners;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.norbeza.zhoumo.R;

import java.util.ArrayList;
import java.util.List;

public class TipsSearchListener implements Inputtips.InputtipsListener {

    public final FakeLocationSearchWatcher owner;

    public TipsSearchListener(FakeLocationSearchWatcher owner){
        this.owner = owner;
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int code) {
        // Any other code leaves the current adapter and suggestions unchanged.
        if(code == 0){
            List<String> listString = new ArrayList<>();
            for(int i = 0; i < tipList.size(); i++){
                listString.add(tipList.get(i).getName());
            }
            this.owner.activity.keywordInput.setAdapter(new TipsArrayAdapter(this,
                    this.owner.activity.getApplicationContext(),
                    R.layout.search_history_item, listString));
            this.owner.activity.keywordInput.setOnItemClickListener(new TipItemClickListener(this));
        }
    }
}
