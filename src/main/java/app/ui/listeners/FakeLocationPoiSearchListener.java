/*
 * Handles the results of an AMap POI keyword search for the fake-location screen. A successful
 * result is used only when its query equals the activity's current query. The found POIs then
 * replace everything on the map as an overlay, and the first POI becomes the new location through
 * FakeLocationActivity.relocate, with the camera centered on it. Without POIs it offers the
 * suggested cities or shows a no-result toast, and failing result codes are turned into error
 * toasts.
 */
package app.ui.listeners;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.overlay.PoiOverlay;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.activity.FakeLocationActivity;

import app.util.ToastUtils;

import java.util.List;

public class FakeLocationPoiSearchListener implements PoiSearch.OnPoiSearchListener {
    private final FakeLocationActivity activity;

    public FakeLocationPoiSearchListener(FakeLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // A result for an earlier query that arrives late fails this check and is dropped
                // with no feedback to the user.
                if (result.getQuery().equals(FakeLocationActivity.getPoiQuery(activity))) {// 是否是同一条
                    List<PoiItem> poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = result
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

                    if (poiItems != null && poiItems.size() > 0) {
                        activity.aMap.clear();// 清理之前的图标
                        PoiOverlay poiOverlay = new PoiOverlay(
                                activity.aMap, poiItems);
                        poiOverlay.removeFromMap();
                        poiOverlay.addToMap();
                        poiOverlay.zoomToSpan();

                        // Only the first POI becomes the target; the size check above guarantees
                        // the list has one.
                        LatLng target = new LatLng(poiItems.get(0).getLatLonPoint().getLatitude(),
                                poiItems.get(0).getLatLonPoint().getLongitude());

                        FakeLocationActivity.relocate(activity, target);

                        // This runs after zoomToSpan, so the camera ends on the first POI at zoom
                        // 16 rather than on the span of all POIs.
                        activity.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 16f));

                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        FakeLocationActivity.showCitiesOf(activity, suggestionCities);
                    } else {
                        ToastUtils.showToast(activity,
                                R.string.no_result);
                    }
                }
            } else {
                ToastUtils.showToast(activity,
                        R.string.no_result);
            }
        } else if (rCode == 27) {
            ToastUtils.showToast(activity,
                    R.string.error_network);
        } else if (rCode == 32) {
            ToastUtils.showToast(activity,
                    R.string.error_key);
        } else {
            // Any other code is appended to the error text, so code 21 shows error_other's text
            // followed by "21".
            ToastUtils.showToast(activity,
                    activity.getString(R.string.error_other) + rCode);
        }
    }

    /**
     * Detail results are ignored.
     */
    @Override
    public void onPoiItemDetailSearched(PoiItemDetail item, int rCode) {
    }
}
