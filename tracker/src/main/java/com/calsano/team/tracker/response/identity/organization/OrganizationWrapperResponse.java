/*
 * Jackson model of the organization list answer: status flag, data block and error.
 */
package com.calsano.team.tracker.response.identity.organization;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Answer of the sign-in service's organization list.
 */
@Getter
@Setter
@NoArgsConstructor
public class OrganizationWrapperResponse {

    @JsonProperty("status")
    private Boolean status;
    @JsonProperty("data")
    private Data data;
    /**
     * Left as Object, so a JSON object arrives as a map the caller must inspect.
     */
    @JsonProperty("error")
    private Object error;
}
