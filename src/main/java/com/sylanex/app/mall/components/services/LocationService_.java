package com.sylanex.app.mall.components.services;

import android.content.Context;

import org.androidannotations.api.a.f;

public final class LocationService_
    extends LocationService
{


    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder
        extends f<Builder>
    {

        public Builder(Context context) {
            super(context, LocationService_.class);
        }

    }

}
