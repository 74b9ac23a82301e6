/*
 * Adds a login message, a token and a transaction state string to the shared Response type.
 */
package com.calsano.team.tracker.response.identity.authentication;

import com.calsano.team.tracker.response.team.Response;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

@Getter
@Setter
@SuperBuilder
public class LoginResponse extends Response{
	
	  private String message;
	  private String token;
	  private String txnState;
}
