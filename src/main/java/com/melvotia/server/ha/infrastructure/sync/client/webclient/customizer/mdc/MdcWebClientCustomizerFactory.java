/*
 * A Spring bean whose create call wraps the given properties in a new MdcWebClientCustomizer, so
 * each client gets its own customizer with its own service name.
 */
package com.melvotia.server.ha.infrastructure.sync.client.webclient.customizer.mdc;

import com.melvotia.server.ha.infrastructure.sync.client.webclient.WebClientProperties;

import org.springframework.boot.web.reactive.function.client.WebClientCustomizer;
import org.springframework.stereotype.Component;

@Component
public class MdcWebClientCustomizerFactory {

    public WebClientCustomizer create(WebClientProperties properties) {
        return new MdcWebClientCustomizer(properties);
    }

}
