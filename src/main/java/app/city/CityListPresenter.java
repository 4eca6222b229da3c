/*
 * Loads the city list from the network and fills a CityListAdapter model it owns, then tells its
 * view to redraw and switch tabs. A caller passes the presenter to createRequestHandler as the
 * response handler, and handler then parses the /other/allcity reply into that model.
 */
package app.city;

import com.google.gson.Gson;
import com.norbeza.zhoumo.data.Cities;

import app.city.model.CityListAdapter;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.network.task.UpdateCheckTask;
import app.order.api.PoiApi;

/**
 * 处理网络调用更改model 获取所有城市之后传入model
 */
public class CityListPresenter implements CityModelHolder,ResponseHandler {
    public CityListAdapter model = new CityListAdapter();
    public CityListView view;

    public CityListPresenter(CityListView view) {
        this.view = view;
    }


    /**
     * Wraps PoiApi.getAllCities and passes h along as the handler for the reply.
     */
    public static UpdateCheckTask createRequestHandler(ResponseHandler h) {
        return PoiApi.getAllCities(h);
    }

    @Override
    public CityListAdapter getModel() {
        return model;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        //网络调数据 填充model
        if (request.path.equals("/other/allcity")) {
           if(!response.hasError()){
               // The current city, hot cities and all cities are put into the model before
               // refresh, so the redraw sees the full list. Success then selects tab 2, and an
               // error response selects tab 1.
               Cities cities = new Gson().fromJson(response.jsonObject.toString(), Cities.class);
               model.insertLocationItem(cities.currentCity);
               model.insertHotCities(cities.getHotCities());
               model.addCities(cities.getAllCities());
               view.refresh();
               view.selectTab(2);
           }else {
               view.selectTab(1);
           }
        }
    }
}
