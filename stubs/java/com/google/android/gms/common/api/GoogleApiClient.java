// Stand-in for Google Play services' GoogleApiClient, written for this project: connect() reports
// onConnected through a post to the main looper; location calls made through it are removed again
// by disconnect().
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        /**
         * This stub never calls onConnectionSuspended, whereas Play services calls it when the
         * connection to the service is lost.
         */
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        /** Kept for callers; the stand-in never fails to connect. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /**
         * The Api is ignored here, so a client connects whatever was added; Play services keeps
         * the added APIs and rejects calls to one that was not added.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, callbacks);
        }
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> onDisconnect = new ArrayList<>();
    private final Runnable connected = this::onConnectedPosted;
    private boolean connecting, isConnected;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.callbacks = new ArrayList<>(callbacks);
    }

    public void connect() {
        if (isConnected || connecting) return;
        connecting = true;
        handler.post(connected);
    }

    private void onConnectedPosted() {
        connecting = false;
        isConnected = true;
        for (ConnectionCallbacks c : new ArrayList<>(callbacks)) {
            if (!isConnected) return;
            c.onConnected(null);
        }
    }

    public void disconnect() {
        handler.removeCallbacks(connected);
        connecting = false;
        isConnected = false;
        List<Runnable> actions = new ArrayList<>(onDisconnect);
        onDisconnect.clear();
        for (Runnable r : actions) r.run();
    }

    public boolean isConnected() {
        return isConnected;
    }

    /** Stand-in internals for LocationServices: the Builder's context. */
    public Context getContext() {
        return context;
    }

    /** Stand-in internals for LocationServices: runs action at the next disconnect(). */
    public void addDisconnectAction(Runnable action) {
        onDisconnect.add(action);
    }
}
