/*
 * Starts a payment: it turns the order details into a signed payment URL through
 * HttpUtil.getPayUrl, then opens that URL in WebViewActivity.
 */
package com.elnera.overseas;

import android.content.Context;

import com.elnera.overseas.net.HttpUtil;

public class ElneraSDK {

	public static void payment(Context context,
								int game_id,
								int tag_id,
								int server_id,
								String server_name,
								int account_id,
								String account,
								int role_id,
								String role,
								String currency,
								float money,
								int language,
								String remark,
								ElneraSDKInterface callback) {
		
		String url = HttpUtil.getPayUrl(context, 
										game_id,
										tag_id,
										server_id,
										server_name,
										account_id,
										account,
										role_id,
										role,
										currency,
										money,
										language,
										remark);
		// Returns right after launching the activity; the callback fires only later, when the user
		// closes the payment screen.
		WebViewActivity.startMe(context, url, language, callback);
	}
}
