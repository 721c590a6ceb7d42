/*
 * Serves configuration reads for the controllers. Each endpoint method runs setupAndValidate
 * before retrieval; that step fills request defaults and group keys in place, logs the request and
 * validates it. Values are then fetched through the retrieve service and either converted to
 * key-sorted DTOs or exported into an in-memory byte buffer; assemblies are fetched through the
 * same service. Finally a Micrometer timer tagged by tenant, environment, groups and export type
 * is recorded. Because the request object is completed during setup, retrieval, file naming and
 * metrics all read the filled values; when called through the Spring proxy, each public method
 * runs in a transaction.
 */
package com.melvotia.server.base.controllers;

import com.melvotia.server.base.application.configuration.BaseConfigurationValueDomainMapper;
import com.melvotia.server.base.application.configuration.ConfigurationRetrieveService;
import com.melvotia.server.base.application.configuration.ConfigurationValueExportApplicationService;
import com.melvotia.server.base.application.configuration.model.AssemblyRequestDto;
import com.melvotia.server.base.application.configuration.model.ConfigAssemblyDto;
import com.melvotia.server.base.application.configuration.model.ConfigValueDto;
import com.melvotia.server.base.application.configuration.model.ConfigurationEntryRequestDto;
import com.melvotia.server.base.application.configuration.model.ConfigurationRequestDto;
import com.melvotia.server.base.domain.actionlog.ActionLog;
import com.melvotia.server.base.domain.actionlog.ActionLogAccessMode;
import com.melvotia.server.base.domain.configuration.ConfigurationValue;
import com.melvotia.server.base.domain.exception.MelvoTiaLicenseException;
import com.melvotia.server.base.domain.exporters.ExportType;
import com.melvotia.server.base.domain.identification.MelvoTiaUserAgent;
import com.melvotia.server.base.domain.identification.UserAgentDetector;
import com.melvotia.server.base.domain.license.LicenseKeyService;
import com.melvotia.server.base.domain.license.LicenseProblemCodes;

import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.Timer;

import jakarta.transaction.Transactional;

import java.io.ByteArrayOutputStream;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.validation.annotation.Validated;

@Component
@Transactional
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@RequiredArgsConstructor
@Slf4j
public class ConfigurationControllerService {

    /**
     * Orders DTOs by key so the JSON output order does not depend on retrieval order.
     */
    private static final Comparator<ConfigValueDto> CONFIG_VALUE_DTO_COMPARATOR = Comparator
            .comparing(ConfigValueDto::getKey);

    ConfigurationRetrieveService configurationRetrieveService;
    ConfigurationValueExportApplicationService exportApplicationService;
    BaseConfigurationValueDomainMapper baseConfigurationValueDomainMapper;
    LicenseKeyService licenseKeyService;
    UserAgentDetector userAgentDetector;
    MeterRegistry meterRegistry;

    @ActionLog(identification = "CONFIGURATIONS.EXPORT_JSON_METADATA", accessMode = ActionLogAccessMode.READ)
    public ResponseEntity<List<ConfigValueDto>> getFullConfiguration(
            @Validated ConfigurationRequestDto configurationRequest,
            boolean download) {

        // The start time is taken before setup, so the recorded time covers validation, retrieval
        // and conversion, unlike in the assembly endpoint.
        long start = System.currentTimeMillis();

        setupAndValidate(configurationRequest, ExportType.JSON);

        List<ConfigurationValue<?>> configurationValues = configurationRetrieveService
                .getConfigurations(configurationRequest);

        List<ConfigValueDto> configValues = convert(configurationValues);

        logStatistics(configurationRequest, start, ExportType.JSON);

        MultiValueMap<String, String> headers = new LinkedMultiValueMap<>();

        // A Content-Disposition attachment header is added only when download is set; otherwise
        // the list is returned as a plain body.
        if (download) {
            headers.put(HttpHeaders.CONTENT_DISPOSITION,
                    Collections.singletonList("attachment; filename=\""
                            + createFileName(configurationRequest, ExportType.JSON) + "\""));
        }

        return new ResponseEntity<>(configValues, headers, HttpStatus.OK);
    }

    @ActionLog(identification = "CONFIGURATIONS.EXPORT_", identificationSuffixParameter = "exportType", accessMode = ActionLogAccessMode.READ)
    public ResponseEntity<Resource> getConfiguration(
        @Validated ConfigurationRequestDto configurationRequest,
        ExportType exportType,
        boolean download) {

        // The export is written fully into this buffer and returned as one byte array, so the
        // whole file is held in memory.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        return createFileExport(configurationRequest, exportType, outputStream, download);
    }

    @ActionLog(identification = "CONFIGURATIONS.ASSEMBLIES", accessMode = ActionLogAccessMode.READ)
    public ResponseEntity<List<ConfigAssemblyDto>> getAssemblyBasedConfiguration(AssemblyRequestDto assemblyRequest) {

        setupAndValidate(assemblyRequest, ExportType.JSON);
        // check valid license for assembly usage if OsConnector
        if(userAgentDetector.getMelvoTiaUserAgent() == MelvoTiaUserAgent.OS_CONNECTOR && !licenseKeyService.getLicenseKey().isAssemblySupported()) {
            // The license check runs after validation and before timing starts, so a request that
            // fails it records no metric.
            throw MelvoTiaLicenseException.missingLicense(LicenseProblemCodes.LICENSE_OS_CONNECTOR_NOT_LICENSED);
        }

        // Timing starts after validation and the license check, so neither is part of the recorded
        // time.
        long start = System.currentTimeMillis();

        var assemblyDtos = configurationRetrieveService.getAssemblies(assemblyRequest);

        // record metrics
        logStatistics(assemblyRequest, start, ExportType.JSON);
        // Assemblies are returned as the service produced them, without the key sorting applied to
        // plain values.
        return ResponseEntity.ok(assemblyDtos);
    }

    private ResponseEntity<Resource> createFileExport(
            ConfigurationRequestDto configurationRequest,
            ExportType exportType,
            ByteArrayOutputStream outputStream,
            boolean download) {

        long start = System.currentTimeMillis();

        // Setup runs inside the measured window here, as it does in getFullConfiguration.
        setupAndValidate(configurationRequest, exportType);

        List<ConfigurationValue<?>> configurationValues = configurationRetrieveService
                .getConfigurations(configurationRequest);

        // The exporter writes into the caller's stream; the bytes are read only after it returns.
        exportApplicationService.export(configurationValues, exportType, outputStream);

        logStatistics(configurationRequest, start, exportType);

        MultiValueMap<String, String> headers = new LinkedMultiValueMap<>();

        if (download) {
            String fileName = createFileName(configurationRequest, exportType);
            headers.put(HttpHeaders.CONTENT_DISPOSITION, Collections.singletonList("attachment; filename=\"" + fileName + "\""));
        }

        // The buffer is copied to a byte array once the export and the metric recording are both
        // done.
        return new ResponseEntity<>(new ByteArrayResource(outputStream.toByteArray()), headers, HttpStatus.OK);
    }

    public void setupAndValidate(ConfigurationRequestDto configurationRequest, ExportType exportType) {

        initDefaultValues(configurationRequest);

        log.info(
                "Request for tenant='{}',configurationGroups='{}',environment='{}',version='{}',dateTime='{}',context='{}',labels='{}',keyRegex='{}',type='{}'",
                configurationRequest.getTenantKey(),
                configurationRequest.getConfigurations().stream()
                        .map(ConfigurationControllerService::requestEntryIdentification)
                        .collect(Collectors.joining(",")),
                configurationRequest.getEnvironmentKey(), configurationRequest.getVersion(),
                configurationRequest.getDateTime(), configurationRequest.getContext(), configurationRequest.getLabels(),
                configurationRequest.getKeyRegex(), exportType);

        // Validation runs last, after defaults and group keys are applied, so the filled values
        // are the ones checked; the log line above likewise shows the filled request.
        configurationRequest.validate();
    }

    private static String requestEntryIdentification(final ConfigurationEntryRequestDto c) {
        // The precedence is versioned group id, then group id, then group key; for example, an
        // entry with both ids set gives "vcg-" plus the versioned id. When neither id is set, the
        // entry must carry a group key, since getKey is called on it directly.
        if (c.getVersionedConfigurationGroupId() != null) {
            return "vcg-" + c.getVersionedConfigurationGroupId().toString();
        } else if (c.getConfigurationGroupId() != null) {
            return "cg-" + c.getConfigurationGroupId().toString();
        } else {
            return c.getConfigurationGroupKey().getKey();
        }
    }

    public void initDefaultValues(ConfigurationRequestDto configurationRequest) {

        // Both steps change the request in place, so every later reader of the request sees the
        // defaults and the group keys.
        configurationRequest.initDefaults();
        configurationRequest.applyConfigurationGroupKeys();
    }

    public void logStatistics(ConfigurationRequestDto configurationRequest, long start, ExportType exportType) {

        // The identifiers are sorted so the same groups requested in any order, such as "cg-2,app"
        // and "app,cg-2", produce one tag value "app,cg-2" and therefore one timer.
        String configurationGroupKeys = configurationRequest.getConfigurations().stream()
                .map(ConfigurationControllerService::requestEntryIdentification)
                .sorted()
                .collect(Collectors.joining(","));

        Timer timer;
        // A missing environment is tagged "-" because Micrometer tag values cannot be null; each
        // distinct combination of tenant, environment, group list and export type forms its own
        // timer series, and the tenant key must be set since getKey is called on it.
        if (configurationRequest.getEnvironmentKey() != null) {
            timer = meterRegistry.timer("melvotia.external.timer", "tenant",
                    configurationRequest.getTenantKey().getKey(), "environment",
                    configurationRequest.getEnvironmentKey().getKey(), "groups", configurationGroupKeys, "exportType",
                    exportType.name());
        } else {

            timer = meterRegistry.timer("melvotia.external.timer", "tenant",
                    configurationRequest.getTenantKey().getKey(), "environment", "-", "groups", configurationGroupKeys,
                    "exportType", exportType.name());
        }
        // Records the elapsed wall-clock milliseconds since the caller's start value.
        timer.record(System.currentTimeMillis() - start, TimeUnit.MILLISECONDS);
    }

    private List<ConfigValueDto> convert(List<ConfigurationValue<?>> configurationValues) {
        // Each value is mapped to a DTO by the domain mapper, and the DTOs are then sorted by key.
        return configurationValues.stream().map(baseConfigurationValueDomainMapper::convert)
                .sorted(CONFIG_VALUE_DTO_COMPARATOR).collect(Collectors.toList());
    }

    /**
     * Example: groups "cg-5" and "app", environment "prod" and nothing else set give
     * "export_cg-5-app_prod" followed by the export type's suffix. Environment, context and
     * version are appended through their string form.
     */
    static String createFileName(ConfigurationRequestDto configurationRequest, ExportType exportType) {

        StringBuilder sb = new StringBuilder();

        sb.append("export_");
        sb.append(configurationRequest.getConfigurations().stream()
                .map(ConfigurationControllerService::requestEntryIdentification).collect(Collectors.joining("-")));

        if (configurationRequest.getEnvironmentKey() != null) {
            sb.append("_").append(configurationRequest.getEnvironmentKey());
        }

        if (configurationRequest.getContext() != null) {
            sb.append("_").append(configurationRequest.getContext());
        }

        if (configurationRequest.getVersion() != null) {
            sb.append("_").append(configurationRequest.getVersion());
        }

        if (configurationRequest.getDateTime() != null) {
            // The ISO local date-time form puts a T between date and time and colons within the
            // time.
            sb.append("_").append(configurationRequest.getDateTime().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        }

        // A null export type leaves the suffix off.
        if (exportType != null) {
            sb.append(exportType.getSuffix());
        }

        return sb.toString();
    }
}
