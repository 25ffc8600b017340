// Stand-in for the unavailable Firebase instance id result (Google Play services): carries the token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
