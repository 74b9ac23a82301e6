/*
 * Jackson model of the public key answer: a status flag and a nested block holding the key as
 * text.
 */
package com.calsano.team.tracker.response.identity.security;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Answer of the sign-in service's public key call.
 */
@Getter
@Setter
@NoArgsConstructor
public class SecurityWrapperResponse {

    /**
     * Boxed, so it is null when the answer has no status; compare with Boolean.TRUE.
     */
    @JsonProperty("status")
    private Boolean status;
    @JsonProperty("data")
    private KeyData data;

    @Getter
    @Setter
    @NoArgsConstructor
    public static class KeyData {
        @JsonProperty("publicKey")
        private String publicKey;
    }
}
