/*
 * Declares a Spring-injectable contract for turning a list of key-value evaluation domain entries
 * into DTOs.
 */
package com.melvotia.server.base.application.keyvalue;

import com.melvotia.server.base.domain.keyvalue.KeyValueEvaluationEntryDo;

import java.util.List;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface KeyValueEvaluationEntryMapper {

    List<KeyValueEvaluationEntryDto> mapToDto(List<KeyValueEvaluationEntryDo> entries);

}
