// Stand-in for the Smaato ad SDK (not served by any registry): an ad server's answer; there is never one here.
package com.smaato.sdk.core.mvvm.model;

public class AdResponse {
}
