/*
 * Receives price explanations for the act it was created with and binds them, together with that
 * act, to the detail view.
 */
package app.act.detail;

import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.IPriceExplain;

import app.order.api.OrderApi;
import app.startup.AppConfig;

import java.util.ArrayList;

public class PriceLoadListener implements OrderApi.PriceExplainCallback {
    public final ActDetailPresenter presenter;
    public final Act act;

    public PriceLoadListener(ActDetailPresenter presenter, Act act) {
        this.presenter = presenter;
        this.act = act;
    }

    @Override
    public void onSuccess(ArrayList<IPriceExplain> items) {
        if (!ActDetailPresenter.getView(presenter).isActive()) return;
        // Items are bound only when AppConfig.orderStatus equals "B"; with any other value a
        // successful result is dropped without binding.
        if ("B".equals(AppConfig.orderStatus))
            ActDetailPresenter.getView(presenter).bindPriceExplain(items, act);

    }

    @Override
    public void onError(String code, String message) {
        // On error the view gets null in place of the item list, along with the act.
        ActDetailPresenter.getView(presenter).bindPriceExplain(null, act);
    }
}
