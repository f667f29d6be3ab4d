// Stand-in for Firebase Installations (not served by Maven Central): an installation's auth token.
package installations;

public class AuthTokenResult {
    private final String token;

    public AuthTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
