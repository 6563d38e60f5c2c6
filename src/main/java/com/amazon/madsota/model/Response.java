package com.amazon.madsota.model;

/*
All response objects for MADS service requests implement this interface.
*/
public interface Response {

}
