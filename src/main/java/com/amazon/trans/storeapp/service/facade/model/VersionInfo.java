/*
 * Pairs a deployed version id with the deployed APK's bytes in a ByteBuffer.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.nio.ByteBuffer;

import lombok.Data;

@Data
public class VersionInfo {
	private String deployedVersionId;
	private ByteBuffer deployedApk;
}
