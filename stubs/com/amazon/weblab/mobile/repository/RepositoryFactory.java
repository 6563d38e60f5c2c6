// Stand-in for the weblab client library's RepositoryFactory: the in-memory treatment repository with its
// backup storage.
package com.amazon.weblab.mobile.repository;

import com.amazon.weblab.mobile.cache.ICachePolicy;

public final class RepositoryFactory {

    private RepositoryFactory() {
    }

    public static IRepository createRepository(RepositoryType type, String directory, String weblabClientIdentifier,
            ICachePolicy policy) {
        switch (type) {
            case FILE:
                return new Repository(policy, new FileStorage(directory, weblabClientIdentifier), weblabClientIdentifier);
            default:
                throw new UnsupportedOperationException(type + " is not supported");
        }
    }
}
