/*
 * Provides helpers for file transfer: it builds timestamped file names, reads an uploaded file as
 * YAML after checking its ending or content type, and wraps a byte array or a file into a download
 * response with attachment, type and length headers. The service keeps no instance state; the only
 * shared value is the static formatter.
 */
package com.melvotia.server.base.controllers;

import static com.melvotia.server.base.domain.exporters.MimeTypeCollections.YAML_MIME_TYPES;
import static java.time.temporal.ChronoField.DAY_OF_MONTH;
import static java.time.temporal.ChronoField.HOUR_OF_DAY;
import static java.time.temporal.ChronoField.MINUTE_OF_HOUR;
import static java.time.temporal.ChronoField.MONTH_OF_YEAR;
import static java.time.temporal.ChronoField.NANO_OF_SECOND;
import static java.time.temporal.ChronoField.SECOND_OF_MINUTE;
import static java.time.temporal.ChronoField.YEAR;

import com.melvotia.server.base.domain.exception.MelvoTiaInvalidArgumentException;
import com.melvotia.server.base.domain.exception.MelvoTiaTechnicalException;

import jakarta.annotation.Nonnull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.SignStyle;
import java.util.Collections;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.InputStreamResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MimeType;
import org.springframework.util.MultiValueMap;
import org.springframework.web.multipart.MultipartFile;
import org.yaml.snakeyaml.Yaml;

@Service
@NoArgsConstructor(access = AccessLevel.PUBLIC)
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
public class FileHandlingService {

    /**
     * Digits run together with no separators: a year of at least four digits, which gets a leading
     * plus once it exceeds four, then month, day, hour and minute. A LocalDateTime always prints
     * its seconds, and the fraction prints with no decimal point and no trailing zeros, so zero
     * nanoseconds add nothing.
     */
    private static final DateTimeFormatter EXPORT_DATE_TIME_FORMAT = new DateTimeFormatterBuilder()
            .parseCaseInsensitive()
            .appendValue(YEAR, 4, 10, SignStyle.EXCEEDS_PAD)
            .appendValue(MONTH_OF_YEAR, 2)
            .appendValue(DAY_OF_MONTH, 2)
            .appendValue(HOUR_OF_DAY, 2)
            .appendValue(MINUTE_OF_HOUR, 2)
            .optionalStart()
            .appendValue(SECOND_OF_MINUTE, 2)
            .optionalStart()
            .appendFraction(NANO_OF_SECOND, 0, 9, false)
            .optionalEnd()
            .optionalEnd()
            .toFormatter();

    /**
     * Creates the filename using yyyyMMddHHmmss, followed by the fraction of the second if present, as date time.
     * @param time the current datetime
     */
    public String createFileName(String prefix, LocalDateTime time, String fileEnding) {

        // Example: prefix "report", a time of 12:30:45.5 and ending "yaml" give "report-", then
        // the eight date digits, then "1230455", then ".yaml".
        return prefix + "-" + EXPORT_DATE_TIME_FORMAT.format(time) + "." + fileEnding;
    }

    public <T> T readYamlFile(@Nonnull MultipartFile file, Class<T> clazz, Yaml yaml) {

        // A YAML content type or a .yaml/.yml ending is enough on its own. The content type is
        // parsed only without such an ending, so an unparsable one cannot reject a YAML file.
        var isYamlByFileEnding = file.getOriginalFilename() != null && (file.getOriginalFilename().endsWith(".yaml") || file.getOriginalFilename().endsWith(".yml"));
        // The file counts as YAML when any of the YAML MIME types is compatible with the parsed
        // content type.
        var isYamlByMimeType = !isYamlByFileEnding && file.getContentType() != null && YAML_MIME_TYPES.stream().anyMatch(m -> m.isCompatibleWith(MimeType.valueOf(file.getContentType())));

        if(!isYamlByFileEnding && !isYamlByMimeType) {
           throw MelvoTiaInvalidArgumentException.invalidArgument("import.no-yaml-file");
        }

        // Try-with-resources closes the stream whether parsing succeeds or fails.
        try (var inputStream = file.getInputStream()) {
            T content = yaml.loadAs(inputStream, clazz);
            // An empty document loads as null and is rejected as an empty import. That exception
            // is not an IOException, so it passes the catch below unchanged; SnakeYAML parse
            // errors are runtime exceptions and also propagate as they are.
            if (content == null) {
                throw MelvoTiaInvalidArgumentException.invalidArgument("import.file-empty");
            }
            return content;
        } catch (IOException e) {
            // Only read failures are wrapped as technical exceptions.
            throw MelvoTiaTechnicalException.technicalException("Unable to read input stream.", e);
        }
    }

    public ResponseEntity<ByteArrayResource> sendFile(String filename, String mimeType, byte[] resource) {
        MultiValueMap<String, String> headers = new LinkedMultiValueMap<>();

        headers.put(HttpHeaders.CONTENT_DISPOSITION, Collections.singletonList("attachment; filename=\"" + filename + "\""));
        headers.put(HttpHeaders.CONTENT_TYPE, Collections.singletonList(mimeType));
        // The length is the array size, so it matches the ByteArrayResource body exactly.
        headers.put(HttpHeaders.CONTENT_LENGTH, Collections.singletonList(String.valueOf(resource.length)));
        return new ResponseEntity<>(new ByteArrayResource(resource), headers, HttpStatus.OK);
    }

    public ResponseEntity<InputStreamResource> sendFile(String filename, String mimeType, File resource) {
        MultiValueMap<String, String> headers = new LinkedMultiValueMap<>();

        headers.put(HttpHeaders.CONTENT_DISPOSITION, Collections.singletonList("attachment; filename=\"" + filename + "\""));
        headers.put(HttpHeaders.CONTENT_TYPE, Collections.singletonList(mimeType));
        // The length is read from the file before the resource is opened; File.length returns 0
        // for a missing file.
        headers.put(HttpHeaders.CONTENT_LENGTH, Collections.singletonList(String.valueOf(resource.length())));
        try {
            // The resource constructor can throw FileNotFoundException, which is turned into a
            // technical exception that carries the file.
            return new ResponseEntity<>(new DeleteFileAfterStreamResource(resource), headers, HttpStatus.OK);
        } catch (FileNotFoundException e) {
            throw MelvoTiaTechnicalException.technicalException("Generated file {} could not be found.", resource);
        }
    }

}
