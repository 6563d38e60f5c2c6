package com.amazon.trans.storeapp.service.facade.model;

/**
 * Model class representing the input payload for find package by recipient id
 *
 */
public class GetPackageByRecipientReferenceIdInput extends GetPackageByConsumerInput{

}
