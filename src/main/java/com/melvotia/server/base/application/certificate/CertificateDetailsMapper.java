/*
 * Declares a MapStruct mapper, registered as a Spring bean, that turns a list of certificate
 * domain objects into certificate DTOs.
 */
package com.melvotia.server.base.application.certificate;

import com.melvotia.server.base.application.certificate.model.CertificateDetailsDto;
import com.melvotia.server.base.domain.certificate.CertificateDetailsDo;

import java.util.List;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface CertificateDetailsMapper {
    List<CertificateDetailsDto> mapToDto(List<CertificateDetailsDo> certificates);
}
