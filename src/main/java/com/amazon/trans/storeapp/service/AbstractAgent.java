package com.amazon.trans.storeapp.service;

/**
 * Base of the service agents: the authenticated web service that performs the calls.
 */
public abstract class AbstractAgent extends AuthenticatedWebService {
}
