// Stand-in for MLS's FileRing: the closed Sushi files waiting for upload, oldest first.
package com.amazon.mls.config.internal.sushi.storage;

import com.amazon.mls.config.internal.sushi.SushiFile;

import java.util.List;

public interface FileRing {

    void addFile(SushiFile sushiFile);

    void delete(SushiFile sushiFile);

    List<SushiFile> getFiles();
}
