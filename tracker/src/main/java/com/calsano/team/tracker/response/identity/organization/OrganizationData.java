/*
 * Jackson model of the organization list the sign-in service returns, each entry read as an
 * Organization.
 */
package com.calsano.team.tracker.response.identity.organization;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class OrganizationData {

    @JsonProperty("organizations")
    private List<Organization> organizations;
}
