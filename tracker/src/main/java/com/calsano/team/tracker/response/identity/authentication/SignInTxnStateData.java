/*
 * Carries sign-in transaction state for a one-time-password step: response and OTP identifiers, a
 * timeout, remaining attempts and a resend time. Unknown JSON fields are skipped on read, and
 * every field and setter is bound to an explicit property name.
 */
package com.calsano.team.tracker.response.identity.authentication;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@AllArgsConstructor
@NoArgsConstructor
@SuperBuilder
@JsonIgnoreProperties(ignoreUnknown = true)
public class SignInTxnStateData {

  @JsonProperty("responseId")
  private String responseId;

  @JsonProperty("otpId")
  private String otpId;

  /**
   * The timeout is kept as a String, unlike the Integer counts below, so callers must parse it
   * before doing arithmetic.
   */
  @JsonProperty("timeoutInSeconds")
  private String timeoutInSeconds;

  /**
   * Boxed Integer lets an absent JSON value stay null instead of defaulting to zero.
   */
  @JsonProperty("remainingAttempts")
  private Integer remainingAttempts;

  @JsonProperty("resendOtpTime")
  private Integer resendOtpTime;

  /**
   * Getters carry no annotation; Jackson still finds them by bean naming, and the names match the
   * declared properties.
   */
  public String getResponseId() {
    return responseId;
  }

  @JsonProperty("responseId")
  public void setResponseId(String responseId) {
    this.responseId = responseId;
  }

  public String getOtpId() {
    return otpId;
  }

  @JsonProperty("otpId")
  public void setOtpId(String otpId) {
    this.otpId = otpId;
  }

  public String getTimeoutInSeconds() {
    return timeoutInSeconds;
  }

  @JsonProperty("timeoutInSeconds")
  public void setTimeoutInSeconds(String timeoutInSeconds) {
    this.timeoutInSeconds = timeoutInSeconds;
  }

  public Integer getRemainingAttempts() {
    return remainingAttempts;
  }

  @JsonProperty("remainingAttempts")
  public void setRemainingAttempts(Integer remainingAttempts) {
    this.remainingAttempts = remainingAttempts;
  }

  public Integer getResendOtpTime() {
    return resendOtpTime;
  }

  @JsonProperty("resendOtpTime")
  public void setResendOtpTime(Integer resendOtpTime) {
    this.resendOtpTime = resendOtpTime;
  }
}
