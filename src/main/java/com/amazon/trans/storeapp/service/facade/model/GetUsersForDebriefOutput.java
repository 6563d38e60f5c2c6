/*
 * Response holding the list of users returned for debrief, with Lombok-generated accessors and
 * equality.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.List;

import lombok.Data;

@Data
public class GetUsersForDebriefOutput {
    private List<User> debriefUsers;
}
