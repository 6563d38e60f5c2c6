/*
 * Each document type carries the string getDocumentType returns, which differs from the constant
 * name: "Signature" and "IdProof".
 */
package com.amazon.trans.storeapp.constants;

/**
 * Customer document types
 */
public enum CustomerDocumentType {

	SIGNATURE("Signature"),
	ID_PROOF("IdProof");
	
	private String documentType;
	
	CustomerDocumentType(String type) {
		
		this.documentType = type;
	}
	
	public final String getDocumentType() {
		
		return documentType;
	}
}
