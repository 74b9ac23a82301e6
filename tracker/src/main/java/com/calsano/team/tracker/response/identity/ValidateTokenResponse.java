/*
 * Holds the outcome of a token check: a status flag, a nested data object saying whether the token
 * is valid, success messages in two languages, and an error of unconstrained type.
 */
package com.calsano.team.tracker.response.identity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

@Getter
@Setter
@AllArgsConstructor
@SuperBuilder
@NoArgsConstructor
public class ValidateTokenResponse {

	  private boolean status;
	  private ResponseData data;
	  private Success success;
	  private Object error;

	  @AllArgsConstructor
	  @NoArgsConstructor
	  @Setter
	  @Getter
	  @SuperBuilder
	  public static class ResponseData {
		/**
		 * Because the boolean name already begins with "is", Lombok generates isTokenValid() and
		 * setTokenValid(boolean).
		 */
		private boolean isTokenValid;
	  }

	  @AllArgsConstructor
	  @NoArgsConstructor
	  @Getter
	  @Setter
	  @SuperBuilder
	  public static class Success {
	    private String successMessage;
	    private String successMessageInFrench;
	  }
}
