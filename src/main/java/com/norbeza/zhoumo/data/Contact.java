/*
 * Service contact strings that start with built-in defaults. The JSON constructor overrides each
 * one only when its key holds a non-empty value, so a missing or empty key keeps that field's
 * default.
 */
package com.norbeza.zhoumo.data;

import android.text.TextUtils;

import org.json.JSONObject;

public class Contact {

	private static final String KEY_SERVICE_TITLE = "service_title";

	private static final String KEY_SERVICE_MESSAGE = "service_message";

	// 客户客服电话
	private static final String KEY_SERVICE_PHONE = "service_phone";

	/**
	 * A separate key from KEY_SERVICE_PHONE; each one fills its own field.
	 */
	private static final String KEY_CUSTOMER_SERVICE_PHONE = "customer_service_phone";

	// 团购电话
	private static final String KEY_GROUP_BUY_PHONE = "groupbuy_phone";

	public String mServiceTitle = "服务热线";

	public String mServiceMessage = "服务热线：000-00000000\n工作时间：09：00-18：00";

	public String mServicePhone = "000-00000000";
	
	public String mCustomerServicePhone = "000-00000000";

	public String mGroupBuyPhone = "000-00000000";

	public Contact() {

	}

	public Contact(JSONObject data) {
		// The no-argument constructor is empty, and the defaults come from the field initializers,
		// which run in either case.
		this();

		// With null data every field keeps its default.
		if (data == null)
			return;

		String serviceTitle = data.optString(KEY_SERVICE_TITLE);
		if (!TextUtils.isEmpty(serviceTitle))
			mServiceTitle = serviceTitle;

		String serviceMessage = data.optString(KEY_SERVICE_MESSAGE);
		if (!TextUtils.isEmpty(serviceMessage))
			mServiceMessage = serviceMessage;

		String servicePhone = data.optString(KEY_SERVICE_PHONE);
		if (!TextUtils.isEmpty(servicePhone))
			mServicePhone = servicePhone;

		String customerServicePhone = data.optString(KEY_CUSTOMER_SERVICE_PHONE);
		if (!TextUtils.isEmpty(customerServicePhone))
			mCustomerServicePhone = customerServicePhone;
		
		String groupBuyPhone = data.optString(KEY_GROUP_BUY_PHONE);
		if (!TextUtils.isEmpty(groupBuyPhone))
			mGroupBuyPhone = groupBuyPhone;
	}

}
