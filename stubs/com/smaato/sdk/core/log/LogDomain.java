// Stand-in for the Smaato ad SDK (not served by any registry): the areas its log lines are filed under.
package com.smaato.sdk.core.log;

public enum LogDomain {
    BROWSER
}
