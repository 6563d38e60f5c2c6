/*
 * Converts between a service model S and a database model D in both directions. Subclasses supply
 * the single-object conversions, and the collection overloads apply them element by element into a
 * new ArrayList.
 */
package com.amazon.trans.storeapp.translators;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AbstractSVCDAOTranslator<S, D> {
	
	public S DAOToSvc(D dbModel) {
		return doDAOToSvc(dbModel);
	}
	
	public List<S> DAOToSvc(final Collection<D> dbModels) {
		List<S> svcModels = new ArrayList<S>();
		for (D dbModel : dbModels) {
			// Null elements stay null without calling the subclass, so output index i always
			// matches input element i.
			if (dbModel == null) {
				svcModels.add(null);
			} else {
				svcModels.add(doDAOToSvc(dbModel));
			}
		}
		return svcModels;
	}
	
	protected abstract S doDAOToSvc(D dbModel);

	public D svcToDAO(S svcModel) {
		return doSvcToDAO(svcModel);
	}
	
	public List<D> svcToDAO(final Collection<S> svcModels) {
		List<D> dbModels = new ArrayList<D>(svcModels.size());
		for (S svcModel : svcModels) {
			if (svcModel == null) {
				dbModels.add(null);
			} else {
				dbModels.add(doSvcToDAO(svcModel));
			}
		}
		return dbModels;
	}
	
	protected abstract D doSvcToDAO(S svcModel);
}
