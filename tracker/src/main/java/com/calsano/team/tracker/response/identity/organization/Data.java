/*
 * Wraps organization data while keeping any other top-level JSON fields it does not model. On
 * read, Jackson routes unrecognized keys into the map through the any-setter. On write, the
 * any-getter emits them beside organizationData, and null values are omitted.
 */
package com.calsano.team.tracker.response.identity.organization;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.LinkedHashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "organizationData"
})
public class Data {
	@JsonProperty("organizationData")
	private OrganizationData organizationData;
	// LinkedHashMap keeps extra keys in arrival order so they are written back in that order, and
	// @JsonIgnore keeps the map itself from appearing as a property.
	@JsonIgnore
	private Map<String, Object> additionalProperties = new LinkedHashMap<>();

	@JsonProperty("organizationData")
	public OrganizationData getOrganizationData() {
		return organizationData;
	}

	@JsonProperty("organizationData")
	public void setOrganizationData(OrganizationData organizationData) {
		this.organizationData = organizationData;
	}

	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties() {
		// Returns the live map, so edits made by a caller appear in later serialization.
		return this.additionalProperties;
	}

	@JsonAnySetter
	public void setAdditionalProperty(String name, Object value) {
		// A repeated name overwrites the earlier value.
		this.additionalProperties.put(name, value);
	}

}
