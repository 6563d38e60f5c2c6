// Stand-in for the weblab client library's RepositoryType: where the treatment cache is backed up.
package com.amazon.weblab.mobile.repository;

public enum RepositoryType {
    FILE
}
