package com.mividex.sdk.third;

import com.mividex.sdk.listener.ChiliMgr;
import com.mividex.sdk.utils.ChiliResource;
import com.elnera.overseas.ElneraSDK;
import com.elnera.overseas.ElneraSDKInterface;

public class ChiliTWZQBPay {
    /**
     * Game ID, region, currency and language are read from resources on every call. There is no
     * failure callback here.
     */
    public static void Pay(final int serverID, final String serverName,//服务器编号，服务器名称
            final int accountID, final String accountName,				//游戏账号编号，游戏账号名称
            final int roleID, final String roleName,					//角色编号，角色名称
            final float amount, final String remark)			//充值金额，充值序列号
    {
		int gameID = ChiliMgr.context.getResources().getInteger(ChiliResource.GetInt(ChiliMgr.context, "zqab_pay_gameid"));        	//游戏ID(GameDay给的游戏ID后6个数字)
		int tagID =  ChiliMgr.context.getResources().getInteger(ChiliResource.GetInt(ChiliMgr.context, "zqab_pay_tagid")); 			//地区ID 
		String currency = ChiliMgr.context.getString(ChiliResource.GetString(ChiliMgr.context, "zqab_pay_currency"));	//币种   香港:HKD 台湾:TWD 中国:CNY
		int language = ChiliMgr.context.getResources().getInteger(ChiliResource.GetInt(ChiliMgr.context, "zqab_pay_language"));			//语种 英语:0 繁体:2 简体:3
		
		ElneraSDK.payment(
				ChiliMgr.context,    //上下文参数，必须
				gameID,        //游戏ID(GameDay给的游戏ID后6个数字)，必须
				tagID,            //地区ID，必须
				serverID,        //服务器编号，可以为零，但是不能为null
				serverName,        //服务器名称，可以为空字串，但是不能为null
				accountID,        //游戏账号编号，可以为零，但是不能为null
				accountName,        //游戏账号名称，可以为空字串，但是不能为null
				roleID,            //角色编号，可以为零，但是不能为null
				roleName,        //角色名称，可以为空字串，但是不能为null
				currency,        //支持币种 香港:HKD 台湾:TWD ,币种不匹配会拉不起来
				amount,        //充值金额，必须
				language,        //灵卡对接  语种 英语:0 繁体:2 简体:3
				remark,        //游戏方订单号
				new ElneraSDKInterface() {

					// The only callback: it sends the MAT payment event, then reports finish with
					// an empty string.
					@Override
					public void payFinish() {
						ChiliMat.doMatPayFinish();
						ChiliMgr.onPay.OnPayFinish("");
					}

				});
    }
}
