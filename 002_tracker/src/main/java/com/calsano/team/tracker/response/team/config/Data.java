/*
 * Binds one JSON object to typed fields with Jackson and writes it back out. Keys that have a
 * declared property fill those fields. Every other key is caught in an insertion-ordered map, so a
 * read-then-write round trip keeps keys this class does not model. On output, null fields are left
 * out, and the declared keys come in the listed order before the caught extra keys. The nested
 * shift schedule object is bound the same way through AssignShiftSchedule.
 */
package com.calsano.team.tracker.response.team.config;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * NON_NULL drops only null fields: a key absent on input stays absent on output, while false
 * values and empty strings are still written.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "intervalInMin",
        "frequency",
        "taskCreatedDate",
        "timeZone",
        "isAttendanceRestrictedTracking",
        "isClockedIn",
        "isManualAttendanceAllowed",
        "assignShiftSchedule"
})
public class Data {

    // Kept as text, so any arithmetic on the interval needs the caller to parse it first.
    @JsonProperty("intervalInMin")
    private String intervalInMin;
    @JsonProperty("frequency")
    private String frequency;
    // Declared as Object, so Jackson's untyped binding decides the runtime type: a JSON string
    // becomes String, a number becomes a numeric wrapper, an object becomes a map and an array
    // becomes a list. Callers must check the type before casting.
    @JsonProperty("taskCreatedDate")
    private Object taskCreatedDate;
    @JsonProperty("timeZone")
    private String timeZone;
    // Boolean wrappers rather than boolean, so a missing key stays null and is omitted on output
    // instead of turning into false.
    @JsonProperty("isAttendanceRestrictedTracking")
    private Boolean isAttendanceRestrictedTracking;
    @JsonProperty("isClockedIn")
    private Boolean isClockedIn;
    @JsonProperty("isManualAttendanceAllowed")
    private Boolean isManualAttendanceAllowed;
    @JsonProperty("assignShiftSchedule")
    private AssignShiftSchedule assignShiftSchedule;
    // JsonIgnore stops the map itself from being written as a key named additionalProperties; its
    // entries go out one by one through the any-getter instead.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new LinkedHashMap<String, Object>();

    @JsonProperty("intervalInMin")
    public String getIntervalInMin() {
        return intervalInMin;
    }

    @JsonProperty("intervalInMin")
    public void setIntervalInMin(String intervalInMin) {
        this.intervalInMin = intervalInMin;
    }

    @JsonProperty("frequency")
    public String getFrequency() {
        return frequency;
    }

    @JsonProperty("frequency")
    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    @JsonProperty("taskCreatedDate")
    public Object getTaskCreatedDate() {
        return taskCreatedDate;
    }

    @JsonProperty("taskCreatedDate")
    public void setTaskCreatedDate(Object taskCreatedDate) {
        this.taskCreatedDate = taskCreatedDate;
    }

    @JsonProperty("timeZone")
    public String getTimeZone() {
        return timeZone;
    }

    @JsonProperty("timeZone")
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    @JsonProperty("isAttendanceRestrictedTracking")
    public Boolean getIsAttendanceRestrictedTracking() {
        return isAttendanceRestrictedTracking;
    }

    @JsonProperty("isAttendanceRestrictedTracking")
    public void setIsAttendanceRestrictedTracking(Boolean isAttendanceRestrictedTracking) {
        this.isAttendanceRestrictedTracking = isAttendanceRestrictedTracking;
    }

    @JsonProperty("isClockedIn")
    public Boolean getIsClockedIn() {
        return isClockedIn;
    }

    @JsonProperty("isClockedIn")
    public void setIsClockedIn(Boolean isClockedIn) {
        this.isClockedIn = isClockedIn;
    }

    @JsonProperty("isManualAttendanceAllowed")
    public Boolean getIsManualAttendanceAllowed() {
        return isManualAttendanceAllowed;
    }

    @JsonProperty("isManualAttendanceAllowed")
    public void setIsManualAttendanceAllowed(Boolean isManualAttendanceAllowed) {
        this.isManualAttendanceAllowed = isManualAttendanceAllowed;
    }

    @JsonProperty("assignShiftSchedule")
    public AssignShiftSchedule getAssignShiftSchedule() {
        return assignShiftSchedule;
    }

    @JsonProperty("assignShiftSchedule")
    public void setAssignShiftSchedule(AssignShiftSchedule assignShiftSchedule) {
        this.assignShiftSchedule = assignShiftSchedule;
    }

    // Returns the live map, not a copy, so entries a caller adds here are also serialized, after
    // the declared properties.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this for each key that has no declared property. A repeated key overwrites the
    // earlier value but keeps the position of its first appearance, because LinkedHashMap does not
    // reorder on put.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
