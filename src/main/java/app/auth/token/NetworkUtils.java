/*
 * Builds OkHttp clients with timeouts in seconds and, optionally, fixed headers, and reads the
 * connectivity state from ConnectivityManager. Its checks report whether the active network is
 * connected and whether it runs through a VPN.
 */
package app.auth.token;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Network state checks.
 */
public final class NetworkUtils {

    /**
     * An OkHttp client from a bundle: "headers" ("Name: value" lines added to every request),
     * "connection_timeout" and "read_timeout" (seconds).
     */
    public static OkHttpClient createClient(Bundle options) {
        // A bundle without "headers" adds no interceptor. A missing timeout key reads as 0, which
        // OkHttp treats as no timeout.
        ArrayList<String> headers = options.getStringArrayList("headers");
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(options.getLong("connection_timeout"), TimeUnit.SECONDS)
                .readTimeout(options.getLong("read_timeout"), TimeUnit.SECONDS);
        if (headers != null) {
            builder.addInterceptor(chain -> {
                Request.Builder request = chain.request().newBuilder();
                for (String header : headers) {
                    // The name is the text before the first colon and the value is the rest:
                    // "X-Key: a:b" gives name "X-Key" and value "a:b". header() replaces any
                    // header of that name already on the request.
                    int colon = header.indexOf(':');
                    request.header(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
                }
                return chain.proceed(request.build());
            });
        }
        return builder.build();
    }

    /**
     * An OkHttp client with connect and read timeouts in seconds, following redirects or not.
     */
    public static OkHttpClient createClient(long connectTimeout, long readTimeout, boolean followRedirects) {
        // With followRedirects false, a 3xx response comes back to the caller as it is.
        return new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .followRedirects(followRedirects)
                .build();
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, which counts as not
        // connected.
        return info != null && info.isConnected();
    }

    /**
     * True when the active network runs through a VPN.
     */
    public static boolean isVpnActive(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager.getActiveNetwork();
        // The capabilities can be null if the network went away between the two calls, and that
        // counts as no VPN.
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }
}
