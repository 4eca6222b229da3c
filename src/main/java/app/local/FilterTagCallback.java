/*
 * Parses one filter response that holds several sections: tags, genres, featured links, the daily
 * list and headlines. For requests whose type parameter is "activity", it stores the parsed lists
 * in FilterHelper and posts a filter_refreshed event. The daily list cover name, and the daily
 * list link when present, are stored for every type. An error response only clears
 * FilterHelper.initialized.
 */
package app.local;

import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.data.HeadLinesItem;
import com.norbeza.zhoumo.data.LinkItem;

import app.event.BusEvent;
import app.event.EventBus;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final public class FilterTagCallback implements ResponseHandler {
    @Override
    public void handler(ApiRequest apiRequest, ApiResponse response) {
        if (response.hasError()) {
            FilterHelper.initialized = false;
            return;
        }

        // Tag filters
        ArrayList<Filter> tagFilters = new ArrayList<>();
        JSONObject tagObj = response.jsonObject.optJSONObject("tag");
        // JSONObject.NULL.equals is true for a Java null as well as the JSON null value. A missing
        // section and an empty section are both skipped, which leaves that list empty.
        if (!JSONObject.NULL.equals(tagObj) && tagObj.length() != 0) {
            JSONArray tagArr = tagObj.optJSONArray("list");
            if (!JSONObject.NULL.equals(tagArr) && tagArr.length() != 0) {
                for (int i = 0; i < tagArr.length(); i++) {
                    JSONObject jsonObj = tagArr.optJSONObject(i);
                    Filter filter = new Filter(jsonObj);
                    tagFilters.add(filter);
                }
            }
        }

        // Genre filters
        ArrayList<Filter> areaFilters = new ArrayList<>();
        ArrayList<Filter> priceFilters = new ArrayList<>();
        JSONObject genreObj = response.jsonObject.optJSONObject("genre");
        if (!JSONObject.NULL.equals(genreObj) && genreObj.length() != 0) {
            JSONArray genreArr = genreObj.optJSONArray("list");
            if (!JSONObject.NULL.equals(genreArr) && genreArr.length() != 0) {
                // The same genre array feeds two parsers. The parseAreas output is later stored as
                // category filters, and the parsePriceFilters output as genre filters.
                areaFilters.addAll(FilterHelper.parseAreas(genreArr));

                priceFilters.addAll(FilterHelper.parsePriceFilters(genreArr));
            }
        }

        // Links
        ArrayList<LinkItem> links = new ArrayList<>();
        JSONObject linksObj = response.jsonObject.optJSONObject("local_featured");
        if (!JSONObject.NULL.equals(linksObj) && linksObj.length() != 0) {
            JSONArray linksArr = linksObj.optJSONArray("list");
            if (!JSONObject.NULL.equals(linksArr) && linksArr.length() != 0) {
                for (int i = 0; i < linksArr.length(); i++) {
                    JSONObject jsonObj = linksArr.optJSONObject(i);
                    LinkItem linkItem = new LinkItem(jsonObj);
                    links.add(linkItem);
                }
            }
        }

        // Daily list cover name
        String selectedName = response.jsonObject.optString("daily_list_cover");
        FilterHelper.setSelectedName(selectedName);

        // Daily list
        JSONObject selectedLinkObj = response.jsonObject.optJSONObject("daily_list");
        // The selected link is replaced only when a non-empty object arrives, so an earlier link
        // survives a response without one.
        if (!JSONObject.NULL.equals(selectedLinkObj) && selectedLinkObj.length() != 0) {
            LinkItem selectedLink = new LinkItem(selectedLinkObj);
            FilterHelper.setSelectedLink(selectedLink);
        }

        // Headlines
        ArrayList<HeadLinesItem> headLinesItems = new ArrayList<>();
        JSONArray headLinesOjs = response.jsonObject.optJSONArray("headlines");
        if (!JSONObject.NULL.equals(headLinesOjs) && headLinesOjs.length() != 0) {
            for (int i = 0; i < headLinesOjs.length(); i++) {
                JSONObject jsonObj = headLinesOjs.optJSONObject(i);
                HeadLinesItem headLinesItem = new HeadLinesItem(jsonObj);
                headLinesItems.add(headLinesItem);
            }
        }

        // For other types the parsed tag, genre, link and headline lists are discarded and no
        // event is posted.
        if ("activity".equals(apiRequest.getParam("type"))) {
            FilterHelper.setDistrictFilters(tagFilters);
            FilterHelper.setCategoryFilters(areaFilters);
            FilterHelper.setGenreFilters(priceFilters);
            FilterHelper.setLinks(links);
            FilterHelper.setHeadLines(headLinesItems);
            // Fire event
            BusEvent event = new BusEvent();
            event.name = "filter_refreshed";
            EventBus.getInstance().post(event);
        }
    }
}
