/*
 * Stand-in server for Team Tracker, not part of the program: a small replacement for the sign-in
 * service and the team service, which can't be had here. It serves exactly the paths of the
 * program's UriConstants, from the users, organizations, projects and tasks of stub-data.json.
 * One-time codes are printed on this console instead of being e-mailed, and so are the access
 * tokens that the team web app would hand out.
 */
package com.calsano.team.tracker.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;

public final class StubServer {

    /** The port and shared access-token key that the program's AppConfig defaults name. */
    public static final int DEFAULT_PORT = 8765;
    public static final String DEFAULT_KEY = "team-tracker-shared-key";

    private static final Pattern TEAM_PATH = Pattern.compile("^/team/([^/]+)/api/team/v1/(.+)$");
    private static final String IDENTITY = "/identity/api/v1/";

    private final ObjectMapper mapper = new ObjectMapper();
    private final SecureRandom random = new SecureRandom();
    private final JsonNode data;
    private final KeyPair keyPair;
    private final StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
    /** Live session tokens and the email of their user. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Pending one-time codes: otpId to {email, code}. */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    /** The last code sent to each email. */
    private final Map<String, String> lastCodes = new ConcurrentHashMap<>();
    /** Access tokens handed out at start, by "email organization-url". */
    private final Map<String, String> accessTokens = new LinkedHashMap<>();
    private final AtomicInteger requestCount = new AtomicInteger();
    private final HttpServer server;

    private StubServer(int port, String key) throws IOException, GeneralSecurityException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-data.json")) {
            data = mapper.readTree(in);
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
        encryptor.setPassword(key);
        int index = 0;
        for (JsonNode user : data.get("users")) {
            for (JsonNode orgUrl : user.get("organizations")) {
                String token = openSession(user.get("email").asText());
                String accessToken = encryptor.encrypt(token + "::" + orgUrl.asText());
                accessTokens.put(user.get("email").asText() + " " + orgUrl.asText(),
                        index++ % 2 == 1 ? "team_" + accessToken : accessToken);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the server on loopback.
     *
     * @param port the port, or 0 for a free one
     * @param key  the access-token key shared with the program
     * @return the running server
     * @throws IOException              when the port can't be had
     * @throws GeneralSecurityException when no RSA key pair can be made
     */
    public static StubServer start(int port, String key) throws IOException, GeneralSecurityException {
        return new StubServer(port, key);
    }

    /**
     * Runs the server until the process ends; port and key are the system properties
     * tracker.stub.port and tracker.encryption.key.
     *
     * @param args not used
     * @throws Exception when it can't start
     */
    public static void main(String[] args) throws Exception {
        StubServer stub = start(Integer.getInteger("tracker.stub.port", DEFAULT_PORT),
                System.getProperty("tracker.encryption.key", DEFAULT_KEY));
        System.out.println("Stand-in server listening on http://localhost:" + stub.getPort());
        stub.accessTokens.forEach((who, token) -> System.out.println("Access token for " + who + ": " + token));
    }

    /**
     * Returns the port of the server.
     *
     * @return the port it listens on
     */
    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Returns an access token printed at start.
     *
     * @return the access token handed out at start for that user and organization
     */
    public String accessToken(String email, String orgUrl) {
        return accessTokens.get(email + " " + orgUrl);
    }

    /**
     * Returns the last one-time code sent to an email.
     *
     * @return the last one-time code sent to that email, as its inbox would show it
     */
    public String lastCode(String email) {
        return lastCodes.get(email);
    }

    /**
     * Counts the requests answered.
     *
     * @return how many requests it has answered
     */
    public int getRequestCount() {
        return requestCount.get();
    }

    /** Stops the server. */
    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requestCount.incrementAndGet();
        byte[] answer;
        String type = "application/json";
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String bearer = authorization != null && authorization.startsWith("Bearer ")
                    ? authorization.substring(7) : null;
            Object result = route(exchange.getRequestURI().getPath(), body, bearer);
            if (result instanceof String) {
                type = "text/html; charset=utf-8";
                answer = ((String) result).getBytes(StandardCharsets.UTF_8);
            } else {
                answer = mapper.writeValueAsBytes(result);
            }
        } catch (Exception e) {
            answer = mapper.writeValueAsBytes(fail("Stand-in server error: " + e));
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private Object route(String path, String body, String bearer) throws Exception {
        JsonNode request = body.isBlank() ? mapper.createObjectNode() : mapper.readTree(body);
        switch (path) {
            case IDENTITY + "security/public-key":
                return ok(Map.of("publicKey", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded())));
            case IDENTITY + "sign-in":
                return signIn(request, body);
            case IDENTITY + "perform-action":
                return verifyCode(request, body);
            case IDENTITY + "validate-token":
                return ok(Map.of("tokenValid", sessions.containsKey(request.path("token").asText())));
            case IDENTITY + "organizations":
                return sessions.containsKey(String.valueOf(bearer))
                        ? ok(Map.of("organizationData", Map.of("organizations", organizationsOf(sessions.get(bearer)))))
                        : fail("Invalid or expired token");
            case IDENTITY + "sign-out":
                return sessions.remove(String.valueOf(bearer)) != null
                        ? ok(Map.of("signedOut", true)) : fail("Invalid or expired token");
            case "/team/api/team/v1/tracker/latest-version":
                return ok(Map.of("version", System.getProperty("stub.latest.version",
                                data.get("latestVersion").get("version").asText()),
                        "forceUpdate", Boolean.parseBoolean(System.getProperty("stub.force.update",
                                data.get("latestVersion").get("forceUpdate").asText()))));
            case "/download":
                return "<html><body><h1>Team Tracker downloads</h1><p>Version "
                        + data.get("latestVersion").get("version").asText() + "</p></body></html>";
            default:
                Matcher matcher = TEAM_PATH.matcher(path);
                return matcher.matches() ? team(matcher.group(1), matcher.group(2), request, bearer)
                        : fail("Unknown path " + path);
        }
    }

    private Object signIn(JsonNode request, String body) throws Exception {
        JsonNode user = user(request.path("email").asText());
        String password;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            password = new String(cipher.doFinal(Base64.getDecoder().decode(request.path("password").asText())),
                    StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            password = null;
        }
        if (user == null || !user.get("password").asText().equals(password)) {
            return fail("Invalid email or password");
        }
        if (!user.get("otp").asBoolean()) {
            return signInCompleted(body, user);
        }
        String otpId = UUID.randomUUID().toString();
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(otpId, new String[] { user.get("email").asText(), code });
        lastCodes.put(user.get("email").asText(), code);
        System.out.println("One-time code for " + user.get("email").asText() + ": " + code);
        return ok(Map.of("requestHash", sha256(body), "processStageData", Map.of("txnState", "OTP_SENT",
                "txnStateData", Map.of("otpId", otpId, "timeoutInSeconds", "300", "remainingAttempts", 3))));
    }

    private Object verifyCode(JsonNode request, String body) throws Exception {
        JsonNode params = request.path("emailActionParams");
        String[] pending = codes.get(params.path("otpId").asText());
        if (!"VERIFY_OTP".equals(request.path("action").asText()) || pending == null
                || !pending[1].equals(params.path("otp").asText())) {
            return fail("Invalid one-time code");
        }
        codes.remove(params.path("otpId").asText());
        return signInCompleted(body, user(pending[0]));
    }

    private Object team(String orgUrl, String endPoint, JsonNode request, String bearer) {
        String email = sessions.get(String.valueOf(bearer));
        JsonNode organization = organization(orgUrl);
        if (email == null) {
            return fail("Your session has expired. Please sign in again.");
        }
        if (organization == null || !contains(user(email).get("organizations"), orgUrl)) {
            return fail("You are not a member of this organization");
        }
        List<Map<String, Object>> items = new ArrayList<>();
        switch (endPoint) {
            case "tracker/organization-detail":
                return ok(Map.of("orgId", organization.get("organizationId").asText(),
                        "orgName", organization.get("companyName").asText(), "orgUrl", orgUrl,
                        "name", user(email).get("name").asText()));
            case "project/login-user":
                for (JsonNode project : organization.get("projects")) {
                    if (contains(project.get("members"), email)) {
                        items.add(Map.of("projectId", project.get("projectId").asText(),
                                "name", project.get("name").asText()));
                    }
                }
                return ok(Map.of("projectList", items));
            case "task/project/tracker":
                for (JsonNode project : organization.get("projects")) {
                    if (project.get("projectId").asText().equals(request.path("projectId").asText())
                            && contains(project.get("members"), email)) {
                        for (JsonNode task : project.get("tasks")) {
                            items.add(Map.of("taskId", task.get("taskId").asText(),
                                    "title", task.get("title").asText(), "taskCode", task.get("taskCode").asText(),
                                    "taskStatus", Map.of("isTrackable", task.get("isTrackable").asBoolean(),
                                            "status", task.get("status").asText())));
                        }
                        return ok(Map.of("taskList", items));
                    }
                }
                return fail("Project not found");
            default:
                return fail("Unknown path " + endPoint);
        }
    }

    private Map<String, Object> signInCompleted(String body, JsonNode user) throws GeneralSecurityException {
        String token = openSession(user.get("email").asText());
        return ok(Map.of("requestHash", sha256(body), "processStageData", Map.of("txnState", "SIGNIN_COMPLETED",
                "txnStateData", Map.of("token", token, "name", user.get("name").asText()))));
    }

    private String openSession(String email) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, email);
        return token;
    }

    private JsonNode user(String email) {
        for (JsonNode user : data.get("users")) {
            if (user.get("email").asText().equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private JsonNode organization(String orgUrl) {
        for (JsonNode organization : data.get("organizations")) {
            if (organization.get("url").asText().equals(orgUrl)) {
                return organization;
            }
        }
        return null;
    }

    private List<Map<String, Object>> organizationsOf(String email) {
        List<Map<String, Object>> organizations = new ArrayList<>();
        for (JsonNode orgUrl : user(email).get("organizations")) {
            organizations.add(organizationView(organization(orgUrl.asText())));
        }
        return organizations;
    }

    private static Map<String, Object> organizationView(JsonNode organization) {
        return Map.of("organizationId", organization.get("organizationId").asText(),
                "companyName", organization.get("companyName").asText(), "url", organization.get("url").asText());
    }

    private static boolean contains(JsonNode array, String value) {
        for (JsonNode item : array) {
            if (item.asText().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> ok(Object data) {
        return Map.of("status", true, "data", data);
    }

    private static Map<String, Object> fail(String message) {
        return Map.of("status", false, "error", Map.of("serverErrorMessage", message));
    }

    private static String sha256(String body) throws GeneralSecurityException {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                .digest(body.getBytes(StandardCharsets.UTF_8)));
    }
}
