/*
 * Holds string codes for transaction, batch and batch-detail states, plus three channel codes.
 * Each group is its own code space, so the same text, such as "2", names a different state in
 * different groups.
 */
package com.velvora.p2p.interfaces.utils;

public class InterfaceConstant {
	/**
	 * 批量与明细状态
	 */
	public final static String TRANS_STATUS_00 = "00"; //交易初始化
	public final static String TRANS_STATUS_01 = "01"; //交易待支付
	public final static String TRANS_STATUS_02 = "02"; //交易待审核
	public final static String TRANS_STATUS_03 = "03"; //交易审核拒绝
	public final static String TRANS_STATUS_04 = "04"; //交易放款失败
	public final static String TRANS_STATUS_05 = "05"; //交易放款成功
	/**
	 * The codes "10" and "20" sit outside the 00 to 05 run, so the transaction codes do not form
	 * one unbroken range.
	 */
	public final static String TRANS_STATUS_10 = "10"; //交易正在处理
	public final static String TRANS_STATUS_20 = "20"; //用户已注销
	
	/**
	 * 批量交易批量状态
	 */
	public final static String BATCH_TRANS_STATUS_0 = "0";//初始化
	public final static String BATCH_TRANS_STATUS_1 = "1";//待支付
	public final static String BATCH_TRANS_STATUS_2 = "2";//初审待审核
	public final static String BATCH_TRANS_STATUS_3 = "3";//放款成功
	public final static String BATCH_TRANS_STATUS_4 = "4";//用户已注销
	public final static String BATCH_TRANS_STATUS_5 = "5";//放款失败
	public final static String BATCH_TRANS_STATUS_6 = "6";//放款失败
	
	/**
	 * 批量交易明细状态
	 */
	public final static String BATCH_TRANS_DETAIL_0 = "0";//初始化
	/**
	 * Batch-detail "2" means a successful loan, while batch "2" means awaiting first review, so
	 * compare a code only within its own group.
	 */
	public final static String BATCH_TRANS_DETAIL_1 = "1";//待支付
	public final static String BATCH_TRANS_DETAIL_2 = "2";//放款成功
	public final static String BATCH_TRANS_DETAIL_3 = "3";//用户已注销
	public final static String BATCH_TRANS_DETAIL_4 = "4";//放款失败
	
	
	/**
	 * Channel codes are four-digit text and are matched as strings, not numbers.
	 */
	public final static String CHANNEL_1010 = "1010";//汇付
	public final static String CHANNEL_1020 = "1020";//中金
	public final static String CHANNEL_1030 = "1030";//通联
	
}
