// Stand-in for Google Play services' Api, written for this project: a named token passed to
// GoogleApiClient.Builder.addApi (e.g. LocationServices.API).
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
