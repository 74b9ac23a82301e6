/*
 * Fetches the latest tracker version with a GET through the shared HTTP client, reads the body as
 * a TeamResponse and converts its data into a ServiceChangelogResponse. A non-200 code, a false or
 * missing status, missing data or any exception yields null, so callers must handle null. One
 * instance is shared through a double-checked lazy singleton.
 */
package com.calsano.team.tracker.services;

import com.calsano.team.tracker.constants.UriConstants;
import com.calsano.team.tracker.response.team.ServiceChangelogResponse;
import com.calsano.team.tracker.response.team.TeamResponse;
import com.calsano.team.tracker.utills.CloseableHttpClientUtil;
import com.calsano.team.tracker.utills.MapperUtil;
import com.calsano.team.tracker.utills.logging.LoggerUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Asks the team service for the latest version of the tracker.
 */
public class TrackerVersionService {

    private static final Logger logger = LoggerUtil.getLogger(TrackerVersionService.class);

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile TrackerVersionService trackerVersionService = null;

    /**
     * Returns the singleton instance of TrackerVersionService.
     *
     * @return the shared instance
     */
    public static TrackerVersionService getInstance() {
        if (trackerVersionService == null) {
            synchronized (TrackerVersionService.class) {
                if (trackerVersionService == null) {
                    trackerVersionService = new TrackerVersionService();
                }
            }
        }
        return trackerVersionService;
    }

    /**
     * Fetches the latest tracker version and its changelog from the team service.
     *
     * @return the latest version, or null when it can't be had
     */
    public ServiceChangelogResponse getLatestVersionAndChangelog() {
        // Sent without a token; try-with-resources closes the response, which frees its connection
        // for the shared client.
        try (CloseableHttpResponse response = CloseableHttpClientUtil.getInstance()
                .execute(CloseableHttpClientUtil.generateGetRequest(UriConstants.LATEST_VERSION, null))) {
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // The raw TeamResponse has no data type, so Jackson leaves the data as a map that
                // is converted below.
                TeamResponse<?, ?> teamResponse = MapperUtil.map(EntityUtils.toString(response.getEntity()),
                        TeamResponse.class);
                // Boolean.TRUE.equals also treats a null status as failure without a null pointer.
                if (Boolean.TRUE.equals(teamResponse.getStatus()) && teamResponse.getData() != null) {
                    return MapperUtil.map(teamResponse.getData(), ServiceChangelogResponse.class);
                }
            }
        } catch (Exception e) {
            // Only the message is logged; the exception is swallowed and the method falls through
            // to null.
            logger.log(Level.WARNING, "Unable to fetch the latest version. Reason: {0}", e.getMessage());
        }
        return null;
    }
}
