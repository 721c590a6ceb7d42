/*
 * Carries the details of a reported problem (codes, messages, request and client context, stack
 * trace lines) as a mutable bean with sixteen optional properties, which Jackson reads and writes
 * through the annotated getter and setter pairs. Each property can be filled either by a fluent
 * method that returns the same instance, so calls chain, or by a plain setter. Both write the
 * field directly with no checks or copying. The two collection properties start empty and have add
 * helpers that recreate them if a caller stored null. equals, hashCode and toString each cover
 * every field.
 */
package com.melvotia.server.ha.infrastructure.sync.client.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.annotation.Nullable;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Problem
 */
@JsonPropertyOrder({ ProblemDto.JSON_PROPERTY_TYPE, ProblemDto.JSON_PROPERTY_PROBLEM_CODE,
    ProblemDto.JSON_PROPERTY_PROBLEM_UUID, ProblemDto.JSON_PROPERTY_TIMESTAMP, ProblemDto.JSON_PROPERTY_STATUS_CODE,
    ProblemDto.JSON_PROPERTY_TITLE, ProblemDto.JSON_PROPERTY_MESSAGE, ProblemDto.JSON_PROPERTY_TECHNICAL_MESSAGE,
    ProblemDto.JSON_PROPERTY_TECHNICAL_DETAILS, ProblemDto.JSON_PROPERTY_PRINCIPAL,
    ProblemDto.JSON_PROPERTY_REQUEST_URL, ProblemDto.JSON_PROPERTY_CONFIG_SEEDER_LICENSE,
    ProblemDto.JSON_PROPERTY_CLIENT_IDENTIFICATION, ProblemDto.JSON_PROPERTY_CLIENT_USER_AGENT,
    ProblemDto.JSON_PROPERTY_SERVER_IDENTIFICATION, ProblemDto.JSON_PROPERTY_STACKTRACE })
@JsonTypeName("Problem")
public class ProblemDto {
    // Each JSON_PROPERTY_ constant is the wire key for its field. The class-level property order
    // and the getter and setter annotations all refer to these constants, so changing a key means
    // editing only the constant's value, and output order follows the list in JsonPropertyOrder.
    public static final String JSON_PROPERTY_TYPE = "type";
    // This and the other scalar fields start null. Their getters use Include.USE_DEFAULTS, so
    // whether a null is written out or omitted is left to the mapper's or class's default
    // inclusion setting rather than fixed here.
    @Nullable
    private String type;

    public static final String JSON_PROPERTY_PROBLEM_CODE = "problemCode";
    @Nullable
    private String problemCode;

    public static final String JSON_PROPERTY_PROBLEM_UUID = "problemUuid";
    @Nullable
    private UUID problemUuid;

    // OffsetDateTime is a java.time type, so the Jackson mapper needs the Java time module
    // registered to read or write this field.
    public static final String JSON_PROPERTY_TIMESTAMP = "timestamp";
    @Nullable
    private OffsetDateTime timestamp;

    public static final String JSON_PROPERTY_STATUS_CODE = "statusCode";
    // A wrapper Integer rather than int, so an absent status stays null instead of becoming 0 and
    // can be told apart from a real value.
    @Nullable
    private Integer statusCode;

    public static final String JSON_PROPERTY_TITLE = "title";
    @Nullable
    private String title;

    public static final String JSON_PROPERTY_MESSAGE = "message";
    @Nullable
    private String message;

    public static final String JSON_PROPERTY_TECHNICAL_MESSAGE = "technicalMessage";
    @Nullable
    private String technicalMessage;

    public static final String JSON_PROPERTY_TECHNICAL_DETAILS = "technicalDetails";
    // Starts as an empty HashMap, so putTechnicalDetailsItem works on a fresh instance without its
    // null branch. A new instance therefore carries an empty map, not null, and whether that empty
    // map is serialized depends on the default inclusion setting.
    @Nullable
    private Map<String, Object> technicalDetails = new HashMap<>();

    public static final String JSON_PROPERTY_PRINCIPAL = "principal";
    @Nullable
    private String principal;

    public static final String JSON_PROPERTY_REQUEST_URL = "requestUrl";
    @Nullable
    private String requestUrl;

    public static final String JSON_PROPERTY_CONFIG_SEEDER_LICENSE = "melvoTiaLicense";
    @Nullable
    private String melvoTiaLicense;

    public static final String JSON_PROPERTY_CLIENT_IDENTIFICATION = "clientIdentification";
    @Nullable
    private String clientIdentification;

    public static final String JSON_PROPERTY_CLIENT_USER_AGENT = "clientUserAgent";
    @Nullable
    private String clientUserAgent;

    public static final String JSON_PROPERTY_SERVER_IDENTIFICATION = "serverIdentification";
    @Nullable
    private String serverIdentification;

    public static final String JSON_PROPERTY_STACKTRACE = "stacktrace";
    // Starts as an empty ArrayList for the same reason as technicalDetails. A fresh instance
    // compares unequal to one whose stacktrace was set to null.
    @Nullable
    private List<String> stacktrace = new ArrayList<>();

    // Jackson needs this no-argument constructor because no constructor takes properties: it
    // builds an empty instance and then fills fields through the annotated setters.
    public ProblemDto() {
    }

    // This and the other fluent methods assign and return this, so a problem can be built in one
    // expression, e.g. new ProblemDto().statusCode(404).title("Not found").addStacktraceItem("at
    // X").
    public ProblemDto type(@Nullable String type) {

        this.type = type;
        return this;
    }

    /**
     * Get type
     * @return type
     */
    @Nullable
    @JsonProperty(value = JSON_PROPERTY_TYPE, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public String getType() {
        return type;
    }


    // The same JsonProperty key sits on the getter and the setter, so serialization and
    // deserialization use one name. Changing only one of them would split the property into two
    // keys.
    @JsonProperty(value = JSON_PROPERTY_TYPE, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setType(@Nullable String type) {
        this.type = type;
    }

    public ProblemDto problemCode(@Nullable String problemCode) {

        this.problemCode = problemCode;
        return this;
    }

    /**
     * Get problemCode
     * @return problemCode
     */
    @Nullable
    @JsonProperty(value = JSON_PROPERTY_PROBLEM_CODE, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public String getProblemCode() {
        return problemCode;
    }


    @JsonProperty(value = JSON_PROPERTY_PROBLEM_CODE, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setProblemCode(@Nullable String problemCode) {
        this.problemCode = problemCode;
    }

    public ProblemDto problemUuid(@Nullable UUID problemUuid) {

        this.problemUuid = problemUuid;
        return this;
    }

    /**
     * Get problemUuid
     * @return problemUuid
     */
    @Nullable
    @JsonProperty(value = JSON_PROPERTY_PROBLEM_UUID, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public UUID getProblemUuid() {
        return problemUuid;
    }


    @JsonProperty(value = JSON_PROPERTY_PROBLEM_UUID, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setProblemUuid(@Nullable UUID problemUuid) {
        this.problemUuid = problemUuid;
    }

    public ProblemDto timestamp(@Nullable OffsetDateTime timestamp) {

        this.timestamp = timestamp;
        return this;
    }

    /**
     * Get timestamp
     * @return timestamp
     */
    @Nullable
    @JsonProperty(value = JSON_PROPERTY_TIMESTAMP, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public OffsetDateTime getTimestamp() {
        return timestamp;
    }


    @JsonProperty(value = JSON_PROPERTY_TIMESTAMP, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setTimestamp(@Nullable OffsetDateTime timestamp) {
        this.timestamp = timestamp;
    }

    public ProblemDto statusCode(@Nullable Integer statusCode) {

        this.statusCode = statusCode;
        return this;
    }

    /**
     * Get statusCode
     * @return statusCode
     */
    @Nullable
    @JsonProperty(value = JSON_PROPERTY_STATUS_CODE, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public Integer getStatusCode() {
        return statusCode;
    }


    @JsonProperty(value = JSON_PROPERTY_STATUS_CODE, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setStatusCode(@Nullable Integer statusCode) {
        this.statusCode = statusCode;
    }

    public ProblemDto title(@Nullable String title) {

        this.title = title;
        return this;
    }

    /**
     * Get title
     * @return title
     */
    @Nullable
    @JsonProperty(value = JSON_PROPERTY_TITLE, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public String getTitle() {
        return title;
    }


    @JsonProperty(value = JSON_PROPERTY_TITLE, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    public ProblemDto message(@Nullable String message) {

        this.message = message;
        return this;
    }

    /**
     * Get message
     * @return message
     */
    @Nullable
    @JsonProperty(value = JSON_PROPERTY_MESSAGE, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public String getMessage() {
        return message;
    }


    @JsonProperty(value = JSON_PROPERTY_MESSAGE, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setMessage(@Nullable String message) {
        this.message = message;
    }

    public ProblemDto technicalMessage(@Nullable String technicalMessage) {

        this.technicalMessage = technicalMessage;
        return this;
    }

    /**
     * Get technicalMessage
     * @return technicalMessage
     */
    @Nullable
    @JsonProperty(value = JSON_PROPERTY_TECHNICAL_MESSAGE, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public String getTechnicalMessage() {
        return technicalMessage;
    }


    @JsonProperty(value = JSON_PROPERTY_TECHNICAL_MESSAGE, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setTechnicalMessage(@Nullable String technicalMessage) {
        this.technicalMessage = technicalMessage;
    }

    // Stores the caller's map itself, not a copy, so later putTechnicalDetailsItem calls write
    // into the caller's map. If an immutable map such as Map.of() is passed, those puts throw
    // UnsupportedOperationException.
    public ProblemDto technicalDetails(@Nullable Map<String, Object> technicalDetails) {

        this.technicalDetails = technicalDetails;
        return this;
    }

    // Lazily recreates the map only when a null was stored earlier through technicalDetails or
    // setTechnicalDetails. A repeated key replaces the earlier value, as HashMap.put does, so
    // putting "a"→1 then "a"→2 leaves one entry {a=2}.
    public ProblemDto putTechnicalDetailsItem(String key, Object technicalDetailsItem) {
        if (this.technicalDetails == null) {
            this.technicalDetails = new HashMap<>();
        }
        this.technicalDetails.put(key, technicalDetailsItem);
        return this;
    }

    /**
     * Get technicalDetails
     * @return technicalDetails
     */
    @Nullable
    @JsonProperty(value = JSON_PROPERTY_TECHNICAL_DETAILS, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public Map<String, Object> getTechnicalDetails() {
        // Returns the live map, so changes made through it alter this instance and its hashCode.
        return technicalDetails;
    }


    @JsonProperty(value = JSON_PROPERTY_TECHNICAL_DETAILS, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setTechnicalDetails(@Nullable Map<String, Object> technicalDetails) {
        this.technicalDetails = technicalDetails;
    }

    public ProblemDto principal(@Nullable String principal) {

        this.principal = principal;
        return this;
    }

    /**
     * Get principal
     * @return principal
     */
    @Nullable
    @JsonProperty(value = JSON_PROPERTY_PRINCIPAL, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public String getPrincipal() {
        return principal;
    }


    @JsonProperty(value = JSON_PROPERTY_PRINCIPAL, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setPrincipal(@Nullable String principal) {
        this.principal = principal;
    }

    public ProblemDto requestUrl(@Nullable String requestUrl) {

        this.requestUrl = requestUrl;
        return this;
    }

    /**
     * Get requestUrl
     * @return requestUrl
     */
    @Nullable
    @JsonProperty(value = JSON_PROPERTY_REQUEST_URL, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public String getRequestUrl() {
        return requestUrl;
    }


    @JsonProperty(value = JSON_PROPERTY_REQUEST_URL, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setRequestUrl(@Nullable String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public ProblemDto melvoTiaLicense(@Nullable String melvoTiaLicense) {

        this.melvoTiaLicense = melvoTiaLicense;
        return this;
    }

    /**
     * Get melvoTiaLicense
     * @return melvoTiaLicense
     */
    @Nullable
    @JsonProperty(value = JSON_PROPERTY_CONFIG_SEEDER_LICENSE, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public String getMelvoTiaLicense() {
        return melvoTiaLicense;
    }


    @JsonProperty(value = JSON_PROPERTY_CONFIG_SEEDER_LICENSE, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setMelvoTiaLicense(@Nullable String melvoTiaLicense) {
        this.melvoTiaLicense = melvoTiaLicense;
    }

    public ProblemDto clientIdentification(@Nullable String clientIdentification) {

        this.clientIdentification = clientIdentification;
        return this;
    }

    /**
     * Get clientIdentification
     * @return clientIdentification
     */
    @Nullable
    @JsonProperty(value = JSON_PROPERTY_CLIENT_IDENTIFICATION, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public String getClientIdentification() {
        return clientIdentification;
    }


    @JsonProperty(value = JSON_PROPERTY_CLIENT_IDENTIFICATION, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setClientIdentification(@Nullable String clientIdentification) {
        this.clientIdentification = clientIdentification;
    }

    public ProblemDto clientUserAgent(@Nullable String clientUserAgent) {

        this.clientUserAgent = clientUserAgent;
        return this;
    }

    /**
     * Get clientUserAgent
     * @return clientUserAgent
     */
    @Nullable
    @JsonProperty(value = JSON_PROPERTY_CLIENT_USER_AGENT, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public String getClientUserAgent() {
        return clientUserAgent;
    }


    @JsonProperty(value = JSON_PROPERTY_CLIENT_USER_AGENT, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setClientUserAgent(@Nullable String clientUserAgent) {
        this.clientUserAgent = clientUserAgent;
    }

    public ProblemDto serverIdentification(@Nullable String serverIdentification) {

        this.serverIdentification = serverIdentification;
        return this;
    }

    /**
     * Get serverIdentification
     * @return serverIdentification
     */
    @Nullable
    @JsonProperty(value = JSON_PROPERTY_SERVER_IDENTIFICATION, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public String getServerIdentification() {
        return serverIdentification;
    }


    @JsonProperty(value = JSON_PROPERTY_SERVER_IDENTIFICATION, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setServerIdentification(@Nullable String serverIdentification) {
        this.serverIdentification = serverIdentification;
    }

    // Stores the caller's list reference, with the same sharing and immutability consequences as
    // technicalDetails.
    public ProblemDto stacktrace(@Nullable List<String> stacktrace) {

        this.stacktrace = stacktrace;
        return this;
    }

    // Appends in call order and keeps duplicates. A null field is first replaced by a new list, so
    // adding "a" then "b" after stacktrace(null) yields [a, b].
    public ProblemDto addStacktraceItem(String stacktraceItem) {
        if (this.stacktrace == null) {
            this.stacktrace = new ArrayList<>();
        }
        this.stacktrace.add(stacktraceItem);
        return this;
    }

    /**
     * Get stacktrace
     * @return stacktrace
     */
    @Nullable
    @JsonProperty(value = JSON_PROPERTY_STACKTRACE, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

    public List<String> getStacktrace() {
        return stacktrace;
    }


    @JsonProperty(value = JSON_PROPERTY_STACKTRACE, required = false)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setStacktrace(@Nullable List<String> stacktrace) {
        this.stacktrace = stacktrace;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison makes instances of a subclass never equal to a ProblemDto, which
        // keeps equals symmetric. Fields are then compared by value: the map and list by their
        // contents, and a null field matches only another null.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ProblemDto problem = (ProblemDto) o;
        return Objects.equals(this.type, problem.type) &&
            Objects.equals(this.problemCode, problem.problemCode) &&
            Objects.equals(this.problemUuid, problem.problemUuid) &&
            Objects.equals(this.timestamp, problem.timestamp) &&
            Objects.equals(this.statusCode, problem.statusCode) &&
            Objects.equals(this.title, problem.title) &&
            Objects.equals(this.message, problem.message) &&
            Objects.equals(this.technicalMessage, problem.technicalMessage) &&
            Objects.equals(this.technicalDetails, problem.technicalDetails) &&
            Objects.equals(this.principal, problem.principal) &&
            Objects.equals(this.requestUrl, problem.requestUrl) &&
            Objects.equals(this.melvoTiaLicense, problem.melvoTiaLicense) &&
            Objects.equals(this.clientIdentification, problem.clientIdentification) &&
            Objects.equals(this.clientUserAgent, problem.clientUserAgent) &&
            Objects.equals(this.serverIdentification, problem.serverIdentification) &&
            Objects.equals(this.stacktrace, problem.stacktrace);
    }

    // Hashes the same sixteen fields as equals, so equal instances get equal hashes. Because the
    // map and list are mutable, changing them after the instance is used as a hash key moves it to
    // a different bucket.
    @Override
    public int hashCode() {
        return Objects.hash(type, problemCode, problemUuid, timestamp, statusCode, title, message, technicalMessage, technicalDetails, principal, requestUrl, melvoTiaLicense, clientIdentification, clientUserAgent, serverIdentification, stacktrace);
    }

    // Prints one labelled line per field in declaration order. Multi-line values are passed
    // through toIndentedString so their continuation lines stay indented under the class block.
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ProblemDto {\n");
        sb.append("    type: ").append(toIndentedString(type)).append("\n");
        sb.append("    problemCode: ").append(toIndentedString(problemCode)).append("\n");
        sb.append("    problemUuid: ").append(toIndentedString(problemUuid)).append("\n");
        sb.append("    timestamp: ").append(toIndentedString(timestamp)).append("\n");
        sb.append("    statusCode: ").append(toIndentedString(statusCode)).append("\n");
        sb.append("    title: ").append(toIndentedString(title)).append("\n");
        sb.append("    message: ").append(toIndentedString(message)).append("\n");
        sb.append("    technicalMessage: ").append(toIndentedString(technicalMessage)).append("\n");
        sb.append("    technicalDetails: ").append(toIndentedString(technicalDetails)).append("\n");
        sb.append("    principal: ").append(toIndentedString(principal)).append("\n");
        sb.append("    requestUrl: ").append(toIndentedString(requestUrl)).append("\n");
        sb.append("    melvoTiaLicense: ").append(toIndentedString(melvoTiaLicense)).append("\n");
        sb.append("    clientIdentification: ").append(toIndentedString(clientIdentification)).append("\n");
        sb.append("    clientUserAgent: ").append(toIndentedString(clientUserAgent)).append("\n");
        sb.append("    serverIdentification: ").append(toIndentedString(serverIdentification)).append("\n");
        sb.append("    stacktrace: ").append(toIndentedString(stacktrace)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // Handled before calling toString so unset fields print as "null" instead of throwing
        // NullPointerException.
        if (o == null) {
            return "null";
        }
        // A message "first\nsecond" becomes "first\n    second", so the second line starts four
        // spaces in, level with the field labels.
        return o.toString().replace("\n", "\n    ");
    }

}
