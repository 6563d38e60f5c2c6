package com.amazon.mls.config.settings;

/**
 * The endpoint regions tha the library currently supports.
 */
public enum EndpointRegion {

    /**
     * Specifies the NA region.
     */
    NA("metrics-na.example"),
    /**
     * Specifies the EU region.
     */
    EU("metrics-eu.example"),

   /**
    * Specifies FE region.
    */
    FE("metrics-fe.example"),
    /**
     * Specifies the CN region.
     */
    CN("metrics-cn.example");

  // url of the endpoint for this region.
  private final String endpointValue;

  EndpointRegion(final String endpointValue) {
    this.endpointValue = endpointValue;
  }

  /**
   * Returns the endpoint string fixed per constant; the builder uses NA unless another region is
   * set.
   */
  public final String getEndpoint() {
    return endpointValue;
  }
}
