// Stands in for Firebase Performance Monitoring's FirebasePerfUrlConnection, which is not served
// from the package registries. It measures nothing: instrument hands back the connection it was given.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
