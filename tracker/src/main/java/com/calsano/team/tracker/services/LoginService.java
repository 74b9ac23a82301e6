/*
 * Runs the identity-service sign-in, OTP, access-token and logout flows for the tracker client and
 * records the outcome in the shared UserSessionContext. Password login fetches an RSA public key,
 * encrypts the password in place, posts the credentials and checks the server's echoed request
 * hash through HashingService. It then either builds a full session with the user's organizations
 * or stores the OTP id and email, which performAction needs before it can finish the OTP step.
 * Access-token login decrypts a token that carries a bearer token and a domain context, fetches
 * one organization's details and marks the session so that logout clears it locally. The public
 * flows report failures as status-false responses instead of throwing, except getPublicKey and
 * setOrganizationDetailsSessionService.
 */
package com.calsano.team.tracker.services;

import com.calsano.team.tracker.config.AppConfig;
import com.calsano.team.tracker.constants.MessageConstant;
import com.calsano.team.tracker.constants.UriConstants;
import com.calsano.team.tracker.exception.CustomException;
import com.calsano.team.tracker.models.Organization;
import com.calsano.team.tracker.models.Token;
import com.calsano.team.tracker.models.UserSessionContext;
import com.calsano.team.tracker.request.LoginRequest;
import com.calsano.team.tracker.request.PerformActionRequest;
import com.calsano.team.tracker.response.identity.IdentityResponse;
import com.calsano.team.tracker.response.identity.PerformActionTxnStateData;
import com.calsano.team.tracker.response.identity.ValidateTokenResponse;
import com.calsano.team.tracker.response.identity.authentication.LoginResponse;
import com.calsano.team.tracker.response.identity.authentication.LogoutResponse;
import com.calsano.team.tracker.response.identity.authentication.SignInTxnStateData;
import com.calsano.team.tracker.response.identity.organization.OrganizationWrapperResponse;
import com.calsano.team.tracker.response.identity.security.SecurityWrapperResponse;
import com.calsano.team.tracker.response.team.OrganizationDetailResponse;
import com.calsano.team.tracker.response.team.TeamResponse;
import com.calsano.team.tracker.utills.CheckInternetConnectivity;
import com.calsano.team.tracker.utills.CloseableHttpClientUtil;
import com.calsano.team.tracker.utills.JasyptUtil;
import com.calsano.team.tracker.utills.MapperUtil;
import com.calsano.team.tracker.utills.RSAEncryptionDecryptionUtil;
import com.calsano.team.tracker.utills.logging.LoggerUtil;

import java.io.IOException;
import java.nio.file.Path;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

/**
 * Service class responsible for handling user authentication operations.
 *
 * <p>This service provides methods to authenticate users using identity-service.
 */
public class LoginService {

    /**
     * Marked volatile so that the double-checked locking in getInstance never gives another thread
     * a reference to a partly constructed instance.
     */
    private static volatile LoginService loginService = null;

    private final Logger logger = LoggerUtil.getLogger(LoginService.class);

    /**
     * Built with AppConfig.TRACKER_ENCRYPTION_KEY and used only by loginWithAccessToken to decrypt
     * the incoming access token.
     */
    private final JasyptUtil trackerEncryptionUtil =  new JasyptUtil(AppConfig.TRACKER_ENCRYPTION_KEY);

    /**
     * Returns the singleton instance of LoginService.
     * @return singleton instance of LoginService
     */
    public static LoginService getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if(loginService == null) {
            synchronized (LoginService.class) {
                if (loginService == null) {
                    loginService = new LoginService();
                }
            }
        }
        return loginService;
    }

    /**
     * Authenticates a user with email and password using the identity-service and performs organization data fetching.
     *
     * @param loginRequest the login credentials containing email and password
     * @return LoginResponse containing the result of the login operation
     */
    public LoginResponse login(LoginRequest loginRequest) {
        // Starts as null, and every branch below, including the catch, assigns a response before
        // it is returned.
        LoginResponse loginResponse = null;
        try {
            // Connectivity is checked before any network call, so an offline attempt fails fast
            // with a combined unable-to-login and offline message.
            if(!CheckInternetConnectivity.check()) {
                loginResponse = LoginResponse
                        .builder()
                        .status(Boolean.FALSE)
                        .message(MessageConstant.UNABLE_LOGIN + MessageConstant.WARNING_OFFLINE)
                        .build();
            }
            else {
                // Replaces the password inside the caller's LoginRequest with its RSA ciphertext,
                // so after this line the request holds the encrypted value that goes into the
                // payload.
                encryptPassword(loginRequest);
                // Map.of rejects null values, so a null email or password throws
                // NullPointerException here, which the outer catch turns into LOGIN_UNSUCCESSFUL.
                final Map<String, Object> loginRequestData = Map.of(
                        "email", loginRequest.getEmail(),
                        "password", loginRequest.getPassword(),
                        "recaptchaToken", "",
                        "appId", "team");
                // The serialized string is kept because these exact bytes are both sent and later
                // hashed in checkRequestHash. Serializing the map a second time could give a
                // different string and fail the comparison.
                final String requestPayload = MapperUtil.toJsonString(loginRequestData);
                // The null third argument sends the request without a bearer token, because no
                // session exists yet at this point.
                final HttpPost httpPost = CloseableHttpClientUtil.generatePostRequest(
                        UriConstants.LOGIN,
                        requestPayload,
                        null
                );
                // Try-with-resources closes the response, and so releases its connection, on every
                // path, including exceptions thrown while parsing.
                try (final CloseableHttpResponse response = CloseableHttpClientUtil.getInstance().execute(httpPost)) {
                    if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        final String responseBody = EntityUtils.toString(response.getEntity());
                        // A literal "[]" body is treated as an empty reply and reported with
                        // LOGIN_EMPTY_RESPONSE instead of being parsed.
                        if (responseBody.equals("[]")) {
                            loginResponse = LoginResponse.builder().status(false).message(MessageConstant.LOGIN_EMPTY_RESPONSE).build();
                        } else {
                            IdentityResponse identityResponse = MapperUtil.map(responseBody, IdentityResponse.class);
                            if (Boolean.TRUE.equals(identityResponse.getStatus())) {
                                String responseHash = identityResponse.getData().getRequestHash();
                                // Compares the hash the server computed over the request it
                                // received with this client's own payload. Any mismatch is
                                // reported as LOGIN_UNSUCCESSFUL, and the session is not touched.
                                Boolean result = HashingService.getInstance().checkRequestHash(requestPayload, responseHash);
                                if (Boolean.TRUE.equals(result)) {
                                    String txnState = identityResponse.getData().getProcessStageData().getTxnState();
                                    Object txnStateData = identityResponse.getData().getProcessStageData().getTxnStateData();
                                    // SIGNIN_COMPLETED means no OTP is needed, so the full session
                                    // with organizations is built right away. Any other state is
                                    // treated as pending OTP verification.
                                    if ("SIGNIN_COMPLETED".equals(txnState)) {
                                        mapPerformActionResponse(txnStateData, loginRequest.getEmail());
                                    }
                                    else {
                                        // Replaces any existing session with one that holds only
                                        // the otpId and email, which performAction later reads to
                                        // verify the OTP.
                                        SignInTxnStateData signInTxnStateData = MapperUtil.map(txnStateData, SignInTxnStateData.class);
                                        UserSessionContext.setInstance(
                                                UserSessionContext.builder().otpId(signInTxnStateData.getOtpId()).email(loginRequest.getEmail()).build()
                                        );
                                    }
                                    // txnState is passed back so the caller can tell a finished
                                    // sign-in from one that still needs an OTP.
                                    loginResponse = LoginResponse
                                            .builder()
                                            .status(Boolean.TRUE)
                                            .message(MessageConstant.LOGIN_SUCCESSFUL)
                                            .txnState(txnState)
                                            .build();
                                } else {
                                    loginResponse = LoginResponse.builder().status(false).message(MessageConstant.LOGIN_UNSUCCESSFUL).build();
                                }
                            }
                            else {
                                // The error is read as a map keyed by serverErrorMessage. If the
                                // key is missing, toString throws NullPointerException, and the
                                // catch below reports LOGIN_UNSUCCESSFUL instead.
                                loginResponse = LoginResponse.builder().status(false).message(((LinkedHashMap)identityResponse.getError()).get("serverErrorMessage").toString()).build();
                            }
                        }
                    }
                    else {
                        loginResponse = LoginResponse.builder().status(false).message(MessageConstant.LOGIN_UNSUCCESSFUL).build();
                    }
                }
            }
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, "Error occurred during login attempt.", e);
            // Catching Exception also swallows InterruptedException, so the thread's interrupt
            // flag is set again here for callers higher up the stack.
            if(e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            loginResponse = LoginResponse.builder().status(false).message(MessageConstant.LOGIN_UNSUCCESSFUL).build();
        }
        return loginResponse;
    }

    /**
     * Logs out the current user and clears the local session.
     * For access token logins the stored login token is cleared locally;
     * otherwise the token is invalidated on the server.
     *
     * @return LogoutResponse indicating whether logout was successful
     */
    public LogoutResponse logout() {
        LogoutResponse logoutResponse = null;
        try {
            // An access-token session is cleared locally without any server call. This branch runs
            // before the connectivity check, so this kind of logout works offline.
            if(UserSessionContext.getInstance() != null && UserSessionContext.getInstance().isAccessTokenLogin() ) {
                clearLoginTokenTempFile();
                UserSessionContext.setInstance(null);
                logoutResponse = LogoutResponse.builder().status(Boolean.TRUE).message(MessageConstant.LOG_OUT_SUCCESSFUL).build();
            }
            else if(!CheckInternetConnectivity.check()) {
                logoutResponse = LogoutResponse.builder()
                        .status(Boolean.FALSE)
                        .message(MessageConstant.UNABLE_LOGOUT + MessageConstant.WARNING_OFFLINE)
                        .build();
            }
            else {
                // Prepare logout request
                final String requestPayload = MapperUtil.toJsonString(
                        Map.of("token", UserSessionContext.getInstance().getToken().getTokenValue(),
                                "hardSignOut", Boolean.FALSE)
                );

                // The session token goes both in the body, as the token to sign out, and as the
                // request's authorization argument. A missing session or token throws
                // NullPointerException here, which the catch reports as
                // LOG_OUT_UNSUCCESSFUL_UNKNOWN.
                final HttpPost httpPost = CloseableHttpClientUtil.generatePostRequest(
                        UriConstants.LOGOUT,
                        requestPayload,
                        UserSessionContext.getInstance().getToken().getTokenValue()
                );

                // Execute logout request
                try (final CloseableHttpResponse response = CloseableHttpClientUtil.getInstance().execute(httpPost)) {
                    if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        final String responseBody = EntityUtils.toString(response.getEntity());
                        if (responseBody.equals("[]")) {
                            logoutResponse = LogoutResponse.builder().status(false).message(MessageConstant.LOG_OUT_UNSUCCESSFUL).build();
                        } else {
                            IdentityResponse identityResponse = MapperUtil.map(responseBody, IdentityResponse.class);
                            // The local session is cleared only when the call succeeded and the
                            // server confirms signedOut. In every other case the session stays, so
                            // the user remains logged in locally.
                            if (Boolean.TRUE.equals(identityResponse.getStatus()) && Boolean.TRUE.equals(identityResponse.getData().isSignedOut())) {
                                UserSessionContext.setInstance(null);
                                logoutResponse = LogoutResponse.builder().status(Boolean.TRUE).message(MessageConstant.LOG_OUT_SUCCESSFUL).build();
                            } else {
                                CommonService.getInstance().checkErrorResponse(identityResponse);
                                logoutResponse = LogoutResponse.builder().status(false).message(MessageConstant.LOG_OUT_UNSUCCESSFUL).build();
                            }
                        }
                    }
                    else {
                        logoutResponse = LogoutResponse.builder().status(false).message(MessageConstant.LOG_OUT_UNSUCCESSFUL).build();
                    }
                }
            }
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, "Error occurred during logout attempt.", e);
            logoutResponse = LogoutResponse.builder().status(false).message(MessageConstant.LOG_OUT_UNSUCCESSFUL_UNKNOWN).build();
        }
        return logoutResponse;
    }

    /**
     * Gets the login-token temp file path from TempFileStorageService and truncates that file, so
     * the stored access-token login no longer remains. A null path is skipped.
     */
    private void clearLoginTokenTempFile() {
        Path loginTokenTempFilePath = TempFileStorageService.getInstance().createLoginTokenTempFile();
        if(loginTokenTempFilePath != null) {
            TempFileStorageService.getInstance().truncateTempFile(loginTokenTempFilePath);
        }
    }

    /**
     * Encrypts the given password using RSA with a fetched public key.
     *
     * @param loginRequest the login request containing the plain password
     */
    private void encryptPassword(LoginRequest loginRequest) throws Exception {
        // If no public key could be fetched, the request is left unchanged and the password is
        // sent as given.
        final String publicKey = getPublicKey();
        if(publicKey != null) {
            final RSAPublicKey rsaPublicKey = RSAEncryptionDecryptionUtil.base64StringToPublicKey(publicKey);
            loginRequest.setPassword(RSAEncryptionDecryptionUtil.encryptDataRsa(loginRequest.getPassword(), rsaPublicKey));
        }
    }

    /**
     * Fetch public key to encrypt password
     *
     * @return the public key string
     */
    public String getPublicKey() throws IOException {
        // Sends an unauthenticated GET. It returns null for a non-200 status or a false status
        // flag, while IO failures propagate to the caller, which is login's catch block.
        final HttpGet httpGet = CloseableHttpClientUtil.generateGetRequest(UriConstants.PUBLIC_KEY, null);
        String pKey = null;
        try (final CloseableHttpResponse response = CloseableHttpClientUtil.getInstance().execute(httpGet)) {
            if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                final SecurityWrapperResponse  securityWrapperResponse = MapperUtil.map(EntityUtils.toString(response.getEntity()), SecurityWrapperResponse.class);
                if(Boolean.TRUE.equals(securityWrapperResponse.getStatus())) {
                    pKey = securityWrapperResponse.getData().getPublicKey();
                }
            }
        }
        return pKey;
    }

    /**
     * Verifies the OTP for a sign-in that login left pending. It reads otpId and email from the
     * current UserSessionContext, so login must have stored them first. Without a session the
     * NullPointerException is caught and its message returned. On success it builds the full
     * session and returns the bearer token.
     */
    public LoginResponse performAction(PerformActionRequest performActionRequest) {
        LoginResponse loginResponse = null;
        try {
            if(!CheckInternetConnectivity.check()) {
                loginResponse = LoginResponse
                        .builder()
                        .status(Boolean.FALSE)
                        .message(MessageConstant.UNABLE_VERIFY_OTP + MessageConstant.WARNING_OFFLINE)
                        .build();
            }
            else {
                // The OTP id and the code the user typed travel together under emailActionParams,
                // and actionParams is sent as an empty object.
                Map<String, Object> emailActionParams = new HashMap<>(2);
                emailActionParams.put("otpId", UserSessionContext.getInstance().getOtpId());
                emailActionParams.put("otp", performActionRequest.getOtp());
                String email = UserSessionContext.getInstance().getEmail();
                // The map starts with a capacity hint of 4 but holds six entries, and HashMap
                // simply grows to fit them.
                Map<String, Object> payload = new HashMap<>(4);
                payload.put("action", "VERIFY_OTP");
                payload.put("appId", "team");
                payload.put("email", email);
                payload.put("actionParams",new HashMap<>(0));
                payload.put("emailActionParams", emailActionParams);
                payload.put("recaptchaToken", "");
                // As in login, the serialized payload is kept so the same string can be hashed and
                // compared with the server's requestHash.
                final String jsonPayload = MapperUtil.toJsonString(payload);
                final HttpPost httpPost = CloseableHttpClientUtil.generatePostRequest(UriConstants.PERFORM_ACTION, jsonPayload, null);

                try(final CloseableHttpResponse response = CloseableHttpClientUtil.getInstance().execute(httpPost)) {
                    if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        final String responseBody = EntityUtils.toString(response.getEntity());
                        if(responseBody.equals("[]")) {
                            loginResponse = LoginResponse
                                    .builder()
                                    .status(Boolean.FALSE)
                                    .message(MessageConstant.LOGIN_EMPTY_RESPONSE)
                                    .build();
                        }
                        else {
                            IdentityResponse identityResponse = MapperUtil.map(responseBody, IdentityResponse.class);
                            if (Boolean.TRUE.equals(identityResponse.getStatus())) {
                                String responseHash = identityResponse.getData().getRequestHash();
                                Boolean result = HashingService.getInstance().checkRequestHash(jsonPayload, responseHash);
                                if (Boolean.TRUE.equals(result)) {
                                    Object txnStateData = identityResponse.getData().getProcessStageData().getTxnStateData();
                                    // mapPerformActionResponse fetches the organizations and
                                    // replaces the OTP-pending session with a full one. The otpId
                                    // is not carried over, and the token it returns is passed back
                                    // to the caller.
                                    String token = mapPerformActionResponse(txnStateData, email);
                                    loginResponse = LoginResponse
                                            .builder()
                                            .status(Boolean.TRUE)
                                            .message(MessageConstant.LOGIN_SUCCESSFUL)
                                            .token(token)
                                            .build();
                                }
                                else {
                                    loginResponse = LoginResponse
                                            .builder()
                                            .status(Boolean.FALSE)
                                            .message(MessageConstant.LOGIN_UNSUCCESSFUL)
                                            .build();
                                }
                            }
                            else {
                                loginResponse = LoginResponse.builder().status(false).message(((LinkedHashMap)identityResponse.getError()).get("serverErrorMessage").toString()).build();
                            }
                        }
                    }
                    else {
                        loginResponse = LoginResponse.builder().status(false).message(MessageConstant.LOGIN_UNSUCCESSFUL).build();
                    }
                }
            }
        } catch (IOException | RuntimeException | InterruptedException | NoSuchAlgorithmException e) {
            logger.log(Level.SEVERE, "Error occurred during OTP verification(Perform Action) attempt.", e);
            if(e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            loginResponse = LoginResponse.builder().status(Boolean.FALSE).message(e.getMessage()).build();
        }
        return loginResponse;
    }

    /**
     * Posts the app id with the bearer token and reads the body whatever the HTTP status is. A
     * true status flag yields one model Organization per identity organization, built from its id,
     * company name and URL. Any other status throws CustomException carrying the server's error
     * message.
     */
    private List<Organization> getOrganizationList(String token) throws IOException, InterruptedException {
       Map<String, Object> payload = new HashMap<>(1);
       payload.put("appId", "team");
       String jsonPayload = MapperUtil.toJsonString(payload);
       final HttpPost httpPost = CloseableHttpClientUtil.generatePostRequest(UriConstants.GET_ORGANIZATION, jsonPayload , token);
       String responseBody;
       try (final CloseableHttpResponse response = CloseableHttpClientUtil.getInstance().execute(httpPost)) {
           responseBody = EntityUtils.toString(response.getEntity());
       }
       OrganizationWrapperResponse organizationWrapperResponse = MapperUtil.map(responseBody, OrganizationWrapperResponse.class);
       // equals is called on the status itself, so a body with no status throws
       // NullPointerException, which reaches the caller as an exception.
       if(organizationWrapperResponse.getStatus().equals(Boolean.TRUE)) {
           List<Organization> organizationList = new ArrayList<>();
           // The identity response type shares the simple name Organization with the model class,
           // so it is written fully qualified here.
           for (final com.calsano.team.tracker.response.identity.organization.Organization organization : organizationWrapperResponse.getData().getOrganizationData().getOrganizations()) {
               organizationList.add(new Organization(organization.getOrganizationId(), organization.getCompanyName(), organization.getUrl()));
           }
           return organizationList;
       }
       else {
           String errorMessage = ((LinkedHashMap)organizationWrapperResponse.getError()).get("serverErrorMessage").toString();
           throw new CustomException(errorMessage);
       }
    }

    /**
     * Checks a token with the identity service and gives TRUE only when the reply is HTTP 200, not
     * "[]", has a true status and reports tokenValid as true. Every other outcome, including
     * exceptions, gives FALSE and logs only the exception message.
     */
    public Boolean validateToken(String token) {
        Boolean isValid = Boolean.FALSE;
        try {
            String requestPayload = MapperUtil.toJsonString(Map.of("token", token));
            final HttpPost httpPost = CloseableHttpClientUtil.generatePostRequest(UriConstants.VALIDATE_TOKEN,
                    requestPayload,
                    null
            );
            try(CloseableHttpResponse response = CloseableHttpClientUtil.getInstance().execute(httpPost)) {
                // Unlike the other calls, the body is read before the status check, so an error
                // body is also read and then ignored.
                final String responseBody = EntityUtils.toString(response.getEntity());
                if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK && !responseBody.equals("[]")) {
                    final ValidateTokenResponse validateTokenResponse = MapperUtil.map(responseBody, ValidateTokenResponse.class);
                    if(Boolean.TRUE.equals(validateTokenResponse.isStatus()) && Boolean.TRUE.equals(validateTokenResponse.getData().isTokenValid())) {
                        isValid = Boolean.TRUE;
                    }
                }
            }
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, "Error occurred during validate token. Reason : {0}", e.getMessage());
        }
        return isValid;
    }


    /**
     * Shared by the SIGNIN_COMPLETED branch of login and by performAction. It converts the loosely
     * typed txnStateData into PerformActionTxnStateData, builds the session from its token and
     * name, and returns the token.
     */
    private String mapPerformActionResponse(Object txnStateData, String email) throws IOException, InterruptedException {
        PerformActionTxnStateData performActionTxnStateData = MapperUtil.map(txnStateData, PerformActionTxnStateData.class);
        setOrganizationDetailsSessionService(performActionTxnStateData.getToken(), email, performActionTxnStateData.getName());
        return performActionTxnStateData.getToken();
    }

    /**
     * Logs in with an encrypted access token instead of credentials. The decrypted form must be
     * "token::domainContext". The domain context becomes part of the URL for an
     * organization-detail lookup, and that lookup is authenticated with the token. On success it
     * sets a session flagged as accessTokenLogin.
     */
    public LoginResponse loginWithAccessToken(String encryptedAccessToken) {
        LoginResponse loginResponse = null;
        try {
            if (!CheckInternetConnectivity.check()) {
                loginResponse = LoginResponse
                        .builder()
                        .status(Boolean.FALSE)
                        .message(MessageConstant.UNABLE_LOGIN + MessageConstant.WARNING_OFFLINE)
                        .build();
                return loginResponse;
            }
            // strip an optional prefix (up to the first "_") from the encrypted token
            String encryptedValue = encryptedAccessToken;
            // Only the first underscore counts. For example, "ab_XYZ" becomes "XYZ" and "a_b_c"
            // becomes "b_c". A value with no underscore, or one ending in its first underscore
            // such as "ab_", is decrypted whole.
            int separatorIndex = encryptedAccessToken.indexOf( "_");
            if (separatorIndex != -1 && separatorIndex < encryptedAccessToken.length() - 1) {
                encryptedValue = encryptedAccessToken.substring(separatorIndex + 1);
            }
            String decryptedToken = trackerEncryptionUtil.decrypt(encryptedValue);
            // The limit of 2 splits only at the first "::". So "tok::dom::x" gives token "tok" and
            // context "dom::x", while a value with no "::" gives one part and the result "Invalid
            // access token".
            String[] parts = decryptedToken.split("::", 2);
            if (parts.length == 2) {
                String token = parts[0];
                String domainContext = parts[1];
                // For example, a domain context of "acme" gives TEAM_HOST_END_POINT +
                // "/acme/api/team/v1/tracker/organization-detail".
                String url = UriConstants.TEAM_HOST_END_POINT + "/" + domainContext + "/api/team/v1/tracker/organization-detail";

                logger.log(Level.INFO, "Request sent to identity service. {0}", url);
                final HttpGet httpGet = CloseableHttpClientUtil.generateGetRequest(
                        url,
                        token
                );
                try (final CloseableHttpResponse response = CloseableHttpClientUtil.getInstance().execute(httpGet)) {
                    logger.log(Level.INFO, "Response received from identity service. {0}", response);
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        final String responseBody = EntityUtils.toString(response.getEntity());
                        logger.log(Level.INFO, "Response received from identity service. {0} : ", responseBody);
                        if (responseBody == null) {
                            loginResponse = LoginResponse.builder().status(Boolean.FALSE)
                                    .message("Access token login failed").build();
                        } else {
                            // The raw TeamResponse leaves data as a generic object, so the next
                            // step maps it again into OrganizationDetailResponse.
                            TeamResponse<OrganizationDetailResponse, Object> teamResponse = MapperUtil.map(responseBody, TeamResponse.class);
                            if (Boolean.TRUE.equals(teamResponse.getStatus()) && teamResponse.getData() != null) {
                                OrganizationDetailResponse orgDetail = MapperUtil.map(teamResponse.getData(), OrganizationDetailResponse.class);
                                List<Organization> organizationList = new ArrayList<>();
                                // This login path yields a list with exactly one organization, the
                                // one returned for the domain context.
                                organizationList.add(new Organization(orgDetail.getOrgId(), orgDetail.getOrgName(), orgDetail.getOrgUrl()));
                                // No email is set in this session. accessTokenLogin is true so
                                // that logout takes its local-only branch.
                                UserSessionContext userSessionContext = UserSessionContext.builder()
                                        .name(orgDetail.getName())
                                        .token(Token.builder().tokenValue(token).build())
                                        .orgUrl(orgDetail.getOrgUrl())
                                        .orgName(orgDetail.getOrgName())
                                        .orgId(orgDetail.getOrgId())
                                        .organizationList(organizationList)
                                        .accessTokenLogin(true)
                                        .build();
                                UserSessionContext.setInstance(userSessionContext);
                                // txnState is set to SIGNIN_COMPLETED so callers treat this path
                                // like a password sign-in that needed no OTP.
                                loginResponse = LoginResponse.builder().status(Boolean.TRUE).message(MessageConstant.LOGIN_SUCCESSFUL).token(token).txnState("SIGNIN_COMPLETED").build();

                            } else {
                                // The fixed message is kept unless the server supplied an error
                                // map, in which case its serverErrorMessage is used.
                                String errorMessage = "Access token login failed";
                                if (teamResponse.getError() != null) {
                                    errorMessage = ((LinkedHashMap) teamResponse.getError()).get("serverErrorMessage").toString();
                                }
                                loginResponse = LoginResponse.builder().status(Boolean.FALSE).message(errorMessage).build();
                            }
                        }
                    } else {
                        loginResponse = LoginResponse.builder().status(Boolean.FALSE).message("Access token login failed").build();
                    }
                }
            }
            else {
                loginResponse = LoginResponse.builder().status(Boolean.FALSE).message("Invalid access token").build();
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error occurred during access token login attempt.", e);
            // Every failure, including a decryption error or a malformed decrypted value, is
            // reported as "Invalid access token".
            loginResponse = LoginResponse.builder().status(Boolean.FALSE).message("Invalid access token").build();
        }
        return loginResponse;
    }


    /**
     * A blank name is stored as an empty string. The organization list is fetched before the
     * session is built, so if that fetch throws, the previous session, such as an OTP-pending one,
     * is left as it was. On success the new session replaces it completely.
     */
    public void setOrganizationDetailsSessionService(String token, String email, String name) throws IOException, InterruptedException {
        if(StringUtils.isBlank(name)) {
            name = "";
        }
        List<Organization> organizationList = getOrganizationList(token);
        UserSessionContext userSessionContext = UserSessionContext.builder()
                .organizationList(organizationList)
                .email(email)
                .name(name)
                .token(Token.builder().email(email).tokenValue(token).build())
                .build();
        UserSessionContext.setInstance(userSessionContext);
    }
}
