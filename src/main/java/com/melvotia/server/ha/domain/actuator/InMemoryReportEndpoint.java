/*
 * Serves a read-only Spring Boot Actuator endpoint with id "report" that summarises the state of
 * the in-memory HA repository. Each read queries the repository for the latest configuration
 * update, latest synchronisation, revoked API keys and persisted versioned configuration group
 * ids. It then counts each group's configuration values by environment key and copies everything
 * into a new InMemoryReport, so nothing is cached between reads.
 */
package com.melvotia.server.ha.domain.actuator;

import com.melvotia.server.ha.domain.synchronization.InMemoryHaRepository;

import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.boot.actuate.endpoint.annotation.Endpoint;
import org.springframework.boot.actuate.endpoint.annotation.ReadOperation;
import org.springframework.stereotype.Component;

@Component
@Endpoint(id = "report")
public class InMemoryReportEndpoint {

    private final InMemoryHaRepository inMemoryHaRepository;

    @ReadOperation
    public InMemoryReport inMemoryReport() {
        var latestConfigurationUpdate = inMemoryHaRepository.getLatestConfigurationUpdate();
        var latestSynchronisation = inMemoryHaRepository.getLatestSynchronisation();
        var revokedApiKeys = inMemoryHaRepository.getRevokedApiKeys();
        var persistedVersionedConfigurationGroupIds = inMemoryHaRepository.getPersistedVersionedConfigurationGroupIds();

        // per configuration group: number of values per environment key ("-" for values without environment)
        var vcgByEnvCountMap = persistedVersionedConfigurationGroupIds.stream()
                .collect(Collectors.toMap(Function.identity(), vcgId -> inMemoryHaRepository.getAssemblies(vcgId).stream()
                        .flatMap(a -> a.getConfigurationValues().stream())
                        .collect(Collectors.groupingBy(value -> value.getEnvironmentKey() == null ? "-" : value.getEnvironmentKey().toString(), Collectors.counting()))));

        // A new report is built on every call, so callers never share or see a half-filled
        // instance.
        var report = new InMemoryReport();
        report.setLastValueChange(latestConfigurationUpdate);
        report.setLastSynchronisation(latestSynchronisation);
        report.setRevokedApiKeys(revokedApiKeys);
        report.setVersionedConfigurationGroups(vcgByEnvCountMap);

        return report;
    }

    public InMemoryReportEndpoint(final InMemoryHaRepository inMemoryHaRepository) {
        this.inMemoryHaRepository = inMemoryHaRepository;
    }
}
