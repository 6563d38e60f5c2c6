// Stand-in for MLS's Uploader: uploads the events persisted so far.
package com.amazon.mls.config.internal.sushi.tasks;

public interface Uploader {

    void upload();
}
