/*
 * Jackson model of the sign-in service's answers: a status flag, a data block with the request
 * hash, process stage and sign-out flag, and an untyped error.
 */
package com.calsano.team.tracker.response.identity;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Answer of the sign-in service's sign-in, perform-action and sign-out calls.
 */
@Getter
@Setter
@NoArgsConstructor
public class IdentityResponse {

    @JsonProperty("status")
    private Boolean status;
    @JsonProperty("data")
    private ResponseData data;
    /**
     * Typed as Object; a map with "serverErrorMessage" when status is false.
     */
    @JsonProperty("error")
    private Object error;

    @Getter
    @Setter
    @NoArgsConstructor
    public static class ResponseData {
        @JsonProperty("requestHash")
        private String requestHash;
        @JsonProperty("processStageData")
        private ProcessStageData processStageData;
        /**
         * A primitive, so it reads false when the answer has no signedOut key.
         */
        @JsonProperty("signedOut")
        private boolean signedOut;
    }

    @Getter
    @Setter
    @NoArgsConstructor
    public static class ProcessStageData {
        @JsonProperty("txnState")
        private String txnState;
        /**
         * Jackson binds an Object field as plain maps and lists, so it must be converted, for
         * example with MapperUtil.map(Object, Class), before typed use.
         */
        @JsonProperty("txnStateData")
        private Object txnStateData;
    }
}
