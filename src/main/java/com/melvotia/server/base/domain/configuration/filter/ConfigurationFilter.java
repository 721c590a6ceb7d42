/*
 * Extends the base value filter with an environment key and a list of labels. It can be built
 * through a Lombok builder, or through a copy constructor that lifts a plain value filter into
 * this type.
 */
package com.melvotia.server.base.domain.configuration.filter;

import com.melvotia.server.base.domain.configuration.Version;
import com.melvotia.server.base.domain.environment.EnvironmentId;
import com.melvotia.server.base.domain.environment.EnvironmentKey;

import java.time.ZonedDateTime;
import java.util.List;

import jakarta.validation.Valid;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode(callSuper = true)
@ToString
@NoArgsConstructor
public class ConfigurationFilter extends ValueFilter {

  private EnvironmentKey environment;

  /**
   * Labels the request names; the synchronized values carry none, so they select nothing here.
   */
  private List<String> labels;

  /**
   * Copies the five inherited fields and leaves environment and labels null.
   */
  public ConfigurationFilter(ValueFilter filter) {
    super(filter.getEnvironmentId(), filter.getValidAt(), filter.getVersion(), filter.getContext(),
        filter.getKeyRegex());
  }

  @Builder
  public ConfigurationFilter(@Valid EnvironmentId environmentId, ZonedDateTime validAt, @Valid Version version, String context,
                             String keyRegex, EnvironmentKey environment, List<String> labels) {
    // Arguments go to the parent in its field declaration order.
    super(environmentId, validAt, version, context, keyRegex);
    this.environment = environment;
    this.labels = labels;
  }
}
