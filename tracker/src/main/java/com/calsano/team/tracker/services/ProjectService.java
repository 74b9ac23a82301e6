package com.calsano.team.tracker.services;

import com.calsano.team.tracker.constants.MessageConstant;
import com.calsano.team.tracker.controller.MainController;
import com.calsano.team.tracker.models.Project;
import com.calsano.team.tracker.models.Task;
import com.calsano.team.tracker.models.UserSessionContext;
import com.calsano.team.tracker.response.team.TeamResponse;
import com.calsano.team.tracker.utills.CheckInternetConnectivity;
import com.calsano.team.tracker.utills.CloseableHttpClientUtil;
import com.calsano.team.tracker.utills.MapperUtil;
import com.calsano.team.tracker.utills.logging.LoggerUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONObject;

/**
 * This class is Project Service class.
 *
 * It helps to perform api call related to projects
 *
 */
public class ProjectService {

	static final Logger logger = LoggerUtil.getLogger(ProjectService.class);

	private static volatile ProjectService projectService = null;

	/**
	 * Returns the one shared instance, creating it on the first call; all project calls go through
	 * this object.
	 */
	public static ProjectService getInstance() {
		if (projectService == null) {
			synchronized (ProjectService.class) {
				if (projectService == null) {
					projectService = new ProjectService();
				}
			}
		}
		return projectService;
	}

	/**
	 * This method helps to fetch project list related to logged in user.
	 *
	 * @param <T> Generic type to handle response as user wishes
	 * @param <E> Generic type to handle response as user wishes
	 * @return projects
	 */
	public <T, E> List<Project> getProjectList() {
		// This list is returned on every path. The caller gets an empty list when offline, on a
		// non-200 status, on a false status flag, or on any exception. It never gets null.
		List<Project> projects = new ArrayList<>();
		try {
			// When offline the user sees an alert and no request is sent.
			if (!CheckInternetConnectivity.check()) {
				MainController.getInstance().alertMessage(
						MessageConstant.UNABLE_FETCH_PROJECT + MessageConstant.WARNING_OFFLINE);
				return projects;
			}
			String url = UserSessionContext.getInstance().buildUrl("/project/login-user");
			HttpGet httpGet = CloseableHttpClientUtil.generateGetRequest(url,
					UserSessionContext.getInstance().getToken().getTokenValue());

			// try-with-resources closes the response, which releases its connection, even when
			// parsing below throws.
			try (var response = CloseableHttpClientUtil.getInstance().execute(httpGet)) {
				// Any status other than 200 is dropped without an alert or a log entry, and the
				// empty list is returned.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					TeamResponse<T, E> teamResponse = MapperUtil.map(EntityUtils.toString(response.getEntity()),
							TeamResponse.class);
					if (Boolean.TRUE.equals(teamResponse.getStatus())) {
						// If "projectList" is absent, size() throws NullPointerException, and the
						// outer catch logs it and returns the empty list.
						List<LinkedHashMap> projectListMapArr = (List<LinkedHashMap>) ((LinkedHashMap) teamResponse
								.getData()).get("projectList");
						for (int i = 0; i < projectListMapArr.size(); i++) {
							LinkedHashMap projectMap = projectListMapArr.get(i);
							// Each entry needs both "projectId" and "name". A missing key throws,
							// and the outer catch returns only the projects added before that
							// entry.
							String projectId = projectMap.get("projectId").toString();
							String name = projectMap.get("name").toString();
							projects.add(new Project(projectId, name));
						}
					} else {
						// A false or null status is handed on for error handling instead of being
						// read as "no projects".
						CommonService.getInstance().checkErrorResponse(teamResponse);
					}
				}
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error occurred during project fetch attempt.", e);
		}
		return projects;
	}

	/**
	 * This method helps to fetch Task list by project Id related to logged in user.
	 *
	 * @param <T> Generic type to handle response as user wishes
	 * @param <E> Generic type to handle response as user wishes
	 * @param  projectId project id
	 * @return taskList
	 */
	public <T, E> List<Task> getTaskListByProjectIdAndEmployee(String projectId) {
		List<Task> taskList = new ArrayList<>();
		try {
			// Unlike getProjectList, this does not return early. The else branch skips the request
			// and the empty list is returned at the end.
			if (!CheckInternetConnectivity.check()) {
				MainController.getInstance().alertMessage(
						MessageConstant.UNABLE_FETCH_TASK + MessageConstant.WARNING_OFFLINE);
			} else {
				String url = UserSessionContext.getInstance().buildUrl("/task/project/tracker");
				// The body is a JSON object whose only key is "projectId".
				HttpPost httpPost = CloseableHttpClientUtil.generatePostRequest(url,
						prepareJsonObjectForTaskList(projectId),
						UserSessionContext.getInstance().getToken().getTokenValue());

				try (var response = CloseableHttpClientUtil.getInstance().execute(httpPost)) {
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						TeamResponse<T, E> teamResponse = MapperUtil.map(EntityUtils.toString(response.getEntity()),
								TeamResponse.class);
						if (Boolean.TRUE.equals(teamResponse.getStatus())) {
							List<LinkedHashMap> taskListMapArr = (List<LinkedHashMap>) ((LinkedHashMap) teamResponse
									.getData()).get("taskList");
							for (int i = 0; i < taskListMapArr.size(); i++) {
								LinkedHashMap taskMap = taskListMapArr.get(i);
								String taskId = taskMap.get("taskId").toString();
								String title = taskMap.get("title").toString();
								String taskCode = taskMap.get("taskCode").toString();
								// The display title joins code and title; for example, code "T-12"
								// and title "Login" give "T-12 : Login".
								String taskTitle = taskCode + " : " + title;
								LinkedHashMap taskStatusMap = (LinkedHashMap<?, ?>) taskMap.get("taskStatus");
								// A missing or null isTrackable throws NullPointerException when
								// negated below. The outer catch then returns the tasks added so
								// far. Task receives the negation of this flag.
								Boolean isTrackable = (Boolean) taskStatusMap.get("isTrackable");
								String taskStatus = taskStatusMap.get("status").toString();
								taskList.add(new Task(taskId, taskTitle, !isTrackable, taskStatus));
							}
						} else {
							CommonService.getInstance().checkErrorResponse(teamResponse);
						}
					}
				}
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error occurred during task fetch attempt.", e);
		}
		return taskList;
	}

	/**
	 * This method helps to prepare Json object for API call
	 *
	 * @param projectId project id
	 * @return JSON body containing the project id
	 */
	@SuppressWarnings("unchecked")
	private String prepareJsonObjectForTaskList(String projectId) {
		// json-simple's JSONObject is a raw map, which is why the unchecked warning is suppressed
		// on this method.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("projectId", projectId);
		return jsonObject.toString();
	}
}
