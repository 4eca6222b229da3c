/*
 * Holds an activity being edited, read from a server JSON object and written back as JSON through
 * toJson. The JSON constructor lets the parent constructor fill the inherited fields, then reads
 * this class's own keys, creating nested lists and objects only when the matching JSON value is
 * present and non-empty. toJson writes the keys back and leaves out -1 sentinels and empty
 * collections. The product, unsubscribe, consume and stock keys are written only when at least one
 * product exists. Three inner classes carry the age limit, team limit and owned-items settings,
 * each with its own JSON constructor and toJson.
 */
package com.norbeza.zhoumo.data;

import android.text.TextUtils;

import app.util.JsonSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditAct extends Act implements JsonSerializable ,Serializable{
    public static final int RELEASE_MODE = 0;
	public static final int DRAFT_MODE = 1;
	public static final int SUBMIT_MODE = 2;

	public int draft;

    public String path;

    public static final int PRD_TYPE_SINGLE = 1;
    public static final int PRD_TYPE_CONTINUOUS = 2;
    public static final int PRD_TYPE_WEEK = 3;
    public static final int PRD_TYPE_LONG = 4;

    public int cityId;
    public int productType = PRD_TYPE_SINGLE;

	/**
	 * Starts a new activity with unsubscribe and anytime set to 1; the JSON constructor does not
	 * set these two fields here.
	 */
	public EditAct() {
		unsubscribe = 1;
		anytime = 1;
	}

    public static final int INFO_KEY_PHONE = 1;
    public static final int INFO_KEY_NAME = 2;
    public static final int INFO_KEY_ADDRESS = 4;
    public static final int INFO_KEY_ID_CARD = 5;

    /**
     * As a non-static inner class, an instance can only be made through an existing EditAct
     * (editAct.new AgeLimit()) and keeps a reference to it, so Java serialization writes that
     * EditAct along with the limit. min and max start at -1 here, but the JSON constructor reads
     * missing keys as 0.
     */
    public class AgeLimit implements JsonSerializable ,Serializable{
        public int type;
        public int min = -1;
        public int max = -1;

        @Override
        public JSONObject toJson(){
            JSONObject json = new JSONObject();
            try {
                json.put("type",type);
                json.put("max",max);
                json.put("min",min);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        public AgeLimit() {

        }

        public AgeLimit(JSONObject json) {
            if (json == null) {
                return;
            }
            type = json.optInt("type");
            max = json.optInt("max");
            min = json.optInt("min");
        }
    }

    /**
     * Also tied to an enclosing EditAct; the JSON constructor reads an absent type, number or days
     * as 0.
     */
    public class TeamLimit implements JsonSerializable ,Serializable {
	    public int type;
	    public int number;
	    public int days;

	    public TeamLimit() {
	    }

	    @Override
	    public JSONObject toJson(){
	        JSONObject json = new JSONObject();
	        try {
	            json.put("type",type);
	            json.put("number",number);
	            json.put("days",days);
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        return json;
	    }

	    public TeamLimit(JSONObject json) {
	        if (json == null) {
	            return;
	        }
	        type = json.optInt("type");
	        number = json.optInt("number");
	        days = json.optInt("days");
	    }
	}

    /**
     * list is kept as one string and not split; a missing key reads as an empty string.
     */
    public class OwnedItems implements JsonSerializable,Serializable {
	    public int type;
	    public String list;

	    public OwnedItems() {
	    }

	    @Override
	    public JSONObject toJson(){
	        JSONObject json = new JSONObject();
	        try {
	            json.put("type",type);
	            json.put("list",list);
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        return json;
	    }

	    public OwnedItems(JSONObject json) {
	        if (json == null) {
	            return;
	        }
	        type = json.optInt("type");
	        list = json.optString("list");
	    }
	}

	public static final int AGE_TYPE_NO_LIMIT = 0;
	public static final int AGE_TYPE_BELOW_12 = 1;
	public static final int AGE_TYPE_OVER_18 = 2;
	public static final int AGE_TYPE_BELOW_60 = 3;
	public static final int AGE_TYPE_CUSTOM = 4;

    public ArrayList<String> process;

    public int free;

    public ArrayList<Product> products;

    public Consume consume;

    public String costItem;
    public String contactNumber;

    public ArrayList<Integer> infoKeys;

    public int insureType = -1;
    public int wifiSupport = -1;
    public int parkSupport = -1;

    public AgeLimit ageLimit;

    public TeamLimit teamLimit;
    public OwnedItems ownedItems;

    public Stock stock;

    public int unsubscribeCutoff;
    public int reservation = -1;

    public String cost;

    public EditAct(JSONObject json) {
        super(json);

        if (json == null) {
            return;
        }

        cityId = json.optInt("city_id");

        // The image path comes from "path" and falls back to "cover"; toJson writes it back under
        // "cover" only, so a round trip lands in the fallback key.
        String path = json.optString("path");
        if(!TextUtils.isEmpty(path)){
            this.path = path;
        }else{
            this.path = json.optString("cover");
        }
        this.tips = json.optString("tips");
        
        // getJSONArray throws when "process" is absent or not an array; the exception is caught
        // and process stays null, as it also does for an empty array. The nested values below
        // follow the same pattern.
        try {
            JSONArray array = json.getJSONArray("process");
            if (array.length() > 0) {
                this.process = new ArrayList<String>(array.length());
                for (int i=0; i<array.length(); i++) {
                    this.process.add(array.optString(i));
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Values below 1 are raised to 1: a missing key or 0 gives PRD_TYPE_SINGLE, -3 gives 1,
        // and 4 stays 4.
        productType = Math.max(1, json.optInt("product_type", 1));
        free = json.optInt("free");
        try {
            JSONArray array = json.getJSONArray("product");
            if (array.length() > 0) {
                // The list is assigned before the loop, so if an element is not an object the
                // exception ends the loop and products keeps only the entries parsed before it.
                this.products = new ArrayList<Product>(array.length());
                for (int i=0; i<array.length(); i++) {
                    this.products.add(new Product(array.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONObject _json = json.getJSONObject("consume");
            // An empty consume object is treated like a missing one and leaves consume null.
            if (_json.length() > 0) {
                this.consume = new Consume(_json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONArray array = json.getJSONArray("info");
            if (array.length() > 0) {
                this.infoKeys = new ArrayList<Integer>(array.length());
                for (int i=0; i<array.length(); i++) {
                    // optInt turns a non-numeric entry into 0 instead of failing.
                    this.infoKeys.add(array.optInt(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONObject _json = json.getJSONObject("stock");
            if (_json.length() > 0) {
                this.stock = new Stock(_json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.contactNumber = json.optString("contact_number");
        // -1 marks these three as unset, and toJson leaves out a key whose value is negative.
        this.insureType = json.optInt("insuretype", -1);
        this.wifiSupport = json.optInt("wifisupport", -1);
        this.parkSupport = json.optInt("parksupport", -1);
        this.costItem = json.optString("costitem");

        try {
            JSONObject _json =  json.getJSONObject("agelimit");
            if (_json.length() > 0) {
                this.ageLimit = new AgeLimit(_json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONObject _json = json.getJSONObject("teamlimit");
            if (_json.length() > 0) {
                this.teamLimit = new TeamLimit(_json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONObject _json = json.getJSONObject("owneditems");
            if (_json.length() > 0) {
                this.ownedItems = new OwnedItems(_json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.unsubscribeCutoff = json.optInt("unsubscribe_cutoff");
        // Unlike the -1 field default, a missing reservation reads as 0 here, so toJson writes
        // reservation 0 for such an object.
        this.reservation = json.optInt("reservation");
        this.cost = json.optString("cost");
    }

    @Override
    public JSONObject toJson() {
        // Every put runs inside one try block, so a JSONException stops serialization at that key
        // and the keys written so far are returned.
        JSONObject json = new JSONObject();
        try {
            json.put("draft", this.draft);
            json.put("city_id", cityId);
            json.put("id", this.id);
            json.put("input_activity_id", this.inputActivityId);
            json.put("title", this.title);
            json.put("cover", this.path);

            json.put("genre_id", this.genreId);
            json.put("genre_child_id", this.genreChildId);

            json.put("recommendation", this.recommendation);

            // rich_content is written only when there is at least one intro item; an empty list
            // leaves the key out.
            if (this.actIntroItems != null && !this.actIntroItems.isEmpty()) {
                JSONArray array = new JSONArray();

                for (ActIntroItem item : actIntroItems) {
                    array.put(item.toJson());
                }

                json.put("rich_content", array);
            }

            if (this.process != null && !this.process.isEmpty()) {
                json.putOpt("process", new JSONArray(process));
            }
            json.put("tips", this.tips);

            if (this.poi != null) {
                JSONObject object = new JSONObject();
                object.put("id", this.poi.id);

                // org.json rejects NaN doubles with a JSONException, which would end serialization
                // at this point. Replacing NaN with 0 avoids that, but it also changes the poi
                // object itself.
                if (Double.isNaN(this.poi.lat)) {
                    this.poi.lat = 0;
                }
                object.put("lat", this.poi.lat);

                if (Double.isNaN(this.poi.lon)) {
                    this.poi.lon = 0;
                }
                object.put("lon", this.poi.lon);

                object.put("address", this.poi.address);

                json.put("poi", object);
            }

            json.put("anytime", this.anytime);

            // Without at least one product, the unsubscribe, product_type, free, product, consume
            // and stock keys are all absent.
            if (this.products != null && !this.products.isEmpty()) {
                json.put("unsubscribe", this.unsubscribe);
                // The cutoff is sent only when unsubscribe is 2.
                if (this.unsubscribe == 2) {
                    json.put("unsubscribe_cutoff", this.unsubscribeCutoff);
                }

                json.put("product_type", this.productType);
				json.put("free", free);

				JSONArray array = new JSONArray();

				for (Product product : products) {
					array.put(product.toJson());
				}
				json.put("product", array);

				if (consume != null) {
                    json.put("consume", this.consume.toJson());
                }
                if (this.stock != null) {
                    json.put("stock", this.stock.toJson());
                }
            }

            json.put("contact_number", this.contactNumber);
            if (insureType >= 0) {
                json.put("insuretype", this.insureType);
            }
            if (wifiSupport >= 0) {
                json.put("wifisupport", this.wifiSupport);
            }
            if (parkSupport >= 0) {
                json.put("parksupport", this.parkSupport);
            }

            json.put("costitem", this.costItem);
            
            if (this.infoKeys != null && !this.infoKeys.isEmpty()) {
                // Sorts the field in place, so the caller's list is reordered too: [5, 1, 4] is
                // sent and kept as [1, 4, 5].
                Collections.sort(this.infoKeys);
                json.putOpt("info", new JSONArray(infoKeys));
            }

            /**数据完善*/
            if(this.ageLimit != null ){
                json.put("agelimit", this.ageLimit.toJson());
            }

            if(this.teamLimit != null ){
                json.put("teamlimit", this.teamLimit.toJson());
            }

            if(this.ownedItems != null ){
                json.put("owneditems", this.ownedItems.toJson());
            }

            // A reservation of 0 is written; only negative values are dropped.
            if(this.reservation >= 0){
                json.put("reservation", this.reservation);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
