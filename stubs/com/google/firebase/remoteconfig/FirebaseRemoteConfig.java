// Stand-in for Firebase Remote Config (not served by any registry): there is no config server, so,
// as the real client does before any fetch when no defaults are set, every string reads as "".
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return "";
    }
}
