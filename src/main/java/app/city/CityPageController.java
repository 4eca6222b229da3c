/*
 * Sits between a tabbed page and the presenter. It forwards refresh and tab selection to
 * CityPageView and owns the CityListPresenter that reports back to it.
 */
package app.city;

import app.city.model.CityListAdapter;

public class CityPageController implements CityListView {
    public CityPageView view;
    public CityListPresenter presenter;

    public CityPageController(CityPageView view) {
        this.view = view;
        this.presenter = new CityListPresenter(this);
    }

    @Override
    public void refresh() {
        view.refresh();
    }

    @Override
    public void selectTab(int position){
        view.showPage(position);
    }

    @Override
    public void locate() {
        view.showPage(0);
        CityListPresenter.createRequestHandler(presenter);
    }

    @Override
    public CityListAdapter getModel() {
        return presenter.getModel();
    }
}
