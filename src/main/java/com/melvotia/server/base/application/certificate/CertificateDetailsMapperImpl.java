/*
 * Converts certificate domain objects to DTOs field by field: mapToDto walks the list in order and
 * hands each element to the per-item method, which fills the DTO builder.
 */
package com.melvotia.server.base.application.certificate;

import com.melvotia.server.base.application.certificate.model.CertificateDetailsDto;
import com.melvotia.server.base.domain.certificate.CertificateDetailsDo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class CertificateDetailsMapperImpl implements CertificateDetailsMapper {

    @Override
    public List<CertificateDetailsDto> mapToDto(List<CertificateDetailsDo> certificates) {
        // A null list yields null, not an empty list; an empty list yields an empty ArrayList.
        if (certificates == null) {
            return null;
        }

        // Presized to the input; order is kept, and null elements become null entries rather than
        // being skipped.
        List<CertificateDetailsDto> list = new ArrayList<>(certificates.size());
        Iterator<CertificateDetailsDo> iterator = certificates.iterator();

        while(iterator.hasNext()) {
            CertificateDetailsDo certificateDetailsDo = iterator.next();
            list.add(this.certificateDetailsDoToCertificateDetailsDto(certificateDetailsDo));
        }

        return list;
    }

    /**
     * Most fields are copied straight across; only subject alternative names get special handling.
     */
    protected CertificateDetailsDto certificateDetailsDoToCertificateDetailsDto(CertificateDetailsDo certificateDetailsDo) {
        if (certificateDetailsDo == null) {
            return null;
        } else {
            CertificateDetailsDto.CertificateDetailsDtoBuilder certificateDetailsDto = CertificateDetailsDto.builder();
            certificateDetailsDto.alias(certificateDetailsDo.getAlias());
            certificateDetailsDto.version(certificateDetailsDo.getVersion());
            certificateDetailsDto.issuer(certificateDetailsDo.getIssuer());
            certificateDetailsDto.subject(certificateDetailsDo.getSubject());
            Collection<String> collection = certificateDetailsDo.getSubjectAlternativeNames();
            // The names are copied into a new ArrayList so the DTO holds its own list; when null,
            // that builder field stays unset.
            if (collection != null) {
                certificateDetailsDto.subjectAlternativeNames(new ArrayList<>(collection));
            }

            certificateDetailsDto.validityNotBefore(certificateDetailsDo.getValidityNotBefore());
            certificateDetailsDto.validityNotAfter(certificateDetailsDo.getValidityNotAfter());
            certificateDetailsDto.serialNumber(certificateDetailsDo.getSerialNumber());
            return certificateDetailsDto.build();
        }
    }
}
