/*
 * Carries one configuration value for synchronization: the raw string value, extra parameters, a
 * secured flag, its environment, the time and version ranges it applies to, a context and the time
 * of its latest change. Lombok @Data supplies the accessors, equals and hashCode.
 */
package com.melvotia.server.base.domain.synchronization;

import com.melvotia.server.base.domain.configuration.ConfigurationValueId;
import com.melvotia.server.base.domain.configuration.Version;
import com.melvotia.server.base.domain.environment.EnvironmentId;
import com.melvotia.server.base.domain.environment.EnvironmentKey;

import java.time.ZonedDateTime;
import java.util.Map;

import lombok.Data;

/*
* Transfer object to synchronize a configuration node value
*/
@Data
public class ConfigurationValueSynchronizationTo {

    private ConfigurationValueId configurationValueId;

    private String value;

    private Map<String, String> additionalParameters;

    /**
     * Primitive, so it is false when never set, while the object-typed fields default to null.
     */
    private boolean secured;

    private EnvironmentId environmentId;

    private EnvironmentKey environmentKey;

    private ZonedDateTime validFrom;

    private ZonedDateTime validTo;

    private Version versionFrom;

    private Version versionTo;

    private String context;

    private ZonedDateTime latestChange;
}
