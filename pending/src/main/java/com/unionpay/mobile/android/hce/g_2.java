/*
 * Dispatches handler messages by their what code and returns false for every one, including codes
 * it does not match. Each handled case gets a package-name key from msg.obj (directly, or from the
 * Bundle's pkgName for 2003) and updates the keyed tables that f_2.b(a) and f_2.c(a) return. It
 * then calls f_2.a(a, key), except case 2001, which has no key.
 */
package com.unionpay.mobile.android.hce;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.unionpay.mobile.android.utils.j_2;

public final class g_2 implements Handler.Callback {
	public final f_2 a;

	public g_2(f_2 owner) {
		this.a = owner;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		String key;
		switch(msg.what) {
			case 2003:
				Bundle bundle = (Bundle) msg.obj;
				if(bundle != null) {
					String pkgName = bundle.getString("pkgName");
					boolean success = bundle.getBoolean("success");
					String result = bundle.getString("result");
					final String reserved = bundle.getString("reserved");			
					j_2.c("yitong", (new StringBuilder()).append("result: ").append(result).toString());
					
					// A package with no stored record gets a new one here. e() runs and the record
					// is stored even when success is false; result and reserved are copied only on
					// success.
					d_2 resultRecord = (d_2) f_2.b(a).get(pkgName);
					if(resultRecord == null) {
						resultRecord = new d_2(pkgName);						
					}
					
					if(success) {
						resultRecord.a(result);
						resultRecord.b(reserved);
					}				
					resultRecord.e();
					f_2.b(a).put(pkgName, resultRecord);					
					f_2.a(a, pkgName);
				}
				break;

			case 2005:
			case 2006:
				key = (String) msg.obj;
				
				// Both tables must already hold a record for the key, because the f() calls below
				// throw NullPointerException when a lookup returns null.
				d_2 resultRecord = ((d_2)f_2.b(a).get(key));			
				l_2 progressRecord = ((l_2)f_2.c(a).get(key));
				resultRecord.f();
				f_2.b(a).put(key, resultRecord);
				progressRecord.f();
				f_2.c(a).put(key, progressRecord);
				f_2.a(a, key);				
				break;
			
			case 2001: 
				f_2.a(a);
				a.b();
				break;
			
			case 2002: 
				key = (String) msg.obj;
				f_2.a(a, key);
				break;
		}
		return false;
	}
}
