/*
 * Jackson model mapping the team service's orgId, orgName, orgUrl and name keys to fields of the
 * same names.
 */
package com.calsano.team.tracker.response.team;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The organization and user an access token belongs to.
 */
@Getter
@Setter
@NoArgsConstructor
public class OrganizationDetailResponse {

    @JsonProperty("orgId")
    private String orgId;
    @JsonProperty("orgName")
    private String orgName;
    @JsonProperty("orgUrl")
    private String orgUrl;
    @JsonProperty("name")
    private String name;
}
