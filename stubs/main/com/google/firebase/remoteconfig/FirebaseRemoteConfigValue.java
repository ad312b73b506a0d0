// Stand-in for Firebase Remote Config's FirebaseRemoteConfigValue: one key's activated value.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {

    /** null when the key has no value */
    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    public int getSource() {
        return value == null ? FirebaseRemoteConfig.VALUE_SOURCE_STATIC : FirebaseRemoteConfig.VALUE_SOURCE_REMOTE;
    }

    public String asString() {
        return value == null ? "" : value;
    }

    public long asLong() {
        return value == null ? 0 : Long.parseLong(value);
    }

    public double asDouble() {
        return value == null ? 0 : Double.parseDouble(value);
    }

    public boolean asBoolean() {
        return value != null && value.matches("(?i)1|true|t|yes|y|on");
    }
}
