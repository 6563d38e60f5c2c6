/*
 * Earning states, each with a description resolved through ResUtils.getString once, at enum class
 * initialization. getDesc returns that stored text, so it does not follow later resource changes.
 */
package com.amazon.trans.storeapp.constants;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

/**
 * Earning status
 */
public enum EarningStatus  {

	READY_TO_ACCEPT (ResUtils.getString(R.string.earnings_status_desc_ready_to_accept)),
	APPROVED (ResUtils.getString(R.string.earnings_status_desc_approved)),
	DISPUTED (ResUtils.getString(R.string.earnings_status_desc_disputed)),
	PROCESSED (ResUtils.getString(R.string.earnings_status_desc_processed)),
	PENDING (ResUtils.getString(R.string.earnings_status_desc_pending));
	
	String desc;
	
	EarningStatus(String desc)
	{
		this.desc = desc;
	}
	
	public final String getDesc()
	{
		return desc;
	}
}
