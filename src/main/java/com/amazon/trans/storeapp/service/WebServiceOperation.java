package com.amazon.trans.storeapp.service;

/**
 *
 *         <p>
 *         Template for how all operations which talk with the service should
 *         interact.
 *         </p>
 */
public interface WebServiceOperation {

    /**
     * GET method.
     */
    String GET = "GET";

    /**
     * POST method.
     */
    String POST = "POST";

    /**
     * Not documented here. UdaanServiceAgent.upload does not call it and casts its request data to
     * AuditImageUploadRequest instead.
     */
    Class<?> getRequestClass();

    /**
     * @return the methodType.
     */
    String getMethod();

    /**
     * Getter for the service endpoint.
     *
     * @return the endpoint.
     */
    String getEndpoint();

    /**
     * Getter for the a populated array of arguments used to build the service
     * endpoint.
     *
     * @return the populated array.
     */
    String[] getArguments();

    /**
     * Getter for the class that this service call can return. Or null if not
     * returning anything.
     *
     * @return the returned object class or null.
     */
    Class<?> getResponseClass();

}
