/*
 * Holds one document category: an id, a name, a mandatory flag and a list of document versions,
 * with Lombok generating accessors, equality, hashing and toString. Only the four-argument
 * constructor validates; the no-argument constructor and setters accept any values.
 */
package com.amazon.trans.storeapp.service.alexandria.model;

import android.text.TextUtils;

import com.google.common.base.Preconditions;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@NoArgsConstructor
@ToString
@EqualsAndHashCode
public class DocumentsCategoryObject {

    @Getter
    @Setter
    private String id;

    @Getter
    @Setter
    private String name;

    @Getter
    @Setter
    private Boolean mandatory;

    @Getter
    @Setter
    private List<DocumentVersionBO> documentVersionBOList;

    public DocumentsCategoryObject(String id, String name, Boolean mandatory,
                                   List<DocumentVersionBO> documentVersionBOList) {
        // Checks run mandatory, then name, then id, and the first failure throws
        // IllegalArgumentException; the version list is not checked and may be null.
        Preconditions.checkArgument(mandatory != null, " Mandatory Cannot be Null for DocumentsCategoryServletObject");
        Preconditions.checkArgument(!TextUtils.isEmpty(name), "Name Cannot be Null or Empty for DocumentsCategoryServletObject");
        Preconditions.checkArgument(!TextUtils.isEmpty(id), " Id Cannot be Null or Empty for DocumentsCategoryServletObject");
        this.id = id;
        this.mandatory = mandatory;
        this.name = name;
        this.documentVersionBOList = documentVersionBOList;
    }


}
