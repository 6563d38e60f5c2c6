package com.amazon.trans.storeapp.service.facade.model;

/**
 * Model class representing the input payload for get package by dropper id
 *
 */
public class GetPackageByDropperReferenceIdInput extends GetPackageByConsumerInput{

}
