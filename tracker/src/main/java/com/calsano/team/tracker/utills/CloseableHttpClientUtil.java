package com.calsano.team.tracker.utills;

import org.apache.http.HttpHeaders;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * The HTTP client shared by the services, and the requests they send.
 */
public final class CloseableHttpClientUtil {

    private static CloseableHttpClient closeableHttpClient = null;

    private CloseableHttpClientUtil() {
    }

    /**
     * Returns the shared HTTP client.
     *
     * @return the shared client
     */
    public static synchronized CloseableHttpClient getInstance() {
        if (closeableHttpClient == null) {
            closeableHttpClient = HttpClients.createDefault();
        }
        return closeableHttpClient;
    }

    /**
     * Builds a JSON POST request.
     *
     * @param url   where to send it
     * @param json  the JSON body
     * @param token bearer token, or null
     * @return the POST request
     */
    public static HttpPost generatePostRequest(String url, String json, String token) {
        HttpPost httpPost = new HttpPost(url);
        httpPost.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
        addHeaders(httpPost, token);
        return httpPost;
    }

    /**
     * Builds a GET request.
     *
     * @param url   where to send it
     * @param token bearer token, or null
     * @return the GET request
     */
    public static HttpGet generateGetRequest(String url, String token) {
        HttpGet httpGet = new HttpGet(url);
        addHeaders(httpGet, token);
        return httpGet;
    }

    private static void addHeaders(HttpRequestBase request, String token) {
        request.setHeader(HttpHeaders.ACCEPT, ContentType.APPLICATION_JSON.getMimeType());
        if (token != null) {
            request.setHeader(HttpHeaders.AUTHORIZATION, "Bearer " + token);
        }
    }
}
