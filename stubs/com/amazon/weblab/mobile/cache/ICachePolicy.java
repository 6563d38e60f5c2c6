// Stand-in for the weblab client library's ICachePolicy: decides when a cached treatment needs a refresh.
package com.amazon.weblab.mobile.cache;

import com.amazon.weblab.mobile.model.TreatmentAssignment;

public interface ICachePolicy {

    void applyPolicy(TreatmentAssignment treatment);

    void setListener(ICacheRefresher listener);
}
