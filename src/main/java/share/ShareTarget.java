package share;

/**
 * Where a share goes. ANDROID is the system chooser; the others are the apps' packages.
 */
public enum ShareTarget {
    ANDROID(null),
    WHATSAPP("com.whatsapp"),
    FACEBOOK("com.facebook.katana"),
    TELEGRAM("org.telegram.messenger"),
    TWITTER("com.twitter.android");

    public final String packageName;

    ShareTarget(String packageName) {
        this.packageName = packageName;
    }
}
