/*
 * Builds a keystore, or a preview of what it would contain, from the configuration values of a
 * keystore-type assembly. Both public operations follow the same path: load the assembly, reject
 * non-keystore types, fetch the values selected by the caller's filter, let the domain service
 * derive a creation input from them, and collect CA certificates from the groups and regex that
 * input names. createKeystore then returns the keystore bytes with their SHA-256 hash, while
 * previewKeystoreContent analyses each certificate and key entry into detail DTOs. The only state
 * is the injected collaborators, so calls need no particular order.
 */
package com.melvotia.server.base.application.keystore;

import com.melvotia.server.base.application.certificate.CertificateDetailsMapper;
import com.melvotia.server.base.application.certificate.model.PrivateKeyDetailsDto;
import com.melvotia.server.base.application.configuration.ConfigurationRetrieveService;
import com.melvotia.server.base.application.keystore.model.KeystoreDataWithHashDto;
import com.melvotia.server.base.application.keystore.model.KeystoreDetailsDto;
import com.melvotia.server.base.application.keystore.model.ValueFilterDto;
import com.melvotia.server.base.domain.ConfigurationRepository;
import com.melvotia.server.base.domain.actionlog.ActionLog;
import com.melvotia.server.base.domain.actionlog.ActionLogAccessMode;
import com.melvotia.server.base.domain.certificate.CertificateDetailsAnalysisService;
import com.melvotia.server.base.domain.certificate.CertificateDetailsDo;
import com.melvotia.server.base.domain.configuration.ConfigurationValue;
import com.melvotia.server.base.domain.configuration.ConfigurationValueType;
import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssembly;
import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssemblyId;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.exception.MelvoTiaTechnicalException;
import com.melvotia.server.base.domain.keystore.CertificateEntry;
import com.melvotia.server.base.domain.keystore.CertificateEntryInput;
import com.melvotia.server.base.domain.keystore.KeyEntry;
import com.melvotia.server.base.domain.keystore.KeyStoreDomainService;
import com.melvotia.server.base.domain.keystore.PrivateKeyConverter;

import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
@Slf4j
public class KeystoreApplicationService {

    private final ConfigurationRepository configurationRepository;
    private final ConfigurationRetrieveService configurationRetrieveService;
    /**
     * Domain service that turns the filtered values into a creation input and then builds or
     * previews the keystore from that input plus the CA certificates.
     */
    private final KeyStoreDomainService keystoreService;
    private final CertificateDetailsAnalysisService certificateDetailsAnalysisService;
    private final CertificateDetailsMapper certificateDetailsMapper;
    /**
     * Supplies the bit length and the encryption flag reported for each private key in the
     * preview.
     */
    private final PrivateKeyConverter privateKeyConverter;

    /**
     * Access needs both the assembly-read authority and read permission on this specific
     * assemblyId, checked before the method body runs.
     */
    @PreAuthorize("hasAuthority('CONFIGURATION_ASSEMBLY_READ') && hasPermission(#assemblyId, 'READ')")
    @ActionLog(identification = "ASSEMBLY.KEYSTORE", accessMode = ActionLogAccessMode.READ)
    public KeystoreDataWithHashDto createKeystore(ConfigurationAssemblyId assemblyId, ValueFilterDto valueFilter) {

        log.info("create keystore for assembly {}", assemblyId);
        ConfigurationAssembly assembly = configurationRepository.getAssembly(assemblyId);

        // Same guard as in the preview: an assembly whose type is not a keystore type fails with a
        // technical exception naming that type, before any values are loaded.
        if (!assembly.getType().isKeystoreAssembly()) {
            throw MelvoTiaTechnicalException.technicalException("Service can only be called for Keystore Assemblies. Assembly Type {} is not valid.", assembly.getType());
        }

        // The same valueFilter selects both these assembly values and the CA certificates below,
        // so both come from one consistent environment, date, version, context and label view.
        var filteredConfigurationValues = configurationRetrieveService
                .getConfigurationsContainedInAssembly(assembly, valueFilter);

        var createKeystoreInput = keystoreService.getCreateKeystoreInput(filteredConfigurationValues);

        // CA certificates come from the groups named by the creation input rather than from the
        // assembly itself, narrowed by the input's regex.
        var caCertificates = getCaCertificates(createKeystoreInput.getCertificatesConfigurationGroups(),
                createKeystoreInput.getCertificatesFilterRegex(),
                valueFilter);

        var keystoreDo = keystoreService.createKeystore(createKeystoreInput, caCertificates);

        // Only the keystore bytes and their SHA-256 string leave this layer.
        return new KeystoreDataWithHashDto(keystoreDo.getKeystore(), keystoreDo.getSha256());
    }

    @PreAuthorize("hasAuthority('CONFIGURATION_ASSEMBLY_READ') && hasPermission(#assemblyId, 'READ')")
    @ActionLog(identification = "ASSEMBLY.KEYSTORE_CONTENT", accessMode = ActionLogAccessMode.READ)
    public KeystoreDetailsDto previewKeystoreContent(ConfigurationAssemblyId assemblyId, ValueFilterDto valueFilter) {

        log.info("preview keystore content for assembly {}", assemblyId);
        ConfigurationAssembly assembly = configurationRepository.getAssembly(assemblyId);

        if (!assembly.getType().isKeystoreAssembly()) {
            throw MelvoTiaTechnicalException.technicalException("Service can only be called for Keystore Assemblies. Assembly Type {} is not valid.", assembly.getType());
        }

        var filteredConfigurationValues = configurationRetrieveService
                .getConfigurationsContainedInAssembly(assembly, valueFilter);

        var createKeystoreInput = keystoreService.getCreateKeystoreInput(filteredConfigurationValues);
        var caCertificates = getCaCertificates(createKeystoreInput.getCertificatesConfigurationGroups(),
                createKeystoreInput.getCertificatesFilterRegex(),
                valueFilter);

        // previewKeystore is called here instead of createKeystore, giving the key entries,
        // certificate entries and keystore type for inspection.
        var keystoreData = keystoreService.previewKeystore(createKeystoreInput, caCertificates);

        var privateKeyEntries = keystoreData.getKeyEntries();
        // Top-level certificates are analysed here; certificates attached to each key entry are
        // analysed separately in mapPrivateKeys.
        var certificateDetails = analyzeCertificates(keystoreData.getCertificates());

        return KeystoreDetailsDto.builder()
                .certificateDetails(certificateDetailsMapper.mapToDto(certificateDetails))
                .keystoreType(keystoreData.getKeystoreType())
                .privateKeyDetails(mapPrivateKeys(privateKeyEntries))
                .build();
    }

    /**
     * Package-private, so it is callable from within this package. Example: if the groups yield a
     * CERTIFICATE value with content, a CERTIFICATE value that is blank and a value of another
     * type, the result is a single entry keyed by the first value's node key.
     */
    List<CertificateEntryInput> getCaCertificates(List<ConfigurationGroupId> certificatesConfigurationGroups, String certificateFilterRegex, ValueFilterDto valueFilter) {
        List<ConfigurationValue<?>> configurationValues = configurationRetrieveService
                .getConfigurations(certificatesConfigurationGroups, valueFilter, certificateFilterRegex);

        return configurationValues.stream()
                .filter(cv -> ConfigurationValueType.CERTIFICATE.equals(cv.getConfigurationValueType()))
                .filter(cv -> {
                    String key = cv.getConfigurationNodeKey().getKey();
                    // Blank covers null, empty and whitespace-only values; such certificates are
                    // skipped with an info log rather than failing the build.
                    if (StringUtils.isBlank(cv.getValue())) {
                        log.info("Ignore Certificate with key {}, value is empty", key);
                        return false;
                    }

                    log.trace("Collect Certificate with key {}", key);
                    return true;
                })
                .map(cv -> CertificateEntryInput.of(cv.getConfigurationNodeKey().getKey(), cv.getValue()))
                .collect(Collectors.toList());

    }

    private List<PrivateKeyDetailsDto> mapPrivateKeys(List<KeyEntry> privateKeyEntries) {
        // A null entry list gives an empty list, so the DTO gets a list rather than null.
        if (privateKeyEntries == null) {
            return List.of();
        }

        return privateKeyEntries.stream().map(entry -> {
            var privateKey = entry.getPrivateKey();

            return PrivateKeyDetailsDto.builder()
                    .alias(entry.getAlias())
                    .algorithm(privateKey.getAlgorithm())
                    .bitLength(privateKeyConverter.getBitLength(privateKey))
                    .format(privateKey.getFormat())
                    .encrypted(privateKeyConverter.isEncrypted(privateKey) || ArrayUtils.isNotEmpty(entry.getPrivateKeyPassword()))
                    .certificates(certificateDetailsMapper.mapToDto(analyzeCertificates(entry.getCertificateEntries())))
                    .build();
        }).collect(Collectors.toList());
    }

    /**
     * Maps each entry through the analysis service in order, producing one detail object per
     * certificate.
     */
    private List<CertificateDetailsDo> analyzeCertificates(List<CertificateEntry> certificates) {
        return certificates
                .stream()
                .map(certificateDetailsAnalysisService::analyze)
                .collect(Collectors.toList());
    }
}
