package com.sylanex.app.mall.utils.rest;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.http.MediaType;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

import java.util.Arrays;

/**
 * Reads and writes the entities as JSON with their Jackson annotations (PascalCase keys from the
 * public fields and @JsonProperty), including generic replies such as BaseModel<T>. Fields the app
 * does not know are skipped, and a JSON reply sent as text/plain or text/html is read too.
 */
public class EntityMessageConverter extends MappingJackson2HttpMessageConverter {

    public EntityMessageConverter() {
        super(new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false));
        // The first type is the one written for request bodies.
        setSupportedMediaTypes(Arrays.asList(
                new MediaType("application", "json", DEFAULT_CHARSET),
                new MediaType("application", "*+json", DEFAULT_CHARSET),
                MediaType.TEXT_PLAIN,
                MediaType.TEXT_HTML));
    }
}
