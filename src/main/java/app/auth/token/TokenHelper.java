/*
 * Obtains authorization strings for two drive services from a tokenizer configuration stored as
 * JSON in AppSettings. getDriveAccessToken and getOneDriveAccessToken take the same path. Each
 * parses the configuration, finds the module by id with findModule and picks one of its clients at
 * random with pickClient. It returns a cached token from SharedPreferences while that token is
 * still fresh. Otherwise it gets a new one, either by GETting a JSON URL through fetchTokenFromUrl
 * or by POSTing a form from buildFormBody to the token endpoint. A new token is saved through
 * AppPrefs together with an elapsedRealtime start time and a lifetime in seconds.
 */
package app.auth.token;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Static helpers only, with no shared state, so every call builds its own HTTP client and Random.
 */
public final class TokenHelper {

    /**
     * GETs the URL, parses the body as a Tokenizer and returns only its accessToken, without the
     * type prefix that the POST path adds. It returns null on a non-success status, an empty body,
     * a missing or empty token, or any exception, because the catch below swallows it.
     */
    public static String fetchTokenFromUrl(String url) {
        try {
            OkHttpClient client = NetworkUtils.createClient(30L, 30L, true);
            client.dispatcher().setMaxRequests(1);
            Request request = new Request.Builder()
                    .url(url)
                    .method("GET", null)
                    .build();
            Response response = client.newCall(request).execute();
            // The body is read before the status is checked. A null body makes requireNonNull
            // throw, which the catch turns into null.
            String body = Objects.requireNonNull(response.body()).string();
            if (response.isSuccessful() && !TextUtils.isEmpty(body)) {
                Gson gson = new Gson();
                com.normevel.app.model.auth.Tokenizer tokenizer = gson.fromJson(body, com.normevel.app.model.auth.Tokenizer.class);
                if (tokenizer != null) {
                    if (!TextUtils.isEmpty(tokenizer.accessToken)) {
                        return tokenizer.accessToken;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Returns the cached token or a new authorization string for the module id, or null when the
     * module, client or client id can't be resolved.
     */
    public static String getDriveAccessToken(Context context, String content_drive_module_id) {
        String content_tokenizer_json = AppSettings.getInstance().getString("drive_tokenizer_json");
        // This parse happens outside the try, so a parse exception reaches the caller. A null
        // result from missing JSON instead fails inside the try at findModule, and the method
        // returns null.
        com.normevel.app.model.auth.Tokenizer tokenizer = new Gson().fromJson(content_tokenizer_json, com.normevel.app.model.auth.Tokenizer.class);
        String authorization = null;
        try {
            com.normevel.app.model.auth.Module module = findModule(tokenizer, content_drive_module_id);
            if (module == null) return null;
            com.normevel.app.model.auth.Client client = pickClient(tokenizer, module);
            if (client == null) return null;
            String appid = client.id;
            if (TextUtils.isEmpty(appid)) return null;
            // The key is suffixed with the client id, so each client keeps its own cached token.
            // The empty default means nothing is cached.
            String access_token = context.getSharedPreferences("drive_tokenizer", Context.MODE_PRIVATE).getString("drive_access_token" + appid, "");
            // When a client does not check expiration, the cache is skipped and a new token is
            // fetched on every call.
            if (client.isCheckExpiration && !TextUtils.isEmpty(access_token)) {
                // A missing lifetime defaults to 0, and a missing start time also to 0. Both make
                // elapsedSeconds >= 0 true, so such a token always counts as expired.
                long expires_in = context.getSharedPreferences("drive_tokenizer", Context.MODE_PRIVATE).getInt("drive_token_expires_in" + appid, 0);
                long startTime = context.getSharedPreferences("drive_tokenizer", Context.MODE_PRIVATE).getLong("drive_token_start_time" + appid, 0);
                // Start and current times both come from elapsedRealtime, so wall-clock changes
                // don't affect the age. For example, start 1,000,000 ms and now 4,600,000 ms give
                // 3600 s. With expires_in 3600 that counts as expired, because the test uses >=.
                // A start time after now means the device restarted since, so that counts too.
                long currentDuration = SystemClock.elapsedRealtime() - startTime;
                long elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(currentDuration);
                boolean isExpired = currentDuration < 0 || elapsedSeconds >= expires_in;
                if (!isExpired) return access_token;
            }

            if (client.isGetTokenFromJson) {
                authorization = fetchTokenFromUrl(client.tokenJsonUrl);
                if (!TextUtils.isEmpty(authorization)) {
                    AppPrefs.setDriveAccessToken(context, appid, authorization);
                    final long elapsedTime = SystemClock.elapsedRealtime();
                    AppPrefs.setDriveTokenStartTime(elapsedTime, context, appid);
                    // On this path the lifetime comes from the configuration's expiresIn, not from
                    // the fetched token.
                    AppPrefs.setDriveTokenExpiresIn(context, appid, tokenizer.expiresIn);
                }
            } else {
                OkHttpClient httpClient = NetworkUtils.createClient(30L, 30L, true);
                httpClient.dispatcher().setMaxRequests(1);
                MultipartBody requestBody = buildFormBody(client.formBodyParams);
                Request request = new Request.Builder()
                        .url(tokenizer.tokenEndpoint)
                        .method("POST", requestBody)
                        .build();
                Response response = httpClient.newCall(request).execute();
                String contents = Objects.requireNonNull(response.body()).string();
                // A non-success status returns null before the body is parsed, and nothing is
                // stored.
                if (!response.isSuccessful()) {
                    return null;
                }
                Gson gson = new Gson();
                com.normevel.app.model.auth.TokenResponse tokenResponse = gson.fromJson(contents, com.normevel.app.model.auth.TokenResponse.class);
                String tokenType;
                // The response's token type wins, and the configuration's type is the fallback.
                if (!TextUtils.isEmpty(tokenResponse.tokenType)) {
                    tokenType = tokenResponse.tokenType;
                } else {
                    tokenType = tokenizer.tokenType;
                }
                // Example: type "Bearer" and token "abc" give "Bearer abc". A token that already
                // starts with the type, or one with no known type, is used as it is.
                if (!TextUtils.isEmpty(tokenType)) {
                    // The prefix check is case-sensitive. A null accessToken throws here, and the
                    // catch leaves authorization null.
                    if (!tokenResponse.accessToken.startsWith(tokenType)) {
                        authorization = String.format(Locale.US, "%s %s", tokenType, tokenResponse.accessToken);
                    } else {
                        authorization = tokenResponse.accessToken;
                    }
                } else {
                    authorization = tokenResponse.accessToken;
                }
                if (!TextUtils.isEmpty(authorization)) {
                    AppPrefs.setDriveAccessToken(context, appid, authorization);
                    final long elapsedTime = SystemClock.elapsedRealtime();
                    AppPrefs.setDriveTokenStartTime(elapsedTime, context, appid);
                    // On this path the lifetime comes from the token response.
                    AppPrefs.setDriveTokenExpiresIn(context, appid, tokenResponse.expiresIn);
                }
            }
        } catch (Exception ignored) {
        }
        // If something throws after authorization was assigned, for example while saving, the
        // value assigned so far is still returned.
        return authorization;
    }

    /**
     * Returns the first module whose non-empty id equals moduleId, ignoring case. It returns null
     * for an empty moduleId or a null or empty module list. A null tokenizer throws.
     */
    public static com.normevel.app.model.auth.Module findModule(com.normevel.app.model.auth.Tokenizer tokenizer, String moduleId) {
        List<com.normevel.app.model.auth.Module> modules = tokenizer.modules;
        if (modules != null && !modules.isEmpty()) {
            for (com.normevel.app.model.auth.Module module : modules) {
                if (!TextUtils.isEmpty(module.id)) {
                    if (!TextUtils.isEmpty(moduleId) && module.id.equalsIgnoreCase(moduleId)) {
                        return module;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Chooses one id uniformly at random from the module's client ids, then looks it up by exact,
     * case-sensitive match among the tokenizer's clients. There is no retry with another id. For
     * example, with ids ["a", "", "b"], about a third of calls pick the empty id and return null.
     * Likewise, an id that no client has always gives null.
     */
    public static com.normevel.app.model.auth.Client pickClient(com.normevel.app.model.auth.Tokenizer tokenizer, com.normevel.app.model.auth.Module module) {
        String chosenId = null;
        if (module.clients != null && module.clients.length > 0) {
            int idx = new Random().nextInt(module.clients.length);
            chosenId = module.clients[idx];
            if (TextUtils.isEmpty(chosenId)) chosenId = null;
        }
        if (!TextUtils.isEmpty(chosenId) && tokenizer.clients != null && !tokenizer.clients.isEmpty()) {
            for (com.normevel.app.model.auth.Client client : tokenizer.clients) {
                if (!TextUtils.isEmpty(client.id) && Objects.equals(client.id, chosenId)) {
                    return client;
                }
            }
        }
        return null;
    }

    /**
     * Follows the same steps as getDriveAccessToken, but with the onedrive configuration key,
     * preferences file, keys and AppPrefs setters. Changes to one method usually need the same
     * change in the other.
     */
    public static String getOneDriveAccessToken(Context context, String content_drive_module_id) {
        String content_tokenizer_json = AppSettings.getInstance().getString("onedrive_tokenizer_json");
        com.normevel.app.model.auth.Tokenizer tokenizer = new Gson().fromJson(content_tokenizer_json, com.normevel.app.model.auth.Tokenizer.class);
        String authorization = null;
        try {
            com.normevel.app.model.auth.Module module = findModule(tokenizer, content_drive_module_id);
            if (module == null) return null;
            com.normevel.app.model.auth.Client client = pickClient(tokenizer, module);
            if (client == null) return null;
            String appid = client.id;
            if (TextUtils.isEmpty(appid)) return null;
            String access_token = context.getSharedPreferences("onedrive_tokenizer", Context.MODE_PRIVATE).getString("onedrive_access_token" + appid, "");
            if (client.isCheckExpiration && !TextUtils.isEmpty(access_token)) {
                long expires_in = context.getSharedPreferences("onedrive_tokenizer", Context.MODE_PRIVATE).getInt("onedrive_token_expires_in" + appid, 0);
                long startTime = context.getSharedPreferences("onedrive_tokenizer", Context.MODE_PRIVATE).getLong("onedrive_token_start_time" + appid, 0);
                // This uses the same elapsedRealtime expiry test as the drive method: a restart or
                // a stored lifetime of 0 counts as expired.
                long currentDuration = SystemClock.elapsedRealtime() - startTime;
                long elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(currentDuration);
                boolean isExpired = currentDuration < 0 || elapsedSeconds >= expires_in;
                if (!isExpired) return access_token;
            }
            if (client.isGetTokenFromJson) {
                authorization = fetchTokenFromUrl(client.tokenJsonUrl);
                if (!TextUtils.isEmpty(authorization)) {
                    AppPrefs.setOneDriveAccessToken(context, appid, authorization);
                    final long elapsedTime = SystemClock.elapsedRealtime();
                    AppPrefs.setOneDriveTokenStartTime(elapsedTime, context, appid);
                    AppPrefs.setOneDriveTokenExpiresIn(context, appid, tokenizer.expiresIn);
                }
            } else {
                OkHttpClient httpClient = NetworkUtils.createClient(30L, 30L, true);
                httpClient.dispatcher().setMaxRequests(1);
                MultipartBody requestBody = buildFormBody(client.formBodyParams);
                Request request = new Request.Builder()
                        .url(tokenizer.tokenEndpoint)
                        .method("POST", requestBody)
                        .build();
                Response response = httpClient.newCall(request).execute();
                String contents = Objects.requireNonNull(response.body()).string();

                if (!response.isSuccessful()) {
                    return null;
                }
                Gson gson = new Gson();
                com.normevel.app.model.auth.TokenResponse tokenResponse = gson.fromJson(contents, com.normevel.app.model.auth.TokenResponse.class);
                String tokenType = null;
                if (!TextUtils.isEmpty(tokenResponse.tokenType)) {
                    tokenType = tokenResponse.tokenType;
                } else {
                    tokenType = tokenizer.tokenType;
                }
                if (!TextUtils.isEmpty(tokenType)) {
                    if (!tokenResponse.accessToken.startsWith(tokenType)) {
                        authorization = String.format(Locale.US, "%s %s", tokenType, tokenResponse.accessToken);
                    } else {
                        authorization = tokenResponse.accessToken;
                    }
                } else {
                    authorization = tokenResponse.accessToken;
                }
                if (!TextUtils.isEmpty(authorization)) {
                    AppPrefs.setOneDriveAccessToken(context, appid, authorization);
                    final long elapsedTime = SystemClock.elapsedRealtime();
                    AppPrefs.setOneDriveTokenStartTime(elapsedTime, context, appid);
                    AppPrefs.setOneDriveTokenExpiresIn(context, appid, tokenResponse.expiresIn);
                }
            }
        } catch (Exception ignored) {
        }
        return authorization;
    }

    /**
     * Turns each parameter into one form-data part and skips any whose name or resolved value is
     * empty. OkHttp's build rejects a multipart body with no parts, so a null list, or one that
     * yields no parts, throws. The token methods catch that and return null.
     */
    public static MultipartBody buildFormBody(List<com.normevel.app.model.auth.FormBodyParam> params) {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        if (params != null && !params.isEmpty()) {
            for (com.normevel.app.model.auth.FormBodyParam param : params) {
                String key = param.name;
                String value = param.value;
                String[] values = param.values;
                if (values != null && values.length > 0) {
                    // When alternative values are listed, one is picked at random and replaces
                    // value. If the picked one is empty, the plain value is kept. For example,
                    // values ["x", ""] give "x" half the time and param.value otherwise.
                    int idx = new Random().nextInt(values.length);
                    String picked = values[idx];
                    if (!TextUtils.isEmpty(picked)) value = picked;
                }
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    // Adds a multipart form-data part with the field name quoted and escaped
                    RequestBody partBody = RequestBody.create(value, null);
                    StringBuilder disposition = new StringBuilder("form-data; name=\"");
                    // Line breaks and double quotes in the name are percent-escaped, so the name
                    // can neither close the quoted string nor split the header line. For example,
                    // the key a"b becomes name="a%22b". The value is not escaped because it
                    // travels in the part body.
                    for (int i = 0; i < key.length(); i++) {
                        char ch = key.charAt(i);
                        if (ch == '\n') {
                            disposition.append("%0A");
                        } else if (ch == '\r') {
                            disposition.append("%0D");
                        } else if (ch == '"') {
                            disposition.append("%22");
                        } else {
                            disposition.append(ch);
                        }
                    }
                    String dispositionValue = disposition.append('"').toString();
                    Headers.Builder headersBuilder = new Headers.Builder();
                    headersBuilder.add("Content-Disposition", dispositionValue);
                    // The part's only header is Content-Disposition, which Part.create accepts. It
                    // rejects headers that set Content-Type or Content-Length.
                    MultipartBody.Part part = MultipartBody.Part.create(headersBuilder.build(), partBody);
                    bodyBuilder.addPart(part);
                }
            }
        }
        return bodyBuilder.build();
    }
}
