package com.amazon.trans.storeapp.service.facade.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Model class containing the mfa enablement response object.
 *
 */
@ToString
@EqualsAndHashCode
public class GetMfaStatusResponse {
	/**
	 * Indicates whether mfa is enabled
	 */
	@Getter
	@Setter
	private boolean mfaEnabled;

}
