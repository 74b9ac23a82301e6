/*
 * Jackson model of one organization in the sign-in service's list: its id, company name and URL.
 */
package com.calsano.team.tracker.response.identity.organization;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class Organization {

    @JsonProperty("organizationId")
    private String organizationId;
    @JsonProperty("companyName")
    private String companyName;
    @JsonProperty("url")
    private String url;
}
