/*
 * Holds booking form data parsed from one server JSON object: the user's phone and whether it is
 * verified, selectable dates, form fields, credential and multi-info entries nested inside those
 * fields, vouchers, features, an agreement and tickets. A caller builds an empty instance and then
 * calls init. The getters hand out the live lists, so changes made through them are seen by every
 * holder of this object.
 */
package com.norbeza.zhoumo.data;

import app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookInfo {
	ArrayList<Ticket> tickets;
	boolean isAuthPhone;
	String phone;
	Agreement agreement;
	List<PersonInfo> credentials = new ArrayList<>();
	List<PersonInfo> multiInfoList = new ArrayList<>();
	List<Voucher> vouchers = new ArrayList<>();
	List<Feature> features = new ArrayList<>();
	String time;
	ArrayList<String> selectableDates ;
	ArrayList<PersonInfo> userInfoForm;

	public BookInfo() {
		tickets = new ArrayList<>();
		selectableDates = new ArrayList<>();
		userInfoForm = new ArrayList<>();
	}

	/**
	 * Replaces the list reference without copying it, so a later init appends parsed dates into
	 * the caller's list.
	 */
	public void setSelectableDates(ArrayList<String> selectableDates){
		this.selectableDates = selectableDates;
	}

	public void setUserInfoform(ArrayList<PersonInfo> userInfoForm){
		this.userInfoForm = userInfoForm;
	}

	public void setPhone(String phone){
		this.phone = phone;
	}
	public void setAuthPhone(boolean isAuthPhone){
		this.isAuthPhone = isAuthPhone;
	}

	public String getPhone(){
		return phone;
	}

	public boolean isAuthPhone(){
		return this.isAuthPhone;
	}

	public ArrayList<PersonInfo> getUserInfoform(){
		return userInfoForm;
	}

	public ArrayList<String> getSelectableDates(){
		return selectableDates;
	}


	public Agreement getAgreement(){
		return agreement;
	}

	/**
	 * User, date, time_txt and info are required, so if any is missing or of the wrong type the
	 * JSONException skips every later step: the object stays partly filled and the agreement stays
	 * null. Voucher, feature and tickets are optional and are simply left empty. Lists are
	 * appended to and never cleared, so a second call duplicates entries.
	 */
	public void init(JSONObject object){
		try {
			JSONObject userObj = object.getJSONObject("user");
			this.phone = userObj.optString("phone");
			// optInt falls back to 0, so a missing or non-numeric is_auth reads as not verified;
			// only exactly 1 counts.
			isAuthPhone = userObj.optInt("is_auth") == 1;
			JSONArray datearray = object.getJSONArray("date");
			time = object.getString("time_txt");
			for(int i = 0; i < datearray.length(); i++){
				selectableDates.add(datearray.optString(i));
			}
			DateUtils.sortDateStrings(selectableDates);
			JSONArray infoArray  = object.getJSONArray("info");
			for(int j = 0; j < infoArray.length(); j ++){
				JSONObject individualObj = infoArray.getJSONObject(j);
				// Every field goes into the form list, and the two checks below can also copy its
				// nested entries; one field may match both.
				userInfoForm.add(new PersonInfo(individualObj));

				// The key match is case-sensitive while the type match below ignores case; a
				// missing nested info array counts as zero credentials.
				if("credential".equals(individualObj.optString("key"))) {
					JSONArray credentialArray = individualObj.optJSONArray("info");
					int credentialNum = credentialArray == null ? 0 : credentialArray.length();
					for(int n = 0; n < credentialNum; n++){
						credentials.add(new PersonInfo(credentialArray.optJSONObject(n)));
					}
				}

				if ("multi_info".equalsIgnoreCase(individualObj.optString("type"))) {
					JSONArray obArray = individualObj.optJSONArray("info");
					if (obArray != null) {
						for (int m = 0; m < obArray.length(); m++) {
							multiInfoList.add(new PersonInfo(obArray.optJSONObject(m)));
						}
					}
				}

			}
			JSONArray memberObj = object.optJSONArray("voucher");
			if(memberObj != null){
				int memberNum = memberObj.length();
				for(int a = 0; a < memberNum; a++){
					vouchers.add(new Voucher(memberObj.optJSONObject(a)));
				}
			}

			JSONObject agreementnObj = object.optJSONObject("agreement");
			// Built even when the agreement object is absent, in which case null is passed to the
			// constructor.
			agreement = new Agreement(agreementnObj);

			JSONArray featureObj = object.optJSONArray("feature");
			if(featureObj != null){
				int featureNum = featureObj.length();
				for(int a = 0; a < featureNum; a++){
					features.add(new Feature(featureObj.optJSONObject(a)));
				}
			}

			JSONArray ticketarray = object.optJSONArray("tickets");
			if(ticketarray != null){
				int ticketNum = ticketarray.length();
				for(int i = 0; i < ticketNum; i ++){
					Ticket ticket = new Ticket(ticketarray.optJSONObject(i));
					tickets.add(ticket);
				}
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	public List<Voucher> getVouchers(){
		return vouchers;
	}

	public List<Feature> getFeatures() {
		return features;
	}

	public List<PersonInfo> getMultiInfoList() {
		return multiInfoList;
	}

	public List<PersonInfo> getCredentials(){
		return credentials;
	}


	public ArrayList<Ticket> getTickets() {
		return tickets;
	}

	public String getTime() {
		return time;
	}
}
