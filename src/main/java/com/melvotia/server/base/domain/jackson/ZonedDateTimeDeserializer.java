package com.melvotia.server.base.domain.jackson;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads an ISO date time with zone or offset, e.g. 2024-01-01T10:00:00+01:00; a date time without
 * one is taken as UTC, and blank text gives null.
 */
public class ZonedDateTimeDeserializer extends JsonDeserializer<ZonedDateTime> {

    @Override
    public ZonedDateTime deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        String text = parser.getValueAsString();
        if (StringUtils.isBlank(text)) {
            return null;
        }
        try {
            return ZonedDateTime.parse(text.strip());
        } catch (DateTimeParseException e) {
            // Only text that fails the zoned parse reaches here; e.g. 2024-01-01T10:00:00 becomes
            // 2024-01-01T10:00Z. If this parse fails too, its DateTimeParseException propagates.
            return ZonedDateTime.of(LocalDateTime.parse(text.strip()), ZoneOffset.UTC);
        }
    }
}
