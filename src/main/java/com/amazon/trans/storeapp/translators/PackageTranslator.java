/*
 * Shared translator from the service Package model to the DAO Package entity, reached through
 * getInstance.
 */
package com.amazon.trans.storeapp.translators;

public class PackageTranslator
		extends AbstractSVCDAOTranslator<com.amazon.trans.storeapp.service.facade.model.Package, com.amazon.trans.storeapp.dao.entities.Package> {
	
	/**
	 * Created eagerly when the class loads; the private constructor keeps it the only instance.
	 */
	private static final PackageTranslator instance = new PackageTranslator();
	
	private PackageTranslator(){
		
	}
	
	public static PackageTranslator getInstance(){
		return instance;
	}

	@Override
	protected com.amazon.trans.storeapp.service.facade.model.Package doDAOToSvc(
			com.amazon.trans.storeapp.dao.entities.Package dbModel) {
		return null;
	}

	@Override
	protected com.amazon.trans.storeapp.dao.entities.Package doSvcToDAO(
			com.amazon.trans.storeapp.service.facade.model.Package svcModel) {
		// The entity constructor receives the whole service model and does the field copying.
		return new com.amazon.trans.storeapp.dao.entities.Package(svcModel);
	}

}
