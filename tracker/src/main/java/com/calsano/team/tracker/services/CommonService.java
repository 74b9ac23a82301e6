package com.calsano.team.tracker.services;

import com.calsano.team.tracker.constants.MessageConstant;
import com.calsano.team.tracker.controller.MainController;
import com.calsano.team.tracker.response.identity.IdentityResponse;
import com.calsano.team.tracker.response.team.TeamResponse;

import java.util.Map;

/**
 * Handling shared by the services.
 */
public class CommonService {

    private static volatile CommonService commonService = null;

    /**
     * Returns the singleton instance of CommonService.
     *
     * @return the shared instance
     */
    public static CommonService getInstance() {
        if (commonService == null) {
            synchronized (CommonService.class) {
                if (commonService == null) {
                    commonService = new CommonService();
                }
            }
        }
        return commonService;
    }

    /**
     * Shows the server's message of a failed team service call.
     *
     * @param response the answer with a false status
     */
    public void checkErrorResponse(TeamResponse<?, ?> response) {
        showServerErrorMessage(response.getError());
    }

    /**
     * Shows the server's message of a failed sign-in service call.
     *
     * @param response the answer with a false status
     */
    public void checkErrorResponse(IdentityResponse response) {
        showServerErrorMessage(response.getError());
    }

    private void showServerErrorMessage(Object error) {
        Object message = error instanceof Map ? ((Map<?, ?>) error).get("serverErrorMessage") : null;
        MainController.getInstance().alertMessage(
                message != null ? message.toString() : MessageConstant.ALERT_ERROR_MESSAGE);
    }
}
