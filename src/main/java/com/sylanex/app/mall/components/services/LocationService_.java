/*
 * Concrete location service whose nested Builder creates intents that target LocationService_ for
 * starting the service.
 */
package com.sylanex.app.mall.components.services;

import android.content.Context;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class LocationService_
    extends LocationService
{


    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder
        extends ServiceIntentBuilder<Builder>
    {

        public Builder(Context context) {
            super(context, LocationService_.class);
        }

    }

}
