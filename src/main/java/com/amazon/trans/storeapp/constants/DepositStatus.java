/*
 * Pairs each deposit state with a code that equals the constant's name and a description. The
 * description is fetched through ResUtils.getString once, when the enum class initializes, and is
 * then kept unchanged.
 */
package com.amazon.trans.storeapp.constants;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

public enum DepositStatus {

	CASH_IN_THE_STORE ("CASH_IN_THE_STORE", ResUtils.getString(R.string.deposit_cash_in_the_store)),
	CASH_IN_THE_BANK ("CASH_IN_THE_BANK", ResUtils.getString(R.string.deposit_cash_in_the_bank));
	
	private String mCode = "";
	private String mDescription = "";
	
	private DepositStatus(String code, String description) {
		
		this.mCode = code;
		this.mDescription = description;
	}
	
	public final String getCode() {
		return mCode;
	}
	
	public final String getDescription() {
		return mDescription;
	}
}
