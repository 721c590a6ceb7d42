package com.melvotia.server.base.domain;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean so the default methods can be injected without a generated
 * implementation.
 */
@Component
public class CoreMapperImpl implements CoreMapper {
    // No implementation needed, all mappings are default methods
}
