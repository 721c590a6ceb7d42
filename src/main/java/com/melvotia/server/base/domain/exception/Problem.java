/*
 * Holds the fields of one problem report and serializes them as JSON, leaving out fields that are
 * null or empty. It is filled through the Lombok builder, mainly by ExceptionToProblemMapper.
 * Hostname and operating system are kept on the object but never written to JSON.
 */
package com.melvotia.server.base.domain.exception;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.time.ZonedDateTime;
import java.util.Map;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Builder
@Getter
@Setter
@EqualsAndHashCode
@ToString
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
public class Problem {

    /**
     * The builder uses this type unless a caller sets another one.
     */
    private @Builder.Default String type = "https://melvotia.com/problem";

    private String problemCode;
    private String problemUuid;

    private ZonedDateTime timestamp;
    private int statusCode;
    private String title;
    private String message;
    private String technicalMessage;

    private Map<String, Object> technicalDetails;

    private String principal;
    private String requestUrl;

    private String melvoTiaLicense;
    private String clientIdentification;
    private String clientUserAgent;
    private String serverIdentification;

    /**
     * Excluded from JSON but still part of toString, equals and hashCode.
     */
    @JsonIgnore
    private String hostname;
    @JsonIgnore
    private String operatingSystem;

    /**
     * Only filled when stack traces are enabled in the mapper.
     */
    private String[] stacktrace;

}
