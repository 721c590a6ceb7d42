/*
 * Converts key-value evaluation domain entries into DTOs. mapToDto walks the list in order and
 * passes each element to a per-entry copier, which moves nine fields across by getter and setter.
 */
package com.melvotia.server.base.application.keyvalue;

import com.melvotia.server.base.domain.keyvalue.KeyValueEvaluationEntryDo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class KeyValueEvaluationEntryMapperImpl implements KeyValueEvaluationEntryMapper {

    @Override
    public List<KeyValueEvaluationEntryDto> mapToDto(List<KeyValueEvaluationEntryDo> entries) {
        // A null list returns null, not an empty list. An empty list returns a new empty list.
        if ( entries == null ) {
            return null;
        }

        // The list is presized to the input length. Order is kept, so result index i matches
        // entries index i.
        List<KeyValueEvaluationEntryDto> list = new ArrayList<>( entries.size() );
        for ( KeyValueEvaluationEntryDo keyValueEvaluationEntryDo : entries ) {
            list.add( keyValueEvaluationEntryDoToKeyValueEvaluationEntryDto( keyValueEvaluationEntryDo ) );
        }

        return list;
    }

    protected KeyValueEvaluationEntryDto keyValueEvaluationEntryDoToKeyValueEvaluationEntryDto(KeyValueEvaluationEntryDo keyValueEvaluationEntryDo) {
        // A null element becomes a null DTO rather than being skipped. So three entries with one
        // null still give three results.
        if ( keyValueEvaluationEntryDo == null ) {
            return null;
        }

        KeyValueEvaluationEntryDto keyValueEvaluationEntryDto = new KeyValueEvaluationEntryDto();

        keyValueEvaluationEntryDto.setKey( keyValueEvaluationEntryDo.getKey() );
        keyValueEvaluationEntryDto.setDescription( keyValueEvaluationEntryDo.getDescription() );
        keyValueEvaluationEntryDto.setDeprecated( keyValueEvaluationEntryDo.isDeprecated() );
        keyValueEvaluationEntryDto.setValue( keyValueEvaluationEntryDo.getValue() );
        keyValueEvaluationEntryDto.setSecured( keyValueEvaluationEntryDo.isSecured() );
        keyValueEvaluationEntryDto.setType( keyValueEvaluationEntryDo.getType() );
        keyValueEvaluationEntryDto.setLocalValue( keyValueEvaluationEntryDo.isLocalValue() );
        keyValueEvaluationEntryDto.setConfigurationGroupKey( keyValueEvaluationEntryDo.getConfigurationGroupKey() );
        keyValueEvaluationEntryDto.setKeyInvalidName( keyValueEvaluationEntryDo.isKeyInvalidName() );

        return keyValueEvaluationEntryDto;
    }
}
