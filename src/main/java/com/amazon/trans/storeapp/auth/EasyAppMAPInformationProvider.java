/*
 * Subclasses the MAP information provider and adds nothing but an empty public constructor.
 */
package com.amazon.trans.storeapp.auth;

import com.amazon.identity.auth.device.api.MAPInformationProvider;

public class EasyAppMAPInformationProvider extends MAPInformationProvider {

    public EasyAppMAPInformationProvider() {
    }
}
