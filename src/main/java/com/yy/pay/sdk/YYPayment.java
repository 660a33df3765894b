package com.yy.pay.sdk;

import android.app.Activity;
import android.content.Context;

import com.yy.pay.sdk.domain.FeePoint;
import com.yy.pay.sdk.listeners.ConfirmListener;
import com.yy.pay.sdk.listeners.ResultListener;

import java.util.List;

/**
 * 支付接口类，此类的具体实现为支付控件，使用时需通过编码获取并初始化
 *
 */
public interface YYPayment {
	/**
	 * 支付结束回调接口
	 * @param listener
	 */
	void setResultListener(ResultListener listener);
	/**
	 * 支付二次确认框点击确定时的回调接口
	 * @param listener
	 */
	void setConfirmListener(ConfirmListener listener);
	/**
	 * 设置信息工厂
	 * @param messageFactory
	 */
	void setMessageFactory(MessageFactory messageFactory);
	/**
	 * 设置计费ID工厂
	 * @param orderGenerator
	 */
	void setOrderGenerator(OrderGenerator orderGenerator);
	/**
	 * @param feePointId 计费点ID
	 */
	void pay(String feePointId);
	/**
	 * 
	 * @param feePointId 计费点ID
	 * @param goodId 商品ID
	 * @param goodName 商品名称
	 * @param goodCount 商品数量
	 */
	void pay(String feePointId,String goodId,String goodName,int goodCount);
	/**
	 * 通知SDK，activity处于：前台状态
	 * 
	 * @param activity
	 */
	void onResume(Activity activity);
	/**
	 * 获取计费点信息，根据获得的信息，进行定制支付方式
	 * @param context
	 * @param listener
	 */
	void listFeePoints(Context context,FutureListener<List<FeePoint>> listener);
	/**
	 * 查询计费号是否已经成功交费
	 * 
	 * @param feeNo
	 * @param listener
	 */
	void isAlreadyPaid(String feeNo,FutureListener<Boolean> listener);
}
