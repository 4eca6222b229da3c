/*
 * Parses a template from JSON into an index string and an ordered list of TemplateItem entries.
 * Each entry carries an id, name, key, hint, required flag, length, regex, type and an optional
 * numeric range. The ID_TEMPLATE_ constants are item id values grouped as 1xx, 2xx and 3xx. Both
 * classes are Serializable, so a parsed template can be serialized whole.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Template implements Serializable{
	
	public static final int ID_TEMPLATE_TITLE = 101;
	public static final int ID_TEMPLATE_PLACE = 102;
	public static final int ID_TEMPLATE_DETAIL = 103;
	public static final int ID_TEMPLATE_PROCESS = 104;
	public static final int ID_TEMPLATE_TIPS = 105;
	
	public static final int ID_TEMPLATE_SCHEDULE = 201;
	public static final int ID_TEMPLATE_STOCK = 202;
	public static final int ID_TEMPLATE_DEADLINE = 203;
	
	public static final int ID_TEMPLATE_CONSUME = 301;
	public static final int ID_TEMPLATE_BOOKING_INFO = 302;
	public static final int ID_TEMPLATE_CONSULT_PHONE = 303;
	
	public static final int ID_TEMPLATE_AGE_LIMIT = 304;
	public static final int ID_TEMPLATE_INSURANCE_INFO = 305;
	public static final int ID_TEMPLATE_TEAM_LIMIT = 306;
	public static final int ID_TEMPLATE_OWNED_ITEMS = 307;
	public static final int ID_TEMPLATE_FEE_INCLUDES = 308;
	public static final int ID_TEMPLATE_SITE_SERVICE = 309;
	
	public static final int ID_TEMPLATE_RESERVATION = 310;
	
	String index;
	List<TemplateItem> items = new ArrayList<Template.TemplateItem>();
	
	/**
	 * A null obj leaves index null and items empty. An items array keeps its order, and an element
	 * that is not an object still adds a TemplateItem built from null.
	 */
	public Template(JSONObject obj){
		if (obj!=null){
			index = obj.optString("index");

			// This local items shadows the field, which is why the loop adds through this.items.
			JSONArray items = obj.optJSONArray("items");
			if (items!=null){
				int k = items.length();
				for(int i=0;i<k;i++){
					TemplateItem item = new TemplateItem(items.optJSONObject(i));
					this.items.add(item);
				}
			}
		}
	}
	
	public String getIndex(){
		return index;
	}
	
	public List<TemplateItem> getItems(){
		return items;
	}
	
	public static class TemplateItem implements Serializable{
		int id;
		String name;
		String key;
		String hint;
		int required;
		int length;
		String regex;
		String type;
		// {min, max}
		int[] numrange;
		
		/**
		 * With a null obj every field keeps its default: numbers 0, strings null and numrange
		 * null, because the {0,0} array is only created inside the null check.
		 */
		public TemplateItem(JSONObject obj){
			if (obj!=null){
				id = obj.optInt("id");
				name = obj.optString("name");
				key = obj.optString("key");
				hint = obj.optString("hint");
				required = obj.optInt("required",0);
				length = obj.optInt("length",0);
				regex = obj.optString("regex");
				type = obj.optString("type");

				// numrange defaults to {0,0}, and a numrange object missing min or max sets just
				// that bound to 0; for example, {"max":5} gives {0,5}.
				numrange = new int[]{0,0};
				JSONObject o = obj.optJSONObject("numrange");
				if(o!=null){
					numrange[0] = o.optInt("min",0);
					numrange[1] = o.optInt("max",0);
				}
			}
		}
		
		public int getId(){
			return id;
        }
		
		public String getName(){
			return name;
		}
		
		public String getKey(){
			return key;
		}
		
		public String getHint(){
			return hint;
		}
		
		public int getRequired(){
			return required;
		}
		
		public int getLength(){
			return length;
		}
		
		public String getRegex(){
			return regex;
		}
		
		public String getType(){
			return type;
		}
		
		/**
		 * Returns the array itself, so writing into it changes this item's range.
		 */
		public int[] getNumrange(){
			return numrange;
		}
	}
}
