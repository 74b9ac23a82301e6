/*
 * Mutable upload-activity result whose Lombok-generated builder also sets the fields inherited
 * from Response.
 */
package com.calsano.team.tracker.response.team;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

@Getter
@Setter
@SuperBuilder
public class UploadActivityResponse extends Response {

	private Integer statusCode;
	private String message;
	private Long activityId;
	private Integer inActiveMinutes;
	private String totalIntervalDuration;
	private Boolean isClockedIn;
	private Boolean isAttendanceRestrictedTracking;

}
