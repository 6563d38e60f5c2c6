/*
 * Lombok data holder pairing a progress-status flag with a list of progress entries.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.rewards;

import java.util.List;

import lombok.Data;

@Data
public class ProgressDetails {
    /**
     * Boolean wrapper, so the flag may be null as well as true or false.
     */
    private Boolean isProgressStatusEnabled;
    private List<DetailProgress> detailProgressList;


}
